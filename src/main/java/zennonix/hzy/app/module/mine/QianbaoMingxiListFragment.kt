/*
 * Shows one paged list of wallet ledger entries and lets the user select entries and remove them
 * from the list. newInstance packs the entry type, object id and search flag into arguments, and
 * onCreate reads them back before any request runs. requestData picks an endpoint by entry type,
 * and requestApiPageList passes each page to initViewData, which fills mList, the same list the
 * adapter draws. changeTextStatus, the select-all button and requestDeleteComment share the edit
 * state through mList flags, mListId, the bottom bar's visibility and bianjiText. Search instances
 * skip the automatic first load and wait for requestSearchData.
 */
package zennonix.hzy.app.module.mine

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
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
import cn.beldarix.baseframe.bean.QianbaoListInfoBean
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.showToast
import cn.beldarix.baseframe.util.toYearMonthDayQianbao
import cn.beldarix.baseframe.widget.headerrecycler.LinearItemDecoration
import cn.beldarix.baseframe.widget.layoutmanage.ScrollLinearLayoutManager

import com.github.florent37.viewanimator.ViewAnimator

import zennonix.hzy.app.R
import zennonix.hzy.app.module.dialog.AppTipDialogFragment
import zennonix.hzy.app.module.shopgood.OrderDetailActivity

import kotlinx.android.synthetic.main.common_fragment_recycler_srl.view.*
import kotlinx.android.synthetic.main.item_qianbao_mingxi.view.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import rx.Observable

class QianbaoMingxiListFragment : BaseFragment() {
    override fun getEmptyLayout(): View = mView.srl

    companion object {
        /**
         * objectId is read only by the shop endpoint, and isSearch set to true stops initData from
         * loading on its own.
         */
        fun newInstance(entryType: Int, objectId: Int =0, isSearch: Boolean = false) = QianbaoMingxiListFragment().apply {
            arguments = Bundle().apply {
                putInt("objectId", objectId)
                putInt("entryType", entryType)
                putBoolean("isSearch", isSearch)
            }
        }

        /**
         * 余额
         */
        const val ENTRY_TYPE_YUE = 0
        /**
         * The non-shop values are sent to qianbaoList as the type parameter unchanged;
         * ENTRY_TYPE_SHOP switches to shopQianbaoList with objectId instead.
         */
        const val ENTRY_TYPE_JINBI = 1
        const val ENTRY_TYPE_YONGJIN = 2
        const val ENTRY_TYPE_SHOP = 3
    }

    private var entryType: Int = 0
    private var isSearch: Boolean = false
    private var objectId: Int = 0

    /**
     * mList is the same instance the adapter reads, so changing it followed by a notify call is
     * what updates the screen; mListId holds the entries picked by select-all and is cleared on
     * every mode change.
     */
    val mList = ArrayList<QianbaoListInfoBean>()
    val mListId = ArrayList<QianbaoListInfoBean>()

    private lateinit var mAdapter: BaseRecyclerAdapter<QianbaoListInfoBean>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reading arguments here, before onCreateView, means requestData already has entryType and
        // objectId on the first load.
        arguments?.apply {
            objectId = getInt("objectId")
            entryType = getInt("entryType")
            isSearch = getBoolean("isSearch")
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: AdapterRefreshEvent) {
        event.also {
            if (isInitRoot() && it.eventType == mAdapter.hashCode().toString()) {
                it.operateType
            }
        }
    }


    override fun getLayoutId() = R.layout.common_fragment_recycler_srl

