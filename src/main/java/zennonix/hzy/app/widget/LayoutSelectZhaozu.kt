/*
 * A drop-down filter panel that holds five option panels (Quyu, Leixing, Zhuangx, Zujin and More)
 * and shows one of them at a time inside R.id.select_layout. initData must run first: it stores
 * the host activity, the tab list and its adapter, and the listener, and it preloads three panels.
 * The Quyu and Zhuangx panels load on their first show. Each option is a KindInfoBean with two
 * flags: isSelect holds the choice the user is still making and isConfirmSelect holds the
 * committed one. Opening a panel copies committed into pending, and confirm or reset writes the
 * choice back and passes a type code and the chosen items to LayoutSelectListener.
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
import cn.beldarix.baseframe.base.BaseView
import cn.beldarix.baseframe.base.IHttpResult
import cn.beldarix.baseframe.basebean.BaseDataBean
import cn.beldarix.baseframe.basebean.KindInfoBean
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.viewSetLayoutParamsWh
import cn.beldarix.baseframe.widget.TypeFaceTextView

import zennonix.hzy.app.R

/**
 * Single-view filter widget; every panel reads and writes the shared KindInfoBean lists below, so
 * the selection a panel shows survives hiding and reopening.
 */
class LayoutSelectZhaozu : FrameLayout {

    /**
     * Inflating with this as the root attaches the layout and returns the root, so this field
     * holds this FrameLayout itself.
     */
    private lateinit var view: View
    /**
     * Stays null until initData runs; most show and request methods do nothing while it is null.
     */
    private var mActivity: BaseActivity? = null
    /**
     * The caller's tab list and adapter; hideSelectLayout clears their isSelect flags so no tab
     * stays highlighted once the panel closes.
     */
    private var mListKind: ArrayList<KindInfoBean>? = null
    private var mAdapterKind: BaseRecyclerAdapter<KindInfoBean>? = null
    private var mListener: LayoutSelectListener? = null
    private var type: Int = 0
    /**
     * These caches are filled once, and isEmpty() is the only "not loaded yet" test, so a failed
     * or null response leaves a list empty and the next show requests it again.
     */
    private val mListQuyu = ArrayList<KindInfoBean>()
    private val mListLeixing = ArrayList<KindInfoBean>()
    private val mListZhuangx = ArrayList<KindInfoBean>()
    private val mListZujin = ArrayList<KindInfoBean>()
    private val mListMore = ArrayList<KindInfoBean>()
    /**
     * Adapters are created on the first successful load and only notified after that, so rows are
     * bound to the same list objects for the life of the view.
     */
    private var mAdapterZhuangx: BaseRecyclerAdapter<KindInfoBean>? = null
    private var mAdapterMore: BaseRecyclerAdapter<KindInfoBean>? = null

    /**
     * The default null attributeSet lets the view be built in code as well as inflated from XML.
     */
    constructor(mContext: Context, attributeSet: AttributeSet? = null) : super(mContext, attributeSet) {
        init(mContext, attributeSet)
    }

