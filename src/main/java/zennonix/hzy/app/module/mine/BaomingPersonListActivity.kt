/*
 * Shows a paged, refreshable list of sign-up entries (ZhaozuInfoBean) for one objectId and lets
 * the viewer act on each entry according to its status. requestData fetches a page through
 * baomingList, and initViewData either replaces mList (first page) or appends to it, then updates
 * the title count, the load-more switch and the end-of-list footer. MainRecyclerAdapter binds each
 * row from the same mList instance, builds a nested device list per row, and picks a status badge
 * plus one or two action buttons from info.status. The numbered click listener classes below only
 * hold the adapter and entry and hand off to other listener classes or open JixieRuchangActivity.
 * requestUpdateBaoming and requestDeleteBaoming change a single entry locally after the server
 * call succeeds and redraw the whole list.
 */
package zennonix.hzy.app.module.mine

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.BaseView
import cn.beldarix.baseframe.base.IHttpResult
import cn.beldarix.baseframe.basebean.BaseDataBean
import cn.beldarix.baseframe.basebean.BasePageInfoBean
import cn.beldarix.baseframe.bean.ZhaozuInfoBean
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.setCircleImageUrl
import cn.beldarix.baseframe.util.toYearMonthDayQianbao
import cn.beldarix.baseframe.widget.CircleImageView
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.baseframe.widget.layoutmanage.ScrollLinearLayoutManager

import zennonix.hzy.app.R
import zennonix.hzy.app.base.AppBaseActivity
import zennonix.hzy.app.module.activity.JixieRuchangActivity
import zennonix.hzy.app.module.mine.BaomingPersonListActivity.MainRecyclerAdapter

import kotlinx.android.synthetic.main.common_activity_recycler_srl.*

import kotlin.jvm.internal.Ref

class BaomingPersonListActivity: AppBaseActivity(){
    override fun getLayoutId(): Int = R.layout.common_activity_recycler_srl
    override fun getEmptyLayout(): View = srl
    companion object {
        /**
         * Starts this screen with the title and objectId as intent extras; onCreate reads them
         * back under the same keys, so the key strings must match on both sides.
         */
        fun newInstance(mContext: Context, objectId: Int, title: String = "查看报名用户") {
            mContext.startActivity(Intent(mContext, BaomingPersonListActivity::class.java)
                    .putExtra("title", title)
                    .putExtra("objectId", objectId))
        }
    }

    /**
     * Assigned in initView before any request is sent, so every network callback that touches it
     * runs after it is set.
     */
    private lateinit var mAdapter: BaseRecyclerAdapter<ZhaozuInfoBean>
    /**
     * The same ArrayList instance is handed to the adapter as both its list and its items, so any
     * change made here must be followed by an adapter notify call or the rows drift out of sync.
     */
    private val mList = ArrayList<ZhaozuInfoBean>()
    private var objectId = 0
    /**
     * Starts as the server's total from the latest page response and is then decremented locally
     * on each successful delete, so it can differ from the server until the next refresh.
     */
    private var total =0
    private var title = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Falls back to 0 when the extra is missing, and requestData treats 0 as having no
        // objectId filter.
        objectId = intent.getIntExtra("objectId", objectId)
        title = intent.getStringExtra("title")
        initView()
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * The adapter is created before the refresh and load-more listeners are set and before
     * initData fires the first request, so no response can arrive while mAdapter is still unset.
     */
    override fun initView() {
        biaoti_text.text = title
        mAdapter = initMainRecyclerAdapter(mContext, recycler_view, mList)
        // Pull-to-refresh always restarts from page 1; load-more keeps the current pageNum, which
        // initViewData has already advanced to the next page.
        srl.setOnRefreshListener { requestData(true) }
        srl.setOnLoadmoreListener { requestData(false) }
        initData()
    }


    private fun initData() {
        // The full-screen loading state is shown only for the first load; later refreshes rely on
        // the srl indicators.
        showLoading()
        requestData(true)
    }

    override fun retry() {
        super.retry()
        // A retry restarts from page 1, so the list is replaced rather than appended.
        requestData(true)
    }

