/*
 * A full-screen filter panel: a FrameLayout that inflates layout_select_ershoujy and holds seven
 * sub-panels (Quyu, Leixing, Paixu, Zhuangx, Zujin, Nianxian, More), of which hideSelectLayoutItem
 * leaves one visible. The host calls initData once with its activity, its tab list, the tab
 * adapter and a LayoutSelectListener. After that it calls a show*Select method and
 * showSelectLayout to open one sub-panel. Every option is a KindInfoBean: isSelect holds the
 * choice being edited and isConfirmSelect the committed one, and each show*Select copies the
 * committed flag onto the edited one, so closing without confirming drops the edits. Confirm and
 * reset buttons report the chosen beans through selectList with a numeric code per sub-panel, and
 * the refresh*Data methods let the host set a choice from outside.
 */
package zennonix.hzy.app.widget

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
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.basebean.KindInfoBean
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.viewSetLayoutParamsWh

import zennonix.hzy.app.R
import kotlinx.android.synthetic.main.item_pick_view_more.view.*
import kotlinx.android.synthetic.main.item_pick_view_more_item.view.*
import kotlinx.android.synthetic.main.layout_select_ershoujy.view.*

import rx.android.schedulers.AndroidSchedulers

class LayoutSelectErshoujy@JvmOverloads constructor(
        mContext: Context,
        attributeSet: AttributeSet? = null
) : FrameLayout(mContext, attributeSet) {
    /**
     * Holds what inflate returns; with a non-null parent and attachToRoot defaulting to true, that
     * is this FrameLayout, so view.select_layout and the bare synthetic names reach the same child
     * views.
     */
    private lateinit var view: View
    /**
     * Set only by initData; most loading and building methods run inside mActivity?.let or apply,
     * so before initData they do nothing.
     */
    private var mActivity: BaseActivity? = null
    /**
     * The host's tab list and its adapter, kept only so hideSelectLayout can clear the tabs'
     * isSelect flags and redraw them.
     */
    private var mListKind: ArrayList<KindInfoBean>? = null
    private var mAdapterKind: BaseRecyclerAdapter<KindInfoBean>? = null
    private var mListener: LayoutSelectErshoujy.LayoutSelectListener? = null
    private var type: Int = 0

    /**
     * Each option list stays empty until its sub-panel is first built, and every show*Select tests
     * that emptiness to choose between building the list and restoring the confirmed choices.
     */
    internal val mListQuyu = ArrayList<KindInfoBean>()
    internal val mListLeixing = ArrayList<KindInfoBean>()
    private val mListPaixu = ArrayList<KindInfoBean>()
    internal val mListZhuangx = ArrayList<KindInfoBean>()
    private val mListZujin = ArrayList<KindInfoBean>()
    private val mListNianxian = ArrayList<KindInfoBean>()
    /**
     * Holds groups for the More sub-panel; each group's items list holds the selectable options.
     */
    private val mListMore = ArrayList<KindInfoBean>()

    /**
     * Created the first time the Zhuangx list is filled; once it is non-null,
     * recycler_view_zhuangx already has this adapter and later loads only call
     * notifyDataSetChanged.
     */
    internal var mAdapterZhuangx: BaseRecyclerAdapter<KindInfoBean>? = null
    private var mAdapterMore: BaseRecyclerAdapter<KindInfoBean>? = null

    init {
        init(mContext, attributeSet)
    }

    private fun init(mContext: Context, attributeSet: AttributeSet?) {
        // Inflates into this view, so the sub-panels become its children before any synthetic view
        // access.
        view = LayoutInflater.from(mContext).inflate(R.layout.layout_select_ershoujy, this)
        view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    /**
     * Exposes select_layout, the container whose visibility hideSelectLayout and showSelectLayout
     * toggle.
     */
    val layoutSelect: ViewGroup get() {
        return view.select_layout
    }

    /**
     * Must run before any show*Select call. It stores the host objects, wires the backdrop and
     * builds Paixu, Leixing, Zujin and Nianxian right away, while Quyu, Zhuangx and More are built
     * on their first show call. Calling it again clears and rebuilds the Zujin and Nianxian lists,
     * which puts their choices back to the first entry.
     */
    fun initData(mContext: BaseActivity, mListKind: ArrayList<KindInfoBean>, mAdapterKind: BaseRecyclerAdapter<KindInfoBean>,
                 mListener: LayoutSelectErshoujy.LayoutSelectListener?, type: Int) {
        this.mListener = mListener
        this.type = type
        this.mActivity = mContext
        this.mListKind = mListKind
        this.mAdapterKind = mAdapterKind

        // A tap on view_temp closes the panel without reporting anything; the tap is ignored while
        // FastClickUtil.isFastClick() returns true.
        view_temp.setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                hideSelectLayout()
            }
        }
        // An empty listener makes select_layout clickable, so taps inside the panel are consumed
        // there instead of reaching views behind it.
        select_layout.setOnClickListener { }
        initListDataPaixu()
        initListDataLeixing()
        initListDataZujin()
        initListDataNianxian()
    }

    /**
     * Acts only when the panel is visible, so a second call does nothing. It clears isSelect on
     * every host tab and notifies the tab adapter; the option lists' flags are left as they are.
     */
    fun hideSelectLayout() {
        if (select_layout.visibility == View.VISIBLE) {
            select_layout.visibility = View.GONE
            mListKind?.let {
                for (item in it) {
                    item.isSelect = false
                }
            }
            mAdapterKind?.notifyDataSetChanged()
        }
    }

    /**
     * Only makes the container visible; which sub-panel shows depends on the last
     * hideSelectLayoutItem call, so a show*Select call should come first.
     */
    fun showSelectLayout() {
        if (select_layout.visibility == View.GONE) {
            select_layout.visibility = View.VISIBLE
        }
    }

    /**
     * Hides all seven sub-panels and then shows param, so at most one of them is visible
     * afterwards.
     */
    private fun hideSelectLayoutItem(param: View) {
        select_layout_quyu.visibility = View.GONE
        select_layout_zhuangx.visibility = View.GONE
        select_layout_zujin.visibility = View.GONE
        select_layout_more.visibility = View.GONE
        select_layout_leixing.visibility = View.GONE
        select_layout_nianxian.visibility = View.GONE
        select_layout_paixu.visibility = View.GONE
        param.visibility = View.VISIBLE
    }


    /**
     * 初始化 区域
     */
    private fun initListDataQuyu() {
        requestQuyuList()
        // Quyu reports with code 0. Confirm and reset both close the panel and pass
        // layout_pick_view_quyu.selectData; reset calls the picker's reset before reading it.
        confirm_text_quyu.setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                hideSelectLayout()
                mListener?.selectList(0, layout_pick_view_quyu.selectData)
            }
        }
        reset_text_quyu.setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                layout_pick_view_quyu.reset()
                hideSelectLayout()
                mListener?.selectList(0, layout_pick_view_quyu.selectData)
            }
        }
    }

    private fun requestQuyuList() {
        mActivity?.let { base ->
            AppUtil.hideInput(base)
            // The list is fetched from areaList only while it is empty. When it is already filled,
            // the edited flags are restored from the confirmed ones and the picker is initialised
            // again.
            if (mListQuyu.isEmpty()) {
                // Observed on the main thread because next updates views; the subscription is
                // added to the container returned by base.addSub().
                base.addSub().add(HttpClient.create().areaList().observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : HttpObserver<List<KindInfoBean>>(base, base) {
                            override fun next(t: BaseResponse<List<KindInfoBean>>) {
                                // A null data field leaves mListQuyu empty, so the next
                                // showQuyuSelect sends the request again.
                                t.data?.run {
                                    mListQuyu.clear()
                                    mListQuyu.addAll(this as List<KindInfoBean>)
                                    // Prepends the "不限" entry with id "-1", already selected and
                                    // confirmed, so a freshly loaded list starts with it as the
                                    // choice.
                                    mListQuyu.add(0, KindInfoBean().run {
                                        id = "-1"
                                        name = "不限"
                                        isSelect = true
                                        isConfirmSelect = true
                                        this
                                    })
                                    layout_pick_view_quyu.initData(base, mListQuyu)
                                }
                            }

                            // Defers to HttpObserver's handling; the list stays empty, so the next
                            // show call retries.
                            override fun error(errorInfo: String?) {
                                super.error(errorInfo)
                            }
                        }))
            } else {
                for (item in mListQuyu) {
                    item.isSelect = item.isConfirmSelect
                }
                // 全部刷新数据
                layout_pick_view_quyu.initData(base, mListQuyu)
            }
        }
    }

    /**
     * The first call loads the list and wires the buttons through initListDataQuyu. Later calls
     * copy isConfirmSelect onto isSelect so unconfirmed taps are dropped, then hand the list to
     * the picker through setData.
     */
    fun showQuyuSelect() {
        mActivity?.let { base ->
            // 加载数据 如果已经选择 直接选定
            if (mListQuyu.isEmpty()) {
                initListDataQuyu()
            } else {
                for (item in mListQuyu) {
                    item.isSelect = item.isConfirmSelect
                }
                // 全部刷新数据
                layout_pick_view_quyu.setData(base, mListQuyu)
            }
            hideSelectLayoutItem(select_layout_quyu)
        }
    }

    /**
     * 初始化 类型 一级
     */
    fun refreshLeixingData(info: KindInfoBean) {
        // Sets both flags by id, so the choice counts as confirmed and survives the next
        // showLeixingSelect. For example, info.id "3" leaves only the item with id "3" marked; an
        // id not in the list clears every item. No view is redrawn here.
        for (item in mListLeixing) {
            item.isSelect = item.id == info.id
            item.isConfirmSelect = item.id == info.id
        }
    }

    private fun initListDataLeixing() {
        requestShebeileixingList()

        // Leixing reports with code 6, through the same confirm/reset pattern as Quyu.
        confirm_text_leixing.setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                hideSelectLayout()
                mListener?.selectList(6, layout_pick_view_leixing.selectData)
            }
        }
        reset_text_leixing.setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                layout_pick_view_leixing.reset()
                hideSelectLayout()
                mListener?.selectList(6, layout_pick_view_leixing.selectData)
            }
        }
    }

    private fun requestShebeileixingList() {
        mActivity?.let { base ->
            AppUtil.hideInput(base)
            if (mListLeixing.isEmpty()) {
                // Fetches through kindList(0) and follows the same load-once, prepend-"不限" pattern
                // as requestQuyuList.
                base.addSub().add(HttpClient.create().kindList(0).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : HttpObserver<List<KindInfoBean>>(base, base) {
                            override fun next(t: BaseResponse<List<KindInfoBean>>) {
                                t.data?.run {
                                    mListLeixing.clear()
                                    mListLeixing.addAll(this as List<KindInfoBean>)
                                    mListLeixing.add(0, KindInfoBean().run {
                                        id = "-1"
                                        name = "不限"
                                        isSelect = true
                                        isConfirmSelect = true
                                        this
                                    })
                                    layout_pick_view_leixing.initData(base, mListLeixing)
                                }
                            }

                            override fun error(errorInfo: String?) {
                                super.error(errorInfo)
                            }
                        }))
            } else {
                for (item in mListLeixing) {
                    item.isSelect = item.isConfirmSelect
                }
                // 全部刷新数据
                layout_pick_view_leixing.initData(base, mListLeixing)
            }
        }
    }

    /**
     * Same flow as showQuyuSelect, for the Leixing list and layout_pick_view_leixing.
     */
    fun showLeixingSelect() {
        mActivity?.let { base ->
            // 加载数据 如果已经选择 直接选定
            if (mListLeixing.isEmpty()) {
                initListDataLeixing()
            } else {
                for (item in mListLeixing) {
                    item.isSelect = item.isConfirmSelect
                }
                // 全部刷新数据
                layout_pick_view_leixing.setData(base, mListLeixing)
            }
            hideSelectLayoutItem(select_layout_leixing)
        }
    }

    /**
     * 初始化 排序
     */
    fun refreshPaixuData(info: KindInfoBean) {
        // Same id-matched update of both flags as refreshLeixingData, applied to mListPaixu.
        for (item in mListPaixu) {
            item.isSelect = item.id == info.id
            item.isConfirmSelect = item.id == info.id
        }
    }

    private fun initListDataPaixu() {
        requestPaixuList()

        // Paixu reports with code 4.
        confirm_text_paixu.setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                hideSelectLayout()
                mListener?.selectList(4, layout_pick_view_paixu.selectData)
            }
        }
        reset_text_paixu.setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                layout_pick_view_paixu.reset()
                hideSelectLayout()
                mListener?.selectList(4, layout_pick_view_paixu.selectData)
            }
        }
    }

    private fun requestPaixuList() {
        mActivity?.let { base ->
            AppUtil.hideInput(base)
            if (mListPaixu.isEmpty()) {
                // The Paixu options are built locally rather than fetched. Full names, short
                // titles and ids are paired by index, so the three arrays must keep the same
                // length: temps drives the loop and indexes the other two.
                val temps = arrayOf("发布时间由近到远", "发布时间由远到近")
                val tempTitles = arrayOf("由近到远", "由远到近")
                val tempIds = arrayOf("1", "2")

                mListPaixu.clear()
                mListPaixu.addAll(ArrayList<KindInfoBean>().run {
                    for ((index, item) in temps.withIndex()) {
                        this.add(KindInfoBean().run {
                            name = temps[index]
                            nameTitle = tempTitles[index]
                            // Index 0 starts selected and confirmed, so the first ordering is the
                            // default; e.g. id "1" is chosen and id "2" is not.
                            isConfirmSelect = index == 0
                            isSelect = index == 0
                            id = tempIds[index]
                            this
                        })
                    }
                    this
                })
                // The picker gets the extra arguments true and 1, the same in both branches and in
                // showPaixuSelect.
                layout_pick_view_paixu.initData(base, mListPaixu, true, 1)
            } else {
                for (item in mListPaixu) {
                    item.isSelect = item.isConfirmSelect
                }
                // 全部刷新数据
                layout_pick_view_paixu.initData(base, mListPaixu, true, 1)
            }
        }
    }

    /**
     * Same restore-or-build flow as the other pickers, for mListPaixu.
     */
    fun showPaixuSelect() {
        mActivity?.let { base ->
            // 加载数据 如果已经选择 直接选定
            if (mListPaixu.isEmpty()) {
                initListDataPaixu()
            } else {
                for (item in mListPaixu) {
                    item.isSelect = item.isConfirmSelect
                }
                // 全部刷新数据
                layout_pick_view_paixu.setData(base, mListPaixu, true, 1)
            }
            hideSelectLayoutItem(select_layout_paixu)
        }
    }


    /**
     * 初始化 装修
     */
    private fun requestZhuangxiuList() {
        mActivity?.let { base ->
            AppUtil.hideInput(base)
            if (mListZhuangx.isEmpty()) {
                // Fetches through kindListLeixing(3). This list is two-level: each top bean is a
                // group whose items are the options.
                base.addSub().add(HttpClient.create().kindListLeixing(3).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : HttpObserver<List<KindInfoBean>>(base, base) {
                            override fun next(t: BaseResponse<List<KindInfoBean>>) {
                                t.data?.run {
                                    mListZhuangx.clear()
                                    mListZhuangx.addAll(this as List<KindInfoBean>)
                                    // Prepends a "不限" group with id "-1" whose single child "不限"
                                    // is selected and confirmed. The group bean itself gets no
                                    // flags, because getSelectDataZhuangx reads only the children.
                                    mListZhuangx.add(0, KindInfoBean().run {
                                        // 获得 一级 类型
                                        id = "-1"
                                        name = "不限"
                                        // 添加二级 类型
                                        items.add(0, KindInfoBean().run {
                                            id = "-1"
                                            name = "不限"

                                            isConfirmSelect = true
                                            isSelect = true
                                            this
                                        })
                                        this
                                    })
                                    if (mAdapterZhuangx == null) {
                                        // Passes isLeixing = true, so a tap on any child clears
                                        // the children of every group and one child stays selected
                                        // across the whole list.
                                        mAdapterZhuangx = initMoreRecyclerAdapter(base, recycler_view_zhuangx, mListZhuangx, true)
                                    } else {
                                        mAdapterZhuangx?.notifyDataSetChanged()
                                    }
                                }
                            }

                            override fun error(errorInfo: String?) {
                                super.error(errorInfo)
                            }
                        }))
            } else {
                // Restores each child's edited flag from its confirmed flag; group-level flags are
                // not touched.
                for (item in mListZhuangx) {
                    for (itemTwo in item.items) {
                        itemTwo.isSelect = itemTwo.isConfirmSelect
                    }
                }
                if (mAdapterZhuangx == null) {
                    mAdapterZhuangx = initMoreRecyclerAdapter(base, recycler_view_zhuangx, mListZhuangx, true)
                } else {
                    mAdapterZhuangx?.notifyDataSetChanged()
                }
            }
        }
    }

    private fun initListDataZhuangx() {
        requestZhuangxiuList()
        confirm_text_zhuangx.setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                hideSelectLayout()
                // Zhuangx reports with code 1. getSelectDataZhuangx also commits the edited flags
                // into isConfirmSelect.
                mListener?.selectList(1, getSelectDataZhuangx(mAdapterZhuangx))
            }
        }
        reset_text_zhuangx.setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                // Reset marks group 0 and only its first child, the prepended "不限" child. For
                // example, child 0 of group 1 ends false because its group index is 1. The result
                // is then reported and committed through getSelectDataZhuangx.
                for ((index, item) in mListZhuangx.withIndex()) {
                    item.isSelect = index == 0
                    for ((indexTwo, itemTwo) in item.items.withIndex()) {
                        itemTwo.isSelect = index == 0 && indexTwo == 0
                    }
                }
                mAdapterZhuangx?.notifyDataSetChanged()
                hideSelectLayout()
                mListener?.selectList(1, getSelectDataZhuangx(mAdapterZhuangx))
            }
        }
    }

    /**
     * Not guarded by mActivity, but the first call goes through initListDataZhuangx and
     * requestZhuangxiuList, which do nothing without an activity.
     */
    fun showZhuangxSelect() {
        // 加载数据 如果已经选择 直接选定
        if (mListZhuangx.isEmpty()) {
            initListDataZhuangx()
        } else {
            for (item in mListZhuangx) {
                for (itemTwo in item.items) {
                    itemTwo.isSelect = itemTwo.isConfirmSelect
                }
            }
            mAdapterZhuangx?.notifyDataSetChanged()
        }
        hideSelectLayoutItem(select_layout_zhuangx)
    }

    /**
     * Works on mListZujin and sets both flags by id match, the same way refreshLeixingData does.
     */
    fun refreshJuliData(info: KindInfoBean) {
        for (item in mListZujin) {
            item.isSelect = item.id == info.id
            item.isConfirmSelect = item.id == info.id
        }
    }

    private fun initListDataZujin() {
        mActivity?.apply {
            // Cleared and rebuilt on every call, so any earlier choice returns to index 0.
            mListZujin.clear()
            // Four arrays are paired by index across six options. min and max hold the Int as a
            // string: index 5 gives min "80" and max "-1", and index 2 gives min "-1" and max
            // "30".
            val tempsName = arrayOf("不限", "10w以下", "30万以下", "50w以下", "80w以下", "80w以上")
            val tempsId = arrayOf("-1", "1", "2", "3", "4", "5")
            val tempsMin = arrayOf(-1, -1, -1, -1, -1, 80)
            val tempsMax = arrayOf(-1, 10, 30, 50, 80, -1)
            for ((index, name) in tempsName.withIndex()) {
                KindInfoBean().run {
                    isSelect = index == 0
                    isConfirmSelect = index == 0
                    this.name = name
                    id = tempsId[index]
                    min = tempsMin[index].toString()
                    max = tempsMax[index].toString()
                    mListZujin.add(this)
                }
            }
            // Inside apply, this is mActivity, which the picker receives as its activity.
            layout_pick_view_zujin.initData(this, mListZujin)

            // Zujin reports with code 5.
            confirm_text_zujin.setOnClickListener {
                if (!FastClickUtil.isFastClick()) {
                    hideSelectLayout()
                    mListener?.selectList(5, layout_pick_view_zujin.selectData)
                }
            }
            reset_text_zujin.setOnClickListener {
                if (!FastClickUtil.isFastClick()) {
                    layout_pick_view_zujin.reset()
                    hideSelectLayout()
                    mListener?.selectList(5, layout_pick_view_zujin.selectData)
                }
            }
        }
    }

    /**
     * Same restore-or-build flow as the other pickers, for mListZujin.
     */
    fun showZujinSelect() {
        mActivity?.let { base ->
            // 加载数据 如果已经选择 直接选定
            if (mListZujin.isEmpty()) {
                initListDataZujin()
            } else {
                for (item in mListZujin) {
                    item.isSelect = item.isConfirmSelect
                }
                // 全部刷新数据
                layout_pick_view_zujin.setData(base, mListZujin)
            }
            hideSelectLayoutItem(select_layout_zujin)
        }
    }

    /**
     * 初始化 年限
     */
    fun refreshNianxianData(info: KindInfoBean) {
        // Same id-matched update of both flags, applied to mListNianxian.
        for (item in mListNianxian) {
            item.isSelect = item.id == info.id
            item.isConfirmSelect = item.id == info.id
        }
    }

    private fun initListDataNianxian() {
        mActivity?.apply {
            // Rebuilt from scratch the same way as Zujin. For example, index 3 yields min "3" and
            // max "5", and index 4 yields min "5" and max "-1".
            mListNianxian.clear()
            val tempsName = arrayOf("不限", "1年以内", "1-2年", "3-5年", "5年以上")
            val tempsId = arrayOf("-1", "1", "2", "3", "4")
            val tempsMin = arrayOf(-1, -1, 1, 3, 5)
            val tempsMax = arrayOf(-1, 1, 2, 5, -1)
            for ((index, name) in tempsName.withIndex()) {
                KindInfoBean().run {
                    isSelect = index == 0
                    isConfirmSelect = index == 0
                    this.name = name
                    id = tempsId[index]
                    min = tempsMin[index].toString()
                    max = tempsMax[index].toString()
                    mListNianxian.add(this)
                }
            }
            layout_pick_view_nianxian.initData(this, mListNianxian)

            // Nianxian reports with code 7.
            confirm_text_nianxian.setOnClickListener {
                if (!FastClickUtil.isFastClick()) {
                    hideSelectLayout()
                    mListener?.selectList(7, layout_pick_view_nianxian.selectData)
                }
            }
            reset_text_nianxian.setOnClickListener {
                if (!FastClickUtil.isFastClick()) {
                    layout_pick_view_nianxian.reset()
                    hideSelectLayout()
                    mListener?.selectList(7, layout_pick_view_nianxian.selectData)
                }
            }
        }
    }

    /**
     * Same restore-or-build flow as the other pickers, for mListNianxian.
     */
    fun showNianxianSelect() {
        mActivity?.let { base ->
            // 加载数据 如果已经选择 直接选定
            if (mListNianxian.isEmpty()) {
                initListDataNianxian()
            } else {
                for (item in mListNianxian) {
                    item.isSelect = item.isConfirmSelect
                }
                // 全部刷新数据
                layout_pick_view_nianxian.setData(base, mListNianxian)
            }
            hideSelectLayoutItem(select_layout_nianxian)
        }
    }

    /**
     * 初始化 更多
     */
    private fun initMoreItemList(
            title: String, leix: Array<String>, spanCount: Int, type: Int, out: ArrayList<KindInfoBean>,
            ids: Array<String>, isMinMax: Boolean, min: Array<Int>, max: Array<Int>
    ) {
        // Builds one group bean named title whose children come from leix, with ids taken by index
        // and the first child selected and confirmed. Each child is tagged with type so
        // refreshMoreData can reach one group, and min/max are copied only when isMinMax is true.
        // spanSizeBase becomes the column count of the group's grid.
        KindInfoBean().run {
            name = title
            for ((index, name) in leix.withIndex()) {
                items.add(KindInfoBean().run {
                    isSelect = index == 0
                    isConfirmSelect = index == 0
                    this.name = name
                    this.type = type
                    id = ids[index]
                    if (isMinMax) {
                        this.min = min[index].toString()
                        this.max = max[index].toString()
                    }
                    this
                })
            }
            spanSizeBase = spanCount
            out.add(this)
        }
    }


    /**
     * type selects the group by its children's type tag (1 or 2 as built in initListDataMore).
     * Only children with that tag change, with both flags set by id match, so a choice in one
     * group leaves the other untouched.
     */
    fun refreshMoreData(info: KindInfoBean, type: Int) {
        for (item in mListMore) {
            for (itemTwo in item.items) {
                if (itemTwo.type == type) {
                    itemTwo.isSelect = itemTwo.id == info.id
                    itemTwo.isConfirmSelect = itemTwo.id == info.id
                }
            }
        }
    }

    private fun initListDataMore() {
        mActivity?.apply {
            // Fixes the More sub-panel's height at the screen height from App.displayH minus 200dp
            // converted by StringUtil.dp2px.
            select_layout_more.viewSetLayoutParamsWh(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    App.displayH - StringUtil.dp2px(200f))
            mListMore.clear()
            // Two groups are described by parallel arrays indexed 0 and 1: titles, 4 grid columns
            // each, and type tags 1 and 2.
            val titles = arrayOf("设备类型", "距离范围")
            val spans = arrayOf(4, 4)
            val types = arrayOf(1, 2)

            val leixing = arrayOf("不限", "设备类型1", "设备类型2", "设备类型3", "设备类型4", "设备类型5")
            val leixingIds = arrayOf("-1", "1", "2", "3", "4", "5")
            val juli = arrayOf("不限", "10km以内", "10-20km", "20-50km", "50km以上")
            val juliIds = arrayOf("-1", "1", "2", "3", "4")
            val juliMins = arrayOf(-1, -1, 10, 20, 50)
            val juliMaxs = arrayOf(-1, 10, 20, 50, -1)

            val itemTitles = arrayOf(leixing, juli)
            val tempIds = arrayOf(leixingIds, juliIds)
            for (index in 0 until titles.size) {
                // index == 1 turns on min/max only for the juli group. juliMins and juliMaxs are
                // passed for both groups but read only there; e.g. "10-20km" gets min "10" and max
                // "20".
                initMoreItemList(titles[index], itemTitles[index], spans[index], types[index],
                        mListMore, tempIds[index], index == 1, juliMins, juliMaxs)
            }

            if (mAdapterMore == null) {
                // isLeixing is left false here, so a single-choice tap clears only the tapped
                // group and each group keeps its own choice.
                mAdapterMore = initMoreRecyclerAdapter(this, recycler_view_more, mListMore)
            } else {
                mAdapterMore?.notifyDataSetChanged()
            }
            confirm_text_more.setOnClickListener {
                if (!FastClickUtil.isFastClick()) {
                    hideSelectLayout()
                    // More reports with code 3, with one entry per group gathered by
                    // getSelectDataMore.
                    mListener?.selectList(3, getSelectDataMore(mAdapterMore))
                }
            }
            reset_text_more.setOnClickListener {
                // This reset marks index 0 of each group as the edited choice and redraws. It does
                // not close the panel or report, so the confirm button still decides what is sent.
                if (!FastClickUtil.isFastClick()) {
                    for (item in mListMore) {
                        item.isSelect = false
                        for ((index, itemTwo) in item.items.withIndex()) {
                            itemTwo.isSelect = index == 0
                        }
                    }
                    mAdapterMore?.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * Same restore-or-build flow for the two-level More list, redrawn through mAdapterMore.
     */
    fun showMoreSelect() {
        // 加载数据 如果已经选择 直接选定
        if (mListMore.isEmpty()) {
            initListDataMore()
        } else {
            for (item in mListMore) {
                for (itemTwo in item.items) {
                    itemTwo.isSelect = itemTwo.isConfirmSelect
                }
            }
            mAdapterMore?.notifyDataSetChanged()
        }
        hideSelectLayoutItem(select_layout_more)
    }

    /**
     * Walks the adapter's groups in order and commits each child's isSelect into isConfirmSelect.
     * Selected children are collected group by group, so with "设备类型2" and "10km以内" chosen, out
     * holds those two beans in that order. When a group has nothing selected, list[0].items[0] is
     * committed and added for that group. A null adapter yields an empty list.
     */
    private fun getSelectDataMore(adapter: BaseRecyclerAdapter<KindInfoBean>?): ArrayList<KindInfoBean> {
        val out = ArrayList<KindInfoBean>()
        adapter?.run {
            for (item in list) {
                val rowList = ArrayList<KindInfoBean>()
                for (itemTwo in item.items) {
                    if (itemTwo.isSelect) {
                        itemTwo.isConfirmSelect = true
                        rowList.add(itemTwo)
                    } else {
                        itemTwo.isConfirmSelect = false
                    }
                }
                if (rowList.isEmpty() && list.isNotEmpty()) {
                    if (list[0].items.isNotEmpty()) {
                        list[0].items[0].isConfirmSelect = true
                        rowList.add(list[0].items[0])
                    }
                }
                out.addAll(rowList)
            }
        }
        return out
    }


    /**
     * Commits and collects selected children across all groups, like getSelectDataMore, but the
     * fallback applies once for the whole list. When nothing at all is selected, list[0].items[0],
     * the prepended "不限" child, is committed and returned alone.
     */
    private fun getSelectDataZhuangx(adapter: BaseRecyclerAdapter<KindInfoBean>?): ArrayList<KindInfoBean> {
        val out = ArrayList<KindInfoBean>()
        adapter?.run {
            for (item in list) {
                for (itemTwo in item.items) {
                    if (itemTwo.isSelect) {
                        itemTwo.isConfirmSelect = true
                        out.add(itemTwo)
                    } else {
                        itemTwo.isConfirmSelect = false
                    }
                }
            }
            if (out.isEmpty() && list.isNotEmpty()) {
                if (list[0].items.isNotEmpty()) {
                    list[0].items[0].isConfirmSelect = true
                    out.add(list[0].items[0])
                }
            }
        }
        return out
    }

    /**
     * Sets up a two-level list. The outer vertical adapter shows each group's title and, on every
     * bind, builds a fresh grid adapter for that group's children. It passes itself as outAdapter
     * so a tap inside one grid can redraw all groups.
     */
    private fun initMoreRecyclerAdapter(
            mContext: BaseActivity, recyclerView: RecyclerView, list: ArrayList<KindInfoBean>,
            isLeixing: Boolean = false, isSingle: Boolean = true
    ): BaseRecyclerAdapter<KindInfoBean> {
        val mAdapter = object : BaseRecyclerAdapter<KindInfoBean>(R.layout.item_pick_view_more, list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                when (holder) {
                    is MainViewHolder -> {
                        val info = list[position]
                        holder.itemView.select_more_title_text.text = info.name
                        initMoreItemRecyclerAdapter(mContext, holder.itemView.recycler_view_more_item,
                                info.items, if (info.spanSizeBase == 0) 4 else info.spanSizeBase, isSingle, list, this, isLeixing)
                    }
                }
            }
        }
        val manager = LinearLayoutManager(mContext)
        manager.orientation = LinearLayout.VERTICAL
        // A zero change duration means redraws triggered by notify calls are not animated.
        recyclerView.itemAnimator.changeDuration = 0
        recyclerView.layoutManager = manager
        recyclerView.adapter = mAdapter
        return mAdapter
    }

    /**
     * Builds the grid for one group's children and decides how a tap changes the isSelect flags.
     * The outer list and adapter are needed only when isLeixing is true.
     */
    internal fun initMoreItemRecyclerAdapter(
            mObject: BaseActivity, recyclerView: RecyclerView, list: ArrayList<KindInfoBean>, spanCount: Int,
            isSingle: Boolean, outList: ArrayList<KindInfoBean>, outAdapter: BaseRecyclerAdapter<KindInfoBean>,
            isLeixing: Boolean
    ): BaseRecyclerAdapter<KindInfoBean> {
        // Nested scrolling is turned off so the grid does not scroll by itself inside the outer
        // list.
        recyclerView.isNestedScrollingEnabled = false
        lateinit var mAdapter: BaseRecyclerAdapter<KindInfoBean>
        mAdapter = object : BaseRecyclerAdapter<KindInfoBean>(R.layout.item_pick_view_more_item, list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                when (holder) {
                    is MainViewHolder -> {
                        val info = list[position]
                        holder.itemView.select_more_item_text.text = info.name
                        // The text view's selected state follows the edited flag, so the item's
                        // look tracks isSelect rather than isConfirmSelect.
                        holder.itemView.select_more_item_text.isSelected = info.isSelect
                    }
                }
            }
        }
        mAdapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                // 通知更多 item 刷新
                val info = list[position]
                // With isLeixing and single choice, an unselected tap clears the children of every
                // group in outList. Both adapters are then notified, and notifying the outer one
                // rebinds and rebuilds every group's grid. Tapping an already selected item
                // changes nothing.
                if (isLeixing) {
                    if (isSingle) {
                        // 单选
                        if (!info.isSelect) {
                            for (item in outList) {
                                for (itemTwo in item.items) {
                                    itemTwo.isSelect = false
                                }
                            }
                            info.isSelect = true
                            mAdapter.notifyDataSetChanged()
                            outAdapter.notifyDataSetChanged()
                        }
                    } else {
                        // 多选
                        if (info.isSelect) {
                            var count = 0
                            for (item in list) {
                                if (item.isSelect) {
                                    count++
                                }
                            }
                            if (count != 1) {
                                info.isSelect = false
                                mAdapter.notifyDataSetChanged()
                            }
                        } else {
                            info.isSelect = true
                            mAdapter.notifyDataSetChanged()
                        }
                    }
                } else {
                    // Without isLeixing, single choice is kept within this group alone, so only
                    // this grid is notified.
                    if (isSingle) {
                        // 单选
                        if (!info.isSelect) {
                            for (item in list) {
                                item.isSelect = false
                            }
                            info.isSelect = true
                            mAdapter.notifyDataSetChanged()
                        }
                    } else {
                        // 多选
                        if (info.isSelect) {
                            var count = 0
                            for (item in list) {
                                if (item.isSelect) {
                                    count++
                                }
                            }
                            if (count != 1) {
                                info.isSelect = false
                                mAdapter.notifyDataSetChanged()
                            }
                        } else {
                            info.isSelect = true
                            mAdapter.notifyDataSetChanged()
                        }
                    }
                }
            }
        })
        // Vertical grid with spanCount columns, using the same zero change duration as the outer
        // list.
        val manager = GridLayoutManager(mObject, spanCount)
        manager.orientation = LinearLayout.VERTICAL
        recyclerView.itemAnimator.changeDuration = 0
        recyclerView.layoutManager = manager
        recyclerView.adapter = mAdapter
        return mAdapter
    }

    /**
     * Receives a code naming the sub-panel (0 Quyu, 1 Zhuangx, 3 More, 4 Paixu, 5 Zujin, 6
     * Leixing, 7 Nianxian as sent in this class) and the beans chosen in it.
     */
    interface LayoutSelectListener {
        fun selectList(type: Int, list: ArrayList<KindInfoBean>)
    }
}
