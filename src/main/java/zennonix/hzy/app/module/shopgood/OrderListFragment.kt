/*
 * Shows a paged, pull-to-refresh list of orders filtered by a status tab and an object id, and
 * lets the user act on single orders or batch-delete several. requestData builds the list request
 * from the arguments read in onCreate, and initViewData merges each page into mList, which the
 * adapter shares. Single-order actions go through a confirm or payment dialog, call the API, then
 * change the matching bean in place and redraw. A manage mode, toggled by changeTextStatus, shows
 * selection marks, collects the chosen beans in mListId and deletes them in one request. Two
 * EventBus handlers, keyed on mAdapter.hashCode() or mContext.hashCode(), apply payment results
 * and changes made on other screens to the same list.
 */
package zennonix.hzy.app.module.shopgood

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.base.BaseFragment
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.BaseView
import cn.beldarix.baseframe.base.IHttpResult
import cn.beldarix.baseframe.basebean.AdapterRefreshOrderEvent
import cn.beldarix.baseframe.basebean.BaseDataBean
import cn.beldarix.baseframe.basebean.BasePageInfoBean
import cn.beldarix.baseframe.basebean.BusEvent
import cn.beldarix.baseframe.bean.GoodInfoBean
import cn.beldarix.baseframe.bean.OrderInfoBean
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.showToast
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.baseframe.widget.headerrecycler.HeaderRecyclerView

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import zennonix.hzy.app.R
import zennonix.hzy.app.module.dialog.AppTipDialogFragment
import zennonix.hzy.app.module.dialog.InputContentDialogFragment
import zennonix.hzy.app.module.dialog.ZhifuDialogFragment

import java.util.ArrayList

import kotlin.jvm.internal.Ref

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

@Suppress("UNCHECKED_CAST", "UNCHECKED_CAST", "UNCHECKED_CAST", "UNCHECKED_CAST")
class OrderListFragment : BaseFragment() {
    /**
     * Order last sent to payment; paySuccess marks this bean as paid, so requestPayOrder sets it
     * before any payment result can arrive.
     */
    private var orderInfo: OrderInfoBean? = null
    /**
     * Status tab, one of the ENTRY_TYPE_* constants; requestData maps it to the status code sent
     * to the server, and any other value is sent as -1.
     */
    private var entryType = 0//0全部
    private var isSearch = false
    /**
     * Operation codes for cancelOrder; each picks both the confirm text and the request that runs
     * after confirmation.
     */
    internal val deleteOrderType = 1
    internal val completeOrderType = 2
    internal val fahuoOrderType = 3
    internal var cancelOrderType = 0
    /**
     * A nonzero value moves objectId from the fourth argument of the list request to the third.
     */
    internal var isOrderGuanli = 0 //0不是管理 1是管理
    private var objectId = 0
    /**
     * Backing list handed to the adapter as the same instance, so its contents are changed in
     * place and never replaced.
     */
    internal val mList = ArrayList<OrderInfoBean>()
    /**
     * Beans picked in manage mode; requestDeleteComment joins their id fields, and clickItem
     * compares its size with mList to drive the select-all label.
     */
    internal val mListId = ArrayList<OrderInfoBean>()
    /**
     * Manage-button label passed in by changeTextStatus; it stays null until that call, so
     * requestDeleteComment checks it before resetting the text.
     */
    private var bianjiText: TextView? = null
    /**
     * Payment channel chosen in the pay dialog; it is sent to payOrder, and dealPay reads 0 as the
     * Alipay branch and 1 as the WeChat branch.
     */
    private var way = 0
    /**
     * Assigned in initView; its hashCode also tags payment requests and refresh events so that
     * only this instance reacts to them.
     */
    internal lateinit var mAdapter: BaseRecyclerAdapter<OrderInfoBean>

