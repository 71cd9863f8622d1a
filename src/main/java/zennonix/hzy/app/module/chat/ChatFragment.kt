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
import cn.beldarix.baseframe.basebean.PersonInfoBean
import cn.beldarix.baseframe.bean.NotifyListInfoBean
import cn.beldarix.baseframe.db.PersonInfoLitePal
import cn.beldarix.baseframe.util.BadgeUtil
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.setCircleImageUrl
import cn.beldarix.baseframe.util.toSumTime
import cn.beldarix.baseframe.util.toSumTime2
import cn.beldarix.baseframe.widget.CircleImageView
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.baseframe.widget.headerrecycler.HeaderRecyclerView
import cn.beldarix.baseframe.widget.headerrecycler.LinearItemDecoration

import com.google.gson.Gson
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMConversation

import org.litepal.LitePal

import zennonix.hzy.app.MainActivity
import zennonix.hzy.app.R
import zennonix.hzy.app.module.activity.SysNotifyListActivity
import zennonix.hzy.app.module.dialog.AppTipDialogFragment
import zennonix.hzy.app.module.mine.UpdateUserInfoActivity
import zennonix.hzy.app.widget.LayoutChatTop

import kotlinx.android.synthetic.main.chat_fragment_chat.view.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The message tab: the notice rows (消息推送, 系统通知) and the Hyphenate conversations, pinned
 * ones first, then the newest. A row opens the chat; delete removes the conversation and its
 * messages. The peer's name and avatar come from the alias, his last message, or the profiles
 * cached from notice/list_user.
 */
class ChatFragment : BaseFragment() {

    companion object {
        fun newInstance(): ChatFragment {
            val fragment = ChatFragment()
            fragment.arguments = Bundle()
            return fragment
        }
    }

    /** One row: the conversation, its ext (pin and alias) and the peer as shown. */
    class ConversationItem(val conversation: EMConversation, val ext: ConversationExtBean, var name: String, var headIcon: String, var vipStatus: Int)

    override fun getEmptyLayout(): View = getMView().srl

    override fun getLayoutId(): Int = R.layout.chat_fragment_chat

