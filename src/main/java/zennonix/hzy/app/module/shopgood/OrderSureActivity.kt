/*
 * Shows a checkout screen for cart items grouped by shop, lets the buyer pick a shipping address
 * and add a remark per shop, then creates the order and starts payment. The items arrive as a
 * sticky OrderInfoEvent that newInstance posts before starting the activity. initOrderData copies
 * them into mList for the nested shop and goods adapters and sums the item count and price. The
 * first address returned by the address request is preselected, a RefreshAddressEvent from the
 * address picker replaces it, and submit is refused while addressId is 0. For type 0 the buyer
 * picks a payment way in ZhifuDialogFragment, the order is created, and the returned payload goes
 * to Alipay or WeChat (the WeChat result comes back as a BusEvent); for type 1 a coin exchange
 * order is created and the screen closes on success.
 */
package zennonix.hzy.app.module.shopgood

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.BaseView
import cn.beldarix.baseframe.base.IHttpResult
import cn.beldarix.baseframe.basebean.AddressListBean
import cn.beldarix.baseframe.basebean.BaseDataBean
import cn.beldarix.baseframe.basebean.BasePageInfoBean
import cn.beldarix.baseframe.basebean.BusEvent
import cn.beldarix.baseframe.bean.AddCarInfo
import cn.beldarix.baseframe.bean.CarInfoBean
import cn.beldarix.baseframe.bean.GoodInfoBean
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.EventBusUtil
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.setImageURLRound
import cn.beldarix.baseframe.util.showToast
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.baseframe.widget.headerrecycler.LinearItemDecoration

import com.google.gson.Gson
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import zennonix.hzy.app.R
import zennonix.hzy.app.base.AppBaseActivity
import zennonix.hzy.app.module.activity.AddressListActivity
import zennonix.hzy.app.module.dialog.InputContentDialogFragment
import zennonix.hzy.app.module.dialog.ZhifuDialogFragment

import com.alipay.sdk.app.PayTask

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

/**
 * 功能描述：确认订单页面
 **/

class OrderSureActivity : AppBaseActivity() {
    //默认0，1是金币换购
    var type = 0
    /**
     * Id of the chosen shipping address, where 0 means none chosen. It is set from the first
     * fetched address, reset to 0 when the fetch returns no addresses, and overwritten by
     * RefreshAddressEvent.
     */
    var addressId = 0
    /**
     * Set once in initView; initOrderData calls notifyDataSetChanged on it, so it must exist
     * before order rows are loaded.
     */
    private lateinit var mAdapter: BaseRecyclerAdapter<CarInfoBean>
    /**
     * Backing list of the shop adapter. addAll copies references, so it holds the same CarInfoBean
     * objects as list, and a remark typed into a row is what requestPayOrderGood later reads from
     * list.
     */
    private val mList = ArrayList<CarInfoBean>()
    /**
     * Filled only by the sticky OrderInfoEvent. While it is null, no rows, totals or submit
     * handler are set up, and both order requests show a toast instead.
     */
    private var list: ArrayList<CarInfoBean>? = null
    /**
     * Payment way reported by the payment dialog. dealPay treats 0 as Alipay and 1 as WeChat, and
     * the same value is sent to createGoodOrder.
     */
    var way = 0

    override fun getLayoutId(): Int {
        return R.layout.shop_good_activity_order_sure
    }

    override fun getEmptyLayout(): View {
        return findViewById<LinearLayout>(R.id.root_layout)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Read before initView because initOrderData and both row adapters pick labels and
        // currency from type; a missing extra keeps 0.
        type = intent.getIntExtra("type", type)
        initView()
    }

    override fun onStart() {
        super.onStart()
        // Drops all sticky events once the screen is visible, so a later OrderSureActivity does
        // not receive this item list again; onCreate, where list is read, always runs before
        // onStart.
        EventBusUtil.removeAllSticky()
    }

