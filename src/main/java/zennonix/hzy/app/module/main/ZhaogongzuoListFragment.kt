/*
 * Shows a paged, pull-to-refresh list of ZhaozuInfoBean postings fetched through
 * httpApi.zhaopinList, with a two-tab filter bar above it and an edit mode for deleting several
 * postings at once. Layout and first load happen lazily, from onCreateView or setUserVisibleHint,
 * once the fragment is visible. Filter picks flow from LayoutSelectZhaopin into selectList, which
 * stores the chosen id or range, and then insertHistory and requestSearchData reload from page 1.
 * mList backs the main adapter and mListId holds the rows picked for deletion; selection handlers,
 * EventBus handlers and network callbacks change both in place and then notify mAdapter.
 */
package zennonix.hzy.app.module.main

import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.base.AppManager
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseFragment
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.BaseView
import cn.beldarix.baseframe.base.IHttpResult
import cn.beldarix.baseframe.basebean.AdapterRefreshEvent
import cn.beldarix.baseframe.basebean.BaseDataBean
import cn.beldarix.baseframe.basebean.BasePageInfoBean
import cn.beldarix.baseframe.basebean.KindInfoBean
import cn.beldarix.baseframe.bean.ZhaozuInfoBean
import cn.beldarix.baseframe.db.HistoryLitePal
import cn.beldarix.baseframe.util.getLatitude
import cn.beldarix.baseframe.util.getLongitude
import cn.beldarix.baseframe.util.sharedPreferences
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.baseframe.widget.headerrecycler.HeaderRecyclerView
import cn.beldarix.baseframe.widget.headerrecycler.LinearItemDecoration
import cn.beldarix.baseframe.widget.layoutmanage.ScrollLinearLayoutManager

import com.scwang.smartrefresh.layout.SmartRefreshLayout

import zennonix.hzy.app.R
import zennonix.hzy.app.module.fragment.FabuInfoFragment
import zennonix.hzy.app.module.mine.FabuGuanliActivity
import zennonix.hzy.app.widget.LayoutSelectZhaopin

import java.text.DecimalFormat

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.litepal.LitePal

class ZhaogongzuoListFragment : BaseFragment() {

