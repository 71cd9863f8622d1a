/*
 * Shows a paged list of notifications of one type in a pull-to-refresh list and supports a manage
 * mode for deleting many at once. requestData fetches a page through httpApi.notifyList(type,
 * pageNum). initViewData either replaces or appends to mList, then updates paging and the footer.
 * The adapter draws rows straight from mList. The host activity switches manage mode through
 * changeTextStatus. Selection is held twice, in each item's isSelectBase flag and in mListId, and
 * the two must stay in step. initView must run before anything touches mAdapter, because mAdapter
 * is lateinit.
 */
package zennonix.hzy.app.module.fragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.base.BaseFragment
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.BaseView
import cn.beldarix.baseframe.base.IHttpResult
import cn.beldarix.baseframe.basebean.BaseDataBean
import cn.beldarix.baseframe.basebean.BasePageInfoBean
import cn.beldarix.baseframe.bean.NotifyListInfoBean
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.showToast
import cn.beldarix.baseframe.util.toSumTime
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.baseframe.widget.headerrecycler.HeaderRecyclerView
import cn.beldarix.baseframe.widget.headerrecycler.LinearItemDecoration

import com.github.florent37.viewanimator.ViewAnimator
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import zennonix.hzy.app.R
import zennonix.hzy.app.module.activity.SysNotifyListActivity
import zennonix.hzy.app.module.activity.UserInfoActivity
import zennonix.hzy.app.module.activity.ZhaozuDetailActivity
import zennonix.hzy.app.module.dialog.AppTipDialogFragment
import zennonix.hzy.app.module.dialog.ContentDialogFragment
import zennonix.hzy.app.module.mine.UpdateShopInfoActivity
import zennonix.hzy.app.module.shopgood.OrderDetailActivity
import zennonix.hzy.app.util.LoginUtil

class NotifyListFragment : BaseFragment() {

    /**
     * Notification category sent to notifyList. In the click handler, 0 routes taps by entityType
     * and every other value opens a content dialog.
     */
    private var type = 0

    /**
     * Shown as the title of every row and passed to the content dialog.
     */
    var title: String = ""

    /**
     * Drawable set as the background of every row's icon and passed to the content dialog.
     */
    var imgResource: Int = 0

    /**
     * The same instance is handed to initMainRecyclerAdapter, so the adapter reads this list
     * directly. Every change to it must be followed by a notify call.
     */
    val mList = ArrayList<NotifyListInfoBean>()

    /**
     * Holds the selected beans themselves, not their ids; the ids are joined only at delete time.
     * Removing a bean depends on it being the same object as the one added.
     */
    val mListId = ArrayList<NotifyListInfoBean>()

    companion object {

        // The bundle keys used here must match the ones onCreate reads back.
        fun newInstance(type: Int, title: String, imgResource: Int): NotifyListFragment {
            return NotifyListFragment().apply {
                arguments = Bundle().apply {
                    putInt("type", type)
                    putInt("imgResource", imgResource)
                    putString("title", title)
                }
            }
        }
    }

    /**
     * Restores type, title and icon from the arguments set by newInstance, before any view or
     * request uses them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.apply {
            title = getString("title")
            type = getInt("type")
            imgResource = getInt("imgResource")
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.common_fragment_recycler_srl
    }

    /**
     * The refresh layout is the view this fragment gives the base class as its empty layout.
     */
    override fun getEmptyLayout(): View {
        return mView.findViewById<SmartRefreshLayout>(R.id.srl)
    }

    /**
     * Scrolls to the top and starts a refresh with no delay. The header drag rate is lowered to
     * 1.0 for the automatic refresh and set back to 2.5 for manual pulls. It does nothing until
     * the root layout exists.
     */
    override fun clickBottomRefresh() {
        super.clickBottomRefresh()
        if (isInitRoot()) {
            mView.findViewById<HeaderRecyclerView>(R.id.recycler_view).smoothScrollToPosition(0)
            mView.findViewById<SmartRefreshLayout>(R.id.srl).setHeaderMaxDragRate(1.0f)
            mView.findViewById<SmartRefreshLayout>(R.id.srl).autoRefresh(0)
            mView.findViewById<SmartRefreshLayout>(R.id.srl).setHeaderMaxDragRate(2.5f)
        }
    }

