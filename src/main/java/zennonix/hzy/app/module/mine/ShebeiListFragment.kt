/*
 * Shows a paged, filterable list of ZhaozuInfoBean records fetched through httpApi.shebieList,
 * with pull-to-refresh, load-more, a two-tab filter bar and an edit mode for batch deletion.
 * Arguments read in onCreate choose the entry type, an optional object id and whether loading
 * waits for a search keyword. mList is the single backing list shared with mAdapter: requestData
 * fetches a page, initViewData merges it into mList, and EventBus handlers and the delete callback
 * edit mList in place before notifying the adapter. Edit-mode state is spread across
 * delete_layout_parent visibility, the per-bean isShowBianjiBase and isSelectBase flags, mListId
 * and the caller-supplied bianjiText, and every exit path resets all of them together.
 */
package zennonix.hzy.app.module.mine

import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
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
import cn.beldarix.baseframe.util.EventBusUtil
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.getLatitude
import cn.beldarix.baseframe.util.getLongitude
import cn.beldarix.baseframe.util.sharedPreferences
import cn.beldarix.baseframe.widget.headerrecycler.LinearItemDecoration
import cn.beldarix.baseframe.widget.layoutmanage.ScrollLinearLayoutManager

import zennonix.hzy.app.R
import zennonix.hzy.app.module.map.FujinshebeiActivity
import zennonix.hzy.app.widget.LayoutSelectShebei

import java.text.DecimalFormat

import kotlinx.android.synthetic.main.mine_fragment_shebei_list.view.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.litepal.LitePal

class ShebeiListFragment : BaseFragment() {

    /**
     * Drives several layout choices: the filter bar shows only for ENTRY_TYPE_SEARCH and
     * ENTRY_TYPE_MAIN, the close/open button and map markers only for ENTRY_TYPE_MAP, and
     * USER_INFO and MAP pass false to initSrlRecycler.
     */
    var entryType = ENTRY_TYPE_USER_INFO

    /**
     * When true, initData skips the first request so the list stays empty until a keyword search
     * runs through requestSearchData.
     */
    private var isSearch: Boolean = false

    /**
     * Values 0 and -1 both mean no object, and requestData sends null in their place.
     */
    private var objectId: Int = 0

    /**
     * Null until changeTextStatus stores the caller's label; reset and the delete callback set it
     * back to "管理" so the host's button matches the list state.
     */
    private var bianjiText : TextView? = null

    /**
     * The same instance is handed to the adapter, so every add or remove here must be followed by
     * a notify call.
     */
    val mList = ArrayList<ZhaozuInfoBean>()

    /**
     * Beans chosen for batch delete; requestDeleteComment joins their ids, and every entry or exit
     * of edit mode clears it.
     */
    val mListId = ArrayList<ZhaozuInfoBean>()

    lateinit var mAdapter: BaseRecyclerAdapter<ZhaozuInfoBean>
    private lateinit var mAdapterKind: BaseRecyclerAdapter<KindInfoBean>

    private val mListKind = java.util.ArrayList<KindInfoBean>()
    /**
     * Filter category codes; initListData tags the two filter tabs with TYPE_LEIXING and
     * TYPE_JULI, and selectList and the tab click handler branch on those same values.
     */
    private val TYPE_PAIXU: Int = 8
    private val TYPE_LEIXING: Int = 10
    private val TYPE_PRICE: Int = 9
    private val TYPE_NIANXIAN: Int = 11
    private val TYPE_JULI: Int = 12
    /**
     * "-1" is the no-filter value; of these, requestData sends leixingId, juliMin and juliMax.
     */
    private var paixuId = "-1"
    private var priceMin = "-1"
    private var priceMax = "-1"
    private var leixingId = "-1"
    private var nianxianMin = "-1"
    private var nianxianMax = "-1"
    private var juliMin = "-1"
    private var juliMax = "-1"

