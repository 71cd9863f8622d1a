/*
 * Shows one order fetched by id and runs the actions on it: cancel, delete, confirm receipt, mark
 * shipped and pay. requestData loads the order through httpApi.orderInfo, and initViewData fills
 * the status, logistics, address, remark and order-number views and puts the order into mList as
 * its only item for the outer adapter; that order's goods are shown by an inner list built in
 * initMainItemRecyclerAdapter. Each order action sends its request, posts an
 * AdapterRefreshOrderEvent tagged with eventType and an action code, and then finishes the screen.
 * Payment runs through payOrderDialog, requestPayOrder and dealPay, and WeChat results return
 * through eventPay. paySuccess depends on orderInfo, which requestPayOrder sets first.
 */
package zennonix.hzy.app.module.shopgood

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.BaseView
import cn.beldarix.baseframe.base.IHttpResult
import cn.beldarix.baseframe.basebean.AdapterRefreshOrderEvent
import cn.beldarix.baseframe.basebean.AddressListBean
import cn.beldarix.baseframe.basebean.BaseDataBean
import cn.beldarix.baseframe.basebean.BusEvent
import cn.beldarix.baseframe.bean.GoodInfoBean
import cn.beldarix.baseframe.bean.OrderInfoBean
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.EventBusUtil
import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.showToast
import cn.beldarix.baseframe.util.toYearMonthDayQianbao
import cn.beldarix.baseframe.widget.headerrecycler.LinearItemDecoration

import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import zennonix.hzy.app.R
import zennonix.hzy.app.base.AppBaseActivity
import zennonix.hzy.app.module.dialog.AppTipDialogFragment
import zennonix.hzy.app.module.dialog.InputContentDialogFragment
import zennonix.hzy.app.module.dialog.ZhifuDialogFragment
import zennonix.hzy.app.util.OrderUtil

import kotlinx.android.synthetic.main.shop_good_activity_order_detail.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

import kotlin.jvm.internal.Ref

