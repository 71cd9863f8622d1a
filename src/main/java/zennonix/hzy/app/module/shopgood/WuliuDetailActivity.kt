/*
 * Shows one order, its receiver address and its courier trace, loaded by two chained requests.
 * onCreate reads the order id and a type flag from the Intent. initView builds two adapters over
 * mList and mListWuliu, then requestData fetches the order. On success, initViewData fills the
 * header and the single-row order list, and requestWuliu fetches the trace rows by the order's
 * logisticsNo. Pull-to-refresh and retry run the same chain again, and a RefreshAddressEvent
 * rewrites only the address views without any request.
 */
package zennonix.hzy.app.module.shopgood

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.basebean.AddressListBean
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.BaseView
import cn.beldarix.baseframe.base.IHttpResult
import cn.beldarix.baseframe.basebean.BaseDataBean
import cn.beldarix.baseframe.basebean.KindInfoBean
import cn.beldarix.baseframe.bean.GoodInfoBean
import cn.beldarix.baseframe.bean.OrderInfoBean
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.setImageURLRound
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.baseframe.widget.headerrecycler.LinearItemDecoration

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import zennonix.hzy.app.R
import zennonix.hzy.app.base.AppBaseActivity
import zennonix.hzy.app.module.activity.AddressListActivity
import zennonix.hzy.app.util.OrderUtil
import java.text.DecimalFormat