    /**
     * The refresh layout is the view the base class swaps out for empty or loading states.
     */
    override fun getEmptyLayout(): View {
        return getMView().srl
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Without arguments the field defaults stay: user-info entry, object id 0, no search
        // gating.
        if (arguments != null) {

            objectId = arguments!!.getInt("objectId")
            entryType = arguments!!.getInt("entryType")
            isSearch = arguments!!.getBoolean("isSearch")

        }
    }


    /**
     * 数据刷新通知事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: AddUpdateShebeiActivity.ShebeiAddSuccessEvent) {
        // Events can arrive before the root view exists, and requestData touches mView, so they
        // are dropped until then.
        if (!isInitRoot()) return
        requestData(true)
    }


    /**
     * 列表数据的刷新
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: AdapterRefreshEvent) {
        if (!isInitRoot()) return
        when (event.eventType) {
            // Refresh events are matched to this adapter by its hash code as a string, so events
            // aimed at other lists are ignored.
            mAdapter.hashCode().toString() -> {

                when (event.operateType) {

                ///关注变化
                    2 -> for (i in mList.indices) {

                        val info = mList[i]

                        if (info.userInfo.userId == event.operateId) {

                            info.userInfo.isCare = event.resultBean.result

                            if (!AppManager.isForeground(mContext, mContext::class.java.getName())) {

                                mAdapter.notifyItemChanged(i)
                            }
                            break

                        }
                    }
                ///删除
                    4 -> for (i in mList.indices.reversed()) {
                        val browseBean = mList[i]
                        if (browseBean.id == event.operateId) {
                            mList.removeAt(i)
                            mAdapter.notifyDataSetChanged()
                            if (mList.isEmpty() == true) setNoDataView()
                            break
                        }
                    }
                }
            }
        }
    }


    override fun getLayoutId(): Int {
        return R.layout.mine_fragment_shebei_list
    }


    /**
     * 刷新折中高度调整
     */
    override fun clickBottomRefresh() {
        super.clickBottomRefresh()
        if (!isInitRoot()) return

        // The drag rate is lowered to 1 only while autoRefresh starts, then restored to 2.5 for
        // manual pulls.
        mView.recycler_view.smoothScrollToPosition(0)
        mView.srl.setHeaderMaxDragRate(1f)
        mView.srl.autoRefresh(0)
        mView.srl.setHeaderMaxDragRate(2.5f)
    }

    /**
     * Lazy loading: the first time the page becomes visible after its view exists, the layout is
     * built and data requested; becoming hidden closes any open filter panel through
     * onBackPressed.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)

        if (!isInitView()) return

        if (isVisibleToUser) {
            if (!isInitRoot()) {
                initRootLayout()
                initData()
            }
        } else {
            onBackPressed()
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
     * The label mirrors edit mode: "完成" while the delete bar shows, otherwise "管理", including
     * before the view exists.
     */
    fun returnSubTitle(): String {
        if (!isInitRoot()) return "管理"

        return if (mView.delete_layout_parent.visibility == View.VISIBLE) "完成"
        else "管理"

    }

    /**
     * Toggles edit mode and remembers the host's label for later resets; with an empty list the
     * label is stored but nothing toggles.
     */
    fun changeTextStatus(textview: TextView) {

        if (!isInitRoot()) return

        bianjiText = textview

        val frameLayout = mView

        if (mList.isEmpty()) return

        // Leaving edit mode clears both the checkbox display and selection flags on every bean,
        // like reset.
        if (mView.delete_layout_parent.visibility == View.VISIBLE) {

            textview.text = "管理"
            frameLayout.delete_layout_parent.visibility = View.GONE
            frameLayout.quanxuan_text.text = "全选"
            frameLayout.quanxuan_text.isSelected = false
            frameLayout.delete_text.isSelected = false

            mListId.clear()

            mList.forEachIndexed { index, bean ->
                bean.isShowBianjiBase = false
                bean.isSelectBase = false
            }

            mAdapter.notifyDataSetChanged()

            confirmVisibility()

        } else {

            // Entering edit mode shows checkboxes on every bean and empties mListId.
            textview.text = "完成"
            frameLayout.delete_layout_parent.visibility = View.VISIBLE
            frameLayout.quanxuan_text.text = "全选"
            frameLayout.quanxuan_text.isSelected = false
            frameLayout.delete_text.isSelected = false

            mListId.clear()

            mList.forEachIndexed { index, bean ->
                bean.isShowBianjiBase = true
            }

            mAdapter.notifyDataSetChanged()
            confirmVisibility()
        }


    }

