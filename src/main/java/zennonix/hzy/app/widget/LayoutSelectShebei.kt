/*
 * A filter drop-down widget that holds seven option panels (quyu, zhuangx, zujin, more, leixing,
 * nianxian and paixu) inside select_layout, with one shown at a time. Each panel keeps its own
 * list of KindInfoBean options, loaded through HttpClient or built from fixed arrays, and shows
 * them in a LayoutPickerGridView or a nested RecyclerView. Options carry two flags: isSelect is
 * the pending pick on screen and isConfirmSelect is the last confirmed pick. Each show call copies
 * isConfirmSelect back into isSelect, so taps that were never confirmed are dropped when a panel
 * reopens. Confirm and reset buttons close the drop-down and report picks to
 * LayoutSelectListener.selectList with a fixed type code per panel. initData must run first,
 * because it supplies the activity that the loading steps depend on.
 */
package zennonix.hzy.app.widget

import android.app.Activity
import android.content.Context
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.base.App
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.BaseView
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.basebean.KindInfoBean
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.viewSetLayoutParamsWh
import cn.beldarix.baseframe.widget.TypeFaceTextView

import zennonix.hzy.app.R

import rx.android.schedulers.AndroidSchedulers

class LayoutSelectShebei : FrameLayout {
    /**
     * Both constructor paths, from code or from XML attributes, inflate the layout immediately, so
     * view is ready before initData is called.
     */
    constructor(mContext: Context, attributeSet: AttributeSet? = null) : super(mContext, attributeSet) {
        init(mContext, attributeSet)
    }