    /**
     * 返回顶部并刷新
     */
    override fun clickBottomRefresh() {
        // The header drag rate is capped at 1 while autoRefresh fires with no delay, then set back
        // to 2.5 for manual pulls; the refresh listener then reloads page 1.
        super.clickBottomRefresh()
        if (isInitRoot()) {
            mView.recycler_view.smoothScrollToPosition(0)
            mView.srl.setHeaderMaxDragRate(1f)
            mView.srl.autoRefresh(0)
            mView.srl.setHeaderMaxDragRate(2.5f)
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Lazy path: if the view exists but the root layout was never set up, becoming visible
        // builds it and starts the first load.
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
     * Gives the host the label for its edit button: "完成" only while the delete bar is shown,
     * otherwise "管理", including before the layout exists.
     */
    fun returnSubTitle(): String {
        return if (!isInitRoot()) {
            "管理"
        } else if (mView.delete_layout_parent.visibility == View.VISIBLE) {
            "完成"
        } else {
            "管理"
        }

    }

    /**
     * 切换编辑状态
     */
    fun changeTextStatus(textview: TextView) {
        // Does nothing when the list is empty; otherwise flips between browse and edit mode, and
        // keeps the TextView so requestDeleteComment can reset its label later.
        if (isInitRoot()) {
            bianjiText = textview
            mView.apply {
                if (mList.isNotEmpty()) {
                    if (delete_layout_parent.visibility == View.VISIBLE) {
                        textview.text = "管理"
                        delete_layout_parent.visibility = View.GONE
                        quanxuan_text.text = "全选"
                        quanxuan_text.isSelected = false
                        delete_text.isSelected = false
                        mListId.clear()
                        mList.forEach {
                            it.isShowBianjiBase = false
                            it.isSelectBase = false
                        }

                        // A full rebind makes the adapter slide each row back and hide its check
                        // image.
                        mAdapter.notifyDataSetChanged()
                    } else {

                        textview.text = "完成"
                        delete_layout_parent.visibility = View.VISIBLE
                        quanxuan_text.text = "全选"
                        quanxuan_text.isSelected = false
                        delete_text.isSelected = false
                        mListId.clear()
                        mList.forEach {
                            it.isShowBianjiBase =true
                        }
                        mAdapter.notifyDataSetChanged()
                    }
                }

            }
        }
    }

    /**
     * 编辑文字
     */
    private var bianjiText: TextView? = null

    override fun initView(mView: View) {
        mView.apply {
            // The confirmation dialog only opens when something is selected; confirming runs
            // requestDeleteComment.
            delete_text.setOnClickListener {
                if (mListId.isNotEmpty()) {
                    AppTipDialogFragment.newInstance("确定删除已选择的数据吗？").apply {
                        setOnDismissListener(object : BaseDialogFragment.OnDismissListener {
                            override fun onConfirmClick() {
                                requestDeleteComment()
                            }
                        })
                    }.show(childFragmentManager, AppTipDialogFragment::class.java.name)

                } else showToast(mContext, "请至少选择一个")
            }
            quanxuan_text.setOnClickListener {
                // The button's own isSelected flag is the select-all state; turning it on marks
                // every entry and copies all of them into mListId.
                if (!quanxuan_text.isSelected) {
                    quanxuan_text.text = "清空"
                    quanxuan_text.isSelected = true
                    delete_text.isSelected=true
                    mListId.clear()
                    mList.forEach {
                        it.isSelectBase = true
                        mListId.add(it)
                    }
                    mAdapter.notifyDataSetChanged()
                } else {
                    quanxuan_text.text = "全选"
                    quanxuan_text.isSelected = false
                    delete_text.isSelected=false
                    mListId.clear()
                    mList.forEach {
                        it.isSelectBase = false
                    }
                    mAdapter.notifyDataSetChanged()
                }


            }
            // The adapter must exist before the refresh listeners can fire, because initViewData
            // notifies it.
            mAdapter = initMainRecyclerAdapter(mContext, recycler_view, mList)
            if (entryType == ENTRY_TYPE_YUE || entryType == ENTRY_TYPE_YONGJIN) {
                mContext.initSrlRecycler(srl, recycler_view, false)
            }
            // A pull to refresh reloads from page 1 and replaces the list, while load-more appends
            // the next page.
            srl.setOnRefreshListener {
                requestData(true)
            }
            srl.setOnLoadmoreListener {
                requestData(false)
            }

        }
    }

    /**
     * 移除已选择的条目
     */
    fun requestDeleteComment() {
        var ids = ""
        mListId.forEach {
            if (TextUtils.isEmpty(ids)) {
                ids += it.id
            } else {
                ids += ","
                ids += it.id
            }
        }
        // Leaves edit mode first: hides the bar, resets both buttons and the host label, and
        // clears the selection list.
        setLoading(false)
        mView.delete_layout_parent.visibility = View.GONE
        mView.quanxuan_text.text = "全选"
        mView.quanxuan_text.isSelected = false
        mView.delete_text.isSelected = false
        bianjiText?.text = "管理"
        mListId.clear()
        // The loop runs backwards so that removeAt does not shift entries not yet visited; with
        // three entries where 0 and 2 are selected, i=2 is removed, i=1 stays, i=0 is removed,
        // leaving one.
        for (i in mList.size - 1 downTo 0) {
            mList[i].isShowBianjiBase = false
            if (mList[i].isSelectBase) {
                mList.removeAt(i)
            }
        }
        mAdapter.notifyDataSetChanged()
        // An empty list shows the no-data view, and bianjiVisibility then hides the host's edit
        // button.
        if (mList.isEmpty()) {
            setNoDataView()
        }
        bianjiVisibility()

    }

    private fun initData() {
        // Search instances leave the first load to requestSearchData.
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

    override fun requestSearchData(isFirst: Boolean) {
        // Ignored until the root layout exists; the loading view appears only when there is
        // nothing on screen yet.
        if (isInitRoot()) {
            if (isSearch) {
                if (mList.isEmpty()) {
                    showLoading()
                } else {
                    isUserVisible()
                }
            }
            requestData(isFirst)
        }
    }

    private fun initViewData(data: BasePageInfoBean<QianbaoListInfoBean>, isFirst: Boolean) {
        showContentView()
        setLoading(false)
        mView.srl.finishLoadmore()
        mView.srl.finishRefresh()
        // pageNum moves forward only after a successful page: a refresh sets it to 1 and asks for
        // page 1, success makes it 2, and the next load-more asks for page 2.
        pageNum++
        isLastPage = data.isIsLastPage
        // Load-more stays disabled once the server reports the last page.
        mView.srl.setEnableLoadmore(!isLastPage)
        if (isFirst) {
            mList.clear()
        }
        // The insert position is taken before addAll; with 20 rows and 10 new ones, rows 20 to 29
        // are announced as inserted.
        val position = mList.size
        mList.addAll(data.list)
        if (isFirst) {
            mAdapter.notifyDataSetChanged()
        } else {
            data.list?.apply {
                mAdapter.notifyItemRangeInserted(position, size)
            }
        }
        if (mList.isEmpty()) {
            setNoDataView()
        }
        bianjiVisibility()
        // The bottom footer is shown only on the last page and removed otherwise.
        if (isLastPage) {
            mView.recycler_view.addFooterView(mViewBottom)
        } else mView.recycler_view.removeFooterView(mViewBottom)
    }

    private fun requestData(isFirst: Boolean) {
        if (isFirst) pageNum = 1
        var observable: Observable<*>? = null
        // Shop entries use the shop endpoint keyed by objectId; every other type goes to the
        // general wallet list.
        when (entryType) {
               ENTRY_TYPE_SHOP -> {
                    observable = httpApi.shopQianbaoList(pageNum,objectId)
                }
                else -> {
                    observable = httpApi.qianbaoList(pageNum, entryType)

                }
            }


        requestApiPageList(observable, object : IHttpResult {
            override fun initViewDataPageList(mContext: BaseActivity, mBaseView: BaseView, t: BaseResponse<BasePageInfoBean<BaseDataBean>>) {
                t.data?.apply {
                    // The generic page is cast to the wallet bean type before it reaches
                    // initViewData.
                    initViewData(this as BasePageInfoBean<QianbaoListInfoBean>, isFirst)
                }
            }
            override fun initViewDataError(mContext: BaseActivity, mBaseView: BaseView, errorInfo: String?) {
                super.initViewDataError(mContext, mBaseView, errorInfo)
                // Both loaders finish with a failure flag, and pageNum is not advanced, so the
                // next attempt asks for the same page.
                mView.srl.finishLoadmore(false)
                mView.srl.finishRefresh(false)
            }
        })
    }

    private fun bianjiVisibility() {
        // Runs only while attached and only when hosted by QianbaoActivity, which owns the edit
        // button.
        if (activity != null)
            if (mContext is QianbaoActivity) {
                (mContext as QianbaoActivity).setBianjiVisibility(if (mList.isEmpty()) View.GONE else View.VISIBLE)
            }
    }

    private fun initMainRecyclerAdapter(baseActivity: BaseActivity, recyclerView: RecyclerView, list: ArrayList<QianbaoListInfoBean>): BaseRecyclerAdapter<QianbaoListInfoBean> {
        lateinit var adapter: BaseRecyclerAdapter<QianbaoListInfoBean>
        adapter = object : BaseRecyclerAdapter<QianbaoListInfoBean>(R.layout.item_qianbao_mingxi, list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    holder.itemView.apply {
                        val info = list[position]
                        val eventType = adapter.hashCode().toString()
                        // The slide distance is 22dp plus 12dp, which is 34dp in pixels, the room
                        // the check image needs.
                        val mWidth = (StringUtil.dp2px(22f) + StringUtil.dp2px(12f)).toFloat()
                        if (info.isShowBianjiBase) {
                            // With a duration of 0, the row jumps straight to the shifted
                            // position, so rebinding does not replay a slide.
                            ViewAnimator.animate(content_layout)
                                    .translationX(0f, mWidth)
                                    .interpolator(AccelerateDecelerateInterpolator())
                                    .duration(0)
                                    .start()
                            select_tip_img.visibility = View.VISIBLE
                        } else {
                            // Starting from the current translation moves a shifted row back to 0;
                            // a row already at 0 stays there.
                            ViewAnimator.animate(content_layout)
                                    .translationX(content_layout.translationX, 0f)
                                    .interpolator(AccelerateDecelerateInterpolator())
                                    .duration(0)
                                    .start()
                            select_tip_img.visibility = View.GONE
                        }
                        select_tip_img.isSelected = info.isSelectBase

                        name_message.text = info.description ?: ""
                        time_message.text = info.createTime.toYearMonthDayQianbao()
                        // Non-negative amounts get a "+" before the formatted price; negative
                        // amounts get no added sign. For example, 5 shows as "+" plus
                        // formatPrice(5).
                        num_tip_text.text = if (info.money>=0) "+${StringUtil.formatPrice(info.money)}" else "${StringUtil.formatPrice(info.money)}"
                        // The selected state separates non-negative amounts from negative ones, so
                        // the layout can style them differently.
                        num_tip_text.isSelected = info.money>=0

                    }
                }
            }
        }
        adapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                //仅限商铺明细
                if (entryType== ENTRY_TYPE_SHOP&&!baseActivity.isFastClick()) {
                    val data = list[position]
                    // Only entries with type 0 and targetType 0 open the order detail for
                    // data.target.
                    if (data.type == 0&&data.targetType==0) {
                        OrderDetailActivity.newInstance(mContext, data.target, 0, "", 1)
                    }

                }
            }
        })
        val manager = ScrollLinearLayoutManager(baseActivity)
        manager.orientation = LinearLayoutManager.VERTICAL
        recyclerView.addItemDecoration(LinearItemDecoration.Builder(mContext)
                .setSpan(R.dimen.dp_05).setLeftPadding(R.dimen.dp_12).setRightPadding(R.dimen.dp_12).setShowLastLine(false)
                .setColorResource(R.color.gray_e1)
                .build())

        // A change duration of 0 keeps notifyDataSetChanged, used on every edit-mode switch, from
        // running a change animation.
        recyclerView.itemAnimator.apply {
            changeDuration = 0
        }
        recyclerView.layoutManager = manager
        recyclerView.adapter = adapter
        return adapter
    }

}