    private fun init(mContext: Context, attributeSet: AttributeSet?) {
        view = LayoutInflater.from(mContext).inflate(R.layout.layout_select_zhaozu, this)
        // This replaces any layout params the parent would assign, so the view fills its parent.
        view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    /**
     * Gives callers the inner panel container, for example to animate or measure it.
     */
    fun getLayoutSelect(): ViewGroup {
        return view.findViewById(R.id.select_layout) as LinearLayout
    }

    /**
     * Must be called before any show method, because those need mActivity. It preloads Leixing,
     * Zujin and More; Quyu and Zhuangx wait until their show method first runs.
     */
    fun initData(mContext: BaseActivity, mListKind: ArrayList<KindInfoBean>, mAdapterKind: BaseRecyclerAdapter<KindInfoBean>, mListener: LayoutSelectListener?, type: Int) {
        this.mListener = mListener
        this.type = type
        this.mActivity = mContext
        this.mListKind = mListKind
        this.mAdapterKind = mAdapterKind
        // A tap on view_temp, the area outside the panel, closes everything; FastClickUtil drops
        // taps that come too fast.
        findViewById<View>(R.id.view_temp).setOnClickListener({
            if (!FastClickUtil.isFastClick()) {
                hideSelectLayout()
            }
        })
        // An empty listener makes the panel clickable, so taps inside it are consumed and do not
        // reach views behind it.
        findViewById<View>(R.id.select_layout).setOnClickListener({ })
        initListDataLeixing()
        initListDataZujin()
        initListDataMore()
    }


    /**
     * Does nothing when already hidden. It does not reset the pending panel choices; the next show
     * method does that from isConfirmSelect.
     */
    fun hideSelectLayout(){
        val select_layout = findViewById(R.id.select_layout) as LinearLayout
        // The visibility check keeps repeat calls from notifying mAdapterKind again without need.
        if (select_layout.visibility == View.VISIBLE) {
            (findViewById(R.id.select_layout) as LinearLayout).visibility = View.GONE
            mListKind?.forEach {
                it.isSelect = false
            }
            mAdapterKind?.notifyDataSetChanged()
        }
    }

    /**
     * Only toggles the outer container; which inner panel is visible is set by the show methods
     * through hideSelectLayoutItem.
     */
    fun showSelectLayout() {
        val select_layout = findViewById(R.id.select_layout) as LinearLayout
        if (select_layout.visibility == View.GONE) {
            (findViewById(R.id.select_layout) as LinearLayout).visibility = View.VISIBLE
        }
    }

    /**
     * Hides all five panels and then shows the one passed in, so exactly one is visible when
     * layout is one of them.
     */
    private fun hideSelectLayoutItem(layout: View) {
        (findViewById(R.id.select_layout_quyu) as LinearLayout).visibility = View.GONE
        (findViewById(R.id.select_layout_zhuangx) as LinearLayout).visibility = View.GONE
        (findViewById(R.id.select_layout_zujin) as LinearLayout).visibility = View.GONE
        (findViewById(R.id.select_layout_more) as LinearLayout).visibility = View.GONE
        (findViewById(R.id.select_layout_leixing) as LinearLayout).visibility = View.GONE
        layout.visibility = View.VISIBLE
    }

    //地区
    private fun initListDataQuyu() {
        // Starts loading and binds the confirm and reset buttons. Each call replaces the earlier
        // listeners, since setOnClickListener keeps only one.
        requestQuyuList()
        (findViewById(R.id.confirm_text_quyu) as TypeFaceTextView).setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                hideSelectLayout()
                // Type code 0 tells the listener the items came from the Quyu picker.
                mListener?.selectList(0, (findViewById(R.id.layout_pick_view_quyu) as LayoutPickerGridView).getSelectData())
            }
        }
        (findViewById(R.id.reset_text_quyu) as TypeFaceTextView).setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                (findViewById(R.id.layout_pick_view_quyu) as LayoutPickerGridView).reset()
                hideSelectLayout()
                mListener?.selectList(0, (findViewById(R.id.layout_pick_view_quyu) as LayoutPickerGridView).getSelectData())
            }
        }
    }


    /**
     * Hides the soft keyboard and then either fetches areaList the first time or refreshes the
     * picker from the cached list.
     */
    private fun requestQuyuList() {
        if (mActivity != null) {
            AppUtil.hideInput(mActivity!!)
            if (mListQuyu.isEmpty()) {
                mActivity!!.requestApiList(mActivity!!.getHttpApi().areaList(), object : IHttpResult {
                    override fun initViewDataList(mContext: BaseActivity, mBaseView: BaseView, t: BaseResponse<List<BaseDataBean>>) {
                        // The data is only used when it is non-null; otherwise mListQuyu stays
                        // empty and the next show asks again.
                        val list: List<BaseDataBean>? = t.data
                        if (list != null) {
                            mListQuyu.clear()
                            // Server items are taken as KindInfoBean, and a synthetic "不限" entry
                            // with id "-1" goes in at index 0. It is both selected and committed,
                            // so a new list starts on that entry.
                            mListQuyu.addAll(list as List<KindInfoBean>)
                            val kind = KindInfoBean()
                            kind.id = "-1"
                            kind.name = "不限"
                            kind.isSelect = true
                            kind.isConfirmSelect = true
                            mListQuyu.add(0, kind)
                            (findViewById(R.id.layout_pick_view_quyu) as LayoutPickerGridView).initData(mContext, mListQuyu)
                        }
                    }
                })
            } else {
                // Copying committed into pending drops any taps that were never confirmed.
                mListQuyu.forEach {
                    it.isSelect = it.isConfirmSelect
                }
                (findViewById(R.id.layout_pick_view_quyu) as LayoutPickerGridView).initData(mActivity!!, mListQuyu)
            }
        }
    }

    /**
     * The first call loads the data (asynchronously) and the panel becomes visible before it
     * arrives. Later calls restore pending from committed and pass the cached list to setData.
     */
    fun showQuyuSelect() {
        if (mActivity != null) {
            if (mListQuyu.isEmpty()) {
                initListDataQuyu()
            } else {
                mListQuyu.forEach {
                    it.isSelect = it.isConfirmSelect
                }
                (findViewById(R.id.layout_pick_view_quyu) as LayoutPickerGridView).setData(mActivity!!, mListQuyu)
            }
            // Shown last so the Quyu panel replaces whichever panel was open before.
            var layoutSelect = (findViewById(R.id.select_layout_quyu) as LinearLayout)
            hideSelectLayoutItem(layoutSelect)
        }
    }


    //设备类别
    fun refreshLeixingData(info: KindInfoBean) {
        // Sets both flags so only the item whose id equals info.id is selected; with info.id "-1"
        // that is the "不限" entry, and if no id matches nothing is selected.
        mListLeixing.forEach {
            it.isSelect = it.id == info.id
            it.isConfirmSelect = it.id == info.id
        }
    }

    /**
     * Called from initData, so the Leixing picker is loaded before it is first shown.
     */
    private fun initListDataLeixing() {
        requestShebeileixingList()
        (findViewById(R.id.confirm_text_leixing) as TypeFaceTextView).setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                hideSelectLayout()
                // Type code 1 marks a confirm from the Leixing picker.
                mListener?.selectList(1, (findViewById(R.id.layout_pick_view_leixing) as LayoutPickerGridView).getSelectData())
            }
        }
        (findViewById(R.id.reset_text_leixing) as TypeFaceTextView).setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                (findViewById(R.id.layout_pick_view_leixing) as LayoutPickerGridView).reset()
                hideSelectLayout()
                mListener?.selectList(1, (findViewById(R.id.layout_pick_view_leixing) as LayoutPickerGridView).getSelectData())
            }
        }
    }

    /**
     * Same flow as requestQuyuList but for kindList(0); the first response fills the cache, and
     * later calls restore pending from committed.
     */
    private fun requestShebeileixingList() {
        if (mActivity != null) {
            AppUtil.hideInput(mActivity!!)
            if (mListLeixing.isEmpty()) {
                mActivity!!.requestApiList(mActivity!!.getHttpApi().kindList(0), object : IHttpResult {
                    override fun initViewDataList(mContext: BaseActivity, mBaseView: BaseView, t: BaseResponse<List<BaseDataBean>>) {
                        val list: List<BaseDataBean>? = t.data
                        if (list != null) {
                            mListLeixing.clear()
                            // A "不限" entry with id "-1" is put in front, preselected and
                            // committed, the same way as for Quyu.
                            mListLeixing.addAll(list as List<KindInfoBean>)
                            val kind = KindInfoBean()
                            kind.id = "-1"
                            kind.name = "不限"
                            kind.isSelect = true
                            kind.isConfirmSelect = true
                            mListLeixing.add(0, kind)
                            (findViewById(R.id.layout_pick_view_leixing) as LayoutPickerGridView).initData(mContext, mListLeixing)
                        }
                    }
                })
            } else {
                mListLeixing.forEach {
                    it.isSelect = it.isConfirmSelect
                }
                (findViewById(R.id.layout_pick_view_leixing) as LayoutPickerGridView).initData(mActivity!!, mListLeixing)
            }
        }
    }

    /**
     * Later opens restore pending from committed before calling setData, so unconfirmed taps from
     * the last visit are not shown.
     */
    fun showLeixingSelect() {
        if (mActivity != null) {
            if (mListLeixing.isEmpty()) {
                initListDataLeixing()
            } else {
                mListLeixing.forEach {
                    it.isSelect = it.isConfirmSelect
                }
                (findViewById(R.id.layout_pick_view_leixing) as LayoutPickerGridView).setData(mActivity!!, mListLeixing)
            }
            var layoutSelect = (findViewById(R.id.select_layout_leixing) as LinearLayout)
            hideSelectLayoutItem(layoutSelect)
        }
    }


    //装修情况
    private fun requestZhuangxiuList() {
        // Builds a two-level list: each server entry becomes a group whose items are shown as
        // chips, and one extra group is put in front.
        if (mActivity != null) {
            AppUtil.hideInput(mActivity!!)
            if (mListZhuangx.isEmpty()) {
                mActivity!!.requestApiList(mActivity!!.getHttpApi().kindListLeixing(3), object : IHttpResult {
                    override fun initViewDataList(mContext: BaseActivity, mBaseView: BaseView, t: BaseResponse<List<BaseDataBean>>) {
                        val list: List<BaseDataBean>? = t.data
                        if (list != null) {
                            mListZhuangx.clear()
                            mListZhuangx.addAll(list as List<KindInfoBean>)
                            // kindAll is a group with no selection of its own; its single child
                            // kind is the "不限" chip with id "-1", preselected and committed.
                            val kindAll = KindInfoBean()
                            kindAll.id = "-1"
                            kindAll.name = "不限"
                            val kind = KindInfoBean()
                            kind.id = "-1"
                            kind.name = "不限"
                            kind.isConfirmSelect = true
                            kind.isSelect = true
                            kindAll.items.add(0, kind)
                            mListZhuangx.add(0, kindAll)

                            // isLeixing is true here, so a tap in any group clears the selection
                            // in every group, giving one choice across the whole list.
                            if (mAdapterZhuangx == null) {
                                mAdapterZhuangx = initMoreRecyclerAdapter(mContext, findViewById(R.id.recycler_view_zhuangx) as RecyclerView, mListZhuangx, true)
                            } else {
                                mAdapterZhuangx?.notifyDataSetChanged()
                            }
                        }
                    }
                })
            } else {
                // Only the children's flags are restored; group-level isSelect is not used by the
                // chip binding.
                mListZhuangx.forEach {
                    it.items.forEach {
                        it.isSelect = it.isConfirmSelect
                    }
                }
                if (mAdapterZhuangx == null) {
                    mAdapterZhuangx = initMoreRecyclerAdapter(mActivity!!, findViewById(R.id.recycler_view_zhuangx) as RecyclerView, mListZhuangx, true)
                } else {
                    mAdapterZhuangx?.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * Zhuangx is not preloaded by initData; this runs from showZhuangxSelect when the cache is
     * empty.
     */
    private fun initListDataZhuangx() {
        requestZhuangxiuList()
        (findViewById(R.id.confirm_text_zhuangx) as TypeFaceTextView).setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                hideSelectLayout()
                // getSelectDataZhuangx copies isSelect into isConfirmSelect before the items are
                // passed on, so this step commits the choice.
                mListener?.selectList(1, getSelectDataZhuangx(mAdapterZhuangx))
            }
        }
        (findViewById(R.id.reset_text_zhuangx) as TypeFaceTextView).setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                // Reset sets isSelect only, choosing the first child of the first group (the "不限"
                // chip). For groups [all, A, B], only all.items[0] stays selected. The
                // getSelectDataZhuangx call that follows then commits that state.
                mListZhuangx.forEachIndexed { index, kindInfoBean ->
                    kindInfoBean.isSelect = index == 0
                    kindInfoBean.items.forEachIndexed { indexTemp, kindInfoBean ->
                        kindInfoBean.isSelect = indexTemp == 0 && index == 0
                    }
                }
                mAdapterZhuangx?.notifyDataSetChanged()
                hideSelectLayout()
                mListener?.selectList(1, getSelectDataZhuangx(mAdapterZhuangx))
            }
        }
    }

    /**
     * The first call goes through initListDataZhuangx, whose request is skipped while mActivity is
     * null; later calls restore pending from committed and refresh the adapter.
     */
    fun showZhuangxSelect() {
        if (mListZhuangx.isEmpty()) {
            initListDataZhuangx()
        } else {
            mListZhuangx.forEach {
                it.items.forEach {
                    it.isSelect = it.isConfirmSelect
                }
            }
            mAdapterZhuangx?.notifyDataSetChanged()
        }
        var layoutSelect = (findViewById(R.id.select_layout_zhuangx) as LinearLayout)
        hideSelectLayoutItem(layoutSelect)
    }

    //距离租金
    fun refreshJuliData(info: KindInfoBean) {
        // Same rule as refreshLeixingData, applied to the distance list.
        mListZujin.forEach {
            it.isSelect = it.id == info.id
            it.isConfirmSelect = it.id == info.id
        }
    }

    /**
     * Built from local arrays, with no request. The list is cleared first, so calling this again
     * does not add duplicates.
     */
    private fun initListDataZujin() {
        if (mActivity != null) {
            mListZujin.clear()
            // The four arrays are parallel by index and all six long. For example, index 2 gives
            // id "2", min "-1", max "100", and index 5 gives id "5", min "500", max "-1".
            val names = arrayOf("不限", "50km以内", "100km以内", "200km以内", "500km以内", "500km以上")
            val juliIds = arrayOf("-1", "1", "2", "3", "4", "5")
            val juliMins = arrayOf(-1, -1, -1, -1, -1, 500)
            val juliMaxs = arrayOf(-1, 50, 100, 200, 500, -1)
            names.forEachIndexed { index, name ->
                val kind = KindInfoBean()
                // Only index 0 starts selected and committed.
                kind.isSelect = index == 0
                kind.isConfirmSelect = index == 0
                kind.name = name
                kind.id = juliIds.get(index)
                kind.min = juliMins.get(index).toString()
                kind.max = juliMaxs.get(index).toString()
                mListZujin.add(kind)
            }
            (findViewById(R.id.layout_pick_view_zujin) as LayoutPickerGridView).initData(mActivity!!, mListZujin)
            (findViewById(R.id.confirm_text_zujin) as TypeFaceTextView).setOnClickListener {
                if (!FastClickUtil.isFastClick()) {
                    hideSelectLayout()
                    // Type code 2 marks a confirm from the Zujin picker.
                    mListener?.selectList(2, (findViewById(R.id.layout_pick_view_zujin) as LayoutPickerGridView).getSelectData())
                }
            }
            (findViewById(R.id.reset_text_zujin) as TypeFaceTextView).setOnClickListener {
                if (!FastClickUtil.isFastClick()) {
                    (findViewById(R.id.layout_pick_view_zujin) as LayoutPickerGridView).reset()
                    hideSelectLayout()
                    mListener?.selectList(2, (findViewById(R.id.layout_pick_view_zujin) as LayoutPickerGridView).getSelectData())
                }
            }
        }
    }

    /**
     * Because initData already filled mListZujin, this normally takes the restore branch.
     */
    fun showZujinSelect() {
        if (mActivity != null) {
            if (mListZujin.isEmpty()) {
                initListDataZujin()
            } else {
                mListZujin.forEach {
                    it.isSelect = it.isConfirmSelect
                }
                (findViewById(R.id.layout_pick_view_zujin) as LayoutPickerGridView).setData(mActivity!!, mListZujin)
            }
            var layoutSelect = (findViewById(R.id.select_layout_zujin) as LinearLayout)
            hideSelectLayoutItem(layoutSelect)
        }
    }

    //更多
    private fun initMoreItemList(name: String, names: Array<String>, spanSizeBase: Int, type: Int, outList: ArrayList<KindInfoBean>, ids: Array<String>, isMianji: Boolean, mianjiMin: Array<Int>, mianjiMax: Array<Int>) {
        val kind = KindInfoBean()
        kind.name = name
        names.forEachIndexed { index, name ->
            val kindItem = KindInfoBean()
            kindItem.isSelect = index == 0
            kindItem.isConfirmSelect = index == 0
            kindItem.name = name
            kindItem.type = type
            kindItem.id = ids.get(index)
            if (isMianji) {
                kindItem.min = mianjiMin.get(index).toString()
                kindItem.max = mianjiMax.get(index).toString()
            }
            kind.items.add(kindItem)
        }
        // Used as the grid column count for the group; 0 falls back to 4 in
        // initMoreRecyclerAdapter.
        kind.spanSizeBase = spanSizeBase
        outList.add(kind)
    }

    fun refreshMoreData(info: KindInfoBean, type: Int) {
        // Only children whose type matches are changed: typeArray gives the category group type 1
        // and the distance group type 2.
        mListMore.forEach {
            it.items.forEach {
                if (it.type == type) {
                    it.isSelect = it.id == info.id
                    it.isConfirmSelect = it.id == info.id
                }
            }
        }
    }

    private fun initListDataMore() {
        if (mActivity != null) {
            // Fixes the More panel height to the screen height minus 360 dp; if dp2px(360f)
            // returns 1080, a 1920 px screen gives 840 px.
            viewSetLayoutParamsWh(findViewById(R.id.select_layout_more) as LinearLayout, -1, (App.displayH - StringUtil.dp2px(360f)))
            if (mListMore.isEmpty()) {
                // This is a separate kindList(0) request from the Leixing panel's, so the two
                // panels hold their own data.
                mActivity!!.requestApiList(mActivity!!.getHttpApi().kindList(0), object : IHttpResult {
                    override fun initViewDataList(mContext: BaseActivity, mBaseView: BaseView, t: BaseResponse<List<BaseDataBean>>) {
                        val list: List<BaseDataBean>? = t.data
                        if (list != null) {
                            mListMore.clear()
                            // Two groups, each 4 columns wide; index 0 is the category group and
                            // index 1 is the distance group.
                            val names = arrayOf("设备类别", "距离范围")
                            val spanCountArray = arrayOf(4, 4)
                            val typeArray = arrayOf(1, 2)
                            val listSheibeilx = ArrayList<KindInfoBean>()
                            listSheibeilx.addAll(list as List<KindInfoBean>)
                            val kind = KindInfoBean()
                            kind.id = "-1"
                            kind.name = "不限"
                            kind.isSelect = true
                            kind.isConfirmSelect = true
                            listSheibeilx.add(0, kind)
                            val shebeiNames = ArrayList<String>()
                            val shebeiIds = ArrayList<String>()
                            // Only names and ids are copied out, so initMoreItemList builds new
                            // beans, and choices here never change mListLeixing.
                            listSheibeilx.forEach {
                                shebeiNames.add(it.name)
                                shebeiIds.add(it.id)
                            }
                            val juliNames = arrayOf("不限", "50km以内", "100km以内", "200km以内", "500km以内", "500km以上")
                            val juliIds = arrayOf("-1", "1", "2", "3", "4", "5")
                            val juliMins = arrayOf(-1, -1, -1, -1, -1, 500)
                            val juliMaxs = arrayOf(-1, 50, 100, 200, 500, -1)

                            val listNameArray = arrayOf(shebeiNames.toTypedArray(), juliNames)
                            val listIdArray = arrayOf(shebeiIds.toTypedArray(), juliIds)
                            for (index in 0 until names.size) {
                                // isMianji is true only for index 1, so only the distance children
                                // get min and max; juliMins and juliMaxs are ignored for the
                                // category group.
                                initMoreItemList(names[index], listNameArray[index], spanCountArray[index], typeArray[index], mListMore, listIdArray[index], index == 1, juliMins, juliMaxs)
                            }
                            // isLeixing defaults to false here, so single choice applies within
                            // each group separately.
                            if (mAdapterMore == null) {
                                mAdapterMore = initMoreRecyclerAdapter(mContext, findViewById(R.id.recycler_view_more) as RecyclerView, mListMore)
                            } else {
                                mAdapterMore?.notifyDataSetChanged()
                            }
                        }
                    }
                })
            }
            (findViewById(R.id.confirm_text_more) as TypeFaceTextView).setOnClickListener {
                if (!FastClickUtil.isFastClick()) {
                    hideSelectLayout()
                    // Type code 3 marks a confirm from the More panel; the list holds the
                    // selections of both groups.
                    mListener?.selectList(3, getSelectDataMore(mAdapterMore))
                }
            }
            (findViewById(R.id.reset_text_more) as TypeFaceTextView).setOnClickListener {
                if (!FastClickUtil.isFastClick()) {
                    // Selects the first child in each group but does not close the panel, commit
                    // or notify the listener. The committed state changes only on confirm, and
                    // showMoreSelect restores from it.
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
     * There is no mActivity check here; on the first call initListDataMore applies its own guard.
     */
    fun showMoreSelect() {
        if (mListMore.isEmpty()) {
            initListDataMore()
        } else {
            mListMore.forEach {
                it.items.forEach {
                    it.isSelect = it.isConfirmSelect
                }
            }
            mAdapterMore?.notifyDataSetChanged()
        }
        var layoutSelect = (findViewById(R.id.select_layout_more) as LinearLayout)
        hideSelectLayoutItem(layoutSelect)
    }

    /**
     * For each group it collects the selected children and writes isSelect into isConfirmSelect.
     * The result is flattened in group order; for example, chip X in the category group and "不限"
     * in the distance group give [X, 不限].
     */
    private fun getSelectDataMore(adapter: BaseRecyclerAdapter<KindInfoBean>?): ArrayList<KindInfoBean> {
        var list = ArrayList<KindInfoBean>()
        if (adapter != null) {
            adapter.list.forEach {
                var selectData = ArrayList<KindInfoBean>()
                it.items.forEach {
                    if (it.isSelect) {
                        it.isConfirmSelect = true
                        selectData.add(it)
                    } else {
                        it.isConfirmSelect = false
                    }
                }
                //未选中时默认选第一个
                if (selectData.isEmpty() && !adapter.list.isEmpty()) {
                    if (!adapter.list.get(0).items.isEmpty()) {
                        adapter.list.get(0).items.get(0).isConfirmSelect = true
                        selectData.add(adapter.list.get(0).items.get(0))
                    }
                }
                // Each group adds its entries after the earlier groups' entries, so the caller can
                // rely on category entries coming before distance entries.
                list.addAll(selectData)
            }
        }
        return list
    }

    /**
     * Commits across every group together; if nothing is selected anywhere, it falls back to the
     * first child of the first group, so the result has at least one item whenever that child
     * exists.
     */
    private fun getSelectDataZhuangx(adapter: BaseRecyclerAdapter<KindInfoBean>?): ArrayList<KindInfoBean> {
        var list = ArrayList<KindInfoBean>()
        if (adapter != null) {
            adapter.list.forEach {
                it.items.forEach {
                    if (it.isSelect) {
                        it.isConfirmSelect = true
                        list.add(it)
                    } else {
                        it.isConfirmSelect = false
                    }
                }
            }
            if (list.isEmpty() && !adapter.list.isEmpty()) {
                if (!adapter.list.get(0).items.isEmpty()) {
                    adapter.list.get(0).items.get(0).isConfirmSelect = true
                    list.add(adapter.list.get(0).items.get(0))
                }
            }
        }
        return list
    }

    /**
     * The outer vertical list has one row per group, and each row holds a nested grid of that
     * group's items. lateinit lets the anonymous adapter pass itself as outAdapter to the inner
     * grids.
     */
    private fun initMoreRecyclerAdapter(mContext: BaseActivity, recyclerView: RecyclerView, list: ArrayList<KindInfoBean>, isLeixing: Boolean = false, isSingle: Boolean = true)
            : BaseRecyclerAdapter<KindInfoBean> {
        lateinit var mAdapter: BaseRecyclerAdapter<KindInfoBean>
        mAdapter = object : BaseRecyclerAdapter<KindInfoBean>(R.layout.item_pick_view_more, list) {

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val info = list.get(position)
                    holder.itemView.let {
                        (it.findViewById(R.id.select_more_title_text) as TypeFaceTextView).text = info.name
                        // A new inner adapter is built each time a row binds, so
                        // outAdapter.notifyDataSetChanged() rebuilds every grid from the current
                        // flags.
                        initMoreItemRecyclerAdapter(
                                mContext,
                                it.findViewById(R.id.recycler_view_more_item) as RecyclerView,
                                info.items,
                                if (info.spanSizeBase == 0) 4 else info.spanSizeBase,
                                isSingle,
                                list,
                                mAdapter,
                                isLeixing
                        )
                    }
                }
            }

            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }
        }
        val layoutManager = LinearLayoutManager(mContext)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        var itemAnima = recyclerView.itemAnimator
        itemAnima.changeDuration = 0//消除changeHolder时的频繁刷新动画
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = mAdapter

        return mAdapter
    }

    /**
     * Binds one group's chips in a grid; a chip's selected state comes from isSelect. Turning
     * nested scrolling off lets the outer list do the scrolling.
     */
    internal fun initMoreItemRecyclerAdapter(mContext: BaseActivity, recyclerView: RecyclerView, list: ArrayList<KindInfoBean>,
                                             spanSizeCount: Int, isSingle: Boolean, outList: ArrayList<KindInfoBean>, outAdapter: BaseRecyclerAdapter<KindInfoBean>,
                                             isLeixing: Boolean): BaseRecyclerAdapter<KindInfoBean> {
        recyclerView.isNestedScrollingEnabled = false
        val mAdapter = object : BaseRecyclerAdapter<KindInfoBean>(R.layout.item_pick_view_more_item, list) {

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val info = list.get(position)
                    holder.itemView.let {
                        (it.findViewById(R.id.select_more_item_text) as TypeFaceTextView).text = info.name
                        (it.findViewById(R.id.select_more_item_text) as TypeFaceTextView).isSelected = info.isSelect
                    }
                }
            }

            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }
        }
        mAdapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                val info = list.get(position)
                // With isLeixing and single choice, tapping an unselected chip clears every child
                // of every group in outList. The outer adapter is refreshed too, because other
                // groups' grids must redraw. Tapping the chip that is already selected does
                // nothing, so one chip always stays selected.
                if (isLeixing) {
                    if (isSingle) {
                        if (!info.isSelect) {
                            outList.forEach { outItem ->
                                outItem.items.forEach {
                                    it.isSelect = false
                                }
                            }
                            info.isSelect = true
                            mAdapter.notifyDataSetChanged()
                            outAdapter.notifyDataSetChanged()
                        }
                    } else {
                        if (info.isSelect) {
                            //去除选中，至少要保持一个选中
                            var count = 0
                            list.forEach {
                                if (it.isSelect) count += 1
                            }
                            if (count == 1) {
                                return
                            } else {
                                info.isSelect = false
                                mAdapter.notifyDataSetChanged()
                            }
                        } else {
                            info.isSelect = true
                            mAdapter.notifyDataSetChanged()
                        }
                    }
                } else {
                    // Single choice that is limited to this group: only this list is cleared, so
                    // other groups keep their selection.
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
                            //去除选中，至少要保持一个选中
                            var count = 0
                            list.forEach {
                                if (it.isSelect) count += 1
                            }
                            if (count == 1) {
                                return
                            } else {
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

            // Keeps the base behaviour; long presses do not change the selection.
            override fun onItemLongClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                super.onItemLongClickListener(position, holder)
            }
        })
        // spanSizeCount sets the number of chips per row; with 4, a group of six chips takes two
        // rows.
        val layoutManager = GridLayoutManager(mContext, spanSizeCount)
        layoutManager.orientation = GridLayoutManager.VERTICAL
        var itemAnima = recyclerView.itemAnimator
        itemAnima.changeDuration = 0//消除changeHolder时的频繁刷新动画
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = mAdapter

        return mAdapter
    }

    /**
     * The type codes are 0 for Quyu, 1 for Leixing and Zhuangx, 2 for Zujin and 3 for More. The
     * list holds the items just committed.
     */
    interface LayoutSelectListener {
        fun selectList(type: Int, list: ArrayList<KindInfoBean>)
    }
}
