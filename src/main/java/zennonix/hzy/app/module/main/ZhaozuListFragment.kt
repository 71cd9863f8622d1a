/*
 * Shows a paged, filterable list of ZhaozuInfoBean rows, and which server list it asks for depends
 * on the entryType passed through newInstance. The root layout is built lazily, the first time the
 * fragment is visible, so most methods check isInitRoot() before touching views. The filter chips
 * and the LayoutSelectZhaozu panel write the filter fields (quyuName, leixingId, juliMin/juliMax)
 * and then call insertHistory, which reloads page one through requestSearchData and requestData.
 * requestData picks the API call for the entry type, fills mList and drives the srl refresh and
 * load-more state. Edit mode marks rows for a bulk delete or take-down by requestDeleteComment,
 * and EventBus handlers patch mList after changes made elsewhere.
 */
package zennonix.hzy.app.module.main

import android.Manifest
import android.app.Service
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Vibrator
import android.support.v4.app.ActivityCompat
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.OrientationHelper
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.base.App
import cn.beldarix.baseframe.base.AppManager
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseFragment
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.BaseView
import cn.beldarix.baseframe.base.IHttpResult
import cn.beldarix.baseframe.basebean.AdapterRefreshEvent
import cn.beldarix.baseframe.basebean.Area
import cn.beldarix.baseframe.basebean.BaseDataBean
import cn.beldarix.baseframe.basebean.BasePageInfoBean
import cn.beldarix.baseframe.basebean.KindInfoBean
import cn.beldarix.baseframe.bean.ZhaozuInfoBean
import cn.beldarix.baseframe.db.HistoryLitePal
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.util.OptionData
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.getLatitude
import cn.beldarix.baseframe.util.getLongitude
import cn.beldarix.baseframe.util.sharedPreferences
import cn.beldarix.baseframe.util.setDistrict
import cn.beldarix.baseframe.util.showToastCenterText
import cn.beldarix.baseframe.util.viewSetLayoutParamsMarginLinear
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.baseframe.widget.headerrecycler.HeaderRecyclerView
import cn.beldarix.baseframe.widget.headerrecycler.LinearItemDecoration
import cn.beldarix.baseframe.widget.layoutmanage.ScrollLinearLayoutManager
import cn.beldarix.baseframe.widget.wheelview.OptionsPickerView

import zennonix.hzy.app.R
import zennonix.hzy.app.module.activity.SearchActivity
import zennonix.hzy.app.module.fragment.FabuInfoFragment
import zennonix.hzy.app.module.mine.FabuGuanliActivity
import zennonix.hzy.app.widget.LayoutSelectZhaozu

import java.text.DecimalFormat

import kotlinx.android.synthetic.main.fragment_zhaozu_with_select.view.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.doAsync
import org.litepal.LitePal
import org.litepal.crud.callback.FindMultiCallback

/**
 * All list, filter and edit-mode state lives in fields spread through the class and is shared by
 * the network callbacks, the EventBus handlers and the row listeners built in initView.
 */
class ZhaozuListFragment : BaseFragment() {

    /**
     * In practice this takes any of the ENTRY_TYPE_* constants in the companion, 0 to 10. It picks
     * the endpoint, the type and status query values and which header and buttons initView shows.
     */
    internal var entryType = 0                 //0 首页，1搜索列表，  2 首页分类
    /**
     * A value of 0 or -1 is sent as null to chuzuList and zhaozuList, so neither counts as a real
     * id.
     */
    private var objectId: Int = 0
    /**
     * When true, initData skips the automatic first load, so the list stays empty until
     * requestSearchData is called.
     */
    private var isSearch = false
    override fun getEmptyLayout(): View {
        return mView.srl
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Reads back the keys written by newInstance. With no arguments the defaults stay, so
        // entryType 0 (the main list) is used.
        arguments?.let {
            objectId = it.getInt("objectId")
            entryType = it.getInt("entryType")
            isSearch = it.getBoolean("isSearch")
            quyuName = it.getString("quyuName")
        }
    }

