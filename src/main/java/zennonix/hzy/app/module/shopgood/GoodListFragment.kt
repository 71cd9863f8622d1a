/*
 * Shows goods in a two-column grid with pull-to-refresh and paged load-more, filling it from
 * httpApi.goodList with filters taken from the fragment arguments. newInstance packs those
 * arguments and onCreate reads them back. onCreateView, or setUserVisibleHint if the root was not
 * built yet, creates the layout and, unless isSearch, loads page 1. requestData passes each page
 * to initViewData, which fills mList, the list the adapter draws. changeTextStatus toggles a
 * selection mode whose chosen beans sit in mListId until requestDeleteComment removes them, and
 * subscribed events reload the list or drop one good by goodsId.
 */
package zennonix.hzy.app.module.shopgood

import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.base.App
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.base.BaseFragment
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.BaseView
import cn.beldarix.baseframe.base.IHttpResult
import cn.beldarix.baseframe.basebean.AdapterRefreshEvent
import cn.beldarix.baseframe.basebean.BaseDataBean
import cn.beldarix.baseframe.basebean.BasePageInfoBean
import cn.beldarix.baseframe.bean.GoodInfoBean
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.setImageURLRound
import cn.beldarix.baseframe.util.showToast
import cn.beldarix.baseframe.util.viewSetLayoutParamsWh

import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import zennonix.hzy.app.R
import zennonix.hzy.app.module.dialog.AppTipDialogFragment
import zennonix.hzy.app.module.mine.AddUpdateGoodActivity

import java.text.DecimalFormat

import kotlinx.android.synthetic.main.common_fragment_recycler_srl.view.*
import kotlinx.android.synthetic.main.shop_good_item_shop_good.view.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 商品列表
 */
class GoodListFragment : BaseFragment() {
    /**
     * Host's toggle TextView, kept from the first changeTextStatus call made after the root layout
     * exists; until then it is null and the delete and reset paths skip setting its text back to
     * "管理".
     */
    private var bianjiText: TextView? = null

    /**
     * With true, initData starts no request, so data comes only through requestSearchData.
     */
    private var isSearch = false//是否是搜索里面的 如果是true 框架不会帮忙请求数据
    /**
     * Overwritten in onCreate; ENTRY_TYPE_MAIN_JINBI and ENTRY_TYPE_GOOD_TUIJIAN change the
     * goodList flags, and ENTRY_TYPE_GOOD_TUIJIAN also shows the tag image on every item.
     */
    var entryType: Int = ENTRY_TYPE_SHOP//入口进来的类型 默认店铺

    /**
     * Assigned in initView; its hashCode string is the tag that item clicks hand to other screens
     * and that AdapterRefreshEvent.eventType must equal for this list to react.
     */
    lateinit var mAdapter: BaseRecyclerAdapter<GoodInfoBean>
    /**
     * The adapter holds this same list, so every change here must be followed by a notify call
     * before the grid shows it.
     */
    val mList = ArrayList<GoodInfoBean>()
    //根据id删除商品
    val mListId = ArrayList<GoodInfoBean>()

    /**
     * Values of 0 or below are sent to goodList as null.
     */
    private var categoryId: Int = 0//分类id
    /**
     * 0 and -1 are both sent to goodList as null.
     */
    private var objectId: Int = 0//子类型id
    /**
     * Any nonzero value sends item clicks to AddUpdateGoodActivity and lets this fragment change
     * the buttons of a GoodListActivity host.
     */
    private var isGoodGuanli: Int = 0//商品管理界面不能点击进详情而且显示管理按钮

    override fun getEmptyLayout(): View {
        return mView.srl
    }