import kotlinx.android.synthetic.main.shop_good_activity_wuliu_detail.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class WuliuDetailActivity : AppBaseActivity(){
    /**
     * 0 formats prices with formatPriceWithRmb; any other value uses formatPrice plus the "金币"
     * suffix, in both the order total and each goods row.
     */
    private var type = 0
    /**
     * Set once in onCreate and sent with every order request, including refreshes and retries.
     */
    private var orderId = ""
    override fun getLayoutId(): Int{
        return R.layout.shop_good_activity_wuliu_detail
    }
    /**
     * The refresh layout is what this activity hands to the base class as its empty layout.
     */
    override fun getEmptyLayout(): View {
        return srl
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // newInstance always puts this extra, and every order request depends on it.
        orderId = intent.getStringExtra("orderId")
        // Passing the current value as the default keeps 0 when the extra is absent.
        type = intent.getIntExtra("type",type)
        // Must run after the extras are read, because initView starts the first request, which
        // uses orderId.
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
    override fun initView(){
        // Both lateinit adapters are assigned before initData runs, since the response callbacks
        // call notifyDataSetChanged on them.
        mAdapter = initMainRecyclerAdapter(mContext,recycler_view_order,mList)
        mAdapterWuliu = initWuliuRecyclerAdapter(mContext,recycler_view_wuliu,mListWuliu)
        // A pull re-runs the order request and, through it, the trace request. Unlike the first
        // load, it shows no loading state.
        srl!!.setOnRefreshListener(object :OnRefreshListener{
            override fun onRefresh(it: RefreshLayout) {
                requestData()
            }
        })
        biaoti_text.text = "查看物流"
        initData()
    }
    private fun initData() {
        // The loading state shows only on the first load; initViewData or the base error handling
        // replaces it.
        showLoading()
        requestData()
     }
    override fun retry() {
        super.retry()
        // Retry repeats the full chain, so a failed order load also gets the trace again.
        requestData()
    }
    private fun initViewData(info: OrderInfoBean) {
        // Ends any refresh or load-more animation as successful before the views are filled.
        srl!!.finishRefresh()
        srl!!.finishLoadmore()
        showContentView()
        // The logo always shows the placeholder drawable, with corners rounded by 4dp converted to
        // pixels.
        wuliu_logo_img.setImageURLRound(R.drawable.default_placeholder,StringUtil.dp2px(4f))
        // A null name or number becomes empty, so a missing number shows just the name followed by
        // the full-width colon.
        wuliu_name_no_text.text = "${info.logisticsName ?: ""}：${info.logisticsNo ?: ""}"
        address_layout!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(it: View?) {
                // FastClickUtil drops rapid repeated taps, so only one address list opens.
                if (!FastClickUtil.isFastClick()) {
                    AddressListActivity.newInstance(mContext, true)
                }
            }
        })
        val address = info.orderReceiverAddressInfo
        address_area_text.text = address.province + address.city + address.county + address.area + address.address
        address_name_text.text = address.linkman
        address_phone_text.text = address.mobile
        // The tip is made INVISIBLE and still keeps its space, while the edit control is GONE and
        // takes none.
        address_root_layout.visibility = View.VISIBLE
        no_address_tip_text.visibility = View.INVISIBLE
        address_bianji.visibility = View.GONE

        // Clear before adding, so a pull-to-refresh replaces the rows instead of appending
        // duplicates.
        mList.clear()
        // After each successful load, the order list holds exactly this one order.
        mList.add(info)
        mAdapter.notifyDataSetChanged()
    }
    private fun requestData(){
        // The order first, then the trace of its courier number.
        requestApiEntity(httpApi.orderInfo(orderId), object : IHttpResult {
            override fun initViewDataEntity(mContext: BaseActivity, mBaseView: BaseView, t: BaseResponse<BaseDataBean>) {
                // A null payload stops the refresh with the failure flag and shows content. It
                // returns before initViewData, so the trace request is skipped.
                val info = t.data as OrderInfoBean? ?: run {
                    showContentView()
                    srl.finishRefresh(false)
                    srl.finishLoadmore(false)
                    return
                }
                initViewData(info)
                // With no courier number, an empty string is still sent to the trace request.
                requestWuliu(info.logisticsNo ?: "")
            }

            override fun initViewDataError(mContext: BaseActivity, mBaseView: BaseView, errorInfo: String?) {
                // Base error handling runs first, then the refresh animation stops with the
                // failure flag. Views and lists keep their previous contents.
                super.initViewDataError(mContext, mBaseView, errorInfo)
                srl.finishRefresh(false)
                srl.finishLoadmore(false)
            }
        })
    }
    private fun requestWuliu(logisticsNo: String) {
        requestApiList(httpApi.wuliuList(logisticsNo), object : IHttpResult {
            override fun initViewDataList(mContext: BaseActivity, mBaseView: BaseView, t: BaseResponse<List<BaseDataBean>>) {
                // Clearing first makes each response replace the rows. A null data field leaves
                // the list empty.
                mListWuliu.clear()
                // Each element is cast to KindInfoBean, and an element of another type throws
                // ClassCastException.
                t.data?.forEach { mListWuliu.add(it as KindInfoBean) }
                mAdapterWuliu.notifyDataSetChanged()
            }
        })
    }
    /**
     * Delivered on the main thread, so the address views can be set directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: RefreshAddressEvent){
        // An event without an address is ignored. The address id must be non-null, or the !!
        // throws.
        if(event.addressInfo!=null){
            var addressId = event.addressInfo!!.id
            requestUpdateOrderAddress(addressId!!,event.addressInfo!!)
        }
    }
    /**
     * Only the address views change here. The five parts are joined with no separator between
     * them.
     */
    private fun requestUpdateOrderAddress(addressId:Int, info: AddressListBean) {
        address_root_layout.visibility = View.VISIBLE
        no_address_tip_text.visibility = View.INVISIBLE
        address_area_text.text = info.province+info.city+info.county+info.area+info.address
        address_name_text.text = info.linkman
        address_phone_text.text = info.mobile
    }
    /**
     * 订单主列表 adapter
     */
    private val mList = ArrayList<OrderInfoBean>()
    private lateinit var mAdapter: BaseRecyclerAdapter<OrderInfoBean>

    /**
     * Each bind of an order row builds a nested goods adapter inside that row. The row also gets
     * the shop name, status, total and action labels.
     */
    private fun initMainRecyclerAdapter(
        baseActivity: BaseActivity,
        recyclerView: RecyclerView,
        list: ArrayList<OrderInfoBean>
    ): BaseRecyclerAdapter<OrderInfoBean> {
        // With nested scrolling off, the list does not scroll on its own within its parent.
        recyclerView.isNestedScrollingEnabled = false
        var df = DecimalFormat("0.00")

       // Declared before the object is built so the bind code inside it can pass this adapter to
       // the nested goods adapter.
       lateinit var mAdapter: BaseRecyclerAdapter<OrderInfoBean>

        mAdapter = object  : BaseRecyclerAdapter<OrderInfoBean>(R.layout.shop_good_item_order_list,list){
            override fun getViewHolder(view: View?): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder?, position: Int) {
                if(holder is MainViewHolder){
                   var info = list.get(position)
                    // A new goods adapter is created on every bind, over that order's itemList.
                    initMainItemRecyclerAdapter(baseActivity,holder.itemView.findViewById(R.id.recycler_view_order_item),info!!.itemList,info!!,list,mAdapter)
                    //店铺名字
                    holder.itemView.findViewById<FrameLayout>(R.id.shop_name_layout).visibility = if (info.type==1) View.INVISIBLE else View.VISIBLE
                    holder.itemView.findViewById<TypeFaceTextView>(R.id.shop_name_text_order).text = info.shopInfo.name
                    holder.itemView.findViewById<TypeFaceTextView>(R.id.shop_name_text_order).setOnClickListener(object :View.OnClickListener{
                        override fun onClick(it: View?) {
                            if(!mContext.isFastClick()){
                                ShopDetailActivity.newInstance(mContext,info.shopId)
                            }
                        }
                    })
                    //订单状态status
                    holder.itemView.findViewById<TypeFaceTextView>(R.id.order_status_text_order).visibility = View.VISIBLE
                        // The label comes from OrderUtil using both the order status and the
                        // payment status.
                        holder.itemView.findViewById<TypeFaceTextView>(R.id.order_status_text_order).text = OrderUtil.getStatusTipText(info.status, info.paymentStatus)
                    //总价
                    holder.itemView.findViewById<LinearLayout>(R.id.total_price_layout).visibility = if (info.itemList.size>1) View.VISIBLE else View.GONE
                    holder.itemView.findViewById<TypeFaceTextView>(R.id.total_price_text_tip).text = "总价:"
                    // This check uses the activity-level type from the Intent.
                    if(type==0){
                        holder.itemView.findViewById<TypeFaceTextView>(R.id.total_price_text_order).text = StringUtil.formatPriceWithRmb(info.actualPaymentSum)
                    }else{
                        holder.itemView.findViewById<TypeFaceTextView>(R.id.total_price_text_order).text = StringUtil.formatPrice(info.actualPaymentSum)+"金币"
                    }
                    //底部操作
                    holder.itemView.findViewById<LinearLayout>(R.id.order_action_layout).visibility = View.GONE
                    holder.itemView.findViewById<TypeFaceTextView>(R.id.action_text1_order).text = "查看物流"
                    holder.itemView.findViewById<TypeFaceTextView>(R.id.action_text2_order).text = "查看订单"
                    holder.itemView.findViewById<TypeFaceTextView>(R.id.action_text3_order).text = "确认收货"


                    holder.itemView.findViewById<TypeFaceTextView>(R.id.action_text1_order).setOnClickListener(object :View.OnClickListener{
                        override fun onClick(it: View?) {
                            if(baseActivity.isFastClick()){

                            }
                        }
                    })
                    holder.itemView.findViewById<TypeFaceTextView>(R.id.action_text2_order).setOnClickListener(object :View.OnClickListener{
                        override fun onClick(it: View?) {
                            if(baseActivity.isFastClick()){

                            }
                        }
                    })
                    holder.itemView.findViewById<TypeFaceTextView>(R.id.action_text3_order).setOnClickListener(object :View.OnClickListener{
                        override fun onClick(it: View?) {
                            if(baseActivity.isFastClick()){

                            }
                        }
                    })
                }
            }
        }
        val layoutManager = LinearLayoutManager(baseActivity)
        layoutManager.orientation = RecyclerView.VERTICAL
        // Draws a divider between orders, inset on both sides, with no line after the last order.
        var itemDecoration =  LinearItemDecoration.Builder(mContext)
            .setSpan(R.dimen.dp_05)
            .setLeftPadding(R.dimen.dp_8)
            .setRightPadding(R.dimen.dp_8)
            .setShowLastLine(false)
            .setColorResource(R.color.gray_e1).build()
        recyclerView.addItemDecoration(itemDecoration)
        var animator = recyclerView.itemAnimator
        // A change duration of 0 turns off the change animation that a notifyDataSetChanged would
        // otherwise show.
        animator.changeDuration = 0
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = mAdapter
        return mAdapter
    }
    /**
     * 订单主列表中每项的下面子列表 adapter
     */
    internal fun initMainItemRecyclerAdapter(baseActivity: BaseActivity,recyclerView: RecyclerView,list: ArrayList<GoodInfoBean>,outInfo:OrderInfoBean,outList: ArrayList<OrderInfoBean>,outAdapter:BaseRecyclerAdapter<OrderInfoBean>): BaseRecyclerAdapter<GoodInfoBean>{
        recyclerView.isNestedScrollingEnabled = false
        var radius = StringUtil.dp2px(6f)
        var df = DecimalFormat("0.00")
         val adapter = object  : BaseRecyclerAdapter<GoodInfoBean>(R.layout.shop_good_item_order_item,list){
            override fun getViewHolder(view: View?): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder?, position: Int) {
                if(holder is MainViewHolder){
                    var bean = list.get(position)
                    // The separator shows under every row but the last. For 3 items, rows 0 and 1
                    // show it and row 2 does not.
                    holder.itemView.findViewById<View>(R.id.view_tip_order_item).visibility = if (list.size>1&&position!=list.size-1) View.VISIBLE else View.GONE
                    // Uses the first parsed photo, or an empty string when getPhotoRealList yields
                    // none.
                    holder.itemView.findViewById<ImageView>(R.id.content_img_order_item).setImageURLRound(StringUtil.getPhotoRealList(bean.photo).firstOrNull() ?: "",radius)
                    holder.itemView.findViewById<TypeFaceTextView>(R.id.title_text_order_item).text = bean.name
                    // A null spec name leaves only the "已选:" prefix.
                    holder.itemView.findViewById<TypeFaceTextView>(R.id.select_text_order_item).text = "已选:${bean.goodsSpecInfo.name ?: ""}"
                    holder.itemView.findViewById<TypeFaceTextView>(R.id.select_num_text_order_item).text = "X${bean.goodsNum}"
                    if(type==0){
                        // The unit price comes from the spec rather than the goods item, and the
                        // quantity is shown separately.
                        holder.itemView.findViewById<TypeFaceTextView>(R.id.price_text_order_item).text = StringUtil.formatPriceWithRmb(bean.goodsSpecInfo.price)
                    }else{
                        holder.itemView.findViewById<TypeFaceTextView>(R.id.price_text_order_item).text = StringUtil.formatPrice(bean.goodsSpecInfo.price)+"金币"
                    }


                }
            }
        }
        val layoutManager = LinearLayoutManager(baseActivity)
        layoutManager.orientation = RecyclerView.VERTICAL
        var animator = recyclerView.itemAnimator
        animator.changeDuration = 0
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
        return adapter }
    /**
     * 物流 adapter
     */
    private val mListWuliu = ArrayList<KindInfoBean>()
    private lateinit var mAdapterWuliu: BaseRecyclerAdapter<KindInfoBean>

    /**
     * Each trace row shows the entry's name in the info text and its nameTitle in the time text,
     * in the order the response lists them.
     */
    private fun initWuliuRecyclerAdapter(
        baseActivity: BaseActivity,
        recyclerView: RecyclerView,
        list: ArrayList<KindInfoBean>
    ): BaseRecyclerAdapter<KindInfoBean> {
        // Same setup as the order list, except there is no item decoration between trace rows.
        recyclerView.isNestedScrollingEnabled = false
        var adapter = object  : BaseRecyclerAdapter<KindInfoBean>(R.layout.shop_good_item_wuliu_info,list){
            override fun getViewHolder(view: View?): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder?, position: Int) {
                if(holder is MainViewHolder){
                    var bean = list.get(position)
                    holder.itemView.findViewById<TypeFaceTextView>(R.id.wuliu_info_text).text = bean.name
                    holder.itemView.findViewById<TypeFaceTextView>(R.id.wuliu_time_text).text = bean.nameTitle
                }
            }
        }
        val layoutManager = LinearLayoutManager(baseActivity)
        layoutManager.orientation = RecyclerView.VERTICAL
        var animator = recyclerView.itemAnimator
        animator.changeDuration = 0
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
        return adapter
    }
    /**
     * Carries the address that eventInfo copies into the address views.
     */
    class RefreshAddressEvent{
        var addressInfo:AddressListBean? = null
    }
    companion object {
        /**
         * Starts the screen with both extras; type 0 formats prices with formatPriceWithRmb, and
         * any other value shows them as 金币.
         */
        fun newInstance(mContext: Context,orderId:String,type:Int) {
            mContext.startActivity(Intent(mContext, WuliuDetailActivity::class.java)
                .putExtra("orderId",orderId)
                .putExtra("type",type))
        }
    }
}