    /**
     * 重新刷新
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: FabuInfoFragment.FabuSuccessEvent) {

        // Before the root exists there is nothing to refresh, and the first visible load fetches
        // fresh data anyway.
        if (isInitRoot()) {
            requestData(true)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: AdapterRefreshEvent) {
        if (!isInitRoot()) {

        } else {
            // Events name their target adapter by its hashCode string, so only the fragment that
            // owns that adapter reacts, even if several instances are subscribed.
            if (event.eventType == mAdapter.hashCode().toString()) {
                when (event.operateType) {
                    // operateType 2 copies the event's result into isCare on the first row whose
                    // userInfo.userId matches, then stops scanning.
                    2 -> {
                        for (index in 0 until mList.size) {
                            if (mList[index].userInfo.userId == event.operateId) {

                                mList[index].userInfo.isCare = event.resultBean.result
                                //页面不在前台时才刷新该项
                                if (!AppManager.isForeground(mContext, mContext.javaClass.name)) {
                                    mAdapter.notifyItemChanged(index)
                                }
                                break
                            }
                        }
                    }
                    // operateType 4 removes the one row whose id matches. Scanning from the end
                    // keeps earlier indices valid after removeAt, and an emptied list switches to
                    // the no-data view.
                    4 -> {
                        for (index in mList.size - 1 downTo 0) {
                            if (mList[index].id == event.operateId) {
                                mList.removeAt(index)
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

    // Property forms of isBaoming()/isZhaozuMine()/isChuzu(), as the row adapter and listeners read them.
    @get:JvmName("isBaomingProperty") val isBaoming: Boolean get() = isBaoming()
    @get:JvmName("isZhaozuMineProperty") val isZhaozuMine: Boolean get() = isZhaozuMine()
    @get:JvmName("isChuzuProperty") val isChuzu: Boolean get() = isChuzu()

    /**
     * True for the four sign-up tabs, entry types 3 to 6. requestData then sends type 2 and the
     * status from baomingStatus.
     */
    fun isBaoming(): Boolean {
        return entryType == ENTRY_TYPE_BAOMING_ALL || entryType == ENTRY_TYPE_BAOMING_DAIQUEDING || entryType == ENTRY_TYPE_BAOMING_YIQUEDING || entryType == ENTRY_TYPE_BAOMING_YIWANCHENG
    }

    fun isZhaozuMine(): Boolean {
        return entryType == ENTRY_TYPE_ZHAOZU_MINE
    }

    /**
     * Maps the sign-up sub-tab to the status value sent to zhaozuList: 4 gives 1, 5 gives 2 and 6
     * gives 4. ENTRY_TYPE_BAOMING_ALL (3) and every other type fall through to -1. For example,
     * entryType 5 makes requestData send status 2.
     */
    private fun baomingStatus(): Int {
        var status = -1
        when (entryType) {
            ENTRY_TYPE_BAOMING_DAIQUEDING -> {

                status = 1
            }
            ENTRY_TYPE_BAOMING_YIQUEDING -> {

                status = 2
            }
            ENTRY_TYPE_BAOMING_YIWANCHENG -> {

                status = 4
            }
        }
        return status
    }

    /**
     * Both rental types, 7 and 8, make requestData use chuzuList and requestDeleteComment use
     * deleteChuzu.
     */
    fun isChuzu(): Boolean {
        return entryType == ENTRY_TYPE_CHUZU || entryType == ENTRY_TYPE_CHUZU_MINE
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_zhaozu_with_select
    }

    /**
     * Scrolls to the top and triggers a refresh as if the user had pulled. autoRefresh runs with a
     * header drag rate of 1, and 2.5 is restored afterwards for manual pulls.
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
     * Lazy loading: the first time the fragment becomes visible after its view exists, it builds
     * the root and loads data. When hidden, onBackPressed collapses any open filter panel.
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
     * 页面初始化
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // The root is built and data requested here only when the fragment is already visible,
        // with or without a parent fragment. Otherwise setUserVisibleHint does it later.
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
     * Gives the label a host's edit button should show: "完成" while the bulk-action bar is visible,
     * otherwise "管理", including before the root exists.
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

    private var bianjiText: TextView? = null

    /**
     * Toggles edit mode and keeps the button in bianjiText, so reset and a successful delete can
     * put its label back to "管理". While mList is empty nothing changes. Entering sets
     * isShowBianjiBase on every row. Leaving clears both flags and mListId.
     */
    fun changeTextStatus(textview: TextView) {
        if (isInitRoot()) {
            bianjiText = textview
            if (mList.isEmpty()) {

            } else
                if (mView.delete_layout_parent.visibility == View.VISIBLE) {
                    textview.text = "管理"
                    mView.delete_layout_parent.visibility = View.GONE
                    mView.quanxuan_text.text = "全选"
                    mView.quanxuan_text.isSelected = false
                    mView.delete_text.isSelected = false
                    mView.xiajia_text.isSelected = false
                    mListId.clear()
                    for (info in mList) {
                        info.isShowBianjiBase = false
                        info.isSelectBase = false
                    }
                    mAdapter.notifyDataSetChanged()
                } else {
                    textview.text = "完成"
                    mView.delete_layout_parent.visibility = View.VISIBLE
                    mView.quanxuan_text.text = "全选"
                    mView.quanxuan_text.isSelected = false
                    mView.delete_text.isSelected = false
                    mView.xiajia_text.isSelected = false
                    mListId.clear()
                    for (info in mList) {
                        info.isShowBianjiBase = true
                    }
                    mAdapter.notifyDataSetChanged()
                }
        }
    }

