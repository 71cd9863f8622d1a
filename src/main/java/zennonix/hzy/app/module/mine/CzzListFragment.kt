/*
 * Loads the current user's CzzInfoBean records page by page through httpApi.czzList and shows them
 * in a RecyclerView inside a SmartRefreshLayout, with an edit mode for selecting and
 * batch-deleting rows. Data flows from requestData into initViewData, which fills mList and
 * notifies mAdapter; each row is drawn from the isShowBianjiBase and isSelectBase flags on its
 * bean. mList holds every loaded row and mListId holds the selected ones, and changeTextStatus,
 * the select-all button, row clicks, reset and the delete callback keep these lists, the flags and
 * the delete_layout_parent bar in step. The host activity switches edit mode through
 * changeTextStatus and reads the label through returnSubTitle; a ShebeiGuanliListActivity host
 * also gets its edit and confirm controls toggled.
 */
package zennonix.hzy.app.module.mine

import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.base.BaseFragment
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.BaseView
import cn.beldarix.baseframe.base.IHttpResult
import cn.beldarix.baseframe.basebean.AdapterRefreshEvent
import cn.beldarix.baseframe.basebean.BaseDataBean
import cn.beldarix.baseframe.basebean.BasePageInfoBean
import cn.beldarix.baseframe.bean.CzzInfoBean
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.showToast
import cn.beldarix.baseframe.util.toYearMonthDayQianbao
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.baseframe.widget.headerrecycler.LinearItemDecoration
import cn.beldarix.baseframe.widget.layoutmanage.ScrollLinearLayoutManager

import com.github.florent37.viewanimator.ViewAnimator
import com.mcxtzhang.swipemenulib.SwipeMenuLayout
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import zennonix.hzy.app.R
import zennonix.hzy.app.module.dialog.AppTipDialogFragment

import java.util.ArrayList

import kotlinx.android.synthetic.main.common_fragment_recycler_srl.view.*
import kotlinx.android.synthetic.main.mine_item_czz_list.view.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 操作证列表
 */
class CzzListFragment : BaseFragment() {

    /**
     * Gives the base class the SmartRefreshLayout as the view to use for its empty layout.
     */
    override fun getEmptyLayout(): View {
        return getMView().srl
    }

    companion object {
        /**
         * The defaults are 0, 0 and false; onCreate reads these arguments back, and isSearch =
         * true stops initData from starting the first load.
         */
        fun newInstance(entryType: Int = 0, objectId: Int = 0, isSearch: Boolean = false): CzzListFragment {
            val fragment = CzzListFragment()
            val bundle = Bundle()
            bundle.putInt("objectId", objectId)
            bundle.putInt("entryType", entryType)
            bundle.putBoolean("isSearch", isSearch)
            fragment.arguments = bundle
            return fragment
        }
    }

