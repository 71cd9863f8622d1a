/*
 * Shows a paged list of ZhaozuInfoBean items loaded through httpApi.ershoujiaoyiList, with a bar
 * of four filter chips above it and an edit mode for deleting several items at once. Chip taps
 * open panels in LayoutSelectErshoujy. A choice there comes back through selectList, which stores
 * the chosen id or min/max and reloads page 1 via insertHistory and requestSearchData. requestData
 * shares pageNum, keyWord and isLastPage with the base fragment, and it either replaces or appends
 * to mList; mListId collects the items picked in edit mode for requestDeleteComment. The root
 * layout is built lazily, and most methods return early until isInitRoot reports true.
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
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.baseframe.widget.headerrecycler.HeaderRecyclerView
import cn.beldarix.baseframe.widget.headerrecycler.LinearItemDecoration
import cn.beldarix.baseframe.widget.layoutmanage.ScrollLinearLayoutManager

import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import zennonix.hzy.app.R
import zennonix.hzy.app.module.fragment.FabuInfoFragment
import zennonix.hzy.app.module.mine.FabuGuanliActivity
import zennonix.hzy.app.widget.LayoutSelectErshoujy

import kotlinx.android.synthetic.main.main_fragment_ershoujy_with_select.view.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.litepal.LitePal
import org.litepal.crud.callback.FindMultiCallback

/**
 * Takes entryType, objectId and isSearch from the arguments bundle written by newInstance.
 */
class ErshoujyListFragment : BaseFragment() {

    /**
     * Title TextView passed in by changeTextStatus, kept so reset and a successful delete can set
     * its label back to "管理"; it stays null until changeTextStatus runs after the root is built.
     */
    private var bianjiText: TextView? = null

    /**
     * Only compared with ENTRY_TYPE_MAIN in initView, where it decides whether the filter chip row
     * starts visible.
     */
    internal var entryType: Int = 0
    /**
     * When true, initData skips the first load, so the list stays empty until requestSearchData is
     * called.
     */
    private var isSearch: Boolean = false
    internal lateinit var mAdapter: BaseRecyclerAdapter<ZhaozuInfoBean>
    private lateinit var mAdapterKind: BaseRecyclerAdapter<KindInfoBean>
    /**
     * Sent with the list request except when it is 0 or -1, in which case null is passed instead.
     */
    private var objectId: Int = 0
    private val mListKind = ArrayList<KindInfoBean>()
    /**
     * Stored in KindInfoBean.type; these codes tie each chip to its panel in the chip click
     * listener and to its branch in selectList.
     */
    private val TYPE_PAIXU = 4
    private val TYPE_LEIXING = 6
    private val TYPE_PRICE = 5
    private val TYPE_NIANXIAN = 7
    /**
     * "-1" is sent as-is for a filter that has no choice yet; selectList overwrites these fields
     * with values from the chosen bean.
     */
    private var paixuId: String = "-1"
    private var priceMin: String = "-1"
    private var priceMax: String = "-1"
    private var leixingId: String = "-1"
    private var nianxianMin: String = "-1"
    private var nianxianMax: String = "-1"
    /**
     * Backing list handed to the main adapter, so changes here need an adapter notify to appear on
     * screen.
     */
    internal val mList = ArrayList<ZhaozuInfoBean>()
    /**
     * Holds the selected beans themselves, not ids; requestDeleteComment builds the id string from
     * them.
     */
    internal val mListId = ArrayList<ZhaozuInfoBean>()

