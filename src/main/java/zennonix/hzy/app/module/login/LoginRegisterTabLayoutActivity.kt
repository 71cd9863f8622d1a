/*
 * Hosts a two-page ViewPager of LoginFragment instances with a tab strip, a WeChat login button
 * and an agreement footer. newInstance passes entryType and dealType through the Intent, and
 * onCreate reads them. initView then sizes the toolbar under the status bar, wires the click
 * handlers and builds both pages. When a page is selected, the WeChat button and the footer
 * wording change. When the keyboard appears the footer is hidden, and it comes back when the
 * keyboard closes. isAgreeXieyi reports the state of the agreement checkbox. An
 * UpdateUserInfoActivity.UpdateEvent delivered on the main thread finishes the activity.
 */
package zennonix.hzy.app.module.login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.view.View

import cn.beldarix.baseframe.adapter.FragmentAdapter
import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.viewSetLayoutParamsWh

import zennonix.hzy.app.R
import zennonix.hzy.app.base.AppBaseActivity
import zennonix.hzy.app.module.common.XieyiActivity
import zennonix.hzy.app.module.mine.UpdateUserInfoActivity
import kotlinx.android.synthetic.main.login_activity_tab_viewpager_login_register.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class LoginRegisterTabLayoutActivity : AppBaseActivity() {
    private val mList = ArrayList<LoginFragment>()
    private var entryType = 0
    private var dealType=0
    private lateinit var mAdapter: FragmentAdapter

    companion object {
        fun newInstance(mContext: Context, entryType: Int,dealType: Int) {
            mContext.startActivity(Intent(mContext, LoginRegisterTabLayoutActivity::class.java)
                    .putExtra("entryType", entryType)
                    .putExtra("dealType", dealType)
            )

        }
    }

    override fun getLayoutId(): Int {
        return R.layout.login_activity_tab_viewpager_login_register
    }

    override fun getEmptyLayout(): View {
        return root_layout
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Each read passes the field's current value as the default, so a missing extra leaves it
        // at 0.
        entryType = intent.getIntExtra("entryType", entryType)
        dealType= intent.getIntExtra("dealType", dealType)
        initView()
    }

    override fun onResume() {
        super.onResume()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: UpdateUserInfoActivity.UpdateEvent) {
        // A login stored elsewhere (WeChat's answer, WXEntryActivity) closes this screen, as
        // LoginFragment closes it after a password login.
        finish()
    }

    override fun initView() {
        //导入toolbar
        val statusBarHeight = StringUtil.getStatusHeight(mContext)
        StringUtil.setFullScreenAndMargin(immersionBar, mContext, header_layout)
        // The height is the status bar height plus 110dp in pixels. For example, at density 3 a
        // 72px status bar plus 330px gives 402px.
        toolbar.viewSetLayoutParamsWh(-1, statusBarHeight + StringUtil.dp2px(110f))
        // initViewType runs before initViewpager, so the footer and the WeChat button are in their
        // starting state before the page listener can change them.
        initViewType()
        initViewpager()
        initData()
    }


    override fun showKeyBoard(isShow: Boolean, height: Int) {
        super.showKeyBoard(isShow, height)
        LogUtil.show("showKeyBoard====isShow:${isShow}=====height:${height}", "location")
        // Each branch changes the footer only from the state it expects. A footer in any other
        // state, such as GONE, is left as it is. INVISIBLE keeps the footer's space in the layout.
        if (isShow) {
            if (xieyi_layout.visibility==View.VISIBLE){
                xieyi_layout.visibility = View.INVISIBLE
            }
        } else {
            if (xieyi_layout.visibility==View.INVISIBLE){
                xieyi_layout.visibility = View.VISIBLE
            }
        }
    }

    /***判断是否同意协议**/
    fun isAgreeXieyi():Boolean{
       // When the agreement row is not visible, the agreement counts as accepted. Otherwise the
       // selected state of agree_img decides the result.
       return  if(agree_layout.visibility==View.VISIBLE){
            agree_img.isSelected
        }else{
            true
        }

    }


    private fun initViewType() {
        mContext.addOnSoftKeyBoardVisibleListener(xieyi_layout)
        // The footer starts VISIBLE, which gives showKeyBoard a state it can switch to INVISIBLE.
        xieyi_layout.visibility =View.VISIBLE

        //是否同意协议默认选中
        agree_img.isSelected = true


        //使用weixin登录
        weixin_imgbtn.setOnClickListener {
            // Taps are ignored while isFastClick() returns true.
            if (!mContext.isFastClick()) {
                mContext.weixinLogin()
            }
        }


        //用户协议
        yonghuxieyi.setOnClickListener {
            if (!isFastClick()){
                XieyiActivity.newInstance(mContext, 0,"用户服务协议")
            }
        }
        //隐私政策
        yinsizhengce.setOnClickListener {
            if (!isFastClick()){
                XieyiActivity.newInstance(mContext, 1,"隐私协议")
            }
        }

        //选择是否同意
        agree_layout.setOnClickListener {
            // This toggle is the state that isAgreeXieyi reads while the row is visible.
            agree_img.isSelected = !agree_img.isSelected
        }
    }

    private fun initData() {

    }


    private fun initViewpager() {
        mList.clear()

        /***导入标题**/
        val titleList = ArrayList<String>()
        // The adapter pairs titles and fragments by position, so this order must follow the order
        // of mList.
        titleList.add("登录")
        titleList.add("注册")

        /**加入列表中**/
        val mFragmentLogin = LoginFragment.newInstance(entryType,dealType)
        mList.add(mFragmentLogin)

        // The second page always gets entryType 2, whatever the caller passed. Both pages share
        // the caller's dealType.
        val mFragmentRegister = LoginFragment.newInstance(2,dealType)
        mList.add(mFragmentRegister)

        // The limit is 2, which keeps both pages attached while the user switches tabs.
        viewpager.offscreenPageLimit=mList.size
        mAdapter = FragmentAdapter(supportFragmentManager, mList,titleList)
        viewpager.adapter = mAdapter

        // The tab labels come from the adapter's page titles, which are the entries of titleList.
        tab_layout.setupWithViewPager(viewpager)

        viewpager.addOnPageChangeListener(object :ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // Position 1 is the second fragment. Only the other page shows the WeChat button and
            // the login hint, and the footer prefix text switches to match. This callback does not
            // run for the page shown at first, so that page's state comes from the views' starting
            // visibility.
            override fun onPageSelected(position: Int) {
                if (position==1){
                    weixin_imgbtn.visibility=View.GONE
                    denglu_tip_text.visibility=View.GONE
                    tip_xieyi_text.text="注册即表示同意"

                }else{
                    weixin_imgbtn.visibility=View.VISIBLE
                    denglu_tip_text.visibility=View.VISIBLE
                    tip_xieyi_text.text="登录即表示同意"
                }
            }


        })

    }


}