    private var objectId: Int = 0
    private var entryType = 0
    private var isSearch = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A fragment without arguments keeps the defaults 0, 0 and false.
        arguments?.let {
            objectId = it.getInt("objectId")
            entryType = it.getInt("entryType")
            isSearch = it.getBoolean("isSearch")
        }

    }

    /**
     * Reloads from page 1, but only once the root layout exists, because requestData and
     * initViewData reach into getMView().
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: AddUpdateShebeiActivity.ShebeiAddSuccessEvent) {
        if (isInitRoot()) {
            requestData(true)
        }
    }

    /**
     * Only events whose eventType equals this adapter's hashCode string are handled, so events
     * meant for other lists are ignored; operateType 4 removes the row whose id matches operateId.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: AdapterRefreshEvent) {
        if (isInitRoot()) {
            when (event.eventType) {
                "${mAdapter.hashCode()}" -> when (event.operateType) {
                    4 -> {
                        // Walks backwards and stops at the first match, so at most one row is
                        // removed; if that leaves the list empty, the no-data view is shown.
                        for (i in mList.indices.reversed()) {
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
        return R.layout.common_fragment_recycler_srl
    }

    /**
     * Scrolls to the top and starts a refresh at once; the drag rate is set to 1.0 for this
     * refresh and then set back to 2.5 for manual pulls.
     */
    override fun clickBottomRefresh() {
        super.clickBottomRefresh()
        if (isInitRoot()) {
            getMView().recycler_view.smoothScrollToPosition(0)
            getMView().srl.setHeaderMaxDragRate(1.0f)
            getMView().srl.autoRefresh(0)
            getMView().srl.setHeaderMaxDragRate(2.5f)
        }
    }

    /**
     * Builds the root and starts loading only when the view exists, the page has become visible
     * and the root is not built yet.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isInitView() && isVisibleToUser && !isInitRoot()) {
            initRootLayout()
            initData()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }


    /**
     * Builds the root layout and starts loading each time the view is created, then returns the
     * view that getMView() holds.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        initRootLayout()
        initData()

        return getMView()
    }

    /**
     * 右侧显示的文字
     */
    fun returnSubTitle(): String {
        // Returns "管理" before the root exists; otherwise returns "完成" while the delete bar is
        // visible, which means edit mode is on.
        if (!isInitRoot()) {
            return "管理"
        }
        val deleteLayout = getMView().findViewById<LinearLayout>(R.id.delete_layout_parent)
        if (deleteLayout.visibility == View.VISIBLE) {
            return "完成"
        }
        return "管理"
    }

    /**
     * The host's edit-label TextView, stored by changeTextStatus so that reset and the delete
     * callback can set it back to "管理"; it stays null until that first call.
     */
    private var bianjiText: TextView? = null

    /**
     * 管理编辑
     */
    fun changeTextStatus(textview: TextView) {
        // Does nothing before the root exists; with an empty list it stores the label but never
        // enters edit mode.
        if (!isInitRoot()) {
            return
        }
        bianjiText = textview
        val mView = getMView()
        if (mList.isEmpty()) {
            return
        }

        val deleteLayout = mView.findViewById<LinearLayout>(R.id.delete_layout_parent)

        // A visible bar means edit mode is on. Leaving clears both flags on every bean, and
        // entering sets only isShowBianjiBase, since every exit and reset clears isSelectBase.
        // Both branches reset the select-all and delete buttons and empty mListId.
        if (deleteLayout.visibility == View.VISIBLE) {
            textview.text = "管理"

            mView.findViewById<LinearLayout>(R.id.delete_layout_parent).visibility = View.GONE
            mView.findViewById<TypeFaceTextView>(R.id.quanxuan_text).text = "全选"
            mView.findViewById<TypeFaceTextView>(R.id.quanxuan_text).isSelected = false
            mView.findViewById<TypeFaceTextView>(R.id.delete_text).isSelected = false
            mListId.clear()
            mList.forEach {
                it.isShowBianjiBase = false
                it.isSelectBase = false
            }
            mAdapter.notifyDataSetChanged()

            // confirmVisibility reads the bar's new visibility, so it has to run after the bar has
            // been changed.
            confirmVisibility()
        } else {
            textview.text = "完成"

            mView.findViewById<LinearLayout>(R.id.delete_layout_parent).visibility = View.VISIBLE
            mView.findViewById<TypeFaceTextView>(R.id.quanxuan_text).text = "全选"
            mView.findViewById<TypeFaceTextView>(R.id.quanxuan_text).isSelected = false
            mView.findViewById<TypeFaceTextView>(R.id.delete_text).isSelected = false
            mListId.clear()
            mList.forEach {
                it.isShowBianjiBase = true
            }
            mAdapter.notifyDataSetChanged()

            confirmVisibility()
        }

    }


    /**
     * 初始化布局
     */
    override fun initView(mView: View) {
        /** 删除》》共用 开始 */
        mView.delete_text.setOnClickListener {

            // With a selection, deleting waits for confirmation in the dialog and calls
            // requestDeleteComment only on confirm; with no selection it only shows a toast.
            if (mListId.isNotEmpty()) {
                val mDialog = AppTipDialogFragment.newInstance("确定删除已选择的数据吗？")
                mDialog.setOnDismissListener(object : BaseDialogFragment.OnDismissListener {
                    override fun onConfirmClick() {
                        requestDeleteComment()
                    }
                })
                mDialog.show(childFragmentManager, AppTipDialogFragment::class.java.name)
            } else {
                showToast(mContext, "请至少选择一个")
            }

        }

        // The button's isSelected state decides the direction. Selecting rebuilds mListId from
        // every bean, so 5 rows give 5 entries and the button switches to "清空"; clearing empties
        // mListId and unsets every isSelectBase.
        mView.quanxuan_text.setOnClickListener {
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
        /** 删除》》共用 结束 */

        mAdapter = initMainRecyclerAdapter(mContext, mView.recycler_view, mList)

        // A pull reloads from page 1; load-more asks for pageNum, which the last successful
        // initViewData has already moved on.
        mView.srl.setOnRefreshListener {
            requestData(true)
        }
        mView.srl.setOnLoadmoreListener {
            requestData(false)
        }

    }

    /**
     * 删除请求
     */
    fun requestDeleteComment() {
        // Builds a comma-separated id string, adding no comma before the first id; for example,
        // selected ids 3, 8 and 12 give "3,8,12".
        setLoading(true)
        var ids = ""
        mListId.forEach {
            if (TextUtils.isEmpty(ids)) {
                ids += "${it.id}"
            } else {
                ids += ",${it.id}"
            }
        }

        // On success, the fragment leaves edit mode and drops the selected rows locally instead of
        // reloading.
        requestApiString(httpApi.deleteCzz(ids), object : IHttpResult {
            override fun initViewDataString(mContext: BaseActivity, mBaseView: BaseView, t: BaseResponse<String>) {
                setLoading(false)
                getMView().findViewById<LinearLayout>(R.id.delete_layout_parent).visibility = View.GONE
                getMView().findViewById<TypeFaceTextView>(R.id.quanxuan_text).text = "全选"
                getMView().findViewById<TypeFaceTextView>(R.id.quanxuan_text).isSelected = false
                getMView().findViewById<TypeFaceTextView>(R.id.delete_text).isSelected = false

                bianjiText?.text = "管理"

                mListId.clear()
                // Walks backwards so that removeAt leaves the indices still to visit unchanged. It
                // clears isShowBianjiBase on every bean and removes the selected ones; with 4 rows
                // where indices 1 and 3 are selected, i=3 and i=1 are removed and 2 rows remain.
                for (i in mList.indices.reversed()) {
                    val it = mList[i]
                    it.isShowBianjiBase = false

                    if (it.isSelectBase) {
                        mList.removeAt(i)
                    }
                }
                mAdapter.notifyDataSetChanged()
                if (mList.isEmpty()) {
                    setNoDataView()
                }
                // Shows the host's edit button again; the bar is now gone, so confirmVisibility
                // makes the host's confirm control visible.
                bianjiVisibility()

                confirmVisibility()
            }
        })
    }


    /**
     * mList is the same list the adapter renders, so every change to it needs a notify on
     * mAdapter. mListId holds the same bean instances, which lets row clicks and the select-all
     * button remove beans from it or add them.
     */
    private val mList = ArrayList<CzzInfoBean>()
    private val mListId = ArrayList<CzzInfoBean>()
    /**
     * Assigned in initView; any access before that throws UninitializedPropertyAccessException,
     * which is one reason callers check isInitRoot first.
     */
    private lateinit var mAdapter: BaseRecyclerAdapter<CzzInfoBean>


    /**
     * Search instances skip the automatic first load and wait for requestSearchData.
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
            return
        }

    }

    /**
     * A retry always starts again from page 1.
     */
    override fun retry() {
        super.retry()
        requestData(true)
    }

    /**
     * Ignored before the root exists. For search instances, the full loading view is shown only
     * when nothing is listed yet; the request itself runs in every case.
     */
    override fun requestSearchData(isFirst: Boolean) {
        if (!isInitRoot()) {
            return
        }

        if (isSearch) {
            if (mList.isEmpty()) {
                showLoading()
            } else {
                isUserVisible()
            }
        }
        requestData(isFirst)
    }

    /**
     * Ends both refresh indicators and advances the inherited pageNum, so that after page 1 loads
     * the next load-more asks for page 2; on the last page load-more is turned off.
     */
    private fun initViewData(data: BasePageInfoBean<CzzInfoBean>, isFirst: Boolean) {
        showContentView()
        setLoading(false)
        getMView().findViewById<SmartRefreshLayout>(R.id.srl).finishLoadmore()
        getMView().findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh()
        pageNum++
        isLastPage = data.isIsLastPage
        getMView().findViewById<SmartRefreshLayout>(R.id.srl).setEnableLoadmore(!isLastPage)
        // reset runs before the clear, so a first-page load always leaves edit mode and drops any
        // selection on the old beans.
        if (isFirst) {
            reset()
            mList.clear()
        }
        // An appended page notifies only the inserted range, starting at the old size; for
        // example, 20 rows plus 10 new ones call notifyItemRangeInserted(20, 10).
        val position = mList.size
        data.list?.let { mList.addAll(it) }
        if (isFirst) {
            mAdapter.notifyDataSetChanged()
        } else if (data.list != null) {
            mAdapter.notifyItemRangeInserted(position, data.list.size)
        }

        if (mList.isEmpty()) {
            setNoDataView()
        }

        bianjiVisibility()

        // The bottom footer appears only after the last page and is removed otherwise.
        if (isLastPage) {
            getMView().recycler_view.addFooterView(mViewBottom)
        } else {
            getMView().recycler_view.removeFooterView(mViewBottom)
        }
    }

    /**
     * isFirst restarts at page 1; otherwise the current pageNum is sent together with the user id.
     */
    private fun requestData(isFirst: Boolean) {
        if (isFirst) {
            pageNum = 1
        }
        requestApiPageList(httpApi.czzList(pageNum, mContext.getUserID()), object : IHttpResult {
            override fun initViewDataPageList(mContext: BaseActivity, mBaseView: BaseView, t: BaseResponse<BasePageInfoBean<BaseDataBean>>) {
                // The page arrives typed as BaseDataBean items and is cast to CzzInfoBean before
                // binding; a response with null data skips initViewData.
                t.data?.run {
                    initViewData(this as BasePageInfoBean<CzzInfoBean>, isFirst)
                }
            }

            // Ends both indicators with false so that they finish in the failed state.
            override fun initViewDataError(mContext: BaseActivity, mBaseView: BaseView, errorInfo: String?) {
                super.initViewDataError(mContext, mBaseView, errorInfo)
                getMView().findViewById<SmartRefreshLayout>(R.id.srl).finishLoadmore(false)
                getMView().findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh(false)
            }
        })
    }

    /**
     * 显示编辑管理
     */
    private fun bianjiVisibility() {
        // Skips when the fragment has no activity; only a ShebeiGuanliListActivity host gets its
        // edit button made visible.
        if (activity == null) {
            return
        }
        if (mContext is ShebeiGuanliListActivity) {
            (mContext as ShebeiGuanliListActivity).setBianjiVisibility(View.VISIBLE)
        }
    }

    /**
     * 隐藏显示确定
     */
    private fun confirmVisibility() {
        // The host's confirm control is shown exactly when the delete bar is hidden, and hidden
        // while the bar is shown.
        if (activity == null) {
            return
        }
        if (mContext is ShebeiGuanliListActivity) {
            val deleteLayout = getMView().findViewById<LinearLayout>(R.id.delete_layout_parent)
            var visibility = View.VISIBLE
            if (deleteLayout.visibility == View.VISIBLE) {
                visibility = View.GONE
            }
            (mContext as ShebeiGuanliListActivity).confirmVisibility(visibility)
        }
    }


    /**
     * Leaves edit mode without deleting anything: it restores the label and buttons, clears the
     * selection and flags, and updates the host's confirm control.
     */
    private fun reset() {
        if (!isInitRoot()) {
            return
        }
        bianjiText?.text = "管理"
        getMView().findViewById<LinearLayout>(R.id.delete_layout_parent).visibility = View.GONE
        getMView().findViewById<TypeFaceTextView>(R.id.quanxuan_text).text = "全选"
        getMView().findViewById<TypeFaceTextView>(R.id.quanxuan_text).isSelected = false
        getMView().findViewById<TypeFaceTextView>(R.id.delete_text).isSelected = false
        mListId.clear()
        mList.forEach {
            it.isShowBianjiBase = false
            it.isSelectBase = false
        }
        mAdapter.notifyDataSetChanged()
        confirmVisibility()
    }

    /**
     * 初始化列表适配器
     */
    private fun initMainRecyclerAdapter(baseActivity: BaseActivity, recyclerView: RecyclerView, list: ArrayList<CzzInfoBean>): BaseRecyclerAdapter<CzzInfoBean> {
        // The adapter is bound to the same list as mList, so list changes show up after a notify.
        val mAdapter = object : BaseRecyclerAdapter<CzzInfoBean>(R.layout.mine_item_czz_list, list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val view = holder.itemView
                    val info = list[position]

                    val adapterRefreshType = "${this.hashCode()}"

                    // The distance in pixels, 22dp plus 12dp, that the row content moves right
                    // while in edit mode.
                    val translationXCount = StringUtil.dp2px(22f) + StringUtil.dp2px(12f)

                    // Zero-duration animations apply the shift at once on each bind; the non-edit
                    // branch moves from the current translationX back to 0, so a recycled view
                    // that was shifted earlier returns to its place.
                    if (info.isShowBianjiBase) {

                        ViewAnimator.animate(view.findViewById<LinearLayout>(R.id.content_layout))
                                .translationX(0f, translationXCount.toFloat())
                                .interpolator(AccelerateDecelerateInterpolator())
                                .duration(0)
                                .start()

                        view.findViewById<ImageButton>(R.id.select_tip_img).visibility = View.VISIBLE
                    } else {
                        ViewAnimator.animate(view.findViewById<LinearLayout>(R.id.content_layout))
                                .translationX(view.findViewById<LinearLayout>(R.id.content_layout).translationX, 0f)
                                .interpolator(AccelerateDecelerateInterpolator())
                                .duration(0)
                                .start()

                        view.findViewById<ImageButton>(R.id.select_tip_img).visibility = View.GONE
                    }
                    // Every row has swipe turned off, and the select icon shows the bean's
                    // isSelectBase state.
                    view.findViewById<ImageButton>(R.id.select_tip_img).isSelected = info.isSelectBase
                    view.findViewById<SwipeMenuLayout>(R.id.swipe_menu_layout_message).isSwipeEnable = false

                    // Type 0 gets the first label and any other value gets the second; in the same
                    // way, status 0 and 1 get their own labels and any other status gets "已完成".
                    view.czz_text.text = if (info.type == 0) {//类型，0：挖掘机，1：装载机
                        "挖掘机操作证"
                    } else {
                        "装载机操作证"
                    }
                    view.name_text.text = info.name
                    view.shoujihao_text.text = info.phone
                    view.youjidizhi_text.text = info.address

                    view.status_text.text = if (info.status == 0) {
                        "审核中"
                    } else if (info.status == 1) {
                        "办理中"
                    } else {
                        "已完成"
                    }
                    view.time_text.text = info.createTime.toYearMonthDayQianbao()

                    // The logistics row is visible only when both the name and the number are
                    // non-empty; its text is set either way.
                    view.findViewById<LinearLayout>(R.id.kuaidi_info_layout).visibility = if (info.logisticsName.isNullOrEmpty() || info.logisticsNo.isNullOrEmpty()) View.GONE else View.VISIBLE
                    view.kuaidiname_text.text = "${info.logisticsName}:"
                    view.kuaidi_hao_text.text = info.logisticsNo ?: ""

                    // Copies the tracking number, with isFastClick preventing repeated copies from
                    // quick taps.
                    view.findViewById<LinearLayout>(R.id.kuaidi_info_layout).setOnClickListener {
                        if (!mContext.isFastClick()) {
                            StringUtil.copy(mContext, info.logisticsNo, "快递单号已复制")
                        }
                    }

                    // Row clicks act only in edit mode: they toggle the bean's selection and keep
                    // mListId in step, then update the buttons. Any selection lights the delete
                    // button, and a full selection, such as 3 of 3 rows, switches select-all to
                    // "清空".
                    view.findViewById<FrameLayout>(R.id.content_layout_parent).setOnClickListener {

                        if (info.isShowBianjiBase) {
                            if (info.isSelectBase) {
                                info.isSelectBase = false
                                mListId.remove(info)
                            } else {
                                info.isSelectBase = true
                                mListId.add(info)
                            }

                            if (mListId.size > 0) {
                                getMView().delete_text.isSelected = true
                                if (mListId.size == list.size) {
                                    getMView().quanxuan_text.isSelected = true
                                    getMView().quanxuan_text.text = "清空"
                                } else {
                                    getMView().quanxuan_text.isSelected = false
                                    getMView().quanxuan_text.text = "全选"
                                }
                            } else {
                                getMView().delete_text.isSelected = false
                                getMView().quanxuan_text.isSelected = false
                                getMView().quanxuan_text.text = "全选"
                            }
                            this@CzzListFragment.mAdapter.notifyDataSetChanged()
                        }
                    }

                }
            }
        }

        // Sets up a vertical layout manager and a 0.5dp divider inset by 12dp on each side, with
        // no line after the last row.
        val llm = ScrollLinearLayoutManager(baseActivity)
        llm.orientation = RecyclerView.VERTICAL

        //分割线
        val mLinearItemDecoration = LinearItemDecoration.Builder(mContext)
                .setSpan(R.dimen.dp_05)
                .setLeftPadding(R.dimen.dp_12)
                .setRightPadding(R.dimen.dp_12)
                .setShowLastLine(false)
                .setColorResource(R.color.gray_e1)
                .build()
        recyclerView.addItemDecoration(mLinearItemDecoration)
        // Change animations take no time, so the notifyDataSetChanged calls used throughout redraw
        // rows without a visible transition.
        val animator = recyclerView.itemAnimator
        animator.changeDuration = 0
        recyclerView.layoutManager = llm
        recyclerView.adapter = mAdapter
        return mAdapter
    }

}