    private lateinit var mViewTop: LayoutChatTop
    private lateinit var mAdapter: BaseRecyclerAdapter<ConversationItem>
    private var mAdapterTop: BaseRecyclerAdapter<NotifyListInfoBean>? = null
    private val mList = ArrayList<ConversationItem>()
    private val mListTop = ArrayList<NotifyListInfoBean>()
    /** Peer ids whose profile was asked for already. */
    private val requestedIds = HashSet<String>()
    private var isNotifyBadge = false
    private var notifyId = 0
    private var notification: Notification? = null
    private var isFirstResume = true

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        if (isUserVisible()) {
            initRootLayout()
            initData()
        }
        return getMView()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isInitView() && isVisibleToUser && !isInitRoot()) {
            initRootLayout()
            initData()
        }
    }

    override fun onResume() {
        super.onResume()
        if (isInitRoot()) {
            if (!isFirstResume) {
                requestData()
            }
            isFirstResume = false
        }
    }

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

    /** On Xiaomi the notification comes here to be shown with the badge count. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: NotifyClassEvent) {
        if (isInitRoot() && event.notification != null) {
            isNotifyBadge = true
            notifyId = event.notifyId
            notification = event.notification
            requestData()
        }
    }

    override fun initView(mView: View) {
        mViewTop = LayoutChatTop(mContext)
        mAdapterTop = initViewTopRecyclerAdapter(mContext, mViewTop.findViewById(R.id.recycler_view_chat_top), mListTop)
        mView.recycler_view.addHeaderView(mViewTop)
        mAdapter = initMainRecyclerAdapter(mContext, mView.recycler_view, mList)
        mView.srl.setEnableLoadmore(false)
        mView.srl.setOnRefreshListener { requestData() }
        mViewTop.findViewById<LinearLayout>(R.id.no_data_layout).setOnClickListener {
            if (!mContext.isFastClick()) {
                retry()
            }
        }
        initViewTop(ArrayList())
    }

    private fun initData() {
        mViewTop.showLoading()
        requestData()
    }

    override fun retry() {
        mViewTop.showLoading()
        requestData()
    }

    private fun initViewTop(result: List<NotifyListInfoBean>) {
        mListTop.clear()
        val title = arrayOf("消息推送", "系统通知")
        val imgs = arrayOf(R.drawable.xx_xxts, R.drawable.xx_xttz)
        val type = arrayOf(1, 0)
        for (index in title.indices) {
            val bean = NotifyListInfoBean()
            bean.titleBase = title[index]
            bean.imgResourceBgBase = imgs[index]
            bean.typeBase = type[index]
            if (index < result.size) {
                bean.notReadNum = result[index].notReadNum
                bean.contentBase = result[index].content
                bean.createTime = result[index].createTime
            }
            mListTop.add(bean)
        }
        mAdapterTop?.notifyDataSetChanged()
    }

    private fun requestData() {
        getMView().srl.finishRefresh()
        if (!mContext.isLoginOnly()) {
            mList.clear()
            mAdapter.notifyDataSetChanged()
            mViewTop.setNoDataView("请先登录")
            return
        }
        mViewTop.showContentView()
        loadConversations()
        if (isNotifyBadge) {
            isNotifyBadge = false
            requestNotifyTip(notification, notifyId)
        } else {
            requestNotifyTip()
        }
    }

    /** The conversations with at least one message, pinned first, newest first. */
    private fun loadConversations() {
        val conversations = EMClient.getInstance().chatManager().allConversations.values
        val items = conversations.filter { it.lastMessage != null }.map { conversation ->
            val ext = getExt(conversation)
            val item = ConversationItem(conversation, ext, "", "", 0)
            fillPeer(item)
            item
        }.sortedWith(compareByDescending<ConversationItem> { it.ext.isTop }.thenByDescending { it.conversation.lastMessage.msgTime })
        mList.clear()
        mList.addAll(items)
        mAdapter.notifyDataSetChanged()
        if (mList.isEmpty()) {
            mViewTop.setNoDataView()
        }
        requestUserInfo()
    }

    private fun getExt(conversation: EMConversation): ConversationExtBean {
        try {
            val ext = conversation.extField
            if (!ext.isNullOrEmpty()) {
                return Gson().fromJson(ext, ConversationExtBean::class.java) ?: ConversationExtBean()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ConversationExtBean()
    }

    private fun fillPeer(item: ConversationItem) {
        val peerId = item.conversation.conversationId()
        val fromPeer = item.conversation.latestMessageFromOthers
        var name = fromPeer?.getStringAttribute(IMListener.ATTR_FROM_NAME, "") ?: ""
        var headIcon = fromPeer?.getStringAttribute(IMListener.ATTR_FROM_HEAD, "") ?: ""
        try {
            val cached = LitePal.where("userId = ?", peerId).findFirst(PersonInfoLitePal::class.java)
            if (cached != null) {
                if (!cached.nickname.isNullOrEmpty()) name = cached.nickname
                if (!cached.headIcon.isNullOrEmpty()) headIcon = cached.headIcon
                item.vipStatus = cached.vipStatus
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        if (peerId == "-10") name = "客服"
        item.name = if (!item.ext.nameAlias.isNullOrEmpty()) item.ext.nameAlias!! else if (name.isNotEmpty()) name else "${resources.getString(R.string.app_name)}用户"
        item.headIcon = headIcon
    }

    /** Asks once per peer for his profile; the answer is cached (ChatRequestCallback) and shown. */
    private fun requestUserInfo() {
        val ids = mList.map { it.conversation.conversationId() }.filter { !requestedIds.contains(it) && (it.toIntOrNull() ?: 0) > 0 }
        if (ids.isEmpty()) return
        requestedIds.addAll(ids)
        requestApiList(httpApi.getMessageUserInfo(ids.joinToString(",")), object : IHttpResult {
            override fun initViewDataList(mContext: BaseActivity, mBaseView: BaseView, t: BaseResponse<List<BaseDataBean>>) {
                ChatRequestCallback().initViewDataList(mContext, mBaseView, t)
                val data = t.data ?: return
                for (person in data) {
                    if (person !is PersonInfoBean) continue
                    mList.filter { it.conversation.conversationId() == person.userId.toString() }.forEach {
                        if (it.ext.nameAlias.isNullOrEmpty() && !person.nickname.isNullOrEmpty()) it.name = person.nickname
                        if (!person.headIcon.isNullOrEmpty()) it.headIcon = person.headIcon
                        it.vipStatus = person.vipStatus
                    }
                }
                mAdapter.notifyDataSetChanged()
            }

            override fun initViewDataError(mContext: BaseActivity, mBaseView: BaseView, errorInfo: String?) {
            }
        })
    }

    private fun getContentText(conversation: EMConversation): String {
        val bean = IMListener.getMessageBean(conversation.lastMessage)
        return when {
            bean.voiceSeconds > 0 || !bean.voicePath.isNullOrEmpty() -> "[语音消息]"
            bean.vodSeconds > 0 || !bean.vodPath.isNullOrEmpty() -> "[视频消息]"
            !bean.imagePath.isNullOrEmpty() -> "[图片消息]"
            !bean.address.isNullOrEmpty() -> "[位置消息]"
            bean.personInfoBean.userId != 0 -> "[名片]"
            bean.dataInfoBean.id != 0 -> "[资讯]"
            else -> StringUtil.decode(bean.lastMessage)
        }
    }

    private fun initViewTopRecyclerAdapter(baseActivity: BaseActivity, recyclerView: RecyclerView, list: ArrayList<NotifyListInfoBean>): BaseRecyclerAdapter<NotifyListInfoBean> {
        recyclerView.isNestedScrollingEnabled = false
        val mAdapter = object : BaseRecyclerAdapter<NotifyListInfoBean>(R.layout.item_simple_notify, list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder = MainViewHolder(view)

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    holder.itemView.run {
                        val dataInfo = list[position]
                        findViewById<ImageView>(R.id.notify_img).setBackgroundResource(dataInfo.imgResourceBgBase)
                        findViewById<TypeFaceTextView>(R.id.notify_text).text = dataInfo.titleBase
                        findViewById<TypeFaceTextView>(R.id.notify_content_text).run {
                            text = dataInfo.contentBase
                            visibility = if (dataInfo.contentBase.isNullOrEmpty()) View.GONE else View.VISIBLE
                        }
                        findViewById<TypeFaceTextView>(R.id.notify_time_text).run {
                            text = dataInfo.createTime.toSumTime()
                            visibility = if (dataInfo.createTime == 0L) View.GONE else View.VISIBLE
                        }
                        findViewById<ImageView>(R.id.notify_unread_tip_img).visibility = if (dataInfo.notReadNum > 0) View.VISIBLE else View.INVISIBLE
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
        recyclerView.addItemDecoration(LinearItemDecoration.Builder(mContext)
                .setSpan(R.dimen.dp_05)
                .setLeftPadding(R.dimen.dp_12)
                .setRightPadding(R.dimen.dp_12)
                .setShowLastLine(true)
                .setColorResource(R.color.gray_e1).build())
        recyclerView.itemAnimator?.changeDuration = 0
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = mAdapter
        return mAdapter
    }

    private fun initMainRecyclerAdapter(baseActivity: BaseActivity, recyclerView: HeaderRecyclerView, list: ArrayList<ConversationItem>): BaseRecyclerAdapter<ConversationItem> {
        lateinit var mAdapter: BaseRecyclerAdapter<ConversationItem>
        mAdapter = object : BaseRecyclerAdapter<ConversationItem>(R.layout.chat_item_chat_msg, list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder = MainViewHolder(view)

            @SuppressLint("SetTextI18n")
            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    holder.itemView.run {
                        val data = list[position]
                        val unreadNum = data.conversation.unreadMsgCount
                        findViewById<TypeFaceTextView>(R.id.zhiding_tip_message).visibility = if (data.ext.isTop) View.VISIBLE else View.GONE
                        findViewById<CircleImageView>(R.id.header_icon_message).setCircleImageUrl(data.headIcon)
                        findViewById<ImageView>(R.id.vip_tip_message).visibility = if (data.vipStatus != 0) View.VISIBLE else View.GONE
                        findViewById<TypeFaceTextView>(R.id.name_message).text = data.name
                        findViewById<TypeFaceTextView>(R.id.time_message).run {
                            visibility = View.VISIBLE
                            text = data.conversation.lastMessage.msgTime.toSumTime2()
                        }
                        val content = getContentText(data.conversation)
                        findViewById<LinearLayout>(R.id.content_message_layout).visibility = if (content.isEmpty()) View.GONE else View.VISIBLE
                        findViewById<TypeFaceTextView>(R.id.content_message).text = content
                        findViewById<TextView>(R.id.circle_red_message).run {
                            visibility = if (unreadNum <= 0) View.GONE else View.VISIBLE
                            text = if (unreadNum > 99) "99+" else unreadNum.toString()
                        }
                        findViewById<LinearLayout>(R.id.message_root_layout).setOnClickListener {
                            if (!FastClickUtil.isFastClick()) {
                                val realPosition = mAdapter.getRealPosition(holder)
                                if (realPosition in 0 until list.size) {
                                    val item = list[realPosition]
                                    item.conversation.markAllMessagesAsRead()
                                    findViewById<TextView>(R.id.circle_red_message).visibility = View.GONE
                                    val peerId = item.conversation.conversationId()
                                    ChatActivity.newInstance(mContext, item.name, peerId, peerId.toIntOrNull() ?: 0, false)
                                }
                            }
                        }
                        findViewById<TextView>(R.id.delete_message).setOnClickListener {
                            if (!baseActivity.isFastClick()) {
                                val deleteDialog = AppTipDialogFragment.newInstance("确定删除聊天记录吗?")
                                deleteDialog.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
                                    override fun onConfirmClick() {
                                        super.onConfirmClick()
                                        val realPosition = mAdapter.getRealPosition(holder)
                                        if (realPosition in 0 until list.size) {
                                            EMClient.getInstance().chatManager().deleteConversation(list[realPosition].conversation.conversationId(), true)
                                            requestData()
                                        }
                                    }
                                }
                                deleteDialog.show(baseActivity.supportFragmentManager, AppTipDialogFragment::class.java.name)
                            }
                        }
                    }
                }
            }
        }
        val layoutManager = LinearLayoutManager(baseActivity)
        layoutManager.orientation = RecyclerView.VERTICAL
        recyclerView.addItemDecoration(LinearItemDecoration.Builder(mContext)
                .setSpan(R.dimen.dp_05)
                .setLeftPadding(R.dimen.dp_60)
                .setRightPadding(0f)
                .setShowLastLine(true)
                .setShowFirstLine(false)
                .setColorResource(R.color.gray_e1).build())
        recyclerView.itemAnimator?.changeDuration = 0
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = mAdapter
        return mAdapter
    }

    /** The notice rows and the unread total (notices and chats) for the tab badge and app icon. */
    private fun requestNotifyTip(notification: Notification? = null, notifyId: Int = 0) {
        requestApiList(httpApi.simpleNotify(), object : IHttpResult {
            override fun initViewDataList(mContext: BaseActivity, mBaseView: BaseView, t: BaseResponse<List<BaseDataBean>>) {
                val result = t.data
                @Suppress("UNCHECKED_CAST")
                val notices = (result as? List<NotifyListInfoBean>) ?: ArrayList()
                initViewTop(notices)
                var unReadNum = EMClient.getInstance().chatManager().unreadMessageCount
                for (data in notices) {
                    unReadNum += data.notReadNum
                }
                if (mContext is MainActivity) {
                    mContext.unreadNum = unReadNum
                }
                BadgeUtil.setBadgeCount(notifyId, notification, mContext, unReadNum)
            }

            override fun initViewDataError(mContext: BaseActivity, mBaseView: BaseView, errorInfo: String?) {
            }
        })
    }
}