    companion object {
        const val ENTRY_TYPE_ALL = 0//全部
        const val ENTRY_TYPE_DAIFAHUO = 1//待发货
        const val ENTRY_TYPE_DAISHOUHUO = 2//待收货
        const val ENTRY_TYPE_YIWANCHENG = 3//已完成

        // Packs the arguments that onCreate reads back; isOrderGuanli defaults to 0 when the
        // caller omits it.
        fun newInstance(entryType: Int, objectId: Int, isSearch: Boolean, isOrderGuanli: Int = 0): OrderListFragment {
            val fragment = OrderListFragment()
            val args = Bundle()
            args.putInt("objectId", objectId)
            args.putInt("entryType", entryType)
            args.putInt("isOrderGuanli", isOrderGuanli)
            args.putBoolean("isSearch", isSearch)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Gives the base class the refresh layout found in mView as its empty layout.
     */
    override fun getEmptyLayout(): View {
        return mView.findViewById(R.id.srl) as SmartRefreshLayout
    }

    /**
     * With no arguments bundle the fields keep their defaults: tab 0, object id 0, not managing
     * and not searching.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val argument = arguments
        if (argument != null) {
            objectId = argument.getInt("objectId")
            entryType = argument.getInt("entryType")
            isOrderGuanli = argument.getInt("isOrderGuanli")
            isSearch = argument.getBoolean("isSearch")
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.common_fragment_recycler_srl
    }

    /**
     * Scrolls back to the top and starts a refresh; the max drag rate is set to 1.0 only around
     * autoRefresh(0) and then put back to 2.5 for manual pulls.
     */
    override fun clickBottomRefresh() {
        super.clickBottomRefresh()
        if (!isInitRoot()) {
            return
        }
        mView.findViewById<HeaderRecyclerView>(R.id.recycler_view).smoothScrollToPosition(0)
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setHeaderMaxDragRate(1.0f)
        mView.findViewById<SmartRefreshLayout>(R.id.srl).autoRefresh(0)
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setHeaderMaxDragRate(2.5f)
    }

    /**
     * Builds the root and loads data only once: the view must be initialised and visible while the
     * root layout does not exist yet.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        //fragment 用hide 及show使用该方法判断是否首次进行数据加载
        if (isInitView() && isVisibleToUser && !isInitRoot()) {
            initRootLayout()
            initData()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Builds the root and starts the first load directly, the same pair of calls
     * setUserVisibleHint makes.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        initData()
        return mView
    }

    /**
     * Gives the manage button text from the state of the delete bar: the done label while the bar
     * is visible, otherwise the manage label, and the manage label before the root exists.
     */
    fun returnSubTitle(): String {
        return if (!isInitRoot()) {
            "管理"
        } else {
            if (mView.findViewById<LinearLayout>(R.id.delete_layout_parent).visibility == View.VISIBLE) {
                "完成"
            } else {
                "管理"
            }
        }
    }

    /**
     * Switches manage mode on or off. The label is stored before the empty-list check, but nothing
     * changes while mList is empty. Both branches clear mListId and reset the select-all and
     * delete controls. Leaving also clears each bean's selection flag, while entering only shows
     * the selection marks.
     */
    fun changeTextStatus(textview: TextView) {
        if (!isInitRoot()) {
            return
        }
        this.bianjiText = textview
        val root = mView
        if (mList.isEmpty()) {
            return
        }
        if (root.findViewById<LinearLayout>(R.id.delete_layout_parent).visibility == View.VISIBLE) {
            textview.text = "管理"
            root.findViewById<LinearLayout>(R.id.delete_layout_parent).visibility = View.GONE
            root.findViewById<TypeFaceTextView>(R.id.quanxuan_text).text = "全选"
            root.findViewById<TypeFaceTextView>(R.id.quanxuan_text).isSelected = false
            root.findViewById<TypeFaceTextView>(R.id.delete_text).isSelected = false
            mListId.clear()
            for (info in mList) {
                info.isShowBianjiBase = false
                info.isSelectBase = false
            }
            mAdapter.notifyDataSetChanged()

        } else {
            textview.text = "完成"
            root.findViewById<LinearLayout>(R.id.delete_layout_parent).visibility = View.VISIBLE
            root.findViewById<TypeFaceTextView>(R.id.quanxuan_text).text = "全选"
            root.findViewById<TypeFaceTextView>(R.id.quanxuan_text).isSelected = false
            root.findViewById<TypeFaceTextView>(R.id.delete_text).isSelected = false
            mListId.clear()
            for (info in mList) {
                info.isShowBianjiBase = true
            }
            mAdapter.notifyDataSetChanged()

        }
    }


    /**
     * A refresh calls requestData(true), which starts again from page 1; load-more calls
     * requestData(false), which continues from the current pageNum.
     */
    override fun initView(mView: View) {
        mView.findViewById<TypeFaceTextView>(R.id.delete_text).setOnClickListener(DeleteTextClickListener(this))
        mView.findViewById<TypeFaceTextView>(R.id.quanxuan_text).setOnClickListener(QuanxuanTextClickListener(mView, this))

        mAdapter = initMainRecyclerAdapter(mContext, mView.findViewById<HeaderRecyclerView>(R.id.recycler_view), mList)

        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshListener { requestData(true) }
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnLoadmoreListener { requestData(false) }
    }

    /**
     * Here entryType is an operation code that hides the tab field of the same name. For example,
     * fahuoOrderType (3) adds the bean's logistics name and number to the prompt. The request only
     * runs when the dialog's confirm callback fires.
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
            str = "确定已发货吗？\n" + info.logisticsName + ":" + info.logisticsNo
        }
        val fragment = AppTipDialogFragment.newInstance(str)
        fragment.setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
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
        fragment.show(childFragmentManager, AppTipDialogFragment::class.java.name)
    }

    /**
     * On success an order whose status was 1 also gets paymentStatus 3, and the status then
     * becomes 10; the bean is the same object that sits in mList, so the redraw shows the change.
     */
    private fun requestCancelOrder(info: OrderInfoBean) {
        setLoading(true)
        requestApiString(httpApi.cancelOrder(info.id), object : IHttpResult {
            override fun initViewDataString(mContext: BaseActivity, mBaseView: BaseView, t: BaseResponse<String>) {
                setLoading(false)

                if (info.status == 1) {
                    info.paymentStatus = 3
                }
                info.status = 10
                mAdapter.notifyDataSetChanged()
                showToast(mContext, "已取消")
            }

        })
    }

    /**
     * On success the order is marked status 3; this is the same value eventInfo sets for operation
     * 3.
     */
    private fun requestCompleteOrder(info: OrderInfoBean) {
        setLoading(true)
        requestApiString(httpApi.orderWancheng(info.id), object : IHttpResult {
            override fun initViewDataString(mContext: BaseActivity, mBaseView: BaseView, t: BaseResponse<String>) {
                setLoading(false)
                info.status = 3
                mAdapter.notifyDataSetChanged()
                showToast(mContext, "已确认收货")
            }

        })
    }

    /**
     * Removes the first bean, counted from the end, whose id matches, and switches to the no-data
     * view once the list is empty.
     */
    private fun requestDeleteOrder(info: OrderInfoBean) {
        setLoading(true)
        requestApiString(httpApi.deleteOrder(info.id), object : IHttpResult {
            override fun initViewDataString(mContext: BaseActivity, mBaseView: BaseView, t: BaseResponse<String>) {
                setLoading(false)
                for (i in mList.indices.reversed()) {
                    val bean = mList[i]
                    if (bean.id == info.id) {
                        mList.removeAt(i)
                        break
                    }
                }
                mAdapter.notifyDataSetChanged()
                if (mList.isEmpty()) {
                    setNoDataView()
                }
                showToast(mContext, "已删除")
            }

        })
    }

    /**
     * Sends the logistics name and number already stored on the bean and sets status 2 on success.
     */
    private fun requestFahuoOrder(info: OrderInfoBean) {
        setLoading(true)
        requestApiString(httpApi.orderFahuo(info.id, info.logisticsName, info.logisticsNo), object : IHttpResult {
            override fun initViewDataString(mContext: BaseActivity, mBaseView: BaseView, t: BaseResponse<String>) {
                setLoading(false)
                info.status = 2
                mAdapter.notifyDataSetChanged()
                showToast(mContext, "已发货")
            }

        })
    }

    /**
     * Joins the selected ids with commas, for example beans 5, 8 and 9 give "5,8,9", and sends
     * them in one delete request.
     */
    internal fun requestDeleteComment() {
        setLoading(true)
        var ids = ""
        for (info in mListId) {
            if (TextUtils.isEmpty(ids)) {
                ids += info.id
            } else {
                ids += "," + info.id
            }
        }
        requestApiString(httpApi.deleteOrder(ids), object : IHttpResult {
            override fun initViewDataString(mContext: BaseActivity, mBaseView: BaseView, t: BaseResponse<String>) {
                setLoading(false)
                // Leaves manage mode on success, as the leaving branch of changeTextStatus does.
                mView.findViewById<LinearLayout>(R.id.delete_layout_parent).visibility = View.GONE
                mView.findViewById<TypeFaceTextView>(R.id.quanxuan_text).text = "全选"
                mView.findViewById<TypeFaceTextView>(R.id.quanxuan_text).isSelected = false
                mView.findViewById<TypeFaceTextView>(R.id.delete_text).isSelected = false
                if (null != bianjiText) {
                    bianjiText?.text = "管理"
                }
                mListId.clear()
                // Walks backwards so removeAt does not shift indices still to be visited; every
                // bean loses its selection mark and only the selected ones are removed.
                for (i in mList.indices.reversed()) {
                    val bean = mList[i]
                    bean.isShowBianjiBase = false
                    if (bean.isSelectBase) {
                        mList.removeAt(i)
                    }
                }
                mAdapter.notifyDataSetChanged()
                if (mList.isEmpty()) {
                    setNoDataView()
                }
                bianjiVisibility()
            }

        })
    }

    /**
     * A search instance makes no request at first; its loads come through requestSearchData.
     */
    private fun initData() {
        if (!isSearch) {
            showLoading()
            requestData(true)
        }
    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot()) {
            return
        }

    }

    /**
     * Shows the loading view and reloads page 1.
     */
    override fun retry() {
        showLoading()
        requestData(true)
    }

    /**
     * In search mode an empty list first shows the loading view, otherwise isUserVisible() is
     * called; the request is made in both modes.
     */
    override fun requestSearchData(isFirst: Boolean) {
        if (!isInitRoot()) {
            return
        }
        if (isSearch) {
            if (mList.isEmpty()) {
                showLoading()
            } else {
                isUserVisible()
            }
        }
        requestData(isFirst)
    }

    /**
     * Ends both refresh and load-more, then moves pageNum on by one page for each response that
     * arrives.
     */
    private fun initViewData(isFirst: Boolean, data: BasePageInfoBean<OrderInfoBean>) {
        showContentView()
        mView.findViewById<SmartRefreshLayout>(R.id.srl).finishLoadmore()
        mView.findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh()
        // For example, a refresh sets pageNum to 1 in requestData and this step makes it 2, so the
        // next load-more asks for page 2 and leaves pageNum at 3.
        pageNum++
        isLastPage = data.isIsLastPage
        // Load-more stays enabled only while the server reports that more pages follow.
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setEnableLoadmore(!isLastPage)
        //刷新
        if (isFirst) {
            mList.clear()
        }
        // The size is taken before addAll so the insert notice covers just the new rows: 10 rows
        // plus 10 new gives an insert at position 10 with a count of 10.
        val position = mList.size
        data.list?.let { mList.addAll(it) }

        if (isFirst) {
            mAdapter.notifyDataSetChanged()
        } else {
            if (null != data.list) mAdapter.notifyItemRangeInserted(position, data.list.size)
        }
        if (mList.isEmpty()) {
            setNoDataView()
        }
        bianjiVisibility()
        // The bottom footer is added on the last page and removed otherwise, so it appears only
        // under the end of the list.
        if (isLastPage) {
            mView.findViewById<HeaderRecyclerView>(R.id.recycler_view).addFooterView(mViewBottom)
        } else {
            mView.findViewById<HeaderRecyclerView>(R.id.recycler_view).removeFooterView(mViewBottom)
        }

    }

    /**
     * A first load resets pageNum to 1; a later load uses the value initViewData left.
     */
    private fun requestData(isFirst: Boolean) {
        if (isFirst) {
            pageNum = 1
        }
        requestApiPageList(httpApi.orderList(
                pageNum,
                when (entryType) {
                    ENTRY_TYPE_DAIFAHUO -> 1//待发货
                    ENTRY_TYPE_DAISHOUHUO -> 2//待收货
                    ENTRY_TYPE_YIWANCHENG -> 3//已完成
                    else -> -1//全部
                },
                if (isOrderGuanli != 0) {
                    objectId
                } else {
                    null
                }
                ,
                if (isOrderGuanli != 0) {
                    null
                } else {
                    objectId
                }

        ), object : IHttpResult {
            // The generic page is cast to OrderInfoBean; a response with null data is not passed
            // to initViewData.
            override fun initViewDataPageList(mContext: BaseActivity, mBaseView: BaseView, t: BaseResponse<BasePageInfoBean<BaseDataBean>>) {
                val data = t.data
                if (null != data) {
                    initViewData(isFirst, data as BasePageInfoBean<OrderInfoBean>)
                }
            }

            // Ends refresh and load-more with the failure flag after the base error handling.
            override fun initViewDataError(mContext: BaseActivity, mBaseView: BaseView, errorInfo: String?) {
                super.initViewDataError(mContext, mBaseView, errorInfo)
                mView.findViewById<SmartRefreshLayout>(R.id.srl).finishLoadmore(false)
                mView.findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh(false)
            }

        })
    }

    private fun bianjiVisibility() {
    }

    /**
     * The Ref holder is created before the adapter, so OrderListAdapter receives a holder whose
     * element is set right after it is built.
     */
    private fun initMainRecyclerAdapter(baseActivity: BaseActivity, recyclerView: HeaderRecyclerView, list: ArrayList<OrderInfoBean>): BaseRecyclerAdapter<OrderInfoBean> {
        // lets the item adapter reach the list adapter once it exists
        val mAdapterRef = Ref.ObjectRef<BaseRecyclerAdapter<OrderInfoBean>>()
        recyclerView.setPadding(0, StringUtil.dp2px(12.0f), 0, 0)
        mAdapterRef.element = OrderListAdapter(this, list, baseActivity, mAdapterRef, R.layout.shop_good_item_order_list, list)
        val mAdapter = mAdapterRef.element
        mAdapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            // Maps the clicked position to the bean in the shared list and passes it to clickItem.
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                val info = list[position]
                clickItem(info)
            }
        })
        val linearLayoutManager = LinearLayoutManager(baseActivity)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        // Sets the change animation to zero length, so the frequent notifyDataSetChanged calls
        // redraw rows without a fade.
        recyclerView.itemAnimator.changeDuration = 0L
        recyclerView.layoutManager = linearLayoutManager
        recyclerView.setAdapter(mAdapter)
        return mAdapter
    }

    /**
     * Repeated fast clicks are ignored. The dialog is filled with the view's hint and text, and
     * its result goes to InputContentDismissListener along with the view, isName and the order.
     */
    internal fun openInputContentDialog(textView: TextView, info: OrderInfoBean, isName: Boolean = false, maxLength: Int = 500, isInputNumber: Boolean = false, isInputFloat: Boolean = false) {
        if (mContext.isFastClick()) {
            return
        }
        val fragment = InputContentDialogFragment.newInstance(textView.hint.toString(), textView.text.toString(), maxLength, isInputNumber, isInputFloat)
        fragment.setMOnDismissListener(InputContentDismissListener(textView, isName, info))
        fragment.show(childFragmentManager, InputContentDialogFragment::class.java.name)
    }

    /**
     * In manage mode a click toggles the bean in and out of mListId and updates the bottom
     * controls: with 3 orders and all 3 picked, select-all turns selected and shows the clear
     * label. Outside manage mode it opens the detail screen and passes mContext.hashCode() as a
     * string, which is the same value eventInfo accepts as an eventType.
     */
    private fun clickItem(info: OrderInfoBean){
        if (info.isShowBianjiBase) {
            //可编辑
            if (info.isSelectBase) {
                info.isSelectBase = false
                mListId.remove(info)
            } else {
                info.isSelectBase = true
                mListId.add(info)
            }
            if (mListId.size > 0) {
                mView.findViewById<TypeFaceTextView>(R.id.delete_text).isSelected = true
                if (mListId.size == mList.size) {
                    mView.findViewById<TypeFaceTextView>(R.id.quanxuan_text).isSelected = true
                    mView.findViewById<TypeFaceTextView>(R.id.quanxuan_text).text = "清空"
                } else {
                    mView.findViewById<TypeFaceTextView>(R.id.quanxuan_text).isSelected = false
                    mView.findViewById<TypeFaceTextView>(R.id.quanxuan_text).text = "全选"
                }
            } else {
                mView.findViewById<TypeFaceTextView>(R.id.delete_text).isSelected = false
                mView.findViewById<TypeFaceTextView>(R.id.quanxuan_text).isSelected = false
                mView.findViewById<TypeFaceTextView>(R.id.quanxuan_text).text = "全选"
            }
            mAdapter.notifyDataSetChanged()
        } else {
            //详情
            if (mContext.isFastClick()) {
                return
            }
            OrderDetailActivity.newInstance(mContext, info.id, info.type, mContext.hashCode().toString(),isOrderGuanli)
        }
    }

    /**
     * Builds the goods list inside one order row. Nested scrolling is turned off so the inner list
     * does not scroll by itself, and a tap on a goods row acts like a tap on its order.
     */
    internal fun initMainItemRecyclerAdapter(baseActivity: BaseActivity, recyclerView: RecyclerView, list: ArrayList<GoodInfoBean>, outInfo: OrderInfoBean, outList: ArrayList<OrderInfoBean>, outAdapter: BaseRecyclerAdapter<OrderInfoBean>): BaseRecyclerAdapter<GoodInfoBean> {

        recyclerView.isNestedScrollingEnabled = false
        val mAdapter = GoodItemAdapter(list, StringUtil.dp2px(6.0f), outInfo, R.layout.shop_good_item_order_item, list)
        mAdapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                clickItem(outInfo)
            }
        })
        val linearLayoutManager = LinearLayoutManager(baseActivity)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        recyclerView.itemAnimator.changeDuration = 0L
        recyclerView.layoutManager = linearLayoutManager
        recyclerView.adapter = mAdapter
        return mAdapter
    }

    /**
     * The dialog shows the amount due; its callback stores the chosen channel in way and then
     * starts the payment request.
     */
    internal fun payOrderDialog(info: OrderInfoBean) {
        val fragment = ZhifuDialogFragment.newInstance(info.actualPaymentSum)
        fragment.setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
            override fun onDismissClick(type: Int) {
                way = type
                requestPayOrder(info)
            }

        })
        fragment.show(childFragmentManager, ZhifuDialogFragment::class.java.name)
    }

    /**
     * An empty response body is taken as already paid and goes straight to paySuccess; any other
     * body is the channel payload for dealPay.
     */
    private fun requestPayOrder(info: OrderInfoBean) {
        orderInfo = info
        setLoading(true)
        requestApiString(httpApi.payOrder(info.id, way), object : IHttpResult {
            override fun initViewDataString(mContext: BaseActivity, mBaseView: BaseView, t: BaseResponse<String>) {
                setLoading(false)
                val data = t.data
                if (data.isNullOrEmpty()) {
                    paySuccess()
                } else {
                    dealPay(data)
                }
            }

        })
    }

    /**
     * The payment is started on a new thread for each call. Way 0 needs Alipay installed, way 1
     * needs WeChat installed, and other values do nothing.
     */
    private fun dealPay(data: String?) {
        if (data.isNullOrEmpty()) {
            showToast(mContext, "支付失败")
            return
        }
        when (way) {
            0 -> {
                if (AppUtil.checkAliPayInstalled(mContext)) {
                    val alipay = Thread(DealPayRunnable(this, data))
                    alipay.start()
                } else {
                    showToast(mContext, "需要安装支付宝应用")
                }
            }
            1 -> {
                val api = WXAPIFactory.createWXAPI(mContext.applicationContext, "YOUR_WECHAT_APP_ID", true)
                if (api.isWXAppInstalled) {
                    val alipay = Thread(Runnable {
                        api.registerApp("YOUR_WECHAT_APP_ID")
                        val req = PayReq()
                        // The body must be a JSON object with these keys; getString throws
                        // JSONException for any missing key.
                        val json = JSONObject(data)
                        req.appId = "YOUR_WECHAT_APP_ID"
                        req.partnerId = json.getString("partnerid")
                        req.prepayId = json.getString("prepayid")
                        req.nonceStr = json.getString("noncestr")
                        req.timeStamp = json.getString("timestamp")
                        req.packageValue = json.getString("package")
                        req.sign = json.getString("sign")
                        // Tags the request with this adapter's hash so eventPay can tell that the
                        // callback belongs to this instance.
                        req.extData = "" + mAdapter.hashCode() // optional
                        LogUtil.show("==req.extData:" + req.extData, "BusEvent")
                        // 在支付之前，如果应用没有注册到微信，应该先调用 IWXMsg.registerApp 将应用注册到微信
                        api.sendReq(req)
                    })
                    alipay.start()
                } else {
                    showToast(mContext, "需要安装微信应用")
                }
            }
        }
    }

    /**
     * Marks only the order stored by requestPayOrder as status 1; without one, only the toast is
     * shown.
     */
    internal fun paySuccess(tipText: String = "支付成功") {
        showToast(mContext, tipText)
        if (orderInfo != null) {
            orderInfo?.status = 1
            mAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Acts only on type 1 events whose extData equals this adapter's hash. errCode 0 counts as
     * success, -2 as cancelled, and any other code as failure.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventPay(eventBus: BusEvent) {
        LogUtil.show("==eventBus.extData:" + eventBus.extData, "BusEvent")
        if (eventBus.extData == "" + mAdapter.hashCode() && eventBus.type == 1) {
            //pay
            if (eventBus.errCode == 0) {
                //成功
                paySuccess()
            } else if (eventBus.errCode == -2) {
                showToast(mContext, "取消支付")
            } else {
                showToast(mContext, "支付失败")
            }
        }
    }

    /**
     * Accepts events tagged with the adapter hash or with the activity hash that clickItem passes
     * to the detail screen. Each case changes only the first bean with operateId and sets the same
     * status values the request methods here use: 2 gives status 10, 3 gives 3, 4 gives 1 and 5
     * gives 2.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: AdapterRefreshOrderEvent) {
        if (!isInitRoot()) {
            return
        }
        if (event.eventType == mAdapter.hashCode().toString() || event.eventType == mContext.hashCode().toString()) {
            when (event.operateType) {
                //0 无操作 1删除 2取消 3完成 4支付 5发货
                1 -> {
                    // Searches from the end like requestDeleteOrder, removes one match and shows
                    // the no-data view when nothing is left.
                    for (i in mList.indices.reversed()) {
                        val item = mList[i]
                        if (item.id == event.operateId) {
                            mList.removeAt(i)
                            mAdapter.notifyDataSetChanged()
                            if (mList.isEmpty()) {
                                setNoDataView()
                            }
                            break
                        }
                    }
                }
                2 -> {
                    for (item in mList) {
                        if (item.id == event.operateId) {
                            if (item.status == 1) {
                                item.paymentStatus = 3
                            }
                            item.status = 10
                            mAdapter.notifyDataSetChanged()
                            break
                        }
                    }
                }
                3 -> {
                    for (item in mList) {
                        if (item.id == event.operateId) {
                            item.status = 3
                            mAdapter.notifyDataSetChanged()
                            break
                        }
                    }
                }
                4 -> {
                    for (item in mList) {
                        if (item.id == event.operateId) {
                            item.status = 1
                            mAdapter.notifyDataSetChanged()
                            break
                        }
                    }
                }
                5 -> {
                    for (item in mList) {
                        if (item.id == event.operateId) {
                            item.status = 2
                            mAdapter.notifyDataSetChanged()
                            break
                        }
                    }
                }
            }
        }
    }


}
