/*
 * Shows the user's shipping addresses as a paged list and lets them add, edit or pick one.
 * requestData asks httpApi.addressList for page pageNum through requestApiPageList, and
 * initViewData either replaces or extends mList, then advances pageNum and turns load-more and the
 * bottom footer on or off from isLastPage. Tapping a row opens AddressUpdateActivity, or in select
 * mode posts OrderDetailActivity.RefreshAddressEvent with the chosen address and closes. Receiving
 * a RefreshAddressListEvent reloads from page one.
 */
package zennonix.hzy.app.module.activity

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
import cn.beldarix.baseframe.basebean.AddressListBean
import cn.beldarix.baseframe.basebean.BaseDataBean
import cn.beldarix.baseframe.basebean.BasePageInfoBean
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.baseframe.widget.headerrecycler.HeaderRecyclerView
import cn.beldarix.baseframe.widget.headerrecycler.LinearItemDecoration

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import zennonix.hzy.app.R
import zennonix.hzy.app.base.AppBaseActivity
import zennonix.hzy.app.module.shopgood.OrderDetailActivity

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 地址管理
 */
class AddressListActivity : AppBaseActivity() {

    /**
     * Read from the "isSelectAddress" extra in onCreate; when true a row tap hands the address
     * back to the order detail screen instead of opening the editor.
     */
    private var isSelectAddress = false
    /**
     * Backing list shared with the adapter; initViewData changes it in place, so the adapter must
     * be notified after each change and the list must never be swapped for a new one.
     */
    private val mList: ArrayList<AddressListBean> by lazy {
        arrayListOf<AddressListBean>()
    }
    /**
     * Assigned in initView before initData sends the first request, so the first response can
     * already use it.
     */
    private lateinit var mAdapter: BaseRecyclerAdapter<AddressListBean>


    override fun getLayoutId(): Int {
        return R.layout.activity_address_list
    }

    override fun getEmptyLayout(): View {
        return findViewById<SmartRefreshLayout>(R.id.srl)
    }