    /**
     * The refresh layout is the view handed to the base fragment as its empty-state area.
     */
    override fun getEmptyLayout(): View
        = mView.srl


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keys that are missing read as 0 or false, which means no object id, ENTRY_TYPE_MAIN and
        // no search mode.
        arguments?.apply {
            objectId = getInt("objectId")
            entryType = getInt("entryType")
            isSearch = getBoolean("isSearch")
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: FabuInfoFragment.FabuSuccessEvent) {
        // A successful publish reloads page 1, but only once the root layout exists.
        if (isInitRoot()) requestData(true)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: AdapterRefreshEvent) {
        if (!isInitRoot()) {
            return
        }
        // Events are handled only when eventType equals this adapter's hashCode as a string, so
        // events tagged for other adapters are ignored.
        if (event.eventType == mAdapter.hashCode().toString()) {
            when (event.operateType) {
                // Operation 2 copies the result onto the first item whose user id matches and then
                // returns, so later items by the same user keep their old value; the row is
                // redrawn only when AppManager.isForeground reports false for the host's class
                // name.
                2 -> {
                    for (i in mList.indices) {
                        val item = mList[i]
                        if (item.userInfo.userId == event.operateId) {
                            item.userInfo.setIsCare(event.resultBean.result)
                            if (!AppManager.isForeground(mContext, mContext::class.java.name))
                                mAdapter.notifyItemChanged(i)
                            return
                        }
                    }
                }
                // Operation 4 scans from the end, removes the first item whose id matches, redraws
                // everything, and shows the no-data view if the list became empty.
                4 -> {
                    for (i in mList.indices.reversed()) {
                        val item = mList[i]
                        if (item.id == event.operateId) {
                            mList.removeAt(i)
                            mAdapter.notifyDataSetChanged()
                            if (mList.isEmpty()) setNoDataView()
                            return
                        }
                    }
                }
            }
        }
    }

    override fun getLayoutId(): Int
        = R.layout.main_fragment_ershoujy_with_select

    override fun clickBottomRefresh() {
        super.clickBottomRefresh()
        if (isInitRoot()) {
            mView.recycler_view.smoothScrollToPosition(0)
            // The drag rate is set to 1 only for this automatic refresh and then put back to 2.5,
            // so later manual pulls still use 2.5.
            mView.srl.setHeaderMaxDragRate(1f)
            mView.srl.autoRefresh(0)
            mView.srl.setHeaderMaxDragRate(2.5f)
        }
    }

    /**
     * Builds the root the first time the page becomes visible; when it is hidden, onBackPressed
     * closes any open filter panel.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Before the view exists nothing happens here; onCreateView covers that case by checking
        // isUserVisible.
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
        // Both branches run the same setup, so the root is built here exactly when isUserVisible
        // is true, whatever the parent is; otherwise setUserVisibleHint builds it later.
        if (isHasPrentFragment && isUserVisible) {
            initRootLayout()
            initData()
        } else if (!isHasPrentFragment && isUserVisible) {
            initRootLayout()
            initData()
        }
        return mView
    }

    /**
     * Label for the host's title action: "完成" while the delete bar is shown, and "管理" when it is
     * hidden or the root is not built yet.
     */
    fun returnSubTitle(): String {
        if (!isInitRoot()) return "管理"
        return if (mView.delete_layout_parent.visibility == View.VISIBLE) "完成" else "管理"
    }

    /**
     * Toggles edit mode. The TextView is stored even when the list is empty, but no toggle happens
     * then. Both directions clear mListId and reset select-all, and leaving edit mode also clears
     * each item's selection.
     */
    fun changeTextStatus(textview: TextView) {
        if (!isInitRoot()) return
        this.bianjiText = textview
        if (mList.isEmpty()) return
        if (mView.delete_layout_parent.visibility == View.VISIBLE) {
            textview.text = "管理"
            mView.delete_layout_parent.visibility = View.GONE
            mView.quanxuan_text.text = "全选"
            mView.quanxuan_text.isSelected = false
            mView.delete_text.isSelected = false
            mListId.clear()
            mList.forEach { bean ->
                bean.isShowBianjiBase = false
                bean.isSelectBase = false
            }
            mAdapter.notifyDataSetChanged()
        } else {
            textview.text = "完成"
            mView.delete_layout_parent.visibility = View.VISIBLE
            mView.quanxuan_text.text = "全选"
            mView.quanxuan_text.isSelected = false
            mView.delete_text.isSelected = false
            mListId.clear()
            mList.forEach { bean -> bean.isShowBianjiBase = true }
            mAdapter.notifyDataSetChanged()
        }
    }


    override fun onPause() {
        super.onPause()
        // Leaving the page closes an open filter panel.
        onBackPressed()
    }

    /**
     * Returns false when the press was used to close the filter panel, and true when the caller
     * may go on because the root is not built or no panel is open.
     */
    fun onBackPressed(): Boolean {
        return if (!isInitRoot()) true else if (mView.layout_select.layoutSelect.visibility == View.VISIBLE) {
            hideKindLayout()
            false
        } else true

    }


