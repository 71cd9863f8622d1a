/*
 * Shows one user's profile: it reads the target user id and an event tag from the launching
 * intent, builds a collapsing header with report and share buttons, hosts a single device-list
 * fragment in a tabbed pager, and loads the profile from the server. requestData is the only
 * network path; it runs on first load, on pull-to-refresh and on retry. Each success goes through
 * initViewData, which rebinds every header view and click listener. isExpand carries collapse
 * state from one offset callback to the next.
 */
package zennonix.hzy.app.module.activity

import android.content.Intent
import android.os.Bundle
import android.support.design.widget.AppBarLayout
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout

import cn.beldarix.baseframe.adapter.FragmentAdapter
import cn.beldarix.baseframe.base.AppManager
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.BaseView
import cn.beldarix.baseframe.base.IHttpResult
import cn.beldarix.baseframe.basebean.BaseDataBean
import cn.beldarix.baseframe.basebean.PersonInfoBean
import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.setCircleImageUrl
import cn.beldarix.baseframe.util.viewSetLayoutParamsMarginLinear
import cn.beldarix.baseframe.util.viewSetLayoutParamsWh
import cn.beldarix.baseframe.widget.CircleImageView
import cn.beldarix.baseframe.widget.MyToolbar
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.baseframe.widget.xtablayout.XTabLayout

import com.scwang.smartrefresh.layout.SmartRefreshLayout

import zennonix.hzy.app.R
import zennonix.hzy.app.base.AppBaseActivity
import zennonix.hzy.app.module.chat.AppShareDialogFragment
import zennonix.hzy.app.module.chat.ChatActivity
import zennonix.hzy.app.module.mine.ShebeiListFragment

import java.util.ArrayList

//用户详情
class UserInfoActivity : AppBaseActivity() {
    /**
     * Id of the profile being shown; it stays 0 when the intent has no "objectId" extra, and it is
     * passed to the request and to every screen opened from here.
     */
    private var objectId: Int = 0
    /**
     * Passed on unchanged to requestCare; newInstance defaults it to an empty string.
     */
    private var eventType: String = ""
    /**
     * Flips only when crossing between fully collapsed and not, so each transition is logged once
     * rather than on every scroll pixel.
     */
    private var isExpand = true
    private var isMine = false
    override fun getEmptyLayout(): android.view.View
        = findViewById(R.id.srl)

    override fun getLayoutId(): Int {
        return R.layout.activity_user_info
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The extras must be read before initView, because initViewpager and requestData both use
        // objectId.
        objectId = intent.getIntExtra("objectId", objectId)
        eventType = intent.getStringExtra("eventType")
        isMine = objectId == mContext.userID
        initView()

    }

