/*
 * Shows the coin balance in a collapsing header above a pager that holds one GoodListFragment.
 * onCreate calls initView, which wires collapse tracking, pull-to-refresh and the pager, then
 * starts the first load through initData. requestData either fills the header from a default
 * PersonInfoBean when the user is not logged in, or fetches user info through requestApiEntity. On
 * success, initViewData shows the content, ends any refresh, binds the link clicks and sets the
 * balance. On failure, the refresh ends as failed. Both retry and pull-to-refresh call requestData
 * again.
 */
package zennonix.hzy.app.module.main

import android.content.Intent
import android.os.Bundle
import android.support.design.widget.AppBarLayout
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.LinearLayout

import cn.beldarix.baseframe.adapter.FragmentAdapter
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.BaseView
import cn.beldarix.baseframe.base.IHttpResult
import cn.beldarix.baseframe.basebean.BaseDataBean
import cn.beldarix.baseframe.basebean.PersonInfoBean
import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.widget.TypeFaceTextView

import com.scwang.smartrefresh.layout.SmartRefreshLayout

import zennonix.hzy.app.R
import zennonix.hzy.app.base.AppBaseActivity
import zennonix.hzy.app.module.common.XieyiActivity
import zennonix.hzy.app.module.mine.QianbaoMingxiActivity
import zennonix.hzy.app.module.mine.WodeJinbiActivity
import zennonix.hzy.app.module.shopgood.GoodListFragment

class JinbiShangcActivity : AppBaseActivity() {

    private lateinit var mAdapter: FragmentAdapter

    private val mList = ArrayList<GoodListFragment>()
    /**
     * isExpand flips only on a change between collapsed and expanded, so each log line fires once
     * per transition rather than on every offset callback.
     */
    private var isExpand = true
    private lateinit var mFragment: GoodListFragment

    companion object {
        fun newInstance(mContext: BaseActivity) {
            mContext.startActivity(Intent(mContext, JinbiShangcActivity::class.java))
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.main_activity_jinbi_shangc
    }

    override fun getEmptyLayout(): View {
        return findViewById<SmartRefreshLayout>(R.id.srl)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }

    override fun initView() {
        findViewById<TypeFaceTextView>(R.id.biaoti_text).text = "金币商城"
        findViewById<AppBarLayout>(R.id.appBarLayout).addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
                LogUtil.show("=======verticalOffset=====$verticalOffset=======", "offset")
                // The header counts as fully collapsed only when the scrolled distance covers the
                // whole range. For example, with a range of 300, an offset of -300 gives 0 and
                // counts as collapsed, while -120 gives 180 and counts as expanded.
                if (appBarLayout.totalScrollRange - Math.abs(verticalOffset) <= 0) {//完全折叠
                    if (isExpand) {
                        isExpand = false
                        LogUtil.show("完全折叠", "expand")
                    }
                } else {//展开
                    if (!isExpand) {
                        isExpand = true
                        LogUtil.show("展开", "expand")
                    }
                }
            }
        })
        findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshListener {
            requestData()
        }
        initViewpager()
        initData()
    }

    private fun initViewpager() {
        // mList is cleared first, so calling this again never stacks a second page.
        mList.clear()
        mFragment = GoodListFragment.newInstance(2, 0, false)
        mList.add(mFragment)
        // The limit equals the page count, which is 1 here, so the single page stays attached.
        findViewById<ViewPager>(R.id.viewpager).offscreenPageLimit = mList.size
        mAdapter = FragmentAdapter(supportFragmentManager, mList)
        findViewById<ViewPager>(R.id.viewpager).adapter = mAdapter
    }

    private fun initData() {
        // The loading view stays up until initViewData calls showContentView.
        showLoading()
        requestData()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun retry() {
        super.retry()
        // The base retry runs first, then the same request is made again.
        requestData()
    }


    private fun initViewData(info: PersonInfoBean) {
        showContentView()
        findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh()
        findViewById<SmartRefreshLayout>(R.id.srl).finishLoadmore()
        // These listeners are reassigned on every successful load or refresh, and each assignment
        // replaces the previous one. isFastClick gates each launch.
        findViewById<TypeFaceTextView>(R.id.duihuanguize).setOnClickListener {
            if (!mContext.isFastClick()) {
                XieyiActivity.newInstance(mContext, 2, "兑换规则")
            }
        }
        findViewById<TypeFaceTextView>(R.id.jinbimingxi).setOnClickListener {
            if (!mContext.isFastClick()) {
                QianbaoMingxiActivity.newInstance(mContext, 1, "金币明细")
            }
        }
        findViewById<LinearLayout>(R.id.wodejinbi).setOnClickListener {
            if (!mContext.isFastClick()) {
                WodeJinbiActivity.newInstance(mContext)
            }
        }
        // goldCoin is shown through StringUtil.formatPrice rather than as the raw number.
        findViewById<TypeFaceTextView>(R.id.jinbi_num_text).text = StringUtil.formatPrice(info.walletInfo.goldCoin)
    }

    private fun requestData() {
        // Logged-out users get a default PersonInfoBean, so the screen leaves its loading state
        // without a network call.
        if (!mContext.isLoginOnly()) {
            initViewData(PersonInfoBean())
            return
        }
        val params = httpApi.userInfo(mContext.userID)
        requestApiEntity(params, object : IHttpResult {
            override fun initViewDataEntity(mContext: BaseActivity, mBaseView: BaseView, t: BaseResponse<BaseDataBean>) {
                // Only a non-null payload reaches initViewData.
                val data = t.data as PersonInfoBean?
                if (data != null) {
                    initViewData(data)
                }
            }

            override fun initViewDataError(mContext: BaseActivity, mBaseView: BaseView, errorInfo: String?) {
                super.initViewDataError(mContext, mBaseView, errorInfo)
                // Passing false ends the refresh and load-more states as unsuccessful, after the
                // base error handling has run.
                findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh(false)
                findViewById<SmartRefreshLayout>(R.id.srl).finishLoadmore(false)
            }
        })
    }


}