    /**
     * Handles one successful page response. For example, if the server reports total 3, the title
     * becomes "title(3人)"; with total 0 it falls back to the plain title.
     */
    private fun initViewData(isFirst: Boolean, data: BasePageInfoBean<ZhaozuInfoBean>) {
        total=data.total
        if (total>0){
            biaoti_text.text = "$title(" + total + "人)"
        }else{
            biaoti_text.text = title
        }
        showContentView()
        srl.finishLoadmore()
        srl.finishRefresh()
        // pageNum is advanced only on success, so after page 1 loads it becomes 2, which the next
        // load-more then requests. A failed request leaves it unchanged, so the same page is
        // requested again.
        pageNum++
        isLastPage = data.isIsLastPage
        // Load-more is switched off once the server flags the last page, so no request goes past
        // it.
        srl.setEnableLoadmore(!isLastPage)
        // Clearing happens before position is read, so on a refresh position is 0 and the old rows
        // are dropped.
        if (isFirst) mList.clear()
        // Captured before addAll so it marks where the new rows start. For example, with 10 rows
        // already shown and 10 arriving, the insert is reported at 10 with count 10.
        val position = mList.size
        data.list?.let { mList.addAll(it) }
        if (isFirst) {
            mAdapter.notifyDataSetChanged()
        } else {
            // A null list adds nothing and reports nothing, so the adapter stays consistent with
            // mList.
            if (data.list != null)
                mAdapter.notifyItemRangeInserted(position, data.list.size)
        }
        // Checked after the merge, so only a first page with no rows can reach this branch.
        if (mList.isEmpty()) {
            setNoDataView()
        }
        // The footer is added on the last page and removed otherwise, so a refresh that is no
        // longer on the last page takes it away again.
        if (isLastPage) {
            recycler_view.addFooterView(mViewBottom)
        } else {
            recycler_view.removeFooterView(mViewBottom)
        }
    }

    private fun requestData(isFirst: Boolean) {
        // A first-page request resets paging before the call is built, so the request carries page
        // 1.
        if (isFirst) pageNum = 1
        // objectId 0 or -1 sends no objectId to the request
        requestApiPageList(httpApi.baomingList(pageNum,if (objectId!=0&&objectId!=-1) objectId else null),
                object : IHttpResult {
                    // The generic page data is cast to ZhaozuInfoBean entries. When the response
                    // carries no data, initViewData is not called and the list, title and page
                    // number are left unchanged.
                    override fun initViewDataPageList(mContext: BaseActivity, mBaseView: BaseView, t: BaseResponse<BasePageInfoBean<BaseDataBean>>) {
                        val data=t.data
                        if (data!=null)
                            initViewData(isFirst, data as BasePageInfoBean<ZhaozuInfoBean>)
                    }

                    override fun initViewDataError(mContext: BaseActivity, mBaseView: BaseView, errorInfo: String?) {
                        super.initViewDataError(mContext, mBaseView, errorInfo)
                        // Passing false ends both indicators in their failed state without
                        // touching mList or pageNum.
                        srl.finishLoadmore(false)
                        srl.finishRefresh(false)
                    }
                })
    }

    /**
     * On success, the entry's status is set locally rather than refetched, and the full redraw
     * makes that row take the branch for its new status in the adapter's when block.
     * setLoading(false) is only called in this success callback.
     */
    fun requestUpdateBaoming(status: Int,objectId: Int,info:ZhaozuInfoBean){
        setLoading(true)
        requestApiString(httpApi.baomingUpdate(objectId,status), object : IHttpResult {
            override fun initViewDataString(mContext: BaseActivity, mBaseView: BaseView, t: BaseResponse<String>) {
                setLoading(false)
                info.status=status
                mAdapter.notifyDataSetChanged()
            }
        })
    }

