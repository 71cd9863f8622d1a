/*
 * Presents a dialog where the user picks entries from a two-level list of KindInfoBean groups.
 * Each group is drawn as a titled row holding a four-column grid of its children. The list is
 * handed over through a sticky EventBus event that newInstance posts and eventInfo stores, while
 * the mode flags travel in the arguments Bundle read in onCreate. initView builds the outer
 * adapter, and each outer row builds an inner grid adapter whose click listener toggles the
 * children's select flags according to entryType, isSelectSingle and isCanClear. On confirm,
 * getSelectDataZhuangx turns select flags into confirmSelect flags and passes the chosen children
 * to mOnDismissListener before dismissing.
 */
package zennonix.hzy.app.module.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.base.App
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.basebean.KindInfoBean
import cn.beldarix.baseframe.util.EventBusUtil
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.util.viewSetLayoutParamsWh
import cn.beldarix.baseframe.widget.TypeFaceTextView

import zennonix.hzy.app.R

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class KindSelectMoreDialogFragment : BaseDialogFragment() {
    /**
     * Outer adapter over mList; it stays null when mList was null at initView, and
     * getSelectDataZhuangx then returns an empty list.
     */
    private var mAdapterZhuangx: BaseRecyclerAdapter<KindInfoBean>? = null

    /**
     * When false, outside touches and the back key no longer close the dialog; the view_temp touch
     * area still dismisses it.
     */
    private var isCancel: Boolean = true
    private var isSelectSingle: Boolean = false
    /**
     * When false, the last selected entry cannot be deselected, and confirming with nothing
     * selected falls back to the first child of the first group.
     */
    private var isCanClear: Boolean = false

    /**
     * Outer group list, filled only by eventInfo; if the event has not arrived before initView
     * runs, no adapter is built.
     */
    private var mList: ArrayList<KindInfoBean>? = null
    /**
     * One of the ENTRY_TYPE_* constants; it chooses the row title text and which click rules the
     * inner grids apply.
     */
    internal var entryType = ENTRY_TYPE_MORE

    override fun getEmptyLayout(): View {
        return mView.findViewById<LinearLayout>(R.id.root_layout)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keys missing from the Bundle read as false or 0, but newInstance always writes all four;
        // with no arguments at all, the field initializers stay in effect.
        val bundle = arguments
        if (bundle != null) {
            isCancel = bundle.getBoolean("isCancel")
            isSelectSingle = bundle.getBoolean("isSelectSingle")
            isCanClear = bundle.getBoolean("isCanClear")
            entryType = bundle.getInt("entryType")
        }
    }

    /**
     * Sticky delivery means the list posted by newInstance is received even though it was posted
     * before this fragment existed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun eventInfo(mEvent: KindListMoreEvent) {
        mList = mEvent.list
    }


    override fun getLayoutId(): Int {
        return R.layout.fragment_dialog_kind_select_more
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Builds the root layout only once the view exists, the page is visible and the base class
        // reports that the root is not yet initialized.
        if (isInitView && isVisibleToUser && !isInitRoot) {
            initRootLayout()
            initData()
        }
    }


    override fun onDestroy() {
        super.onDestroy()
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // 设置软键盘模式
        dialog.window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        // Runs the same setup as the visibility path in setUserVisibleHint, so the layout is
        // prepared whenever the view is created.
        initRootLayout()
        initData()
        return mView
    }

    override fun initView(mView: View) {
        val mContentView = mView.findViewById<RecyclerView>(R.id.recycler_view_zhuangx)
        // Fixes the outer list height at two thirds of App.displayH, so long lists scroll inside
        // the dialog instead of growing it.
        mContentView.viewSetLayoutParamsWh(ViewGroup.LayoutParams.MATCH_PARENT, App.displayH * 2 / 3)
        dialog.setCanceledOnTouchOutside(isCancel)
        // Returning true consumes the back key, so the dialog stays open when isCancel is false;
        // any other key is left unhandled.
        dialog.setOnKeyListener(DialogInterface.OnKeyListener { dialog, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (!isCancel) {
                    return@OnKeyListener true
                }
                return@OnKeyListener false
            }
            false
        })
        // Dismisses on the first touch-down in this area regardless of isCancel; returning false
        // lets the touch continue to other handlers.
        mView.findViewById<View>(R.id.view_temp).setOnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                this@KindSelectMoreDialogFragment.dismiss()
            }
            false
        }
        if (mList != null) {
            mAdapterZhuangx = initMoreRecyclerAdapter(mContext, mView.findViewById(R.id.recycler_view_zhuangx), mList!!)
        }
        mView.findViewById<TypeFaceTextView>(R.id.confirm_text_zhuangx).setOnClickListener {
            // Repeated taps are ignored while mContext reports a fast click, so the listener fires
            // and the dialog dismisses only once per burst.
            if (!mContext.isFastClick) {
                val mEventZhuangx = getSelectDataZhuangx(mAdapterZhuangx)
                if (null != mOnDismissListener) {
                    mOnDismissListener!!.onConfirmClick(mEventZhuangx)
                }
                dismiss()
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Clears every sticky event, not only KindListMoreEvent, so a later dialog cannot pick up
        // this list again.
        EventBusUtil.removeAllSticky()
        setDefaultHeight()
    }

    private fun initData() {

    }


    override fun onResume() {
        super.onResume()
        if (!isInitRoot) {
        }
    }

    override fun retry() {
        super.retry()
    }


    /**
     * 获取选中的数据
     *
     * @param adapter 适配器
     * @return 数据源
     */
    private fun getSelectDataZhuangx(adapter: BaseRecyclerAdapter<KindInfoBean>?): ArrayList<KindInfoBean> {
        val eventList = ArrayList<KindInfoBean>()
        if (adapter != null) {
            // Walks groups, then their children; only children are collected and confirmed, never
            // the group beans themselves.
            for (parentDicItem in adapter.list) {
                for (dicItem in parentDicItem.items) {
                    if (dicItem.isSelect) {
                        dicItem.setConfirmSelect(true)
                        eventList.add(dicItem)
                    } else {
                        dicItem.setConfirmSelect(false)
                    }
                }
            }
            // Example: with isCanClear false, nothing selected and groups [A{a1,a2}], a1 gets
            // confirmSelect true and the result is [a1]; an empty first group yields an empty
            // result.
            if (!isCanClear && eventList.isEmpty() && adapter.list.isNotEmpty()) {
                if (adapter.list[0]!!.items.isNotEmpty()) {
                    adapter.list!![0]!!.items!![0]!!.setConfirmSelect(true)
                    eventList.add(adapter.list!![0]!!.items!![0]!!)
                }
            }
        }
        return eventList
    }

    /**
     * 生成多项选择的RecyclerView适配器
     *
     * @param recyclerView  RecyclerView
     * @param mList         数据源
     * @return 适配器
     */
    private fun initMoreRecyclerAdapter(mBaseActivity: BaseActivity, recyclerView: RecyclerView,
                                        mList: ArrayList<KindInfoBean>): BaseRecyclerAdapter<KindInfoBean> {
        //适配器
        val moreAdapter: BaseRecyclerAdapter<KindInfoBean> = object : BaseRecyclerAdapter<KindInfoBean>(
                R.layout.item_pick_view_more, mList) {
            override fun getViewHolder(convertView: View): RecyclerView.ViewHolder {
                return MainViewHolder(convertView)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val item = mList[position]

                    // Link mode shows getNameTitle for the row heading, and every other mode shows
                    // getName.
                    if (entryType == ENTRY_TYPE_MORE_LINK) {
                        holder.itemView.findViewById<TypeFaceTextView>(R.id.select_more_title_text).text = item.getNameTitle()
                    } else {
                        holder.itemView.findViewById<TypeFaceTextView>(R.id.select_more_title_text).text = item.getName()
                    }
                    // Each outer row gets its own four-column inner grid over the group's
                    // children; the outer adapter is passed along so inner clicks can refresh
                    // every row.
                    initMoreItemRecyclerAdapter(mBaseActivity, holder.itemView.findViewById<View>(R.id.recycler_view_more_item) as RecyclerView, item.getItems(), 4, mList, this)
                }
            }
        }

        //设置manager的adapter
        val rvManager = LinearLayoutManager(mBaseActivity)
        rvManager.orientation = LinearLayoutManager.VERTICAL
        // A zero change duration makes notifyDataSetChanged redraw selection states without a
        // cross-fade.
        val animator = recyclerView.itemAnimator
        animator.setChangeDuration(0)
        recyclerView.layoutManager = rvManager
        recyclerView.adapter = moreAdapter
        return moreAdapter
    }

    /**
     * 生成多项选择的RecyclerView适配器
     *
     * @param recyclerView  RecyclerView
     * @param list          数据源
     * @param itemAdapter   适配器
     * @return 适配器
     */
    internal fun initMoreItemRecyclerAdapter(mBaseActivity: BaseActivity, recyclerView: RecyclerView,
                                             list: ArrayList<KindInfoBean>, spanCount: Int,
                                             mList: ArrayList<KindInfoBean>,
                                             itemAdapter: BaseRecyclerAdapter<KindInfoBean>): BaseRecyclerAdapter<KindInfoBean> {
        //适配器
        recyclerView.isNestedScrollingEnabled = false
        val mAdapter: BaseRecyclerAdapter<KindInfoBean> = object : BaseRecyclerAdapter<KindInfoBean>(
                R.layout.item_pick_view_more_item, list) {
            override fun getViewHolder(convertView: View): RecyclerView.ViewHolder {
                return MainViewHolder(convertView)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val dicItem = list[position]
                    holder.itemView.findViewById<TypeFaceTextView>(R.id.select_more_item_text).text = dicItem.getName()
                    holder.itemView.findViewById<TypeFaceTextView>(R.id.select_more_item_text).isSelected = dicItem.isSelect()
                }
            }
        }
        // Every branch below mutates the select flags on the shared beans and then refreshes the
        // inner grid, and also the outer list when other groups may have changed.
        mAdapter!!.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemLongClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                super.onItemLongClickListener(position, holder)
            }

            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                val item = list[position]
                // Counts currently selected entries, so a deselect is refused when it would leave
                // nothing selected.
                var count = 0
                when (entryType) {
                    // Single mode here enforces one selection across all groups: every child of
                    // every group in mList is cleared before the tapped item is set, which is why
                    // the outer adapter is refreshed too.
                    ENTRY_TYPE_MORE_SINGLE -> if (isSelectSingle) {
                        if (item.isSelect()) {
                            if (isCanClear) {
                                item.setSelect(false)
                                mAdapter!!.notifyDataSetChanged()
                                itemAdapter.notifyDataSetChanged()
                            }
                        } else {
                            for (dic in mList) {
                                for (dicItem in dic.getItems()) {
                                    dicItem.setSelect(false)
                                }
                            }
                            item.setSelect(true)
                            mAdapter!!.notifyDataSetChanged()
                            itemAdapter.notifyDataSetChanged()
                        }
                    } else {
                        // Multi-select counts selections across all groups; example: with one
                        // selected item in total and isCanClear false, count is 1 and the tap
                        // leaves it selected.
                        if (item.isSelect()) {
                            for (dic in mList) {
                                for (dicItem in dic.getItems()) {
                                    if (dicItem.isSelect()) {
                                        count++
                                    }
                                }
                            }
                            if (isCanClear || count != 1) {
                                item.setSelect(false)
                                mAdapter!!.notifyDataSetChanged()
                            }
                        } else {
                            item.setSelect(true)
                            mAdapter!!.notifyDataSetChanged()
                        }
                    }
                    // Link mode treats the tapped group's children as parents: choosing one clears
                    // its siblings and, if it has children, selects and confirms only the first of
                    // them.
                    ENTRY_TYPE_MORE_LINK -> if (isSelectSingle) {
                        if (item.isSelect()) {
                            if (isCanClear) {
                                item.setSelect(false)
                                mAdapter!!.notifyDataSetChanged()
                                itemAdapter.notifyDataSetChanged()
                            }
                        } else {
                            for (dicItem in list) {
                                dicItem.setSelect(false)
                            }
                            item.setSelect(true)
                            if (item.getItems().isNotEmpty()) {
                                var i = 0
                                for (dic in item.getItems()) {
                                    dic.setSelect(i == 0)
                                    dic.setConfirmSelect(i == 0)
                                    i++
                                }
                                // Puts the chosen item at position 1 of the outer list, so the
                                // second row now shows the chosen item's children, pre-selected at
                                // their first entry.
                                mList.set(1, item)
                                mAdapter.notifyDataSetChanged()
                                itemAdapter.notifyDataSetChanged()
                            } else {
                                mAdapter.notifyDataSetChanged()
                            }
                        }
                    } else {
                        // Multi-select in link mode counts only within the tapped item's own
                        // group, not across mList.
                        if (item.isSelect()) {
                            for (dicItem in list) {
                                if (dicItem.isSelect()) {
                                    count++
                                }
                            }
                            if (isCanClear || count != 1) {
                                item.setSelect(false)
                                mAdapter!!.notifyDataSetChanged()
                            }
                        } else {
                            item.setSelect(true)
                            mAdapter!!.notifyDataSetChanged()
                        }
                    }
                    else -> if (isSelectSingle) {
                        // Covers ENTRY_TYPE_MORE and any other entryType; single selection is
                        // enforced only inside the tapped item's group, so other groups keep their
                        // selections and only this grid is refreshed.
                        if (item.isSelect()) {
                            if (isCanClear) {
                                item.setSelect(false)
                                mAdapter!!.notifyDataSetChanged()
                                itemAdapter.notifyDataSetChanged()
                            }
                        } else {
                            for (dicItem in list) {
                                dicItem.setSelect(false)
                            }
                            item.setSelect(true)
                            mAdapter!!.notifyDataSetChanged()
                        }
                    } else {
                        // Same last-selection guard as above, counted within this group only;
                        // example: two selected siblings give count 2, so the tap deselects.
                        if (item.isSelect()) {
                            for (dicItem in list) {
                                if (dicItem.isSelect()) {
                                    count++
                                }
                            }
                            if (isCanClear || count != 1) {
                                item.setSelect(false)
                                mAdapter!!.notifyDataSetChanged()
                            }
                        } else {
                            item.setSelect(true)
                            mAdapter!!.notifyDataSetChanged()
                        }
                    }
                }
            }
        })
        // spanCount sets the column count; the outer adapter always passes 4.
        val rvManager = GridLayoutManager(mBaseActivity, spanCount)
        rvManager.orientation = LinearLayoutManager.VERTICAL
        val animator = recyclerView.itemAnimator
        animator.setChangeDuration(0)
        recyclerView.layoutManager = rvManager
        recyclerView.adapter = mAdapter
        return mAdapter
    }

    /**
     * 多项选择数据的通知类
     */
    class KindListMoreEvent {
        /**
         * The group list carried from newInstance to eventInfo through the sticky post.
         */
        var list: ArrayList<KindInfoBean>? = null
    }

    companion object {
        /**
         * Values accepted for entryType: 0 plain multi-group, 1 single selection across groups, 2
         * linked parent-child rows.
         */
        const val ENTRY_TYPE_MORE = 0
        const val ENTRY_TYPE_MORE_SINGLE = 1
        const val ENTRY_TYPE_MORE_LINK = 2

        /**
         * 生成一个新的实例
         *
         * @param list           数据源
         * @param isSelectSingle 是否单选
         * @param entryType      不同的单选模式
         * @param isCanClear     是否可以不选择任何数据
         * @return 生成的实例
         */
        fun newInstance(list: ArrayList<KindInfoBean>, isSelectSingle: Boolean, entryType: Int, isCanClear: Boolean = false, isCancel: Boolean = true): KindSelectMoreDialogFragment {
            // The list goes through a sticky event rather than the Bundle, so the very same bean
            // objects are mutated by the dialog and are visible to the caller afterwards.
            var moreEvent = KindListMoreEvent()
            moreEvent.list = list
            EventBusUtil.postSticky(moreEvent)
            val fragment = KindSelectMoreDialogFragment()
            val args = Bundle()
            args.putInt("entryType", entryType)
            args.putBoolean("isCanClear", isCanClear)
            args.putBoolean("isSelectSingle", isSelectSingle)
            args.putBoolean("isCancel", isCancel)
            fragment.arguments = args
            return fragment
        }
    }
}