    /**
     * Entry types decide whether the filter bar is shown (MAIN and SEARCH) and which list is
     * requested: MINE sends 1 as the first zhaopinList argument and the others send 0.
     */
    companion object {
        const val ENTRY_TYPE_MAIN = 0
        const val ENTRY_TYPE_SEARCH = 1
        const val ENTRY_TYPE_MINE = 2

        /**
         * Values are stored under the same keys that onCreate reads back, and fragment arguments
         * are kept when the fragment is recreated.
         */
        fun newInstance(entryType: Int, objectId: Int, isSearch: Boolean): ZhaogongzuoListFragment {
            val fragment = ZhaogongzuoListFragment()
            val args = Bundle()
            args.putInt("objectId", objectId)
            args.putInt("entryType", entryType)
            args.putBoolean("isSearch", isSearch)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Created in initView and lateinit, so handlers that touch it check isInitRoot() first.
     */
    internal lateinit var mAdapter: BaseRecyclerAdapter<ZhaozuInfoBean>

    /**
     * The same list object is handed to MainAdapter, so every add, remove or flag change here must
     * be followed by a notify call on mAdapter.
     */
    internal val mList: ArrayList<ZhaozuInfoBean> = arrayListOf()
    /**
     * 已选中待删除的条目
     */
    internal val mListId: ArrayList<ZhaozuInfoBean> = arrayListOf()

    /**
     * Read from the arguments in onCreate and compared against the ENTRY_TYPE_ constants in
     * initView and requestData.
     */
    internal var entryType = 0
    /**
     * Both 0 and -1 mean no object filter, because requestData sends null for either.
     */
    private var objectId = 0
    private var xinghaoId: String? = null
    private var leixingId: String? = null
    /**
     * When true, initData skips the automatic first load, and the list is only filled through
     * requestSearchData.
     */
    private var isSearch = false //是否执行搜索

    private var quyuId = "-1"
    /**
     * Sent as the area filter; the literal 不限 is sent as an empty string instead.
     */
    private var quyuName = ""

    private lateinit var mAdapterKind: BaseRecyclerAdapter<KindInfoBean>
    private val mListKind = arrayListOf<KindInfoBean>()
    /**
     * Type tags stored in each filter tab's KindInfoBean.type; initListData and selectList use
     * only TYPE_LEIXING and TYPE_JULI.
     */
    private val TYPE_PAIXU: Int = 13
    private val TYPE_LEIXING: Int = 15
    private val TYPE_PRICE: Int = 14
    private val TYPE_NIANXIAN: Int = 16
    private val TYPE_JULI: Int = 17

    private var paixuId = "-1"
    private var priceMin = "-1"
    private var priceMax = "-1"
    private var nianxianMin = "-1"
    private var nianxianMax = "-1"
    private var juliMin = "-1"
    /**
     * juliMin and juliMax are passed to zhaopinList as they are; they stay "-1" until a distance
     * option is picked, and selectList then copies that option's min and max.
     */
    private var juliMax = "-1"


    override fun getEmptyLayout(): View {
        return mView.findViewById<SmartRefreshLayout>(R.id.srl)
    }

    /**
     * Reads back what newInstance stored; without arguments the fields keep their defaults, which
     * are entry type 0 (ENTRY_TYPE_MAIN), no object and no search.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            objectId = it.getInt("objectId")
            entryType = it.getInt("entryType")
            isSearch = it.getBoolean("isSearch")
        }

    }


    /**
     * After a successful publish, reloads from page 1, but only when isInitRoot() holds, because
     * requestData looks up views in mView.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: FabuInfoFragment.FabuSuccessEvent) {
        if (isInitRoot()) {
            //刷新
            requestData(true)
        }
    }

    /**
     * Handles only events whose eventType equals this adapter's hashCode as a string. operateType
     * 2 updates the follow flag of the first row with a matching user id. operateType 4 removes
     * the last row whose id matches and shows the no-data view if that empties the list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = false)
    fun eventInfo(event: AdapterRefreshEvent) {
        if (isInitRoot()) {
            //被其他adapter操作
            if (event.eventType == mAdapter.hashCode().toString()) {
                when (event.operateType) {
                    2 -> {
                        //更改关注数据
                        run eventInfoStat@{
                            // The labelled run block lets return@eventInfoStat stop after the
                            // first match without leaving eventInfo.
                            mList.forEachIndexed { index, item ->
                                if (item.userInfo.userId == event.operateId) {
                                    item.userInfo.isCare = event.resultBean.result
                                    // notifyItemChanged runs only when AppManager.isForeground
                                    // returns false for this context's class name; otherwise the
                                    // changed row is not redrawn here.
                                    if (!AppManager.isForeground(mContext, mContext.javaClass.name)) {
                                        mAdapter.notifyItemChanged(index)
                                    }
                                    return@eventInfoStat
                                }
                            }
                        }
                    }
                    4 -> {
                        //删除
                        for (i in mList.size - 1 downTo 0) {
                            if (mList[i].id == event.operateId) {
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
    }


    override fun getLayoutId(): Int {
        return R.layout.mine_fragment_zhaopin_list
    }


    /**
     * Scrolls to the top and starts a refresh. The header's max drag rate is set to 1 only around
     * the autoRefresh call and is then restored to 2.5, so later manual pulls keep the larger
     * limit.
     */
    override fun clickBottomRefresh() {
        super.clickBottomRefresh()
        if (isInitRoot()) {
            mView.findViewById<HeaderRecyclerView>(R.id.recycler_view).smoothScrollToPosition(0)
            mView.findViewById<SmartRefreshLayout>(R.id.srl).setHeaderMaxDragRate(1f)
            mView.findViewById<SmartRefreshLayout>(R.id.srl).autoRefresh(0)
            mView.findViewById<SmartRefreshLayout>(R.id.srl).setHeaderMaxDragRate(2.5f)
        }
    }



    /**
     * When the fragment becomes visible and isInitView() holds but the root layout is not built
     * yet, this builds it and starts the first load. When the fragment is hidden, onBackPressed
     * closes any open filter panel.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isInitView()) {
            if (isVisibleToUser) {
                if (!isInitRoot()) {
                    initRootLayout()
                    initData()
                }
            } else {
                onBackPressed()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * If the fragment is already visible when its view is created, the root layout and first load
     * are set up here; otherwise setUserVisibleHint does it later.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        if (isHasPrentFragment()) {
            if (isUserVisible()) {
                initRootLayout()
                initData()
            }
        } else {
            if (isUserVisible()) {
                initRootLayout()
                initData()
            }
        }
        return mView
    }

    /**
     * Gives the label for the host's manage button: 完成 while the delete bar is shown, and 管理
     * otherwise, including before the root layout exists.
     */
    fun returnSubTitle(): String {
        return if (!isInitRoot()) {
            "管理"
        } else {
            val layout = mView.findViewById<LinearLayout>(R.id.delete_layout_parent)
            if (layout.visibility == View.VISIBLE) "完成" else "管理"
        }
    }

    private var bianjiText: TextView? = null
    /**
     * Toggles edit mode from the host's button and keeps that TextView in bianjiText, so reset and
     * deletion can restore its label. Nothing happens while the list is empty. Entering edit mode
     * shows each row's edit control with nothing selected. Leaving it also clears every row's
     * selection flag and mListId. In both cases the select-all and delete buttons start
     * unselected.
     */
    fun changeTextStatus(textview: TextView) {
        if (isInitRoot()) {
            bianjiText = textview
            if (!mList.isEmpty()) {
                val layout = mView.findViewById<LinearLayout>(R.id.delete_layout_parent)
                if (layout.visibility == View.VISIBLE) {
                    textview.text = "管理"
                    layout.visibility = View.GONE
                    mView.findViewById<TypeFaceTextView>(R.id.quanxuan_text).apply {
                        text = "全选"
                        isSelected = false
                    }
                    mView.findViewById<TypeFaceTextView>(R.id.delete_text).apply {
                        isSelected = false
                    }
                    mListId.clear()
                    mList.forEach { it.isShowBianjiBase = false;it.isSelectBase = false }
                    mAdapter.notifyDataSetChanged()
                } else {
                    textview.text = "完成"
                    layout.visibility = View.VISIBLE
                    mView.findViewById<TypeFaceTextView>(R.id.quanxuan_text).apply {
                        text = "全选"
                        isSelected = false
                    }
                    mView.findViewById<TypeFaceTextView>(R.id.delete_text).apply {
                        isSelected = false
                    }
                    mListId.clear()
                    mList.forEach { it.isShowBianjiBase = true }
                    mAdapter.notifyDataSetChanged()
                }
            }
        }
    }


    override fun initView(mView: View) {
        // The filter bar appears only for ENTRY_TYPE_MAIN and ENTRY_TYPE_SEARCH. The kind adapter
        // must be created before initListData, which calls notifyDataSetChanged on the lateinit
        // mAdapterKind.
        mView.findViewById<RecyclerView>(R.id.recycler_view_fenlei).visibility = if (entryType == ENTRY_TYPE_SEARCH || entryType == ENTRY_TYPE_MAIN) View.VISIBLE else View.GONE
        mAdapterKind = initMainKindRecyclerAdapter(mContext, mView.findViewById(R.id.recycler_view_fenlei), mListKind)
        initListData()
        // LayoutSelectZhaopin shares mListKind and mAdapterKind and reports each pick back through
        // selectList.
        mView.findViewById<LayoutSelectZhaopin>(R.id.layout_select).initData(mContext, mListKind, mAdapterKind, object : LayoutSelectZhaopin.LayoutSelectListener {
            override fun selectList(type: Int, list: ArrayList<KindInfoBean>) {
                this@ZhaogongzuoListFragment.selectList(type, list)
            }
        }, 0)
        //删除
        mView.findViewById<TypeFaceTextView>(R.id.delete_text).setOnClickListener {
            //删除
            if (!FastClickUtil.isFastClick()) {
                // The delete button's selected state works as its enabled flag, so a delete
                // request is sent only while that state is set.
                if (mView.findViewById<TypeFaceTextView>(R.id.delete_text).isSelected) {
                    //请求删除
                    requestDeleteComment()
                }
            }
        }
        //全选
        mView.findViewById<TypeFaceTextView>(R.id.quanxuan_text).setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                // Select-all toggles on its own selected state. Turning it off clears every row's
                // flag and mListId. Turning it on copies the whole mList into mListId and flags
                // every row, so a following successful delete removes every loaded row.
                if (mView.findViewById<TypeFaceTextView>(R.id.quanxuan_text).isSelected) {
                    mView.findViewById<TypeFaceTextView>(R.id.quanxuan_text).apply {
                        text = "全选"
                        isSelected = false
                    }
                    mView.findViewById<TypeFaceTextView>(R.id.delete_text).apply {
                        isSelected = false
                    }
                    mList.forEach { it.isSelectBase = false }
                    mListId.clear()
                    mAdapter.notifyDataSetChanged()
                } else {
                    mView.findViewById<TypeFaceTextView>(R.id.quanxuan_text).apply {
                        text = "全不选"
                        isSelected = true
                    }
                    mView.findViewById<TypeFaceTextView>(R.id.delete_text).apply {
                        isSelected = true
                    }
                    mListId.clear()
                    mListId.addAll(mList)
                    mList.forEach { it.isSelectBase = true }
                    mAdapter.notifyDataSetChanged()
                }
            }
        }
        mAdapter = initMainRecyclerAdapter(mContext, mView.findViewById(R.id.recycler_view), mList)
        // Pull-down reloads from page 1, and pull-up requests the page currently held in pageNum.
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshListener {
            requestData(true)
        }
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnLoadmoreListener {
            requestData(false)
        }
    }