    fun requestDeleteBaoming(objectId: Int){
        setLoading(true)
        requestApiString(httpApi.deleteBaoming(objectId.toString()), object : IHttpResult {
            override fun initViewDataString(mContext: BaseActivity, mBaseView: BaseView, t: BaseResponse<String>) {
                setLoading(false)
                // Scans from the end and stops at the first match, so only one entry is removed:
                // the last one in list order with that id. If nothing matches, the list is
                // unchanged but total is still decremented below.
                for (i in mList.size-1 downTo 0) {
                    if (mList[i].id == objectId) {
                        mList.removeAt(i)
                        break
                    }
                }
                mAdapter.notifyDataSetChanged()
                if (mList.isEmpty())setNoDataView()
                // For example, with total 1 a delete brings it to 0 and the title drops its "(n人)"
                // suffix.
                total--
                if (total>0){
                    biaoti_text.text = "$title(" + total + "人)"
                }else{
                    biaoti_text.text = title
                }
            }
        })
    }
    /**
     * Sets a 12dp top padding, wires row clicks to JixieRuchangActivity with mode 0 behind an
     * isFastClick guard, and attaches a vertical LinearLayoutManager.
     */
    private fun initMainRecyclerAdapter(baseActivity: BaseActivity, recyclerView: RecyclerView, list: ArrayList<ZhaozuInfoBean>): BaseRecyclerAdapter<ZhaozuInfoBean> {
        recyclerView.setPadding(0, StringUtil.dp2px(12f), 0, 0)
        // The ref is filled after the adapter is constructed because the adapter reads its own
        // identity from it while binding rows.
        val adapterRef = Ref.ObjectRef<BaseRecyclerAdapter<*>?>()
        val mAdapter: BaseRecyclerAdapter<ZhaozuInfoBean> = MainRecyclerAdapter(this, list, adapterRef, baseActivity, R.layout.mine_item_baoming_list, list)
        adapterRef.element = mAdapter
        mAdapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                if (baseActivity.isFastClick()) return
                JixieRuchangActivity.newInstance(mContext, list[position].id,list[position],0)
            }
        })
        val manager = LinearLayoutManager(baseActivity)
        manager.orientation = LinearLayoutManager.VERTICAL
        // A zero change duration stops the full redraws after updates or deletes from cross-fading
        // every row.
        recyclerView.itemAnimator.changeDuration = 0
        recyclerView.layoutManager = manager
        recyclerView.adapter = mAdapter
        return mAdapter
    }
    /**
     * Called from the outer adapter on every row bind, so each bind builds a new nested adapter
     * and layout manager for that row's device list. The list and its owning entry are passed
     * through together with two layouts and a 6dp radius.
     */
    fun initMainShebeiRecyclerAdapter(baseActivity: BaseActivity, recyclerView: RecyclerView, list: ArrayList<ZhaozuInfoBean>,outInfo:ZhaozuInfoBean): BaseRecyclerAdapter<ZhaozuInfoBean> {
        val radius = StringUtil.dp2px(6f)
        val adapterRef = Ref.ObjectRef<BaseRecyclerAdapter<ZhaozuInfoBean>>()
        val mAdapter: BaseRecyclerAdapter<ZhaozuInfoBean> = MainShebeiRecyclerAdapter(this, list, adapterRef, baseActivity, outInfo, radius, R.layout.item_shebei_list_baoming, list, R.layout.item_shebei_wu_list)
        adapterRef.element = mAdapter

        val manager = ScrollLinearLayoutManager(baseActivity)
        manager.orientation = LinearLayoutManager.VERTICAL
        recyclerView.itemAnimator.changeDuration = 0
        recyclerView.layoutManager = manager
        recyclerView.adapter = mAdapter
        return mAdapter
    }

    /**
     * items and list are the same mList instance, so the base class and this binder index the same
     * data.
     */
    class MainRecyclerAdapter(val activity: BaomingPersonListActivity, private val list: ArrayList<ZhaozuInfoBean>,
                              private val mAdapter: Ref.ObjectRef<BaseRecyclerAdapter<*>?>, val baseActivity: BaseActivity,
                              layoutId: Int, items: MutableList<ZhaozuInfoBean>?) : BaseRecyclerAdapter<ZhaozuInfoBean>(layoutId, items) {
        override fun getViewHolder(view: View): RecyclerView.ViewHolder {
            return MainViewHolder(view)
        }

        override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is MainViewHolder) {
                val info = list[position]
                holder.itemView.apply {
                    // the adapter is assigned after construction; it must be set before binding
                    val eventType = (mAdapter.element ?: throw UninitializedPropertyAccessException("mAdapter")).hashCode().toString()
                    findViewById<CircleImageView>(R.id.header_icon_img).setCircleImageUrl(info.userInfo.headIcon)
                    findViewById<CircleImageView>(R.id.header_icon_img).setOnClickListener(InitViewClickListener1(eventType,this@MainRecyclerAdapter,info))
                    findViewById<TypeFaceTextView>(R.id.user_name_text).text = info.userInfo.nickname
                    findViewById<ImageView>(R.id.liaotian_tip_img).setOnClickListener(InitViewClickListener2(this@MainRecyclerAdapter,info))
                    findViewById<ImageView>(R.id.phone_tip_img).setOnClickListener(InitViewClickListener3(this@MainRecyclerAdapter,info))
                    // An entry with no devices gets its userHireDevice added to its own
                    // deviceList. Because this changes the bean itself, later binds of the same
                    // entry find the list non-empty and do not add it again.
                    if(info.deviceList.isEmpty()){
                        info.deviceList.add(info.userHireDevice)
                    }
                    activity.initMainShebeiRecyclerAdapter(baseActivity, findViewById<RecyclerView>(R.id.recycler_view_shebei),info.deviceList,info)
                    findViewById<TypeFaceTextView>(R.id.baoming_time_text).text = "报名时间:${info.createTime.toYearMonthDayQianbao()}"
                    // Rows are recycled, so each branch sets the visibility of status_tip_img and
                    // action_text1 explicitly. This stops one status's badge or second button from
                    // showing on a row with another status.
                    when(info.status){
                        0,1->{
                            //待确认报名
                            findViewById<ImageView>(R.id.status_tip_img).visibility = View.VISIBLE
                            findViewById<ImageView>(R.id.status_tip_img).setImageResource(R.drawable.yz_shz)
                            findViewById<TypeFaceTextView>(R.id.action_text).text = "合作"
                            findViewById<TypeFaceTextView>(R.id.action_text).setOnClickListener(InitViewClickListener4(this@MainRecyclerAdapter,info))
                            findViewById<TypeFaceTextView>(R.id.action_text1).visibility = View.VISIBLE
                            findViewById<TypeFaceTextView>(R.id.action_text1).text = "拒绝"
                            findViewById<TypeFaceTextView>(R.id.action_text1).setOnClickListener(InitViewClickListener5(this@MainRecyclerAdapter,info))
                        }
                        2->{
                            //待付款-待确认已到场
                            findViewById<ImageView>(R.id.status_tip_img).visibility = View.VISIBLE
                            // Payment is checked before arrival. For example, isPay 1 with
                            // isAlreadyArrive 0 shows yz_yjyjn, and isPay 0 shows yz_yhz whatever
                            // the arrival value.
                            findViewById<ImageView>(R.id.status_tip_img).setImageResource(
                                    when {
                                        info.isPay ==0-> R.drawable.yz_yhz
                                        info.isAlreadyArrive == 0-> R.drawable.yz_yjyjn
                                        else->R.drawable.yz_jxydc
                                    }
                            )
                            // Reject is offered only when the entry is both unpaid and not
                            // arrived. For example, isPay 0 with isAlreadyArrive 1 shows "完成"
                            // instead.
                            if(info.isPay==0&&info.isAlreadyArrive == 0){
                                findViewById<TypeFaceTextView>(R.id.action_text1).visibility = View.VISIBLE
                                findViewById<TypeFaceTextView>(R.id.action_text1).text = "拒绝"
                                findViewById<TypeFaceTextView>(R.id.action_text1).setOnClickListener(InitViewClickListener6(this@MainRecyclerAdapter,info))
                            }else{
                                findViewById<TypeFaceTextView>(R.id.action_text1).visibility = View.VISIBLE
                                findViewById<TypeFaceTextView>(R.id.action_text1).text = "完成"
                                // The completion handler receives the adapter itself, not the
                                // activity as the other handlers do.
                                findViewById<TypeFaceTextView>(R.id.action_text1).setOnClickListener(InitViewClickListener7(this@MainRecyclerAdapter,info))
                            }
                            findViewById<TypeFaceTextView>(R.id.action_text).text = "查看"
                            findViewById<TypeFaceTextView>(R.id.action_text).setOnClickListener(InitViewClickListener8(this@MainRecyclerAdapter,info))
                        }
                        3->{
                            //已拒绝
                            findViewById<ImageView>(R.id.status_tip_img).visibility = View.VISIBLE
                            findViewById<ImageView>(R.id.status_tip_img).setImageResource(R.drawable.yz_yjj)
                            findViewById<TypeFaceTextView>(R.id.action_text1).visibility = View.VISIBLE
                            findViewById<TypeFaceTextView>(R.id.action_text1).text = "删除"
                            findViewById<TypeFaceTextView>(R.id.action_text1).setOnClickListener(InitViewClickListener10(this@MainRecyclerAdapter,info))
                            findViewById<TypeFaceTextView>(R.id.action_text).text = "查看"
                            findViewById<TypeFaceTextView>(R.id.action_text).setOnClickListener(InitViewClickListener11(this@MainRecyclerAdapter,info))
                        }
                        4->{
                            //报名已完成
                            findViewById<ImageView>(R.id.status_tip_img).visibility = View.VISIBLE
                            findViewById<ImageView>(R.id.status_tip_img).setImageResource(R.drawable.yz_bmywc)
                            findViewById<TypeFaceTextView>(R.id.action_text1).visibility = View.GONE
                            findViewById<TypeFaceTextView>(R.id.action_text).text = "查看"
                            findViewById<TypeFaceTextView>(R.id.action_text).setOnClickListener(InitViewClickListener9(this@MainRecyclerAdapter,info))
                        }
                        5->{
                            //已取消
                            findViewById<ImageView>(R.id.status_tip_img).visibility = View.VISIBLE
                            findViewById<ImageView>(R.id.status_tip_img).setImageResource(R.drawable.yz_yqx)
                            findViewById<TypeFaceTextView>(R.id.action_text1).visibility = View.VISIBLE
                            findViewById<TypeFaceTextView>(R.id.action_text1).text = "删除"
                            findViewById<TypeFaceTextView>(R.id.action_text1).setOnClickListener(InitViewClickListener12(this@MainRecyclerAdapter,info))
                            findViewById<TypeFaceTextView>(R.id.action_text).text = "查看"
                            findViewById<TypeFaceTextView>(R.id.action_text).setOnClickListener(InitViewClickListener13(this@MainRecyclerAdapter,info))
                        }
                        else->{
                            findViewById<ImageView>(R.id.status_tip_img).visibility = View.GONE
                            findViewById<TypeFaceTextView>(R.id.action_text1).visibility = View.GONE
                            findViewById<TypeFaceTextView>(R.id.action_text).text = "查看"
                            findViewById<TypeFaceTextView>(R.id.action_text).setOnClickListener(InitViewClickListener14(this@MainRecyclerAdapter,info))
                        }
                    }
                }
            }
        }
    }
}
/**
 * 头像点击
 */