    /**
     * Because inflate gets a non-null root, LayoutInflater attaches the layout to this widget and
     * returns that root, so view is this FrameLayout itself.
     */
    private lateinit var view: View
    private fun init(mContext: Context, attributeSet: AttributeSet?) {
        view = LayoutInflater.from(mContext)
                .inflate(R.layout.layout_select_ershoujy, this)
        // Sets MATCH_PARENT on both axes for this widget's own layout params.
        view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    /**
     * Looked up on every access rather than cached; it is the container whose visibility
     * hideSelectLayout and showSelectLayout toggle.
     */
    val layoutSelect: ViewGroup get() {
        return view.findViewById<LinearLayout>(R.id.select_layout)
    }

    /**
     * May stay null, in which case confirm and reset still close the panel but report nothing.
     */
    private var mListener: LayoutSelectListener? = null

    /**
     * The type argument names the panel: 0 quyu, 1 zhuangx, 3 more, 8 paixu, 10 leixing, 11
     * nianxian, 12 zujin. The list holds the option beans themselves, the same objects the panels
     * keep.
     */
    interface LayoutSelectListener {
        fun selectList(type: Int, list: ArrayList<KindInfoBean>)
    }

    /**
     * Serves as Context, Activity and BaseView for the HTTP observers, and as the context for
     * pickers and layout managers.
     */
    private var mActivity: BaseActivity? = null
    /**
     * The caller's own list and adapter; hideSelectLayout clears every isSelect flag in that list
     * and refreshes that adapter.
     */
    private var mAdapterKind: BaseRecyclerAdapter<KindInfoBean>? = null
    private var mListKind: ArrayList<KindInfoBean>? = null
    private var type: Int = 0

    /**
     * mActivity must be assigned before the init calls at the end, because the request and
     * list-building methods do nothing while mActivity is null. Only the leixing and zujin panels
     * are built here; the others are built on their first show call.
     */
    fun initData(mContext: BaseActivity, mListKind: ArrayList<KindInfoBean>, mAdapterKind: BaseRecyclerAdapter<KindInfoBean>, mListener: LayoutSelectListener?, type: Int) {
        this.mListener = mListener
        this.type = type
        this.mActivity = mContext
        this.mListKind = mListKind
        this.mAdapterKind = mAdapterKind
        // view_temp is the area outside the panel, so tapping it closes the drop-down, debounced
        // by FastClickUtil like every button here.
        view.findViewById<View>(R.id.view_temp).setOnClickListener {
            if (!FastClickUtil.isFastClick())
                hideSelectLayout()
        }
        // Swallow clicks on the panel so they don't reach the dimmed background
        view.findViewById<LinearLayout>(R.id.select_layout).setOnClickListener {  }
        initListDataLeixing()
        initListDataZujin()
    }

    fun hideSelectLayout() {
        // Acts only when the panel is visible, so repeated calls don't reset the caller's list or
        // redraw its adapter again.
        if (view.findViewById<LinearLayout>(R.id.select_layout).visibility == View.VISIBLE) {
            view.findViewById<LinearLayout>(R.id.select_layout).visibility = View.GONE
            mListKind?.forEach {
                it.isSelect = false
            }
            mAdapterKind?.notifyDataSetChanged()
        }
    }

    /**
     * Only toggles the container and doesn't choose which panel is inside, so a show*Select call
     * is also needed for the right panel to appear.
     */
    fun showSelectLayout() {
        if (view.findViewById<LinearLayout>(R.id.select_layout).visibility == View.GONE) {
            view.findViewById<LinearLayout>(R.id.select_layout).visibility = View.VISIBLE
        }
    }

    /**
     * Hides all seven panels and then shows the one passed in, so exactly one is visible
     * afterwards when layout is one of those seven.
     */
    private fun hideSelectLayoutItem(layout: View) {
        view.findViewById<LinearLayout>(R.id.select_layout_quyu).visibility = View.GONE
        view.findViewById<LinearLayout>(R.id.select_layout_zhuangx).visibility = View.GONE
        view.findViewById<LinearLayout>(R.id.select_layout_zujin).visibility = View.GONE
        view.findViewById<LinearLayout>(R.id.select_layout_more).visibility = View.GONE
        view.findViewById<LinearLayout>(R.id.select_layout_leixing).visibility = View.GONE
        view.findViewById<LinearLayout>(R.id.select_layout_nianxian).visibility = View.GONE
        view.findViewById<LinearLayout>(R.id.select_layout_paixu).visibility = View.GONE
        layout.visibility = View.VISIBLE
    }

    /**
     * Empty until the first areaList response with data arrives; after that, element 0 is the
     * synthetic id "-1" entry, followed by the server items.
     */
    val mListQuyu = ArrayList<KindInfoBean>()
    /**
     * Starts the request before wiring the buttons. setOnClickListener replaces earlier listeners,
     * so calling this again after a load with no data doesn't stack handlers.
     */
    private fun initListDataQuyu() {
        requestQuyuList()
        view.findViewById<TypeFaceTextView>(R.id.confirm_text_quyu).setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                // Closing first is safe, because hideSelectLayout only touches mListKind and the
                // picker's selection is still intact when getSelectData reads it.
                hideSelectLayout()
                mListener?.selectList(0, view.findViewById<LayoutPickerGridView>(R.id.layout_pick_view_quyu).getSelectData())
            }
        }
        view.findViewById<TypeFaceTextView>(R.id.reset_text_quyu).setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                // The picker restores its default first, then the panel closes, and the listener
                // receives the post-reset selection.
                view.findViewById<LayoutPickerGridView>(R.id.layout_pick_view_quyu).reset()
                hideSelectLayout()
                mListener?.selectList(0, view.findViewById<LayoutPickerGridView>(R.id.layout_pick_view_quyu).getSelectData())
            }
        }
    }

    /**
     * Loads region data once. An empty list triggers an areaList request that fills the picker
     * asynchronously, while a filled list only has its pending picks reverted and is bound again.
     */
    private fun requestQuyuList() {
        mActivity?.apply {
            AppUtil.hideInput(this as Activity)
            if (mListQuyu.isEmpty()) {
                addSub().add(HttpClient.create().areaList()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : HttpObserver<List<KindInfoBean>>(this, this as BaseView) {
                            override fun next(t: BaseResponse<List<KindInfoBean>>) {
                                // A null data field leaves mListQuyu empty, so the next
                                // showQuyuSelect starts a fresh request.
                                t.data?.let { data ->
                                    mListQuyu.clear()
                                    mListQuyu.addAll(data)
                                    // Inserted at index 0 with both flags set, so a freshly loaded
                                    // list starts with this entry chosen.
                                    val allInfo = KindInfoBean().apply {
                                        id = "-1"
                                        name = "不限"
                                        isSelect = true
                                        isConfirmSelect = true
                                    }
                                    mListQuyu.add(0, allInfo)
                                    // Qualified with this@LayoutSelectShebei so that view means
                                    // this widget's root and not a same-named member reachable
                                    // from the observer or activity receivers.
                                    this@LayoutSelectShebei.view.findViewById<LayoutPickerGridView>(R.id.layout_pick_view_quyu).initData(this@apply, mListQuyu)
                                }
                            }

                            // Only defers to HttpObserver, so after a failure the list stays empty
                            // and the next show call retries the request.
                            override fun error(errorInfo: String?) {
                                super.error(errorInfo)
                            }
                        })
                )
            } else {
                // Reverts unconfirmed taps to the last confirmed state before binding the picker
                // again.
                mListQuyu.forEach {
                    it.isSelect = it.isConfirmSelect
                }
                view.findViewById<LayoutPickerGridView>(R.id.layout_pick_view_quyu).initData(this@apply, mListQuyu)
            }
        }
    }

    /**
     * The first call loads data and wires the buttons, and later calls revert pending picks and
     * call setData. The panel is shown at once, before any response, so it can appear empty until
     * the request completes.
     */
    fun showQuyuSelect() {
        mActivity?.apply {
            if (mListQuyu.isEmpty()) {
                initListDataQuyu()
            } else {
                mListQuyu.forEach {
                    it.isSelect = it.isConfirmSelect
                }
                view.findViewById<LayoutPickerGridView>(R.id.layout_pick_view_quyu).setData(this@apply, mListQuyu)
            }
            hideSelectLayoutItem(view.findViewById(R.id.select_layout_quyu))
        }
    }

    val mListLeixing = ArrayList<KindInfoBean>()
    /**
     * Marks the entry whose id equals info.id as both pending and confirmed and clears all others.
     * For example, info.id "3" leaves only the "3" entry flagged, and an id that matches nothing
     * clears every entry. The picker is not redrawn until the next show call.
     */
    fun refreshLeixingData(info: KindInfoBean) {
        mListLeixing.forEach {
            it.isSelect = it.id == info.id
            it.isConfirmSelect = it.id == info.id
        }
    }
    private fun initListDataLeixing() {
        requestShebeileixingList()
        view.findViewById<TypeFaceTextView>(R.id.confirm_text_leixing).setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                hideSelectLayout()
                mListener?.selectList(10, view.findViewById<LayoutPickerGridView>(R.id.layout_pick_view_leixing).getSelectData())
            }
        }
        view.findViewById<TypeFaceTextView>(R.id.reset_text_leixing).setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                view.findViewById<LayoutPickerGridView>(R.id.layout_pick_view_leixing).reset()
                hideSelectLayout()
                mListener?.selectList(10, view.findViewById<LayoutPickerGridView>(R.id.layout_pick_view_leixing).getSelectData())
            }
        }
    }

    private fun requestShebeileixingList() {
        mActivity?.apply {
            AppUtil.hideInput(this as Activity)
            if (mListLeixing.isEmpty()) {
                // Fetches with kindList(0) and treats the result exactly like the region list,
                // with a preselected id "-1" entry put first.
                addSub().add(HttpClient.create().kindList(0)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : HttpObserver<List<KindInfoBean>>(this, this as BaseView) {
                            override fun next(t: BaseResponse<List<KindInfoBean>>) {
                                t.data?.let { data ->
                                    mListLeixing.clear()
                                    mListLeixing.addAll(data)
                                    val allInfo = KindInfoBean().apply {
                                        id = "-1"
                                        name = "不限"
                                        isSelect = true
                                        isConfirmSelect = true
                                    }
                                    mListLeixing.add(0, allInfo)
                                    this@LayoutSelectShebei.view.findViewById<LayoutPickerGridView>(R.id.layout_pick_view_leixing).initData(this@apply, mListLeixing)
                                }
                            }

                            override fun error(errorInfo: String?) {
                                super.error(errorInfo)
                            }
                        })
                )
            } else {
                mListLeixing.forEach {
                    it.isSelect = it.isConfirmSelect
                }
                view.findViewById<LayoutPickerGridView>(R.id.layout_pick_view_leixing).initData(this@apply, mListLeixing)
            }
        }
    }

    fun showLeixingSelect() {
        mActivity?.apply {
            if (mListLeixing.isEmpty()) {
                initListDataLeixing()
            } else {
                mListLeixing.forEach {
                    it.isSelect = it.isConfirmSelect
                }
                view.findViewById<LayoutPickerGridView>(R.id.layout_pick_view_leixing).setData(this@apply, mListLeixing)
            }
            hideSelectLayoutItem(view.findViewById(R.id.select_layout_leixing))
        }
    }

    /**
     * Sort options, always built locally and never loaded from the network, with no id "-1" entry.
     */
    private val mListPaixu = ArrayList<KindInfoBean>()
    /**
     * The same id match as refreshLeixingData, applied to the sort list.
     */
    fun refreshPaixuData(info: KindInfoBean) {
        mListPaixu.forEach {
            it.isSelect = it.id == info.id
            it.isConfirmSelect = it.id == info.id
        }
    }
    private fun initListDataPaixu() {
        requestPaixuList()
        view.findViewById<TypeFaceTextView>(R.id.confirm_text_paixu).setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                hideSelectLayout()
                mListener?.selectList(8, view.findViewById<LayoutPickerGridView>(R.id.layout_pick_view_paixu).getSelectData())
            }
        }
        view.findViewById<TypeFaceTextView>(R.id.reset_text_paixu).setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                view.findViewById<LayoutPickerGridView>(R.id.layout_pick_view_paixu).reset()
                hideSelectLayout()
                mListener?.selectList(8, view.findViewById<LayoutPickerGridView>(R.id.layout_pick_view_paixu).getSelectData())
            }
        }
    }

    private fun requestPaixuList() {
        mActivity?.apply {
            AppUtil.hideInput(this as Activity)
            if (mListPaixu.isEmpty()) {
                // The three arrays are read by the same index, so they must stay the same length.
                // arrays feeds name, arraysTemp feeds nameTitle, and index 0 starts selected, so
                // of ids "1" and "2", "1" is chosen.
                val arrays = arrayOf("发布时间由近到远", "发布时间由远到近")
                val arraysTemp = arrayOf("由近到远", "由远到近")
                val ids = arrayOf("1", "2")
                val data = arrayListOf<KindInfoBean>()
                arrays.forEachIndexed { index, it ->
                    val bean = KindInfoBean()
                    bean.name = arrays[index]
                    bean.nameTitle = arraysTemp[index]
                    bean.isConfirmSelect = index == 0
                    bean.isSelect = index == 0
                    bean.id = ids[index]
                    data.add(bean)
                }

                mListPaixu.clear()
                mListPaixu.addAll(data)
                // Only the paixu panel passes the extra arguments true and 1 to initData and
                // setData; LayoutPickerGridView interprets them.
                view.findViewById<LayoutPickerGridView>(R.id.layout_pick_view_paixu).initData(this@apply, mListPaixu, true, 1)
            } else {
                mListPaixu.forEach {
                    it.isSelect = it.isConfirmSelect
                }
                view.findViewById<LayoutPickerGridView>(R.id.layout_pick_view_paixu).initData(this@apply, mListPaixu, true, 1)
            }
        }
    }

    fun showPaixuSelect() {
        mActivity?.apply {
            if (mListPaixu.isEmpty()) {
                initListDataPaixu()
            } else {
                mListPaixu.forEach {
                    it.isSelect = it.isConfirmSelect
                }
                view.findViewById<LayoutPickerGridView>(R.id.layout_pick_view_paixu).setData(this@apply, mListPaixu, true, 1)
            }
            hideSelectLayoutItem(view.findViewById(R.id.select_layout_paixu))
        }
    }


    /**
     * Created when data first arrives and reused after that, so the RecyclerView keeps a single
     * adapter.
     */
    private var mAdapterZhuangx: BaseRecyclerAdapter<KindInfoBean>? = null
    /**
     * Holds groups rather than options: each element's items are the selectable entries shown in
     * that group's grid.
     */
    val mListZhuangx = ArrayList<KindInfoBean>()

    private fun requestZhuangxiuList() {
        mActivity?.apply {
            AppUtil.hideInput(this as Activity)
            if (mListZhuangx.isEmpty()) {
                // Each bean returned by kindListLeixing(3) is a group, and a synthetic group
                // holding one preselected id "-1" item is put in front of them.
                addSub().add(HttpClient.create().kindListLeixing(3)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : HttpObserver<List<KindInfoBean>>(this, this as BaseView) {
                            override fun next(t: BaseResponse<List<KindInfoBean>>) {
                                t.data?.let { data ->
                                    mListZhuangx.clear()
                                    mListZhuangx.addAll(data)
                                    // The group bean carries no flags of its own; only its single
                                    // child item is preselected.
                                    val allInfo = KindInfoBean().apply {
                                        id = "-1"
                                        name = "不限"
                                    }
                                    val infoBeanItem = KindInfoBean().apply {
                                        id = "-1"
                                        name = "不限"
                                        isConfirmSelect = true
                                        isSelect = true
                                    }
                                    allInfo.items.add(0, infoBeanItem)
                                    mListZhuangx.add(0, allInfo)
                                    if (mAdapterZhuangx == null) {
                                        // isLeixing is true, so taps are single-choice across all
                                        // groups, and picking an item in any group clears the id
                                        // "-1" item in group 0.
                                        mAdapterZhuangx = initMoreRecyclerAdapter(this@apply, this@LayoutSelectShebei.view.findViewById<RecyclerView>(R.id.recycler_view_zhuangx), mListZhuangx, true)
                                    } else {
                                        mAdapterZhuangx?.notifyDataSetChanged()
                                    }
                                }
                            }

                            override fun error(errorInfo: String?) {
                                super.error(errorInfo)
                            }
                        })
                )
            } else {
                // Restores pending flags on child items only, because the grids read selection
                // from items and not from groups.
                mListZhuangx.forEach { bean ->
                    bean.items.forEach {
                        it.isSelect = it.isConfirmSelect
                    }
                }
                if (mAdapterZhuangx == null) {
                    mAdapterZhuangx = initMoreRecyclerAdapter(this@apply, view.findViewById<RecyclerView>(R.id.recycler_view_zhuangx), mListZhuangx, true)
                } else {
                    mAdapterZhuangx?.notifyDataSetChanged()
                }
            }
        }
    }

    private fun initListDataZhuangx() {
        requestZhuangxiuList()
        view.findViewById<TypeFaceTextView>(R.id.confirm_text_zhuangx).setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                hideSelectLayout()
                // With a null adapter, which means the data never loaded, getSelectDataZhuangx
                // returns an empty list.
                mListener?.selectList(1, getSelectDataZhuangx(mAdapterZhuangx))
            }
        }
        view.findViewById<TypeFaceTextView>(R.id.reset_text_zhuangx).setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                // Reset selects group 0 and its item 0, the id "-1" entry, and clears every other
                // item. For example, every item in a second group becomes false. The outer adapter
                // then rebinds every group grid.
                mListZhuangx.forEachIndexed { index, info ->
                    info.isSelect = index == 0
                    info.items.forEachIndexed { i, kindInfoBean ->
                        kindInfoBean.isSelect = i == 0 && index == 0
                    }
                }
                mAdapterZhuangx?.notifyDataSetChanged()
                hideSelectLayout()
                mListener?.selectList(1, getSelectDataZhuangx(mAdapterZhuangx))
            }
        }
    }

    /**
     * Unlike the other show methods, this one does not check mActivity. requestZhuangxiuList still
     * does nothing while mActivity is null.
     */
    fun showZhuangxSelect() {
        // The first call builds data and buttons, and later calls revert the pending item flags
        // and redraw through the outer adapter.
        if (mListZhuangx.isEmpty()) {
            initListDataZhuangx()
        } else {
            mListZhuangx.forEach { bean ->
                bean.items.forEach {
                    it.isSelect = it.isConfirmSelect
                }
            }
            mAdapterZhuangx?.notifyDataSetChanged()
        }
        hideSelectLayoutItem(view.findViewById(R.id.select_layout_zhuangx))
    }

    /**
     * Distance options; refreshJuliData is the method that updates this list.
     */
    private val mListZujin = ArrayList<KindInfoBean>()
    /**
     * Same id match as refreshLeixingData, applied to mListZujin.
     */
    fun refreshJuliData(info: KindInfoBean) {
        mListZujin.forEach {
            it.isSelect = it.id == info.id
            it.isConfirmSelect = it.id == info.id
        }
    }

    /**
     * Built synchronously, so the picker is filled before the panel is shown. The list is cleared
     * first, so calling this again rebuilds the defaults and drops any confirmed pick.
     */
    private fun initListDataZujin() {
        mActivity?.apply {
            mListZujin.clear()
            // The four arrays are parallel by index, and min and max are stored as strings. For
            // example, index 2 gives id "2", min "-1" and max "100", while index 5 gives min "500"
            // and max "-1".
            val names = arrayOf("不限", "50km以内", "100km以内", "200km以内", "500km以内", "500km以上")
            val juliIds = arrayOf("-1", "1", "2", "3", "4", "5")
            val mins = arrayOf(-1, -1, -1, -1, -1, 500)
            val maxs = arrayOf(-1, 50, 100, 200, 500, -1)
            names.forEachIndexed { index, s ->
                val bean = KindInfoBean()
                bean.isSelect = index == 0
                bean.isConfirmSelect = index == 0
                bean.name = s
                bean.id = juliIds[index]
                bean.min = mins[index].toString()
                bean.max = maxs[index].toString()
                mListZujin.add(bean)
            }
            view.findViewById<LayoutPickerGridView>(R.id.layout_pick_view_zujin).initData(this@apply, mListZujin)
            view.findViewById<TypeFaceTextView>(R.id.confirm_text_zujin).setOnClickListener {
                if (!FastClickUtil.isFastClick()) {
                    hideSelectLayout()
                    mListener?.selectList(12, view.findViewById<LayoutPickerGridView>(R.id.layout_pick_view_zujin).getSelectData())
                }
            }
            view.findViewById<TypeFaceTextView>(R.id.reset_text_zujin).setOnClickListener {
                if (!FastClickUtil.isFastClick()) {
                    view.findViewById<LayoutPickerGridView>(R.id.layout_pick_view_zujin).reset()
                    hideSelectLayout()
                    mListener?.selectList(12, view.findViewById<LayoutPickerGridView>(R.id.layout_pick_view_zujin).getSelectData())
                }
            }
        }
    }

    /**
     * mListZujin is filled by initData, so normally only the revert-and-setData branch runs here.
     */
    fun showZujinSelect() {
        mActivity?.apply {
            if (mListZujin.isEmpty()) {
                initListDataZujin()
            } else {
                mListZujin.forEach {
                    it.isSelect = it.isConfirmSelect
                }
                view.findViewById<LayoutPickerGridView>(R.id.layout_pick_view_zujin).setData(this@apply, mListZujin)
            }
            hideSelectLayoutItem(view.findViewById(R.id.select_layout_zujin))
        }
    }

    /**
     * Year-range options, built on the first showNianxianSelect; refreshNianxianData updates them.
     */
    private val mListNianxian = ArrayList<KindInfoBean>()
    fun refreshNianxianData(info: KindInfoBean) {
        mListNianxian.forEach {
            it.isSelect = it.id == info.id
            it.isConfirmSelect = it.id == info.id
        }
    }

    private fun initListDataNianxian() {
        mActivity?.apply {
            mListNianxian.clear()
            // Parallel arrays like those in zujin; for example, index 3 gets id "3", min "2" and
            // max "3".
            val names = arrayOf("不限", "1年以内", "1-2年", "2-3年", "3-5年", "5年以上")
            val juliIds = arrayOf("-1", "1", "2", "3", "4", "5")
            val mins = arrayOf(-1, -1, 1, 2, 3, 5)
            val maxs = arrayOf(-1, 1, 2, 3, 5, -1)
            names.forEachIndexed { index, s ->
                val bean = KindInfoBean()
                bean.isSelect = index == 0
                bean.isConfirmSelect = index == 0
                bean.name = s
                bean.id = juliIds[index]
                bean.min = mins[index].toString()
                bean.max = maxs[index].toString()
                mListNianxian.add(bean)
            }
            view.findViewById<LayoutPickerGridView>(R.id.layout_pick_view_nianxian).initData(this@apply, mListNianxian)
            view.findViewById<TypeFaceTextView>(R.id.confirm_text_nianxian).setOnClickListener {
                if (!FastClickUtil.isFastClick()) {
                    hideSelectLayout()
                    mListener?.selectList(11, view.findViewById<LayoutPickerGridView>(R.id.layout_pick_view_nianxian).getSelectData())
                }
            }
            view.findViewById<TypeFaceTextView>(R.id.reset_text_nianxian).setOnClickListener {
                if (!FastClickUtil.isFastClick()) {
                    view.findViewById<LayoutPickerGridView>(R.id.layout_pick_view_nianxian).reset()
                    hideSelectLayout()
                    mListener?.selectList(11, view.findViewById<LayoutPickerGridView>(R.id.layout_pick_view_nianxian).getSelectData())
                }
            }
        }
    }

    /**
     * Unlike quyu, the first call fills the picker synchronously, so the panel never appears
     * empty.
     */
    fun showNianxianSelect() {
        mActivity?.apply {
            if (mListNianxian.isEmpty()) {
                initListDataNianxian()
            } else {
                mListNianxian.forEach {
                    it.isSelect = it.isConfirmSelect
                }
                view.findViewById<LayoutPickerGridView>(R.id.layout_pick_view_nianxian).setData(this@apply, mListNianxian)
            }
            hideSelectLayoutItem(view.findViewById(R.id.select_layout_nianxian))
        }
    }


    /**
     * Builds one group for the more panel: a parent bean named name whose items come from names
     * and ids by index, each tagged with type so that refreshMoreData can target one group. min
     * and max are copied only when isMinMax is true, and spanCount becomes spanSizeBase, the
     * grid's column count.
     */
    private fun initMoreItemList(name: String, names: Array<String>, spanCount: Int, type: Int,
                                 mList: ArrayList<KindInfoBean>, ids: Array<String>, isMinMax: Boolean,
                                 mianjiMin: Array<Int>,
                                 mianjiMax: Array<Int>) {
        val bean = KindInfoBean()
        bean.name = name
        names.forEachIndexed { index, s ->
            val item = KindInfoBean()
            item.isSelect = index == 0
            item.isConfirmSelect = index == 0
            item.name = s
            item.type = type
            item.id = ids[index]
            if (isMinMax) {
                item.min = mianjiMin[index].toString()
                item.max = mianjiMax[index].toString()
            }
            bean.items.add(item)
        }
        bean.spanSizeBase = spanCount
        mList.add(bean)
    }

    private var mAdapterMore: BaseRecyclerAdapter<KindInfoBean>? = null
    private val mListMore = ArrayList<KindInfoBean>()
    /**
     * Matches ids only among items tagged with type, which matters because both groups reuse ids
     * "-1" to "4". For example, type 2 with info.id "2" flags only the second distance range item
     * and leaves the type group alone.
     */
    fun refreshMoreData(info: KindInfoBean, type: Int) {
        mListMore.forEach { bean ->
            bean.items.forEach {
                if (it.type == type) {
                    it.isSelect = it.id == info.id
                    it.isConfirmSelect = it.id == info.id
                }
            }
        }
    }

    private fun initListDataMore() {
        mActivity?.apply {
            // Fixes the panel height at screen height minus 200dp, whatever the number of rows.
            view.findViewById<LinearLayout>(R.id.select_layout_more).viewSetLayoutParamsWh(LinearLayout.LayoutParams.MATCH_PARENT, App.displayH - StringUtil.dp2px(200F))
            mListMore.clear()
            val names = arrayOf("设备类型", "距离范围")
            val spans = arrayOf(4, 4)
            val types = arrayOf(1, 2)
            val shebeiLeixing = arrayOf("不限","设备类型1", "设备类型2", "设备类型3", "设备类型4", "设备类型5")
            val shebeiLeixingids = arrayOf("-1", "1", "2", "3", "4", "5")
            // The distance group has five entries and the type group six, and each group pairs
            // with its own id array. julimins and julimaxs are used only for the distance group;
            // for example, index 3 gets min "20" and max "50".
            val julis = arrayOf("不限", "10km以内", "10-20km", "20-50km", "50km以上")
            val juliIds = arrayOf("-1", "1", "2", "3", "4")
            val julimins = arrayOf(-1, -1, 10, 20, 50)
            val julimaxs = arrayOf(-1, 10, 20, 50, -1)
            val itemNames = arrayOf(shebeiLeixing, julis)
            val itemIds = arrayOf(shebeiLeixingids, juliIds)
            // Only the distance group (index 1) carries min/max ranges
            names.forEachIndexed { index, s ->
                initMoreItemList(s, itemNames[index], spans[index], types[index],
                        mListMore, itemIds[index], index == 1, julimins, julimaxs)
            }
            if (mAdapterMore == null) {
                // isLeixing is false here, so a tap changes selection only within that item's own
                // group.
                mAdapterMore = initMoreRecyclerAdapter(this@apply, view.findViewById<RecyclerView>(R.id.recycler_view_more), mListMore)
            } else {
                mAdapterMore?.notifyDataSetChanged()
            }
            view.findViewById<TypeFaceTextView>(R.id.confirm_text_more).setOnClickListener {
                if (!FastClickUtil.isFastClick()) {
                    hideSelectLayout()
                    mListener?.selectList(3, getSelectDataMore(mAdapterMore))
                }
            }
            view.findViewById<TypeFaceTextView>(R.id.reset_text_more).setOnClickListener {
                if (!FastClickUtil.isFastClick()) {
                    // Reset only restores the defaults on screen, making item 0 of every group
                    // pending. The panel stays open, and nothing is confirmed or reported until
                    // confirm is pressed.
                    mListMore.forEach {
                        it.isSelect = false
                        it.items.forEachIndexed { index, kindInfoBean ->
                            kindInfoBean.isSelect = index == 0
                        }
                    }
                    mAdapterMore?.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * There is no mActivity check here; initListDataMore does nothing without one, but the empty
     * panel is still shown.
     */
    fun showMoreSelect() {
        if (mListMore.isEmpty()) {
            initListDataMore()
        } else {
            mListMore.forEach { bean ->
                bean.items.forEach {
                    it.isSelect = it.isConfirmSelect
                }
            }
            mAdapterMore?.notifyDataSetChanged()
        }
        hideSelectLayoutItem(view.findViewById(R.id.select_layout_more))
    }

    /**
     * Returns one result per group: the selected items, or the group's first item if none is
     * selected. It rewrites every item's isConfirmSelect to match, so this call is what commits
     * the pending picks. For example, if type item 2 is selected and nothing is selected in the
     * distance group, it returns type item 2 and distance item 0 and confirms both.
     */
    private fun getSelectDataMore(adapter: BaseRecyclerAdapter<KindInfoBean>?): ArrayList<KindInfoBean> {
        val list: ArrayList<KindInfoBean> = arrayListOf()
        adapter?.apply {
            this.list.forEach { info ->
                val itemList = arrayListOf<KindInfoBean>()
                info.items.forEachIndexed { indexIv, kindInfoBean ->
                    if (kindInfoBean.isSelect) {
                        kindInfoBean.isConfirmSelect = true
                        itemList.add(kindInfoBean)
                    } else {
                        kindInfoBean.isConfirmSelect = false
                    }
                }
                if (itemList.isEmpty() && info.items.isNotEmpty()) {
                    info.items[0]?.apply {
                        isConfirmSelect = true
                    }
                    itemList.add(info.items[0])
                }
                list.addAll(itemList)
            }
        }
        return list
    }
    /**
     * Commits the same way as getSelectDataMore, but the fallback is global: only when no item in
     * any group is selected does it return group 0's first item, the id "-1" entry.
     */
    private fun getSelectDataZhuangx(adapter: BaseRecyclerAdapter<KindInfoBean>?): ArrayList<KindInfoBean> {
        val list: ArrayList<KindInfoBean> = arrayListOf()
        adapter?.apply {
            this.list.forEach { info ->
                info.items.forEachIndexed { indexIv, kindInfoBean ->
                    if (kindInfoBean.isSelect) {
                        kindInfoBean.isConfirmSelect = true
                        list.add(kindInfoBean)
                    } else {
                        kindInfoBean.isConfirmSelect = false
                    }
                }
            }
            if (list.isEmpty() && this.list.isNotEmpty() && this.list[0].items.isNotEmpty()) {
                this.list[0].items[0]?.apply {
                    isConfirmSelect = true
                }
                list.add(this.list[0].items[0])
            }
        }
        return list
    }

    /**
     * Builds the outer vertical list. Each row shows a group title and gets a new inner grid
     * adapter on every bind. isSingle defaults to true, and no caller here overrides it.
     */
    private fun initMoreRecyclerAdapter(baseActivity: BaseActivity, recyclerView: RecyclerView, list: ArrayList<KindInfoBean>, isLeixing: Boolean = false, isSingle: Boolean = true): BaseRecyclerAdapter<KindInfoBean> {
        // Declared lateinit so that the row binder inside the object can hand the outer adapter to
        // the inner grid, which needs it for cross-group redraws.
        lateinit var mAdapter: BaseRecyclerAdapter<KindInfoBean>
        mAdapter = object : BaseRecyclerAdapter<KindInfoBean>(R.layout.item_pick_view_more, list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                (holder as? MainViewHolder)?.apply {
                    val info = list[position]
                    itemView.apply {
                        findViewById<TypeFaceTextView>(R.id.select_more_title_text).text = info.name
                        // A spanSizeBase of 0 falls back to 4 columns.
                        initMoreItemRecyclerAdapter(baseActivity, findViewById<RecyclerView>(R.id.recycler_view_more_item),
                                info.items, if (info.spanSizeBase == 0) 4 else info.spanSizeBase,
                                isSingle, list, mAdapter, isLeixing
                        )
                    }
                }
            }
        }
        recyclerView.layoutManager = LinearLayoutManager(baseActivity).apply {
            orientation = RecyclerView.VERTICAL
        }
        // A zero change duration makes rebound rows redraw without a change animation.
        recyclerView.itemAnimator.changeDuration = 0
        recyclerView.adapter = mAdapter
        return mAdapter
    }

    /**
     * Builds one group's grid and applies the tap rules. With isLeixing and single choice, a tap
     * clears items in every group of outList and also refreshes outAdapter so the other grids
     * redraw. Without isLeixing, only this group's list is cleared. In multi-choice mode a tap
     * toggles the item.
     */
    internal fun initMoreItemRecyclerAdapter(baseActivity: BaseActivity, recyclerView: RecyclerView, list: ArrayList<KindInfoBean>, spanCount: Int, isSingle: Boolean, outList: ArrayList<KindInfoBean>, outAdapter: BaseRecyclerAdapter<KindInfoBean>, isLeixing: Boolean): BaseRecyclerAdapter<KindInfoBean> {
        // The inner grid doesn't scroll on its own inside the vertical outer list.
        recyclerView.isNestedScrollingEnabled = false
        val mAdapter = object : BaseRecyclerAdapter<KindInfoBean>(R.layout.item_pick_view_more_item, list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                (holder as? MainViewHolder)?.apply {
                    val info = list[position]
                    itemView.apply {
                        findViewById<TypeFaceTextView>(R.id.select_more_item_text).text = info.name
                        // The view's selected state drives how a chosen item looks.
                        findViewById<TypeFaceTextView>(R.id.select_more_item_text).isSelected = info.isSelect
                    }
                }
            }
        }
        mAdapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                list[position]?.apply {
                    if (isLeixing) {
                        if (isSingle) {
                            // Single choice across all groups: clear every group's items first
                            if (!isSelect) {
                                outList.forEach {
                                    it.items.forEach {
                                        it.isSelect = false
                                    }
                                }
                                isSelect = true
                                mAdapter.notifyDataSetChanged()
                                outAdapter.notifyDataSetChanged()
                            }
                        } else {
                            // For example, with two items selected, tapping one gives sum 2 and
                            // clears it; with only one selected, sum is 1 and the tap changes
                            // nothing.
                            if (isSelect) {
                                var sum = 0
                                list.forEach {
                                    if (it.isSelect) {
                                        sum += 1
                                    }
                                }
                                // Keep at least one item selected
                                if (sum != 1) {
                                    isSelect = false
                                    mAdapter.notifyDataSetChanged()
                                }
                            } else {
                                isSelect = true
                                mAdapter.notifyDataSetChanged()

                            }
                        }
                    } else {
                        if (isSingle) {
                            // Tapping an item that is already selected does nothing, so single
                            // choice can't end with nothing chosen.
                            if (!isSelect) {
                                list.forEach {
                                    it.isSelect = false
                                }
                                isSelect = true
                                mAdapter.notifyDataSetChanged()
                            }
                        } else {
                            if (isSelect) {
                                var sum = 0
                                list.forEach {
                                    if (it.isSelect) {
                                        sum += 1
                                    }
                                }
                                if (sum != 1) {
                                    isSelect = false
                                    mAdapter.notifyDataSetChanged()
                                }
                            } else {
                                isSelect = true
                                mAdapter.notifyDataSetChanged()

                            }
                        }
                    }
                }
            }
        })
        // Lays the group's items out in spanCount columns.
        recyclerView.layoutManager = GridLayoutManager(baseActivity, spanCount).apply {
            orientation = RecyclerView.VERTICAL
        }
        recyclerView.itemAnimator.changeDuration = 0
        recyclerView.adapter = mAdapter

        return mAdapter
    }
}