    private val mList = ArrayList<ShebeiListFragment>()
    private var name: String = ""
    override fun initView() {
        StringUtil.setFullScreenAndMargin(getImmersionBar(), mContext, findViewById(R.id.header_layout), true, false)
        // Pushes the placeholder view down by the status bar height so header content clears the
        // status bar in full-screen mode.
        findViewById<View>(R.id.header_layout_view_temp).viewSetLayoutParamsMarginLinear(0, StringUtil.getStatusHeight(mContext), 0, 0)
        // Width -1 is the platform MATCH_PARENT value; height is two 48dp rows plus the status
        // bar, e.g. at density 3 with a 72px status bar, 144 * 2 + 72 = 360px.
        findViewById<MyToolbar>(R.id.toolbar).viewSetLayoutParamsWh(-1, StringUtil.dp2px(48f) * 2 + StringUtil.getStatusHeight(mContext))
        isMine = objectId == mContext.userID
        findViewById<TypeFaceTextView>(R.id.biaoti_text).text = ""
        findViewById<ImageButton>(R.id.more_img).visibility = View.VISIBLE
        findViewById<ImageButton>(R.id.more_img).setImageResource(R.drawable.wd_jb)
        // Opens the report screen for this person; like every click handler here, it ignores taps
        // that isFastClick flags.
        findViewById<ImageButton>(R.id.more_img).setOnClickListener {
            if (!mContext.isFastClick) {
                YijianFankuiActivity.newInstance(mContext, true, objectId, YijianFankuiActivity.TYPE_PERSON)
            }
        }
        findViewById<ImageButton>(R.id.bianji_img).visibility = View.VISIBLE
        findViewById<ImageButton>(R.id.bianji_img).setImageResource(R.drawable.wd_fx)
        findViewById<ImageButton>(R.id.bianji_img).setOnClickListener {
            if (!mContext.isFastClick) {
                AppShareDialogFragment.newInstance().show(mContext.supportFragmentManager, AppShareDialogFragment::class.java.name)
            }
        }

        //头部背景透明度随折叠程度变化
        findViewById<AppBarLayout>(R.id.appBarLayout).addOnOffsetChangedListener { appBarLayout, verticalOffset ->
            LogUtil.show("=======verticalOffset=====" + verticalOffset + "=======", "offset")
            // Alpha is |offset| / totalScrollRange, rising from 0 when expanded to 1 when
            // collapsed, e.g. an offset of -150 with a range of 300 gives 0.5.
            findViewById<LinearLayout>(R.id.header_layout_parent).setBackgroundColor(StringUtil.changeColorAlpha(resources.getColor(R.color.main_color), (Math.abs(1f * verticalOffset) / appBarLayout.totalScrollRange)))
            // Fully collapsed means the offset magnitude has reached the whole scroll range.
            if (appBarLayout.totalScrollRange - Math.abs(verticalOffset) <= 0) {
                if (isExpand) {
                    isExpand = false
                    LogUtil.show("完全折叠", "expand")
                }
            } else {
                if (!isExpand) {
                    isExpand = true
                    LogUtil.show("展开", "expand")
                }
            }
        }

        // Pull-to-refresh calls requestData directly, without the loading overlay used on first
        // load.
        findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshListener { requestData() }
        initViewpager()
        initData()
    }

    private lateinit var mFragment: ShebeiListFragment
    private lateinit var mAdapter: FragmentAdapter
    /**
     * Builds a pager with one tab; titles and mList must stay the same length because the adapter
     * pairs them by index.
     */
    private fun initViewpager() {
        mList.clear()
        val titles = ArrayList<String>()
        titles.add("设备")
        mFragment = ShebeiListFragment.newInstance(0, objectId, false)
        mList.add(mFragment)
        // Setting the limit to the page count keeps every page alive instead of recreating it on
        // swipe.
        findViewById<ViewPager>(R.id.viewpager).offscreenPageLimit = mList.size
        mAdapter = FragmentAdapter(supportFragmentManager, mList, titles)
        findViewById<ViewPager>(R.id.viewpager).adapter = mAdapter
        findViewById<XTabLayout>(R.id.tab_layout).setupWithViewPager(findViewById(R.id.viewpager))
    }