    override fun initView(view: View) {

        view.recycler_view_fenlei.visibility = if (entryType == ENTRY_TYPE_SEARCH || entryType == ENTRY_TYPE_MAIN) View.VISIBLE else View.GONE

        // mAdapterKind must be assigned first because initListData calls notifyDataSetChanged on
        // it, and touching an unset lateinit property throws.
        mAdapterKind = initMainKindRecyclerAdapter(mContext, view.recycler_view_fenlei, mListKind)
        initListData()

        view.layout_select.initData(mContext, mListKind, mAdapterKind, object : LayoutSelectShebei.LayoutSelectListener {
            override fun selectList(type: Int, list: java.util.ArrayList<KindInfoBean>) {
                this@ShebeiListFragment.selectList(type, list)
            }
        }, 0)

        view.close_open_layout.visibility = if (entryType == ENTRY_TYPE_MAP) View.VISIBLE else View.GONE

        view.close_open_layout.setOnClickListener {
            // The fast-click guard stops repeated taps from posting several CloseOpenEvent
            // instances.
            if (!mContext.isFastClick()) EventBusUtil.post(FujinshebeiActivity.CloseOpenEvent())
        }

        view.delete_text.setOnClickListener(DeleteTextClickListener(this))

        view.quanxuan_text.setOnClickListener(QuanxuanTextClickListener(view, this))

        //初始化RecyclerView
        mAdapter = initMainRecyclerAdapter(mContext, view.recycler_view, mList)
        mContext.initSrlRecycler(view.srl, view.recycler_view, entryType != ENTRY_TYPE_USER_INFO && entryType != ENTRY_TYPE_MAP)

        /**
         *下拉刷新
         */
        view.srl.setOnRefreshListener { requestData(true) }

        /**
         *上拉加载更多
         */
        view.srl.setOnLoadmoreListener { requestData(false) }

    }

    /**
     * 批量删除
     */
    internal fun requestDeleteComment() {

        setLoading(true)

        var ids = ""

        // Builds a comma-separated id string, e.g. beans with ids 3, 7 and 9 give "3,7,9"; the
        // first id has no leading comma because ids is still empty.
        mListId.forEach {
            if (ids.isNullOrEmpty()) ids += it.id
            else ids += "," + it.id
        }

        requestApiString(httpApi.deleteShebei(ids), object : IHttpResult {

            // On success edit mode is closed and selected beans are removed; removing from the end
            // keeps indices valid, e.g. for [a, b*, c*] index 2 goes first, then 1.
            override fun initViewDataString(mContext: BaseActivity, mBaseView: BaseView, t: BaseResponse<String>) {

                setLoading(false)

                mView.delete_layout_parent.visibility = View.GONE
                mView.quanxuan_text.text = "全选"
                mView.quanxuan_text.isSelected = false
                mView.delete_text.isSelected = false
                bianjiText?.text = "管理"
                mListId.clear()

                for (i in mList.size - 1 downTo 0) {
                    val bean = mList[i]
                    bean.isShowBianjiBase = false
                    if (bean.isSelectBase) mList.removeAt(i)

                }
                mAdapter.notifyDataSetChanged()
                if (mList.isEmpty()) setNoDataView()
                bianjiVisibility()
                confirmVisibility()
            }
        })
    }

    private fun initData() {

        // Search entries wait for a keyword instead of loading immediately.
        if (!isSearch) {
            showLoading()
            requestData(true)
        }

    }

    override fun onResume() {
        super.onResume()

        if (!isInitRoot()) return

    }

    override fun retry() {
        super.retry()
        requestData(true)
    }

