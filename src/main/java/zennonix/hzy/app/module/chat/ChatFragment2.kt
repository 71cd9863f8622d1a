package zennonix.hzy.app.module.chat

import android.annotation.SuppressLint
import android.app.Notification
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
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
import cn.beldarix.baseframe.bean.ConversationInfoBean
import cn.beldarix.baseframe.bean.NotifyListInfoBean
import cn.beldarix.baseframe.util.BadgeUtil
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.setCircleImageUrl
import cn.beldarix.baseframe.util.toSumTime
import cn.beldarix.baseframe.util.toSumTime2
import cn.beldarix.baseframe.widget.CircleImageView
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.baseframe.widget.headerrecycler.HeaderRecyclerView
import cn.beldarix.baseframe.widget.headerrecycler.LinearItemDecoration

import zennonix.hzy.app.MainActivity
import zennonix.hzy.app.R
import zennonix.hzy.app.module.activity.SysNotifyListActivity
import zennonix.hzy.app.module.dialog.AppTipDialogFragment
import zennonix.hzy.app.module.mine.UpdateUserInfoActivity
import zennonix.hzy.app.widget.LayoutChatTop

import kotlinx.android.synthetic.main.chat_fragment_chat.view.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ChatFragment2 : BaseFragment() {

    companion object {
        fun newInstance(type: Int = 0): ChatFragment2 {
            val fragment = ChatFragment2()
            val arg = Bundle()
            arg.putInt("type", type)
            fragment.arguments = arg
            return fragment
        }

        const val TYPE_NOTIFY = 0
        const val TYPE_XIAOXI_TUISONG = 1
    }

    override fun getEmptyLayout(): View = getMView().srl

    private var type = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.run {
            type = getInt("type")
        }
    }

    override fun getLayoutId(): Int = R.layout.chat_fragment_chat

    private var isNotifyBadge: Boolean = false
    private var unReadMessageNum = 0

    override fun clickBottomRefresh() {
        super.clickBottomRefresh()
        if (isInitRoot()) {
            if (getMView().srl.isEnableRefresh) {
                getMView().recycler_view.smoothScrollToPosition(0)
                getMView().srl.setHeaderMaxDragRate(1f)
                getMView().srl.autoRefresh(0)
                getMView().srl.setHeaderMaxDragRate(2.5f)
            }
        }
    }

    private var notifyId = 0
    private var notification: Notification? = null

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: NotifyClassEvent) {
        if (isInitRoot()) {
            event.notification?.run {
                isNotifyBadge = true
                notifyId = event.notifyId
                notification = event.notification
            }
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
        return getMView()
    }


    private lateinit var mViewTop: LayoutChatTop
    override fun initView(mView: View) {
        mViewTop = LayoutChatTop(mContext)
        mAdapterTop = initViewTopRecyclerAdapter(mContext, mViewTop.findViewById<RecyclerView>(R.id.recycler_view_chat_top), mListTop)

        mView.recycler_view.addHeaderView(mViewTop)
        mAdapter = initMainRecyclerAdapter(mContext, mView.recycler_view, mList)

        mView.srl.setOnRefreshListener {
            requestData(true)
        }

        mView.srl.setOnLoadmoreListener {
            requestData(false)
        }
        initViewTop(ArrayList<NotifyListInfoBean>().also {
            for (index in 0 until 2) {
                it.add(NotifyListInfoBean())
            }
        })

    }

    private fun initViewTop(result: List<NotifyListInfoBean>) {
        mListTop.clear()
        var title = arrayOf("消息推送", "系统通知")
        var imgs = arrayOf(
            R.drawable.xx_xxts,
            R.drawable.xx_xttz
        )
        var type = arrayOf(1, 0)
        for (index in 0 until title.size) {
            var bean = NotifyListInfoBean()
            bean.titleBase = title[index]
            bean.imgResourceBgBase = imgs[index]
            bean.typeBase = type[index]
            if (result.isNotEmpty()) {
                var position = index
                if (position >= result.size) {
                    position = 0
                }
                bean.notReadNum = result[position].notReadNum
                bean.contentBase = result[position].content
            }
            mListTop.add(bean)
        }
        mAdapterTop?.notifyDataSetChanged()
        mViewTop.findViewById<LinearLayout>(R.id.no_data_layout).setOnClickListener {
            if (!mContext.isFastClick()) {
                retry()
            }
        }
    }

    private lateinit var mAdapter: BaseRecyclerAdapter<ConversationInfoBean>

    private var mAdapterTop: BaseRecyclerAdapter<NotifyListInfoBean>? = null
    private val mListTop = ArrayList<NotifyListInfoBean>()


    private fun initViewTopRecyclerAdapter(
        baseActivity: BaseActivity, recyclerView: RecyclerView, list: ArrayList<NotifyListInfoBean>
    ): BaseRecyclerAdapter<NotifyListInfoBean> {
        recyclerView.isNestedScrollingEnabled = false
        val mAdapter = object : BaseRecyclerAdapter<NotifyListInfoBean>(
            R.layout.item_simple_notify, list
        ) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder = MainViewHolder(view)

            @SuppressLint("SetTextI18n")
            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    holder.itemView.run {

                        var dataInfo = list[position]

                        findViewById<ImageView>(R.id.notify_img).run {
                            setBackgroundResource(dataInfo.imgResourceBgBase)
                        }
                        findViewById<TypeFaceTextView>(R.id.notify_text).run {
                            text = dataInfo.titleBase
                        }
                        findViewById<TypeFaceTextView>(R.id.notify_content_text).run {
                            text = dataInfo.contentBase
                            visibility = if (dataInfo.contentBase.isNullOrEmpty()) View.GONE else View.VISIBLE
                        }
                        findViewById<TypeFaceTextView>(R.id.notify_time_text).run {
                            text = dataInfo.createTime.toSumTime()
                        }
                        findViewById<ImageView>(R.id.notify_unread_tip_img).visibility = if (dataInfo.notReadNum > 0) View.VISIBLE else View.INVISIBLE
                        findViewById<TypeFaceTextView>(R.id.notify_time_text).visibility = if (dataInfo.createTime == 0.toLong()) View.GONE else View.VISIBLE
                    }
                }
            }

        }
        mAdapter.onItemClickListener = object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                if (!baseActivity.isFastClick()) {
                    list[position].run {
                        SysNotifyListActivity.newInstance(baseActivity, typeBase, titleBase, imgResourceBgBase)
                    }
                }
            }
        }
        val layoutManager = LinearLayoutManager(baseActivity)
        layoutManager.orientation = RecyclerView.VERTICAL
        val itemDecoration = LinearItemDecoration.Builder(mContext)
            .setSpan(R.dimen.dp_05)
            .setLeftPadding(R.dimen.dp_12)
            .setRightPadding(R.dimen.dp_12)
            .setShowLastLine(true)
            .setColorResource(R.color.gray_e1).build()
        recyclerView.addItemDecoration(itemDecoration)


        val animator = recyclerView.itemAnimator
        animator.changeDuration = 0
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = mAdapter

        return mAdapter
    }


    private fun initData() {
        mViewTop.showLoading()
        requestData(true)
    }

    private var isFirstResume = true
    override fun onResume() {
        super.onResume()
        if (isInitRoot()) {
            if (!isFirstResume) {
                requestData(true)
            }
            isFirstResume = false
        }
    }

    override fun retry() {
        mViewTop.showLoading()
        requestData(true)
    }

    private val mList = ArrayList<ConversationInfoBean>()

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: MessageEvent) {
        if (isInitRoot()) {
            requestData()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: UpdateUserInfoActivity.UpdateEvent) {
        if (isInitRoot()) {
            requestData()
        }
    }

    private fun requestData(isFirst: Boolean = true) {
        if (!mContext.isLoginOnly()) {
            mList.clear()
            mAdapter.notifyDataSetChanged()
            mViewTop.setNoDataView("请先登录")
            getMView().srl.finishLoadmore()
            getMView().srl.finishRefresh()
            return
        }
        if (isFirst) {
            setPageNum(1)
            if (isNotifyBadge) {
                isNotifyBadge = false
                requestNotifyTip(notification, notifyId)
            } else {
                requestNotifyTip()
            }
        }

        requestApiPageList(httpApi.conversationList(pageNum), object : IHttpResult {

            override fun initViewDataPageList(
                mContext: BaseActivity,
                mBaseView: BaseView,
                t: BaseResponse<BasePageInfoBean<BaseDataBean>>
            ) {
                var result = t.data
                mViewTop.showContentView()
                if (result != null) {
                    pageNum++
                    setLastPage(result.isIsLastPage)
                    getMView().srl.setEnableLoadmore(!isLastPage())
                    getMView().srl.finishLoadmore()
                    getMView().srl.finishRefresh()
                    val position = mList.size
                    if (isFirst) {
                        mList.clear()
                    }
                    result.list?.let { mList.addAll(it as List<ConversationInfoBean>) }
                    if (isFirst) {
                        mAdapter.notifyDataSetChanged()
                    } else {
                        if (result.list != null) {
                            mAdapter.notifyItemRangeInserted(position, result.list.size)
                        }
                    }
                    if (mList.isEmpty()) {
                        mViewTop.setNoDataView()
                    }
                    if (isLastPage()) {
                        getMView().recycler_view.addFooterView(mViewBottom)
                    } else {
                        getMView().recycler_view.removeFooterView(mViewBottom)
                    }
                }
            }

            override fun initViewDataError(mContext: BaseActivity, mBaseView: BaseView, errorInfo: String?) {
                super.initViewDataError(mContext, mBaseView, errorInfo)
                getMView().srl.finishLoadmore(false)
                getMView().srl.finishRefresh(false)
            }

        })
    }


    private fun initMainRecyclerAdapter(
        baseActivity: BaseActivity, recyclerView: HeaderRecyclerView, list: ArrayList<ConversationInfoBean>
    ): BaseRecyclerAdapter<ConversationInfoBean> {
        lateinit var mAdapter: BaseRecyclerAdapter<ConversationInfoBean>
        mAdapter = object : BaseRecyclerAdapter<ConversationInfoBean>(
            R.layout.chat_item_chat_msg, list
        ) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder = MainViewHolder(view)

            @SuppressLint("SetTextI18n")
            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    LogUtil.show("====initView执行======", "recyclerview")
                    holder.itemView.run {
                        var data = list[position]
                        val topTip = findViewById<TypeFaceTextView>(R.id.zhiding_tip_message)
                        topTip.visibility = View.GONE
                        findViewById<CircleImageView>(R.id.header_icon_message).run {
                            setCircleImageUrl(data.userInfo.headIcon)
                        }
                        findViewById<ImageView>(R.id.vip_tip_message).run {
                            visibility = if (data.userInfo.vipStatus != 0) View.VISIBLE else View.GONE
                        }
                        var name = if (!data.userInfo.nickname.isNullOrEmpty()) data.userInfo.nickname else "${resources.getString(R.string.app_name)}用户"
                        findViewById<TypeFaceTextView>(R.id.name_message).run {
                            text = name
                        }
                        findViewById<TypeFaceTextView>(R.id.time_message).run {
                            visibility = if (data.recentlyMsgContent.id != 0) View.VISIBLE else View.GONE
                            text = data.recentlyMsgContent.createTime.toSumTime2()
                        }

                        // 0 text, 1 image, 2 video, 3 location, 4 voice
                        when (data.recentlyMsgContent.type) {
                            0 -> {
                                findViewById<LinearLayout>(R.id.content_message_layout).run {
                                    visibility = if (data.recentlyMsgContent.content.isNullOrEmpty()) View.GONE else View.VISIBLE
                                }
                                findViewById<TypeFaceTextView>(R.id.content_message).run {
                                    text = StringUtil.decode(data.recentlyMsgContent.content)
                                }
                            }
                            1 -> {
                                findViewById<LinearLayout>(R.id.content_message_layout).run {
                                    visibility = View.VISIBLE
                                }
                                findViewById<TypeFaceTextView>(R.id.content_message).run {
                                    text = "[图片消息]"
                                }
                            }
                            2 -> {
                                findViewById<LinearLayout>(R.id.content_message_layout).run {
                                    visibility = View.VISIBLE
                                }
                                findViewById<TypeFaceTextView>(R.id.content_message).run {
                                    text = "[视频消息]"
                                }
                            }
                            3 -> {
                                findViewById<LinearLayout>(R.id.content_message_layout).run {
                                    visibility = View.VISIBLE
                                }
                                findViewById<TypeFaceTextView>(R.id.content_message).run {
                                    text = "[位置消息]"
                                }
                            }
                            4 -> {
                                findViewById<LinearLayout>(R.id.content_message_layout).run {
                                    visibility = View.VISIBLE
                                }
                                findViewById<TypeFaceTextView>(R.id.content_message).run {
                                    text = "[语音消息]"
                                }
                            }
                            else -> {
                                findViewById<LinearLayout>(R.id.content_message_layout).run {
                                    visibility = if (data.recentlyMsgContent.content.isNullOrEmpty()) View.GONE else View.VISIBLE
                                }
                                findViewById<TypeFaceTextView>(R.id.content_message).run {
                                    text = StringUtil.decode(data.recentlyMsgContent.content)
                                }
                            }
                        }
                        findViewById<TextView>(R.id.circle_red_message).run {
                            visibility = if (data.unreadNum <= 0) View.GONE else View.VISIBLE
                        }
                        findViewById<TextView>(R.id.circle_red_message).run {
                            text = data.unreadNum.toString()
                        }

                        findViewById<LinearLayout>(R.id.message_root_layout).setOnClickListener {
                            if (!FastClickUtil.isFastClick()) {
                                val position = mAdapter.getRealPosition(holder)
                                if (position >= 0 && position <= list.size - 1) {
                                    var data = list[position]
                                    data.unreadNum = 0
                                    findViewById<TextView>(R.id.circle_red_message).run {
                                        visibility = View.GONE
                                    }
                                    val name = if (!data.userInfo.nickname.isNullOrEmpty())
                                        data.userInfo.nickname
                                    else "${resources.getString(R.string.app_name)}用户"
                                    ChatActivity.newInstance(mContext, name, data.id.toString(), data.userInfo.userId, true)
                                }
                            }
                        }

                        findViewById<TextView>(R.id.delete_message).setOnClickListener {
                            if (!baseActivity.isFastClick()) {
                                var deleteDialog = AppTipDialogFragment.newInstance("确定删除聊天记录吗?")
                                deleteDialog.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
                                    override fun onConfirmClick() {
                                        super.onConfirmClick()
                                        val position = mAdapter.getRealPosition(holder)
                                        if (position in 0..(list.size - 1)) {
                                            var data = list[position]
                                            requestDeleteData(data.id, position)
                                        }
                                    }
                                }
                                deleteDialog.show(baseActivity.supportFragmentManager,
                                    AppTipDialogFragment::class.java.name)
                            }
                        }

                    }
                }
            }

        }
        val layoutManager = LinearLayoutManager(baseActivity)
        layoutManager.orientation = RecyclerView.VERTICAL
        val itemDecoration = LinearItemDecoration.Builder(mContext)
            .setSpan(R.dimen.dp_05)
            .setLeftPadding(R.dimen.dp_60)
            .setRightPadding(0f)
            .setShowLastLine(true)
            .setShowFirstLine(false)
            .setColorResource(R.color.gray_e1).build()
        recyclerView.addItemDecoration(itemDecoration)
        val animator = recyclerView.itemAnimator
        animator.changeDuration = 0
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = mAdapter

        return mAdapter
    }

    private fun requestDeleteData(objectId: Int, pos: Int) {
        requestApiString(httpApi.deleteConversation(objectId),
            object : IHttpResult {
                override fun initViewDataString(mContext: BaseActivity, mBaseView: BaseView, t: BaseResponse<String>) {
                    mList.removeAt(pos)
                    mAdapter.notifyDataSetChanged()
                    if (mList.isEmpty()) {
                        mViewTop.setNoDataView()
                    }
                }
            })
    }

    private fun requestNotifyTip(notification: Notification? = null, notifyId: Int = 0) {
        if (!mContext.isLoginOnly()) {
            getMView().srl.finishLoadmore()
            getMView().srl.finishRefresh()
            return
        }

        requestApiList(httpApi.simpleNotify(), object : IHttpResult {
            override fun initViewDataList(
                mContext: BaseActivity,
                mBaseView: BaseView,
                t: BaseResponse<List<BaseDataBean>>
            ) {
                var result = t.data
                getMView().srl.finishRefresh()
                getMView().srl.finishLoadmore()
                if (result != null) {
                    initViewTop(result as List<NotifyListInfoBean>)
                }
                var unReadNum = unReadMessageNum
                if (result != null) {
                    for (data in result as List<NotifyListInfoBean>) {
                        unReadNum += data.notReadNum
                    }
                }
                if (mContext is MainActivity) {
                    (mContext as MainActivity).unreadNum = unReadNum
                    BadgeUtil.setBadgeCount(notifyId, notification, mContext, unReadNum)
                }
            }

            override fun initViewDataError(mContext: BaseActivity, mBaseView: BaseView, errorInfo: String?) {
                super.initViewDataError(mContext, mBaseView, errorInfo)
                getMView().srl.finishRefresh(false)
                getMView().srl.finishLoadmore(false)
            }
        })
    }

}
