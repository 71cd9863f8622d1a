/*
 * Shows a paged shopping cart, one row per shop, each row holding its goods in a nested adapter
 * built by initMainItemRecyclerAdapter. requestData fetches a page through
 * httpApi.carList(pageNum), and initViewData merges it into mList and notifies mAdapter; a refresh
 * goes back to page 1 and clears all selection first. The selected goods are kept in mListId, with
 * isSelectBase flags on the beans, and calcPrice and isAllSelect derive the total and the button
 * states from it. Edit mode swaps the delete bar for the price bar while the host label moves
 * between "管理" and "完成". Checkout groups the selected goods by shop for OrderSureActivity, and
 * deletion sends the joined cart ids and then prunes the list locally.
 */
package zennonix.hzy.app.module.shopgood

import android.annotation.SuppressLint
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
import cn.beldarix.baseframe.base.BaseFragment
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.BaseView
import cn.beldarix.baseframe.base.IHttpResult
import cn.beldarix.baseframe.basebean.BaseDataBean
import cn.beldarix.baseframe.basebean.BasePageInfoBean
import cn.beldarix.baseframe.bean.CarInfoBean
import cn.beldarix.baseframe.bean.GoodInfoBean
import cn.beldarix.baseframe.util.showToast
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.baseframe.widget.headerrecycler.HeaderRecyclerView

import com.scwang.smartrefresh.layout.SmartRefreshLayout

import zennonix.hzy.app.R

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import kotlin.jvm.internal.Ref

class CarListFragment : BaseFragment() {
    companion object {

        /**
         * Values for entryType, which newInstance stores in the arguments and onCreate reads back.
         */
        const val ENTRY_TYPE_NORMAL = 0
        const val ENTRY_TYPE_SEARCH = 1

        /**
         * 创建fragment
         */
        fun newInstance(entryType: Int, objectId: Int, isSearch: Boolean): CarListFragment {
            // Arguments travel in a Bundle so a recreated fragment gets the same objectId,
            // entryType and isSearch; onCreate reads them back under these same keys.
            val fragment = CarListFragment()
            val bundle = Bundle()
            bundle.putInt("objectId", objectId)
            bundle.putInt("entryType", entryType)
            bundle.putBoolean("isSearch", isSearch)
            fragment.arguments = bundle
            return fragment
        }
    }

    private var objectId = 0
    private var entryType = 0 //0:表示正常进入 1：表示搜索进入
    /**
     * Host title-bar label, captured by changeTextStatus so reset and a successful delete can set
     * it back to "管理"; it stays null until changeTextStatus runs after the root is built.
     */
    private var bianjiText: TextView? = null

    private var isSearch = false

    internal val mList: ArrayList<CarInfoBean> = ArrayList()
    /**
     * Goods currently selected across all shops: calcPrice totals them, isAllSelect compares their
     * count with the total number of goods, and checkout and deletion are built from them.
     */
    internal val mListId: ArrayList<GoodInfoBean> = ArrayList()
    /**
     * Assigned in initView; reset only touches it behind the isInitRoot check.
     */
    internal lateinit var mAdapter: BaseRecyclerAdapter<CarInfoBean>

    override fun getLayoutId(): Int {
        return R.layout.shop_good_fragment_car_list
    }

    override fun getEmptyLayout(): View {
        return mView!!.findViewById<SmartRefreshLayout>(R.id.srl)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let { bundle ->
            objectId = bundle.getInt("objectId")
            entryType = bundle.getInt("entryType")
            isSearch = bundle.getBoolean("isSearch")
        }
    }

    /**
     * Scrolls to the top and triggers a refresh at once; the drag rate is lowered to 1 for the
     * automatic refresh and then set back to 2.5 for manual pulls.
     */
    override fun clickBottomRefresh() {
        super.clickBottomRefresh()
        if (isInitRoot()) {
            mView?.findViewById<HeaderRecyclerView>(R.id.recycler_view)?.smoothScrollToPosition(0)
            mView?.findViewById<SmartRefreshLayout>(R.id.srl)?.setHeaderMaxDragRate(1f)
            mView?.findViewById<SmartRefreshLayout>(R.id.srl)?.autoRefresh(0)
            mView?.findViewById<SmartRefreshLayout>(R.id.srl)?.setHeaderMaxDragRate(2.5f)
        }
    }