    override fun requestSearchData(isFirst: Boolean) {
        if (!isInitRoot()) return
        // In search mode the full loading view appears only when there is nothing to show;
        // otherwise existing rows stay visible during the request.
        if (isSearch) { //列表为空时才显示加载
            if (mList.isEmpty()) showLoading()
            else isUserVisible()
        }
        requestData(isFirst)
    }

    /**
     * Merges one server page into the list and updates paging state; pageNum rises after every
     * successful page, so the next requestData(false) asks for the following page.
     */
    private fun initViewData(data: BasePageInfoBean<ZhaozuInfoBean>, isFirst: Boolean) {

        showContentView()
        setLoading(false)
        mView.srl.finishLoadmore()
        mView.srl.finishRefresh()

        pageNum++

        isLastPage = data.isIsLastPage

        mView.srl.setEnableLoadmore(!isLastPage)

        // A first page also leaves edit mode, since its selections refer to rows about to be
        // discarded.
        if (isFirst) {
            reset()
            mList.clear()
        }

        // Insertion starts at the old size, e.g. 20 rows plus a page of 10 gives
        // notifyItemRangeInserted(20, 10).
        val position = mList.size

        data.list?.let { mList.addAll(it) }

        if (isFirst) mAdapter.notifyDataSetChanged()
        else if (data.list != null) mAdapter.notifyItemRangeInserted(position, data.list.size)

        if (mList.isEmpty()) setNoDataView()

        bianjiVisibility()

        // The bottom footer marks the end of data and is removed again when more pages exist.
        if (isLastPage) mView.recycler_view.addFooterView(mViewBottom)
        else mView.recycler_view.removeFooterView(mViewBottom)


        // On the map entry the host activity gets the whole list plus the first-page flag for its
        // markers.
        if (entryType == ENTRY_TYPE_MAP.toInt()) (mContext as? FujinshebeiActivity)?.addMarker(mList, isFirst)

    }

    /**
     * 请求列表数据的刷新
     */
    private fun requestData(isFirst: Boolean) {

        // A first-page request restarts paging at 1; load-more keeps the pageNum set by the last
        // success.
        if (isFirst) pageNum = 1

        // Coordinates are sent with exactly six decimals, e.g. 31.2 becomes "31.200000".
        val format = DecimalFormat("#.000000")
        requestApiPageList(httpApi.shebieList(
                pageNum, if (objectId == 0 || objectId == -1) null else objectId, this.keyWord, juliMin, juliMax, null,
                format.format(sharedPreferences(mContext).getLatitude()), format.format(sharedPreferences(mContext).getLongitude()), leixingId),
                object : IHttpResult {
                    override fun initViewDataPageList(mContext: BaseActivity, mBaseView: BaseView, t: BaseResponse<BasePageInfoBean<BaseDataBean>>) {

                        t.data?.let {
                            // The page payload is cast unchecked to the ZhaozuInfoBean page type;
                            // a null data field leaves the list untouched.
                            initViewData(it as BasePageInfoBean<ZhaozuInfoBean>, isFirst)
                        }
                    }

                    // Passing false ends both refresh and load-more animations as failed after the
                    // base error handling.
                    override fun initViewDataError(mContext: BaseActivity, mBaseView: BaseView, errorInfo: String?) {
                        super.initViewDataError(mContext, mBaseView, errorInfo)
                        mView.srl.finishLoadmore(false)
                        mView.srl.finishRefresh(false)
                    }
                })
    }



    /**
     * 编辑显示
     */
    private fun bianjiVisibility() {

        if (activity == null) return

        // Only a ShebeiGuanliListActivity host has the edit-button hook; other hosts are left
        // alone.
        if (mContext is ShebeiGuanliListActivity) {
            (mContext as ShebeiGuanliListActivity).setBianjiVisibility(View.VISIBLE)
        }
    }