    private fun initData() {
        // The loading overlay shows only here; showContentView in initViewData clears it.
        showLoading()
        requestData()
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * The base class's retry is followed by a fresh request for the same objectId.
     */
    override fun retry() {
        super.retry()
        requestData()
    }

    private fun initViewData(info: PersonInfoBean) {
        showContentView()
        // Both refresh and load-more are finished, so either spinner stops whichever one started
        // the request.
        findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh()
        findViewById<SmartRefreshLayout>(R.id.srl).finishLoadmore()
        //头像
        if (info.headIcon.isNullOrEmpty()) {
            findViewById<CircleImageView>(R.id.header_icon_img).setCircleImageUrl(R.drawable.morentouxiang)
        } else {
            findViewById<CircleImageView>(R.id.header_icon_img).setCircleImageUrl(info.headIcon)
        }
        //v认证
        if (info.vipStatus != 0) {
            findViewById<ImageView>(R.id.renzheng_tip).visibility = View.VISIBLE
        } else {
            findViewById<ImageView>(R.id.renzheng_tip).visibility = View.GONE
        }
        // Falls back to the app name plus "用户"; the result is kept in a field because the chat
        // click handler needs it.
        name = if (info.nickname.isNullOrEmpty()) {
            "${resources.getString(R.string.app_name)}用户"
        } else {
            info.nickname
        }
        findViewById<TypeFaceTextView>(R.id.name_text).text = name
        findViewById<LinearLayout>(R.id.renzheng_layout).visibility = View.VISIBLE
        // Only 0 maps to "男"; any other value shows "女".
        findViewById<TypeFaceTextView>(R.id.renzheng_text).text = if (info.sex == 0) {
            "男"
        } else {
            "女"
        }
        // The divider and address text share one rule, so both hide together when the address is
        // null or empty.
        findViewById<View>(R.id.renzheng_tip_view).visibility = if (info.address.isNullOrEmpty()) View.GONE else View.VISIBLE
        findViewById<TypeFaceTextView>(R.id.mendian_text).visibility = if (info.address.isNullOrEmpty()) View.GONE else View.VISIBLE
        findViewById<TypeFaceTextView>(R.id.mendian_text).text = if (info.address.isNullOrEmpty()) "" else info.address

        // The follow button is hidden when the profile is the signed-in user's own.
        findViewById<TypeFaceTextView>(R.id.guanzhu_text).visibility = if (mContext.userID == objectId) View.GONE else View.VISIBLE
        findViewById<TypeFaceTextView>(R.id.guanzhu_text).isSelected = !(info.isCare == 0)
        // Mutual follow wins over isCare, e.g. isEachOtherCare = 1 and isCare = 1 shows "互相关注",
        // while isEachOtherCare = 0 and isCare = 1 shows "取消关注".
        findViewById<TypeFaceTextView>(R.id.guanzhu_text).text = if (info.isEachOtherCare != 0) {
            "互相关注"
        } else {
            if (info.isCare != 0) {
                "取消关注"
            } else {
                "关注TA"
            }
        }
        findViewById<TypeFaceTextView>(R.id.guanzhu_text).setOnClickListener {
            if (!mContext.isFastClick) {
                // The button itself is handed to requestCare along with the id and eventType.
                mContext.requestCare(objectId, findViewById<TypeFaceTextView>(R.id.guanzhu_text), eventType)
            }
        }
        findViewById<ImageView>(R.id.liaotian_text).setOnClickListener {
            if (!mContext.isFastClick) {
                // The same id is passed once as a string and once as an int.
                ChatActivity.newInstance(mContext, name, objectId.toString(), objectId, false)
            }
        }
        findViewById<LinearLayout>(R.id.guanzhu_num_layout).setOnClickListener {
            if (!mContext.isFastClick) {
                // Type 0 opens the follows list; the fans layout below uses 1.
                CareFansListActivity.newInstance(mContext, 0, objectId)
            }
        }
        findViewById<TypeFaceTextView>(R.id.fans_num_text).text = info.fansNum
        findViewById<TypeFaceTextView>(R.id.guanzhu_num_text).text = info.caresNum
        findViewById<LinearLayout>(R.id.fans_num_layout).setOnClickListener {
            if (!mContext.isFastClick) {
                CareFansListActivity.newInstance(mContext, 1, objectId)
            }
        }
    }

    private fun requestData() {
        // A success carrying null data changes nothing on screen.
        requestApiEntity(httpApi.userInfo(objectId), object : IHttpResult {
            override fun initViewDataEntity(mContext: BaseActivity, mBaseView: BaseView, t: BaseResponse<BaseDataBean>) {
                val info = t.data as PersonInfoBean?
                if (info != null) {
                    initViewData(info)
                }
            }

            override fun initViewDataError(mContext: BaseActivity, mBaseView: BaseView, errorInfo: String?) {
                // After the base error handling, both spinners are finished with false to mark the
                // attempt as failed.
                super.initViewDataError(mContext, mBaseView, errorInfo)
                findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh(false)
                findViewById<SmartRefreshLayout>(R.id.srl).finishLoadmore(false)
            }
        })
    }

    companion object {
        fun newInstance(mContext: BaseActivity, objectId: Int, eventType: String = "") {
            // The launch is skipped while a UserInfoActivity is already in the foreground, so a
            // profile opened from within a profile never stacks a second copy.
            if (!AppManager.isForeground(mContext, UserInfoActivity::class.java.name)) {
                mContext.startActivity(Intent(mContext, UserInfoActivity::class.java).putExtra("objectId", objectId).putExtra("eventType", eventType))
            }
        }
    }
}