    /**
     * Builds the layout and loads data the first time the fragment becomes visible, but only if
     * the view is ready and the root is not yet set up.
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

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        initData()
        return mView
    }

    /**
     * Gives the host the label for its action text. It returns "完成" while the delete bar is
     * visible and "管理" otherwise, including before the root layout exists.
     */
    fun returnSubTitle(): String {
        return if (!isInitRoot()) {
            "管理"
        } else {
            if (mView.findViewById<LinearLayout>(R.id.delete_layout_parent).visibility == View.VISIBLE) "完成" else "管理"
        }
    }

    /**
     * Switches manage mode on or off and keeps textview in bianjiText, so that a delete or a
     * refresh can later set it back to "管理". Nothing happens when the list is empty. Leaving the
     * mode clears both selection stores and hides the checkboxes. Entering it resets select-all
     * and shows a checkbox on every row.
     */
    fun changeTextStatus(textview: TextView) {
        if (isInitRoot()) {
            bianjiText = textview
            if (mList.isNotEmpty()) {
                if (mView.findViewById<LinearLayout>(R.id.delete_layout_parent).visibility == View.VISIBLE) {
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
                }
            }
        }
    }

    override fun initView(mView: View) {
        mView.findViewById<TypeFaceTextView>(R.id.delete_text).setOnClickListener {
            // Deleting needs a non-empty selection and a confirmation from the dialog. With
            // nothing selected, only a toast is shown.
            if (mListId.isNotEmpty()) {
                val appTipDialogFragment = AppTipDialogFragment.newInstance("确定删除已选择的数据吗？")
                appTipDialogFragment.setOnDismissListener(object : BaseDialogFragment.OnDismissListener {
                    override fun onConfirmClick() {
                        requestDeleteComment()
                    }
                })
                appTipDialogFragment.show(childFragmentManager, AppTipDialogFragment::class.java.name)
            } else {
                showToast(mContext, "请至少选择一个")
            }

        }
        mView.findViewById<TypeFaceTextView>(R.id.quanxuan_text).setOnClickListener {
            // The select-all button's own isSelected flag is the toggle state. Selecting rebuilds
            // mListId from every item after a clear, so it never holds duplicates. The second tap,
            // labelled "清空", unselects everything.
            if (!mView.findViewById<TypeFaceTextView>(R.id.quanxuan_text).isSelected) {
                mView.findViewById<TypeFaceTextView>(R.id.quanxuan_text).text = "清空"
                mView.findViewById<TypeFaceTextView>(R.id.quanxuan_text).isSelected = true
                mView.findViewById<TypeFaceTextView>(R.id.delete_text).isSelected = true
                mListId.clear()
                for (it in mList) {
                    it.isSelectBase = true
                    mListId.add(it)
                }
                mAdapter.notifyDataSetChanged()
            } else {
                mView.findViewById<TypeFaceTextView>(R.id.quanxuan_text).text = "全选"
                mView.findViewById<TypeFaceTextView>(R.id.quanxuan_text).isSelected = false
                mView.findViewById<TypeFaceTextView>(R.id.delete_text).isSelected = false
                mListId.clear()
                for (it in mList) {
                    it.isSelectBase = false
                }
                mAdapter.notifyDataSetChanged()
            }

        }
        // This is the only place mAdapter is assigned. Any earlier use throws
        // UninitializedPropertyAccessException.
        mAdapter = initMainRecyclerAdapter(mContext, mView.findViewById(R.id.recycler_view), mList)
        //下拉刷新
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshListener {
            // Pull-down reloads from page 1. Load-more (next listener) asks for the current
            // pageNum, which initViewData has already moved forward.
            requestData(true)
        }
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnLoadmoreListener {
            requestData(false)
        }

    }

    lateinit var mAdapter: BaseRecyclerAdapter<NotifyListInfoBean>

    /**
     * Set by changeTextStatus, so it stays null until the host first calls it. The null-safe calls
     * then skip the label reset.
     */
    private var bianjiText: TextView? = null