    /**
     * In search mode the first load is left to requestSearchData; otherwise the loading view is
     * shown and page 1 is requested.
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
        }
    }

    /**
     * Reloads from page 1.
     */
    override fun retry() {
        super.retry()
        requestData(true)
    }

    /**
     * Does nothing before the root layout exists. The full loading view is shown only in search
     * mode with an empty list; in every other case the list reloads without it.
     */
    override fun requestSearchData(isFirst: Boolean) {
        if (isInitRoot()) {
            if (isSearch) {
                if (mList.isEmpty()) {
                    showLoading()
                } else if (isUserVisible()) {
                }
            }
            requestData(isFirst)
        }
    }


    /**
     * Makes the host's edit button visible only when the context is a FabuGuanliActivity; it runs
     * after each load and each delete.
     */
    private fun bianjiVisibility() {
        //隐藏 显示编辑按钮
        if (activity != null && mContext is FabuGuanliActivity) {
            (mContext as FabuGuanliActivity).setBianjiVisibility(View.VISIBLE)
        }
    }

    /**
     * Leaves edit mode the same way changeTextStatus does and also restores the remembered button
     * label. requestData calls it before replacing the list on a first-page load, so mListId never
     * holds rows that are gone.
     */
    private fun reset() {
        if (isInitRoot()) {
            bianjiText?.text = "管理"
            val layout = mView.findViewById<LinearLayout>(R.id.delete_layout_parent)
            layout.visibility = View.GONE
            mView.findViewById<TypeFaceTextView>(R.id.quanxuan_text).apply {
                text = "全选"
                isSelected = false
            }
            mView.findViewById<TypeFaceTextView>(R.id.delete_text).apply {
                isSelected = false
            }
            mListId.clear()
            mList.forEach { it.isShowBianjiBase = false; it.isSelectBase = false }
            mAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Builds the vertical list with dividers inset by dp_12 on both sides and no divider under the
     * last row.
     */
    private fun initMainRecyclerAdapter(baseActivity: BaseActivity, recyclerView: HeaderRecyclerView, mList: MutableList<ZhaozuInfoBean>): BaseRecyclerAdapter<ZhaozuInfoBean> {
        StringUtil.dp2px(6f)
        val adapter = MainAdapter(this, mList, baseActivity, R.layout.main_item_zhaogongzuo_list, mList)
        val manager = ScrollLinearLayoutManager(baseActivity)
        manager.orientation = LinearLayoutManager.VERTICAL
        val itemDecoration = LinearItemDecoration.Builder(mContext)
            .setSpan(R.dimen.dp_05)
            .setLeftPadding(R.dimen.dp_12)
            .setRightPadding(R.dimen.dp_12)
            .setShowLastLine(false)
            .setColorResource(R.color.gray_e1)
            .build()
        recyclerView.addItemDecoration(itemDecoration)
        val itemAnimator = recyclerView.itemAnimator
        // A zero change duration makes notifyItemChanged swap a row at once instead of
        // cross-fading it.
        itemAnimator!!.changeDuration = 0
        recyclerView.layoutManager = manager
        recyclerView.setAdapter(adapter)
        return adapter
    }

    /**
     * Example: a first-page call with entryType MINE, objectId -1, quyuName 不限 and leixingId "-1"
     * sends 1, page 1, null, "" and null. Coordinates come from shared preferences, formatted with
     * six decimals, so 30.5 becomes "30.500000".
     */
    private fun requestData(isFirst: Boolean) {
        if (isFirst) {
            setPageNum(1)
        }
        val decimalFormat = DecimalFormat("#.000000")
        requestApiPageList(httpApi.zhaopinList(if (entryType == ENTRY_TYPE_MINE) 1 else 0, pageNum, if (objectId == 0 || objectId == -1) null else objectId, keyWord, if (quyuName == "不限") "" else quyuName, if (leixingId == "-1") null else leixingId, xinghaoId, juliMin, juliMax, decimalFormat.format(getLatitude(mContext.sharedPreferences())), decimalFormat.format(getLongitude(mContext.sharedPreferences()))), object : IHttpResult {
            override fun initViewDataPageList(mContext: BaseActivity, mBaseView: BaseView, t: BaseResponse<BasePageInfoBean<BaseDataBean>>) {
                showContentView()
                setLoading(false)
                t.data?.let { result ->
                    //页码
                    setPageNum(pageNum + 1)
                    result.isIsLastPage.let { setLastPage(it) }
                    // Load-more is turned off on the last page, and both spinners are stopped
                    // whichever gesture started the request.
                    mView.findViewById<SmartRefreshLayout>(R.id.srl).setEnableLoadmore(!isLastPage)
                    mView.findViewById<SmartRefreshLayout>(R.id.srl).finishLoadmore()
                    mView.findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh()
                    //数据
                    if (isFirst) {
                        reset()
                        mList.clear()
                    }
                    // The size is taken before appending so that a later page notifies only the
                    // new rows: 20 rows plus 10 new ones give an insert at position 20 with count
                    // 10.
                    val position = mList.size
                    result.list?.let { mList.addAll(it as List<ZhaozuInfoBean>) }
                    if (isFirst) {
                        mAdapter.notifyDataSetChanged()
                    } else {
                        if (result.list != null) {
                            mAdapter.notifyItemRangeInserted(position, result.list.size)
                        }
                    }
                    if (mList.isEmpty()) {
                        setNoDataView()
                    }
                    bianjiVisibility()
                    // The mViewBottom footer is shown only on the last page and is removed while
                    // more pages remain.
                    if (isLastPage) {
                        mView.findViewById<HeaderRecyclerView>(R.id.recycler_view).addFooterView(mViewBottom)
                    } else {
                        mView.findViewById<HeaderRecyclerView>(R.id.recycler_view).removeFooterView(mViewBottom)
                    }
                }
            }

            override fun initViewDataError(mContext: BaseActivity, mBaseView: BaseView, errorInfo: String?) {
                super.initViewDataError(mContext, mBaseView, errorInfo)
                // Passing false ends the refresh or load-more spinner as failed.
                mView.findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh(false)
                mView.findViewById<SmartRefreshLayout>(R.id.srl).finishLoadmore(false)
            }
        })
    }

    /**
     * Sends the ids in mListId joined by commas, so ids 3, 7 and 9 give "3,7,9". On success it
     * closes edit mode and removes the selected rows locally without reloading.
     */
    internal fun requestDeleteComment() {
        setLoading(true)
        var ids = ""
        mListId.forEach {
            ids = if (TextUtils.isEmpty(ids)) {
                "$ids${it.id}"
            } else {
                "$ids,${it.id}"
            }

        }
        requestApiString(httpApi.deleteZhaopinInfo(ids), object : IHttpResult {
            override fun initViewDataString(mContext: BaseActivity, mBaseView: BaseView, t: BaseResponse<String>) {
                setLoading(false)
                val layout = mView.findViewById<LinearLayout>(R.id.delete_layout_parent)
                layout.visibility = View.GONE
                mView.findViewById<TypeFaceTextView>(R.id.quanxuan_text).apply {
                    text = "全选"
                    isSelected = false
                }
                mView.findViewById<TypeFaceTextView>(R.id.delete_text).apply {
                    isSelected = false
                }
                bianjiText?.text = "管理"
                mListId.clear()
                //移除
                for (i in mList.size - 1 downTo 0) {
                    mList[i].apply {
                        isShowBianjiBase = false
                        if (isSelectBase) {
                            mList.removeAt(i)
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
     * Closes an open filter panel whenever the fragment pauses.
     */
    override fun onPause() {
        super.onPause()
        onBackPressed()
    }

    /**
     * Returns false when it closed an open filter panel, meaning the back press was handled here.
     * Returns true when no panel was open or the root layout is absent.
     */
    fun onBackPressed(): Boolean {
        return if (!isInitRoot()) {
            true
        } else {
            if (mView.findViewById<LayoutSelectZhaopin>(R.id.layout_select).layoutSelect.visibility == View.VISIBLE) {
                hideKindLayout()
                false
            } else {
                true
            }
        }
    }

    private fun hideKindLayout() {
        mView.findViewById<LayoutSelectZhaopin>(R.id.layout_select).hideSelectLayout()
    }

    /**
     * Builds the two filter tabs, category and distance, each with a drop-down arrow on the right
     * and no left icon. The arrays are read by the same index, so they must stay as long as
     * titles.
     */
    private fun initListData() {
        mListKind.clear()
        val titles = arrayOf(
                "设备类别"
                , "距离筛选"
        )
        val types = arrayOf(TYPE_LEIXING
                , TYPE_JULI
        )
        val imgLeft = arrayOf(0
                , 0
        )
        val imgRight = arrayOf(R.drawable.xiala_selector
                , R.drawable.xiala_selector)
        val length = titles.size
        for (i in 0 until length) {
            val bean = KindInfoBean().apply {
                name = titles[i]
                type = types[i]
                imgResourcesLeft = imgLeft[i]
                imgResources = imgRight[i]
            }
            mListKind.add(bean)
        }
        mAdapterKind.notifyDataSetChanged()

    }

    /**
     * Only the first picked option is used. A category pick stores its id in leixingId; a distance
     * pick stores its min and max. The matching tab shows the option's name, or its default title
     * when the option is 不限. Even with an empty pick, insertHistory reloads the list from page 1.
     */
    private fun selectList(type: Int, list: java.util.ArrayList<KindInfoBean>) {
        when (type) {
            TYPE_LEIXING -> {
                if (!list.isEmpty()) {
                    val bean = list[0]
                    leixingId = bean.id
                    mListKind.forEach {
                        if (it.type == type) {
                            it.name = bean.name ?: ""
                            if (it.name == "不限") {
                                it.name = "设备类别"
                            }
                        }
                    }
                    mAdapterKind.notifyDataSetChanged()
                }
                insertHistory("")
            }
            TYPE_JULI -> {
                if (!list.isEmpty()) {
                    val bean = list[0]
                    juliMin = bean.min
                    juliMax = bean.max
                    mListKind.forEach {
                        if (it.type == type) {
                            it.name = bean.name ?: ""
                            if (it.name == "不限") {
                                it.name = "距离筛选"
                            }
                        }
                    }
                    mAdapterKind.notifyDataSetChanged()
                }
                insertHistory("")
            }
        }
    }

    /**
     * A non-empty keyword is saved as a type-9 history record and becomes the search keyword; the
     * existing type-9 records are loaded newest first and handed to HistoryFindCallback. An empty
     * keyword keeps the current keyWord. Both paths show the filter bar and reload page 1.
     */
    private fun insertHistory(keyword: String) {
        if (keyword.isNotEmpty()) {
            val bean = HistoryLitePal()
            bean.keyword = keyword
            bean.type = 9
            bean.time = System.currentTimeMillis().toString()
            LitePal.where("type=?", 9.toString()).order("time desc")
                    .findAsync(HistoryLitePal::class.java).listen(HistoryFindCallback(bean))
            mView.findViewById<RecyclerView>(R.id.recycler_view_fenlei).visibility = View.VISIBLE
            setKeyWord(keyword)
            requestSearchData(true)
        } else {
            mView.findViewById<RecyclerView>(R.id.recycler_view_fenlei).visibility = View.VISIBLE
            setKeyWord(keyWord)
            requestSearchData(true)
        }
    }

    /**
     * Tapping the selected tab deselects it and closes the panel. Tapping another tab makes it the
     * only selected one, opens the panel and shows the list for its type, with showZujinSelect
     * used for distance. Two grid columns place the two tabs side by side.
     */
    private fun initMainKindRecyclerAdapter(baseActivity: BaseActivity, recyclerView: RecyclerView, list: ArrayList<KindInfoBean>): BaseRecyclerAdapter<KindInfoBean> {
        val kindAdapter = MainKindRecyclerAdapter(list, R.layout.item_select_view, list)
        kindAdapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                if (!FastClickUtil.isFastClick()) {
                    val info = list[position]
                    if (info.isSelect) {
                        info.isSelect = false
                        hideKindLayout()
                        kindAdapter.notifyDataSetChanged()
                    } else {
                        list.forEach { it.isSelect = false }
                        info.isSelect = true
                        kindAdapter.notifyDataSetChanged()
                        mView.findViewById<LayoutSelectZhaopin>(R.id.layout_select).showSelectLayout()
                        when (info.type) {
                            TYPE_LEIXING -> mView.findViewById<LayoutSelectZhaopin>(R.id.layout_select).showLeixingSelect()
                            TYPE_JULI -> mView.findViewById<LayoutSelectZhaopin>(R.id.layout_select).showZujinSelect()
                        }
                    }
                }
            }
        })
        val manager = GridLayoutManager(baseActivity, 2)
        manager.orientation = GridLayoutManager.VERTICAL
        val itemAnimator = recyclerView.itemAnimator
        itemAnimator!!.changeDuration = 0
        recyclerView.layoutManager = manager
        recyclerView.adapter = kindAdapter
        return kindAdapter
    }

}