    /**
     * Arguments missing from the bundle read as 0 or false, and a null bundle leaves every field
     * at its initial value, so entryType stays ENTRY_TYPE_SHOP.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val arguments = arguments
        if (null != arguments) {
            categoryId = arguments.getInt("categoryId")
            objectId = arguments.getInt("objectId")
            isGoodGuanli = arguments.getInt("isGoodGuanli")
            entryType = arguments.getInt("entryType")
            isSearch = arguments.getBoolean("isSearch")
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: AddUpdateGoodActivity.GoodAddSuccessEvent) {
        // An added good reloads from page 1, but only once the layout exists. The loading state
        // lets the answer replace an empty view.
        if (isInitRoot()) {
            showLoading()
            requestData(true)
        }
    }

    /**
     * Returns early before the root exists, because mAdapter is not assigned yet and reading it
     * would throw.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: AdapterRefreshEvent) {
        if (!isInitRoot()) return
        // Only events carrying this adapter's hashCode string are handled, so other lists showing
        // the same good ignore them.
        if (event.eventType == mAdapter.hashCode().toString()) {
            when (event.operateType) {
                4 -> {
                    // Walks backwards and breaks at the first match, so only one row goes even if
                    // a goodsId repeats; for ids [3, 7, 3] and operateId 3, index 2 is removed,
                    // leaving [3, 7].
                    for (i in mList.size - 1 downTo 0) {
                        val goodInfo = mList[i]
                        if (goodInfo.goodsId == event.operateId) {
                            mList.removeAt(i)
                            mAdapter.notifyDataSetChanged()
                            if (mList.isEmpty()) {
                                setNoDataView()
                            }
                            break
                        }
                    }
                }
            }
        }
    }

    /**
     * True only for ENTRY_TYPE_MAIN_JINBI; requestData then sends 1 as goodList's second argument
     * instead of 0.
     */
    private fun isJinbi(): Boolean {
        return entryType == ENTRY_TYPE_MAIN_JINBI
    }

    override fun getLayoutId(): Int {
        return R.layout.common_fragment_recycler_srl
    }

    /**
     * Scrolls to the top, then starts a refresh at once; the refresh listener set in initView runs
     * requestData(true). The header drag rate is 1 only for that call and is 2.5 again afterwards.
     */
    override fun clickBottomRefresh() {
        super.clickBottomRefresh()
        if (isInitRoot()) {
            mView.recycler_view.smoothScrollToPosition(0)
            mView.srl.setHeaderMaxDragRate(1f)
            mView.srl.autoRefresh(0)
            mView.srl.setHeaderMaxDragRate(2.5f)
        }
    }

    /**
     * Builds the root and loads data the first time the page becomes visible after isInitView
     * holds; the isInitRoot check stops later visibility changes from rebuilding and reloading it.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isInitView() && isVisibleToUser) {
            if (!isInitRoot()) {
                initRootLayout()
                initData()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }


    /**
     * Each time a view is created, the layout is built and initData starts a load, unless isSearch
     * is set.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        initData()
        return mView
    }

    /**
     * Before the root exists it answers "管理"; afterwards "完成" only while the delete bar is
     * visible.
     */
    fun returnSubTitle(): String {
        return if (!isInitRoot()) {
            "管理"
        } else {
            if (mView.delete_layout_parent.visibility == View.VISIBLE) {
                "完成"
            } else {
                "管理"
            }
        }
    }

    /**
     * Without a root it does nothing. An empty list keeps the TextView for later but changes no
     * mode. Both branches clear mListId and reset the "全选" state, then confirmVisibility makes the
     * host's control the opposite of the delete bar.
     */
    fun changeTextStatus(textview: TextView) {
        if (!isInitRoot()) {
            return
        }
        bianjiText = textview
        if (mList.isEmpty()) {
            return
        }
        // Leaving the mode clears both flags on every bean; entering it sets only
        // isShowBianjiBase, so each item draws its check image.
        if (mView.delete_layout_parent.visibility == View.VISIBLE) {
            textview.text = "管理"
            mView.delete_layout_parent.visibility = View.GONE
            mView.quanxuan_text.text = "全选"
            mView.quanxuan_text.isSelected = false
            mView.delete_text.isSelected = false
            mListId.clear()
            mList.forEach {
                it.isShowBianjiBase = false
                it.isSelectBase = false
            }
            mAdapter.notifyDataSetChanged()
            confirmVisibility()
        } else {
            textview.text = "完成"
            mView.delete_layout_parent.visibility = View.VISIBLE
            mView.quanxuan_text.text = "全选"
            mView.quanxuan_text.isSelected = false
            mView.delete_text.isSelected = false
            mListId.clear()
            mList.forEach {
                it.isShowBianjiBase = true
            }
            mAdapter.notifyDataSetChanged()
            confirmVisibility()
        }
    }


