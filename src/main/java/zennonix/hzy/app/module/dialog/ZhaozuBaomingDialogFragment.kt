/*
 * Shows a dialog that lists entries fetched page by page from the server and lets the user pick
 * one to hand back to a listener. `newInstance` stores `objectId` and `isCancel` in the arguments,
 * and `onCreate` reads them back. View creation builds the root layout and requests page 1, and
 * the observer delivers each response to `initViewData` on the main thread. On a first page,
 * `initViewData` rebuilds `mList` with a preselected placeholder entry ahead of the server rows,
 * and it advances `pageNum` on every success. Item clicks keep exactly one entry in `mList`
 * selected, and the confirm button passes the first selected entry to `mOnDismissListener` before
 * dismissing.
 */
package zennonix.hzy.app.module.dialog

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.base.App
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.basebean.BasePageInfoBean
import cn.beldarix.baseframe.bean.ZhaozuInfoBean
import cn.beldarix.baseframe.util.setImageURLRound
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.baseframe.widget.headerrecycler.HeaderRecyclerView
import cn.beldarix.baseframe.widget.headerrecycler.LinearItemDecoration
import cn.beldarix.baseframe.widget.layoutmanage.ScrollLinearLayoutManager

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import zennonix.hzy.app.R

import java.lang.ref.WeakReference

import rx.android.schedulers.AndroidSchedulers

class ZhaozuBaomingDialogFragment : BaseDialogFragment() {