    private fun hideKindLayout() {
        mView.layout_select.hideSelectLayout()
    }


    /**
     * Builds the four chips in a fixed order that fills the single row of the four-column grid set
     * up in initMainKindRecyclerAdapter; a left image of 0 means no left drawable.
     */
    private fun initListData() {
        mListKind.clear()
        val kinds = arrayOf("排序", "价格", "类别", "年限")
        val types = arrayOf(TYPE_PAIXU, TYPE_PRICE, TYPE_LEIXING, TYPE_NIANXIAN)
        val imgsLeft = arrayOf(0, 0, 0, 0)
        val imgs = arrayOf(R.drawable.xiala_selector, R.drawable.xiala_selector, R.drawable.xiala_selector, R.drawable.xiala_selector)

        kinds.indices.forEach { i ->
            val bean = KindInfoBean()
            bean.name = kinds[i]
            bean.type = types[i]
            bean.imgResourcesLeft = imgsLeft[i]
            bean.imgResources = imgs[i]
            mListKind.add(bean)
        }
        mAdapterKind.notifyDataSetChanged()
    }


    /**
     * Only the first bean in list is used. An empty list leaves the filter values and the chip
     * label unchanged, but insertHistory("") still reloads page 1.
     */
    private fun selectList(type: Int, list: ArrayList<KindInfoBean>) {
        when (type) {
            TYPE_PAIXU -> {
                if (list.isNotEmpty()) {
                    val bean = list[0]
                    paixuId = bean.id
                    mListKind.filter { it.type == type }
                            .forEach { it.name = bean.nameTitle ?: "" }
                    mAdapterKind.notifyDataSetChanged()
                }
                insertHistory("")
            }
            TYPE_PRICE -> {
                if (list.isNotEmpty()) {
                    val bean = list[0]
                    priceMin = bean.min
                    priceMax = bean.max
                    mListKind.filter { it.type == type }
                            .forEach {
                                it.name = bean.name ?: ""
                                // Choosing the option named "不限" puts the chip's own default label
                                // back instead of showing "不限".
                                if (it.name == "不限") it.name = "价格"
                            }
                    mAdapterKind.notifyDataSetChanged()
                }
                insertHistory("")
            }
            TYPE_LEIXING -> {
                if (list.isNotEmpty()) {
                    val bean = list[0]
                    leixingId = bean.id
                    mListKind.filter { it.type == type }
                            .forEach {
                                it.name = bean.name ?: ""
                                if (it.name == "不限") it.name = "类别"
                            }
                    mAdapterKind.notifyDataSetChanged()
                }
                insertHistory("")
            }
            TYPE_NIANXIAN -> {
                if (list.isNotEmpty()) {
                    val bean = list[0]
                    nianxianMin = bean.min
                    nianxianMax = bean.max
                    mListKind.filter { it.type == type }
                            .forEach {
                                it.name = bean.name ?: ""
                                if (it.name == "不限") it.name = "年限"
                            }
                    mAdapterKind.notifyDataSetChanged()
                }
                insertHistory("")
            }
        }
    }

    /**
     * A non-empty keyword is saved as a type 6 history row, becomes keyWord, and page 1 is
     * reloaded; an empty keyword reloads page 1 with the current keyWord.
     */
    private fun insertHistory(keyword: String) {
        if (!TextUtils.isEmpty(keyword)) {
            val historyLitePal = HistoryLitePal()
            historyLitePal.keyword = keyword
            historyLitePal.type = 6
            historyLitePal.time = System.currentTimeMillis().toString()
            // Loads every type 6 row, newest first; the callback deletes rows with the same
            // keyword before saving the new one, so each keyword keeps one row. The save is
            // asynchronous and can finish after the reload below has started.
            LitePal.where("type=?", 6.toString()).order("time desc").findAsync(HistoryLitePal::class.java).listen(object : FindMultiCallback<HistoryLitePal> {
                //去掉重复的记录后保存
                override fun onFinish(list: List<HistoryLitePal>?) {
                    list?.filter { it.keyword == historyLitePal.keyword }?.forEach { it.delete() }
                    historyLitePal.save()
                }
            })
            // The chip row is made visible even when initView hid it for an entry type other than
            // main.
            mView.recycler_view_fenlei.visibility = View.VISIBLE
            keyWord = keyword
            requestSearchData(true)
        } else {
            mView.recycler_view_fenlei.visibility = View.VISIBLE
            keyWord = keyWord
            requestSearchData(true)
        }
    }