    /**
     * Joins the selected ids with commas, with no leading comma. For example, ids 5, 9 and 12 give
     * "5,9,12". On success it leaves manage mode and drops the selected rows locally instead of
     * reloading.
     */
    fun requestDeleteComment() {
        setLoading(true)
        var ids = ""
        mListId.forEach {
            if (TextUtils.isEmpty(ids)) {
                ids += it.id
            } else {
                ids += ("," + it.id)
            }
        }
        requestApiString(httpApi.deleteNotify(ids), object : IHttpResult {
            override fun initViewDataString(mContext: BaseActivity, mBaseView: BaseView, t: BaseResponse<String>) {
                setLoading(false)
                mView.findViewById<LinearLayout>(R.id.delete_layout_parent).visibility = View.GONE
                //全选
                mView.findViewById<TypeFaceTextView>(R.id.quanxuan_text).text = "全选"
                //全选
                mView.findViewById<TypeFaceTextView>(R.id.quanxuan_text).isSelected = false
                //删除按钮
                mView.findViewById<TypeFaceTextView>(R.id.delete_text).isSelected = false
                bianjiText?.text = "管理"
                mListId.clear()
                // Walks backwards, so removeAt never shifts an index that is still to be visited.
                // For example, removing index 3 and then index 1 keeps index 1 valid. Rows are
                // removed by their isSelectBase flag, because mListId was already cleared above.
                for (i in mList.size - 1 downTo 0) {
                    val item = mList[i]
                    item.isShowBianjiBase = false
                    if (item.isSelectBase) {
                        mList.removeAt(i)
                    }
                }
                mAdapter.notifyDataSetChanged()
                // Removing every row leaves nothing to show, so the no-data view replaces the
                // list.
                if (mList.isEmpty()) {
                    setNoDataView()
                }
                bianjiVisibility()
            }
        })
    }