    companion object {

        /**
         * An `objectId` of 0 or -1 later makes `requestData` send null instead of an id.
         * `isCancel` decides whether outside touches and the back key can close the dialog.
         */
        fun newInstance(objectId: Int, isCancel: Boolean=true): ZhaozuBaomingDialogFragment {
            val args = Bundle()
            args.putInt("objectId", objectId)
            args.putBoolean("isCancel", isCancel)
            val fragment = ZhaozuBaomingDialogFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun getEmptyLayout(): View {
        // The base class uses `root_layout` as the container it swaps for its loading, empty and
        // error states.
        return mView!!.findViewById<View>(R.id.root_layout) as LinearLayout
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_dialog_zhaozu_baoming
    }

    private var isCancel=true
    private val mList = arrayListOf<ZhaozuInfoBean>()
    private var objectId:Int=0
    /**
     * When there are no arguments, `isCancel` stays true and `objectId` stays 0.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = arguments
        if (args != null) {
            isCancel = args.getBoolean("isCancel")
            objectId = args.getInt("objectId")
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Root setup and the first request start only once the view exists, the fragment is
        // visible and the base class reports the root as not yet initialised.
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
        // Every view creation builds the root layout and starts a fresh first-page load.
        initRootLayout()
        initData()
        return mView
    }

    override fun initView(view: View) {
        // `isCancel` governs both outside touches and, in the key listener below, the back key.
        dialog!!.setCanceledOnTouchOutside(isCancel)
        dialog!!.setOnKeyListener { _, keyCode, event ->
            when (keyCode) {
                // Returning true consumes the back key when the dialog must not be cancelled.
                // Every other case returns false, which leaves default key handling in place.
                KeyEvent.KEYCODE_BACK -> if (!isCancel) {
                    return@setOnKeyListener true
                }
            }
            false
        }
        mAdapter = initMainRecyclerAdapter(mContext, view.findViewById<View>(R.id.recycler_view) as HeaderRecyclerView, mList)
        view.findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                requestData(isFirst = true)
            }

        })
        view.findViewById<SmartRefreshLayout>(R.id.srl).setOnLoadmoreListener(object : OnLoadmoreListener {
            override fun onLoadmore(refreshLayout: RefreshLayout) {
                requestData(isFirst = false)
            }

        })

        view.findViewById<ImageView>(R.id.close_img).setOnClickListener {
            dismiss()
        }
        view.findViewById<TypeFaceTextView>(R.id.confirm_text).setOnClickListener {
            if (!mContext.isFastClick) {
                // Pass the first selected entry to the listener
                var bean: ZhaozuInfoBean? = null
                // The first selected entry is taken. After a first page the placeholder at index 0
                // starts selected, so confirming without picking passes that placeholder. The
                // listener is skipped only when nothing is selected, but the dialog still
                // dismisses.
                for (i in 0 until mList.size) {
                    val item = mList[i]
                    if (item.isSelectBase()) {
                        bean = item
                        break
                    }
                }
                if (bean != null) {
                    mOnDismissListener?.onConfirmClick(bean)
                }
                dismiss()
            }
        }

    }
    /**
     * This is the next page to request: it is reset to 1 on refresh and incremented after each
     * successful response.
     */
    private var pageNum:Int=1
    /**
     * Mirrors the server's last-page flag and controls whether load-more stays enabled.
     */
    private var isLastPage:Boolean=true

    override fun onStart() {
        super.onStart()
        // The product is taken before the integer division, so a 1920 px display gives a dialog
        // 1280 px tall.
        val height=App.displayH*2/3
        setDialogHeight(height)
    }
    /**
     * 初始数据加载
     */
    private fun initData() {
        showLoading()
        requestData(isFirst = true)


    }

    override fun retry() {
        showLoading()
        requestData(isFirst = true)
    }

    override fun onResume() {
        super.onResume()
        if(!isInitRoot()){
        }
    }

    private lateinit var mAdapter: BaseRecyclerAdapter<ZhaozuInfoBean>

    /**
     * The local `mAdapter` shadows the field so the closures below refer to this adapter itself.
     * The caller stores the returned adapter in the field.
     */
    private fun initMainRecyclerAdapter(mActivity: BaseActivity, recyclerView: HeaderRecyclerView, list: ArrayList<ZhaozuInfoBean>): BaseRecyclerAdapter<ZhaozuInfoBean> {
        val dp_6 = StringUtil.dp2px(6f)
        lateinit var mAdapter: BaseRecyclerAdapter<ZhaozuInfoBean>
        mAdapter = object : BaseRecyclerAdapter<ZhaozuInfoBean>(R.layout.item_shebei_list_baoming, list, R.layout.item_shebei_wu_list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {

                return MainViewHolder(view)
            }

            override fun getItemViewType(position: Int): Int {
                // Row 0 holds the placeholder that `initViewData` inserts, so it gets
                // `ITEM_VIEW_TYPE2` and a different set of view ids from the equipment rows.
                if (position == 0) {
                    return ITEM_VIEW_TYPE2
                } else
                    return super.getItemViewType(position)
            }

            /**
             * 设置item内容
             */
            override fun initView(holder: RecyclerView.ViewHolder, i: Int) {
                if (holder !is MainViewHolder) {
                    return
                }
                val position = i
                val item = list[position]
                val itemView = holder.itemView
                val activityId = mAdapter.hashCode().toString()
                if (holder.itemViewType == ITEM_VIEW_TYPE2) {
                    itemView.findViewById<TypeFaceTextView>(R.id.name_text_wushebei).text = "无设备报名"
                    itemView.findViewById<ImageView>(R.id.select_tip_img_wushebei).isSelected = item.isSelectBase()
                } else {
                    // Shows the first photo from `getPhotoRealList` with 6 dp rounded corners. If
                    // that list is empty, a bundled drawable is shown instead.
                    val photoList = StringUtil.getPhotoRealList(item.photo)
                    if (!photoList.isEmpty()) {
                        itemView.findViewById<ImageView>(R.id.content_img).setImageURLRound(photoList[0], dp_6)
                    } else {
                        itemView.findViewById<ImageView>(R.id.content_img).setImageURLRound(R.drawable.mrtp_jixie, dp_6)
                    }
                    // The image container is hidden whenever `photo` is null or empty, so the
                    // fallback drawable is visible only when `photo` is non-empty but yields no
                    // usable photo.
                    itemView.findViewById<FrameLayout>(R.id.content_img_layout).visibility =if(item.photo.isNullOrEmpty()){
                        View.GONE
                    }else{
                        View.VISIBLE
                    }
                    itemView.findViewById<TypeFaceTextView>(R.id.name_text).text = item.title

                    itemView.findViewById<TypeFaceTextView>(R.id.suozaidiqu_text).text = "所在地区：" + item.localCity

                    // The count and the work years are separated by two string resources.
                    itemView.findViewById<TypeFaceTextView>(R.id.shebei_nianxian_text).text = "设备数量：" + item.num + "台" +  itemView.resources.getString(R.string.empty_text_one) +  itemView.resources.getString(R.string.empty_text)+  "工作年限:" + StringUtil.formatPrice(item.workYears) + "年"

                    itemView.findViewById<ImageView>(R.id.select_tip_img).isSelected = item.isSelectBase()
                }
            }
        }
        mAdapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                val bean = list[position]
                // Clicking an unselected row clears every flag and then selects that row, keeping
                // a single selection. Clicking the already selected row does nothing, so the
                // selection can never drop to none.
                if (!bean.isSelectBase()) {
                    list.forEach {
                        it.setSelectBase(false)
                    }
                    bean.setSelectBase(true)
                    mAdapter.notifyDataSetChanged()
                }
            }

        })
        val linearLayoutManager = ScrollLinearLayoutManager(mActivity)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        val decoration = LinearItemDecoration.Builder(mContext).setSpan(R.dimen.dp_05).setLeftPadding(R.dimen.dp_12).setRightPadding(R.dimen.dp_12).setShowLastLine(false).setColorResource(R.color.gray_e1).build()
        recyclerView.addItemDecoration(decoration)
        // A change duration of zero stops `notifyDataSetChanged` after a selection from
        // cross-fading every row.
        recyclerView.itemAnimator!!.changeDuration = 0
        recyclerView.layoutManager = linearLayoutManager
        recyclerView.adapter = mAdapter
        return mAdapter
    }
    private fun requestData(isFirst:Boolean){
        // A first-page load resets paging. A load-more reuses the current `pageNum`.
        if(isFirst){
            pageNum=1
        }
        val wrapperObservable = getHttpApi().shebieList(pageNum,if(objectId==0||objectId==-1){
            null
        }else{
            objectId
        })
        // Responses are handled on the main thread because the observer updates views.
        wrapperObservable.observeOn(AndroidSchedulers.mainThread()).subscribe(MyHttpObserverList(isFirst,mContext,this))
    }

    /**
     * Keeps its own weak references to the activity and the fragment, and drops a response if
     * either has been collected.
     */
    private class MyHttpObserverList(val isFirst:Boolean, mContext: BaseActivity, mFragment: ZhaozuBaomingDialogFragment) : HttpObserver<BasePageInfoBean<ZhaozuInfoBean>>(mContext, mFragment) {
        val weakReferenceActivity = WeakReference(mContext)
        val weakReferenceFragment = WeakReference(mFragment)
        override fun next(t: BaseResponse<BasePageInfoBean<ZhaozuInfoBean>>) {
            val homeActivity = weakReferenceActivity.get()
            val fragment = weakReferenceFragment.get()
            if (homeActivity != null && fragment != null) {
                val data = t.data
                if(data!=null){
                    fragment.initViewData(data,isFirst)
                }

            }

        }

        override fun error(errorInfo: String?) {
            super.error(errorInfo)
            val homeActivity = weakReferenceActivity.get()
            val fragment = weakReferenceFragment.get()
            if (homeActivity != null && fragment != null) {
                // Stops both the load-more and the refresh indicators as failed. Because `pageNum`
                // and `mList` are left unchanged, the next load-more asks for the same page again.
                fragment.mView!!.findViewById<SmartRefreshLayout>(R.id.srl).finishLoadmore(false)
                fragment.mView!!.findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh(false)


            }

        }
    }
    private fun initViewData(data: BasePageInfoBean<ZhaozuInfoBean>,isFirst:Boolean){
        showContentView()
        setLoading(false)
        mView!!.findViewById<SmartRefreshLayout>(R.id.srl).finishLoadmore()
        mView!!.findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh()
        // `pageNum` is incremented after every success: a refresh requests page 1 and leaves 2,
        // then a load-more requests page 2 and leaves 3.
        pageNum++
        isLastPage=data.isIsLastPage
        mView!!.findViewById<SmartRefreshLayout>(R.id.srl).setEnableLoadmore(!isLastPage)
        // A first page replaces the whole list and puts a blank, preselected entry at index 0 as
        // the placeholder option.
        if(isFirst){
            mList.clear()
            val bean=ZhaozuInfoBean()
            bean.setSelectBase(true)
            mList.add(bean)
        }
        // `position` is captured before appending, so with 11 rows already shown and 10 new ones,
        // the insert is reported at position 11 with a count of 10.
        val position = mList.size
        data.list?.let { mList.addAll(it) }
        if (isFirst) {
            mAdapter.notifyDataSetChanged()
        } else {
            if(data.list!=null){
                mAdapter.notifyItemRangeInserted(position, data.list!!.size)
            }
        }
        // Falls back to the base class's no-data view when the list ends up empty.
        if (mList.isEmpty()) {
            setNoDataView()
        }
    }

}