    /**
     * Lazy start: when the view exists but the root layout is not built yet, becoming visible
     * builds it and loads the first page.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isInitView() && isVisibleToUser && !isInitRoot()) {
            initRootLayout()
            initData()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        initData()
        return mView
    }

    /**
     * Label the host should show: "完成" while the delete bar is visible (edit mode), otherwise
     * "管理", and also "管理" before the root exists.
     */
    fun returnSubTitle(): String {
        return if (!isInitRoot()) {
            "管理"
        } else {
            if (mView?.findViewById<LinearLayout>(R.id.delete_layout_parent)!!.visibility == View.VISIBLE) {
                "完成"
            } else {
                "管理"
            }
        }
    }

    /**
     * Toggles edit mode by swapping the delete and price bars and setting the label; with an empty
     * cart nothing changes, so the label never reaches "完成" when there is nothing to edit.
     */
    fun changeTextStatus(textview: TextView) {
        if (isInitRoot()) {
            bianjiText = textview
            val root = mView!!
            if (mList.isNotEmpty()) {
                if (root.findViewById<LinearLayout>(R.id.delete_layout_parent).visibility == View.VISIBLE) {
                    textview.text = "管理"
                    root.findViewById<LinearLayout>(R.id.delete_layout_parent).visibility = View.GONE
                    root.findViewById<LinearLayout>(R.id.price_layout_parent).visibility = View.VISIBLE
                } else {
                    textview.text = "完成"
                    root.findViewById<LinearLayout>(R.id.delete_layout_parent).visibility = View.VISIBLE
                    root.findViewById<LinearLayout>(R.id.price_layout_parent).visibility = View.GONE
                }
            }
        }
    }

    /**
     * Leaves edit mode and drops the selection: the buttons go back to their idle state, mListId
     * is emptied and the shop-level flags are cleared before the list redraws.
     */
    private fun reset() {
        if (isInitRoot()) {
            bianjiText?.text = "管理"
            mView?.findViewById<LinearLayout>(R.id.delete_layout_parent)?.visibility = View.GONE
            mView?.findViewById<LinearLayout>(R.id.price_layout_parent)?.visibility = View.VISIBLE
            mView?.findViewById<TypeFaceTextView>(R.id.quanxuan_text)?.text = "全选"
            mView?.findViewById<TypeFaceTextView>(R.id.quanxuan_text)?.isSelected = false
            mView?.findViewById<TypeFaceTextView>(R.id.delete_text)?.isSelected = false

            mListId.clear()
            for (items in mList) {
                items.isShowBianjiBase = false
                items.isSelectBase = false
            }
            mAdapter.notifyDataSetChanged()
        }
    }

