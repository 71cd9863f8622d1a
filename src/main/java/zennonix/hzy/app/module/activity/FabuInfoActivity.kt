/*
 * Hosts a publishing screen that shows one or more FabuInfoFragment pages in a ViewPager, chosen
 * by an integer type passed in through the launching Intent. The companion newInstance checks
 * login, may post a sticky event carrying existing info, and then starts the activity with title,
 * eventType, objectId and type extras. onCreate copies those extras into fields before initView
 * builds the pager, because every later branch reads them. Type 0 shows five tabs with custom tab
 * views and a tip text that follows the selected page. Any other type shows a single page plus a
 * delete button that calls the matching delete API and posts a refresh event.
 */
package zennonix.hzy.app.module.activity

import android.content.Intent
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View

import cn.beldarix.baseframe.adapter.FragmentAdapter
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.BaseView
import cn.beldarix.baseframe.base.IHttpResult
import cn.beldarix.baseframe.basebean.AdapterRefreshEvent
import cn.beldarix.baseframe.bean.ZhaozuInfoBean
import cn.beldarix.baseframe.util.showToastCenterText
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.viewSetLayoutParamsMarginLinear

import zennonix.hzy.app.R
import zennonix.hzy.app.base.AppBaseActivity
import zennonix.hzy.app.module.dialog.AppTipDialogFragment
import zennonix.hzy.app.module.fragment.FabuInfoFragment

import kotlinx.android.synthetic.main.activity_tab_viewpager_fabu.*
import kotlinx.android.synthetic.main.item_tab_fabu.view.*

import org.greenrobot.eventbus.EventBus

class FabuInfoActivity : AppBaseActivity() {
    private lateinit var mAdapter: FragmentAdapter
    /**
     * Passed to every fragment and used as the record id for deletion and for the refresh event.
     */
    private var objectId = 0//删除记录的id
    private var type = 0//0为发布全部
    private var title = ""
    private var eventType = ""

