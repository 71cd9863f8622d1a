package zennonix.hzy.app.module.fragment

import android.os.Bundle
import android.support.v4.widget.NestedScrollView
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.base.BaseFragment
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.BaseView
import cn.beldarix.baseframe.base.ExecutorObj
import cn.beldarix.baseframe.base.IHttpResult
import cn.beldarix.baseframe.basebean.BaseDataBean
import cn.beldarix.baseframe.basebean.PersonInfoBean
import cn.beldarix.baseframe.bean.ShopInfoBean
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.setCircleImageUrl
import cn.beldarix.baseframe.util.sharedPreferences
import cn.beldarix.baseframe.util.setCzzMoney
import cn.beldarix.baseframe.util.setJinbi
import cn.beldarix.baseframe.util.setYongjin
import cn.beldarix.baseframe.util.setYue
import cn.beldarix.baseframe.util.showToastCenterText
import cn.beldarix.baseframe.util.viewSetLayoutParamsMarginLinear
import cn.beldarix.baseframe.widget.CircleImageView
import cn.beldarix.baseframe.widget.TypeFaceTextView

import com.hyphenate.chat.EMClient

import com.scwang.smartrefresh.layout.SmartRefreshLayout

import zennonix.hzy.app.R
import zennonix.hzy.app.module.activity.MessageListActivity
import zennonix.hzy.app.module.activity.SettingActivity
import zennonix.hzy.app.module.chat.ChatActivity
import zennonix.hzy.app.module.dialog.AppTipDialogFragment
import zennonix.hzy.app.module.dialog.MineShareDialogFragment
import zennonix.hzy.app.module.main.ZhaozuBaomingListActivity
import zennonix.hzy.app.module.mine.AddUpdateShebeiActivity
import zennonix.hzy.app.module.mine.CzzBanliActivity
import zennonix.hzy.app.module.mine.DianpuZhongxinActivity
import zennonix.hzy.app.module.mine.DianpuZhongxinActivity2
import zennonix.hzy.app.module.mine.FabuGuanliActivity
import zennonix.hzy.app.module.mine.QianbaoActivity
import zennonix.hzy.app.module.mine.ShebeiGuanliListActivity
import zennonix.hzy.app.module.mine.UpdateShopInfoActivity
import zennonix.hzy.app.module.mine.UpdateUserInfoActivity
import zennonix.hzy.app.module.mine.WodeJinbiActivity
import zennonix.hzy.app.module.shopgood.OrderListActivity