    @SuppressLint("SetTextI18n")
    override fun initView(mView: View) {
        // Checkout: selected goods with shopIds 1, 1, 2 are grouped into {1: [a, b], 2: [c]},
        // giving two shop beans whose id, name and logo come from the first good of each group;
        // groupBy keeps the order of first appearance in mListId.
        mView.findViewById<TypeFaceTextView>(R.id.buy_text).setOnClickListener {
            if (mList.isNotEmpty()) {
                if (mListId.isNotEmpty()) {
                    val dataList = ArrayList<CarInfoBean>()
                    val mapTemp = mListId.groupBy { it.shopId }
                    for (entry in mapTemp) {
                        if (entry.value.isNotEmpty()
                        ) {
                            val bean = CarInfoBean()
                            val info = entry.value[0]
                            bean.id = info.shopId
                            bean.name = info.shopName
                            bean.logo = info.shopLogo
                            //添加商品列表及购物车id
                            bean.goodsList.addAll(entry.value)
                            dataList.add(bean)
                        }
                    }
                    OrderSureActivity.newInstance(mContext, 0, dataList)
                } else {
                    mContext.showToast("请至少选择一个")
                }
            }
        }
        // Deletion asks for confirmation first, and requestDeleteComment runs only from the
        // dialog's confirm callback.
        mView.findViewById<TypeFaceTextView>(R.id.delete_text).setOnClickListener {
            if (mList.isNotEmpty()) {
                if (mListId.isNotEmpty()) {
                    mConfirmDialogUtil.show("您是否确定删除购物车商品?"
                    ) { _, _ ->
                        requestDeleteComment()
                    }
                } else {
                    mContext.showToast("请至少选择一个")
                }
            }
        }
        // The select-all button's own isSelected state chooses the direction: when selected it
        // clears everything, otherwise it selects every good of every shop; with an empty cart and
        // the button unselected neither branch runs.
        mView.findViewById<TypeFaceTextView>(R.id.quanxuan_text).setOnClickListener {
            when {
                mView.findViewById<TypeFaceTextView>(R.id.quanxuan_text).isSelected -> {

                    mListId.clear()
                    for (items in mList) {
                        items.isSelectBase = false
                        items.goodsList.forEach {
                            it.isSelectBase = false
                        }
                    }
                    mView.findViewById<TypeFaceTextView>(R.id.quanxuan_text).text = "全选"
                    mView.findViewById<TypeFaceTextView>(R.id.quanxuan_text).isSelected = false

                    mAdapter.notifyDataSetChanged()
                    mView.findViewById<TypeFaceTextView>(R.id.delete_text).isSelected = false
                }
                mList.isNotEmpty() -> {

                    // Cleared before refilling so each good enters mListId once, which keeps the
                    // count comparison in isAllSelect correct.
                    mListId.clear()
                    for (items in mList) {
                        items.isSelectBase = true
                        mListId.addAll(items.goodsList)
                        items.goodsList.forEach {
                            it.isSelectBase = true
                        }
                    }
                    mView.findViewById<TypeFaceTextView>(R.id.quanxuan_text).text = "清空"
                    mView.findViewById<TypeFaceTextView>(R.id.quanxuan_text).isSelected = true
                    mAdapter.notifyDataSetChanged()
                    mView.findViewById<TypeFaceTextView>(R.id.delete_text).isSelected = true
                }
            }

            // Runs after either branch, so the total always follows the new selection.
            calcPrice()
        }
        // The total shows a formatted zero until something is selected.
        mView.findViewById<TypeFaceTextView>(R.id.total_price_text).text = StringUtil.formatPriceWithRmb(0)
        mAdapter = initMainRecyclerAdapter(mContext, mView.findViewById(R.id.recycler_view), mList)
        // Pull-to-refresh reloads from page 1, and load-more asks for the page that pageNum
        // currently points at.
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshListener { requestData(true) }
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnLoadmoreListener { requestData(false) }
    }