    /**
     * 批量删除显示
     */
    private fun confirmVisibility() {

        if (activity == null) return

        // The host's confirm control gets the opposite visibility of this fragment's delete bar.
        if (mContext is ShebeiGuanliListActivity) {
            (mContext as ShebeiGuanliListActivity).confirmVisibility(if (mView.delete_layout_parent.visibility == View.VISIBLE) View.GONE else View.VISIBLE)
        }
    }


    /**
     * Returns the list to non-edit state with nothing selected; initViewData calls it before
     * replacing the list on a first page.
     */
    private fun reset() {

        if (!isInitRoot()) return

        bianjiText?.text = "管理"
        mView.delete_layout_parent.visibility = View.GONE
        mView.quanxuan_text.text = "全选"
        mView.quanxuan_text.isSelected = false
        mView.delete_text.isSelected = false

        mListId.clear()

        mList.forEachIndexed { index, bean ->
            bean.isShowBianjiBase = false
            bean.isSelectBase = false
        }

        mAdapter.notifyDataSetChanged()
        confirmVisibility()

    }

    private fun initMainRecyclerAdapter(baseActivity: BaseActivity, recyclerView: RecyclerView, list: java.util.ArrayList<ZhaozuInfoBean>): BaseRecyclerAdapter<ZhaozuInfoBean> {

        // A 6dp width, converted to pixels, is passed to the row adapter.
        val width = StringUtil.dp2px(6f)

        val adapter = MainRecyclerAdapter(this, list, width, baseActivity, R.layout.item_shebei_list_mine, list)

        val mLinearLayoutManager = ScrollLinearLayoutManager(baseActivity)
        mLinearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        val itemDecoration = LinearItemDecoration.Builder(mContext)
                .setSpan(R.dimen.dp_05)
                .setLeftPadding(R.dimen.dp_12)
                .setRightPadding(R.dimen.dp_12)
                .setShowLastLine(false)
                .setColorResource(R.color.gray_e1)
                .build()
        recyclerView.addItemDecoration(itemDecoration)
        // A zero change duration stops rows flashing when notifyItemChanged redraws them.
        val animator = recyclerView.itemAnimator //取消item刷新闪一下
        animator.changeDuration = 0

        recyclerView.layoutManager = mLinearLayoutManager
        recyclerView.adapter = adapter
        return adapter

    }

    /**
     * Leaving the screen closes any open filter panel.
     */
    override fun onPause() {
        super.onPause()
        onBackPressed()
    }

    /**
     * Returns false when it consumed the back press by closing the filter panel, true otherwise,
     * including before the view exists.
     */
    fun onBackPressed(): Boolean {

        if (!isInitRoot()) return true

        return if (mView.layout_select.layoutSelect.visibility == View.VISIBLE) {

            hideKindLayout()

            false

        } else {

            true
        }

    }

    private fun hideKindLayout() {
        mView.layout_select.hideSelectLayout()
    }

    /**
     * Builds the two filter tabs, category and distance, each with a drop-down icon and no left
     * icon.
     */
    private fun initListData() {

        mListKind.clear()

        val listName = arrayOf("设备类别", "距离筛选")
        val listType = arrayOf(TYPE_LEIXING, TYPE_JULI)
        val listImgLeft = arrayOf(0, 0)
        val listImg = arrayOf(R.drawable.xiala_selector, R.drawable.xiala_selector)

        for (i in listName.indices) {
            val bean = KindInfoBean()
            bean.name = listName[i]
            bean.type = listType[i]
            bean.imgResourcesLeft = listImgLeft[i]
            bean.imgResources = listImg[i]
            mListKind.add(bean)
        }

        mAdapterKind.notifyDataSetChanged()
    }


