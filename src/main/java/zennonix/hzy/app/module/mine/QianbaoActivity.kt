/*
 * Shows a wallet screen in one of two modes, chosen by the entryType extra: a personal wallet with
 * balance and commission, or a shop funds view with turnover and withdrawable balance. onCreate
 * reads the extras, and initView then adapts the labels, wires the buttons and builds the
 * detail-list pager. requestData is the single load path, used on first show, on pull-to-refresh,
 * on retry and on UpdateUserInfoActivity.UpdateEvent. Each mode calls a different endpoint and
 * fills the header from a WalletInfoBean.
 */
package zennonix.hzy.app.module.mine

import android.content.Intent
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.view.View

import cn.beldarix.baseframe.adapter.FragmentAdapter
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.BaseView
import cn.beldarix.baseframe.base.IHttpResult
import cn.beldarix.baseframe.basebean.BaseDataBean
import cn.beldarix.baseframe.basebean.PersonInfoBean
import cn.beldarix.baseframe.basebean.PersonInfoBean.WalletInfoBean
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.baseframe.util.StringUtil

import zennonix.hzy.app.R
import zennonix.hzy.app.base.AppBaseActivity
import kotlinx.android.synthetic.main.mine_activity_myqianbao.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class QianbaoActivity : AppBaseActivity() {
    companion object {
        //普通入口，例如我的钱包
        const val ENTRY_TYPE_NORMAL = 0
        //店铺入口，例如资金明细
        const val ENTRY_TYPE_SHOP = 1
        /**
         * Starts this screen only when mContext.isNoLoginToLogin() returns true. The defaults open
         * the personal wallet with shopId 0.
         */
        fun newInstance(mContext: BaseActivity, title: String = "我的钱包",
                        entryType: Int = ENTRY_TYPE_NORMAL,
                        shopId: Int = 0) {
            if (mContext.isNoLoginToLogin()) {
                mContext.startActivity(Intent(mContext, QianbaoActivity::class.java)
                        .putExtra("title", title)
                        .putExtra("entryType", entryType)
                        .putExtra("shopId", shopId)
                )
            }
        }
    }

    //0普通入口，例如我的钱包，1店铺入口，例如资金明细
    private var entryType = 0
    private var shopId = 0

    private var title = ""

    /**
     * Compares with the literal 1, which equals ENTRY_TYPE_SHOP, so this check and the when in
     * requestData agree on the mode.
     */
    private fun isFromShop(): Boolean {
        return entryType == 1
    }

    /**
     * Holds the pager's fragments in page order, so viewpager.currentItem and onPageSelected
     * positions index straight into this list.
     */
    private val mList = ArrayList<QianbaoMingxiListFragment>()
    private lateinit var mAdapter: FragmentAdapter

    override fun getLayoutId(): Int {
        return R.layout.mine_activity_myqianbao
    }

    /**
     * The refresh layout is the area the base class swaps for its loading, empty or error views.
     */
    override fun getEmptyLayout(): View {
        return srl
    }

    /**
     * The extras must be read before initView, because initView and everything it calls branch on
     * entryType and use shopId and title.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        entryType=intent.getIntExtra("entryType",0)
        shopId=intent.getIntExtra("shopId",0)
        title = intent.getStringExtra("title")
        initView()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun initView() {
        biaoti_text.text = title
        view_line_title_line.visibility = View.GONE
        // Shop mode hides the tab strip and the recharge button, relabels both header figures as
        // turnover, and shows the withdrawable-amount row.
        if (isFromShop()) {
            //店铺中的资金明细
            zijin_mingxi_tip_layout.visibility = View.VISIBLE
            tab_layout.visibility = View.GONE
            yue_text_tip.text = "总营业额"
            yongjin_text_tip.text = "今日营业额"
            qianbao_chongzhi.visibility = View.GONE
            ketixian_tip_layout.visibility = View.VISIBLE
        }
        qianbao_chongzhi.setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                QianbaoChongzhiActivity.newInstance(mContext)
            }
        }
        qianbao_tixian.setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                // Passes 1 for shop mode and 0 otherwise, together with shopId, so the withdrawal
                // screen matches this screen's mode.
                QianbaoTixianActivity.newInstance(mContext, if (isFromShop()) {
                    1
                } else {
                    0
                }, shopId, "资金提现")
            }
        }
        srl.setOnRefreshListener {
            requestData()
        }
        initViewpager()
        initData()
    }

    /**
     * Runs on the main thread because requestData ends by changing views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: UpdateUserInfoActivity.UpdateEvent) {
        requestData()
    }

    private fun initData() {
        showLoading()
        requestData()
    }

    override fun retry() {
        super.retry()
        requestData()
    }

    /**
     * Stops both refresh indicators before showing the content. For example, a balance of 12.5 is
     * shown through StringUtil.formatPrice in qianbao_yue.
     */
    private fun initViewData(info: WalletInfoBean) {
        srl.finishRefresh()
        srl.finishLoadmore()
        showContentView()
        qianbao_yue.text = StringUtil.formatPrice(info.balance)
        qianbao_yongjin.text = StringUtil.formatPrice(info.commission)
    }

    /**
     * Reuses the same two header views as the personal mode. In shop mode qianbao_yue shows
     * totalTurnover and qianbao_yongjin shows toDayTurnover, while balance goes to ketixian_text.
     */
    private fun initViewDataShop(info: WalletInfoBean) {
        srl.finishRefresh()
        srl.finishLoadmore()
        showContentView()
        //营业额
        qianbao_yue.text = StringUtil.formatPrice(info.totalTurnover)
        qianbao_yongjin.text = StringUtil.formatPrice(info.toDayTurnover)
        //可提现就是余额
        ketixian_text.text = StringUtil.formatPrice(info.balance)
    }

    private fun requestData() {
        when (entryType) {
            ENTRY_TYPE_SHOP -> {
                // The shop endpoint returns a WalletInfoBean directly. When data is null, no view
                // is updated.
                requestApiEntity(httpApi.shopWalletInfo(shopId), object : IHttpResult {
                    override fun initViewDataEntity(mContext: BaseActivity, mBaseView: BaseView, t: BaseResponse<BaseDataBean>) {
                        val data = t.data as WalletInfoBean?
                        if (data != null) {
                            initViewDataShop(data)
                        }
                    }

                    override fun initViewDataError(mContext: BaseActivity, mBaseView: BaseView, errorInfo: String?) {
                        super.initViewDataError(mContext, mBaseView, errorInfo)
                        // Passing false ends the refresh and load-more indicators as failed rather
                        // than successful.
                        srl.finishRefresh(false)
                        srl.finishLoadmore(false)
                    }

                })
            }
            else -> {
                // The personal mode loads the whole user profile and reads only its walletInfo.
                requestApiEntity(httpApi.userInfo(mContext.userID), object : IHttpResult {
                    override fun initViewDataEntity(mContext: BaseActivity, mBaseView: BaseView, t: BaseResponse<BaseDataBean>) {
                        val data = t.data as PersonInfoBean?
                        if (data != null) {
                            initViewData(data.walletInfo)
                        }
                    }

                    override fun initViewDataError(mContext: BaseActivity, mBaseView: BaseView, errorInfo: String?) {
                        super.initViewDataError(mContext, mBaseView, errorInfo)
                        srl.finishRefresh(false)
                        srl.finishLoadmore(false)
                    }

                })
            }
        }
    }

    fun setBianjiVisibility(visibility: Int) {
    }

    private fun initViewpager() {
        // Clearing the list keeps a second call from appending duplicate fragments.
        mList.clear()
        val titles = ArrayList<String>()
        if (isFromShop()) {
            titles.add("资金明细")
            // Shop mode gets one fragment of type 3 under one title. Personal mode gets types 0
            // and 2, paired by index with the two titles below.
            arrayOf(3).forEachIndexed { index, any ->
                mList.add(QianbaoMingxiListFragment.newInstance(any, shopId))
            }
        } else {
            titles.add("余额明细")
            titles.add("佣金明细")
            arrayOf(0, 2).forEachIndexed { index, any ->
                mList.add(QianbaoMingxiListFragment.newInstance(any, shopId))
            }
        }
        fabiao_text.text = "管理"
        fabiao_text.setTextColor(resources.getColor(R.color.main_color))
        // Toggles edit mode on the currently visible fragment only.
        fabiao_text.setOnClickListener {
            //切换当前界面的编辑状态
            mList[viewpager.currentItem].changeTextStatus(fabiao_text)
        }

        // Setting the limit to the page count keeps every fragment alive, so the fragment found
        // through currentItem has not been destroyed.
        viewpager.offscreenPageLimit = mList.size
        mAdapter = FragmentAdapter(supportFragmentManager, mList, titles)
        viewpager.adapter = mAdapter
        tab_layout.setupWithViewPager(viewpager)
        viewpager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                // After each page switch, the manage button takes its text from the newly selected
                // fragment, so it reflects that page's own edit state.
                fabiao_text.text = mList[position].returnSubTitle()
            }

        })
    }

}