    /**
     * Leaving the screen also closes an open filter panel.
     */
    override fun onPause() {
        super.onPause()
        onBackPressed()
    }

    /**
     * Returns false when it handled back by closing the filter panel, and true when the caller
     * should go on with normal back handling, including before the root exists.
     */
    fun onBackPressed(): Boolean {
        if (!isInitRoot()) {
            return true
        }
        if (mView.layout_select.getLayoutSelect().visibility == View.VISIBLE) {
            hideKindLayout()
            return false
        }
        return true
    }

    //隐藏分类
    private fun hideKindLayout() {
        mView.layout_select.hideSelectLayout()
    }


    /**
     * Index i of each of the four arrays describes chip i, so they must stay the same length and
     * order. Only the third chip has a left icon, and only the first two have the dropdown arrow.
     */
    private fun initListData() {
        mListKind.clear()
        var names = arrayOf("设备类别", "距离范围", "筛选")
        var types = arrayOf(TYPE_LEIXING, TYPE_JULI, TYPE_GENGDUO)
        var namesLeft = arrayOf(0, 0, R.drawable.sx)
        var imgs = arrayOf(R.drawable.xiala_selector, R.drawable.xiala_selector, 0)

        for (i in names.indices) {
            val bean = KindInfoBean()
            bean.name = names[i]
            bean.type = types[i]
            bean.imgResourcesLeft = namesLeft[i]
            bean.imgResources = imgs[i]
            mListKind.add(bean)
        }
        mAdapterKind.notifyDataSetChanged()
    }


    private lateinit var mAdapterKind: BaseRecyclerAdapter<KindInfoBean>
    private val mListKind = ArrayList<KindInfoBean>()
    /**
     * These type codes are stored in KindInfoBean.type. selectList and the chip click handler
     * compare against them.
     */
    private val TYPE_QUYU = 0
    private val TYPE_LEIXING = 1
    private val TYPE_JULI = 2
    private val TYPE_GENGDUO = 3


    /**
     * Filter values start at "-1" and are sent to the API exactly as held. They change only
     * through selectList and showChoose.
     */
    private var quyuId = "-1"
    private var quyuName: String? = ""
    private var leixingId = "-1"
    private var xinghaoId = "-1"
    private var juliMin = "-1"
    private var juliMax = "-1"