    /**
     * Applies the first picked option and relabels the matching tab, falling back to its default
     * title when "不限" is chosen; either way insertHistory("") reruns the search, even when nothing
     * was picked.
     */
    private fun selectList(type: Int, list: java.util.ArrayList<KindInfoBean>) {
        when (type) {
            TYPE_LEIXING -> {
                if (list.isNotEmpty()) {
                    val queryBean = list[0]
                    leixingId = queryBean.id
                    mListKind.forEach {
                        if (it.type == type) {
                            it.name = queryBean.name ?: ""
                            if (it.name == "不限") it.name = "设备类别"
                        }
                    }
                    mAdapterKind.notifyDataSetChanged()

                }

                insertHistory("")

            }

            TYPE_JULI -> {
                if (list.isNotEmpty()) {
                    val queryBean = list[0]
                    juliMin = queryBean.min
                    juliMax = queryBean.max
                    mListKind.forEach {
                        if (it.type == type) {
                            it.name = queryBean.name ?: ""
                            if (it.name == "不限") it.name = "距离筛选"
                        }
                    }
                    mAdapterKind.notifyDataSetChanged()

                }
                insertHistory("")
            }
        }


    }

    /**
     * 添加搜索历史，并且进行搜索
     */
    private fun insertHistory(keyWordTemp: String) {

        // A non-empty keyword is saved as a type-7 history row, with existing type-7 rows loaded
        // newest first for InsertHistoryCallback, before searching; an empty one searches again
        // with the current keyword.
        if (keyWordTemp.isNotEmpty()){

            val bean = HistoryLitePal()
            bean.keyword = keyWordTemp
            bean.type = 7
            bean.time = System.currentTimeMillis().toString()
            LitePal.where("type=?", 7.toString()).order("time desc").findAsync(HistoryLitePal::class.java).listen(InsertHistoryCallback(bean))

            mView.recycler_view_fenlei.visibility = View.VISIBLE
            this.keyWord = keyWordTemp
            requestSearchData(true)

        }else{
            mView.recycler_view_fenlei.visibility = View.VISIBLE
            this.keyWord = this.keyWord
            requestSearchData(true)
        }

    }


    /**
     * Tab clicks work as a single-select toggle: tapping the selected tab closes the panel,
     * tapping another tab selects only it and opens the matching picker.
     */
    private fun initMainKindRecyclerAdapter(baseActivity: BaseActivity, recyclerView: RecyclerView, list: ArrayList<KindInfoBean>): BaseRecyclerAdapter<KindInfoBean> {

        val adapter = MainKindRecyclerAdapter(list, R.layout.item_select_view, list)

        adapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                if (FastClickUtil.isFastClick()) return

                var info = list[position]
                if (info.isSelect) { //当前选中的,取消选中状态
                    info.isSelect = false
                    hideKindLayout()
                    adapter.notifyDataSetChanged()
                } else {
                    list.forEach { it.isSelect = false }

                    info.isSelect = true
                    adapter.notifyDataSetChanged()
                    mView.layout_select.showSelectLayout()

                    val type = info.type
                    if (type == TYPE_LEIXING) { // 设备类型
                        mView.layout_select.showLeixingSelect()
                    }  else if (type == TYPE_JULI) {
                        mView.layout_select.showZujinSelect()
                    }
                }
            }
        })

        // Two columns place the two filter tabs side by side.
        val mLinearLayoutManager = GridLayoutManager(baseActivity, 2)
        mLinearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        val animator = recyclerView.itemAnimator

        //取消item刷新闪一下
        animator.changeDuration = 0
        recyclerView.layoutManager = mLinearLayoutManager
        recyclerView.adapter = adapter
        return adapter

    }

    companion object {


        const val ENTRY_TYPE_USER_INFO = 0
        const val ENTRY_TYPE_SEARCH = 1
        const val ENTRY_TYPE_MAIN = 2
        const val ENTRY_TYPE_MINE = 3
        const val ENTRY_TYPE_MAP = 4



        /**
         * Bundles the three values under the keys onCreate reads back.
         */
        fun newInstance(entryType: Int, objectId: Int, isSearch: Boolean): ShebeiListFragment {
            val fragment = ShebeiListFragment()
            val bundle = Bundle()
            bundle.putInt("objectId", objectId)
            bundle.putInt("entryType", entryType)
            bundle.putBoolean("isSearch", isSearch)
            fragment.arguments = bundle
            return fragment
        }
    }
}