    override fun initView(mView: View) {
        mView.recycler_view_fenlei.visibility = if (entryType == ENTRY_TYPE_MAIN) View.VISIBLE else View.GONE
        // The chip adapter has to exist before initListData, which notifies it, and before
        // layout_select.initData receives it.
        mAdapterKind = initMainKindRecyclerAdapter(mContext, mView.recycler_view_fenlei, mListKind)
        initListData()
        mView.layout_select.initData(mContext, mListKind, mAdapterKind, object : LayoutSelectErshoujy.LayoutSelectListener {
            override fun selectList(type: Int, list: ArrayList<KindInfoBean>) {
                this@ErshoujyListFragment.selectList(type, list)
            }
        }, 0)
        mView.delete_text.setOnClickListener {
            // Deletion is requested only when at least one item is selected.
            if (mListId.isNotEmpty()) requestDeleteComment()
        }
        //全选/取消全选
        mView.quanxuan_text.setOnClickListener {
            // Selecting all adds every item to mListId, and deselecting leaves mListId empty; the
            // delete button's selected state follows whether anything is picked.
            val selectAll = !mView.quanxuan_text.isSelected
            mView.quanxuan_text.isSelected = selectAll
            mListId.clear()
            mList.forEach { bean ->
                bean.isSelectBase = selectAll
                if (selectAll) mListId.add(bean)
            }
            mView.delete_text.isSelected = mListId.isNotEmpty()
            mAdapter.notifyDataSetChanged()
        }

        // Assigned after the click listeners above are set; they read mAdapter only when clicked,
        // by which time it is set.
        mAdapter = initMainRecyclerAdapter(mContext, mView.recycler_view, mList)
        // A pull-to-refresh reloads page 1, and load-more asks for the page held in pageNum.
        mView.srl.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                requestData(true)
            }
        })
        mView.srl.setOnLoadmoreListener(object : OnLoadmoreListener {
            override fun onLoadmore(it: RefreshLayout) {
                requestData(false)
            }
        })
    }

    private fun initData() {
        // Search instances wait for requestSearchData instead of loading at once.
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
        // Retry always restarts from page 1.
        requestData(true)
    }

    /**
     * Shows the loading view only for search instances whose list is still empty; when the root
     * exists the request is always made.
     */
    override fun requestSearchData(isFirst: Boolean) {
        if (isInitRoot()) {
            if (isSearch) {
                if (mList.isEmpty()) {
                    showLoading()
                } else {
                    if (isUserVisible) {
                    }
                }
            }
            requestData(isFirst)
        }
    }

    private fun bianjiVisibility() {
        // The edit control is shown only when the host is a FabuGuanliActivity.
        if (null != activity && mContext is FabuGuanliActivity) {
            (mContext as FabuGuanliActivity).setBianjiVisibility(View.VISIBLE)
        }


    }

    //筛选分类适配器
    internal class KindSelectAdapter(list: List<KindInfoBean>, res: Int, private val listKind: MutableList<KindInfoBean>)
        : BaseRecyclerAdapter<KindInfoBean>(res, list) {

        /**
         * Text selection follows item.isSelect, which the chip click listener sets; the compound
         * drawables are set only when imgResources is non-zero.
         */
        override fun convert(holder: RecyclerView.ViewHolder, item: KindInfoBean, position: Int, isScrolling: Boolean) {
            val typeFaceTextView: TypeFaceTextView = holder.itemView.findViewById(R.id.name_text)
            typeFaceTextView.text = item.name
            if (item.imgResources != 0)
                typeFaceTextView.setCompoundDrawablesWithIntrinsicBounds(item.imgResourcesLeft, 0, item.imgResources, 0)
            typeFaceTextView.isSelected = item.isSelect
        }
    }

    /**
     * Same exit from edit mode as in changeTextStatus but without needing a TextView; a page-1
     * load calls it so a refresh always leaves edit mode.
     */
    private fun reset() {
        if (!isInitRoot()) return
        bianjiText?.text = "管理"
        mView.delete_layout_parent.visibility = View.GONE
        mView.quanxuan_text.text = "全选"
        mView.quanxuan_text.isSelected = false
        mView.delete_text.isSelected = false
        mListId.clear()
        mList.forEach { bean ->
            bean.isShowBianjiBase = false
            bean.isSelectBase = false
        }
        mAdapter.notifyDataSetChanged()
    }


    private fun initMainKindRecyclerAdapter(baseActivity: BaseActivity, recyclerView: RecyclerView, list: ArrayList<KindInfoBean>): BaseRecyclerAdapter<KindInfoBean> {
        val mAdapter = KindSelectAdapter(list, R.layout.item_select_view, list)
        mAdapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                // FastClickUtil drops rapid repeated taps. Tapping the selected chip deselects it
                // and hides the panel. Tapping another chip makes it the only selected one and
                // opens its panel; for example 价格, type 5, opens showZujinSelect.
                if (!FastClickUtil.isFastClick()) {
                    val info = list[position]
                    if (info.isSelect) {
                        info.isSelect = false
                        hideKindLayout()
                        mAdapter.notifyDataSetChanged()
                    } else {
                        list.forEach { infoBean -> infoBean.isSelect = false }
                        info.isSelect = true
                        mAdapter.notifyDataSetChanged()
                        mView.layout_select.showSelectLayout()
                        val type = info.type
                        when (type) {
                            TYPE_PAIXU -> mView.layout_select.showPaixuSelect()
                            TYPE_LEIXING -> mView.layout_select.showLeixingSelect()
                            TYPE_PRICE -> mView.layout_select.showZujinSelect()
                            TYPE_NIANXIAN -> mView.layout_select.showNianxianSelect()
                        }
                    }
                }
            }
        })
        // Four columns, one for each chip built by initListData.
        val manager = GridLayoutManager(baseActivity, 4)
        manager.orientation = GridLayoutManager.VERTICAL
        val itemAnimator = recyclerView.itemAnimator
        // A change duration of 0 stops the redraw flash when chip selection changes.
        itemAnimator.changeDuration = 0
        recyclerView.layoutManager = manager
        recyclerView.adapter = mAdapter
        return mAdapter
    }


    private fun initMainRecyclerAdapter(mContext: BaseActivity, recyclerView: HeaderRecyclerView, list: ArrayList<ZhaozuInfoBean>): BaseRecyclerAdapter<ZhaozuInfoBean> {
        val radius = StringUtil.dp2px(6f)
        // The rows are bound (photo, title, price, year, publisher; chat, call, detail, edit-mode
        // selection) by ErshoujyListFragmentMainAdapter, which reads the list's adapter from the ref.
        val adapterRef = kotlin.jvm.internal.Ref.ObjectRef<BaseRecyclerAdapter<ZhaozuInfoBean>?>()
        val mAdapter = ErshoujyListFragmentMainAdapter(this, list, adapterRef, radius, mContext, R.layout.main_item_ershoujiaoyi_list, list)
        // The ref is filled only after construction, which lets the adapter reach itself through
        // adapterRef.
        adapterRef.element = mAdapter
        val layoutManager = ScrollLinearLayoutManager(mContext)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        val itemDecoration = LinearItemDecoration.Builder(mContext).setSpan(R.dimen.dp_05).setLeftPadding(R.dimen.dp_12).setRightPadding(R.dimen.dp_12).setShowLastLine(false).setColorResource(R.color.gray_e1).build()
        recyclerView.addItemDecoration(itemDecoration)
        val itemAnimator = recyclerView.itemAnimator
        itemAnimator.changeDuration = 0 //取消item归位动画,防止闪烁

        recyclerView.layoutManager = layoutManager
        recyclerView.setAdapter(mAdapter)
        return mAdapter
    }


    /**
     * Requests the page in pageNum with the current filters. For example, the first load asks for
     * page 1 and a success sets pageNum to 2; load-more then asks for page 2 and appends.
     */
    private fun requestData(isFirst: Boolean) {
        if (isFirst) pageNum = 1
        requestApiPageList(httpApi.ershoujiaoyiList(pageNum, if (objectId == 0 || objectId == -1) null else objectId, keyWord, paixuId, priceMin, priceMax, nianxianMin, nianxianMax, leixingId), object : IHttpResult {
            override fun initViewDataPageList(mContext: BaseActivity, mBaseView: BaseView, t: BaseResponse<BasePageInfoBean<BaseDataBean>>) {
                showContentView()
                setLoading(false)
                val data = t.data
                if (null != data) {
                    // pageNum moves on only after a response with data, so a failed page is
                    // requested again next time.
                    pageNum++
                    isLastPage = data.isIsLastPage
                    // Load-more is turned off once the server reports the last page.
                    mView.srl.setEnableLoadmore(!isLastPage)
                    mView.srl.finishLoadmore()
                    mView.srl.finishRefresh()
                    if (isFirst) {
                        // Edit mode is reset before the old rows are cleared, so no selection
                        // carries over into the new rows.
                        reset()
                        mList.clear()
                    }
                    // Insert position is taken before the append; for example, with 20 rows and 10
                    // new ones this gives notifyItemRangeInserted(20, 10).
                    val position = mList.size
                    (data.list as List<ZhaozuInfoBean>?)?.let { mList.addAll(it) }
                    if (isFirst) mAdapter.notifyDataSetChanged() else if (data.list != null) mAdapter.notifyItemRangeInserted(position, data.list.size)
                    if (mList.isEmpty()) setNoDataView()
                    bianjiVisibility()
                    // The bottom footer is attached only on the last page and removed otherwise.
                    if (isLastPage) mView.recycler_view.addFooterView(mViewBottom) else mView.recycler_view.removeFooterView(mViewBottom)
                }
            }

            override fun initViewDataError(mContext: BaseActivity, mBaseView: BaseView, errorInfo: String?) {
                super.initViewDataError(mContext, mBaseView, errorInfo)
                // Marks refresh and load-more as failed; pageNum is unchanged, so the next attempt
                // asks for the same page.
                mView.srl.finishRefresh(false)
                mView.srl.finishLoadmore(false)
            }
        })
    }

    internal fun requestDeleteComment() {
        setLoading(true)
        var ids = ""
        mListId.forEach { bean ->
            if (TextUtils.isEmpty(ids)) ids += bean.id else ids += "," + bean.id
        }
        requestApiString(httpApi.deleteErshoujy(ids), object : IHttpResult {
            override fun initViewDataString(mContext: BaseActivity, mBaseView: BaseView, t: BaseResponse<String>) {
                setLoading(false)
                mView.delete_layout_parent.visibility = View.GONE
                mView.quanxuan_text.text = "全选"
                mView.quanxuan_text.isSelected = false
                mView.delete_text.isSelected = false
                bianjiText?.text = "管理"
                mListId.clear()
                // Walks backward so that removeAt does not shift the indices still to be visited;
                // each remaining row also leaves edit mode.
                for (i in mList.indices.reversed()) {
                    val bean = mList[i]
                    bean.isShowBianjiBase = false
                    if (bean.isSelectBase) {
                        mList.removeAt(i)
                    }
                }
                mAdapter.notifyDataSetChanged()
                if (mList.isEmpty()) setNoDataView()
                bianjiVisibility()
            }
        })
    }

    /**
     * Only ENTRY_TYPE_MAIN is compared against in this class.
     */
    companion object {

        const val ENTRY_TYPE_MAIN = 0
        const val ENTRY_TYPE_SEARCH = 1
        const val ENTRY_TYPE_MINE = 2

        /**
         * Writes the three arguments that onCreate reads back under the same keys.
         */
        fun newInstance(entryType: Int, objectId: Int, isSearch: Boolean): ErshoujyListFragment {
            val fragment = ErshoujyListFragment()
            val bundle = Bundle()
            bundle.putInt("objectId", objectId)
            bundle.putInt("entryType", entryType)
            bundle.putBoolean("isSearch", isSearch)
            fragment.arguments = bundle
            return fragment
        }
    }
}
