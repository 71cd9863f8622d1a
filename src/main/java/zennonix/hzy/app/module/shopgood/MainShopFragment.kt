/*
 * Builds a shop home screen with an auto-sliding banner, a sideways two-row youhui strip, a
 * two-column tuijian grid and a four-column kind grid, all inside one pull-to-refresh scroll view.
 * Loading is lazy: the root layout and first load happen in onCreateView when the fragment is
 * already visible, or on the first setUserVisibleHint(true). requestData fires four independent
 * requests, and each handler refills its own backing list and closes the refresh header. The
 * banner's ViewPageSlideUtil is rebuilt on each non-empty banner response, and its runnable is
 * started and stopped by resume, pause, visibility changes and destroy.
 */
package zennonix.hzy.app.module.shopgood

import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.base.App
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseFragment
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.BaseView
import cn.beldarix.baseframe.base.IHttpResult
import cn.beldarix.baseframe.basebean.BaseDataBean
import cn.beldarix.baseframe.basebean.BasePageInfoBean
import cn.beldarix.baseframe.basebean.KindInfoBean
import cn.beldarix.baseframe.bean.GoodInfoBean
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.setCircleImageUrl
import cn.beldarix.baseframe.util.setImageURLRound
import cn.beldarix.baseframe.util.viewSetLayoutParamsMarginLinear
import cn.beldarix.baseframe.util.viewSetLayoutParamsWh
import cn.beldarix.baseframe.widget.pagetrans.ViewPageSlideUtil

import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import zennonix.hzy.app.R
import zennonix.hzy.app.base.WebViewActivity
import zennonix.hzy.app.module.activity.SearchActivity
import zennonix.hzy.app.module.mine.UpdateUserInfoActivity

