/*
 * Implements a filter drop-down that sits over a screen. It is a full-size overlay holding seven
 * sub-panels (Quyu, Leixing, Paixu, Zhuangx, Zujin, Nianxian, More), and hideSelectLayoutItem
 * keeps just one of them visible. Every option is a KindInfoBean with two flags: isSelect is the
 * choice being edited in the open panel, and isConfirmSelect is the last committed one. Each
 * show...Select call copies isConfirmSelect back into isSelect, so edits that were never confirmed
 * are dropped. Panels are filled the first time they are shown, from the server or from fixed
 * arrays, except Leixing and Zujin, which initData builds at once. Confirm buttons, and every
 * reset button except the More one, close the overlay and pass the chosen beans to
 * LayoutSelectListener.selectList with a number naming the sending panel.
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
import cn.beldarix.baseframe.widget.TypeFaceTextView

import zennonix.hzy.app.R

import rx.android.schedulers.AndroidSchedulers

class LayoutSelectZhaopin constructor(mContext: Context, attributeSet: AttributeSet? = null)
    : FrameLayout(mContext, attributeSet) {

    /**
     * Receives each confirmed selection. When it is null, results are simply dropped.
     */
    private var mListener: LayoutSelectListener? = null
    /**
     * Set in initData and used as the context for requests, pickers and adapters. Its null check
     * gates almost every loader, so initData must run before any show method.
     */
    private var mActivity: BaseActivity? = null
    private lateinit var view: View

    /**
     * Kotlin runs this block before the property initializers declared below it, so init() may
     * only touch fields declared above it, such as view.
     */
    init {
        init(mContext, attributeSet)
    }

    /**
     * Adapter of the caller's tab row. hideSelectLayout refreshes it after clearing the tabs'
     * highlight.
     */
    private var mAdapterKind: BaseRecyclerAdapter<KindInfoBean>? = null
    /**
     * The caller's tab beans, not built here. hideSelectLayout sets every isSelect in it to false.
     */
    private var mListKind: ArrayList<KindInfoBean>? = null
    /**
     * Outer list adapter of the More panel. It is created once by initListDataMore and only
     * notified after that.
     */
    private var mAdapterMore: BaseRecyclerAdapter<KindInfoBean>? = null
    /**
     * Outer list adapter of the Zhuangx panel. It stays null until the server list has arrived or
     * the cached list is shown.
     */
    internal var mAdapterZhuangx: BaseRecyclerAdapter<KindInfoBean>? = null
    private var type: Int = 0
    /**
     * Per-panel option lists. An empty list is the sign that a panel has never loaded, and the
     * show methods use isEmpty() to choose between loading and restoring.
     */
    internal val mListQuyu = ArrayList<KindInfoBean>()
    internal val mListLeixing = ArrayList<KindInfoBean>()
    private val mListPaixu = ArrayList<KindInfoBean>()
    internal val mListZhuangx = ArrayList<KindInfoBean>()
    private val mListZujin = ArrayList<KindInfoBean>()
    private val mListNianxian = ArrayList<KindInfoBean>()
    private val mListMore = ArrayList<KindInfoBean>()

    private fun init(mContext: Context, attributeSet: AttributeSet?) {
        // Passing this as root attaches the layout directly under this FrameLayout, so
        // findViewById on this view reaches every panel control.
        val view = LayoutInflater.from(mContext)
                .inflate(R.layout.layout_select_ershoujy, this)
        this.view = view
        view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    val layoutSelect: ViewGroup @JvmName("layoutSelectProperty") get() = getLayoutSelect()
    fun getLayoutSelect(): ViewGroup {
        return view.findViewById<LinearLayout>(R.id.select_layout)
    }

    /**
     * Stores the host, the caller's tab state and the listener, and wires the closing tap. It then
     * builds the Leixing panel (by request) and the Zujin panel (from fixed arrays) right away,
     * while the other panels wait for their first show call. The type argument is only stored.
     */
    fun initData(mContext: BaseActivity, mListKind: ArrayList<KindInfoBean>, mAdapterKind: BaseRecyclerAdapter<KindInfoBean>, mListener: LayoutSelectListener?, type: Int) {
        this.mListener = mListener
        this.type = type
        this.mActivity = mContext
        this.mListKind = mListKind
        this.mAdapterKind = mAdapterKind
        // A tap on view_temp closes the overlay. As in every handler here, FastClickUtil filters
        // out rapid repeat taps.
        findViewById<View>(R.id.view_temp).setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                hideSelectLayout()
            }
        }
        // An empty listener makes the panel clickable, so taps inside it are consumed instead of
        // falling through to the views behind it.
        findViewById<LinearLayout>(R.id.select_layout).setOnClickListener { }
        initListDataLeixing()
        initListDataZujin()
    }

    /**
     * Acts only while the overlay is visible, so a second call does nothing. Panel flags are left
     * alone; unconfirmed edits are rolled back later, when a show method copies isConfirmSelect
     * back.
     */
    fun hideSelectLayout() {
        if (findViewById<LinearLayout>(R.id.select_layout).visibility == View.VISIBLE) {
            findViewById<LinearLayout>(R.id.select_layout).visibility = View.GONE
            mListKind?.forEach {
                it.isSelect = false
            }
            mAdapterKind?.notifyDataSetChanged()
        }
    }

    /**
     * Only switches the outer container. Which sub-panel appears is decided by the show...Select
     * methods through hideSelectLayoutItem.
     */
    fun showSelectLayout() {
        if (findViewById<LinearLayout>(R.id.select_layout).visibility == View.GONE) {
            findViewById<LinearLayout>(R.id.select_layout).visibility = View.VISIBLE
        }
    }

    /**
     * Hides all seven sub-panels first and makes the given one visible last, so the requested
     * panel ends up as the only one shown even though it is one of the seven.
     */
    private fun hideSelectLayoutItem(layout: View) {
        findViewById<LinearLayout>(R.id.select_layout_quyu).visibility = View.GONE
        findViewById<LinearLayout>(R.id.select_layout_zhuangx).visibility = View.GONE
        findViewById<LinearLayout>(R.id.select_layout_zujin).visibility = View.GONE
        findViewById<LinearLayout>(R.id.select_layout_more).visibility = View.GONE
        findViewById<LinearLayout>(R.id.select_layout_leixing).visibility = View.GONE
        findViewById<LinearLayout>(R.id.select_layout_nianxian).visibility = View.GONE
        findViewById<LinearLayout>(R.id.select_layout_paixu).visibility = View.GONE
        layout.visibility = View.VISIBLE
    }

    /**
     * Runs only from showQuyuSelect while mListQuyu is empty, so the Quyu buttons get their
     * listeners on the first show. Both buttons close the overlay and send tag 0 with whatever the
     * picker's getSelectData returns; reset calls the picker's reset() first.
     */
    private fun initListDataQuyu() {
        requestQuyuList()
        findViewById<TypeFaceTextView>(R.id.confirm_text_quyu).setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                hideSelectLayout()
                mListener?.selectList(0, findViewById<LayoutPickerGridView>(R.id.layout_pick_view_quyu).getSelectData())
            }
        }
        findViewById<TypeFaceTextView>(R.id.reset_text_quyu).setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                findViewById<LayoutPickerGridView>(R.id.layout_pick_view_quyu).reset()
                hideSelectLayout()
                mListener?.selectList(0, findViewById<LayoutPickerGridView>(R.id.layout_pick_view_quyu).getSelectData())
            }
        }
    }

    /**
     * Load-or-restore pattern that Leixing and Zhuangx repeat. An empty list sends a request;
     * otherwise each bean's pending flag is rolled back to its confirmed one and the picker is
     * initialised again with the same list.
     */
    private fun requestQuyuList() {
        val mContext = mActivity
        if (mContext != null) {
            AppUtil.hideInput(mContext)
            if (mListQuyu.isEmpty()) {
                mContext.addSub().add(HttpClient.create()
                        .areaList()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : HttpObserver<List<KindInfoBean>>(mContext, mContext) {
                            override fun next(t: BaseResponse<List<KindInfoBean>>) {
                                val data = t.data
                                // With null data the list stays empty, so the next showQuyuSelect
                                // asks the server again.
                                if (data != null) {
                                    this@LayoutSelectZhaopin.mListQuyu.clear()
                                    this@LayoutSelectZhaopin.mListQuyu.addAll(data)
                                    // Prepends a synthetic entry with id "-1" that is both
                                    // selected and confirmed, so a fresh panel starts with it
                                    // chosen. For example, 3 areas from the server give a list of
                                    // 4 with this entry at index 0.
                                    val bean = KindInfoBean()
                                    bean.id = "-1"
                                    bean.name = "不限"
                                    bean.isSelect = true
                                    bean.isConfirmSelect = true
                                    this@LayoutSelectZhaopin.mListQuyu.add(0, bean)
                                    findViewById<LayoutPickerGridView>(R.id.layout_pick_view_quyu).initData(mContext, this@LayoutSelectZhaopin.mListQuyu)
                                }
                            }

                            override fun error(errorInfo: String?) {
                                super.error(errorInfo)
                            }
                        }))
            } else {
                mListQuyu.forEach {
                    it.isSelect = it.isConfirmSelect
                }
                findViewById<LayoutPickerGridView>(R.id.layout_pick_view_quyu).initData(mContext, mListQuyu)
            }
        }
    }

    /**
     * With an empty list the panel is switched in at once and the picker is filled later, when the
     * response arrives. Otherwise pending flags are rolled back and setData is used instead of
     * initData.
     */
    fun showQuyuSelect() {
        val mContext = mActivity
        if (mContext != null) {
            if (mListQuyu.isEmpty()) {
                initListDataQuyu()
            } else {
                mListQuyu.forEach {
                    it.isSelect = it.isConfirmSelect
                }
                findViewById<LayoutPickerGridView>(R.id.layout_pick_view_quyu).setData(mContext, mListQuyu)
            }
            val layout = findViewById<LinearLayout>(R.id.select_layout_quyu)
            hideSelectLayoutItem(layout)
        }
    }

    /**
     * Sets both flags so that a choice made outside the panel survives the rollback done by the
     * next showLeixingSelect. Only the bean whose id equals info.id stays selected; if none
     * matches, none is selected, and before the list loads nothing changes.
     */
    fun refreshLeixingData(info: KindInfoBean) {
        mListLeixing.forEach {
            it.isSelect = it.id == info.id
            it.isConfirmSelect = it.id == info.id
        }
    }

    /**
     * Called from initData and again from showLeixingSelect while the list is still empty, so each
     * such call sends a new request and sets the listeners again. Results go out with tag 15.
     */
    private fun initListDataLeixing() {
        requestShebeileixingList()
        findViewById<TypeFaceTextView>(R.id.confirm_text_leixing).setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                hideSelectLayout()
                mListener?.selectList(15, findViewById<LayoutPickerGridView>(R.id.layout_pick_view_leixing).getSelectData())
            }
        }
        findViewById<TypeFaceTextView>(R.id.reset_text_leixing).setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                findViewById<LayoutPickerGridView>(R.id.layout_pick_view_leixing).reset()
                hideSelectLayout()
                mListener?.selectList(15, findViewById<LayoutPickerGridView>(R.id.layout_pick_view_leixing).getSelectData())
            }
        }
    }

    private fun requestShebeileixingList() {
        val mContext = mActivity
        if (mContext != null) {
            AppUtil.hideInput(mContext)
            if (mListLeixing.isEmpty()) {
                mContext.addSub().add(HttpClient.create()
                        .kindList(0)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : HttpObserver<List<KindInfoBean>>(mContext, mContext) {
                            override fun next(t: BaseResponse<List<KindInfoBean>>) {
                                val data = t.data
                                if (data != null) {
                                    this@LayoutSelectZhaopin.mListLeixing.clear()
                                    this@LayoutSelectZhaopin.mListLeixing.addAll(data)
                                    val bean = KindInfoBean()
                                    bean.id = "-1"
                                    bean.name = "不限"
                                    bean.isSelect = true
                                    bean.isConfirmSelect = true
                                    this@LayoutSelectZhaopin.mListLeixing.add(0, bean)
                                    findViewById<LayoutPickerGridView>(R.id.layout_pick_view_leixing).initData(mContext, this@LayoutSelectZhaopin.mListLeixing)
                                }
                            }

                            override fun error(errorInfo: String?) {
                                super.error(errorInfo)
                            }
                        }))
            } else {
                mListLeixing.forEach {
                    it.isSelect = it.isConfirmSelect
                }
                findViewById<LayoutPickerGridView>(R.id.layout_pick_view_leixing).initData(mContext, this@LayoutSelectZhaopin.mListLeixing)
            }
        }
    }

    fun showLeixingSelect() {
        val mContext = mActivity
        if (mContext != null) {
            if (mListLeixing.isEmpty()) {
                initListDataLeixing()
            } else {
                mListLeixing.forEach {
                    it.isSelect = it.isConfirmSelect
                }
                findViewById<LayoutPickerGridView>(R.id.layout_pick_view_leixing).setData(mContext, mListLeixing)
            }
            val layout = findViewById<LinearLayout>(R.id.select_layout_leixing)
            hideSelectLayoutItem(layout)
        }
    }

    /**
     * mListPaixu is filled only on the first showPaixuSelect, so a call before that has no effect.
     */
    fun refreshPaixuData(info: KindInfoBean) {
        mListPaixu.forEach {
            it.isSelect = it.id == info.id
            it.isConfirmSelect = it.id == info.id
        }
    }

    /**
     * Same wiring as the Quyu panel, but results go out with tag 13.
     */
    private fun initListDataPaixu() {
        requestPaixuList()
        findViewById<TypeFaceTextView>(R.id.confirm_text_paixu).setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                hideSelectLayout()
                mListener?.selectList(13, findViewById<LayoutPickerGridView>(R.id.layout_pick_view_paixu).getSelectData())
            }
        }
        findViewById<TypeFaceTextView>(R.id.reset_text_paixu).setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                findViewById<LayoutPickerGridView>(R.id.layout_pick_view_paixu).reset()
                hideSelectLayout()
                mListener?.selectList(13, findViewById<LayoutPickerGridView>(R.id.layout_pick_view_paixu).getSelectData())
            }
        }
    }

    private fun requestPaixuList() {
        val mContext = mActivity
        if (mContext != null) {
            AppUtil.hideInput(mContext)
            if (mListPaixu.isEmpty()) {
                // Two fixed sort options are built locally, with no request. The three arrays are
                // parallel by index: i = 1 gives id "2", the second arrays entry as name and the
                // second arraysTemp entry as nameTitle. Only i = 0 starts out selected and
                // confirmed.
                val arrays = arrayOf("发布时间由近到远","发布时间由远到近")
                val arraysTemp = arrayOf("由近到远","由远到近")
                val ids = arrayOf("1", "2")
                val data = ArrayList<KindInfoBean>()
                arrays.forEachIndexed { i, s ->
                    val bean = KindInfoBean()
                    bean.name = s
                    bean.nameTitle = arraysTemp[i]
                    bean.isConfirmSelect = (i == 0)
                    bean.isSelect = (i == 0)
                    bean.id = ids[i]
                    data.add(bean)
                }
                mListPaixu.clear()
                mListPaixu.addAll(data)
                findViewById<LayoutPickerGridView>(R.id.layout_pick_view_paixu).initData(mContext, mListPaixu, true, 1)
            } else {
                mListPaixu.forEach {
                    it.isSelect = it.isConfirmSelect
                }
                findViewById<LayoutPickerGridView>(R.id.layout_pick_view_paixu).initData(mContext, mListPaixu, true, 1)
            }
        }
    }

    fun showPaixuSelect() {
        val mContext = mActivity
        if (mContext != null) {
            if (mListPaixu.isEmpty()) {
                initListDataPaixu()
            } else {
                mListPaixu.forEach {
                    it.isSelect = it.isConfirmSelect
                }
                findViewById<LayoutPickerGridView>(R.id.layout_pick_view_paixu).setData(mContext, mListPaixu, true, 1)
            }
            val layout = findViewById<LinearLayout>(R.id.select_layout_paixu)
            hideSelectLayoutItem(layout)
        }
    }

    /**
     * The Zhuangx list has two levels: each bean holds items, and the panel is a RecyclerView of
     * groups rather than a picker.
     */
    private fun requestZhuangxiuList() {
        val mContext = mActivity
        if (mContext != null) {
            AppUtil.hideInput(mContext)
            if (mListZhuangx.isEmpty()) {
                mContext.addSub().add(HttpClient.create()
                        .kindListLeixing(3)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : HttpObserver<List<KindInfoBean>>(mContext, mContext) {
                            override fun next(t: BaseResponse<List<KindInfoBean>>) {
                                val data = t.data
                                if (data != null) {
                                    this@LayoutSelectZhaopin.mListZhuangx.clear()
                                    this@LayoutSelectZhaopin.mListZhuangx.addAll(data)
                                    // Builds a header group with no flags of its own, holding one
                                    // child with id "-1" that is selected and confirmed, and puts
                                    // it first. getSelectDataZhuangx and the reset button both
                                    // treat list[0].items[0] as the default.
                                    val bean = KindInfoBean()
                                    bean.id = "-1"
                                    bean.name = "不限"
                                    val beanItem = KindInfoBean()
                                    beanItem.id = "-1"
                                    beanItem.name = "不限"
                                    beanItem.isConfirmSelect = true
                                    beanItem.isSelect = true
                                    bean.items.add(0, beanItem)
                                    this@LayoutSelectZhaopin.mListZhuangx.add(0, bean)
                                    // The adapter is built once and only notified afterwards,
                                    // because it keeps a reference to the same mListZhuangx object
                                    // that was just refilled.
                                    if (mAdapterZhuangx == null) {
                                        val view = findViewById<RecyclerView>(R.id.recycler_view_zhuangx)
                                        // isLeixing true makes the choice single across all
                                        // groups, not per group (see initMoreItemRecyclerAdapter).
                                        mAdapterZhuangx = initMoreRecyclerAdapter(mContext, view, this@LayoutSelectZhaopin.mListZhuangx, true)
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
                // Rollback touches children only; the groups' own flags are not used for
                // selection.
                mListZhuangx.forEach { item ->
                    item.items.forEach {
                        it.isSelect = it.isConfirmSelect
                    }
                }
                if (mAdapterZhuangx == null) {
                    val view = findViewById<RecyclerView>(R.id.recycler_view_zhuangx)
                    mAdapterZhuangx = initMoreRecyclerAdapter(mContext, view, mListZhuangx, true)
                } else {
                    mAdapterZhuangx?.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * Confirm sends tag 1 with getSelectDataZhuangx, which also commits every child's isSelect
     * into isConfirmSelect.
     */
    private fun initListDataZhuangx() {
        requestZhuangxiuList()
        findViewById<TypeFaceTextView>(R.id.confirm_text_zhuangx).setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                hideSelectLayout()
                mListener?.selectList(1, getSelectDataZhuangx(mAdapterZhuangx))
            }
        }
        findViewById<TypeFaceTextView>(R.id.reset_text_zhuangx).setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                // Leaves only group 0 and its first child selected, then commits and reports at
                // once. For example, with groups [header(-1), A(a, b)] and b picked, reset selects
                // only header.items[0], and the listener receives [header.items[0]].
                var outIndex = 0
                mListZhuangx.forEach { item ->
                    item.isSelect = outIndex == 0
                    item.items.forEachIndexed { index, it ->
                        it.isSelect = index == 0 && outIndex == 0
                    }
                    outIndex += 1
                }
                mAdapterZhuangx?.notifyDataSetChanged()
                hideSelectLayout()
                mListener?.selectList(1, getSelectDataZhuangx(mAdapterZhuangx))
            }
        }
    }

    fun showZhuangxSelect() {
        // There is no mActivity check here. initListDataZhuangx does nothing without it, but the
        // sub-panel is still switched.
        if (mListZhuangx.isEmpty()) {
            initListDataZhuangx()
        } else {
            mListZhuangx.forEach { item ->
                item.items.forEach {
                    it.isSelect = it.isConfirmSelect
                }
            }
            mAdapterZhuangx?.notifyDataSetChanged()
        }
        val layout = findViewById<LinearLayout>(R.id.select_layout_zhuangx)
        hideSelectLayoutItem(layout)
    }

    /**
     * Works on mListZujin, with the same rules as refreshLeixingData.
     */
    fun refreshJuliData(info: KindInfoBean) {
        mListZujin.forEach {
            it.isSelect = it.id == info.id
            it.isConfirmSelect = it.id == info.id

        }
    }

    /**
     * Rebuilds the Zujin options from fixed arrays on every call and clears the list first, so
     * repeat calls don't duplicate entries. The arrays are parallel by index: index 2 gives id
     * "2", min "-1", max "30", and index 4 gives min "50", max "-1". Results go out with tag 17.
     */
    private fun initListDataZujin() {
        val mContext = mActivity
        if (mContext != null) {
            mListZujin.clear()
            val names = arrayOf("不限", "10km以内", "30km以内", "50km以内","50km以上")
            val juliIds = arrayOf("-1", "1", "2", "3","4")
            val mins = arrayOf(-1, -1, -1, -1,50)
            val maxs = arrayOf(-1, 10, 30, 50,-1)
            names.forEachIndexed { index, s ->
                val bean = KindInfoBean()
                bean.isSelect = (index == 0)
                bean.isConfirmSelect = (index == 0)
                bean.name = s
                bean.id = juliIds[index]
                bean.min = mins[index].toString()
                bean.max = maxs[index].toString()
                mListZujin.add(bean)
            }
            findViewById<LayoutPickerGridView>(R.id.layout_pick_view_zujin).initData(mContext, this@LayoutSelectZhaopin.mListZujin)
            findViewById<TypeFaceTextView>(R.id.confirm_text_zujin).setOnClickListener {
                if (!FastClickUtil.isFastClick()) {
                    hideSelectLayout()
                    mListener?.selectList(17, findViewById<LayoutPickerGridView>(R.id.layout_pick_view_zujin).getSelectData())
                }
            }
            findViewById<TypeFaceTextView>(R.id.reset_text_zujin).setOnClickListener {
                if (!FastClickUtil.isFastClick()) {
                    findViewById<LayoutPickerGridView>(R.id.layout_pick_view_zujin).reset()
                    hideSelectLayout()
                    mListener?.selectList(17, findViewById<LayoutPickerGridView>(R.id.layout_pick_view_zujin).getSelectData())
                }
            }
        }
    }

    /**
     * initData always fills mListZujin, so after it has run this method takes the rollback branch.
     */
    fun showZujinSelect() {
        val mContext = mActivity
        if (mContext != null) {
            if (mListZujin.isEmpty()) {
                initListDataZujin()
            } else {
                mListZujin.forEach {
                    it.isSelect = it.isConfirmSelect
                }
                findViewById<LayoutPickerGridView>(R.id.layout_pick_view_zujin).setData(mContext, mListZujin)
            }
            val layout = findViewById<LinearLayout>(R.id.select_layout_zujin)
            hideSelectLayoutItem(layout)
        }
    }

    fun refreshNianxianData(info: KindInfoBean) {
        mListNianxian.forEach {
            it.isSelect = it.id == info.id
            it.isConfirmSelect = it.id == info.id
        }
    }

    /**
     * Built like the Zujin panel but only on the first showNianxianSelect. For example, index 3
     * gives id "3", min "2", max "3". Results go out with tag 16.
     */
    private fun initListDataNianxian() {
        val mContext = mActivity
        if (mContext != null) {
            mListNianxian.clear()
            val names = arrayOf("不限", "1年以内", "1-2年", "2-3年","3-5年","5年以上")
            val juliIds = arrayOf("-1", "1", "2", "3","4","5")
            val mins = arrayOf(-1, -1,1,2,3,5)
            val maxs = arrayOf(-1, 1,2,3,5,-1)
            names.forEachIndexed { index, s ->
                val bean = KindInfoBean()
                bean.isSelect = (index == 0)
                bean.isConfirmSelect = (index == 0)
                bean.name = s
                bean.id = juliIds[index]
                bean.min = mins[index].toString()
                bean.max = maxs[index].toString()
                mListNianxian.add(bean)
            }
            findViewById<LayoutPickerGridView>(R.id.layout_pick_view_nianxian).initData(mContext, this@LayoutSelectZhaopin.mListNianxian)
            findViewById<TypeFaceTextView>(R.id.confirm_text_nianxian).setOnClickListener {
                if (!FastClickUtil.isFastClick()) {
                    hideSelectLayout()
                    mListener?.selectList(16, findViewById<LayoutPickerGridView>(R.id.layout_pick_view_nianxian).getSelectData())
                }
            }
            findViewById<TypeFaceTextView>(R.id.reset_text_nianxian).setOnClickListener {
                if (!FastClickUtil.isFastClick()) {
                    findViewById<LayoutPickerGridView>(R.id.layout_pick_view_nianxian).reset()
                    hideSelectLayout()
                    mListener?.selectList(16, findViewById<LayoutPickerGridView>(R.id.layout_pick_view_nianxian).getSelectData())
                }
            }
        }
    }

    fun showNianxianSelect() {
        val mContext = mActivity
        if (mContext != null) {
            if (mListNianxian.isEmpty()) {
                initListDataNianxian()
            } else {
                mListNianxian.forEach {
                    it.isSelect = it.isConfirmSelect
                }
                findViewById<LayoutPickerGridView>(R.id.layout_pick_view_nianxian).setData(mContext, mListNianxian)
            }
            val layout = findViewById<LinearLayout>(R.id.select_layout_nianxian)
            hideSelectLayoutItem(layout)
        }
    }

    /**
     * Appends one group bean: its name, spanSizeBase as the column count, and one child per names
     * entry tagged with type so refreshMoreData can find it. Child 0 starts selected and
     * confirmed. ids, and the min/max arrays when isMinMax is set, need at least names.size
     * entries or indexing throws.
     */
    private fun initMoreItemList(name: String, names: Array<String>, spanCount: Int, type: Int, mList: ArrayList<KindInfoBean>, ids: Array<String>, isMinMax: Boolean, mianjiMin: Array<Int>, mianjiMax: Array<Int>) {
        val bean = KindInfoBean()
        bean.name = name
        names.forEachIndexed { index, s ->
            val item = KindInfoBean()
            item.isSelect = (index == 0)
            item.isConfirmSelect = (index == 0)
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

    /**
     * Only children whose type matches are changed, so refreshing type 2 leaves the type 1 group
     * alone. Within the matching children, only the bean whose id equals info.id keeps both flags.
     */
    fun refreshMoreData(info: KindInfoBean, type: Int) {
        mListMore.forEach {
            it.items.forEach { item ->
                if (item.type == type) {
                    item.isSelect = item.id == info.id
                    item.isConfirmSelect = item.id == info.id
                }
            }

        }
    }

    /**
     * Builds two groups, types 1 and 2, each shown in 4 columns. Only the second group gets
     * bounds: "10-20km" has id "2", min "10" and max "20".
     */
    private fun initListDataMore() {
        val mContext = mActivity
        if (mContext != null) {
            val layout = findViewById<LinearLayout>(R.id.select_layout_more)
            // Width -1 is the value of ViewGroup.LayoutParams.MATCH_PARENT; the height is the
            // display height minus 200dp.
            viewSetLayoutParamsWh(layout, -1, App.displayH - StringUtil.dp2px(200f))
            mListMore.clear()
            val names = arrayOf("设备类型", "距离范围")
            val spans = arrayOf(4, 4)
            val types = arrayOf(1, 2)
            val shebeiLeixing = arrayOf("不限","设备类型1", "设备类型2", "设备类型3","设备类型4","设备类型5")
            val shebeiLeixingids = arrayOf("-1", "1", "2", "3","4","5")
            val julis = arrayOf("不限", "10km以内", "10-20km", "20-50km","50km以上")
            val juliIds = arrayOf("-1", "1", "2", "3","4")
            val julimins = arrayOf(-1, -1, 10, 20,50)
            val julimaxs = arrayOf(-1, 10, 20, 50,-1)
            val itemNames = arrayOf(shebeiLeixing, julis)
            val itemIds = arrayOf(shebeiLeixingids, juliIds)
            // isMinMax is true only for index 1. julimins and julimaxs are passed for both groups
            // but read only for that one.
            names.forEachIndexed { index, _ ->
                initMoreItemList(names[index], itemNames[index], spans[index], types[index], mListMore, itemIds[index], (index == 1), julimins, julimaxs)
            }
            if (mAdapterMore == null) {
                val view = findViewById<RecyclerView>(R.id.recycler_view_more)
                mAdapterMore = initMoreRecyclerAdapter(mContext, view, mListMore)
            } else {
                mAdapterMore?.notifyDataSetChanged()
            }
            // Confirm sends tag 3 with the per-group result of getSelectDataMore.
            findViewById<TypeFaceTextView>(R.id.confirm_text_more).setOnClickListener {
                if (!FastClickUtil.isFastClick()) {
                    hideSelectLayout()
                    mListener?.selectList(3, getSelectDataMore(mAdapterMore))
                }
            }
            // Reset only restores the pending flags, selecting the first child of each group. The
            // panel stays open and nothing is reported until confirm.
            findViewById<TypeFaceTextView>(R.id.reset_text_more).setOnClickListener {
                if (!FastClickUtil.isFastClick()) {
                    mListMore.forEach {
                        it.isSelect = false
                        it.items.forEachIndexed { index, bean ->
                            bean.isSelect = (index == 0)
                        }
                    }
                    mAdapterMore?.notifyDataSetChanged()
                }
            }

        }
    }

    /**
     * Without mActivity, initListDataMore builds nothing, so the panel is switched in empty.
     */
    fun showMoreSelect() {
        if (mListMore.isEmpty()) {
            initListDataMore()
        } else {
            mListMore.forEach { item ->
                item.items.forEach {
                    it.isSelect = it.isConfirmSelect
                }
            }
            mAdapterMore?.notifyDataSetChanged()
        }
        val layout = findViewById<LinearLayout>(R.id.select_layout_more)
        hideSelectLayoutItem(layout)
    }

    /**
     * Walks the groups in adapter.list, commits each child's isSelect into isConfirmSelect and
     * collects the selected children. A group with nothing selected falls back to its first child.
     * For example, if group 1 has id "3" selected and group 2 has none, the result is [item "3",
     * group2.items[0]]. A null adapter gives an empty list.
     */
    private fun getSelectDataMore(adapter: BaseRecyclerAdapter<KindInfoBean>?): ArrayList<KindInfoBean> {
        val list = ArrayList<KindInfoBean>()
        if (adapter != null) {
            adapter.list.forEach {
                val itemList = ArrayList<KindInfoBean>()
                it.items.forEach { item ->
                    if (item.isSelect) {
                        item.isConfirmSelect = true
                        itemList.add(item)
                    } else {
                        item.isConfirmSelect = false
                    }
                }
                if (itemList.isEmpty() && it.items.isNotEmpty()) {
                    it.items[0].isConfirmSelect = true
                    itemList.add(it.items[0])
                }
                list.addAll(itemList)
            }
        }
        return list
    }

    /**
     * Unlike getSelectDataMore, the fallback here is global: list[0].items[0] is used only when no
     * child in any group is selected.
     */
    private fun getSelectDataZhuangx(adapter: BaseRecyclerAdapter<KindInfoBean>?): ArrayList<KindInfoBean> {
        val list = ArrayList<KindInfoBean>()
        if (adapter != null) {
            adapter.list.forEach { item ->
                item.items.forEach {
                    if (it.isSelect) {
                        it.isConfirmSelect = true
                        list.add(it)
                    } else {
                        it.isConfirmSelect = false
                    }
                }

            }
            if (list.isEmpty() && adapter.list.isNotEmpty() && adapter.list[0].items.isNotEmpty()) {
                adapter.list[0].items[0].isConfirmSelect = true
                list.add(adapter.list[0].items[0])
            }
        }
        return list
    }

    /**
     * Outer vertical list with one row per group. Each bind sets the group name and gives its
     * inner grid a fresh adapter, and a spanSizeBase of 0 falls back to 4 columns. No caller here
     * overrides isSingle, so it is always true.
     */
    private fun initMoreRecyclerAdapter(baseActivity: BaseActivity, recyclerView: RecyclerView, list: ArrayList<KindInfoBean>, isLeixing: Boolean = false, isSingle: Boolean = true): BaseRecyclerAdapter<KindInfoBean> {
        // Declared lateinit so the initView closure can pass this adapter into the inner grids,
        // which must notify it when a selection spans several groups.
        lateinit var mAdapter: BaseRecyclerAdapter<KindInfoBean>
        mAdapter = object : BaseRecyclerAdapter<KindInfoBean>(R.layout.item_pick_view_more, list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val info = list[position]
                    holder.itemView.findViewById<TypeFaceTextView>(R.id.select_more_title_text).text = info.name
                    val view = holder.itemView.findViewById<RecyclerView>(R.id.recycler_view_more_item)
                    val items = info.items
                    initMoreItemRecyclerAdapter(baseActivity, view, items, if (info.spanSizeBase == 0) 4 else info.spanSizeBase, isSingle, list, mAdapter, isLeixing)
                }
            }
        }
        val manager = LinearLayoutManager(baseActivity)
        manager.orientation = LinearLayoutManager.VERTICAL
        // A change duration of 0 makes notifyDataSetChanged redraw rows without a change
        // animation.
        recyclerView.itemAnimator.changeDuration = 0
        recyclerView.layoutManager = manager
        recyclerView.adapter = mAdapter
        return mAdapter
    }

    /**
     * Inner grid for one group's children. With isLeixing and isSingle, one child is selected
     * across all of outList; with isSingle alone, one child per group; in multi mode taps toggle
     * children, but the last selected one cannot be cleared. In single mode, tapping an already
     * selected child does nothing.
     */
    internal fun initMoreItemRecyclerAdapter(baseActivity: BaseActivity, recyclerView: RecyclerView, list: ArrayList<KindInfoBean>, spanCount: Int, isSingle: Boolean, outList: ArrayList<KindInfoBean>, outAdapter: BaseRecyclerAdapter<KindInfoBean>, isLeixing: Boolean): BaseRecyclerAdapter<KindInfoBean> {
        // Nested scrolling is turned off so that the outer list does the scrolling.
        recyclerView.isNestedScrollingEnabled = false
        lateinit var mAdapter: BaseRecyclerAdapter<KindInfoBean>
        mAdapter = object : BaseRecyclerAdapter<KindInfoBean>(R.layout.item_pick_view_more_item, list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val info = list[position]
                    holder.itemView.findViewById<TypeFaceTextView>(R.id.select_more_item_text).text = info.name
                    // The selected state of the text view reflects the pending flag, not the
                    // confirmed one.
                    holder.itemView.findViewById<TypeFaceTextView>(R.id.select_more_item_text).isSelected = info.isSelect
                }
            }
        }
        mAdapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                val info = list[position]
                if (isLeixing) {
                    if (isSingle) {
                        if (!info.isSelect) {
                            // Children in other groups belong to other rows, so outAdapter is
                            // notified as well, which rebinds those rows.
                            outList.forEach {
                                it.items.forEach {
                                    it.isSelect = false
                                }
                            }
                            info.isSelect = true
                            mAdapter.notifyDataSetChanged()
                            outAdapter.notifyDataSetChanged()
                        }
                    } else {
                        if (info.isSelect) {
                            var sum = 0
                            list.forEach {
                                if (it.isSelect) {
                                    sum += 1
                                }
                            }
                            // sum counts the tapped child too, so sum != 1 means another child is
                            // still selected, and a group never drops to zero selections this way.
                            if (sum != 1) {
                                info.isSelect = false
                                mAdapter.notifyDataSetChanged()
                            }
                        } else {
                            info.isSelect = true
                            mAdapter.notifyDataSetChanged()
                        }
                    }
                } else {
                    if (isSingle) {
                        if (!info.isSelect) {
                            list.forEach {
                                it.isSelect = false
                            }
                            info.isSelect = true
                            mAdapter.notifyDataSetChanged()
                        }
                    } else {
                        if (info.isSelect) {
                            var sum = 0
                            list.forEach {
                                if (it.isSelect) {
                                    sum += 1
                                }
                            }
                            if (sum != 1) {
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
        // The grid has spanCount columns, filled row by row.
        val manager = GridLayoutManager(baseActivity, spanCount)
        manager.orientation = LinearLayoutManager.VERTICAL
        recyclerView.itemAnimator.changeDuration = 0
        recyclerView.layoutManager = manager
        recyclerView.adapter = mAdapter
        return mAdapter
    }

    /**
     * type is the sending panel's tag (0 Quyu, 1 Zhuangx, 3 More, 13 Paixu, 15 Leixing, 16
     * Nianxian, 17 Zujin), and list holds the chosen beans.
     */
    interface LayoutSelectListener {
        fun selectList(type: Int, list: ArrayList<KindInfoBean>)
    }

}