class OrderDetailActivity : AppBaseActivity() {
    companion object {
        /**
         * Builds the launch Intent with all four extras and starts the screen only when
         * isNoLoginToLogin returns true. eventType is stored and later sent back in every
         * AdapterRefreshOrderEvent, so the list screen that opened this one can match the events.
         * isOrderGuanli defaults to 0, which selects the buyer layout in initView.
         */
        fun newInstance(mContext: BaseActivity, orderId: String, type: Int, eventType: String, isOrderGuanli: Int = 0) {
            if (mContext.isNoLoginToLogin()) {
                mContext.startActivity(Intent(mContext, OrderDetailActivity::class.java)
                        .putExtra("orderId", orderId)
                        .putExtra("isOrderGuanli", isOrderGuanli)
                        .putExtra("eventType", eventType)
                        .putExtra("type", type)
                )
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.shop_good_activity_order_detail
    }

    /**
     * Set once in onCreate from the Intent and used for every order request on this screen.
     */
    private var orderId = ""
    private var eventType: String = ""
    private var type = 0
    /**
     * Payment channel chosen in the pay dialog. dealPay treats 0 as Alipay and 1 as WeChat;
     * payOrder also sends it to the server.
     */
    private var way = 0

    /**
     * Holds the single loaded order; initViewData clears it and adds the new order, so the list
     * never shows more than one entry.
     */
    private val mList = arrayListOf<OrderInfoBean>()
    private lateinit var mAdapter: BaseRecyclerAdapter<OrderInfoBean>

    /**
     * Action codes used by cancelOrder to choose both the prompt text and the request. The four
     * values are 0 to 3 and must stay distinct, because cancelOrder compares them in order.
     */
    internal var cancelOrderType = 0
    internal val deleteOrderType = 1
    internal val completeOrderType = 2
    internal val fahuoOrderType = 3
    /**
     * A non-zero value selects the layout that shows the courier block instead of the status
     * block, in both initView and initViewData.
     */
    internal var isOrderGuanli = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The extras are read before initView, because initView and the first request depend on
        // them.
        orderId = intent.getStringExtra("orderId")
        eventType = intent.getStringExtra("eventType")
        isOrderGuanli = intent.getIntExtra("isOrderGuanli", isOrderGuanli)
        type = intent.getIntExtra("type", type)
        initView()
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

    /**
     * Returns the refresh layout as the view the base class uses for its empty layout.
     */
    override fun getEmptyLayout(): View {
        return srl
    }


    override fun initView() {
        // Both branches set the same title. They differ only in which block is visible before data
        // arrives: the courier block for a non-zero isOrderGuanli, the order status block
        // otherwise.
        if (isOrderGuanli != 0) {
            biaoti_text.text = "订单详情"
            order_tip_layout_top.visibility = View.GONE
            kuaidi_info_layout.visibility = View.VISIBLE
            order_info_layout.visibility = View.GONE
        } else {
            biaoti_text.text = "订单详情"
            order_tip_layout_top.visibility = View.GONE
            kuaidi_info_layout.visibility = View.GONE

            order_info_layout.visibility = View.VISIBLE
        }


        // The adapter must exist before initData starts the request, because initViewData calls
        // notifyDataSetChanged on it.
        mAdapter = initMainRecyclerAdapter(mContext, recycler_view_order, mList)


        // Pull-to-refresh reloads without the full loading view. initData shows that view only on
        // the first load.
        srl.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                requestData()
            }
        })
        initData()
    }

    private fun initData() {
        showLoading()
        requestData()
    }

    /**
     * A retry from the base error view refetches the same orderId.
     */
    override fun retry() {
        super.retry()
        requestData()
    }

    /**
     * Maps 0 to 3 to a label. Any other value falls back to the first label, for example 7 gives
     * "支付宝".
     */
    private fun getPaymentType(paymentType: Int): String {
        var str = "支付宝"
        when (paymentType) {
            0 -> str = "支付宝"
            1 -> str = "微信"
            2 -> str = "余额"
            3 -> str = "金币"
        }
        return str
    }

    /**
     * Each successful load ends both refresh states and switches from the loading view to the
     * content view before filling the fields.
     */
    private fun initViewData(info: OrderInfoBean) {
        srl.finishRefresh()
        srl.finishLoadmore()
        showContentView()

        if (isOrderGuanli != 0) {
            //物流信息
            if (!info.logisticsName.isNullOrEmpty() && !info.logisticsNo.isNullOrEmpty()) {
                kuaidi_info_layout.visibility = View.VISIBLE
                order_info_layout_view_tip.visibility = View.VISIBLE
                wuliu_name_no_text.text = "${info.logisticsName}：${info.logisticsNo}"
                kuaidi_info_layout.setOnClickListener {
                    if (!mContext.isFastClick()) {
                        // isFastClick guards against repeated taps copying the number several
                        // times.
                        StringUtil.copy(mContext, info.logisticsNo, "快递单号已复制")
                    }
                }
            } else {
                kuaidi_info_layout.visibility = View.GONE
                order_info_layout_view_tip.visibility = View.GONE
            }
        } else {
            //订单状态
            order_status_text_bot.text = OrderUtil.getStatusTipText(info.status, info.paymentStatus)
            //物流信息
            if (!info.logisticsName.isNullOrEmpty() && !info.logisticsNo.isNullOrEmpty()) {
                order_status_tip_text_bot.visibility = View.VISIBLE
                order_status_tip_text_bot.text = "${info.logisticsName}：${info.logisticsNo}"
                order_info_layout.setOnClickListener {
                    if (!mContext.isFastClick()) {
                        StringUtil.copy(mContext, info.logisticsNo, "快递单号已复制")
                    }
                }
            } else {
                order_status_tip_text_bot.visibility = View.GONE
            }
        }

        // The edit control stays hidden because the address is shown read-only here.
        address_bianji.visibility = View.GONE

        //收货地址
        address_area_text.text = info.orderReceiverAddressInfo.province + info.orderReceiverAddressInfo.city + info.orderReceiverAddressInfo.county + info.orderReceiverAddressInfo.area +
                info.orderReceiverAddressInfo.address
        // These views are also rewritten by requestUpdateOrderAddress when a RefreshAddressEvent
        // arrives.
        address_name_text.text = info.orderReceiverAddressInfo.linkman
        address_phone_text.text = info.orderReceiverAddressInfo.mobile

        address_root_layout.visibility = View.VISIBLE
        no_address_tip_text.visibility = View.INVISIBLE

        mList.clear()
        // The adapter renders this same OrderInfoBean instance, so later status changes on info
        // appear after notifyDataSetChanged.
        mList.add(info)

        mAdapter.notifyDataSetChanged()


        //备注

        beizhu_layout.visibility = if (info.buyerRemark.isNullOrEmpty()) View.GONE else View.VISIBLE
        // Using an empty string keeps a null remark from showing as text, even though the layout
        // is already hidden in that case.
        beizhu_text_detail.text = info.buyerRemark ?: ""

        //支付方式
        jiaoyifangshi_detail.text = "交易方式：" + OrderUtil.getPaymentType(info.paymentType, info.paymentStatus)
        //订单编号
        order_no_detail.text = "订单编号：" + info.id
        // Tapping the order number copies info.id, guarded by the fast-click check.
        order_no_detail.setOnClickListener {
            if (!mContext.isFastClick()) {
                StringUtil.copy(mContext, info.id, "订单编号已复制")
            }
        }
        xiadanshijian_order_detail.text = "创建时间：" + toYearMonthDayQianbao(info.createTime)

    }

    private fun requestData() {
        // The response is read as a single OrderInfoBean. An error ends both refresh states with
        // failure and leaves the base class to show its error handling.
        requestApiEntity(httpApi.orderInfo(orderId), object : IHttpResult {
            override fun initViewDataError(mContext: BaseActivity, mBaseView: BaseView, errorInfo: String?) {
                super.initViewDataError(mContext, mBaseView, errorInfo)
                // Passing false marks the refresh as failed, so the header does not show success.
                srl.finishRefresh(false)
                srl.finishLoadmore(false)
            }

            override fun initViewDataEntity(mContext: BaseActivity, mBaseView: BaseView, t: BaseResponse<BaseDataBean>) {
                // A null body leaves the view as it was and ends the loading and refresh states.
                val data = t.data as OrderInfoBean?
                if (data != null)
                    initViewData(data)
                else {
                    showContentView()
                    srl.finishRefresh(false)
                    srl.finishLoadmore(false)
                }
            }
        })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: RefreshAddressEvent) {
        val addressInfo = event.addressInfo
        if (addressInfo != null) {
            val addressId: Int = addressInfo.id
            requestUpdateOrderAddress(addressId, addressInfo)
        }
    }

    /**
     * Event carrying an address chosen elsewhere. Only addressInfo is read by eventInfo.
     */
    class RefreshAddressEvent {
        var addressInfo: AddressListBean? = null
    }

    /**
     * Rewrites the address views locally from the chosen address, using the same concatenation
     * order as initViewData: province, city, county, area, then detail.
     */
    private fun requestUpdateOrderAddress(addressId: Int, info: AddressListBean) {
        address_root_layout.visibility = View.VISIBLE
        no_address_tip_text.visibility = View.INVISIBLE
        address_area_text.text = info.province + info.city + info.county + info.area + info.address
        address_name_text.text = info.linkman
        address_phone_text.text = info.mobile
    }


    private fun initMainRecyclerAdapter(baseActivity: BaseActivity, recyclerView: RecyclerView, list: ArrayList<OrderInfoBean>): BaseRecyclerAdapter<OrderInfoBean> {
        recyclerView.isNestedScrollingEnabled = false

        // lets the item adapter reach this adapter once it exists
        val mAdapterRef = Ref.ObjectRef<BaseRecyclerAdapter<OrderInfoBean>>()
        // The list is passed twice because the adapter receives both a data argument and a list
        // argument; both point to mList, so clearing or adding to mList is what the adapter sees.
        val adapter = MainRecyclerAdapter(this, list, baseActivity, mAdapterRef, R.layout.shop_good_item_order_list, list)
        // Set right after construction, so the reference is filled before any item binds.
        mAdapterRef.element = adapter
        val lm = LinearLayoutManager(baseActivity)
        lm.orientation = LinearLayoutManager.VERTICAL
        val linearItemDecoration = LinearItemDecoration.Builder(mContext)
                .setSpan(R.dimen.dp_05)
                .setLeftPadding(R.dimen.dp_8)
                .setRightPadding(R.dimen.dp_8)
                .setShowLastLine(false)//是否显示尾部的线
                .setColorResource(R.color.gray_e1)
                .build()
        recyclerView.addItemDecoration(linearItemDecoration)
        // A zero change duration makes notifyDataSetChanged redraw items without the cross-fade
        // change animation.
        recyclerView.itemAnimator.changeDuration = 0
        recyclerView.layoutManager = lm
        recyclerView.adapter = adapter

        return adapter

    }

    /**
     * Builds the inner goods list for one order. outInfo is the parent order and goes to the item
     * adapter; outList and outAdapter are accepted but not used in this body.
     */
    internal fun initMainItemRecyclerAdapter(baseActivity: BaseActivity, recyclerView: RecyclerView, list: ArrayList<GoodInfoBean>, outInfo: OrderInfoBean, outList: ArrayList<OrderInfoBean>, outAdapter: BaseRecyclerAdapter<OrderInfoBean>): BaseRecyclerAdapter<GoodInfoBean> {
        recyclerView.isNestedScrollingEnabled = false

        // A 6dp corner radius converted to pixels for the item adapter.
        val radius = StringUtil.dp2px(6f)

        val adapter = MainItemRecyclerAdapter(list, radius, outInfo, R.layout.shop_good_item_order_item, list)
        adapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {

            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                if (!mContext.isFastClick()) {
                    // Reads from the same list the adapter shows, so position lines up with the
                    // tapped row.
                    val info = list[position]
                    // The adapter's hashCode is passed as a string tag, which gives each inner
                    // list its own identifier for the opened detail screen.
                    GoodDetailActivity.newInstance(mContext, info.type, info.goodsId, "商品详情", adapter.hashCode().toString(), info)
                }
            }
        })
        val lm = LinearLayoutManager(baseActivity)
        lm.orientation = LinearLayoutManager.VERTICAL
        recyclerView.itemAnimator.changeDuration = 0
        recyclerView.layoutManager = lm
        recyclerView.adapter = adapter

        return adapter

    }

    /**
     * Picks the prompt from entryType and runs the matching request only after the user confirms.
     * An entryType outside 0 to 3 still shows the cancel prompt, but confirming does nothing.
     */
    internal fun cancelOrder(info: OrderInfoBean, entryType: Int) {

        var str = "确定取消订单吗？"
        if (entryType == cancelOrderType) {
            str = "确定取消订单吗？"
        } else if (entryType == deleteOrderType) {
            str = "确定删除订单吗？"
        } else if (entryType == completeOrderType) {
            str = "确定已收货吗？"
        } else if (entryType == fahuoOrderType) {
            // The ship prompt shows the logistics name and number from the bean, because
            // requestFahuoOrder sends exactly those values.
            str = "确定已发货吗？\n${info.logisticsName}:${info.logisticsNo}"
        }

        val dialog = AppTipDialogFragment.newInstance(str)
        dialog.setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
            override fun onConfirmClick() {
                if (entryType == cancelOrderType) {
                    requestCancelOrder(info)
                } else if (entryType == deleteOrderType) {
                    requestDeleteOrder(info)
                } else if (entryType == completeOrderType) {
                    requestCompleteOrder(info)
                } else if (entryType == fahuoOrderType) {
                    requestFahuoOrder(info)
                }
            }
        })
        dialog.show(supportFragmentManager, AppTipDialogFragment::class.java.name)
    }


    /**
     * setLoading(true) blocks the screen until the reply; setLoading(false) is called only on
     * success.
     */
    private fun requestCancelOrder(info: OrderInfoBean) {
        setLoading(true)
        requestApiString(httpApi.cancelOrder(info.id), object : IHttpResult {
            override fun initViewDataString(mContext: BaseActivity, mBaseView: BaseView, t: BaseResponse<String>) {
                setLoading(false)
                // An order with status 1, presumably paid, also gets paymentStatus 3 when
                // cancelled; every cancelled order gets status 10. For example, status 1 becomes
                // status 10 with paymentStatus 3.
                if (info.status == 1) {
                    info.paymentStatus = 3
                }
                info.status = 10

                mAdapter.notifyDataSetChanged()

                // Action codes posted to the list screen are: delete 1, cancel 2, complete 3, pay
                // 4, ship 5.
                EventBusUtil.post(AdapterRefreshOrderEvent(eventType, 2, info.id))

                mContext.showToast("已取消")
                finish()
            }
        })
    }

    private fun requestFahuoOrder(info: OrderInfoBean) {
        setLoading(true)
        // The logistics values sent are the ones already stored on the bean; nothing is entered on
        // this screen.
        requestApiString(httpApi.orderFahuo(info.id, info.logisticsName, info.logisticsNo), object : IHttpResult {
            override fun initViewDataString(mContext: BaseActivity, mBaseView: BaseView, t: BaseResponse<String>) {
                setLoading(false)
                // Marks the order as shipped locally before refreshing and closing.
                info.status = 2

                mAdapter.notifyDataSetChanged()

                EventBusUtil.post(AdapterRefreshOrderEvent(eventType, 5, info.id))

                mContext.showToast("已发货")
                finish()
            }
        })
    }

    private fun requestCompleteOrder(info: OrderInfoBean) {
        setLoading(true)
        requestApiString(httpApi.orderWancheng(info.id), object : IHttpResult {
            override fun initViewDataString(mContext: BaseActivity, mBaseView: BaseView, t: BaseResponse<String>) {
                setLoading(false)
                // Marks the order as received locally before refreshing and closing.
                info.status = 3
                mAdapter.notifyDataSetChanged()
                EventBusUtil.post(AdapterRefreshOrderEvent(eventType, 3, info.id))
                mContext.showToast("已确认收货")
                finish()
            }
        })
    }

    private fun requestDeleteOrder(info: OrderInfoBean) {
        setLoading(true)
        requestApiString(httpApi.deleteOrder(info.id), object : IHttpResult {
            override fun initViewDataString(mContext: BaseActivity, mBaseView: BaseView, t: BaseResponse<String>) {
                setLoading(false)

                // No local status change is made because the screen closes at once; the list
                // screen removes the order using code 1 and info.id.
                EventBusUtil.post(AdapterRefreshOrderEvent(eventType, 1, info.id))


                mContext.showToast("已删除")
                finish()

            }
        })
    }

    internal fun payOrderDialog(info: OrderInfoBean) {
        // The dialog shows the amount to pay. The channel it returns in onDismissClick becomes way
        // before the pay request is sent.
        val dialog = ZhifuDialogFragment.newInstance(info.actualPaymentSum)
        dialog.setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
            override fun onDismissClick(type: Int) {
                way = type
                requestPayOrder(info)
            }
        })
        dialog.show(supportFragmentManager, ZhifuDialogFragment::class.java.name)
    }

    private fun requestPayOrder(info: OrderInfoBean) {
        // Stored so that paySuccess, which may run later from eventPay, knows which order to
        // update.
        orderInfo = info
        setLoading(true)
        requestApiString(httpApi.payOrder(info.id, way), object : IHttpResult {
            override fun initViewDataString(mContext: BaseActivity, mBaseView: BaseView, t: BaseResponse<String>) {
                setLoading(false)
                val data = t.data

                // An empty payload means no third-party step is needed, so the order counts as
                // paid at once. Otherwise the payload goes to the SDK for the chosen channel.
                if (data.isNullOrEmpty()) {
                    paySuccess()
                } else {
                    dealPay(data)
                }
            }
        })
    }

    /**
     * Null until requestPayOrder runs. paySuccess does nothing beyond its toast while it is null.
     */
    private var orderInfo: OrderInfoBean? = null
    private fun dealPay(data: String) {
        if (data.isNullOrEmpty()) {
            mContext.showToast("支付失败")
        } else {
            var data1 = data
            // Alipay runs on its own thread through AliPayRunnable, given this activity and the
            // payload.
            if (way == 0) {
                if (AppUtil.checkAliPayInstalled(mContext)) {
                    val alipayRunnable = AliPayRunnable(this@OrderDetailActivity, data1)
                    val alipayThread = Thread(alipayRunnable)
                    alipayThread.start()
                } else {
                    mContext.showToast("需要安装支付宝应用")
                }
            } else if (way == 1) {
                // The WeChat request is built and sent on a background thread. Its result arrives
                // later as a BusEvent handled by eventPay.
                val api = WXAPIFactory.createWXAPI(mContext.applicationContext, "YOUR_WECHAT_APP_ID", true)
                if (api.isWXAppInstalled) {
                    val wxPayRunnable = object : Runnable {

                        override fun run() {

                            api.registerApp("YOUR_WECHAT_APP_ID")

                            val req = PayReq()
                            // The payload must be a JSON object with the keys partnerid, prepayid,
                            // noncestr, timestamp, package and sign. A missing key makes getString
                            // throw JSONException inside this thread.
                            val json = JSONObject(data1)

                            req.appId = "YOUR_WECHAT_APP_ID"

                            req.partnerId = json.getString("partnerid")
                            req.prepayId = json.getString("prepayid")
                            req.nonceStr = json.getString("noncestr")
                            req.timeStamp = json.getString("timestamp")
                            req.packageValue = json.getString("package")
                            req.sign = json.getString("sign")
                            // The hash of mContext is sent as extData so that eventPay can match
                            // the reply to this screen.
                            req.extData = "" + mContext.hashCode()
                            LogUtil.show("==req.extData:" + req.extData, "BusEvent")
                            api.sendReq(req)
                        }
                    }
                    val wxPayThread = Thread(wxPayRunnable)
                    wxPayThread.start()

                } else {
                    mContext.showToast("需要安装微信应用")
                }
            }
        }
    }

    /**
     * Sets the paid order to status 1, refreshes the list and posts action code 4 with the order
     * id, then closes the screen.
     */
    internal fun paySuccess(tipText: String = "支付成功") {
        mContext.showToast(tipText)
        if (orderInfo == null)
            return
        orderInfo?.status = 1

        mAdapter.notifyDataSetChanged()

        EventBusUtil.post(AdapterRefreshOrderEvent(eventType, 4, orderInfo?.id))
        finish()
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventPay(eventBus: BusEvent) {
        LogUtil.show("==eventBus.extData:" + eventBus.extData, "BusEvent")
        // extData carries this screen's hash, so only the pay result started here is handled
        if (eventBus.extData == "" + mContext.hashCode() && eventBus.type == 1) {
            when (eventBus.errCode) {
                0 -> paySuccess()
                -2 -> mContext.showToast("取消支付")
                else -> mContext.showToast("支付失败")//错误
            }

        }
    }

    /**
     * Opens an editor prefilled with the TextView's hint and current text, limited to maxLength
     * characters (500 by default). The number and decimal flags are passed through to the dialog,
     * and the result is handled by InputContentDismissListener.
     */
    internal fun openInputContentDialog(textView: TextView, info: OrderInfoBean, isName: Boolean = false, maxLength: Int = 500, isInputNumber: Boolean = false, isInputFloat: Boolean = false) {
        if (mContext.isFastClick())
            return

        val dialog = InputContentDialogFragment.newInstance(textView.hint.toString(), textView.text.toString(), maxLength, isInputNumber, isInputFloat)
        dialog.setMOnDismissListener(InputContentDismissListener(textView, isName, info))
        dialog.show(supportFragmentManager, InputContentDialogFragment::class.java.name)
    }

}