import kotlinx.android.synthetic.main.item_banner_shop.view.*
import kotlinx.android.synthetic.main.item_mine_order.view.*
import kotlinx.android.synthetic.main.shop_good_fragment_main_shop.view.*
import kotlinx.android.synthetic.main.shop_good_item_list_shop_youhui.view.*
import kotlinx.android.synthetic.main.shop_good_item_shop_good.view.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MainShopFragment : BaseFragment() {
    /**
     * Returns root_layout from the inflated mView, so mView must already exist when the base class
     * calls this override.
     */
    override fun getEmptyLayout(): View {
        return mView.root_layout
    }

    /**
     * Stays 0 when the fragment has no arguments, which is also the default that newInstance
     * writes.
     */
    private var type: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // arguments is null when the fragment was built without newInstance; type then keeps 0.
        val bundle = arguments
        if (bundle != null) {
            type = bundle.getInt("type")
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.shop_good_fragment_main_shop
    }

    /**
     * Does nothing unless the root is built and pull-to-refresh is enabled. fling(0) halts any
     * fling in progress, so that smoothScrollTo(0, 0) can bring the scroll view to the top before
     * the header opens.
     */
    override fun clickBottomRefresh() {
        super.clickBottomRefresh()
        if (isInitRoot()) {
            if (mView.srl.isEnableRefresh) {
                mView.nest_scroll_view.fling(0)
                mView.nest_scroll_view.smoothScrollTo(0, 0)
                // The header drag rate is 1.0 only around autoRefresh(0), which starts the refresh
                // with no delay and leads to requestData through the refresh listener. It is set
                // back to 2.5 right after, so manual pulls keep the 2.5 rate.
                mView.srl.setHeaderMaxDragRate(1.0f)
                mView.srl.autoRefresh(0)
                mView.srl.setHeaderMaxDragRate(2.5f)
            }
        }
    }

    /**
     * Does nothing until the view exists; onCreateView covers that case. When the fragment becomes
     * visible for the first time, the root is built and data is loaded once, because isInitRoot()
     * is true afterwards. Later visible calls only restart the banner runnable, and hidden calls
     * stop it.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isInitView()) {
            if (isVisibleToUser) {
                if (!isInitRoot()) {
                    initRootLayout()
                    initData()
                }
                // This is a second check rather than an else, so the first visible call both
                // builds the root and restarts the runnable. The runnable exists only after a
                // banner response has created viewPageSlideUtil; before that the call does
                // nothing.
                if (isInitRoot()) {
                    removeAndPostRunnable()
                }
            } else {
                if (isInitRoot())
                    removeRunnable()
            }
        }
    }


    /**
     * Both branches do the same work, so the root is built and data requested here whenever
     * isUserVisible() is true, with or without a parent fragment. A fragment that is not visible
     * waits for setUserVisibleHint(true).
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        if (isHasPrentFragment() && isUserVisible()) {
            initRootLayout()
            initData()
        } else if (!isHasPrentFragment() && isUserVisible()) {
            initRootLayout()
            initData()
        }

        return mView
    }

    /**
     * An UpdateEvent is handled on the main thread and reloads all four sections. It does this
     * only once the root exists, because the handlers write into mView and the lateinit adapters.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: UpdateUserInfoActivity.UpdateEvent) {
        if (isInitRoot()) {
            requestData()
        }

    }

    /**
     * Wires the fixed parts: click targets, banner size, header offset, the three adapters and the
     * refresh listener. Each click handler first calls isFastClick() and does nothing when it
     * returns true.
     */
    override fun initView(view: View) {
        view.chakanquanbu.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                if (!mContext.isFastClick()) {
                    GoodListActivity.newInstance(mContext, "推荐配件", 2, 0)
                }
            }
        })

        // The banner box is the screen width less 12dp on each side, at a 2.2:1 ratio. At 1080px
        // wide and 3x density the width is 1080 - 36*2 = 1008, and the height is 1008 / 2.2 =
        // 458.18, truncated to 458.
        val bannerWidth = App.displayW - StringUtil.dp2px(12f) * 2
        val bannerHeight = (bannerWidth.toFloat() / 2.2f).toInt()
        viewSetLayoutParamsWh(view.viewpager_layout_main_top, bannerWidth, bannerHeight)

        // Moves header_layout down by the status bar height, set as its top margin.
        viewSetLayoutParamsMarginLinear(view.header_layout, 0, StringUtil.getStatusHeight(mContext), 0, 0)
        // Must run before any response arrives, because the handlers call notifyDataSetChanged on
        // the lateinit adapters assigned here.
        initListData()
        view.search_text.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                if (!mContext.isFastClick())
                    SearchActivity.newInstance(mContext, "请输入商品名称", 1, 1)
            }
        })

        view.gouwuche_text.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                if (!mContext.isFastClick()) {
                    // The cart opens only when isNoLoginToLogin() returns true.
                    if (mContext.isNoLoginToLogin())
                        CarListActivity.newInstance(mContext)
                }
            }
        })

        view.dingdan_text.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                if (!mContext.isFastClick()) {
                    // The order list gets the current user id and opens only when
                    // isNoLoginToLogin() returns true.
                    if (mContext.isNoLoginToLogin())
                        OrderListActivity.newInstance(mContext, mContext.getUserID())
                }
            }
        })

        // Every response handler, on success or error, closes the header. A pull therefore ends on
        // whichever of the four requests answers first.
        mContext.initSrlMaterialHeader(view.srl)
        view.srl.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshlayout: RefreshLayout) {
                requestData()
            }

        })
    }

    private fun initData() {
        requestData()
    }

    override fun retry() {
        requestData()
    }


    /**
     * There is no order between these requests, and each handler touches only its own section. If
     * one fails, the other sections still show their last data.
     */
    private fun requestData() {
        requestBanner()
        requestYouhuiList()
        requestTuijianList()
        requestKindList()
    }

    /**
     * Null until the first non-empty banner response. Each wrapper below uses ?., so lifecycle
     * calls before then do nothing.
     */
    private var viewPageSlideUtil: ViewPageSlideUtil? = null

    override fun onResume() {
        super.onResume()
        if (isInitRoot()) {
            removeAndPostRunnable()
        }
    }

    /**
     * Stops the slide runnable on every pause. onResume restarts it only when the root is built.
     */
    override fun onPause() {
        super.onPause()
        removeRunnable()
    }

    /**
     * Uses the util's destroy-time cleanup, not removeAllCallback.
     */
    override fun onDestroy() {
        super.onDestroy()
        removeAllCallbackOnDestroy()
    }

    private fun removeAllCallback() {
        viewPageSlideUtil?.removeAllCallback()
    }

    private fun removeAllCallbackOnDestroy() {
        viewPageSlideUtil?.removeAllCallBackOnMainOnDestroy()
    }

    private fun removeRunnable() {
        viewPageSlideUtil?.removeRunnable()
    }

    private fun removeAndPostRunnable() {
        viewPageSlideUtil?.removeAndPostRunnable()
    }

    /**
     * Rebuilds the banner pager from mListBanner. The old util's callbacks are removed first, so
     * its runnable stops before the field is replaced. The list passed in is changed in place, and
     * requestBanner ignores the return value.
     */
    private fun initViewTop(mListBanner: ArrayList<KindInfoBean>): ViewPageSlideUtil {
        removeAllCallback()

        val cornerRadius = StringUtil.dp2px(8f)
        val paddingWidth = StringUtil.dp2px(12f)
        val bannerWidth = App.displayW - paddingWidth * 2
        val bannerHeight = (bannerWidth.toFloat() / 2.2f).toInt()


        viewSetLayoutParamsWh(mView.viewpager_layout_main_top, bannerWidth, bannerHeight)

        // Pad both ends with the opposite item so the pager can loop
        if (mListBanner.size > 1) {
            // Example with [A, B, C]: add(0, C) gives [C, A, B, C]. Index 1 is now A, so the tail
            // add gives [C, A, B, C, A]. A single banner gets no padding.
            mListBanner.add(0, mListBanner[mListBanner.size - 1])
            mListBanner.add(mListBanner.size, mListBanner[1])
        }
        viewPageSlideUtil = ViewPageSlideUtil(mContext, mView.viewpager_main_top, mListBanner, object : ViewPageSlideUtil.AddViewListener {
            // mPosition indexes the padded list, so the first and last pages show the copied
            // entries.
            override fun addView(mPosition: Int): View {
                val data = mListBanner[mPosition]
                val view = LayoutInflater.from(mContext).inflate(R.layout.item_banner_shop, null)
                // The ad tip shows for any non-zero isAdvert.
                view.text_ad_tip.visibility = if (data.isAdvert != 0) View.VISIBLE else View.GONE
                view.image_banner.setImageURLRound(data.url, cornerRadius, false, bannerWidth, bannerHeight)
                view.text_banner.text = data.name
                view.image_banner.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(p0: View?) {
                        if (!mContext.isFastClick()) {
                            // A null or empty skipHtml makes the tap do nothing. Otherwise the web
                            // view opens with the banner name as its title, or an empty title when
                            // the name is null.
                            if (!data.skipHtml.isNullOrEmpty()) {
                                WebViewActivity.newInstance(mContext, data.skipHtml, data.name ?: "")
                            }
                        }
                    }

                })
                return view
            }

            // Builds one 8dp by 2dp indicator with a 4dp left gap. It starts selected only when
            // its position equals mLastPosition.
            override fun initPointParams(mPosition: Int, mLastPosition: Int): ImageView? {
                val imageView = ImageView(mContext)
                imageView.setBackgroundResource(R.drawable.shape_point_selector_line_guide)
                val mParams = LinearLayout.LayoutParams(StringUtil.dp2px(8f), StringUtil.dp2px(2f))
                imageView.isSelected = mPosition == mLastPosition
                mParams.leftMargin = StringUtil.dp2px(4f)
                imageView.layoutParams = mParams
                return imageView
            }

            // The size is the same 8dp by 2dp whether isSelected is true or false.
            override fun selectPointParams(mParams: ViewGroup.LayoutParams, isSelected: Boolean): ViewGroup.LayoutParams? {
                mParams.width = StringUtil.dp2px(8f)
                mParams.height = StringUtil.dp2px(2f)
                return mParams
            }
        }, mView.point_layout_main_top)
        // The adapter is an inner class of the util, so it is created from this instance. It is
        // set on the pager before setPoint() is called.
        val slideViewAdapter = viewPageSlideUtil!!.SlideViewPagerAdapter()
        mView.viewpager_main_top.adapter = slideViewAdapter
        viewPageSlideUtil!!.setPoint()
        return viewPageSlideUtil!!
    }


    /**
     * Backing list for the kind grid. The adapter holds this same list, so the handler edits it in
     * place and then notifies the adapter.
     */
    private val mList: ArrayList<KindInfoBean> = ArrayList()
    private lateinit var mAdapter: BaseRecyclerAdapter<KindInfoBean>
    /**
     * Binds each RecyclerView to its own list. The three lateinit adapters stay unset until this
     * runs.
     */
    private fun initListData() {
        mAdapter = initMainRecyclerAdapter(mContext, mView.recycler_view_list, mList)
        mAdapterYouhui = initMainYouhuiRecyclerAdapter(mContext, mView.recycler_view_youhui, mListYouhui)
        mAdapterTuijian = initMainTuijianRecyclerAdapter(mContext, mView.recycler_view_tuijian, mListTuijian)
    }

    private lateinit var mAdapterYouhui: BaseRecyclerAdapter<GoodInfoBean>

    private lateinit var mAdapterTuijian: BaseRecyclerAdapter<GoodInfoBean>


    /**
     * Four-column vertical grid of kinds. Nested scrolling is turned off, so scrolling is left to
     * the outer scroll view.
     */
    private fun initMainRecyclerAdapter(baseActivity: BaseActivity, recyclerView: RecyclerView, list: ArrayList<KindInfoBean>): BaseRecyclerAdapter<KindInfoBean> {
        recyclerView.isNestedScrollingEnabled = false


        // The 48dp square size is applied on every bind because item views are recycled.
        val imgWh = StringUtil.dp2px(48f)

        val mAdapter = object : BaseRecyclerAdapter<KindInfoBean>(R.layout.item_mine_order, list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val view = holder.itemView
                    val data = list[position]
                    with(view) {
                        viewSetLayoutParamsWh(order_img, imgWh, imgWh)
                        if (data.url.isNullOrEmpty()) {
                            // Fallback icons go by position. Positions 0 to 2 get their own
                            // drawable. The "更多" entry, wherever it sits, and everything later
                            // get sc_gd.
                            when (if (data.id == "-1") 3 else position) {
                                0 -> {
                                    order_img.setCircleImageUrl(R.drawable.sc_kl)
                                }
                                1 -> {
                                    order_img.setCircleImageUrl(R.drawable.sc_jy)
                                }
                                2 -> {
                                    order_img.setCircleImageUrl(R.drawable.sc_fdy)
                                }
                                else -> {
                                    order_img.setCircleImageUrl(R.drawable.sc_gd)
                                }
                            }

                        } else {
                            order_img.setCircleImageUrl(data.url)
                        }
                        order_text.text = data.name
                    }
                }
            }
        }

        mAdapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                if (!baseActivity.isFastClick()) {
                    val data = list[position]
                    // Any other id goes through toInt(), so an id that is not an integer string
                    // throws NumberFormatException here.
                    if (data.id == "-1") {//更多
                        GoodListActivity.newInstance(mContext, "更多", 1, 0)
                    } else {
                        GoodListActivity.newInstance(mContext, data.name ?: "", 0, data.id.toInt())
                    }
                }
            }
        })

        // Four columns match the at most four entries the kind handler builds (three kinds plus
        // 更多), so the grid fits in one row.
        val linearmanger = GridLayoutManager(baseActivity, 4)
        linearmanger.orientation = LinearLayoutManager.VERTICAL
        val animator = recyclerView.itemAnimator//防闪烁
        // A zero change duration makes change animations finish instantly when rows are rebound.
        animator.changeDuration = 0
        recyclerView.layoutManager = linearmanger
        recyclerView.adapter = mAdapter
        return mAdapter
    }


    /**
     * Two-column vertical grid for the tuijian list. The 8dp side padding with clipToPadding off
     * keeps a gutter at each edge, and the content can still draw into it.
     */
    private fun initMainTuijianRecyclerAdapter(baseActivity: BaseActivity, recyclerView: RecyclerView, list: ArrayList<GoodInfoBean>): BaseRecyclerAdapter<GoodInfoBean> {
        recyclerView.isNestedScrollingEnabled = false
        val layoutPadding = StringUtil.dp2px(8f)
        recyclerView.setPadding(layoutPadding, 0, layoutPadding, 0)
        recyclerView.clipToPadding = false
        // Each cell is half of the width left after padding. At 1080px and 3x density that is
        // (1080 - 24*2) / 2 = 516.
        val layoutWidth = (App.displayW - layoutPadding * 2) / 2
        val imgCor = StringUtil.dp2px(6f)

        val mAdapter = object : BaseRecyclerAdapter<GoodInfoBean>(R.layout.shop_good_item_shop_good, list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val view = holder.itemView
                    val data = list[position]
                    with(view) {
                        viewSetLayoutParamsWh(layout_shop_peijian, layoutWidth, ViewGroup.LayoutParams.WRAP_CONTENT)

                        // Shows the first entry from getPhotoRealList, and falls back to good_temp
                        // when the list is empty.
                        val photoList = StringUtil.getPhotoRealList(data.photo)
                        if (photoList.isNotEmpty()) {
                            img_shop_peijian.setImageURLRound(photoList[0], imgCor)
                        } else {
                            img_shop_peijian.setImageURLRound(R.drawable.good_temp, imgCor)
                        }
                        // Both markers are made visible on every bind, so a recycled row never
                        // keeps a hidden state.
                        img_tip_shop_peijian.visibility = View.VISIBLE
                        title_text_shop_peijian.text = data.name
                        price_text_shop_peijian.text = StringUtil.formatPriceWithRmb(data.price)
                        // saleNum is turned into text with toString() and followed by the fixed
                        // text 人付款.
                        sale_num_shop_peijian.text = data.saleNum.toString() + "人付款"
                        gwc_shop_peijian.visibility = View.VISIBLE
                    }
                }
            }
        }

        mAdapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                if (!baseActivity.isFastClick()) {
                    val data = list[position]
                    // Passes the hashCode of this local adapter as a string, together with the
                    // row's bean, to GoodDetailActivity.
                    GoodDetailActivity.newInstance(baseActivity, 0, data.goodsId, "商品详情", mAdapter.hashCode().toString(), data)
                }
            }
        })

        val linearmanger = GridLayoutManager(baseActivity, 2)
        linearmanger.orientation = LinearLayoutManager.VERTICAL
        val animator = recyclerView.itemAnimator//防闪烁
        animator.changeDuration = 0
        recyclerView.layoutManager = linearmanger
        recyclerView.adapter = mAdapter
        return mAdapter
    }


    /**
     * Sizes items like the tuijian grid but with 10dp padding: (1080 - 30*2) / 2 = 510 at 1080px
     * and 3x density.
     */
    private fun initMainYouhuiRecyclerAdapter(baseActivity: BaseActivity, recyclerView: RecyclerView, list: ArrayList<GoodInfoBean>): BaseRecyclerAdapter<GoodInfoBean> {
        recyclerView.isNestedScrollingEnabled = false
        val layoutPadding = StringUtil.dp2px(10f)
        recyclerView.setPadding(layoutPadding, 0, layoutPadding, 0)
        recyclerView.clipToPadding = false
        val layoutWidth = (App.displayW - layoutPadding * 2) / 2
        val imgCor = StringUtil.dp2px(6f)

        val mAdapter = object : BaseRecyclerAdapter<GoodInfoBean>(R.layout.shop_good_item_list_shop_youhui, list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val view = holder.itemView
                    val data = list[position]
                    with(view) {
                        viewSetLayoutParamsWh(youhui_layout, layoutWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
                        title_text_youhui.text = data.name
                        content_text_youhui.text = data.description
                        qiangou_tip_img_youhui.visibility = View.VISIBLE
                        val photoList = StringUtil.getPhotoRealList(data.photo)
                        if (photoList.isNotEmpty()) {
                            shop_img_youhui.setImageURLRound(photoList[0], imgCor)
                        } else {
                            shop_img_youhui.setImageURLRound(R.drawable.good_temp, imgCor)
                        }
                        price_text_youhui.text = StringUtil.formatPriceWithRmb(data.price)
                    }
                }
            }
        }

        mAdapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                if (!baseActivity.isFastClick()) {
                    val data = list[position]
                    GoodDetailActivity.newInstance(baseActivity, 0, data.goodsId, "商品详情", mAdapter.hashCode().toString(), data)
                }
            }
        })

        // With HORIZONTAL orientation, spanCount 2 means two rows, filled column by column and
        // scrolled sideways.
        val linearmanger = GridLayoutManager(baseActivity, 2)
        linearmanger.orientation = LinearLayoutManager.HORIZONTAL
        val animator = recyclerView.itemAnimator//防闪烁
        animator.changeDuration = 0
        recyclerView.layoutManager = linearmanger
        recyclerView.adapter = mAdapter
        return mAdapter
    }

    /**
     * The banner comes back as a plain list. A null data field changes only the refresh state. An
     * empty list hides the banner and stops its callbacks. Otherwise the pager is rebuilt.
     */
    private fun requestBanner() {
        requestApiList(httpApi.bannerList(2), object : IHttpResult {
            override fun initViewDataString(mContext: BaseActivity, mBaseView: BaseView, t: BaseResponse<String>) {
                super.initViewDataString(mContext, mBaseView, t)
            }

            override fun initViewDataList(mContext: BaseActivity, mBaseView: BaseView, t: BaseResponse<List<BaseDataBean>>) {
                mView.srl.finishLoadmore()
                mView.srl.finishRefresh()
                val data = t.data
                if (data != null) {

                    if (data.isNotEmpty()) {
                        mView.viewpager_layout_main_top.visibility = View.VISIBLE
                        // Clearing first matters because initViewTop pads this same list in place.
                        // Without the clear, padding copies would pile up across refreshes.
                        mListPhoto.clear()
                        mListPhoto.addAll(data as List<KindInfoBean>)
                        initViewTop(mListPhoto)
                    } else {
                        mView.viewpager_layout_main_top.visibility = View.GONE
                        removeAllCallback()
                    }
                }
            }

            override fun initViewDataPageList(mContext: BaseActivity, mBaseView: BaseView, t: BaseResponse<BasePageInfoBean<BaseDataBean>>) {
                super.initViewDataPageList(mContext, mBaseView, t)
            }

            override fun initViewDataEntity(mContext: BaseActivity, mBaseView: BaseView, t: BaseResponse<BaseDataBean>) {
                super.initViewDataEntity(mContext, mBaseView, t)
            }

            // On failure, the header and footer close with success false, and the banner keeps
            // what it showed before.
            override fun initViewDataError(mContext: BaseActivity, mBaseView: BaseView, errorInfo: String?) {
                super.initViewDataError(mContext, mBaseView, errorInfo)
                mView.srl.finishLoadmore(false)
                mView.srl.finishRefresh(false)
            }

        })
    }

    /**
     * Backing list shared with mAdapterYouhui.
     */
    private val mListYouhui: ArrayList<GoodInfoBean> = ArrayList()
    private fun requestYouhuiList() {
        // Calls goodList with 1, 0, four nulls and 1. The tuijian request uses the shorter
        // goodList(1, 0, 1) form.
        requestApiPageList(httpApi.goodList(1, 0, null, null, null, null, 1), object : IHttpResult {
            override fun initViewDataString(mContext: BaseActivity, mBaseView: BaseView, t: BaseResponse<String>) {
                super.initViewDataString(mContext, mBaseView, t)
            }

            override fun initViewDataList(mContext: BaseActivity, mBaseView: BaseView, t: BaseResponse<List<BaseDataBean>>) {
                super.initViewDataList(mContext, mBaseView, t)
            }

            override fun initViewDataPageList(mContext: BaseActivity, mBaseView: BaseView, t: BaseResponse<BasePageInfoBean<BaseDataBean>>) {
                mView.srl.finishLoadmore()
                mView.srl.finishRefresh()
                val data = t.data
                if (data != null) {
                    // Replaced in full on each response. The strip is hidden when the page comes
                    // back empty and shown otherwise.
                    mListYouhui.clear()
                    mListYouhui.addAll(data.list as List<GoodInfoBean>)
                    mAdapterYouhui.notifyDataSetChanged()
                    if (mListYouhui.isEmpty()) {
                        mView.recycler_view_youhui.visibility = View.GONE
                    } else {
                        mView.recycler_view_youhui.visibility = View.VISIBLE
                    }
                }

            }


            override fun initViewDataEntity(mContext: BaseActivity, mBaseView: BaseView, t: BaseResponse<BaseDataBean>) {
                super.initViewDataEntity(mContext, mBaseView, t)
            }

            override fun initViewDataError(mContext: BaseActivity, mBaseView: BaseView, errorInfo: String?) {
                super.initViewDataError(mContext, mBaseView, errorInfo)
                mView.srl.finishLoadmore(false)
                mView.srl.finishRefresh(false)
            }
        })
    }

    /**
     * Backing list shared with mAdapterTuijian.
     */
    private val mListTuijian: ArrayList<GoodInfoBean> = ArrayList()
    private fun requestTuijianList() {
        requestApiPageList(httpApi.goodList(1, 0, 1), object : IHttpResult {
            override fun initViewDataString(mContext: BaseActivity, mBaseView: BaseView, t: BaseResponse<String>) {
                super.initViewDataString(mContext, mBaseView, t)
            }

            override fun initViewDataList(mContext: BaseActivity, mBaseView: BaseView, t: BaseResponse<List<BaseDataBean>>) {
                super.initViewDataList(mContext, mBaseView, t)
            }

            override fun initViewDataPageList(mContext: BaseActivity, mBaseView: BaseView, t: BaseResponse<BasePageInfoBean<BaseDataBean>>) {
                mView.srl.finishLoadmore()
                mView.srl.finishRefresh()
                val data = t.data
                if (data != null) {
                    mListTuijian.clear()
                    mListTuijian.addAll(data.list as List<GoodInfoBean>)
                    mAdapterTuijian.notifyDataSetChanged()
                    if (mListTuijian.isEmpty()) {
                        // An empty tuijian page also hides the chakanquanbu link, along with the
                        // grid.
                        mView.chakanquanbu.visibility = View.GONE
                        mView.recycler_view_tuijian.visibility = View.GONE

                    }else{
                        mView.chakanquanbu.visibility = View.VISIBLE
                        mView.recycler_view_tuijian.visibility = View.VISIBLE
                    }
                }
            }

            override fun initViewDataEntity(mContext: BaseActivity, mBaseView: BaseView, t: BaseResponse<BaseDataBean>) {
                super.initViewDataEntity(mContext, mBaseView, t)
            }

            override fun initViewDataError(mContext: BaseActivity, mBaseView: BaseView, errorInfo: String?) {
                super.initViewDataError(mContext, mBaseView, errorInfo)
                mView.srl.finishLoadmore(false)
                mView.srl.finishRefresh(false)
            }
        })
    }

    /**
     * Kinds come back as a plain list. At most three are kept, and 更多 is added after them only
     * when at least one kind exists. Five kinds give [k0, k1, k2, 更多], two give [k0, k1, 更多], and
     * none leave the grid empty.
     */
    private fun requestKindList() {
        requestApiList(httpApi.kindList(2), object : IHttpResult {
            override fun initViewDataString(mContext: BaseActivity, mBaseView: BaseView, t: BaseResponse<String>) {
                super.initViewDataString(mContext, mBaseView, t)
            }

            override fun initViewDataList(mContext: BaseActivity, mBaseView: BaseView, t: BaseResponse<List<BaseDataBean>>) {
                mView.srl.finishLoadmore()
                mView.srl.finishRefresh()
                // A null data field leaves the grid as it was; only the refresh is closed.
                val data = t.data as List<KindInfoBean>?
                if (data != null) {
                    mList.clear()
                    if (data.size >= 3) {
                        mList.add(data[0])
                        mList.add(data[1])
                        mList.add(data[2])
                    } else {
                        mList.addAll(data)
                    }
                    if (mList.isNotEmpty()) {
                        // The added entry has no url, so the binder falls back to an icon. Its id
                        // -1 is the value both the binder and the click listener test for.
                        val more = KindInfoBean()
                        more.name = "更多"
                        more.id = "-1"
                        mList.add(more)
                    }
                    mAdapter.notifyDataSetChanged()
                }
            }

            override fun initViewDataPageList(mContext: BaseActivity, mBaseView: BaseView, t: BaseResponse<BasePageInfoBean<BaseDataBean>>) {
                super.initViewDataPageList(mContext, mBaseView, t)
            }

            override fun initViewDataEntity(mContext: BaseActivity, mBaseView: BaseView, t: BaseResponse<BaseDataBean>) {
                super.initViewDataEntity(mContext, mBaseView, t)
            }

            override fun initViewDataError(mContext: BaseActivity, mBaseView: BaseView, errorInfo: String?) {
                super.initViewDataError(mContext, mBaseView, errorInfo)
                mView.srl.finishLoadmore(false)
                mView.srl.finishRefresh(false)
            }
        })
    }

    /**
     * Backing list for the banner. After initViewTop runs it holds the padded list.
     */
    private var mListPhoto: ArrayList<KindInfoBean> = ArrayList()

    companion object {
        // type is stored in the arguments under the key "type" and read back in onCreate.
        fun newInstance(type: Int = 0): MainShopFragment {
            val fragment = MainShopFragment()
            val bundle = Bundle()
            bundle.putInt("type", type)
            fragment.arguments = bundle
            return fragment
        }

    }
}