    override fun initView(mView: View) {
        // Opens the confirm dialog only when something is selected; with an empty mListId the user
        // gets a toast and nothing is sent.
        mView.delete_text.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                if (mListId.isNotEmpty()) {
                    val dialog = AppTipDialogFragment.newInstance("确定删除已选择的数据吗？")
                    dialog.setOnDismissListener(object : BaseDialogFragment.OnDismissListener {
                        override fun onConfirmClick() {
                            // The delete request starts only from the dialog's confirm callback.
                            requestDeleteComment()

                        }
                    })
                    dialog.show(childFragmentManager, AppTipDialogFragment::class.java.name)
                } else {
                    mContext.showToast("请至少选择一个")
                }
            }

        })
        mView.quanxuan_text.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // Selecting all marks every bean and adds each one to mListId, so mListId.size
                // equals mList.size, the same test the item click uses to show "清空".
                if (!mView.quanxuan_text.isSelected) {
                    mView.quanxuan_text.text = "清空"
                    mView.quanxuan_text.isSelected = true
                    mView.delete_text.isSelected = true
                    mListId.clear()
                    mList.forEach {
                        it.isSelectBase = true
                        mListId.add(it)
                    }
                    mAdapter.notifyDataSetChanged()
                } else {
                    mView.quanxuan_text.text = "全选"
                    mView.quanxuan_text.isSelected = false
                    mView.delete_text.isSelected = false
                    mListId.clear()
                    mList.forEach {
                        it.isSelectBase = false
                    }
                    mAdapter.notifyDataSetChanged()
                }
            }
        })
        // mAdapter must be assigned here, before the refresh listeners, which can reach
        // initViewData and its notify calls.
        mAdapter = initMainRecyclerAdapter(mContext, mView.recycler_view, mList)
        // The third argument is false only for ENTRY_TYPE_MAIN_JINBI.
        mContext.initSrlRecycler(mView.srl, mView.recycler_view, (entryType != ENTRY_TYPE_MAIN_JINBI))
        mView.srl.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // A pull restarts from page 1, replacing the list.
                requestData(true)
            }
        })
        mView.srl.setOnLoadmoreListener(object : OnLoadmoreListener {
            override fun onLoadmore(refreshLayout: RefreshLayout) {
                // Load-more asks for the current pageNum, which initViewData has already moved
                // past the last page received.
                requestData(false)
            }
        })
    }

    /**
     * Joins the goodsIds in mListId with commas in selection order; selected ids 12, 40 and 7 give
     * "12,40,7" for deleteGood.
     */
    fun requestDeleteComment() {
        setLoading(true)
        var str = ""
        mListId.forEach {
            // While str has no content the id goes in without a comma, so the joined text never
            // starts with one.
            if (TextUtils.isEmpty(str)) {
                str += "" + it.goodsId
            } else {
                str += "," + it.goodsId
            }
        }
        // Only the success callback is overridden here, and it leaves selection mode, resets the
        // "全选" controls and the host toggle, and drops the selected rows.
        requestApiString(httpApi.deleteGood(str), object : IHttpResult {
            override fun initViewDataString(mContext: BaseActivity, mBaseView: BaseView, t: BaseResponse<String>) {
                setLoading(false)
                mView.delete_layout_parent.visibility = View.GONE
                mView.quanxuan_text.text = "全选"
                mView.quanxuan_text.isSelected = false
                mView.delete_text.isSelected = false

                if (bianjiText != null) {
                    bianjiText?.text = "管理"
                }
                mListId.clear()
                // Rows are dropped by their isSelectBase flag, not by mListId, which was cleared
                // above; walking backwards keeps unvisited indexes in place, so flags [F, T, T]
                // remove index 2 and then index 1.
                for (i in mList.size - 1 downTo 0) {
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
                // Recomputes the host buttons after the list shrank, and makes confirmVisibility
                // show the host's control again now that the delete bar is gone.
                bianjiVisibility()
                confirmVisibility()
            }
        })
    }


    private fun initData() {
        // Search screens wait for requestSearchData instead of loading here.
        if (!isSearch) {//不是搜索的界面
            showLoading()
            requestData(true)
        }
    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot()) {
        }
    }

    /**
     * Retrying always reloads from page 1.
     */
    override fun retry() {
        super.retry()
        requestData(true)
    }

    /**
     * Does nothing before the root exists. In search mode an empty list shows the loading state,
     * and a filled list calls isUserVisible instead before the request.
     */
    override fun requestSearchData(isFirst: Boolean) {
        if (isInitRoot()) {
            if (isSearch) {
                if (mList.isEmpty()) {
                    showLoading()
                } else {
                    isUserVisible()
                }
            }
            requestData(isFirst)
        }
    }

    /**
     * pageNum grows after each page received; requestData(true) sets it to 1, and once page 1
     * arrives it is 2 for the next load-more.
     */
    private fun initViewData(data: BasePageInfoBean<GoodInfoBean>, isFirst: Boolean) {
        pageNum++
        isLastPage = data.isIsLastPage
        // Load-more is turned off once the server reports the last page.
        mView.srl.setEnableLoadmore(!isLastPage)
        // A first page first leaves selection mode through reset, while the old rows still exist,
        // then empties the list.
        if (isFirst) {
            reset()
            mList.clear()
        }
        // The old size is the start of the inserted range; 20 rows plus 20 new ones give
        // notifyItemRangeInserted(20, 20).
        val position = mList.size
        data.list?.let { mList.addAll(it) }
        if (isFirst) {
            mAdapter.notifyDataSetChanged()
        } else {
            if (data.list != null) {
                mAdapter.notifyItemRangeInserted(position, data.list.size)
            }
        }
        if (mList.isEmpty()) {
            setNoDataView()
        }
        bianjiVisibility()
        // The footer mViewBottom is shown only on the last page and removed otherwise.
        if (isLastPage) {
            mView.recycler_view.addFooterView(mViewBottom)
        } else {
            mView.recycler_view.removeFooterView(mViewBottom)
        }
    }


    //请求商品列表数据，isFirst为true时从第一页开始
    private fun requestData(isFirst: Boolean) {
        // A later page keeps pageNum as initViewData left it.
        if (isFirst) {
            pageNum = 1
        }

        // With entryType 3, objectId -1 and categoryId 5 the call is goodList(pageNum, 0, 1, null,
        // 5, keyWord).
        requestApiPageList(
            httpApi.goodList(
                pageNum,
                if (isJinbi()) 1 else 0,
                if (entryType == ENTRY_TYPE_GOOD_TUIJIAN) 1 else null,
                if (objectId == 0 || objectId == -1) null else objectId,
                if (categoryId <= 0) null else categoryId,
                keyWord
            )
            , object : IHttpResult {
                override fun initViewDataPageList(
                    mContext: BaseActivity,
                    mBaseView: BaseView,
                    t: BaseResponse<BasePageInfoBean<BaseDataBean>>
                ) {
                    // The refresh and load-more animations end before the data is applied; null
                    // data leaves the list as it was.
                    showContentView()
                    setLoading(false)
                    mView.srl.finishLoadmore()
                    mView.srl.finishRefresh()
                    if (t.data != null) {
                        initViewData(t.data as BasePageInfoBean<GoodInfoBean>, isFirst)
                    }
                }

                override fun initViewDataError(mContext: BaseActivity, mBaseView: BaseView, errorInfo: String?) {
                    super.initViewDataError(mContext, mBaseView, errorInfo)
                    // Passing false ends both animations as failed; mList and pageNum are left
                    // unchanged.
                    mView.srl.finishLoadmore(false)
                    mView.srl.finishRefresh(false)
                }
            }
        )
    }

    /**
     * 进行判断是否显示管理按钮
     */
    private fun bianjiVisibility() {
        // Acts only for a nonzero isGoodGuanli inside a GoodListActivity, and it only ever makes
        // the host button visible, never hides it.
        if (activity != null) {
            if (isGoodGuanli != 0 && mContext is GoodListActivity) {
                (mContext as GoodListActivity).setBianjiVisibility(View.VISIBLE)
            }
        }
    }

    /**
     * Does the same work as leaving selection mode in changeTextStatus, but needs no TextView
     * argument and also runs when the list is empty.
     */
    private fun reset() {
        if (!isInitRoot()) return
        if (bianjiText != null) {
            bianjiText?.text = "管理"
        }
        mView.delete_layout_parent.visibility = View.GONE
        mView.quanxuan_text.text = "全选"
        mView.quanxuan_text.isSelected = false
        mView.delete_text.isSelected = false
        mListId.clear()
        mList.forEach {
            it.isShowBianjiBase = false
            it.isSelectBase = false
        }
        mAdapter.notifyDataSetChanged()
        confirmVisibility()
    }


    /**
     * The host's control is shown while the delete bar is hidden and hidden while the bar shows.
     */
    private fun confirmVisibility() {
        if (activity != null) {
            if (isGoodGuanli != 0 && mContext is GoodListActivity) {
                (mContext as GoodListActivity).confirmVisibility(if (mView.delete_layout_parent.visibility == View.VISIBLE) View.GONE else View.VISIBLE)
            }
        }
    }

    //初始化adapter
    private fun initMainRecyclerAdapter(
        baseActivity: BaseActivity,
        recyclerView: RecyclerView,
        list: ArrayList<GoodInfoBean>
    ): BaseRecyclerAdapter<GoodInfoBean> {
        // 8 dp of side padding with clipToPadding off lets rows scroll under the padding.
        val padding = StringUtil.dp2px(8f)
        recyclerView.setPadding(padding, 0, padding, 0)
        recyclerView.clipToPadding = false
        // Half of the width left after padding, in integer division; a 1080 px screen with 24 px
        // padding gives (1080 - 48) / 2 = 516 px per item.
        val itemWidth = (App.displayW - padding * 2) / 2
        val radius = StringUtil.dp2px(6f)
        val decimalFormat = DecimalFormat("0.00")
        val mAdapter = object : BaseRecyclerAdapter<GoodInfoBean>(
            R.layout.shop_good_item_shop_good
            , list
        ) {
            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                when (holder) {
                    is MainViewHolder -> {
                        val itemView = holder.itemView
                        val info = list[position]
                        // The check image appears only in selection mode, and its selected state
                        // follows isSelectBase.
                        if (info.isShowBianjiBase) {
                            itemView.select_tip_img.visibility = View.VISIBLE
                        } else {
                            itemView.select_tip_img.visibility = View.GONE
                        }
                        itemView.select_tip_img.isSelected = info.isSelectBase
                        itemView.layout_shop_peijian.viewSetLayoutParamsWh(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
                        // The first real photo is drawn with rounded corners, or the good_temp
                        // drawable when there is none.
                        val photoList = StringUtil.getPhotoRealList(info.photo)
                        if (photoList.isNotEmpty()) {
                            itemView.img_shop_peijian.setImageURLRound(photoList[0], radius)
                        } else {
                            itemView.img_shop_peijian.setImageURLRound(R.drawable.good_temp, radius)
                        }
                        itemView.img_tip_shop_peijian.visibility = if (entryType == ENTRY_TYPE_GOOD_TUIJIAN) View.VISIBLE else View.GONE
                        itemView.title_text_shop_peijian.text = info.name

                        // Type 1 goods show formatPrice with the "金币" label and hide
                        // gwc_shop_peijian; all other types show the RMB price and the saleNum
                        // count with gwc_shop_peijian visible.
                        if (info.type == 1) {
                            itemView.price_text_shop_peijian.text = StringUtil.formatPrice(info.price)
                            itemView.sale_num_shop_peijian.text = "金币"
                            itemView.gwc_shop_peijian.visibility = View.GONE
                        } else {
                            itemView.price_text_shop_peijian.text = StringUtil.formatPriceWithRmb(info.price)
                            itemView.sale_num_shop_peijian.text = "${info.saleNum}人付款"
                            itemView.gwc_shop_peijian.visibility = View.VISIBLE
                        }
                    }
                }
            }

            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }
        }

        mAdapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                val info = list[position]
                // In selection mode a click only toggles this bean in and out of mListId; no
                // screen opens.
                if (info.isShowBianjiBase) {
                    if (info.isSelectBase) {
                        info.isSelectBase = false
                        mListId.remove(info)
                    } else {
                        info.isSelectBase = true
                        mListId.add(info)
                    }
                    // "清空" appears only when every row is selected; 3 of 5 selected shows "全选",
                    // and 0 selected also unselects the delete control.
                    if (mListId.size > 0) {
                        mView.delete_text.isSelected = true
                        if (mListId.size == list.size) {
                            mView.quanxuan_text.isSelected = true
                            mView.quanxuan_text.text = "清空"
                        } else {
                            mView.quanxuan_text.isSelected = false
                            mView.quanxuan_text.text = "全选"
                        }
                    } else {
                        mView.delete_text.isSelected = false
                        mView.quanxuan_text.isSelected = false
                        mView.quanxuan_text.text = "全选"
                    }
                    mAdapter.notifyDataSetChanged()
                } else {
                    // The fast-click guard applies only to opening screens, not to selection
                    // toggles.
                    if (baseActivity.isFastClick()) {
                        return
                    }
                    // Both screens get the adapter's hashCode string, the same value
                    // AdapterRefreshEvent must carry to change this list.
                    if (isGoodGuanli != 0) {
                        AddUpdateGoodActivity.newInstance(
                            baseActivity
                            , "编辑商品"
                            , info.goodsId
                            , info.shopId
                            , (mAdapter.hashCode()).toString()
                            , info
                        )
                    } else {
                        // Type 1 goods open the detail screen with 1, all others with 0.
                        GoodDetailActivity.newInstance(
                            baseActivity
                            , if (info.type == 1) 1 else 0
                            , info.goodsId
                            , "商品详情"
                            , mAdapter.hashCode().toString()
                            , info
                        )
                    }
                }
            }

            override fun onItemLongClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                super.onItemLongClickListener(position, holder)
            }
        })

        // A vertical grid of two columns, matching itemWidth; change animations take zero time.
        val layoutManager = GridLayoutManager(baseActivity, 2)
        layoutManager.orientation = GridLayoutManager.VERTICAL
        val itemAnimator = recyclerView.itemAnimator
        itemAnimator.changeDuration = 0
        recyclerView.layoutManager = layoutManager;
        recyclerView.adapter = mAdapter
        return mAdapter
    }

    /**
     * Entry types read from the arguments into entryType.
     */
    companion object {
        const val ENTRY_TYPE_SHOP = 0//店铺进入
        const val ENTRY_TYPE_SEARCH = 1//搜索进入
        const val ENTRY_TYPE_MAIN_JINBI = 2//金币商品入口
        const val ENTRY_TYPE_GOOD_TUIJIAN = 3//商品推荐进入，显示推荐标签

        /**
         * The bundle keys here must match the ones onCreate reads; categoryId and isGoodGuanli
         * default to 0.
         */
        fun newInstance(
            entryType: Int,//入口界面
            objectId: Int,//商品子类型
            isSearch: Boolean,//是否是搜索界面
            categoryId: Int = 0,//商品类别
            isGoodGuanli: Int = 0//0:不是商品管理界面，1:是商品管理界面
        ): GoodListFragment {
            val fragment = GoodListFragment()
            val args = Bundle()
            args.putInt("categoryId", categoryId)
            args.putInt("isGoodGuanli", isGoodGuanli)
            args.putInt("objectId", objectId)
            args.putInt("entryType", entryType)
            args.putBoolean("isSearch", isSearch)
            fragment.arguments = args
            return fragment
        }
    }
}
