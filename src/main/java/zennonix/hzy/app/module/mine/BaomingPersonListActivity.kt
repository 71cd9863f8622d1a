package zennonix.hzy.app.module.mine

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.BaseView
import cn.beldarix.baseframe.base.IHttpResult
import cn.beldarix.baseframe.basebean.BaseDataBean
import cn.beldarix.baseframe.basebean.BasePageInfoBean
import cn.beldarix.baseframe.bean.ZhaozuInfoBean
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.widget.layoutmanage.ScrollLinearLayoutManager

import zennonix.hzy.app.R
import zennonix.hzy.app.base.AppBaseActivity
import zennonix.hzy.app.module.activity.JixieRuchangActivity

import kotlinx.android.synthetic.main.common_activity_recycler_srl.*

class BaomingPersonListActivity: AppBaseActivity(){
    override fun getLayoutId(): Int = R.layout.common_activity_recycler_srl
    override fun getEmptyLayout(): View = srl
    companion object {
        fun newInstance(mContext: Context, objectId: Int, title: String = "查看报名用户") {
            mContext.startActivity(Intent(mContext, BaomingPersonListActivity::class.java)
                    .putExtra("title", title)
                    .putExtra("objectId", objectId))
        }
    }

    private lateinit var mAdapter: BaseRecyclerAdapter<ZhaozuInfoBean>
    private val mList = ArrayList<ZhaozuInfoBean>()
    private var objectId = 0
    private var total =0
    private var title = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        objectId = intent.getIntExtra("objectId", objectId)
        title = intent.getStringExtra("title")
        initView()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun initView() {
        biaoti_text.text = title
        mAdapter = initMainRecyclerAdapter(mContext, recycler_view, mList)
        srl.setOnRefreshListener { requestData(true) }
        srl.setOnLoadmoreListener { requestData(false) }
        initData()
    }


    private fun initData() {
        showLoading()
        requestData(true)
    }

    override fun retry() {
        super.retry()
        requestData(true)
    }

    private fun initViewData(isFirst: Boolean, data: BasePageInfoBean<ZhaozuInfoBean>) {
        total=data.total
        // The count appears in the title only when positive. A zero total shows the plain title.
        if (total>0){
            biaoti_text.text = "$title(" + total + "人)"
        }else{
            biaoti_text.text = title
        }
        showContentView()
        srl.finishLoadmore()
        srl.finishRefresh()
        // Advance the page only after a page has arrived, so the next load-more asks for the
        // following page. A refresh resets the page to 1 in requestData.
        pageNum++
        isLastPage = data.isIsLastPage
        // Turn off load-more once the server reports the last page, so no request goes past the
        // end.
        srl.setEnableLoadmore(!isLastPage)
        // A refresh replaces the list instead of appending to it, so reloading page 1 does not
        // duplicate rows.
        if (isFirst) mList.clear()
        // Capture the row count before appending, so the insert notification starts at the first
        // new row. With 10 rows loaded and 10 more arriving, rows 10 to 19 are reported.
        val position = mList.size
        mList.addAll(data.list)
        if (isFirst) {
            mAdapter.notifyDataSetChanged()
        } else {
            if (data.list != null)
                mAdapter.notifyItemRangeInserted(position, data.list.size)
        }
        if (mList.isEmpty()) {
            setNoDataView()
        }
        // The bottom footer shows only after the last page. It is removed again while more pages
        // remain, such as after a refresh.
        if (isLastPage) {
            recycler_view.addFooterView(mViewBottom)
        } else {
            recycler_view.removeFooterView(mViewBottom)
        }
    }

