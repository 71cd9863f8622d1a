/*
 * Shows one FriendFragment inside the shared view-pager layout, configured by launch extras.
 * newInstance packs its arguments into the Intent. onCreate copies them back into fields before it
 * calls initView, because both the header visibility and the fragment arguments depend on those
 * fields. initView sets up the header and builds the pager last. The confirm text in the header is
 * shown, and handed to the fragment, under the same isAte-or-isYuedan condition.
 */
package zennonix.hzy.app.module.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout

import cn.beldarix.baseframe.adapter.FragmentAdapter
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.util.StringUtil

import zennonix.hzy.app.R
import zennonix.hzy.app.base.AppBaseActivity
import zennonix.hzy.app.module.fragment.FriendFragment

import kotlinx.android.synthetic.main.common_activity_viewpager.*

class FriendListActivity : AppBaseActivity() {

    companion object {
        fun newInstance(mContext: BaseActivity, ate: String="",isAte:Boolean=true,isYuedan:Boolean=false,objectId:Int=0,isFromChat:Boolean=false,isSelectSingle:Boolean=false) {
            // The activity is started only when isNoLoginToLogin() returns true; otherwise the
            // call does nothing.
            if (mContext.isNoLoginToLogin()) {
                val intent = Intent(mContext, FriendListActivity::class.java)
                    .putExtra("ate", ate)
                    .putExtra("isAte", isAte)
                    .putExtra("objectId", objectId)
                    .putExtra("isYuedan", isYuedan)
                    .putExtra("isSelectSingle", isSelectSingle)
                    .putExtra("isFromChat", isFromChat)
                mContext.startActivity(intent)
            }
        }
    }
    private lateinit var mAdapter: FragmentAdapter
    private lateinit var mFragment: FriendFragment
    private var ate=""
    private var isAte=true   //是否@
    private var isYuedan=false    //是否自平台约单
    private var objectId=0
    private var isSelectSingle=false     //是否只能单选
    private var isFromChat=false     //是否从聊天过来
    private val mList = ArrayList<FriendFragment>()

    override fun getLayoutId(): Int {
        return R.layout.common_activity_viewpager
    }

    override fun getEmptyLayout(): View {
        return findViewById<LinearLayout>(R.id.root_layout)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The non-null assertion holds when the screen is launched through newInstance, which
        // always puts ate, defaulting to an empty string; an Intent without that extra throws
        // here.
        ate= intent.getStringExtra("ate")!!
        // Each getter falls back to the field's current value when the extra is absent, so a
        // missing extra keeps the default from the field declaration.
        isYuedan=intent.getBooleanExtra("isYuedan",isYuedan)
        isFromChat=intent.getBooleanExtra("isFromChat",isFromChat)
        isAte=intent.getBooleanExtra("isAte",isAte)
        isSelectSingle=intent.getBooleanExtra("isSelectSingle",isSelectSingle)
        objectId=intent.getIntExtra("objectId",objectId)
        initView()
    }


    override fun initView() {
        StringUtil.setFullScreenAndMargin(immersionBar, mContext, header_layout)
        biaoti_text.setText("好友")
        fabiao_text.visibility=if(isAte||isYuedan){
            View.VISIBLE
        }else{
            View.GONE
        }
        more_img.visibility=if(isFromChat){
            View.VISIBLE
        }else{
            View.GONE
        }
        if(isFromChat){
            more_img.setImageResource(R.drawable.xx_tjhy)
        }
        more_img.setOnClickListener {
            if(!isFastClick()){
                SearchPersonActivity.newInstance(mContext)
            }
        }
        fabiao_text.setText("确定")
        initData()
        initViewpager()
    }

    private fun initData() {
    }


    private fun initViewpager() {
        mList.clear()
        // The argument order differs from newInstance: isAte comes before ate here.
        mFragment = FriendFragment.newInstance(isAte,ate,isYuedan,objectId,isSelectSingle,isFromChat)
        mList.add(mFragment)
        if(isAte||isYuedan){
            // This runs under the same condition that made fabiao_text visible, so the fragment
            // receives the confirm view only when that view is shown.
            mFragment.setConfirmText(fabiao_text)
        }
        viewpager.offscreenPageLimit = mList.size
        mAdapter = FragmentAdapter(supportFragmentManager, mList)
        viewpager.adapter = mAdapter
    }

    override fun onDestroy() {
        super.onDestroy()
    }

}
