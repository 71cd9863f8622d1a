/*
 * Shows a server-backed, paged list of posts in a pull-to-refresh RecyclerView, with a two-entry
 * filter bar above it and a multi-select delete mode. Picks made in the LayoutSelectZhaopin widget
 * come back through selectList, which updates the query fields and then reloads the first page
 * through insertHistory and requestSearchData. requestData builds the query from those fields plus
 * the stored latitude and longitude, then either replaces mList or appends to it. EventBus events
 * reload the list after a publish, update follow state, or drop a deleted item. Edit mode is
 * entered and left by changeTextStatus, and is also cleared by reset and after
 * requestDeleteComment; all three share mList, mListId and the delete bar's selection state.
 */
package zennonix.hzy.app.module.main

import android.content.Context
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.getLatitude
import cn.beldarix.baseframe.util.getLongitude
import cn.beldarix.baseframe.util.sharedPreferences
import cn.beldarix.baseframe.widget.TypeFaceTextView

import zennonix.hzy.app.R

import java.text.DecimalFormat

import org.litepal.LitePal

/**
 * Setup is lazy: onCreate only reads the arguments, and the root layout and first load are built
 * once the fragment is visible, from onCreateView or later from setUserVisibleHint. For that
 * reason most handlers check isInitRoot before touching views or mAdapter.
 */
class ZhaogSijiListFragment : cn.beldarix.baseframe.base.BaseFragment() {

    /**
     * The hashCode of this adapter is the key that AdapterRefreshEvent.eventType is compared
     * against, so events aimed at other lists are ignored.
     */
    internal lateinit var mAdapter: cn.beldarix.baseframe.adapter.BaseRecyclerAdapter<cn.beldarix.baseframe.bean.ZhaozuInfoBean>
    private lateinit var mAdapterKind: cn.beldarix.baseframe.adapter.BaseRecyclerAdapter<cn.beldarix.baseframe.basebean.KindInfoBean>
    /**
     * Backs mAdapter directly, so every index passed to notifyItemChanged or
     * notifyItemRangeInserted is a position in this list.
     */
    internal val mList = ArrayList<cn.beldarix.baseframe.bean.ZhaozuInfoBean>()
    /**
     * Holds the items picked for deletion, and requestDeleteComment joins their ids. It is emptied
     * whenever edit mode ends, a delete succeeds or a first page is loaded.
     */
    internal val mListId = ArrayList<cn.beldarix.baseframe.bean.ZhaozuInfoBean>()
    /**
     * Takes one of the ENTRY_TYPE_* values. ENTRY_TYPE_MINE sends 0 as the first zhaopinList
     * argument and the other values send 1; only SEARCH and MAIN show the filter bar.
     */
    internal var entryType: Int = 0
    /**
     * A value of 0 or -1 is sent to zhaopinList as null.
     */
    private var objectId: Int = 0
    /**
     * When true, initData does not load, and the first request waits for an outside call to
     * requestSearchData.
     */
    private var isSearch: Boolean = false
    private var quyuId: String? = "-1"
    /**
     * Set from the TYPE_LEIXING pick. The value "-1" is sent as null, and before any pick it is
     * already null.
     */
    private var leixingId: String? = null
    private var xinghaoId: String? = null
    private var bianjiText: TextView? = null//编辑
    /**
     * The value "不限" is sent to the server as an empty string.
     */
    private var quyuName: String? = ""
    /**
     * The filter-bar entries, shared by reference with mAdapterKind and the LayoutSelectZhaopin
     * widget, so a rename here shows in both once mAdapterKind is notified.
     */
    private val mListKind = ArrayList<cn.beldarix.baseframe.basebean.KindInfoBean>()
    private val TYPE_PAIXU = 13
    /**
     * TYPE_LEIXING and TYPE_JULI tag the two filter-bar entries. They route both the bar clicks in
     * the kind adapter and the picks returned to selectList.
     */
    private val TYPE_LEIXING = 15
    private val TYPE_PRICE = 14
    private val TYPE_NIANXIAN = 16
    private val TYPE_JULI = 17
    private var paixuId: String? = "-1"
    private var priceMin: String? = "-1"
    private var priceMax: String? = "-1"
    private var nianxianMin: String? = "-1"
    private var nianxianMax: String? = "-1"
    /**
     * The "-1" defaults stay until a distance pick arrives. selectList then copies the picked
     * bean's min and max here, and requestData passes them on unchanged.
     */
    private var juliMin: String? = "-1"
    private var juliMax: String? = "-1"//距离