    /**
     * Joins the selected cart ids with commas, for example ids 5, 9 and 12 give "5,9,12"; the
     * isEmpty check leaves out the comma before the first id.
     */
    fun requestDeleteComment() {
        setLoading(true)
        var ids = ""
        mListId.forEach {
            if (TextUtils.isEmpty(ids))
                ids += it.shoppingCartId
            else
                ids += ",${it.shoppingCartId}"
        }
        requestApiString(httpApi.deleteCar(ids), object : IHttpResult {
            override fun initViewDataString(mContext: BaseActivity, mBaseView: BaseView, t: BaseResponse<String>) {
                setLoading(false)
                // On success it leaves edit mode and clears the selection; mListId is emptied
                // before calcPrice, so the total shows zero.
                mView?.findViewById<LinearLayout>(R.id.delete_layout_parent)?.visibility = View.GONE
                mView?.findViewById<LinearLayout>(R.id.price_layout_parent)?.visibility = View.VISIBLE
                mView?.findViewById<TypeFaceTextView>(R.id.quanxuan_text)?.text = "全选"
                mView?.findViewById<TypeFaceTextView>(R.id.quanxuan_text)?.isSelected = false
                mView?.findViewById<TypeFaceTextView>(R.id.delete_text)?.isSelected = false
                bianjiText?.text = "管理"
                mListId.clear()
                calcPrice()
                // Walks backwards so removeAt does not shift indices not yet visited; a shop
                // flagged isSelectBase goes as a whole, otherwise only its selected goods are
                // removed.
                for (index in mList.size - 1 downTo 0) {
                    val bean = mList[index]
                    if (bean.isSelectBase) {
                        mList.removeAt(index)
                    } else {
                        for (index2 in bean.goodsList.size - 1 downTo 0) {
                            val item = bean.goodsList[index2]
                            if (item.isSelectBase) {
                                bean.goodsList.removeAt(index2)
                            }
                        }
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
     * First load: the loading view is shown, then page 1 is requested.
     */
    private fun initData() {
        showLoading()
        requestData(true)
    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot()) {
        }
    }

    /**
     * Retries only when the user is logged in; otherwise nothing happens.
     */
    override fun retry() {
        if (mContext.isLogin()) {
            super.retry()
            requestData(true)
        }
    }

    /**
     * Handles each successful page: the refresh and load-more indicators stop, pageNum advances so
     * the next load-more asks for the following page, and load-more is turned off on the last
     * page.
     */
    private fun initViewData(isFirst: Boolean, data: BasePageInfoBean<CarInfoBean>) {
        showContentView()
        mView?.findViewById<SmartRefreshLayout>(R.id.srl)?.finishLoadmore()
        mView?.findViewById<SmartRefreshLayout>(R.id.srl)?.finishRefresh()
        pageNum++
        isLastPage = data.isIsLastPage
        mView?.findViewById<SmartRefreshLayout>(R.id.srl)!!.setEnableLoadmore(!isLastPage)
        if (isFirst) {
            // On a first page the selection and price are cleared before mList is emptied, so
            // mListId never holds goods from rows that are gone.
            reset() //清空选择
            calcPrice() //清空价格
            mList.clear()
        }
        // Captured before addAll so only the new rows are announced: with 10 rows already present
        // and 5 arriving, the insert covers positions 10 to 14.
        val position = mList.size
        data.list?.let { mList.addAll(it) }
        if (isFirst) {
            mAdapter.notifyDataSetChanged()
        } else {
            if (data.list != null)
                mAdapter.notifyItemRangeInserted(position, data.list?.size!!)
        }
        if (mList.isEmpty()) {
            setNoDataView()
        }
        bianjiVisibility()

        // The bottom footer is shown only after the last page, and removed while more pages can
        // still load.
        if (isLastPage) {
            mView?.findViewById<HeaderRecyclerView>(R.id.recycler_view)?.addFooterView(mViewBottom)
        } else {
            mView?.findViewById<HeaderRecyclerView>(R.id.recycler_view)?.removeFooterView(mViewBottom)
        }
    }

    private fun requestData(isFirst: Boolean) {
        // Only a first load resets pageNum; load-more keeps the value that initViewData already
        // advanced.
        if (isFirst) {
            pageNum = 1
        }
        requestApiPageList(httpApi.carList(pageNum), object : IHttpResult {
            override fun initViewDataPageList(mContext: BaseActivity, mBaseView: BaseView, t: BaseResponse<BasePageInfoBean<BaseDataBean>>) {
                // A response without data changes nothing, and the page payload is cast to cart
                // rows.
                t.data?.let {
                    @Suppress("UNCHECKED_CAST")
                    initViewData(isFirst, it as BasePageInfoBean<CarInfoBean>)
                }
            }

            // Finishing with false stops the refresh and load-more indicators in their failed
            // state.
            override fun initViewDataError(mContext: BaseActivity, mBaseView: BaseView, errorInfo: String?) {
                super.initViewDataError(mContext, mBaseView, errorInfo)
                mView?.findViewById<SmartRefreshLayout>(R.id.srl)?.finishLoadmore(false)
                mView?.findViewById<SmartRefreshLayout>(R.id.srl)?.finishRefresh(false)
            }
        })
    }

    @SuppressLint("SetTextI18n")
    fun requestUpdateCar(shopCarId: Int, num: Int) {
        requestApiString(httpApi.updateCar(shopCarId, num), object : IHttpResult {
            override fun initViewDataString(mContext: BaseActivity, mBaseView: BaseView, t: BaseResponse<String>) {
            }

        })
    }


    /**
     * Shows the host's edit label, but only when the fragment is attached and its context is a
     * CarListActivity.
     */
    private fun bianjiVisibility() {
        activity?.let {
            val context = mContext
            if (context is CarListActivity) {
                context.setBianjiVisibility(View.VISIBLE)
            }
        }
    }

    @SuppressLint("SetTextI18n")
    fun isAllSelect() {
        if (mListId.size > 0) {
            mView?.findViewById<TypeFaceTextView>(R.id.delete_text)?.isSelected = true
            //全部商品数量
            var goodNum = 0
            mList.forEach {
                goodNum += it.goodsList.size
            }
            if (mListId.size == goodNum) {
                mView?.findViewById<TypeFaceTextView>(R.id.quanxuan_text)?.isSelected = true
                mView?.findViewById<TypeFaceTextView>(R.id.quanxuan_text)?.text = "清空"
            } else {
                mView?.findViewById<TypeFaceTextView>(R.id.quanxuan_text)?.isSelected = false
                mView?.findViewById<TypeFaceTextView>(R.id.quanxuan_text)?.text = "全选"
            }
        } else {
            mView?.findViewById<TypeFaceTextView>(R.id.delete_text)?.isSelected = false
            mView?.findViewById<TypeFaceTextView>(R.id.quanxuan_text)?.isSelected = false
            mView?.findViewById<TypeFaceTextView>(R.id.quanxuan_text)?.text = "全选"
        }
    }

    /**
     * A successful payment reloads the cart from page 1 on the main thread, but only once the root
     * is built.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: OrderSureActivity.OrderPaySuccessEvent) {
        if (isInitRoot()) {
            requestData(true)
        }
    }

    /**
     * Adds price × quantity over the selected goods, for example 12.5 × 3 + 4.0 × 2 = 45.5, and
     * shows the result as a formatted price.
     */
    fun calcPrice() {
        if (isInitRoot()) {
            var totalPrice = 0.0
            mListId.forEach {
                totalPrice += it.goodsSpecInfo.price * (it.goodsNum.toDouble())
            }
            mView?.findViewById<TypeFaceTextView>(R.id.total_price_text)?.text = StringUtil.formatPriceWithRmb(totalPrice)
        }
    }

    /**
     * The ObjectRef lets the adapter reach itself after construction, since it is filled right
     * after the adapter is created. The list gets 12dp of top padding, and a zero change duration
     * lets notifyDataSetChanged redraw rows without the change animation.
     */
    private fun initMainRecyclerAdapter(baseActivity: BaseActivity, recyclerView: HeaderRecyclerView, list: ArrayList<CarInfoBean>): BaseRecyclerAdapter<CarInfoBean> {
        var mAdapter: BaseRecyclerAdapter<CarInfoBean>? = null
        val mAdapterRef = Ref.ObjectRef<BaseRecyclerAdapter<CarInfoBean>>()
        recyclerView.setPadding(0, StringUtil.dp2px(12F), 0, 0)
        mAdapter = CarListAdapter(this, list, baseActivity, mAdapterRef, R.layout.shop_good_item_car_list, list)
        mAdapterRef.element = mAdapter
        val layoutManager = LinearLayoutManager(baseActivity)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        recyclerView.itemAnimator.changeDuration = 0
        recyclerView.layoutManager = layoutManager
        recyclerView.setAdapter(mAdapter)
        return mAdapter!!
    }

    /**
     * Builds the goods list inside one shop row, handing it the shop bean and the outer adapter.
     * Nested scrolling is off so the inner list moves with the outer one, and a 6dp radius is
     * passed to the item adapter.
     */
    fun initMainItemRecyclerAdapter(baseActivity: BaseActivity, recyclerView: RecyclerView, list: ArrayList<GoodInfoBean>, outInfo: CarInfoBean, outList: ArrayList<CarInfoBean>, outAdapter: BaseRecyclerAdapter<CarInfoBean>): BaseRecyclerAdapter<GoodInfoBean> {
        recyclerView.isNestedScrollingEnabled = false
        val radius = StringUtil.dp2px(6F)
        var mAdapter: BaseRecyclerAdapter<GoodInfoBean>? = null
        val mAdapterRef = Ref.ObjectRef<BaseRecyclerAdapter<*>>()
        mAdapter = CarItemAdapter(this, list, outInfo, mAdapterRef, outAdapter, radius, R.layout.shop_good_item_car_item, list)
        mAdapterRef.element = mAdapter
        mAdapter!!.onItemClickListener = object : BaseRecyclerAdapter.OnItemClickListener {

            override fun onItemLongClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                super.onItemLongClickListener(position, holder)
            }

            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                // The fast-click guard stops repeated taps from opening the detail screen more
                // than once; the adapter's hashCode is passed along as a string.
                if (!mContext.isFastClick()) {
                    list[position].let {
                        GoodDetailActivity.newInstance(mContext, 0, it.goodsId, "商品详情", mAdapter.hashCode().toString(), it)

                    }
                }
            }
        }
        val layoutManager = LinearLayoutManager(baseActivity)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        recyclerView.itemAnimator.changeDuration = 0
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = mAdapter
        return mAdapter!!
    }
}
