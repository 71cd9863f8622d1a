/*
 * Shows one shop's statistics: turnover and order counts for today, this week, this month and in
 * total, plus the shop's logo and name, fetched by shopWalletInfo for the shopId passed in the
 * intent. onCreate reads the extras, then initView sets up pull-to-refresh and a one-tab pager,
 * and shows the loading view before the first request. Refresh, retry, the user-info event and the
 * initial load all go through requestData. On success, initViewDataShop fills the views and stops
 * the indicators; on failure, the indicators stop in the failed state.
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
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.setCircleImageUrl

import zennonix.hzy.app.R
import zennonix.hzy.app.base.AppBaseActivity

import kotlinx.android.synthetic.main.mine_activity_shujutongji.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 数据统计
 */
class ShujutongjiActivity : AppBaseActivity() {

    private var entryType = 0
    private var shopId = 0
    private var title = ""

    override fun getLayoutId(): Int {
        return R.layout.mine_activity_shujutongji
    }

    override fun getEmptyLayout(): View {
        return srl
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // getIntExtra takes each field's current value as its default, so a missing extra leaves
        // it at 0.
        entryType = intent.getIntExtra("entryType", entryType)
        shopId = intent.getIntExtra("shopId", shopId)
        title = intent.getStringExtra("title")
        initView()
    }

    override fun onResume() {
        super.onResume()
    }


    override fun initView() {
        biaoti_text.text = title
        view_line_title_line.visibility = View.GONE
        // Pull-to-refresh calls requestData directly, without showLoading, so only the first load
        // shows the loading view.
        srl.setOnRefreshListener {
            requestData()
        }

        initViewpager()
        initData()

    }

    /**
     * Runs on the main thread, so the request it starts and the view updates that follow stay on
     * that thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: UpdateUserInfoActivity.UpdateEvent) {//修改了用户信息
        requestData()
    }


    /**
     * 获取数据
     */
    private fun initData() {
        showLoading()
        requestData()
    }

    override fun retry() {
        super.retry()
        requestData()
    }

    fun setBianjiVisibility(visibility: Int) {

    }


    /**
     * 展示店铺统计信息
     */
    private fun initViewDataShop(order: PersonInfoBean.WalletInfoBean) {

        // Both the refresh and load-more indicators are stopped, whichever one started the
        // request.
        srl.finishRefresh()
        srl.finishLoadmore()


        // Replaces the loading view that initData showed with the content.
        showContentView()


        // Turnover amounts go through StringUtil.formatPrice, while the order counts below are
        // shown as plain numbers.
        jinriyye_text.text = StringUtil.formatPrice(order.getToDayTurnover())
        benzhouyye_text.text = StringUtil.formatPrice(order.getWeekTurnover())
        benyueyye_text.text = StringUtil.formatPrice(order.getMonthTurnover())
        zongyye_text.text = StringUtil.formatPrice(order.getTotalTurnover())

        jinridds_text.text = order.getTodayAmount().toString()
        benzhoudds_text.text = order.getWeekAmount().toString()
        benyuedds_text.text = order.getMonthAmount().toString()
        zongdds_text.text = order.getTotalAmount().toString()

        setCircleImageUrl(header_icon_img, order.shopInfo.logo)
        // A null shop name is shown as empty text.
        shop_name_text.text = order.shopInfo.name ?: ""
    }


    private fun requestData() {
        requestApiEntity(getHttpApi().shopWalletInfo(shopId), object : IHttpResult {
            override fun initViewDataEntity(mContext: BaseActivity, mBaseView: BaseView, t: BaseResponse<BaseDataBean>) {
                // Null data is skipped, which leaves the indicators running; non-null data is cast
                // to WalletInfoBean, and the cast throws if the data is another type.
                t.data?.let { initViewDataShop(it as PersonInfoBean.WalletInfoBean) }
            }

            override fun initViewDataError(mContext: BaseActivity, mBaseView: BaseView, errorInfo: String?) {
                super.initViewDataError(mContext, mBaseView, errorInfo)
                // Passing false finishes the refresh as failed instead of successful.
                srl.finishRefresh(false)
                srl.finishLoadmore(false)
            }
        })
    }



    private val mList = ArrayList<QianbaoMingxiListFragment>()//tablayout布局的fragment主体
    private lateinit var mAdapter: FragmentAdapter
    private fun initViewpager() {

        // Cleared first so that calling this again does not add duplicate fragments.
        mList.clear()

        // titles and fts are parallel arrays: the tab at index i gets request type fts[i], so here
        // the single tab "账户流水" uses type 3.
        val titles = arrayListOf("账户流水")
        val fts = intArrayOf(3)


        for (index in titles.indices) {
            val fragment = QianbaoMingxiListFragment.newInstance(fts[index],shopId)// 每个界面请求参数
            mList.add(fragment)
        }
        fabiao_text.text = "管理"
        fabiao_text.setTextColor(resources.getColor(R.color.main_color))
        fabiao_text.setOnClickListener {
            // Forwards the tap to the fragment on screen, which receives fabiao_text itself to
            // change.
            mList[viewpager.currentItem].changeTextStatus(fabiao_text)
        }

        // A limit equal to the tab count keeps every fragment alive while swiping.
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
                // The button label follows the subtitle of the page just selected.
                fabiao_text.text = mList[position].returnSubTitle()
            }
        })
    }


    companion object {

        /**
         * The screen opens only when isNoLoginToLogin returns true; otherwise nothing is started.
         */
        fun newInstance(mContext: BaseActivity, shopId:Int,title: String = "数据统计", entryType: Int = 0) {
            if (mContext.isNoLoginToLogin()) {
                mContext.startActivity(
                    Intent(mContext, ShujutongjiActivity::class.java)
                        .putExtra("title", title)
                        .putExtra("entryType", entryType)
                        .putExtra("shopId", shopId)
                )
            }
        }
    }
}