    /**
     * Callback from LayoutSelectZhaozu. list[0] is the chosen item, and for TYPE_GENGDUO list[1]
     * is the distance. The matching chip takes the item's name, and "不限" puts the chip's default
     * label back. Every branch ends with insertHistory(""), so page one reloads even when the list
     * is empty and nothing changed.
     */
    private fun selectList(type: Int, list: ArrayList<KindInfoBean>) {
        when (type) {
            TYPE_QUYU -> {
                if (list.isNotEmpty()) {
                    val zhaozuClassBean = list[0]
                    //区域
                    quyuId = zhaozuClassBean.id
                    quyuName = zhaozuClassBean.name

                    for (bean in mListKind) {
                        if (bean.type == type) {
                            bean.name = zhaozuClassBean.name ?: ""
                            // Choosing "不限" also clears quyuName, so requestData sends an empty
                            // area.
                            if (bean.name == "不限") {
                                bean.name = "区域"
                                quyuName = ""
                            }
                        }
                    }
                    mAdapterKind.notifyDataSetChanged()
                }
                insertHistory("")
            }
            TYPE_LEIXING -> {
                if (list.isNotEmpty()) {
                    val zhaozuClassBean = list[0]
                    //设备类型
                    leixingId = zhaozuClassBean.id
                    for (bean in mListKind) {
                        if (bean.type == type) {
                            bean.name = zhaozuClassBean.name ?: ""
                            if (bean.name == "不限") {
                                bean.name = "设备类别"
                            }
                        }
                    }
                    mAdapterKind.notifyDataSetChanged()
                    // Keeps the combined 筛选 panel in step with a choice made in the
                    // single-category panel.
                    mView.layout_select.refreshMoreData(zhaozuClassBean, TYPE_LEIXING)
                }
                insertHistory("")
            }
            TYPE_JULI -> {
                //距离范围
                if (list.isNotEmpty()) {
                    val zhaozuClassBean = list[0]
                    juliMin = zhaozuClassBean.min
                    juliMax = zhaozuClassBean.max
                    for (bean in mListKind) {
                        if (bean.type == type) {
                            bean.name = zhaozuClassBean.name ?: ""
                            if (bean.name == "不限") {
                                bean.name = "距离范围"
                            }
                        }
                    }
                    mAdapterKind.notifyDataSetChanged()
                    mView.layout_select.refreshMoreData(zhaozuClassBean, TYPE_JULI)
                }
                insertHistory("")
            }
            TYPE_GENGDUO -> {
                //筛选
                if (list.isNotEmpty()) {
                    val zhaozuClassBean1 = list[0]
                    leixingId = zhaozuClassBean1.id
                    val leixingName = zhaozuClassBean1.name
                    mView.layout_select.refreshLeixingData(zhaozuClassBean1)

                    // With only one bean in the list, the distance bounds are read from the same
                    // bean as the device type.
                    val zhaozuClassBean2 = list[if (list.size > 1) 1 else 0]
                    juliMin = zhaozuClassBean2.min
                    juliMax = zhaozuClassBean2.max
                    val juliName = zhaozuClassBean2.name
                    mView.layout_select.refreshJuliData(zhaozuClassBean2)

                    for (bean in mListKind) {
                        if (bean.type == TYPE_JULI) {
                            bean.name = juliName ?: ""
                            if (bean.name == "不限") {
                                bean.name = "距离范围"
                            }
                        } else if (bean.type == TYPE_LEIXING) {
                            //设备类型
                            bean.name = leixingName ?: ""
                            if (bean.name == "不限") {
                                bean.name = "设备类别"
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
     * 搜索关键字
     */
    private fun insertHistory(keyword: String) {

        if (keyword.isNotEmpty()) {
            val history = HistoryLitePal()
            history.keyword = keyword
            history.type = 4
            history.time = System.currentTimeMillis().toString()
            //只存5条本地数据
            LitePal.where("type=?", 4.toString()).order("time desc").findAsync(HistoryLitePal::class.java).listen(
                    object : FindMultiCallback<HistoryLitePal> {
                        override fun onFinish(allHistoryLitePal: MutableList<HistoryLitePal>?) {
                            if (allHistoryLitePal != null) {
                                var canSaveSize = true
                                // Rows are sorted newest first, and indices 4 and up are deleted,
                                // keeping the newest four before the new row is added. For 5 rows,
                                // index 4 is deleted and the keyword saved, giving 5. For 7 rows,
                                // indices 4 to 6 are deleted and, since 7 > 5, nothing is saved,
                                // giving 4.
                                if (allHistoryLitePal.size > 4) {
                                    for (i in allHistoryLitePal.size - 1 downTo 4) {
                                        val historyLitePal = allHistoryLitePal[i]
                                        doAsync { historyLitePal.delete() }
                                    }
                                    if (allHistoryLitePal.size > 5) {
                                        canSaveSize = false
                                    }
                                }
                                if (canSaveSize) {
                                    doAsync { history.save() }
                                }
                            }
                        }
                    }
            )
            setKeyWord(keyword)
            requestSearchData(true)

        } else {
            setKeyWord(getKeyWord())
            requestSearchData(true)
        }
    }

    override fun initView(mView: View) {
        // Only ENTRY_TYPE_ZHAOZU_MINE shows the take-down button instead of delete in the bulk
        // bar.
        mView.xiajia_text.visibility = if (entryType == ENTRY_TYPE_ZHAOZU_MINE) View.VISIBLE else View.GONE
        mView.delete_text.visibility = if (entryType == ENTRY_TYPE_ZHAOZU_MINE) View.GONE else View.VISIBLE
        if (entryType == ENTRY_TYPE_MAIN) {
            mView.header_layout.visibility = View.VISIBLE
            // The top margin equals the status bar height, so the main-page header sits below it.
            mView.header_layout.viewSetLayoutParamsMarginLinear(0, StringUtil.getStatusHeight(mContext), 0, 0)
        } else {
            mView.header_layout.visibility = View.GONE
        }
        mView.search_img.setOnClickListener {
            if (!mContext.isFastClick()) {

                SearchActivity.newInstance(mContext, "请输入关键字搜素", 4, 2)
            }
        }
        mView.baoming_img.setOnClickListener {
            if (!mContext.isFastClick()) {
                ZhaozuBaomingListActivity.newInstance(mContext)
            }
        }
        mView.kefu_img.setOnClickListener(KefuClickListener(this))
        // The filter chip row shows only for the main, main-category, search and recommend entry
        // types.
        mView.recycler_view_fenlei.visibility = if (entryType == ENTRY_TYPE_MAIN || entryType == ENTRY_TYPE_MAIN_KIND_TYPE || entryType == ENTRY_TYPE_SEARCH || entryType==ENTRY_TYPE_ZHAOZU_TUIJIAN) View.VISIBLE else View.GONE
        // mAdapterKind must be assigned before initListData, which notifies it.
        mAdapterKind = initMainKindRecyclerAdapter(
                mContext,
                mView.recycler_view_fenlei,
                mListKind
        )
        initListData()
        mView.layout_select.initData(mContext, mListKind, mAdapterKind, object : LayoutSelectZhaozu.LayoutSelectListener {
            override fun selectList(type: Int, list: ArrayList<KindInfoBean>) {
                this@ZhaozuListFragment.selectList(type, list)
            }
        }, 0)
        mView.delete_text.setOnClickListener(ZhaozuListDeleteClickListener(this))
        mView.xiajia_text.setOnClickListener(XiajiaClickListener(this))
        mView.quanxuan_text.setOnClickListener(QuanxuanClickListener(mView, this))

        mAdapter = initMainRecyclerAdapter(
                mContext,
                mView.recycler_view,
                mList
        )
        // A pull passes isRefresh = true, so a successful page one vibrates. Load-more asks for
        // the current pageNum without resetting it.
        mView.srl.setOnRefreshListener {
            requestData(true, true)
        }

        mView.srl.setOnLoadmoreListener {
            requestData(false)
        }
    }

    /**
     * Shared with the row adapter and click listeners, so any change to mList must be followed by
     * a notify on mAdapter.
     */
    internal lateinit var mAdapter: BaseRecyclerAdapter<ZhaozuInfoBean>
    internal val mList = ArrayList<ZhaozuInfoBean>()

    /**
     * In search mode the first request waits for requestSearchData, so no empty search runs on
     * open.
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

    override fun retry() {
        super.retry()
        requestData(true)
    }


    /**
     * In search mode the loading view shows only when there is nothing listed yet. The request
     * itself always goes out once the root exists.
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
     * Lets a FabuGuanliActivity host show its edit button. It is called after every successful
     * load and after a bulk action.
     */
    private fun bianjiVisibility() {
        if (activity != null) {
            if (mContext is FabuGuanliActivity) {
                val context = mContext as FabuGuanliActivity
                context.setBianjiVisibility(View.VISIBLE)
            }
        }
    }

    /**
     * Chip clicks are single-select. Tapping the selected chip deselects it and hides the panel.
     * Tapping another selects only that chip and opens the matching sub-panel, except TYPE_QUYU,
     * which opens the area picker dialog instead of the panel. The grid has three columns for the
     * three chips.
     */
    private fun initMainKindRecyclerAdapter(baseActivity: BaseActivity, recyclerView: RecyclerView, list: ArrayList<KindInfoBean>): BaseRecyclerAdapter<KindInfoBean> {
        val adapter = MainKindRecyclerAdapter(
                list,
                R.layout.item_select_view,
                list
        )
        adapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                if (!FastClickUtil.isFastClick()) {
                    val infoBean = list[position]
                    if (infoBean.isSelect) {
                        infoBean.isSelect = false
                        hideKindLayout()
                        adapter.notifyDataSetChanged()
                    } else {
                        for (bean in list) {
                            bean.isSelect = false
                        }
                        infoBean.isSelect = true
                        adapter.notifyDataSetChanged()

                        if (infoBean.type != TYPE_QUYU) {
                            mView.layout_select.showSelectLayout()
                        }

                        when {
                            infoBean.type == TYPE_QUYU -> {

                                val viewById = holder.itemView.findViewById<TypeFaceTextView>(R.id.select_text_item)
                                showChoose(viewById)
                            }
                            infoBean.type == TYPE_LEIXING -> {
                                mView.layout_select.showLeixingSelect()
                            }
                            infoBean.type == TYPE_JULI -> {
                                mView.layout_select.showZujinSelect()
                            }
                            infoBean.type == TYPE_GENGDUO -> {
                                mView.layout_select.showMoreSelect()
                            }

                        }
                    }
                }
            }
        })
        val gridLayoutManager = GridLayoutManager(baseActivity, 3)
        gridLayoutManager.orientation = OrientationHelper.VERTICAL
        // A change duration of 0 removes the crossfade, so the frequent notifyDataSetChanged calls
        // redraw rows instantly.
        recyclerView.itemAnimator.changeDuration = 0
        recyclerView.layoutManager = gridLayoutManager
        recyclerView.adapter = adapter
        return adapter
    }


    /**
     * Builds the row adapter and hands it this fragment, the shared list, two number formats (two
     * decimals and none) and a 6dp radius in pixels. It then sets up a vertical list with 0.5dp
     * dividers inset 12dp, with no line after the last row.
     */
    private fun initMainRecyclerAdapter(baseActivity: BaseActivity, recyclerView: HeaderRecyclerView, list: ArrayList<ZhaozuInfoBean>): BaseRecyclerAdapter<ZhaozuInfoBean> {
        val radiu = StringUtil.dp2px(6f)
        lateinit var adapter: BaseRecyclerAdapter<ZhaozuInfoBean>
        val df2 = DecimalFormat("0.00")
        val df0 = DecimalFormat("0")
        adapter = object : MainZhaozuAdapter(
                this,
                list,
                baseActivity,
                df2,
                df0,
                radiu,
                R.layout.item_main_list_zhaozu,
                list
        ) {

        }
        val layoutManager = ScrollLinearLayoutManager(baseActivity)
        layoutManager.orientation = OrientationHelper.VERTICAL
        val itemDecoration = LinearItemDecoration.Builder(mContext)
                .setSpan(R.dimen.dp_05)
                .setLeftPadding(R.dimen.dp_12)
                .setRightPadding(R.dimen.dp_12)
                .setShowLastLine(false)
                .setColorResource(R.color.gray_e1)
                .build()
        recyclerView.addItemDecoration(itemDecoration)
        recyclerView.itemAnimator.changeDuration = 0
        recyclerView.layoutManager = layoutManager
        recyclerView.setAdapter(adapter)
        return adapter
    }

    /**
     * Leaves edit mode and clears every row's edit flags and mListId. requestData calls it before
     * replacing the list with page one.
     */
    private fun reset() {
        if (isInitRoot()) {

            bianjiText?.text = "管理"
            mView.delete_layout_parent.visibility = View.GONE
            mView.quanxuan_text.text = "全选"
            mView.quanxuan_text.isSelected = false
            mView.delete_text.isSelected = false
            mListId.clear()
            for (info in mList) {
                info.isShowBianjiBase = false
                info.isSelectBase = false
            }
            mAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Vibrates for 200 ms, and only when the VIBRATE permission is granted and the service exists.
     * Otherwise it does nothing.
     */
    private fun vibrator() {
        if (ActivityCompat.checkSelfPermission(
                        App.instance(),
                        Manifest.permission.VIBRATE
                ) == PackageManager.PERMISSION_GRANTED
        ) {
            //震动效果
            val mVibrator = mContext.getSystemService(Service.VIBRATOR_SERVICE) as Vibrator? ?: return
            mVibrator.vibrate(200)
        }
    }

    /**
     *  isFirst  第一页
     *  isRefresh 滑动列表
     */
    private fun requestData(isFirst: Boolean, isRefresh: Boolean = false) {
        // pageNum goes back to 1 for a first page and advances only on success, so a failed
        // load-more asks for the same page again.
        if (isFirst) {
            pageNum = 1
        }
        // The "#.000000" pattern always gives six decimals with no required integer digit. For
        // example, 31.2 becomes "31.200000" and 0.5 becomes ".500000".
        val df = DecimalFormat("#.000000")


        val observableRequst = when (entryType) {
            ENTRY_TYPE_CHUZU, ENTRY_TYPE_CHUZU_MINE -> {
                // The rental list gets no distance bounds or coordinates. objectId 0 or -1 becomes
                // null, and an area name of "不限" is sent as "".
                getHttpApi().chuzuList(pageNum, if (objectId == 0 || objectId == -1) null else objectId, getKeyWord(), if (quyuName == "不限") "" else quyuName, leixingId, xinghaoId)
            }
            else -> {
                // The type value is 2 for sign-up tabs, 1 for the recommend list and 0 otherwise.
                // status is sent only for sign-up tabs, where ENTRY_TYPE_BAOMING_ALL gives -1.
                val type = if (isBaoming()) {
                    2
                } else if (entryType == ENTRY_TYPE_ZHAOZU_TUIJIAN) {
                    1
                } else {
                    0
                }
                val status = if (isBaoming()) {
                    baomingStatus()
                } else {
                    null
                }


                getHttpApi().zhaozuList(pageNum, if (objectId == 0 || objectId == -1) null else objectId, getKeyWord(),
                        if (quyuName == "不限") "" else quyuName, type, status, leixingId, xinghaoId, juliMin, juliMax,
                        df.format(getLatitude(sharedPreferences(mContext)))
                        ,df.format(getLongitude(sharedPreferences(mContext)))
                )
            }

        }

        requestApiPageList(
                observableRequst,
                object : IHttpResult {
                    override fun initViewDataPageList(
                            mContext: BaseActivity,
                            mBaseView: BaseView, t: BaseResponse<BasePageInfoBean<BaseDataBean>>
                    ) {
                        showContentView()
                        setLoading(false)
                        // With no data in the response, the handler returns before pageNum
                        // advances and before the list or srl change.
                        val bean = t.data ?: return
                        val pageInfoBean: BasePageInfoBean<*> = bean
                        pageNum = pageNum + 1

                        // Load-more is disabled once the server reports the last page.
                        isLastPage = pageInfoBean.isIsLastPage
                        mView.srl.isEnableLoadmore = !isLastPage
                        mView.srl.finishLoadmore()
                        mView.srl.finishRefresh()
                        // Page one exits edit mode and replaces the whole list. Only a user pull
                        // (isRefresh) adds the vibration.
                        if (isFirst) {
                            reset()
                            //第一页之前清空所有数据
                            mList.clear()
                            if (isRefresh) {
                                vibrator()
                            }
                        }
                        // The old size is taken before appending, so the insert notice covers only
                        // the new rows. For example, 20 rows plus a page of 10 notifies an insert
                        // at 20 of count 10.
                        val positionStart = mList.size
                        mList.addAll((pageInfoBean.list as List<ZhaozuInfoBean>?) ?: emptyList())
                        if (isFirst) {
                            mAdapter.notifyDataSetChanged()
                        } else if (pageInfoBean.list != null) {
                            mAdapter.notifyItemRangeInserted(positionStart, pageInfoBean.list.size)
                        }
                        if (mList.isEmpty()) {
                            setNoDataView()
                        }
                        bianjiVisibility()
                        // The mViewBottom footer is shown only on the last page and removed
                        // otherwise.
                        if (isLastPage) {
                            mView.recycler_view.addFooterView(mViewBottom)
                        } else {
                            mView.recycler_view.removeFooterView(mViewBottom)
                        }

                    }

                    override fun initViewDataError(mContext: BaseActivity, mBaseView: BaseView, errorInfo: String?) {
                        super.initViewDataError(mContext, mBaseView, errorInfo)
                        mView.srl.finishRefresh(false)//传入false表示刷新失败
                        mView.srl.finishLoadmore(false)//传入false表示加载失败
                    }
                }
        )
    }


    /**
     * Holds the rows chosen for a bulk action. requestDeleteComment joins their ids, and every
     * edit-mode exit clears it.
     */
    internal val mListId: ArrayList<ZhaozuInfoBean> = ArrayList()

    /**
     * Joins the ids in mListId with commas, so ids 3, 7 and 9 give "3,7,9", and an empty mListId
     * gives "". Rental types always call deleteChuzu, even when isXiajia is true. Other types call
     * xiajiaZhaozu or deleteZhaozu depending on isXiajia.
     */
    fun requestDeleteComment(isXiajia: Boolean = false) {
        setLoading(true)
        var idParam = ""
        for (bean in mListId) {
            if (TextUtils.isEmpty(idParam)) {
                idParam = idParam + "" + bean.id
            } else {
                idParam = "$idParam,${bean.id}"
            }
        }


        val observableRequest = when (entryType) {
            ENTRY_TYPE_CHUZU, ENTRY_TYPE_CHUZU_MINE -> {
                getHttpApi().deleteChuzu(
                        idParam
                )
            }
            else -> {
                if (isXiajia) {
                    getHttpApi().xiajiaZhaozu(idParam)
                } else {
                    getHttpApi().deleteZhaozu(
                            idParam
                    )
                }
            }

        }
        requestApiString(
                observableRequest,
                object : IHttpResult {
                    override fun initViewDataString(
                            mContext: BaseActivity,
                            mBaseView: BaseView,
                            t: BaseResponse<String>
                    ) {
                        setLoading(false)

                        mView.delete_layout_parent.visibility = View.GONE
                        mView.quanxuan_text.text = "全选"
                        mView.quanxuan_text.isSelected = false
                        mView.delete_text.isSelected = false
                        mView.xiajia_text.isSelected = false
                        bianjiText?.text = "管理"
                        mListId.clear()
                        // On success, rows are picked by their own isSelectBase flag, not by
                        // mListId, which is already cleared. A delete removes them, walking
                        // backwards to keep indices valid. A take-down keeps them and sets status
                        // 2.
                        for (index in mList.size - 1 downTo 0) {
                            val item = mList[index]
                            item.isShowBianjiBase = false
                            if (item.isSelectBase) {
                                if (!isXiajia) {
                                    mList.removeAt(index)
                                } else {
                                    item.status = 2
                                }
                            }
                        }
                        if (isXiajia) {
                            mContext.showToastCenterText("下架成功")
                        }
                        mAdapter.notifyDataSetChanged()
                        if (mList.isEmpty()) {
                            setNoDataView()
                        }
                        bianjiVisibility()
                    }

                    override fun initViewDataError(mContext: BaseActivity, mBaseView: BaseView, errorInfo: String?) {
                        super.initViewDataError(mContext, mBaseView, errorInfo)
                    }
                }
        )

    }

    /**
     * The last picker positions let the area picker reopen on the previous choice. The option ids
     * hold the chosen province, city and district ids.
     */
    private var option1 = 0
    private var option2 = 0
    private var option3 = 0
    private var option1Id = ""
    private var option2Id = ""
    private var option3Id = ""
    private var mOptionData: OptionData? = null

    /**
     * Opens the three-level area picker. areaList2[i] holds province i's cities and
     * areaList3[i][j] holds city j's districts, as the indexing below relies on.
     */
    private fun showChoose(textView: TextView) {
        AppUtil.hideInput(mContext)
        if (mOptionData == null) {
            mOptionData = OptionData()
        }


        mOptionData?.let {
            it.getAreaList(mContext)

            // The guard skips the insert when the first province is already "不限", so reopening
            // never adds a second one. The inserted column is one "不限" entry at every level.
            // Picking position (0,0,0) therefore reads the same city entry as the district, so
            // quyuId becomes "10001" and quyuName is cleared to "".
            if (it.areaList1.isNotEmpty() && it.areaList1[0].name != "不限") {
                // 增加 不限选项
                val province = Area()
                province.id = "10000"
                province.name = "不限"
                it.areaList1.add(0, province)


                val cityList = ArrayList<Area>()
                val city = Area()
                city.id = "10001"
                city.name = "不限"
                cityList.add(city)
                it.areaList2.add(0, cityList)

                val countryList = ArrayList<List<Area>>()
                countryList.add(cityList)
                it.areaList3.add(0, countryList)

            }


            val pvCustomOptions = AppUtil.initCityPickView(
                    mContext,
                    option1, option2, option3,
                    it.areaList1,
                    it.areaList2,
                    it.areaList3,
                    object : OptionsPickerView.OnOptionsSelectListener {
                        override fun onOptionsSelect(options1: Int, options2: Int, options3: Int, options4: Int, v: View?) {
                            //返回的分别是三个级别的选中位置
                            if (it.areaList1.isNotEmpty() && it.areaList2.isNotEmpty() && it.areaList3.isNotEmpty()) {
                                val area = it.areaList3[options1][options2][options3]
                                val name = area.name

                                option1Id = it.areaList1[options1].id
                                option2Id = it.areaList2[options1][options2].id
                                option3Id = it.areaList3[options1][options2][options3].id

                                // Only a change of name updates the chip, saves the district to
                                // shared preferences, updates the area filter and reloads page
                                // one. The picker positions are stored either way.
                                if (name != textView.text.toString()) {
                                    textView.text = name
                                    val sharedPre = sharedPreferences(mContext)
                                    sharedPre.setDistrict(name)
                                    quyuId = option3Id
                                    quyuName = name

                                    for (bean in mListKind) {
                                        if (bean.type == TYPE_QUYU) {
                                            bean.name = name ?: ""
                                            if (bean.name == "不限") {
                                                bean.name = "区域"
                                                quyuName = ""
                                            }
                                        }
                                    }
                                    mAdapterKind.notifyDataSetChanged()

                                    insertHistory("")
                                }

                                option1 = options1
                                option2 = options2
                                option3 = options3
                            } else {
                                LogUtil.show("=====选择区域list为空===", "chooseArea")
                            }
                        }
                    }
            )
            // Closing the picker by any means clears every chip's selection.
            pvCustomOptions.setOnDismissListener {
                for (bean in mListKind) {
                    bean.isSelect = false
                }
                mAdapterKind.notifyDataSetChanged()
            }
            pvCustomOptions.show()


        }
    }

    /**
     * newInstance writes the four argument keys that onCreate reads back. The constants are the
     * entryType values the rest of the class branches on.
     */
    companion object {
        /**
         * @param entryType 0 首页，1搜索列表，  2 首页分类
         */
        fun newInstance(entryType: Int, objectId: Int, isSearch: Boolean, quyuName: String = ""): ZhaozuListFragment {
            val fragment = ZhaozuListFragment()
            val args = Bundle()

            args.putInt("objectId", objectId)
            args.putInt("entryType", entryType)
            args.putBoolean("isSearch", isSearch)
            args.putString("quyuName", quyuName)
            fragment.arguments = args
            return fragment
        }

        const val ENTRY_TYPE_MAIN = 0 //主页找组列表
        const val ENTRY_TYPE_SEARCH = 1 //搜索
        const val ENTRY_TYPE_MAIN_KIND_TYPE = 2 //首页分类
        const val ENTRY_TYPE_BAOMING_ALL = 3 //报名全部
        const val ENTRY_TYPE_BAOMING_DAIQUEDING = 4 //待确定
        const val ENTRY_TYPE_BAOMING_YIQUEDING = 5 //已确定
        const val ENTRY_TYPE_BAOMING_YIWANCHENG = 6 //已完成
        const val ENTRY_TYPE_CHUZU = 7 //出租列表
        const val ENTRY_TYPE_CHUZU_MINE = 8 //我的出租列表

        const val ENTRY_TYPE_ZHAOZU_MINE = 9 //找组管理

        const val ENTRY_TYPE_ZHAOZU_TUIJIAN = 10 //找组推荐
    }

}