    private fun requestData(isFirst: Boolean) {
        // A refresh always starts again from page 1.
        if (isFirst) pageNum = 1
        // objectId 0 or -1 sends no objectId to the request
        requestApiPageList(httpApi.baomingList(pageNum,if (objectId!=0&&objectId!=-1) objectId else null),
                object : IHttpResult {
                    override fun initViewDataPageList(mContext: BaseActivity, mBaseView: BaseView, t: BaseResponse<BasePageInfoBean<BaseDataBean>>) {
                        val data=t.data
                        if (data!=null)
                            initViewData(isFirst, data as BasePageInfoBean<ZhaozuInfoBean>)
                    }

                    override fun initViewDataError(mContext: BaseActivity, mBaseView: BaseView, errorInfo: String?) {
                        super.initViewDataError(mContext, mBaseView, errorInfo)
                        // Passing false ends the refresh and load-more indicators as failed, so
                        // the spinners stop after an error.
                        srl.finishLoadmore(false)
                        srl.finishRefresh(false)
                    }
                })
    }

    fun requestUpdateBaoming(status: Int,objectId: Int,info:ZhaozuInfoBean){
        setLoading(true)
        requestApiString(httpApi.baomingUpdate(objectId,status), object : IHttpResult {
            override fun initViewDataString(mContext: BaseActivity, mBaseView: BaseView, t: BaseResponse<String>) {
                setLoading(false)
                // Update the row's status only on a successful response, so the list does not
                // change when the update request fails.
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
                // Remove at most one row with a matching id, scanning from the end. The break
                // stops after the first match.
                for (i in mList.size-1 downTo 0) {
                    if (mList[i].id == objectId) {
                        mList.removeAt(i)
                        break
                    }
                }
                mAdapter.notifyDataSetChanged()
                if (mList.isEmpty())setNoDataView()
                // Adjust the count locally instead of reloading, keeping the title in step with
                // the list. At zero it falls back to the plain title.
                total--
                if (total>0){
                    biaoti_text.text = "$title(" + total + "人)"
                }else{
                    biaoti_text.text = title
                }
            }
        })
    }
    private fun initMainRecyclerAdapter(baseActivity: BaseActivity, recyclerView: RecyclerView, list: ArrayList<ZhaozuInfoBean>): BaseRecyclerAdapter<ZhaozuInfoBean> {
        recyclerView.setPadding(0, StringUtil.dp2px(12f), 0, 0)
        lateinit var mAdapter: BaseRecyclerAdapter<ZhaozuInfoBean>
        mAdapter = object : BaseRecyclerAdapter<ZhaozuInfoBean>(R.layout.mine_item_baoming_list, list) {
            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
            }
        }
        mAdapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                // Ignore rapid repeat taps, so one tap opens only one detail screen.
                if (baseActivity.isFastClick()) return
                JixieRuchangActivity.newInstance(mContext, list[position].id,list[position],0)
            }
        })
        val manager = LinearLayoutManager(baseActivity)
        manager.orientation = LinearLayoutManager.VERTICAL
        // A zero change duration keeps rows from cross-fading when the status update calls
        // notifyDataSetChanged.
        recyclerView.itemAnimator.changeDuration = 0
        recyclerView.layoutManager = manager
        recyclerView.adapter = mAdapter
        return mAdapter
    }
    fun initMainShebeiRecyclerAdapter(baseActivity: BaseActivity, recyclerView: RecyclerView, list: ArrayList<ZhaozuInfoBean>,outInfo:ZhaozuInfoBean): BaseRecyclerAdapter<ZhaozuInfoBean> {
        val radius = StringUtil.dp2px(6f)
        lateinit var mAdapter: BaseRecyclerAdapter<ZhaozuInfoBean>
        mAdapter = object : BaseRecyclerAdapter<ZhaozuInfoBean>(R.layout.item_shebei_list_baoming, list, R.layout.item_shebei_wu_list) {
            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
            }
        }

        val manager = ScrollLinearLayoutManager(baseActivity)
        manager.orientation = LinearLayoutManager.VERTICAL
        recyclerView.itemAnimator.changeDuration = 0
        recyclerView.layoutManager = manager
        recyclerView.adapter = mAdapter
        return mAdapter
    }
}