class InitViewClickListener1(private val eventType: String,private val adapter: MainRecyclerAdapter, private val info: ZhaozuInfoBean) : View.OnClickListener {
    override fun onClick(v: View?) {
        // The view is forwarded even when null, unlike the cooperation and reject handlers, which
        // return early on a null view.
        BaomingUserInfoClickListener(eventType, adapter.activity, info).onClick(v)
    }

}

/**
 * 聊天
 */
class InitViewClickListener2(private val adapter: MainRecyclerAdapter, private val info: ZhaozuInfoBean) : View.OnClickListener {
    override fun onClick(v: View?) {
        ChatClickListener(adapter.activity, adapter.baseActivity, info).onClick(v)
    }
}

/**
 * 电话
 */
class InitViewClickListener3(private val adapter: MainRecyclerAdapter, private val info: ZhaozuInfoBean) : View.OnClickListener {
    override fun onClick(v: View?) {
        CallPhoneClickListener(adapter.activity, adapter.baseActivity, info).onClick(v)
    }

}

/**
 * 合作
 */
class InitViewClickListener4(private val adapter: MainRecyclerAdapter, private val info: ZhaozuInfoBean) : View.OnClickListener {
    override fun onClick(v: View?) {
        // A null view ends the click without creating the confirmation handler.
        ConfirmCooperationClickListener(adapter.activity, info).onClick(v ?: return)
    }

}