import java.util.ArrayList

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MineFragment : BaseFragment() {
    var info: PersonInfoBean? = null
    var shopInfo: ShopInfoBean? = null
    private var isSignIn: Int = 0
    private var type = 0
    private val orderQuanbuType = 1
    private val orderDaifahuoType = 2
    private val orderDaishouhuoType = 3
    private val orderYiwanchengType = 4

    private val listShebeiguanli = 5
    private val listWodefabu = 6
    private val listWodeqianbao = 7
    private val listDianpuzhongxin = 8
    private val listWodejinbi = 9
    private val listFenxiangApp = 10
    private val listBaoxianzhongxin = 11
    private val listShezhi = 12
    private val listWodebaoming = 13
    private val listCaozuozbanli = 14
    private lateinit var mAdapterOrder: BaseRecyclerAdapter<BaseDataBean>
    private lateinit var mAdapterList: BaseRecyclerAdapter<BaseDataBean>

    companion object {
        fun newInstance(type: Int = 0): MineFragment {
            val fragment = MineFragment()
            val bundle = Bundle()
            bundle.putInt("type", type)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getEmptyLayout(): View {
        return mView.findViewById(R.id.srl) as SmartRefreshLayout
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            type = it.getInt("type")
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_mine
    }

    override fun clickBottomRefresh() {
        super.clickBottomRefresh()
        if (isInitRoot()) {
            if (mView.findViewById<SmartRefreshLayout>(R.id.srl).isEnableRefresh) {
                mView.findViewById<NestedScrollView>(R.id.nest_scroll_view).fling(0)
                mView.findViewById<NestedScrollView>(R.id.nest_scroll_view).smoothScrollTo(0, 0)
                mView.findViewById<SmartRefreshLayout>(R.id.srl).setHeaderMaxDragRate(1f)
                mView.findViewById<SmartRefreshLayout>(R.id.srl).autoRefresh(0)
                mView.findViewById<SmartRefreshLayout>(R.id.srl).setHeaderMaxDragRate(2.5f)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: UpdateUserInfoActivity.UpdateEvent) {
        if (isInitRoot()) {
            requestData(true)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: UpdateShopInfoActivity.AddShopInfoEvent) {
        if (isInitRoot()) {
            requestData(true)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: AddUpdateShebeiActivity.ShebeiAddSuccessEvent) {
        if (isInitRoot()) {
            requestData(true)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: FabuInfoFragment.FabuSuccessEvent) {
        if (isInitRoot()) {
            requestData(true)
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isInitView()) {
            if (isVisibleToUser) {
                if (!isInitRoot()) {
                    initRootLayout()
                    initData()
                }
                requestData(true)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        if (isHasPrentFragment() && isUserVisible()) {
            initRootLayout()
            initData()
        } else if (!isHasPrentFragment() && isUserVisible()) {
            initRootLayout()
            initData()
        }
        return mView
    }

    private val mListOrder = ArrayList<BaseDataBean>()

    private fun initListOrderData() {
        mListOrder.clear()
        val titles = arrayOf("全部", "待发货", "待收货", "已完成")
        val imgs = arrayOf(R.drawable.wd_dd_qb, R.drawable.wd_dd_dfh, R.drawable.wd_dd_dsh, R.drawable.wd_dd_ywc)
        val types = arrayOf(orderQuanbuType, orderDaifahuoType, orderDaishouhuoType, orderYiwanchengType)
        imgs.forEachIndexed { index, i ->
            val data = BaseDataBean()
            data.imgResourceBase = i
            data.titleBase = titles[index]
            data.typeBase = types[index]
            mListOrder.add(data)
        }
    }

    private val mListItem = ArrayList<BaseDataBean>()

    private fun initListData() {
        mListItem.clear()
        val titles = arrayOf("设备管理", "我的发布", "我的报名", "我的钱包", "店铺中心", "我的金币", "分享APP", "保险中心", "操作证办理", "设置")
        val imgs = arrayOf(R.drawable.wd_sbgl, R.drawable.wd_wdfb, R.drawable.wd_wdfb, R.drawable.wd_wdqb, R.drawable.wd_dpzx, R.drawable.wd_wdjb, R.drawable.wd_fxapp, R.drawable.wd_bxzx, R.drawable.wd_czzbl, R.drawable.wd_sz)
        val types = arrayOf(listShebeiguanli, listWodefabu, listWodebaoming, listWodeqianbao, listDianpuzhongxin, listWodejinbi, listFenxiangApp, listBaoxianzhongxin, listCaozuozbanli, listShezhi)
        imgs.forEachIndexed { index, i ->
            val data = BaseDataBean()
            data.imgResourceBase = i
            data.titleBase = titles[index]
            data.typeBase = types[index]
            mListItem.add(data)
        }
    }

    private fun refreshFabuBaomingNum(fabuBaomingNum: Int, baomingQuedingNum: Int) {
        mListItem.forEach {
            if (it.typeBase == listWodefabu) {
                it.contentBase = "已报名" + fabuBaomingNum + "人"
            } else if (it.typeBase == listWodebaoming) {
                it.contentBase = "已报名" + baomingQuedingNum + "个"
            }
        }
        mAdapterList.notifyDataSetChanged()
    }

    override fun initView(mView: View) {
        viewSetLayoutParamsMarginLinear(mView.findViewById(R.id.header_layout), 0, StringUtil.getStatusHeight(mContext), 0, 0)
        initListOrderData()
        initListData()
        mAdapterOrder = initMainOrderRecyclerAdapter(mContext, mView.findViewById(R.id.recycler_view_order), mListOrder)
        mAdapterList = initMainListRecyclerAdapter(mContext, mView.findViewById(R.id.recycler_view_list), mListItem)
        mContext.initSrlMaterialHeader(mView.findViewById(R.id.srl))
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshListener {
            requestData(true)
        }
        mView.findViewById<FrameLayout>(R.id.msg_notify_layout).setOnClickListener {
            if (!mContext.isFastClick()) {
                MessageListActivity.newInstance(mContext)
            }
        }
        mView.findViewById<LinearLayout>(R.id.login_info_layout).setOnClickListener {
            if (!mContext.isFastClick() && mContext.isNoLoginToLogin()) {
                UpdateUserInfoActivity.newInstance(mContext)
            }
        }
        mView.findViewById<LinearLayout>(R.id.yue_layout).setOnClickListener {
            if (!mContext.isFastClick() && mContext.isNoLoginToLogin()) {
                QianbaoActivity.newInstance(mContext)
            }
        }
        mView.findViewById<LinearLayout>(R.id.shebei_layout).setOnClickListener {
            if (!mContext.isFastClick() && mContext.isNoLoginToLogin()) {
                ShebeiGuanliListActivity.newInstance(mContext)
            }
        }
        mView.findViewById<LinearLayout>(R.id.kefu_layout).setOnClickListener {
            if (!mContext.isFastClick() && mContext.isNoLoginToLogin()) {
                ChatActivity.newInstance(mContext, "客服", "-10", -10, false)
            }
        }
        mView.findViewById<LinearLayout>(R.id.fabu_layout).setOnClickListener {
            if (!mContext.isFastClick() && mContext.isNoLoginToLogin()) {
                FabuGuanliActivity.newInstance(mContext)
            }
        }
        mView.findViewById<TypeFaceTextView>(R.id.wode_dingdan).setOnClickListener {
            if (!mContext.isFastClick() && mContext.isNoLoginToLogin()) {
                OrderListActivity.newInstance(mContext, mContext.getUserID())
            }
        }
    }

    private var isFirstResume = true

    private fun initData() {
        requestData(true)
    }

    override fun onResume() {
        super.onResume()
        if (isInitRoot()) {
            if (!isFirstResume) {
                requestData(true)
            }
            dealLoginInfo()
            isFirstResume = false
        }
    }

    private fun dealLoginInfo() {
        if (!mContext.isLoginOnly()) {
            mView.findViewById<SmartRefreshLayout>(R.id.srl).finishLoadmore()
            mView.findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh()
            setCircleImageUrl(mView.findViewById<CircleImageView>(R.id.header_icon_img), R.drawable.morentouxiang)
            mView.findViewById<TypeFaceTextView>(R.id.login_text).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            mView.findViewById<TypeFaceTextView>(R.id.login_text).text = "登录/注册"
            mView.findViewById<LinearLayout>(R.id.renzheng_layout).visibility = View.GONE
            mView.findViewById<ImageView>(R.id.renzheng_tip).visibility = View.GONE
            mView.findViewById<TypeFaceTextView>(R.id.yue_text).text = "0"
            mView.findViewById<TypeFaceTextView>(R.id.shebei_text).text = "0"
            mView.findViewById<TypeFaceTextView>(R.id.fabu_text).text = "0"
        }
    }

    private fun initViewData(info: PersonInfoBean) {
        mView.findViewById<SmartRefreshLayout>(R.id.srl).finishLoadmore()
        mView.findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh()
        this.info = info
        this.shopInfo = info.shopInfo
        refreshFabuBaomingNum(info.applicationNum, info.joinHireNum)
        isSignIn = info.isSignIn
        mContext.setUserUrl(if (info.headIcon == null) "" else info.headIcon)
        mContext.setUserName(if (info.nickname == null) (getString(R.string.app_name) + "用户") else info.nickname)
        setYue(mContext.sharedPreferences(), info.walletInfo.balance)
        setJinbi(mContext.sharedPreferences(), info.walletInfo.goldCoin)
        setYongjin(mContext.sharedPreferences(), info.walletInfo.commission)
        setCzzMoney(mContext.sharedPreferences(), info.certificatesMoney)
        if (info.headIcon == null || info.headIcon.isEmpty()) {
            mView.findViewById<CircleImageView>(R.id.header_icon_img).setBackgroundResource(R.drawable.morentouxiang)
        } else {
            setCircleImageUrl(mView.findViewById<CircleImageView>(R.id.header_icon_img), info.headIcon)
        }
        mView.findViewById<TypeFaceTextView>(R.id.login_text).text = if (info.nickname == null) (getString(R.string.app_name) + "用户") else info.nickname
        mView.findViewById<LinearLayout>(R.id.renzheng_layout).visibility = View.VISIBLE
        mView.findViewById<TypeFaceTextView>(R.id.renzheng_text).text = if (info.sex == 0) "男" else "女"
        mView.findViewById<View>(R.id.renzheng_tip_view).visibility = if (info.address == null || info.address.isEmpty()) View.GONE else View.VISIBLE
        mView.findViewById<TypeFaceTextView>(R.id.mendian_text).visibility = if (info.address == null || info.address.isEmpty()) View.GONE else View.VISIBLE
        mView.findViewById<TypeFaceTextView>(R.id.mendian_text).text = if (info.address == null || info.address.isEmpty()) "" else info.address
        mView.findViewById<TypeFaceTextView>(R.id.yue_text).text = StringUtil.formatPrice(info.walletInfo.balance)
        mView.findViewById<TypeFaceTextView>(R.id.shebei_text).text = info.deviceNum.toString()
        mView.findViewById<TypeFaceTextView>(R.id.fabu_text).text = info.pushTotalNum.toString()
    }

    private fun requestUnreadNum() {
        if (isInitRoot() && mContext.isLoginOnly()) {
            requestApiString(httpApi.getUnreadNum(), object : IHttpResult {
                override fun initViewDataString(mContext: BaseActivity, mBaseView: BaseView, t: BaseResponse<String>) {
                    if (t.data.isNullOrEmpty()) {
                        mView.findViewById<ImageView>(R.id.notify_img_tip).visibility = View.INVISIBLE
                    } else {
                        try {
                            var num = Integer.parseInt(t.data)
                            ExecutorObj.newExecutorService().execute {
                                val conversations = EMClient.getInstance().chatManager().allConversations
                                for ((key, value) in conversations.entries) {
                                    if (value != null) {
                                        num += value.unreadMsgCount.toInt()
                                    }
                                }
                                mContext.runOnUiThread {
                                    mView.findViewById<ImageView>(R.id.notify_img_tip).visibility = if (num > 0) {
                                        View.VISIBLE
                                    } else {
                                        View.INVISIBLE
                                    }
                                }
                            }
                        } catch (e: Exception) {
                            mView.findViewById<ImageView>(R.id.notify_img_tip).visibility = View.INVISIBLE
                            e.printStackTrace()
                        }
                    }
                }

                override fun initViewDataError(mContext: BaseActivity, mBaseView: BaseView, errorInfo: String?) {
                }
            })
        }
    }

    private fun requestData(isFirst: Boolean) {
        if (isInitRoot()) {
            if (!mContext.isLoginOnly()) {
                dealLoginInfo()
            } else {
                if (isFirst) {
                    setPageNum(1)
                    requestUnreadNum()
                }
                requestApiEntity(httpApi.userInfo(mContext.getUserID()), object : IHttpResult {
                    override fun initViewDataEntity(mContext: BaseActivity, mBaseView: BaseView, t: BaseResponse<BaseDataBean>) {
                        t.data?.let {
                            initViewData(it as PersonInfoBean)
                        }
                    }

                    override fun initViewDataError(mContext: BaseActivity, mBaseView: BaseView, errorInfo: String?) {
                        super.initViewDataError(mContext, mBaseView, errorInfo)
                        mView.findViewById<TypeFaceTextView>(R.id.login_text).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                        mView.findViewById<TypeFaceTextView>(R.id.login_text).text = errorInfo
                        mView.findViewById<LinearLayout>(R.id.renzheng_layout).visibility = View.GONE
                        mView.findViewById<SmartRefreshLayout>(R.id.srl).finishLoadmore(false)
                        mView.findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh(false)
                    }
                })
            }
        }
    }

    private fun initMainOrderRecyclerAdapter(baseActivity: BaseActivity, recyclerView: RecyclerView, list: ArrayList<BaseDataBean>): BaseRecyclerAdapter<BaseDataBean> {
        recyclerView.isNestedScrollingEnabled = false
        val mAdapter = object : BaseRecyclerAdapter<BaseDataBean>(R.layout.item_mine_order, list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                (holder as? MainViewHolder)?.apply {
                    val info = list[position]
                    val root = itemView
                    root.findViewById<ImageView>(R.id.order_img).setBackgroundResource(info.imgResourceBase)
                    root.findViewById<TypeFaceTextView>(R.id.order_text).text = info.titleBase
                }
            }
        }
        mAdapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                if (!baseActivity.isFastClick() && baseActivity.isNoLoginToLogin()) {
                    if (info == null) {
                        return
                    }
                    list[position].apply {
                        when (typeBase) {
                            orderQuanbuType -> {
                                OrderListActivity.newInstance(mContext, mContext.getUserID(), 0)
                            }
                            orderDaifahuoType -> {
                                OrderListActivity.newInstance(mContext, mContext.getUserID(), 1)
                            }
                            orderDaishouhuoType -> {
                                OrderListActivity.newInstance(mContext, mContext.getUserID(), 2)
                            }
                            orderYiwanchengType -> {
                                OrderListActivity.newInstance(mContext, mContext.getUserID(), 3)
                            }
                            else -> {
                            }
                        }
                    }
                }
            }
        })
        val manager = GridLayoutManager(baseActivity, 4)
        manager.orientation = GridLayoutManager.VERTICAL
        recyclerView.itemAnimator.changeDuration = 0
        recyclerView.layoutManager = manager
        recyclerView.adapter = mAdapter
        return mAdapter
    }

    private fun initMainListRecyclerAdapter(baseActivity: BaseActivity, recyclerView: RecyclerView, list: ArrayList<BaseDataBean>): BaseRecyclerAdapter<BaseDataBean> {
        recyclerView.isNestedScrollingEnabled = false
        val mAdapter = object : BaseRecyclerAdapter<BaseDataBean>(R.layout.item_mine_list, list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                (holder as? MainViewHolder)?.apply {
                    val info = list[position]
                    val root = itemView
                    root.findViewById<ImageView>(R.id.list_img).setBackgroundResource(info.imgResourceBase)
                    root.findViewById<TypeFaceTextView>(R.id.list_text).text = info.titleBase
                    root.findViewById<TypeFaceTextView>(R.id.list_text_tip).text = info.contentBase ?: ""
                }
            }
        }
        mAdapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                if (!baseActivity.isFastClick()) {
                    list[position].apply {
                        when (typeBase) {
                            listShebeiguanli -> {
                                if (mContext.isNoLoginToLogin() && info != null) {
                                    ShebeiGuanliListActivity.newInstance(mContext)
                                }
                            }
                            listWodefabu -> {
                                if (mContext.isNoLoginToLogin() && info != null) {
                                    FabuGuanliActivity.newInstance(mContext)
                                }
                            }
                            listWodebaoming -> {
                                if (mContext.isNoLoginToLogin() && info != null) {
                                    ZhaozuBaomingListActivity.newInstance(mContext)
                                }
                            }
                            listWodeqianbao -> {
                                if (mContext.isNoLoginToLogin() && info != null) {
                                    QianbaoActivity.newInstance(mContext)
                                }
                            }
                            listDianpuzhongxin -> {
                                if (mContext.isNoLoginToLogin() && info != null) {
                                    if (shopInfo != null) {
                                        val info = shopInfo!!
                                        if (info.shopId == 0) {
                                            DianpuZhongxinActivity.newInstance(mContext)
                                        } else if (info.isAuthentication == 0) {
                                            AppTipDialogFragment.newInstance("店铺正在审核中，请耐心等待",
                                                    true, true, "知道了", "取消", R.color.main_color, R.color.black,
                                                    true).show(childFragmentManager, AppTipDialogFragment::class.java.name)
                                        } else if (info.isAuthentication == 2) {
                                            AppTipDialogFragment.newInstance("店铺审核不通过，请修改后重新提交",
                                                    true, true, "去修改", "取消", R.color.main_color, R.color.black,
                                                    true).apply {
                                                mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
                                                    override fun onConfirmClick() {
                                                        UpdateShopInfoActivity.newInstance(this@MineFragment.mContext, info.shopId)
                                                    }
                                                }
                                            }.show(childFragmentManager, AppTipDialogFragment::class.java.name)
                                        } else {
                                            DianpuZhongxinActivity2.newInstance(mContext, info.shopId)
                                        }
                                    } else {
                                        DianpuZhongxinActivity.newInstance(mContext)
                                    }
                                }
                            }
                            listWodejinbi -> {
                                if (mContext.isNoLoginToLogin() && info != null) {
                                    WodeJinbiActivity.newInstance(mContext)
                                }
                            }
                            listFenxiangApp -> {
                                MineShareDialogFragment.newInstance().show(childFragmentManager, MineShareDialogFragment::class.java.name)
                            }
                            listBaoxianzhongxin -> {
                                showToastCenterText(mContext, "敬请期待")
                            }
                            listCaozuozbanli -> {
                                if (mContext.isNoLoginToLogin() && info != null) {
                                    CzzBanliActivity.newInstance(mContext)
                                }
                            }
                            listShezhi -> {
                                SettingActivity.newInstance(mContext)
                            }
                            else -> {
                            }
                        }
                    }
                }
            }
        })
        val manager = LinearLayoutManager(baseActivity)
        manager.orientation = LinearLayoutManager.VERTICAL
        recyclerView.itemAnimator.changeDuration = 0
        recyclerView.layoutManager = manager
        recyclerView.adapter = mAdapter
        return mAdapter
    }
}