    companion object {
        /**
         * isSelectAddress defaults to false, which opens the screen in plain management mode.
         */
        fun newInstance(mContext: Context, isSelectAddress: Boolean = false) {
            mContext.startActivity(Intent(mContext, AddressListActivity::class.java)
                .putExtra("isSelectAddress", isSelectAddress))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Falls back to the field's current value, false, when the extra is absent.
        isSelectAddress = intent.getBooleanExtra("isSelectAddress", isSelectAddress)
        initView()
    }

    /**
     * Empty marker; only its type matters, so that eventInfo is chosen to receive it.
     */
    class RefreshAddressListEvent {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: RefreshAddressListEvent) {
        //刷新地址列表
        // From the loading state, so the list replaces the no-data view the first address leaves.
        showLoading()
        // true resets pageNum to 1, so the whole list is replaced rather than extended.
        requestData(true)

    }

    override fun initView() {

        findViewById<TypeFaceTextView>(R.id.biaoti_text).text = "我的收货地址"
        findViewById<TypeFaceTextView>(R.id.fabiao_text).setTextColor(resources.getColor(R.color.main_color))
        findViewById<TypeFaceTextView>(R.id.fabiao_text).visibility = View.VISIBLE
        findViewById<TypeFaceTextView>(R.id.fabiao_text).text = "新建地址"
        findViewById<TypeFaceTextView>(R.id.fabiao_text).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Rapid repeat taps are dropped, so the editor opens only once per burst.
                if (!FastClickUtil.isFastClick()) {
                    AddressUpdateActivity.newInstance(mContext)
                }
            }
        })
        mAdapter = initMainRecyclerAdapter(mContext, findViewById<HeaderRecyclerView>(R.id.recycler_view), mList)
        // Pull-to-refresh is switched off, so the refresh listener below only runs if refresh is
        // enabled again; paging goes through load-more.
        findViewById<SmartRefreshLayout>(R.id.srl).setEnableRefresh(false)
        findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                requestData(true)

            }
        })
        findViewById<SmartRefreshLayout>(R.id.srl).setOnLoadmoreListener(object : OnLoadmoreListener {
            override fun onLoadmore(refreshLayout: RefreshLayout) {
                requestData(false)

            }
        })
        // Must come after the adapter is built, because the first response writes through
        // mAdapter.
        initData()
    }


    private fun initData() {
        showLoading()
        requestData(true)
    }

    override fun retry() {
        super.retry()
        // Reloads from page one after the base class's retry handling.
        requestData(true)
    }




    /**
     * Applies one successful page: isFirst clears mList first, otherwise the items are appended
     * and only the new range is announced to the adapter.
     */
    private fun initViewData(isFirst: Boolean, data: BasePageInfoBean<AddressListBean>) {
        showContentView()
        //终止加载动画
        findViewById<SmartRefreshLayout>(R.id.srl).finishLoadmore()
        findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh()
        // Advanced after each successful page, so the next load-more asks for the following page;
        // a failed request leaves it unchanged, so the same page is requested again.
        pageNum++
        //是否是最后一页
        isLastPage = data.isIsLastPage
        // Load-more is turned off once the response marks the last page.
        findViewById<SmartRefreshLayout>(R.id.srl).setEnableLoadmore(!isLastPage)
        if (isFirst) {
            mList.clear()
        }
        // Start index for the insert notice: with 10 rows shown and a second page of 10, position
        // is 10 and notifyItemRangeInserted(10, 10) adds rows 10 to 19.
        var position = mList.size
        data.list?.let { mList.addAll(it) }
        if (isFirst) {
            mAdapter.notifyDataSetChanged()
        } else {
            if (data.list != null) {
                mAdapter.notifyItemRangeInserted(position, data.list.size)
            }

        }
        // Only an empty list after the update shows the no-data view; a null page list on a first
        // load leaves the list empty and lands here too.
        if (mList.isEmpty()) {
            setNoDataView()
        }
        // The footer sits below the rows only on the last page and is removed otherwise, so it
        // never appears between pages.
        if (isLastPage) {
            findViewById<HeaderRecyclerView>(R.id.recycler_view).addFooterView(mViewBottom)
        } else {
            findViewById<HeaderRecyclerView>(R.id.recycler_view).removeFooterView(mViewBottom)

        }
    }

    /**
     * isFirst is captured by the callback, so the response knows whether to replace or append;
     * pageNum is read when the request is built.
     */
    private fun requestData(isFirst: Boolean) {
        if (isFirst) {
            pageNum = 1
        }
        requestApiPageList(httpApi.addressList(pageNum), object : IHttpResult {
            override fun initViewDataPageList(mContext: BaseActivity, mBaseView: BaseView, t: BaseResponse<BasePageInfoBean<BaseDataBean>>) {
                if (t.data != null) {
                    // The page callback is typed with BaseDataBean, so the data is cast to the
                    // address item type before being applied; a null data field is ignored.
                    initViewData(isFirst, t.data as BasePageInfoBean<AddressListBean>)
                }

            }

            override fun initViewDataEntity(mContext: BaseActivity, mBaseView: BaseView, t: BaseResponse<BaseDataBean>) {
                super.initViewDataEntity(mContext, mBaseView, t)
            }

            override fun initViewDataList(mContext: BaseActivity, mBaseView: BaseView, t: BaseResponse<List<BaseDataBean>>) {
                super.initViewDataList(mContext, mBaseView, t)
            }

            override fun initViewDataString(mContext: BaseActivity, mBaseView: BaseView, t: BaseResponse<String>) {
                super.initViewDataString(mContext, mBaseView, t)
            }


            override fun initViewDataError(mContext: BaseActivity, mBaseView: BaseView, errorInfo: String?) {
                super.initViewDataError(mContext, mBaseView, errorInfo)
                // false marks the load-more and refresh as failed, which stops their animations
                // after an error.
                findViewById<SmartRefreshLayout>(R.id.srl).finishLoadmore(false)
                findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh(false)

            }
        })


    }


    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Builds the adapter over the shared list, wires row clicks and attaches the layout manager,
     * divider and adapter to the recycler view.
     */
    private fun initMainRecyclerAdapter(baseActivity: BaseActivity, recyclerView: RecyclerView, list: java.util.ArrayList<AddressListBean>): BaseRecyclerAdapter<AddressListBean> {
        val adapter = object : BaseRecyclerAdapter<AddressListBean>(R.layout.item_address_list, list) {

            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, i: Int) {
                if (holder is MainViewHolder) {
                    val info = list[i]
                    // The default badge shows for any non-zero isDefault.
                    holder.itemView.findViewById<TypeFaceTextView>(R.id.sign_text).visibility = if (info.isDefault != 0) View.VISIBLE else View.GONE
                    holder.itemView.findViewById<ImageView>(R.id.address_bianji).setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View) {
                            // The edit icon always opens the editor filled with this row's data,
                            // even in select mode; missing province, city or county are passed as
                            // empty strings.
                            AddressUpdateActivity.newInstance(baseActivity, info.id, info.area, info.address,info.province?:""
                                ,info.city?:"",info.county?:"",info.lat,info.lon,info.linkman,info.mobile,info.isDefault)

                        }
                    })
                    // The area text joins province, city, county, area and street, with null
                    // region parts taken as empty; each text goes through AppUtil.putStr with
                    // keyWord.
                    holder.itemView.findViewById<TypeFaceTextView>(R.id.address_area_text).text = AppUtil.putStr(baseActivity, keyWord, (info.province ?: "") + (info.city ?: "") + (info.county ?: "") + info.area + info.address)
                    holder.itemView.findViewById<TypeFaceTextView>(R.id.address_name_text).text = AppUtil.putStr(baseActivity, keyWord, info.linkman)
                    holder.itemView.findViewById<TypeFaceTextView>(R.id.address_phone_text).text = AppUtil.putStr(baseActivity, keyWord, info.mobile)
                }


            }


        }
        adapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(i: Int, holder: RecyclerView.ViewHolder) {
                if (!FastClickUtil.isFastClick()) {
                    val info = list[i]
                    // Management mode edits the tapped address; select mode returns it to the
                    // order screen.
                    if(!isSelectAddress) {
                        AddressUpdateActivity.newInstance(baseActivity, info.id, info.area, info.address,info.province?:""
                            ,info.city?:"",info.county?:"",info.lat,info.lon,info.linkman,info.mobile,info.isDefault)

                    }else{
                        //通知订单详情更新收货地址
                        var event=OrderDetailActivity.RefreshAddressEvent()
                        // The whole item is attached, so the order screen gets every field without
                        // another request.
                        event.addressInfo=info
                        EventBus.getDefault().post(event)
                        // The screen closes right after posting, so the caller is back in front
                        // with the new address.
                        finish()
                    }
                }
            }

            override fun onItemLongClickListener(i: Int, holder: RecyclerView.ViewHolder) {
                super.onItemLongClickListener(i, holder)
            }
        })

        val manager = LinearLayoutManager(baseActivity)
        manager.orientation = LinearLayoutManager.VERTICAL
        // Dividers are inset on both sides, with no line after the last row.
        val itemDecoration = LinearItemDecoration.Builder(baseActivity)
            .setShowLastLine(false)
            .setSpan(R.dimen.dp_05)
            .setRightPadding(R.dimen.dp_12)
            .setLeftPadding(R.dimen.dp_12)
            .setColorResource(R.color.gray_e1)
            .build()
        recyclerView.addItemDecoration(itemDecoration)
        // A zero change duration removes the cross-fade on rebinding, so rows updated through
        // notify calls do not flicker.
        recyclerView.itemAnimator.changeDuration = 0
        recyclerView.layoutManager = manager
        recyclerView.adapter = adapter
        return adapter
    }


}