    companion object {
        const val ENTRY_TYPE_MAIN = 0
        const val ENTRY_TYPE_SEARCH = 1
        const val ENTRY_TYPE_MINE = 2

        /**
         * The bundle keys must match the ones read back in onCreate.
         */
        fun newInstance(entryType: Int, objectId: Int, isSearch: Boolean): ZhaogSijiListFragment {
            val fragment = ZhaogSijiListFragment()
            val bundle = Bundle()
            bundle.putInt("objectId", objectId)
            bundle.putInt("entryType", entryType)
            bundle.putBoolean("isSearch", isSearch)
            fragment.arguments = bundle
            return fragment
        }

    }

    override fun getEmptyLayout(): android.view.View {
        return mView.findViewById(R.id.srl)
    }

    /**
     * Without arguments the fields keep their defaults: objectId 0, entryType ENTRY_TYPE_MAIN and
     * isSearch false.
     */
    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = arguments
        if (bundle != null) {
            objectId = bundle.getInt("objectId")
            entryType = bundle.getInt("entryType")
            isSearch = bundle.getBoolean("isSearch")
        }
    }

    /**
     * Reloads the first page after a publish succeeds, but only once the root is built; before
     * that, the first visible load fetches the data anyway.
     */
    @org.greenrobot.eventbus.Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN)
    fun eventInfo(event: zennonix.hzy.app.module.fragment.FabuInfoFragment.FabuSuccessEvent) {
        if (isInitRoot()) {
            requestData(true)
        }
    }

    /**
     * Only reacts when the event carries this adapter's hashCode as eventType. operateType 2
     * updates follow state and 4 removes an item; other values do nothing.
     */
    @org.greenrobot.eventbus.Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN)
    fun eventInfo(event: cn.beldarix.baseframe.basebean.AdapterRefreshEvent) {
        if (isInitRoot()) {
            if (event.eventType == mAdapter.hashCode().toString()) {
                when (event.operateType) {
                    // follow state changed
                    2 -> {
                        val size = mList.size
                        // Several posts can share a user, so every one of them gets the new
                        // follow state.
                        for (i in 0 until size) {
                            val bean = mList.get(i)
                            if (bean.userInfo!!.userId == event.operateId) {
                                val isOk = event.resultBean!!.result
                                bean.userInfo!!.isCare = isOk
                                // The row is redrawn only when AppManager.isForeground reports the
                                // host context's class as not in the foreground. Otherwise only
                                // the bean changes, and the row shows the new state the next time
                                // it binds.
                                if (!cn.beldarix.baseframe.base.AppManager.isForeground(
                                        mContext as Context,
                                        mContext!!.javaClass.name
                                    )
                                ) {
                                    mAdapter.notifyItemChanged(i)
                                }
                            }
                        }
                    }
                    // item deleted
                    4 -> {
                        // Walks backwards and stops at the first matching id, so at most one row
                        // is removed. For five rows with a match at index 3, the list drops to
                        // four, and a full notify follows because later positions shift.
                        for (i in mList.size - 1 downTo 0) {
                            val bean = mList.get(i)
                            if (bean.id == event.operateId) {
                                mList.removeAt(i)
                                mAdapter.notifyDataSetChanged()
                                if (mList.isEmpty()) {
                                    setNoDataView()
                                }
                                break
                            }
                        }
                    }
                    else -> {
                    }
                }
            }
        }

    }

    override fun getLayoutId(): Int {
        return R.layout.mine_fragment_zhaopin_list
    }

    /**
     * Scrolls to the top and starts a refresh with no delay, which calls onRefresh and so
     * requestData(true). The header drag rate is 1f around the autoRefresh call and 2.5f
     * afterwards.
     */
    override fun clickBottomRefresh() {
        super.clickBottomRefresh()
        if (isInitRoot()) {
            mView.findViewById<cn.beldarix.baseframe.widget.headerrecycler.HeaderRecyclerView>(R.id.recycler_view).smoothScrollToPosition(
                0
            )
            mView.findViewById<com.scwang.smartrefresh.layout.SmartRefreshLayout>(R.id.srl)
                .setHeaderMaxDragRate(1f)
            mView.findViewById<com.scwang.smartrefresh.layout.SmartRefreshLayout>(R.id.srl)
                .autoRefresh(0)
            mView.findViewById<com.scwang.smartrefresh.layout.SmartRefreshLayout>(R.id.srl)
                .setHeaderMaxDragRate(2.5f)
        }
    }

    /**
     * The first time the fragment becomes visible after its views exist, this builds the root and
     * loads data. When it is hidden, onBackPressed closes any open filter panel.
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
     * With or without a parent fragment, the layout and data are set up here only when the
     * fragment is already visible; otherwise setUserVisibleHint does it later.
     */
    override fun onCreateView(
        inflater: android.view.LayoutInflater,
        container: android.view.ViewGroup?,
        savedInstanceState: android.os.Bundle?
    ): android.view.View? {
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
     * Reads the label from the delete bar: "完成" while the bar is visible, otherwise "管理", which is
     * also the result before the root is built.
     */
    fun returnSubTitle(): String {
        var out = "管理"
        if (isInitRoot()) {
            val deleteLayout =
                mView.findViewById<android.widget.LinearLayout>(R.id.delete_layout_parent)
            if (deleteLayout.visibility == android.view.View.VISIBLE) {
                out = "完成"
            }
        }
        return out
    }

    /**
     * Toggles edit mode on the passed label and keeps it in bianjiText, so reset and the delete
     * callback can restore "管理" later. Nothing happens while mList is empty.
     */
    fun changeTextStatus(textview: android.widget.TextView) {
        if (isInitRoot()) {
            bianjiText = textview
            if (!mList.isEmpty()) {
                val deleteLayout =
                    mView.findViewById<android.widget.LinearLayout>(R.id.delete_layout_parent)
                if (deleteLayout.visibility == android.view.View.VISIBLE) {
                    textview.text = "管理"
                    deleteLayout.visibility = android.view.View.GONE
                    mView.findViewById<cn.beldarix.baseframe.widget.TypeFaceTextView>(R.id.quanxuan_text).text =
                            "全选"
                    mView.findViewById<cn.beldarix.baseframe.widget.TypeFaceTextView>(R.id.quanxuan_text).isSelected =
                            false
                    mView.findViewById<cn.beldarix.baseframe.widget.TypeFaceTextView>(R.id.delete_text).isSelected =
                            false
                    // Leaving edit mode clears both mListId and every bean's flags, so no
                    // selection survives into the next edit session.
                    mListId.clear()
                    mList.forEach {
                        it.isShowBianjiBase = false
                        it.isSelectBase = false
                    }
                    mAdapter.notifyDataSetChanged()
                } else {
                    textview.text = "完成"
                    deleteLayout.visibility = android.view.View.VISIBLE
                    mView.findViewById<cn.beldarix.baseframe.widget.TypeFaceTextView>(R.id.quanxuan_text).text =
                            "全选"
                    mView.findViewById<cn.beldarix.baseframe.widget.TypeFaceTextView>(R.id.quanxuan_text).isSelected =
                            false
                    mView.findViewById<cn.beldarix.baseframe.widget.TypeFaceTextView>(R.id.delete_text).isSelected =
                            false
                    // Entering edit mode only turns the checkboxes on; the isSelectBase flags on
                    // the beans are left as they are.
                    mListId.clear()
                    mList.forEach {
                        it.isShowBianjiBase = true
                    }
                    mAdapter.notifyDataSetChanged()
                }
            }
        }
    }

    override fun initView(mView: android.view.View) {
        mView.findViewById<android.support.v7.widget.RecyclerView>(R.id.recycler_view_fenlei).visibility =
                if (entryType == ENTRY_TYPE_SEARCH || entryType == ENTRY_TYPE_MAIN) android.view.View.VISIBLE else android.view.View.GONE
        // The kind adapter has to exist before initListData runs, because initListData notifies
        // mAdapterKind and the lateinit field would throw if it were still unset.
        mAdapterKind = initMainKindRecyclerAdapter(
            mContext!!,
            mView.findViewById(R.id.recycler_view_fenlei),
            mListKind
        )
        initListData()
        // The widget gets the same mListKind and mAdapterKind, and every pick it makes comes back
        // through selectList.
        mView.findViewById<zennonix.hzy.app.widget.LayoutSelectZhaopin>(R.id.layout_select)
            .initData(mContext!!, mListKind, mAdapterKind, object :zennonix.hzy.app.widget.LayoutSelectZhaopin.LayoutSelectListener{
                override fun selectList(type: Int, list: ArrayList<cn.beldarix.baseframe.basebean.KindInfoBean>) {
                    this@ZhaogSijiListFragment.selectList(type,list)
                }
            },0)
        mView.findViewById<cn.beldarix.baseframe.widget.TypeFaceTextView>(R.id.delete_text)
            .setOnClickListener(DeleteTextClickListener(this))
        mView.findViewById<cn.beldarix.baseframe.widget.TypeFaceTextView>(R.id.quanxuan_text)
            .setOnClickListener(QuanxuanTextClickListener(mView, this))
        mAdapter = initMainRecyclerAdapter(
            mContext!!,
            mView.findViewById(R.id.recycler_view),
            mList
        )
        // Pulling down reloads page 1, and load-more asks for the page in pageNum.
        mView.findViewById<com.scwang.smartrefresh.layout.SmartRefreshLayout>(R.id.srl)
            .setOnRefreshListener(object : com.scwang.smartrefresh.layout.listener.OnRefreshListener {
                override fun onRefresh(it: com.scwang.smartrefresh.layout.api.RefreshLayout) {
                    requestData(true)
                }
            })
        mView.findViewById<com.scwang.smartrefresh.layout.SmartRefreshLayout>(R.id.srl)
            .setOnLoadmoreListener(object : com.scwang.smartrefresh.layout.listener.OnLoadmoreListener {
                override fun onLoadmore(it: com.scwang.smartrefresh.layout.api.RefreshLayout) {
                    requestData(false)
                }
            })
    }

    private fun initData() {
        // Search mode skips the automatic first load and waits for requestSearchData.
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
     * A retry always starts again from the first page.
     */
    override fun retry() {
        super.retry()
        requestData(true)
    }

    /**
     * The loading view shows only when the list is empty; the request itself is sent every time
     * the root is built.
     */
    override fun requestSearchData(isFirst: Boolean) {
        if (isInitRoot()) {
            if (isSearch) {
                if (mList.isEmpty()) {
                    showLoading()
                } else {
                    if (isUserVisible()) {

                    }
                }
            }
            requestData(isFirst)
        }
    }

    /**
     * Only acts when the host context is a FabuGuanliActivity, which is then told to show its edit
     * control.
     */
    private fun bianjiVisibility() {
        if (activity != null) {
            val activity = mContext
            if (activity is zennonix.hzy.app.module.mine.FabuGuanliActivity) {
                activity.setBianjiVisibility(View.VISIBLE)
            }
        }
    }

    /**
     * Puts the screen back into normal mode, just as leaving edit mode does. requestData calls it
     * on every first page, so stale selections never point at reloaded items.
     */
    private fun reset() {
        if (isInitRoot()) {
            if (bianjiText != null) {
                bianjiText!!.text = "管理"
            }
            mView.findViewById<LinearLayout>(R.id.delete_layout_parent).visibility = View.GONE
            mView.findViewById<TypeFaceTextView>(R.id.quanxuan_text).text =
                    "全选"
            mView.findViewById<TypeFaceTextView>(R.id.quanxuan_text).isSelected =
                    false
            mView.findViewById<TypeFaceTextView>(R.id.delete_text).isSelected =
                    false
            mListId.clear()
            mList.forEach {
                it.isShowBianjiBase = false
                it.isSelectBase = false
            }
            mAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Builds a vertical list with a divider from dimension and color resources and no line after
     * the last item. A changeDuration of 0 makes change animations finish at once, so
     * notifyItemChanged redraws a row without a crossfade.
     */
    private fun initMainRecyclerAdapter(
        baseActivity: BaseActivity,
        recyclerView: cn.beldarix.baseframe.widget.headerrecycler.HeaderRecyclerView,
        list: ArrayList<cn.beldarix.baseframe.bean.ZhaozuInfoBean>
    ): cn.beldarix.baseframe.adapter.BaseRecyclerAdapter<cn.beldarix.baseframe.bean.ZhaozuInfoBean> {
        StringUtil.dp2px(6f)
        var mAdapter: cn.beldarix.baseframe.adapter.BaseRecyclerAdapter<cn.beldarix.baseframe.bean.ZhaozuInfoBean>?
        mAdapter = null
        mAdapter = MainRecyclerAdapter(
            this,
            list,
            this,
            baseActivity,
            R.layout.main_item_zhaogongzuo_list,
            list
        )
        val layoutManager = cn.beldarix.baseframe.widget.layoutmanage.ScrollLinearLayoutManager(
            baseActivity as Context
        )
        layoutManager.orientation = android.support.v7.widget.RecyclerView.VERTICAL
        val spaceItemDecoration = cn.beldarix.baseframe.widget.headerrecycler.LinearItemDecoration.Builder(
            mContext as Context
        )
            .setSpan(R.dimen.dp_05)
            .setLeftPadding(R.dimen.dp_12)
            .setRightPadding(R.dimen.dp_12)
            .setShowLastLine(false)
            .setColorResource(R.color.gray_e1).build()
        recyclerView.addItemDecoration(spaceItemDecoration)
        recyclerView.itemAnimator.changeDuration = 0
        recyclerView.layoutManager = layoutManager
        recyclerView.setAdapter(mAdapter)
        return mAdapter!!
    }

    /**
     * pageNum is reset to 1 only on a first load and goes up by one after every non-null page. For
     * example, the first load asks for 1 and leaves 2, and load-more then asks for 2 and leaves 3.
     */
    private fun requestData(isFirst: Boolean) {
        if (isFirst) {
            pageNum = 1
        }
        // Coordinates go out with six decimals, so a latitude of 31.2304 is sent as "31.230400".
        val decimalFormat = DecimalFormat("#.000000")
        requestApiPageList(
            getHttpApi().zhaopinList(
                if (entryType == ENTRY_TYPE_MINE) 0 else 1,
                pageNum,
                if (objectId == 0 || objectId == -1) null else objectId,
                getKeyWord(),
                if (quyuName == "不限") "" else quyuName,
                if (leixingId == "-1") null else leixingId,
                xinghaoId,
                juliMin, juliMax,
                decimalFormat.format(getLatitude(sharedPreferences(mContext as Context))),
                decimalFormat.format(getLongitude(sharedPreferences(mContext as Context)))
            ),
            object :
                cn.beldarix.baseframe.base.IHttpResult {
                override fun initViewDataPageList(
                    mContext: BaseActivity,
                    mBase: cn.beldarix.baseframe.base.BaseView,
                    t: cn.beldarix.baseframe.base.BaseResponse<cn.beldarix.baseframe.basebean.BasePageInfoBean<cn.beldarix.baseframe.basebean.BaseDataBean>>
                ) {
                    showContentView()
                    setLoading(false)
                    val result = t.data

                    if (result != null) {
                        pageNum++
                        isLastPage = result.isIsLastPage
                        mView.findViewById<com.scwang.smartrefresh.layout.SmartRefreshLayout>(R.id.srl)
                            .setEnableLoadmore(!isLastPage)
                        mView.findViewById<com.scwang.smartrefresh.layout.SmartRefreshLayout>(R.id.srl)
                            .finishLoadmore()
                        mView.findViewById<com.scwang.smartrefresh.layout.SmartRefreshLayout>(R.id.srl)
                            .finishRefresh()
                        // Edit mode is reset before the list is cleared, so the reset's notify and
                        // flag changes run on the old items.
                        if (isFirst) {
                            reset()
                            mList.clear()
                        }
                        // Captured before addAll, so the insert range starts at the old end. With
                        // 20 rows and a page of 10, rows 20 to 29 are reported as inserted.
                        val changeStartPosition = mList.size

                        if (result.list != null) {
                            mList.addAll(result.list as ArrayList<cn.beldarix.baseframe.bean.ZhaozuInfoBean>)
                        }
                        if (isFirst) {
                            mAdapter.notifyDataSetChanged()
                        } else {
                            if (result.list != null) {
                                mAdapter.notifyItemRangeInserted(
                                    changeStartPosition,
                                    result.list.size
                                )
                            }
                        }
                        if (mList.isEmpty()) {
                            setNoDataView()
                        }
                        bianjiVisibility()
                        // The footer view is added only on the last page and removed otherwise.
                        if (isLastPage) {
                            mView.findViewById<cn.beldarix.baseframe.widget.headerrecycler.HeaderRecyclerView>(R.id.recycler_view)
                                .addFooterView(mViewBottom)
                        } else {
                            mView.findViewById<cn.beldarix.baseframe.widget.headerrecycler.HeaderRecyclerView>(R.id.recycler_view)
                                .removeFooterView(mViewBottom)
                        }
                    } else {
                        // With no data in the response, only the refresh and load-more indicators
                        // stop; mList and pageNum stay as they were.
                        mView.findViewById<com.scwang.smartrefresh.layout.SmartRefreshLayout>(R.id.srl)
                            .finishLoadmore()
                        mView.findViewById<com.scwang.smartrefresh.layout.SmartRefreshLayout>(R.id.srl)
                            .finishRefresh()
                    }
                }

                // Ends both indicators with the failed state after the base error handling; the
                // list and page counter are not changed.
                override fun initViewDataError(
                    mContext: BaseActivity,
                    mBase: cn.beldarix.baseframe.base.BaseView,
                    msg: String?
                ) {
                    super.initViewDataError(mContext, mBase, msg)
                    mView.findViewById<com.scwang.smartrefresh.layout.SmartRefreshLayout>(R.id.srl)
                        .finishRefresh(false)
                    mView.findViewById<com.scwang.smartrefresh.layout.SmartRefreshLayout>(R.id.srl)
                        .finishLoadmore(false)
                }
            }
        )

    }

    /**
     * Joins the selected ids with commas, so ids 3, 7 and 9 become "3,7,9", and the empty-string
     * check keeps a comma off the front. After a success, local rows are removed by their
     * isSelectBase flags rather than by mListId. The loop runs backwards so removeAt does not
     * shift indices that have not yet been visited.
     */
    internal fun requestDeleteComment() {
        setLoading(true)
        var ids = ""
        mListId.forEach {
            if (TextUtils.isEmpty(ids)) {
                ids += it.id.toString()
            } else {
                ids += "," + it.id
            }
        }
        requestApiString(
            getHttpApi().deleteZhaopinInfo(ids), object : cn.beldarix.baseframe.base.IHttpResult {
                override fun initViewDataString(
                    mContext: BaseActivity,
                    mBase: cn.beldarix.baseframe.base.BaseView,
                    t: cn.beldarix.baseframe.base.BaseResponse<String>
                ) {
                    setLoading(false)
                    mView.findViewById<android.widget.LinearLayout>(R.id.delete_layout_parent).visibility =
                            android.view.View.GONE
                    mView.findViewById<cn.beldarix.baseframe.widget.TypeFaceTextView>(R.id.quanxuan_text).text =
                            "全选"
                    mView.findViewById<cn.beldarix.baseframe.widget.TypeFaceTextView>(R.id.quanxuan_text).isSelected =
                            false
                    mView.findViewById<cn.beldarix.baseframe.widget.TypeFaceTextView>(R.id.delete_text).isSelected =
                            false
                    if (bianjiText != null) {
                        bianjiText!!.text = "管理"
                    }
                    mListId.clear()
                    for (index in mList.size - 1 downTo 0) {
                        val bean = mList.get(index)
                        bean.isShowBianjiBase = false
                        if (bean.isSelectBase) {
                            mList.removeAt(index)
                        }
                    }
                    mAdapter.notifyDataSetChanged()
                    if (mList.isEmpty()) {
                        setNoDataView()
                    }
                    bianjiVisibility()
                }
            }
        )
    }

    override fun onPause() {
        super.onPause()
        // Closes any open filter panel whenever the fragment pauses.
        onBackPressed()
    }

    /**
     * Returns false when the back press was used up to close an open filter panel, and true
     * otherwise, including before the root is built.
     */
    fun onBackPressed(): Boolean {
        var out = true
        if (!isInitRoot()) {
        } else {
            if (mView.findViewById<zennonix.hzy.app.widget.LayoutSelectZhaopin>(R.id.layout_select).getLayoutSelect().visibility == android.view.View.VISIBLE) {
                hideKindLayout()
                out = false
            }
        }
        return out
    }

    private fun hideKindLayout() {
        mView.findViewById<zennonix.hzy.app.widget.LayoutSelectZhaopin>(R.id.layout_select)
            .hideSelectLayout()
    }

    /**
     * Builds the two bar entries from parallel arrays indexed together, so all four arrays must
     * stay the same length.
     */
    private fun initListData() {
        mListKind.clear()
        val name = arrayOf("设备类别", "距离筛选")
        val type = arrayOf(TYPE_LEIXING, TYPE_JULI)
        val imgResourcesLeft = arrayOf(0, 0)
        val imgResources = arrayOf(
            R.drawable.xiala_selector,
            R.drawable.xiala_selector
        )
        for ((count, i) in name.withIndex()) {
            val bean = cn.beldarix.baseframe.basebean.KindInfoBean()
            bean.name = i
            bean.type = type[count]
            bean.imgResourcesLeft = imgResourcesLeft[count]
            bean.imgResources = imgResources[count]
            mListKind.add(bean)
        }
        mAdapterKind.notifyDataSetChanged()
    }

    /**
     * Only the first bean of a pick is used. A pick named "不限" restores the entry's default title.
     * The reload through insertHistory("") runs even when the list is empty or null.
     */
    private fun selectList(type: Int, list: ArrayList<cn.beldarix.baseframe.basebean.KindInfoBean>?) {
        when (type) {
            TYPE_LEIXING -> {
                if (list != null && !list.isEmpty()) {
                    val bean = list.get(0)
                    leixingId = bean.id
                    mListKind.forEach {
                        if (it.type == type) {
                            it.name = bean.name?:""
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
                if (list != null && !list.isEmpty()) {
                    val bean = list!!.get(0)
                    juliMin = bean.min
                    juliMax = bean.max
                    mListKind.forEach {
                        if (it.type == type) {
                            it.name = bean.name?:""
                            if (it.name == "不限") {
                                it.name = "距离筛选"
                            }
                        }
                    }
                    mAdapterKind.notifyDataSetChanged()
                }
                insertHistory("")
            }
            else -> {
            }
        }
    }

    /**
     * A non-empty keyword is stored as a type-10 history record with the current time, and the
     * existing type-10 records are queried newest first on a background thread and handed to
     * HistoryFindCallback. An empty keyword keeps the current one. Both paths show the filter bar
     * and reload the first page.
     */
    private fun insertHistory(keyword: String?) {
        if (keyword!!.isNotEmpty()) {
            val historyLitePal = cn.beldarix.baseframe.db.HistoryLitePal()
            historyLitePal.keyword = keyword
            historyLitePal.type = 10
            historyLitePal.time = System.currentTimeMillis().toString()
            LitePal.where("type=?", 10.toString())
                .order("time desc")
                .findAsync(cn.beldarix.baseframe.db.HistoryLitePal::class.java)
                .listen(HistoryFindCallback(historyLitePal))
            mView.findViewById<android.support.v7.widget.RecyclerView>(R.id.recycler_view_fenlei).visibility =
                    android.view.View.VISIBLE
            setKeyWord(keyword);
            requestSearchData(true)
        } else {
            mView.findViewById<android.support.v7.widget.RecyclerView>(R.id.recycler_view_fenlei).visibility =
                    android.view.View.VISIBLE
            setKeyWord(getKeyWord());
            requestSearchData(true)
        }
    }

    /**
     * Tapping the selected entry deselects it and closes the panel. Tapping another entry makes it
     * the only selected one and opens the panel with the matching selector. Taps for which
     * FastClickUtil.isFastClick returns true are ignored.
     */
    private fun initMainKindRecyclerAdapter(
        baseActivity: BaseActivity,
        recyclerView: RecyclerView,
        list: ArrayList<cn.beldarix.baseframe.basebean.KindInfoBean>
    ): cn.beldarix.baseframe.adapter.BaseRecyclerAdapter<cn.beldarix.baseframe.basebean.KindInfoBean> {
        val mAdapter: cn.beldarix.baseframe.adapter.BaseRecyclerAdapter<cn.beldarix.baseframe.basebean.KindInfoBean> =
            MainKindRecyclerAdapter(list, R.layout.item_select_view, list)
        mAdapter.setOnItemClickListener(object :
            cn.beldarix.baseframe.adapter.BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                if (!FastClickUtil.isFastClick()) {
                    val bean = list.get(position)
                    if (bean.isSelect) {
                        bean.isSelect = false
                        hideKindLayout()
                        mAdapter.notifyDataSetChanged()
                    } else {
                        list.forEach {
                            it.isSelect = false
                        }
                        bean.isSelect = true
                        mAdapter.notifyDataSetChanged()
                        mView.findViewById<zennonix.hzy.app.widget.LayoutSelectZhaopin>(R.id.layout_select).showSelectLayout()
                        when (bean.type) {
                            TYPE_LEIXING -> {
                                mView.findViewById<zennonix.hzy.app.widget.LayoutSelectZhaopin>(R.id.layout_select).showLeixingSelect()
                            }
                            TYPE_JULI -> {
                                mView.findViewById<zennonix.hzy.app.widget.LayoutSelectZhaopin>(R.id.layout_select).showZujinSelect()
                            }
                        }
                    }
                }
            }
        })
        // A two-column grid lays out both filter entries side by side in one row.
        val layoutManager = GridLayoutManager(baseActivity as Context, 2)
        layoutManager.orientation = RecyclerView.VERTICAL
        recyclerView.itemAnimator.changeDuration = 0
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = mAdapter
        return mAdapter
    }

}