/**
 * 拒绝
 */
class InitViewClickListener5(private val adapter: MainRecyclerAdapter,private val info: ZhaozuInfoBean) : View.OnClickListener {
    override fun onClick(v: View?) {
        RejectBaomingClickListener(adapter.activity, info).onClick(v ?: return)
    }

}

/**
 * 拒绝
 */
class InitViewClickListener6(private val adapter: MainRecyclerAdapter,private val info: ZhaozuInfoBean) : View.OnClickListener {
    override fun onClick(v: View?) {
        // For status 2 the reject button uses RejectBaomingClickListener2, while for statuses 0
        // and 1 it uses RejectBaomingClickListener.
        RejectBaomingClickListener2(adapter.activity, info).onClick(v ?: return)
    }

}

/**
 * 完成
 */
class InitViewClickListener7(private val adapter: MainRecyclerAdapter,private val info: ZhaozuInfoBean) : View.OnClickListener {
    override fun onClick(v: View?) {
        ConfirmBaomingClickListener(adapter, info).onClick(v ?: return)
    }

}

/**
 * 查看
 */
class InitViewClickListener8(private val adapter: MainRecyclerAdapter,private val info: ZhaozuInfoBean) : View.OnClickListener {
    override fun onClick(v: View?) {
        // A fast repeated tap is ignored. For status 2 entries the detail screen is opened with
        // mode 1.
        if(!adapter.baseActivity.isFastClick()){
            adapter.baseActivity.apply {
                JixieRuchangActivity.newInstance(this,info.id,info,1)
            }
        }

    }

}