    companion object {
        const val TYPE_SHOW_ALL = 0//发布所有
        const val TYPE_SHOW_ZHAOZU = 1//找租
        const val TYPE_SHOW_CHUZU = 2//出租自己的
        const val TYPE_SHOW_ERSHOUJIAOYI = 3//二手交易
        const val TYPE_SHOW_ZHAOSIJI = 4//招聘司机
        const val TYPE_SHOW_ZHAOGONGZUO = 5//招聘工作

        /**
         * Defaults open the all-types screen titled "发布" with no record id; a non-null info is
         * handed to the fragment by event rather than by extra.
         */
        fun newInstance(mContext: BaseActivity, title: String = "发布", type: Int = 0, eventType: String = "", objectId: Int = 0, info: ZhaozuInfoBean? = null) {
            mContext.apply {
                // Nothing is posted or started unless isNoLoginToLogin returns true.
                if (mContext.isNoLoginToLogin()) {
                    if (info != null) {
                        val event = FabuInfoFragment.FabuInfoEvent()
                        event.info = info
                        // Posted as sticky so the fragment, created only after the activity
                        // starts, can still receive it.
                        EventBus.getDefault().postSticky(event)
                    }
                    startActivity(Intent(mContext, FabuInfoActivity::class.java)
                            .putExtra("title", title)
                            .putExtra("eventType", eventType)
                            .putExtra("objectId", objectId)
                            .putExtra("type", type)
                    )
                    // Only the all-types screen slides up from the bottom; finish plays the
                    // matching slide-out.
                    if (type == 0){
                        overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_no)
                    }
                }
            }
        }
    }

    private val mList = ArrayList<FabuInfoFragment>()

    override fun getLayoutId(): Int = R.layout.activity_tab_viewpager_fabu
    override fun getEmptyLayout(): View = root_layout

    override fun finish() {
        super.finish()
        if (type == 0){
            // Runs after super.finish so the exit animation replaces the default one for type 0.
            mContext.overridePendingTransition(R.anim.push_bottom_no, R.anim.push_bottom_out)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        type = intent.getIntExtra("type", type)
        objectId = intent.getIntExtra("objectId", objectId)
        // newInstance always puts both string extras, so they are present when the screen is
        // launched through it.
        eventType = intent.getStringExtra("eventType")
        title = intent.getStringExtra("title")
        // initView must run after the fields are read, since initViewpager branches on type and
        // uses title and objectId.
        initView()
    }

    override fun initView() {
        StringUtil.setFullScreenAndMargin(getImmersionBar(), mContext, header_layout)
        if (type == 0){
            back_img_layout.setImageResource(R.drawable.tc_tc)
        }
        view_line_title_line.visibility = View.GONE
        initData()
        initViewpager()
    }

    /**
     * Has no body, so calling it from initView has no effect.
     */
    private fun initData() {
    }

    private fun initViewData() {
        tab_tip_layout.visibility = View.GONE
        tab_layout.visibility = View.GONE
        // The delete button is hidden for TYPE_SHOW_ZHAOZU, but it is shown for every other
        // single-type screen.
        more_img.visibility = if (type == TYPE_SHOW_ZHAOZU) View.GONE else View.VISIBLE
        more_img.setImageResource(R.drawable.dh_sc)
        viewSetLayoutParamsMarginLinear(viewpager, 0, StringUtil.dp2px(12f), 0, 0)
        more_img.setOnClickListener {
            // isFastClick filters rapid repeat taps so only one confirm dialog opens.
            if (!mContext.isFastClick()) {
                val fragment = AppTipDialogFragment.newInstance("确定删除该数据吗？")
                fragment.setOnDismissListener(object : BaseDialogFragment.OnDismissListener {
                    override fun onConfirmClick() {
                        // Deletion runs only when the user confirms the dialog.
                        requestDeleteComment()
                    }

                })
                fragment.show(supportFragmentManager, AppTipDialogFragment::class.java.name)
            }
        }
    }

    fun requestDeleteComment() {
        setLoading(true)
        // TYPE_SHOW_ZHAOSIJI and TYPE_SHOW_ZHAOGONGZUO share deleteZhaopinInfo; any unlisted type
        // falls back to deleteZhaozu.
        val observable = when (type) {
            TYPE_SHOW_ZHAOZU -> getHttpApi().deleteZhaozu(objectId.toString())
            TYPE_SHOW_CHUZU -> getHttpApi().deleteChuzu(objectId.toString())
            TYPE_SHOW_ERSHOUJIAOYI -> getHttpApi().deleteErshoujy(objectId.toString())
            TYPE_SHOW_ZHAOSIJI -> getHttpApi().deleteZhaopinInfo(objectId.toString())
            TYPE_SHOW_ZHAOGONGZUO -> getHttpApi().deleteZhaopinInfo(objectId.toString())
            else -> getHttpApi().deleteZhaozu(objectId.toString())
        }
        requestApiString(observable, object : IHttpResult {
            override fun initViewDataString(mContext: BaseActivity, mBaseView: BaseView, t: BaseResponse<String>) {
                // Loading is cleared here, in the success callback.
                setLoading(false)
                // The event carries the eventType given at launch and the deleted id, so receivers
                // can find the removed record.
                val event = AdapterRefreshEvent()
                event.eventType = eventType
                event.operateId = objectId
                event.operateType = 4
                EventBus.getDefault().post(event)
                showToastCenterText(mContext, "删除成功")
                // The screen closes after a successful delete, so with type 0 the bottom exit
                // animation also plays.
                finish()
            }

        })

    }

    private fun initViewpager() {
        biaoti_text.text = title
        mList.clear()
        val titles = ArrayList<String>()
        // Same order as the tab titles but without line breaks, so page position n maps directly
        // to its tip text.
        val titleTemps = arrayOf("机械招租","机械出租","二手交易","找司机","找工作")
        when (type) {
            TYPE_SHOW_ALL -> {
                tab_tip_layout.visibility = View.VISIBLE
                tab_layout.visibility = View.VISIBLE
                titles.add("机械\n招租")
                titles.add("机械\n出租")
                titles.add("二手\n交易")
                titles.add("找\n司机")
                titles.add("找\n工作")
                // Matches the first tab, which starts selected.
                select_tip_Text.text = "“机械招租”"
                // Fragment indices 0 to 4 use the same scale as the single-page mapping below.
                var types = arrayOf(0, 1, 2, 3, 4)
                for (index in titles.indices) {
                    val fragment = FabuInfoFragment.newInstance(types[index], objectId)
                    mList.add(fragment)
                }
            }
            else -> {
                initViewData()
                // Shadows the field to convert the screen type (1 to 5) into a fragment index (0
                // to 4); for example, TYPE_SHOW_CHUZU (2) becomes index 1.
                val type = when (type) {
                    TYPE_SHOW_ZHAOZU -> 0
                    TYPE_SHOW_CHUZU -> 1
                    TYPE_SHOW_ERSHOUJIAOYI -> 2
                    TYPE_SHOW_ZHAOSIJI -> 3
                    TYPE_SHOW_ZHAOGONGZUO -> 4
                    else -> 0
                }
                val fragment = FabuInfoFragment.newInstance(type, objectId)
                mList.add(fragment)
            }
        }
        // Setting the limit to the page count keeps all five fragments created in all-types mode,
        // so switching tabs does not rebuild them.
        viewpager.offscreenPageLimit = mList.size
        mAdapter = FragmentAdapter(supportFragmentManager, mList)
        viewpager.adapter = mAdapter
        // Tabs are wired only in all-types mode; single-type screens hide tab_layout in
        // initViewData.
        if (tab_layout.visibility == View.VISIBLE && titles.isNotEmpty()) {
            tab_layout.setupWithViewPager(viewpager)
            for (i in 0 until mList.size) {
                // If a tab is missing, this return exits initViewpager entirely, so the
                // page-change listener below is not added.
                val tab = tab_layout.getTabAt(i) ?: return
                val view = LayoutInflater.from(mContext).inflate(R.layout.item_tab_fabu, null)
                tab.customView = view//为该tab设置填充自定义的view
                view.tab_text.text = titles[i]
                // Only tab 0 starts selected, in line with the initial tip text.
                view.isSelected = i == 0
            }
            viewpager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(position: Int) {

                }

                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

                }

                override fun onPageSelected(position: Int) {
                    if (tab_tip_layout.visibility == View.VISIBLE) {
                        // Position indexes titleTemps, which has five entries to match the five
                        // pages.
                        select_tip_Text.text = "“${titleTemps[position]}”"
                    }
                }
            })
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

}