    /**
     * Shows the loading state and fetches the first page.
     */
    private fun initData() {
        showLoading()
        requestData(true)
    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot()) {
        }
    }

    /**
     * Retries only for a logged-in user, and always reloads from page 1.
     */
    override fun retry() {
        if (mContext.isLogin()) {
            super.retry()
            requestData(true)
        }
    }


    /**
     * Runs only after a successful response. pageNum goes up after every page, so a refresh sets
     * 1, success makes it 2, and the next load-more requests 2. Load-more is turned off once the
     * server reports the last page.
     */
    private fun initViewData(isFirst: Boolean, data: BasePageInfoBean<NotifyListInfoBean>) {
        showContentView()
        mView.findViewById<SmartRefreshLayout>(R.id.srl).finishLoadmore()
        mView.findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh()
        pageNum++
        isLastPage = data.isIsLastPage
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setEnableLoadmore(!isLastPage)


        // A first page replaces everything, so any selection and manage-mode state from the old
        // list is cleared as well.
        if (isFirst) {
            mList.clear()
            mListId.clear()
            mView.findViewById<LinearLayout>(R.id.delete_layout_parent).visibility = View.GONE
            mView.findViewById<TypeFaceTextView>(R.id.quanxuan_text).text = "全选"
            mView.findViewById<TypeFaceTextView>(R.id.quanxuan_text).isSelected = false
            mView.findViewById<TypeFaceTextView>(R.id.delete_text).isSelected = false
            bianjiText?.text = "管理"
        }
        // The old size is taken before addAll, so the inserted range starts where the new items
        // begin. For example, 20 existing plus 10 new notifies positions 20 to 29.
        val position = mList.size
        if (null != data.list) {
            mList.addAll(data.list)
        }
        if (isFirst) {
            mAdapter.notifyDataSetChanged()
        } else {
            if (null != data.list) {
                mAdapter.notifyItemRangeInserted(position, data.list.size)
            }
        }

        if (mList.isEmpty()) {
            setNoDataView()
        }

        //彻底拿到 可以显示编辑了 这个activity显示编辑
        bianjiVisibility()
        // The bottom footer appears only on the last page and is removed while more pages remain.
        if (isLastPage) {
            mView.findViewById<HeaderRecyclerView>(R.id.recycler_view).addFooterView(mViewBottom)
        } else {
            mView.findViewById<HeaderRecyclerView>(R.id.recycler_view).removeFooterView(mViewBottom)
        }
    }

    /**
     * isFirst chooses between a reset to page 1 and appending the next page. The same flag goes on
     * to initViewData.
     */
    private fun requestData(isFirst: Boolean) {
        if (isFirst) {
            pageNum = 1
        }
        requestApiPageList(httpApi.notifyList(type, pageNum), object : IHttpResult {
            override fun initViewDataPageList(mContext: BaseActivity, mBaseView: BaseView, t: BaseResponse<BasePageInfoBean<BaseDataBean>>) {
                t.data?.apply {
                    // Generic types are erased, so this cast is not checked here. Each element is
                    // treated as a NotifyListInfoBean only when rows bind or clicks read it.
                    initViewData(isFirst, this as BasePageInfoBean<NotifyListInfoBean>)
                }

            }

            override fun initViewDataError(mContext: BaseActivity, mBaseView: BaseView, errorInfo: String?) {
                super.initViewDataError(mContext, mBaseView, errorInfo)
                // Both indicators are finished with failure so that neither spinner stays running
                // after an error.
                mView.findViewById<SmartRefreshLayout>(R.id.srl).finishLoadmore(false)
                mView.findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh(false)
            }
        })
    }


    /**
     * Shows the manage control only when the fragment is attached and hosted by
     * SysNotifyListActivity. Other hosts get no manage control.
     */
    private fun bianjiVisibility() {
        if (null != activity) {
            if (mContext is SysNotifyListActivity) {
                (mContext as SysNotifyListActivity).setBianjiVisibility(View.VISIBLE)
            }
        }
    }

    /**
     * Builds the row adapter over list, sets up the click behaviour for both modes, and attaches a
     * vertical layout with 12dp-inset dividers to recyclerView.
     */
    private fun initMainRecyclerAdapter(baseActivity: BaseActivity, recyclerView: HeaderRecyclerView, list: ArrayList<NotifyListInfoBean>): BaseRecyclerAdapter<NotifyListInfoBean> {
        val mAdapter = object : BaseRecyclerAdapter<NotifyListInfoBean>(R.layout.item_message, list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val info = list[position]
                    val view = holder.itemView
                    // In manage mode the content shifts right by 22dp plus 12dp, making room for
                    // the checkbox. The duration is 0, so the shift is instant. The else branch
                    // moves recycled views back from their current offset to 0.
                    val distance = StringUtil.dp2px(22f) + StringUtil.dp2px(12f)
                    if (info.isShowBianjiBase) {
                        ViewAnimator.animate(view.findViewById<LinearLayout>(R.id.content_layout))
                                .translationX(0f, distance.toFloat())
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
                    view.findViewById<ImageButton>(R.id.select_tip_img).isSelected = info.isSelectBase
                    val img = view.findViewById<ImageView>(R.id.message_img)
                    img.setBackgroundResource(imgResource)
                    view.findViewById<TypeFaceTextView>(R.id.message_title_text).text = title
                    view.findViewById<TypeFaceTextView>(R.id.message_time_text).text = toSumTime(info.createTime)
                    val tipView = view.findViewById<ImageView>(R.id.message_unread_tip_img)
                    // The unread dot is hidden when isAlreadyRead is 1 or -1 and shown for any
                    // other value.
                    tipView.visibility = if (info.isAlreadyRead == 1 || info.isAlreadyRead == -1) View.GONE else View.VISIBLE
                    view.findViewById<TypeFaceTextView>(R.id.message_content_text).movementMethod = null//禁止响应点击事件
                    // Empty or null content becomes "" before LoginUtil.putUrlClick builds the
                    // text with links in url_color.
                    view.findViewById<TypeFaceTextView>(R.id.message_content_text).text =
                            LoginUtil.putUrlClick(view.findViewById<TypeFaceTextView>(R.id.message_content_text),
                                    mContext, if (null == info.content || info.content.isEmpty()) "" else info.content, R.color.url_color)
                }
            }

        }
        mAdapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemLongClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                super.onItemLongClickListener(position, holder)
            }

            // In manage mode a tap flips the item's selection and keeps mListId in step. It then
            // updates both buttons: any selection enables delete, and selecting every row switches
            // select-all to "清空".
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                val info = list[position]
                if (info.isShowBianjiBase) {
                    if (info.isSelectBase) {
                        info.isSelectBase = false
                        mListId.remove(info)
                    } else {
                        info.isSelectBase = true
                        mListId.add(info)
                    }
                    if (mListId.size > 0) {
                        mView.findViewById<TypeFaceTextView>(R.id.delete_text).isSelected = true
                        if (mListId.size == list.size) {
                            mView.findViewById<TypeFaceTextView>(R.id.quanxuan_text).isSelected = true
                            mView.findViewById<TypeFaceTextView>(R.id.quanxuan_text).text = "清空"
                        } else {
                            mView.findViewById<TypeFaceTextView>(R.id.quanxuan_text).isSelected = false
                            mView.findViewById<TypeFaceTextView>(R.id.quanxuan_text).text = "全选"
                        }
                    } else {
                        mView.findViewById<TypeFaceTextView>(R.id.delete_text).isSelected = false
                        mView.findViewById<TypeFaceTextView>(R.id.quanxuan_text).isSelected = false
                        mView.findViewById<TypeFaceTextView>(R.id.quanxuan_text).text = "全选"
                    }
                    mAdapter.notifyDataSetChanged()
                } else {
                    // Outside manage mode, rapid repeat taps are ignored. The item is marked read
                    // locally, and only that row is redrawn to hide its dot.
                    if (!baseActivity.isFastClick()) {
                        if (info.isAlreadyRead != 1) {
                            info.isAlreadyRead = 1
                            mAdapter.notifyItemChanged(position)
                        }
                        // Type 0 opens the screen that matches entityType, converting entityId to
                        // Int for some screens. Other types, and unknown entityType values, show
                        // the content in a dialog.
                        if (type == 0) {
                            when (info.entityType) {
                                0 -> {
                                    //进入订单详情
                                    OrderDetailActivity.newInstance(mContext, info.entityId, 0, "", 1)
                                }
                                1 -> {
                                    //租赁，进入招租详情
                                    ZhaozuDetailActivity.newInstance(mContext, 0, info.entityId.toInt(), "机械招租详情", "", null)
                                }
                                2 -> {
                                    //进入用户信息
                                    UserInfoActivity.newInstance(mContext, info.entityId.toInt())
                                }
                                3 -> {
                                    //进入订单详情
                                    OrderDetailActivity.newInstance(mContext, info.entityId, 0, "")
                                }
                                4 -> {
                                    //进入详情
                                    UpdateShopInfoActivity.newInstance(mContext, info.entityId.toInt())
                                }
                                else -> {
                                    ContentDialogFragment.newInstance(info.content ?: "", title, imgResource)
                                            .show(baseActivity.supportFragmentManager, ContentDialogFragment::class.java.name)
                                }
                            }
                        } else {
                            ContentDialogFragment.newInstance(info.content ?: "", title, imgResource)
                                    .show(baseActivity.supportFragmentManager, ContentDialogFragment::class.java.name)
                        }
                    }
                }
            }

        })

        val mLayoutManager = LinearLayoutManager(baseActivity)
        mLayoutManager.orientation = RecyclerView.VERTICAL
        val mIndex = LinearItemDecoration.Builder(mContext)
                .setSpan(R.dimen.dp_05)
                .setLeftPadding(R.dimen.dp_12)
                .setRightPadding(R.dimen.dp_12)
                .setShowLastLine(false)
                .setColorResource(R.color.gray_e1)
                .build()
        recyclerView.addItemDecoration(mIndex)
        // A change duration of 0 makes notifyItemChanged redraw a row with no animated transition.
        recyclerView.itemAnimator.changeDuration = 0
        recyclerView.setLayoutManager(mLayoutManager)
        recyclerView.setAdapter(mAdapter)
        return mAdapter
    }
}