/**
 * 查看
 */
class InitViewClickListener9(private val adapter: MainRecyclerAdapter,private val info: ZhaozuInfoBean) : View.OnClickListener {
    override fun onClick(v: View?) {
        if(!adapter.baseActivity.isFastClick()){
            adapter.baseActivity.apply {
                // For completed entries (status 4) the detail screen is opened with mode 2.
                JixieRuchangActivity.newInstance(this,info.id,info,2)
            }
        }

    }

}

/**
 * 删除
 */
class InitViewClickListener10(private val adapter: MainRecyclerAdapter,private val info: ZhaozuInfoBean) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Used for rejected entries (status 3); cancelled entries (status 5) use
        // DeleteBaomingClickListener2 instead.
        DeleteBaomingClickListener(adapter.activity, info).onClick(v)
    }

}

/**
 * 查看
 */
class InitViewClickListener11(private val adapter: MainRecyclerAdapter,private val info: ZhaozuInfoBean) : View.OnClickListener {
    override fun onClick(v: View?) {
        if(!adapter.baseActivity.isFastClick()){
            adapter.baseActivity.apply {
                // Opens the detail screen with mode 0 for rejected entries, the same mode the row
                // click uses.
                JixieRuchangActivity.newInstance(this,info.id,info,0)
            }
        }

    }

}

/**
 * 删除
 */
class InitViewClickListener12(private val adapter: MainRecyclerAdapter,private val info: ZhaozuInfoBean) : View.OnClickListener {
    override fun onClick(v: View?) {
        // The null view is forwarded as is, as with the status 3 delete.
        DeleteBaomingClickListener2(adapter.activity, info).onClick(v)
    }

}

/**
 * 查看
 */
class InitViewClickListener13(private val adapter: MainRecyclerAdapter,private val info: ZhaozuInfoBean) : View.OnClickListener {
    override fun onClick(v: View?) {
        if(!adapter.baseActivity.isFastClick()){
            adapter.baseActivity.apply {
                // Opens the detail screen with mode 0 for cancelled entries.
                JixieRuchangActivity.newInstance(this,info.id,info,0)
            }
        }

    }

}

/**
 * 查看
 */
class InitViewClickListener14(private val adapter: MainRecyclerAdapter,private val info: ZhaozuInfoBean) : View.OnClickListener {
    override fun onClick(v: View?) {
        if(!adapter.baseActivity.isFastClick()){
            adapter.baseActivity.apply {
                // Used for any unknown status value, and opens the detail screen with mode 0.
                JixieRuchangActivity.newInstance(this,info.id,info,0)
            }
        }

    }

}