    @Subscribe(
        threadMode = ThreadMode.MAIN,
        sticky = true
    )
    /**
     * Declared sticky, so it still receives an OrderInfoEvent posted before this activity
     * subscribed; it only stores the list and redraws nothing.
     */
    fun eventInfo(event: OrderInfoEvent) {
        list = event.list
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun initView() {
        mContext.initSrlNestScroll(
            findViewById(R.id.srl),
            findViewById(R.id.nest_scroll_view), false, false
        )
        // Pull-to-refresh only re-fetches addresses; order rows come from the sticky list and are
        // not reloaded.
        findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshListener {
            requestData()
        }
        findViewById<TypeFaceTextView>(R.id.biaoti_text).text = "确认订单"
        // The picker's result comes back through the RefreshAddressEvent subscriber, not through
        // an activity result.
        findViewById<FrameLayout>(R.id.address_layout).setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                AddressListActivity.newInstance(mContext, true)
            }
        }
        mAdapter = initMainRecyclerAdapter(
            mContext,
            findViewById<RecyclerView>(R.id.recycler_view_order),
            mList
        )
        // Runs after mAdapter is created, since initOrderData notifies it; addresses are then
        // fetched by initData.
        initOrderData()
        initData()
    }

    private fun initData() {
        requestData()
    }

    override fun retry() {
        super.retry()
        requestData()
    }

    /**加载订单数据 */
    private fun initOrderData() {
        // Totals cover every goods of every shop. For example, goods priced 12.5 with goodsNum 2
        // plus goods priced 3.0 with goodsNum 1 give goodsNum 3 and price 28.0. That shows
        // "共3件商品", with an RMB-formatted total for type 0 or "28" plus 金币 for type 1.
        var goodsNum = 0
        var price = 0.0
        list?.let { dataList ->
            mList.clear()
            mList.addAll(dataList)
            mAdapter.notifyDataSetChanged()
            for (car in mList) {
                car.goodsList.forEachIndexed { _, goodInfoBean ->
                    goodsNum += goodInfoBean.goodsNum
                    // Uses the spec price, and the !! makes a GoodInfoBean without goodsSpecInfo
                    // throw here.
                    price += goodInfoBean.goodsSpecInfo!!.price * goodInfoBean.goodsNum
                }
            }
            findViewById<TypeFaceTextView>(R.id.good_sum_text).text = "共${goodsNum}件商品"
            if (type == 0) {
                findViewById<TypeFaceTextView>(R.id.total_price_text).text =
                    StringUtil.formatPriceWithRmb(price)
                findViewById<TypeFaceTextView>(R.id.confirm_text).text = "提交订单"
            } else {
                findViewById<TypeFaceTextView>(R.id.total_price_text).text =
                    StringUtil.formatPrice(price) + "金币"
                findViewById<TypeFaceTextView>(R.id.confirm_text).text = "确认兑换"
            }
            // The listener captures price as computed here, so the amount handed to the payment
            // dialog is the total at screen creation.
            findViewById<TypeFaceTextView>(R.id.confirm_text).setOnClickListener(object :
                View.OnClickListener {
                override fun onClick(v: View?) {
                    if (!mContext.isFastClick()) {
                        if (addressId == 0) {
                            mContext.showToast("请选择收货地址")
                        } else {
                            if (type == 0) {
                                // Inside the dismiss callback, type is the callback's own
                                // parameter, not the activity's purchase type. It is stored in way
                                // before the goods order request reads it.
                                ZhifuDialogFragment.newInstance(price).also { dialog ->
                                    dialog.mOnDismissListener =
                                        object : BaseDialogFragment.OnDismissListener {
                                            override fun onDismissClick(type: Int) {
                                                way = type
                                                requestPayOrderGood()
                                            }
                                        }
                                    dialog.show(
                                        supportFragmentManager,
                                        ZhifuDialogFragment::class.java.name
                                    )
                                }
                            } else {
                                // Coin exchange skips the payment dialog and creates the order
                                // directly.
                                requestPayOrderJinbi()
                            }
                        }
                    }
                }
            })
        }
    }

    private fun initViewData(data: BasePageInfoBean<AddressListBean>) {
        // Refresh and load-more are finished before the content is shown, so the spinner stops
        // whether or not an address exists.
        findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh()
        findViewById<SmartRefreshLayout>(R.id.srl).finishLoadmore()
        showContentView()
        // Only the first returned address is used. An empty list resets addressId to 0 and shows
        // the no-address tip in place of the address block.
        if (data.list.isNotEmpty()) {
            val info = data.list[0]
            findViewById<LinearLayout>(R.id.address_root_layout).visibility = View.VISIBLE
            findViewById<TypeFaceTextView>(R.id.no_address_tip_text).visibility = View.INVISIBLE
            addressId = info.id
            findViewById<TypeFaceTextView>(R.id.address_area_text).text =
                "${info.province}${info.city}${info.county}${info.area}${info.address}"
            findViewById<TypeFaceTextView>(R.id.address_name_text).text = info.linkman
            findViewById<TypeFaceTextView>(R.id.address_phone_text).text = info.mobile
            // The default-address mark shows for any non-zero isDefault.
            findViewById<TypeFaceTextView>(R.id.sign_text).visibility =
                if (info.isDefault != 0) View.VISIBLE else View.GONE
        } else {
            addressId = 0
            findViewById<LinearLayout>(R.id.address_root_layout).visibility = View.INVISIBLE
            findViewById<TypeFaceTextView>(R.id.no_address_tip_text).visibility = View.VISIBLE
        }
    }

    private fun requestData() {
        // The page arrives typed as BaseDataBean and is cast to AddressListBean before
        // initViewData renders it; a null data field renders nothing.
        requestApiPageList(httpApi.addressList(1), object : IHttpResult {
            override fun initViewDataPageList(
                mContext: BaseActivity,
                mBaseView: BaseView,
                t: BaseResponse<BasePageInfoBean<BaseDataBean>>
            ) {
                t.data?.let { data ->
                    initViewData(data as BasePageInfoBean<AddressListBean>)
                }
            }

            override fun initViewDataError(
                mContext: BaseActivity,
                mBaseView: BaseView,
                errorInfo: String?
            ) {
                super.initViewDataError(mContext, mBaseView, errorInfo)
                // Both states are finished as failed, so the refresh header stops on error as
                // well.
                findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh(false)
                findViewById<SmartRefreshLayout>(R.id.srl).finishLoadmore(false)
            }
        })
    }

    /**
     * 选择收货地址返回
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: OrderDetailActivity.RefreshAddressEvent) {
        // Fills the same views as initViewData. A null addressInfo leaves the current address and
        // addressId unchanged.
        val info = event.addressInfo
        info?.let { addressInfo ->
            findViewById<LinearLayout>(R.id.address_root_layout).visibility = View.VISIBLE
            findViewById<TypeFaceTextView>(R.id.no_address_tip_text).visibility =
                View.INVISIBLE
            addressId = addressInfo.id
            findViewById<TypeFaceTextView>(R.id.address_area_text).text =
                "${addressInfo.province}${addressInfo.city}${addressInfo.county}${addressInfo.area}${addressInfo.address}"
            findViewById<TypeFaceTextView>(R.id.address_name_text).text = addressInfo.linkman
            findViewById<TypeFaceTextView>(R.id.address_phone_text).text = addressInfo.mobile
            findViewById<TypeFaceTextView>(R.id.sign_text).visibility =
                if (addressInfo.isDefault != 0) View.VISIBLE else View.GONE
        }
    }

    /**
     * True only for coin exchange; the row adapters call it on every bind to choose coins or RMB
     * and whether the shop header shows.
     */
    fun isJinBi(): Boolean {
        return type == 1
    }

    /**
     * 初始化Adapter
     */
    private fun initMainRecyclerAdapter(
        baseActivity: BaseActivity,
        recyclerView: RecyclerView,
        list: ArrayList<CarInfoBean>
    ): BaseRecyclerAdapter<CarInfoBean> {
        // Nested scrolling is turned off so this list scrolls together with the surrounding nested
        // scroll view instead of on its own.
        recyclerView.isNestedScrollingEnabled = false
        // Declared lateinit so the anonymous adapter can pass a reference to itself into each
        // row's goods adapter.
        lateinit var adapter: BaseRecyclerAdapter<CarInfoBean>
        adapter = object : BaseRecyclerAdapter<CarInfoBean>(
            R.layout.shop_good_item_order_list,
            list
        ) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    // Here list is the parameter, which is the same mList instance backing the
                    // adapter.
                    val info = list[position]
                    holder.itemView.apply {
                        //订单商品列表
                        initMainItemRecyclerAdapter(
                            baseActivity,
                            findViewById(R.id.recycler_view_order_item),
                            info.goodsList,
                            info,
                            list,
                            adapter
                        )
                        //店铺名称
                        findViewById<TypeFaceTextView>(R.id.shop_name_text_order).text = info.name
                        // Tapping the shop name opens that shop's detail page by its id, with a
                        // fast-click guard against double launches.
                        findViewById<TypeFaceTextView>(R.id.shop_name_text_order).setOnClickListener(
                            object : View.OnClickListener {
                                override fun onClick(v: View?) {
                                    if (!mContext.isFastClick()) {
                                        ShopDetailActivity.newInstance(mContext, info.id)
                                    }
                                }
                            })
                        //店铺是否隐藏
                        if (isJinBi()) {
                            // Coin orders hide the shop header and show a spacer view in its
                            // place.
                            findViewById<FrameLayout>(R.id.shop_name_layout).visibility =
                                View.GONE
                            findViewById<View>(R.id.view_temp_order_list).visibility =
                                View.VISIBLE
                        } else {
                            findViewById<FrameLayout>(R.id.shop_name_layout).visibility =
                                View.VISIBLE
                            findViewById<View>(R.id.view_temp_order_list).visibility =
                                View.GONE
                        }
                        //状态是否显示
                        findViewById<TypeFaceTextView>(R.id.order_status_text_order).visibility =
                            View.GONE
                        //总价布局
                        findViewById<LinearLayout>(R.id.total_price_layout).visibility =
                            if (info.goodsList.size > 1) View.VISIBLE else View.GONE
                        //总价标签
                        findViewById<TypeFaceTextView>(R.id.total_price_text_tip).text = "总价:"
                        //订单总价展示
                        var totalPrice = 0.0
                        // Per-shop subtotal. For example, goods at 8.0 with goodsNum 3 and at 5.5
                        // with goodsNum 2 give 35.0; the total row itself is only visible when the
                        // shop has more than one goods.
                        info.goodsList.forEachIndexed { _, goodInfoBean ->
                            totalPrice += goodInfoBean.goodsSpecInfo!!.price * goodInfoBean.goodsNum
                        }
                        if (isJinBi()) {
                            findViewById<TypeFaceTextView>(R.id.total_price_text_order).text =
                                StringUtil.formatPrice(totalPrice) + "金币"
                        } else {
                            findViewById<TypeFaceTextView>(R.id.total_price_text_order).text =
                                StringUtil.formatPriceWithRmb(totalPrice)
                        }
                        //隐藏订单操作布局
                        findViewById<LinearLayout>(R.id.order_action_layout).visibility =
                            View.GONE
                        //订单备注显示
                        findViewById<TypeFaceTextView>(R.id.dingdanbeizhu).visibility =
                            View.VISIBLE
                        // Shows the remark stored on the CarInfoBean, so an edited remark survives
                        // a rebind; a null remark shows as empty.
                        findViewById<TypeFaceTextView>(R.id.dingdanbeizhu).text =
                            info.buyerRemark ?: ""
                        findViewById<TypeFaceTextView>(R.id.dingdanbeizhu).setOnClickListener(
                            object : View.OnClickListener {
                                override fun onClick(v: View?) {
                                    val view: View = findViewById(R.id.dingdanbeizhu)
                                    // Edits the remark in a dialog. Confirming writes both this
                                    // TextView and info.buyerRemark, and the order requests later
                                    // send that remark.
                                    openInputContentDialog(view as TextView, info)
                                }
                            })
                    }
                }
            }
        }
        val manager = LinearLayoutManager(baseActivity)
        manager.orientation = RecyclerView.VERTICAL
        val itemDecoration = LinearItemDecoration.Builder(mContext)
            .setSpan(R.dimen.dp_05)
            .setLeftPadding(R.dimen.dp_8)
            .setRightPadding(R.dimen.dp_8)
            .setShowLastLine(false)
            .setColorResource(R.color.gray_e1)
            .build()
        // Adds thin gray dividers between shops, with none after the last; it is added per call,
        // and initView calls this once.
        recyclerView.addItemDecoration(itemDecoration)
        val itemAnimator = recyclerView.itemAnimator
        // A zero change duration lets notifyDataSetChanged redraw rows without the change
        // cross-fade.
        itemAnimator.changeDuration = 0
        recyclerView.layoutManager = manager
        recyclerView.adapter = adapter
        return adapter
    }

    /**
     * The TextView's hint and current text become the dialog's hint and starting content; input is
     * capped at 500 characters unless a caller passes another length.
     */
    private fun openInputContentDialog(
        textView: TextView,
        info: CarInfoBean,
        maxLength: Int = 500,
        isInputNumber: Boolean = false,
        isInputFloat: Boolean = false
    ) {
        if (!mContext.isFastClick()) {
            InputContentDialogFragment.newInstance(
                textView.hint.toString(),
                textView.text.toString(),
                maxLength,
                isInputNumber,
                isInputFloat
            ).also { fragment ->
                fragment.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
                    // Only the confirm callback is overridden, so closing the dialog another way
                    // leaves both the text and the remark as they were.
                    override fun onConfirmClick(content: String) {
                        textView.text = content
                        info.buyerRemark = content
                    }
                }
                fragment.show(
                    supportFragmentManager,
                    InputContentDialogFragment::class.java.name
                )
            }
        }
    }

    /**
     * 初始化子列表Adapter
     */
    fun initMainItemRecyclerAdapter(
        baseActivity: BaseActivity,
        recyclerView: RecyclerView,
        list: ArrayList<GoodInfoBean>,
        outInfo: CarInfoBean?,
        outList: ArrayList<CarInfoBean>?,
        outAdapter: BaseRecyclerAdapter<CarInfoBean>?
    ): BaseRecyclerAdapter<GoodInfoBean> {
        recyclerView.isNestedScrollingEnabled = false
        // The 6dp corner radius is converted to pixels once and reused for every goods image.
        val radius = StringUtil.dp2px(6F)
        val mAdapter = object : BaseRecyclerAdapter<GoodInfoBean>(
            R.layout.shop_good_item_order_item, list
        ) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val info = list[position]
                    holder.itemView.apply {
                        // Puts a divider under every goods except the last. With 3 goods,
                        // positions 0 and 1 show it and position 2 hides it; a single goods never
                        // shows it.
                        findViewById<View>(R.id.view_tip_order_item).visibility = if (list.size > 1) {
                            if (position == list.size - 1) View.GONE else View.VISIBLE
                        } else View.GONE
                        //图片
                        val photoList = StringUtil.getPhotoRealList(info.photo)
                        // Shows the first photo parsed from info.photo, or the placeholder
                        // drawable when none is found.
                        if (photoList.isNotEmpty()) {
                            findViewById<ImageView>(R.id.content_img_order_item).setImageURLRound(
                                photoList[0], radius
                            )
                        } else {
                            findViewById<ImageView>(R.id.content_img_order_item).setImageURLRound(
                                R.drawable.default_placeholder,
                                radius
                            )
                        }
                        //文字内容
                        findViewById<TypeFaceTextView>(R.id.title_text_order_item).text =
                            info.name
                        findViewById<TypeFaceTextView>(R.id.select_text_order_item).text =
                            "已选:${info.goodsSpecInfo!!.name ?: ""}"
                        findViewById<TypeFaceTextView>(R.id.select_num_text_order_item).text =
                            "X${info.goodsNum}"
                        // Shows the unit price, not the line total, in coins or RMB depending on
                        // the purchase type.
                        if (isJinBi()) {
                            findViewById<TypeFaceTextView>(R.id.price_text_order_item).text =
                                StringUtil.formatPrice(info.goodsSpecInfo!!.price) + "金币"
                        } else {
                            findViewById<TypeFaceTextView>(R.id.price_text_order_item).text =
                                StringUtil.formatPriceWithRmb(
                                    info.goodsSpecInfo!!.price
                                )
                        }
                    }
                }
            }
        }
        val manager = LinearLayoutManager(baseActivity)
        manager.orientation = RecyclerView.VERTICAL
        val itemAnimator = recyclerView.itemAnimator
        itemAnimator.changeDuration = 0
        recyclerView.layoutManager = manager
        recyclerView.adapter = mAdapter
        return mAdapter
    }

    /**生成商品订单*/
    fun requestPayOrderGood() {
        // Loading is switched on before the null check on list.
        setLoading(true)
        list?.let { dataList ->
            val listOrder = ArrayList<AddCarInfo>()
            // Each shop becomes one AddCarInfo holding shopId, the shop's remark and one nested
            // item per goods with goods id, spec id and quantity. The whole list is sent as Gson
            // JSON together with addressId and way.
            for (car in dataList) {
                val bean = AddCarInfo()
                bean.shopId = car.id
                bean.buyerRemark = car.buyerRemark
                car.goodsList.forEachIndexed { _, goodInfoBean ->
                    val itemOrder = AddCarInfo()
                    itemOrder.goodsId = goodInfoBean.goodsSpecInfo!!.goodsId
                    itemOrder.goodsSpecId = goodInfoBean.goodsSpecInfo!!.id
                    itemOrder.orderNum = goodInfoBean.goodsNum
                    bean.items.add(itemOrder)
                }
                listOrder.add(bean)
            }
            val itemOrderJson = Gson().toJson(listOrder)
            LogUtil.show("itemOrderJson:" + itemOrderJson, "json")
            requestApiString(
                httpApi.createGoodOrder(
                    itemOrderJson, addressId, way
                ),
                object :
                    IHttpResult {
                    override fun initViewDataString(
                        mContext: BaseActivity,
                        mBaseView: BaseView,
                        t: BaseResponse<String>
                    ) {
                        setLoading(false)
                        // OrderPaySuccessEvent is posted as soon as the order is created, before
                        // any payment has finished.
                        EventBusUtil.post(OrderPaySuccessEvent())
                        // Empty data is treated as nothing left to pay and closes the screen as
                        // paid; otherwise data is the payment payload for dealPay.
                        if (t.data.isNullOrEmpty()) {
                            paySuccess()
                        } else {
                            dealPay(t.data)
                        }
                    }

                    override fun initViewDataError(
                        mContext: BaseActivity,
                        mBaseView: BaseView,
                        errorInfo: String?
                    ) {
                        // Errors are left entirely to the default handling in IHttpResult.
                        super.initViewDataError(mContext, mBaseView, errorInfo)
                    }
                })
        } ?: mContext.showToast("没有需要支付的订单数据")
    }

    /**金币兑换生成订单*/
    fun requestPayOrderJinbi() {
        setLoading(true)
        list?.let { dataList ->
            val bean = dataList[0]
            val itemList = ArrayList<AddCarInfo>()
            bean.goodsList.forEachIndexed { _, goodInfoBean ->
                val itemOrder = AddCarInfo()
                itemOrder.goodsId = goodInfoBean.goodsSpecInfo!!.goodsId
                itemOrder.goodsSpecId = goodInfoBean.goodsSpecInfo!!.id
                itemOrder.orderNum = goodInfoBean.goodsNum
                itemList.add(itemOrder)
            }
            val itemOrderJson = Gson().toJson(itemList)
            LogUtil.show("itemOrderJson:" + itemOrderJson, "json")
            requestApiString(
                httpApi.createJinbiOrder(
                    itemOrderJson,
                    addressId,
                    1,
                    bean.buyerRemark ?: ""
                ),
                object :
                    IHttpResult {
                    override fun initViewDataString(
                        mContext: BaseActivity,
                        mBaseView: BaseView,
                        t: BaseResponse<String>
                    ) {
                        setLoading(false)
                        // Success closes the screen with a 兑换成功 toast. No payment step follows,
                        // and no OrderPaySuccessEvent is posted.
                        paySuccess("兑换成功")
                    }

                    override fun initViewDataError(
                        mContext: BaseActivity,
                        mBaseView: BaseView,
                        errorInfo: String?
                    ) {
                        super.initViewDataError(mContext, mBaseView, errorInfo)
                    }
                })
        } ?: mContext.showToast("没有需要兑换的订单数据")
    }

    private fun dealPay(data: String?) {
        // An empty payload here only shows the failure toast; the order itself was already
        // created.
        if (data.isNullOrEmpty()) {
            mContext.showToast("支付失败")
        } else {
            when (way) {
                0 -> {
                    // Alipay path: payV2 runs on a new thread because it waits for the payment to
                    // finish. Only a resultStatus of "9000" counts as success, and the outcome is
                    // shown back on the UI thread.
                    if (AppUtil.checkAliPayInstalled(mContext)) {
                        val runnable = Runnable {
                            // 构造PayTask 对象
                            val alipay = PayTask(mContext as Activity)
                            val isSuccess = alipay.payV2(
                                data, true
                            )["resultStatus"] == "9000"
                            mContext.runOnUiThread {
                                if (isSuccess) {
                                    paySuccess()
                                } else {
                                    mContext.showToast("支付失败")
                                }
                            }
                        }
                        Thread(runnable).start()
                    } else {
                        mContext.showToast("需要安装支付宝应用")
                    }
                }
                1 -> {
                    // WeChat path: data must be JSON with partnerid, prepayid, noncestr,
                    // timestamp, package and sign. A missing key makes getString throw inside the
                    // worker thread.
                    val api = WXAPIFactory.createWXAPI(
                        mContext.applicationContext, WX_APP_ID
                        , true
                    )
                    if (api.isWXAppInstalled) {
                        val runnable = Runnable {
                            api.registerApp(WX_APP_ID)
                            val req = PayReq()
                            val json = JSONObject(data)
                            req.appId = WX_APP_ID
                            req.partnerId = json.getString("partnerid")
                            req.prepayId = json.getString("prepayid")
                            req.nonceStr = json.getString("noncestr")
                            req.timeStamp = json.getString("timestamp")
                            req.packageValue = json.getString("package")
                            req.sign = json.getString("sign")
                            // extData carries this activity's hash code, so eventPay can ignore
                            // results that belong to another screen.
                            req.extData = "${mContext.hashCode()}"
                            LogUtil.show(
                                "==req.extData:" + req.extData,
                                "BusEvent"
                            )
                            // sendReq only starts the payment; the outcome arrives later as a
                            // BusEvent handled in eventPay.
                            api.sendReq(req)
                        }
                        Thread(runnable).start()
                    } else {
                        mContext.showToast("需要安装微信应用")
                    }
                }
            }
        }
    }

    // 支付成功
    private fun paySuccess(tipText: String = "支付成功") {
        // Shows the toast and then closes checkout, whatever the caller was.
        mContext.showToast(tipText)
        finish()
    }

    /**
     * 微信支付回调
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventPay(eventBus: BusEvent) {
        LogUtil.show(
            "==eventBus.extData:" + eventBus.extData,
            "BusEvent"
        )
        // Results are ignored unless extData matches the hash code set in dealPay and the event
        // type is 1.
        if (eventBus.extData == "${mContext.hashCode()}") {
            if (eventBus.type == 1) {
                if (eventBus.errCode == 0) {
                    // 支付成功
                    paySuccess()
                } else if (eventBus.errCode == -2) {
                    //取消支付
                    mContext.showToast("取消支付")
                } else {
                    //支付失败
                    mContext.showToast("支付失败")
                }
            }
        }
    }

    class OrderInfoEvent {
        /**
         * Sticky event carrier from newInstance to the sticky eventInfo subscriber; it holds the
         * items being checked out.
         */
        var list: ArrayList<CarInfoBean>? = null
    }

    /**
     * 下单成功后发送的事件
     */
    class OrderPaySuccessEvent

    companion object {
        private const val WX_APP_ID = "YOUR_WX_APP_ID"

        fun newInstance(
            mContext: BaseActivity,
            type: Int,
            list: ArrayList<CarInfoBean>?
        ) {
            // The event is posted and the screen started only when isNoLoginToLogin returns true.
            if (mContext.isNoLoginToLogin()) {
                if (list != null) {
                    // Posted sticky before startActivity so the new activity's sticky subscriber
                    // still gets it; a null list posts nothing, and the screen opens without order
                    // rows.
                    OrderInfoEvent().also {
                        it.list = list
                        EventBusUtil.postSticky(it)
                    }
                }
                val intent = Intent(mContext, OrderSureActivity::class.java)
                intent.putExtra("type", type)
                mContext.startActivity(intent)
            }
        }
    }
}
