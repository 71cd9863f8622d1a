/*
 * Runs a one-to-one chat screen on the Hyphenate SDK. onCreate derives peerId from toUserId when
 * it is non-zero, otherwise from the conversationId extra, and publishes it in the static
 * conversationId. initView wires the input bar, the EmojiFragment panel in flAction, the keyboard
 * height observer and the message listener; initData then opens the conversation and loads the
 * newest page. mList is shared by the adapter, the loaders, the listener callbacks and the send
 * path, and each change to it is followed by an adapter notify. Results from other screens
 * (camera, location, friend picker) arrive as EventBus events and are matched against waitingType
 * or forwardMessage.
 */
package zennonix.hzy.app.module.chat

import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.RECORD_AUDIO
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.view.animation.LinearInterpolator
import android.widget.ImageButton

import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.base.BasePermission
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.basebean.PersonInfoBean
import cn.beldarix.baseframe.basebean.SearchAddressEvent
import cn.beldarix.baseframe.basebean.TakePhotoEvent
import cn.beldarix.baseframe.basebean.VideoEventBean
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.baseframe.util.KeyboardHeightObserver
import cn.beldarix.baseframe.util.KeyboardHeightProvider
import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.getCity
import cn.beldarix.baseframe.util.getName
import cn.beldarix.baseframe.util.getUrl
import cn.beldarix.baseframe.util.sharedPreferences
import cn.beldarix.baseframe.util.showToast
import cn.beldarix.baseframe.util.viewSetLayoutParamsMarginLinear
import cn.beldarix.baseframe.widget.headerrecycler.HeaderRecyclerView
import cn.luck.picture.lib.PictureSelector
import cn.luck.picture.lib.config.PictureMimeType

import com.github.florent37.viewanimator.ViewAnimator
import com.google.gson.Gson
import com.hyphenate.EMCallBack
import com.hyphenate.EMMessageListener
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMConversation
import com.hyphenate.chat.EMImageMessageBody
import com.hyphenate.chat.EMMessage
import com.hyphenate.chat.EMVideoMessageBody

import zennonix.hzy.app.R
import zennonix.hzy.app.base.AppBaseActivity
import zennonix.hzy.app.module.activity.FriendListActivity
import zennonix.hzy.app.module.activity.SearchAddressActivity
import zennonix.hzy.app.module.video.VodCameraActivity
import zennonix.hzy.app.widget.record.AudioModeManager
import zennonix.hzy.app.widget.record.AudioRecorderButton
import zennonix.hzy.app.widget.record.FileUtils

import java.io.File
import java.lang.ref.WeakReference
import java.util.ArrayList

import kotlin.jvm.internal.Ref

import kotlinx.android.synthetic.main.chat_activity_chat3.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import rx.android.schedulers.AndroidSchedulers

/**
 * One-to-one chat over Hyphenate. The peer's user id is the conversation id (the customer service
 * is -10). Messages are paged from the conversation into MessageBeans shown by ChatListAdapter;
 * text (with emoji), image, video, voice, location and business card are sent as EMMessages whose
 * status callback refreshes their row.
 */
class ChatActivity : AppBaseActivity(), KeyboardHeightObserver, ChatRecyclerListener {

    companion object {
        /** The conversation on screen; a new message of it is not notified. */
        var conversationId: String = ""

        /** fromId of the local tip row of an empty conversation. */
        const val FROM_TIP_ID = "-999"
        private const val PAGE_SIZE = 20

        /**
         * The conversationId extra matters only when toUserId is 0; null names and ids become
         * empty strings. The screen opens only when isNoLoginToLogin() returns true.
         */
        fun newInstance(mContext: BaseActivity, toUserName: String?, conversationId: String?, toUserId: Int, isHasConversationId: Boolean) {
            if (mContext.isNoLoginToLogin()) {
                mContext.startActivity(Intent(mContext, ChatActivity::class.java)
                        .putExtra("toUserName", toUserName ?: "")
                        .putExtra("isHasConversationId", isHasConversationId)
                        .putExtra("toUserId", toUserId)
                        .putExtra("conversationId", conversationId ?: ""))
            }
        }
    }

    private var toUserName: String = ""  //对方名称
    private var toUserHeadIcon: String = ""  //对方头像
    private var toUserId: Int = 0
    /** The Hyphenate user name of the peer. */
    private var peerId: String = ""
    private var conversation: EMConversation? = null
    private val mList = ArrayList<MessageBean>()
    private lateinit var mAdapter: ChatRecyclerAdapter
    var widthText: Int = 0  //宽度
    private var city = ""
    /** A message to forward to the friend picked next, instead of sending that friend's card. */
    private var forwardMessage: EMMessage? = null
    /** The "+" panel item (EmojiFragment.TYPE_*) whose screen's result event is awaited, else -1. */
    private var waitingType = -1

    private var keyboardHeightProvider: KeyboardHeightProvider? = null
    private lateinit var audioModeManager: AudioModeManager
    lateinit var mFragment: EmojiFragment

    /** The bubbles whose animation marks the voice message playing; their tag holds its path. */
    var mLastAnimViewLeft: View? = null
    var mLastAnimViewRight: View? = null

    override fun getLayoutId() = R.layout.chat_activity_chat3

    override fun getEmptyLayout(): View = srl

    override fun getContext(): BaseActivity = this

    override fun getActivity(): Activity = this

    override fun getMAdapter(): RecyclerView.Adapter<*> = mAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        toUserName = intent.getStringExtra("toUserName") ?: ""
        toUserId = intent.getIntExtra("toUserId", 0)
        val id = intent.getStringExtra("conversationId") ?: ""
        // For example, toUserId 15 gives peerId "15" whatever the extra says, while toUserId 0
        // falls back to the extra, which may be empty.
        peerId = if (toUserId != 0) toUserId.toString() else id
        conversationId = peerId
        initView()
    }

    /**
     * Called by the KeyboardHeightProvider started in initView. When the keyboard shows, its
     * height is saved, and setHeightEmoji sizes flAction to it and makes it INVISIBLE when that
     * height is non-zero, so a panel opened later has the same height. All three mode buttons are
     * cleared because the keyboard has taken their place.
     */
    override fun onKeyboardHeightChanged(isShow: Boolean, height: Int) {
        if (isShow) {
            StringUtil.setKeyboardHeight(mContext, height)
            setHeightEmoji()
            jianpan_emoji_img.isSelected = false
            add_img.isSelected = false
            yuyin_img.isSelected = false
            isShowFasongText()
        } else {
            // VISIBLE means a panel replaced the keyboard; anything else only held its place.
            if (flAction.visibility != View.VISIBLE) {
                flAction.visibility = View.GONE
                jianpan_emoji_img.isSelected = false
                add_img.isSelected = false
            }
        }
    }

    /** Brings back the text input in place of the voice button, with the send button if there is text. */
    fun isShowFasongText() {
        voice_text.visibility = View.GONE
        chat_edit.visibility = View.VISIBLE
        // The send button is animated in only when it goes from hidden to shown with text present.
        // Its width grows from 0 to widthText over 200 ms while add_img fades out.
        if (!chat_edit.text.isNullOrEmpty() && fasong_sixin.visibility != View.VISIBLE) {
            fasong_sixin.visibility = View.VISIBLE
            ViewAnimator.animate(add_img)
                    .alpha(1f, 0f)
                    .andAnimate(fasong_sixin)
                    .width(0f, widthText.toFloat())
                    .interpolator(LinearInterpolator())
                    .duration(200)
                    .start()
        }
    }

    /** Sizes the panel to the keyboard's height (once known) and lets it hold the keyboard's place. */
    fun setHeightEmoji() {
        val heightEmoji = StringUtil.getKeyBoardHeight(mContext)
        // Until a keyboard height has been saved (0), the panel keeps its current size and
        // visibility.
        if (heightEmoji != 0) {
            flAction.visibility = View.INVISIBLE
            val layoutParams = flAction.layoutParams
            layoutParams.height = heightEmoji
            flAction.layoutParams = layoutParams
        }
    }

    /**
     * Leaves yuyin_img untouched, so voice mode survives the panel closing.
     */
    private fun hidePanel() {
        flAction.visibility = View.GONE
        jianpan_emoji_img.isSelected = false
        add_img.isSelected = false
    }

    override fun onResume() {
        super.onResume()
        // Reset on every resume, because a second ChatActivity opened in the meantime writes its
        // own peer into the shared static.
        conversationId = peerId
        audioModeManager.setSpeakerPhoneOn(true)
        conversation?.markAllMessagesAsRead()
        // The conversation is marked read and a MessageEvent is posted on both resume and pause,
        // so subscribers elsewhere can refresh.
        EventBus.getDefault().post(MessageEvent())
        requestConversationInfo()
    }

    override fun onPause() {
        super.onPause()
        AppUtil.hideInput(this)
        // A VISIBLE panel is one the user opened and is left as is; only a panel that was just
        // holding the keyboard's place is closed.
        if (flAction.visibility != View.VISIBLE) {
            hidePanel()
        }
        mFragment.pause()
        audioModeManager.setSpeakerPhoneOn(false)
        conversation?.markAllMessagesAsRead()
        EventBus.getDefault().post(MessageEvent())
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removing the listener stops the SDK from calling into this finished activity. Send
        // callbacks still in flight hold it only weakly.
        EMClient.getInstance().chatManager().removeMessageListener(messageListener)
        mFragment.release()
        keyboardHeightProvider?.close()
        audioModeManager.setSpeakerPhoneOn(false)
        audioModeManager.unregister()
        // Cleared only if no newer chat screen has taken the static since, so that screen keeps
        // its own id.
        if (conversationId == peerId) {
            conversationId = ""
        }
    }

    override fun onBackPressed() {
        // Back first closes a panel that is visible or holding the keyboard's place; only when the
        // panel is GONE does the activity finish.
        if (flAction.visibility != View.GONE) {
            hidePanel()
        } else {
            super.onBackPressed()
        }
    }

    override fun initView() {
        city = sharedPreferences(mContext).getCity()
        audioModeManager = AudioModeManager(mContext)
        audioModeManager.register()
        audioModeManager.setOnSpeakerListener(object : AudioModeManager.onSpeakerListener {
            override fun onSpeakerChanged(isSpeakerOn: Boolean) {
                // The clip playing starts again on the new output.
                if (!isSpeakerOn) {
                    // Only a switch away from the speaker restarts the clip; turning the speaker
                    // on leaves playback as it is.
                    mFragment.mediaManager.run {
                        if (isPlaying) {
                            if (mLastAnimViewLeft?.tag != null) playSound(mLastAnimViewLeft?.tag.toString())
                            if (mLastAnimViewRight?.tag != null) playSound(mLastAnimViewRight?.tag.toString())
                        }
                    }
                }
            }
        })
        val bgTop = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) AppUtil.getStatusBar(mContext) else 0
        header_layout.viewSetLayoutParamsMarginLinear(0, bgTop, 0, 0)
        mEmptyLayout?.setWhiteBg(false)
        mContext.immersionBar?.statusBarDarkFont(true, 0.2f)
                ?.keyboardEnable(false, 50)
                ?.fitsSystemWindows(false)
                ?.transparentStatusBar()?.init()
        // The window never resizes for the keyboard; flAction takes its height instead.
        mContext.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        // A saved keyboard height sizes the panel up front, so the first open does not have to
        // wait for a keyboard event. With 0 the layout height stays as declared.
        val heightEmoji = StringUtil.getKeyBoardHeight(mContext)
        if (heightEmoji != 0) {
            val layoutParams = flAction.layoutParams
            layoutParams.height = heightEmoji
            flAction.layoutParams = layoutParams
        }
        flAction.visibility = View.GONE
        // The provider reports to onKeyboardHeightChanged and is closed in onDestroy.
        keyboardHeightProvider = KeyboardHeightProvider(mContext, this)
        keyboardHeightProvider?.start()

        add_img.setOnClickListener(AddButtonClickListener(this))
        jianpan_emoji_img.setOnClickListener(EmojiButtonClickListener(this))
        yuyin_img.setOnClickListener { switchVoice() }
        voice_text.setAudioRecorderFinishListener(object : AudioRecorderButton.AudioRecorderFinishListener {
            override fun onFinishRecorder(audioSeconds: Float, audioFilePath: String?) {
                if (audioFilePath != null) {
                    // Sent in whole seconds, at least one.
                    sendVoice(audioFilePath, Math.max(1, Math.round(audioSeconds)))
                }
            }
        })
        biaoti_text.text = toUserName
        more_img.visibility = View.VISIBLE
        more_img.setImageResource(R.drawable.ic_more_title)
        more_img.setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                AppUtil.hideInput(this)
                if (flAction.visibility != View.VISIBLE) {
                    hidePanel()
                }
                ChatSettingActivity.newInstance(mContext, peerId)
            }
        }
        initChatRecycler(recycler_view)
        mContext.initSrlRecycler(srl, recycler_view, false, true)
        // Pulling down loads older messages.
        srl.setOnRefreshListener { loadMessages(false) }
        fasong_sixin.setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                // Text that is only whitespace is refused, but the untrimmed text is what gets
                // sent.
                if (TextUtils.isEmpty(chat_edit.text.toString().trim())) {
                    showToast("发送内容不能为空")
                } else {
                    sendText(chat_edit.text.toString())
                }
            }
        }
        // The window's focus is cleared before the keyboard is requested. Returning false lets the
        // EditText still handle the touch itself, for example to place the cursor.
        chat_edit.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                mContext.window.decorView.clearFocus()
                showSoft(chat_edit)
            }
            false
        }
        chat_edit.addTextChangedListener(ChatInputWatcher(this))
        mFragment = EmojiFragment.newInstance()
        mFragment.setOnRecordListener(EmojiRecordListener(this))
        mFragment.setOnEmojiClick(object : EmojiFragment.OnEmojiClick {
            // Deletion is simulated as a DEL key press and release, so it follows the EditText's
            // own key handling for whatever sits before the cursor.
            override fun emojiDelete() {
                val keyCodeDel = KeyEvent.KEYCODE_DEL
                chat_edit.onKeyDown(keyCodeDel, KeyEvent(KeyEvent.ACTION_DOWN, keyCodeDel))
                chat_edit.onKeyUp(keyCodeDel, KeyEvent(KeyEvent.ACTION_UP, keyCodeDel))
            }

            override fun emojiClick(emoji: String) {
                chat_edit.editableText.insert(chat_edit.selectionStart, emoji)
                chat_edit.setSelection(chat_edit.selectionStart)
            }
        })
        // commitNowAllowingStateLoss adds the fragment synchronously, so mFragment is attached by
        // the time initView returns. It also avoids an exception if the state was already saved.
        supportFragmentManager.beginTransaction().add(R.id.flAction, mFragment, EmojiFragment::class.java.name).commitNowAllowingStateLoss()
        // Dragging the list closes the keyboard and the panel.
        recycler_view.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_MOVE) {
                srl.finishRefresh()
                AppUtil.hideInput(this)
                hidePanel()
            }
            false
        }
        // Registered here and removed in onDestroy. Each callback of the listener moves to the UI
        // thread before touching mList.
        EMClient.getInstance().chatManager().addMessageListener(messageListener)
        initData()
    }

    private fun initData() {
        showLoading()
        // The true argument asks the SDK to create the conversation when none exists. If the
        // result is still null, loadMessages shows the tip row, and eventInfo(MessageEvent) tries
        // again later.
        conversation = EMClient.getInstance().chatManager().getConversation(peerId, EMConversation.EMConversationType.Chat, true)
        loadMessages(true)
        requestConversationInfo()
    }

    override fun retry() {
        showLoading()
        initData()
    }

    /** The peer's name and avatar for the title and for his messages that carry none. */
    private fun requestConversationInfo() {
        // Without a positive user id, as on a screen opened by conversationId alone, the title and
        // avatar stay as they were passed in.
        if (toUserId <= 0) return
        mContext.addSub().add(HttpClient.create().userInfo(toUserId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpObserver<PersonInfoBean>(mContext, this) {
                    // A null nickname keeps the old toUserName, while a null avatar becomes empty.
                    // Each of the peer's messages missing a name or an avatar is filled, and a
                    // single notifyDataSetChanged covers all of them.
                    override fun next(t: BaseResponse<PersonInfoBean>) {
                        t.data?.let {
                            toUserName = it.nickname ?: toUserName
                            toUserHeadIcon = it.headIcon ?: ""
                            biaoti_text.text = getShowName()
                            var isChanged = false
                            mList.forEach { bean ->
                                if (bean.fromId == peerId && (bean.fromName.isNullOrEmpty() || bean.fromHeadIcon.isNullOrEmpty())) {
                                    fillPeerInfo(bean)
                                    isChanged = true
                                }
                            }
                            if (isChanged) mAdapter.notifyDataSetChanged()
                        }
                    }

                    // Errors are ignored, and the title keeps the name it was given.
                    override fun error(errorInfo: String?) {
                    }
                }))
    }

    /** The alias set in the conversation settings, else the peer's name. */
    private fun getShowName(): String {
        // extField holds ConversationExtBean as JSON. Text that cannot be parsed is caught and
        // logged, and the plain name is used instead.
        try {
            val ext = conversation?.extField
            if (!ext.isNullOrEmpty()) {
                val alias = Gson().fromJson(ext, ConversationExtBean::class.java)?.nameAlias
                if (!alias.isNullOrEmpty()) return alias
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return toUserName
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: MessageEvent) {
        // The event kind is told apart by its fields. A delete finishes the screen only if this
        // conversation is gone from the SDK; a nameAlias only updates the title; otherwise a
        // conversation that is still missing is opened and loaded.
        if (event.isDelete && EMClient.getInstance().chatManager().getConversation(peerId) == null) {
            finish()
        } else if (event.nameAlias != null) {
            biaoti_text.text = getShowName()
        } else if (conversation == null) {
            // The IM login finished after this screen opened.
            conversation = EMClient.getInstance().chatManager().getConversation(peerId, EMConversation.EMConversationType.Chat, true)
            if (conversation != null) loadMessages(true)
        }
    }

    private fun fillPeerInfo(bean: MessageBean): MessageBean {
        // The user's own messages are never filled, even when their name is empty. The peer's
        // messages get toUserName and toUserHeadIcon, which may still be empty before
        // requestConversationInfo returns.
        if (bean.fromId != mContext.userID.toString()) {
            if (bean.fromName.isNullOrEmpty()) bean.fromName = toUserName
            if (bean.fromHeadIcon.isNullOrEmpty()) bean.fromHeadIcon = toUserHeadIcon
        }
        return bean
    }

    /** The first page (the newest messages) or, pulling down, the page before the oldest shown. */
    private fun loadMessages(isFirst: Boolean) {
        // A local copy lets the null check hold below, since the field itself can change.
        val conversation = this.conversation
        showContentView()
        srl.finishRefresh()
        if (conversation == null) {
            addTipIfEmpty()
            return
        }
        // The oldest real message is the paging cursor; the tip row has no emMessage and is
        // skipped. Without such a message, a pull-down does nothing.
        val oldest = mList.firstOrNull { it.emMessage != null }?.emMessage
        if (!isFirst && oldest == null) return
        // Null starts from the newest message; a msgId returns up to PAGE_SIZE messages older than
        // that one.
        val messages = conversation.loadMoreMsgFromDB(if (isFirst) null else oldest!!.msgId, PAGE_SIZE)
        val page = messages.map { fillPeerInfo(IMListener.getMessageBean(it)) }
        if (isFirst) {
            mList.clear()
            mList.addAll(page)
            conversation.markAllMessagesAsRead()
            mAdapter.notifyDataSetChanged()
            addTipIfEmpty()
            recycler_view.scrollToPosition(mAdapter.itemCount - 1)
        } else if (page.isNotEmpty()) {
            mList.addAll(0, page)
            mAdapter.notifyItemRangeInserted(0, page.size)
            // Brings the last of the inserted rows into view, just above the row that used to be
            // first; for example, 20 older rows put position 19 on screen.
            recycler_view.scrollToPosition(page.size - 1)
        }
        // Pull-down stays enabled only while the first row is a real message and the database
        // holds more messages than are shown. For example, 45 stored and 40 shown keeps it on,
        // while 45 and 45 turns it off.
        srl.setEnableRefresh(mList.firstOrNull()?.emMessage != null && conversation.allMsgCount > mList.count { it.emMessage != null })
    }

    /**
     * The tip row is marked by FROM_TIP_ID and has no emMessage, so paging and the long-press menu
     * pass over it.
     */
    private fun addTipIfEmpty() {
        if (mList.isEmpty()) {
            val mBean = MessageBean()
            mBean.lastTime = System.currentTimeMillis()
            mBean.lastMessage = "快和TA认识一下吧！"
            mBean.fromId = FROM_TIP_ID
            mList.add(mBean)
            mAdapter.notifyDataSetChanged()
        }
    }

    private fun removeTip() {
        // The tip is removed only when it is the sole row, the one state in which addTipIfEmpty
        // adds it.
        if (mList.size == 1 && mList[0].fromId == FROM_TIP_ID) {
            mList.clear()
            mAdapter.notifyDataSetChanged()
        }
    }

    private val messageListener = object : EMMessageListener {
        override fun onMessageReceived(messages: List<EMMessage>) {
            // The listener receives every conversation's messages, so anything not from peerId is
            // dropped.
            val received = messages.filter { it.conversationId() == peerId }
            if (received.isEmpty()) return
            runOnUiThread {
                removeTip()
                received.forEach { mList.add(fillPeerInfo(IMListener.getMessageBean(it))) }
                conversation?.markAllMessagesAsRead()
                // The new rows are the last received.size items; for example, 30 rows after adding
                // 2 gives an insert of 2 at position 28.
                mAdapter.notifyItemRangeInserted(mList.size - received.size, received.size)
                recycler_view.scrollToPosition(mList.size - 1)
            }
        }

        override fun onMessageRecalled(messages: List<EMMessage>) {
            val ids = messages.map { it.msgId }
            runOnUiThread {
                // Recalled messages are dropped from the list; nothing is refreshed when none of
                // the ids was on screen.
                if (mList.removeAll { it.emMessage != null && ids.contains(it.emMessage.msgId) }) {
                    addTipIfEmpty()
                    mAdapter.notifyDataSetChanged()
                }
            }
        }

        // A read receipt from the peer marks each matching row isAcked and refreshes only that
        // row.
        override fun onMessageRead(messages: List<EMMessage>) {
            val ids = messages.map { it.msgId }
            runOnUiThread {
                mList.forEachIndexed { index, bean ->
                    if (bean.emMessage != null && ids.contains(bean.emMessage.msgId)) {
                        bean.isAcked = true
                        mAdapter.notifyItemChanged(index)
                    }
                }
            }
        }
    }

    private fun initChatRecycler(view: HeaderRecyclerView) {
        // The Ref holders let the adapter and the layout listener be given references before
        // mAdapter exists; both holders are filled right after construction.
        val adapterRef = Ref.ObjectRef<ChatRecyclerAdapter>()
        val scrollRef = Ref.ObjectRef<ChatRecyclerAdapter?>()
        mAdapter = ChatListAdapter(this, mList, mContext, adapterRef, R.layout.chat_item_chat_tip_final, R.layout.chat_item_chat_text_left_final, R.layout.chat_item_chat_text_right_final, R.layout.chat_item_chat_photo_left_final, R.layout.chat_item_chat_photo_right_final, R.layout.chat_item_chat_voice_left_final, R.layout.chat_item_chat_voice_right_final, R.layout.chat_item_chat_vod_left_final, R.layout.chat_item_chat_vod_right_final, R.layout.chat_item_chat_location_left_final, R.layout.chat_item_chat_location_right_final, R.layout.chat_item_chat_text_mingpian_left_final, R.layout.chat_item_chat_text_mingpian_right_final, R.layout.chat_item_chat_text_zixun_left_final, R.layout.chat_item_chat_text_zixun_right_final, mList)
        adapterRef.element = mAdapter
        scrollRef.element = mAdapter
        // When the list gets shorter (keyboard or panel opening) it keeps its last message in view.
        view.addOnLayoutChangeListener(BottomScrollLayoutListener(scrollRef, view))
        val linearLayout = LinearLayoutManager(mContext)
        // stackFromEnd keeps a short conversation at the bottom, next to the input bar.
        linearLayout.stackFromEnd = true
        linearLayout.orientation = LinearLayoutManager.VERTICAL
        view.layoutManager = linearLayout
        // A zero change duration keeps rows from cross-fading when a status refresh calls
        // notifyItemChanged.
        view.itemAnimator?.changeDuration = 0
        view.setAdapter(mAdapter)
    }

    // ---- sending ----

    private fun sendText(text: String) {
        // The input is cleared before sending. The text goes out through StringUtil.encode, and
        // the copy action decodes lastMessage back.
        chat_edit.setText("")
        sendMessage(EMMessage.createTxtSendMessage(StringUtil.encode(text), peerId))
    }

    private fun sendImage(path: String) {
        // false sends the image compressed rather than as the original file.
        sendMessage(EMMessage.createImageSendMessage(path, false, peerId))
    }

    private fun sendVoice(path: String, seconds: Int) {
        sendMessage(EMMessage.createVoiceSendMessage(path, seconds, peerId))
    }

    /** seconds of the video; the thumbnail is taken from the video when none is given. */
    private fun sendVideo(path: String, thumbPath: String?, seconds: Int) {
        val thumb = if (thumbPath.isNullOrEmpty()) AppUtil.getVideoInfo(mContext, path).thumbPath else thumbPath
        sendMessage(EMMessage.createVideoSendMessage(path, thumb, seconds, peerId))
    }

    /** The address travels as the whole SearchAddressEvent in JSON. */
    private fun sendLocation(event: SearchAddressEvent) {
        // The JSON goes in the location body's address field, so the whole place travels with the
        // coordinates.
        sendMessage(EMMessage.createLocationSendMessage(event.latitude, event.longitude, Gson().toJson(event), peerId))
    }

    private fun sendCard(info: PersonInfoBean) {
        // The card is a text message whose body is only the [名片] placeholder; the person's JSON
        // travels in ATTR_PERSON_INFO.
        val message = EMMessage.createTxtSendMessage("[名片]", peerId)
        message.setAttribute(IMListener.ATTR_PERSON_INFO, Gson().toJson(info))
        sendMessage(message)
    }

    private fun sendMessage(message: EMMessage?) {
        // A null message is reported as a missing file, and nothing is shown or sent.
        if (message == null) {
            showToast("文件不存在，发送失败")
            return
        }
        // Each message sent from here carries the sender's name and avatar from local preferences
        // as attributes.
        message.setAttribute(IMListener.ATTR_FROM_NAME, sharedPreferences(mContext).getName())
        message.setAttribute(IMListener.ATTR_FROM_HEAD, sharedPreferences(mContext).getUrl())
        val bean = IMListener.getMessageBean(message)
        // fromId is forced to the local user, so fillPeerInfo never overwrites this bean's name or
        // avatar.
        bean.fromId = mContext.userID.toString()
        if (bean.lastTime == 0L) bean.lastTime = System.currentTimeMillis()
        removeTip()
        mList.add(bean)
        mAdapter.notifyItemInserted(mList.size - 1)
        recycler_view.scrollToPosition(mList.size - 1)
        // The callback is attached before sendMessage so no status change is missed; it refreshes
        // this bean's row on success or error.
        message.setMessageStatusCallback(SendStatusCallback(this, bean))
        EMClient.getInstance().chatManager().sendMessage(message)
    }

    /** Refreshes the row of a message whose state changed. */
    private fun refreshMessage(bean: MessageBean) {
        // A bean removed from the list in the meantime gives -1 and is skipped.
        val index = mList.indexOf(bean)
        if (index >= 0) mAdapter.notifyItemChanged(index)
    }

    class SendStatusCallback(activity: ChatActivity, private val bean: MessageBean) : EMCallBack {
        /**
         * The weak reference lets a slow send outlive the screen; once the activity is collected,
         * the result is dropped.
         */
        private val weakReference = WeakReference(activity)
        override fun onSuccess() {
            weakReference.get()?.run { runOnUiThread { refreshMessage(bean) } }
        }

        override fun onProgress(progress: Int, status: String?) {
        }

        override fun onError(code: Int, error: String?) {
            LogUtil.show("====send onError====$code==$error", "环信")
            weakReference.get()?.run { runOnUiThread { refreshMessage(bean) } }
        }
    }

    /**
     * The status icon of a sent message: the loading animation while sending, the fail icon (tap to
     * send again) after a failure, nothing once sent.
     */
    fun dealMessageStatus(failBtn: ImageButton?, info: MessageBean, position: Int) {
        if (failBtn == null) return
        // imgResources 0 means no status icon. The click listener is cleared as well, because row
        // views are reused.
        if (info.imgResources == 0) {
            failBtn.visibility = View.GONE
            failBtn.setOnClickListener(null)
            return
        }
        failBtn.visibility = View.VISIBLE
        // The icon is set and started if it is an AnimationDrawable, as the sending animation is;
        // a static fail icon is just shown.
        failBtn.setImageResource(info.imgResources)
        (failBtn.drawable as? AnimationDrawable)?.start()
        // Only a FAIL status gets a tap handler. Resending reuses the same EMMessage: it is set to
        // INPROGRESS, given a new callback and has its row refreshed before it is sent again.
        if (info.emMessage != null && info.emMessage.status() == EMMessage.Status.FAIL) {
            failBtn.setOnClickListener {
                if (!isFastClick()) {
                    val message = info.emMessage
                    message.setStatus(EMMessage.Status.INPROGRESS)
                    message.setMessageStatusCallback(SendStatusCallback(this, info))
                    refreshMessage(info)
                    EMClient.getInstance().chatManager().sendMessage(message)
                }
            }
        } else {
            failBtn.setOnClickListener(null)
        }
    }

    /** Long press on a message: copy (text), save (image, video), forward, recall (own), delete. */
    fun dealLongClickListener(view: View?, info: MessageBean, list: ArrayList<MessageBean>, holder: RecyclerView.ViewHolder, isLeft: Boolean) {
        view?.setOnLongClickListener {
            // The tip row has no emMessage, so its long press is consumed and no menu opens.
            val message = info.emMessage ?: return@setOnLongClickListener true
            val dp100 = StringUtil.dp2px(100f)
            val dpSpace = StringUtil.dp2px(8f)
            val pos = intArrayOf(0, 0)
            view.getLocationOnScreen(pos)
            val isPhoto = !info.imagePath.isNullOrEmpty()
            val isVod = !info.vodPath.isNullOrEmpty() || info.vodSeconds > 0
            val isVoice = !info.voicePath.isNullOrEmpty() || info.voiceSeconds > 0
            val isShowRecall = !isLeft && message.status() == EMMessage.Status.SUCCESS
            // The menu sits right of a received bubble (x = bubble left + width + 8dp) and left of
            // a sent one (x = bubble left − 8dp − 100dp), at the bubble's top minus the status
            // bar. Recall is offered only for sent messages in SUCCESS status.
            val dialog = MessageMoreDialogFragment.newInstance(
                    if (isLeft) pos[0] + view.width + dpSpace else pos[0] - dpSpace - dp100,
                    pos[1] - AppUtil.getStatusBar(mContext),
                    isShowRecall, isPhoto, isVod, isVoice)
            dialog.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
                override fun onDismissClick(type: Int) {
                    dealMessageMore(type, info, list)
                }
            }
            dialog.show(supportFragmentManager, MessageMoreDialogFragment::class.java.name)
            true
        }
    }

    private fun dealMessageMore(type: Int, info: MessageBean, list: ArrayList<MessageBean>) {
        val message = info.emMessage ?: return
        when (type) {
            // lastMessage is stored encoded (see sendText), so it is decoded before it is copied.
            MessageMoreDialogFragment.TYPE_COPY -> {
                (mContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).text = StringUtil.decode(info.lastMessage)
                showToast("已复制")
            }
            MessageMoreDialogFragment.TYPE_RECALL -> {
                // A failure surfaces as an exception; the row is removed only if recallMessage
                // returns normally.
                try {
                    EMClient.getInstance().chatManager().recallMessage(message)
                    removeMessage(info, list)
                } catch (e: Exception) {
                    e.printStackTrace()
                    showToast("撤回失败")
                }
            }
            MessageMoreDialogFragment.TYPE_DELETE -> {
                // Removes the message only from the local conversation, and then from the list.
                conversation?.removeMessage(message.msgId)
                removeMessage(info, list)
            }
            MessageMoreDialogFragment.TYPE_SAVE -> saveMedia(info)
            MessageMoreDialogFragment.TYPE_ZHUANFA -> {
                // Kept until the friend picker answers; updateInfo then forwards this message
                // instead of sending a card.
                forwardMessage = message
                FriendListActivity.newInstance(this, "", false, true)
            }
        }
    }

    private fun removeMessage(info: MessageBean, list: ArrayList<MessageBean>) {
        // list is the list handed in with the row. The MessageEvent lets other subscribers see
        // that the conversation changed.
        list.remove(info)
        addTipIfEmpty()
        mAdapter.notifyDataSetChanged()
        EventBus.getDefault().post(MessageEvent())
    }

    /** Copies the image or video file into the public pictures folder; a received picture is downloaded first. */
    private fun saveMedia(info: MessageBean) {
        val path = if (!info.imagePath.isNullOrEmpty()) info.imagePath else info.vodPath
        val body = info.emMessage?.body
        // A received image that is not yet on disk is downloaded first, and on success saveMedia
        // runs again with the local path; this replaces the message's status callback. A missing
        // video is not fetched and ends at the toast below.
        if (!FileUtils.isFileExists(path) && body is EMImageMessageBody) {
            info.emMessage.setMessageStatusCallback(object : EMCallBack {
                override fun onSuccess() {
                    runOnUiThread {
                        if (FileUtils.isFileExists(body.localUrl)) {
                            info.imagePath = body.localUrl
                            saveMedia(info)
                        }
                    }
                }

                override fun onProgress(progress: Int, status: String?) {}

                override fun onError(code: Int, error: String?) {
                    runOnUiThread { showToast("下载失败，无法保存") }
                }
            })
            EMClient.getInstance().chatManager().downloadAttachment(info.emMessage)
            return
        }
        if (!FileUtils.isFileExists(path)) {
            showToast("文件未下载，无法保存")
            return
        }
        try {
            val source = File(path)
            val dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
            dir.mkdirs()
            // The millisecond prefix keeps repeated saves of one file from colliding; copyTo
            // overwrites any file that still has the same name.
            val target = File(dir, System.currentTimeMillis().toString() + "_" + source.name)
            source.copyTo(target, true)
            showToast("已保存到" + target.absolutePath)
        } catch (e: Exception) {
            e.printStackTrace()
            showToast("保存失败")
        }
    }

    /** The friend picked for a business card (7) or a mention (6), or to forward a message to. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateInfo(event: PublishEvent) {
        // Type 7 is the friend picker's answer. A pending forwardMessage is consumed first, so a
        // later pick sends a card again.
        when (event.type) {
            7 -> {
                val message = forwardMessage
                forwardMessage = null
                if (message != null) {
                    forward(message, event.personInfoBean.userId.toString())
                } else {
                    sendCard(event.personInfoBean)
                }
            }
            6 -> {
                // The cursor is moved once, after the next layout pass, and the listener removes
                // itself so it fires only that once.
                chat_edit.addAtSpan(event.ateValue, event.ateName, event.ateId.toString())
                chat_edit.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        chat_edit.post { chat_edit.setSelection(chat_edit.selectionStart) }
                        chat_edit.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    }
                })
            }
        }
    }

    /** Sends a copy of the message (same body and attributes) to another user. */
    private fun forward(message: EMMessage, toId: String) {
        // Only String attributes are copied, so attributes of other types are left out. The sender
        // attributes are then set to the local user's.
        val copy = EMMessage.createSendMessage(message.type)
        copy.addBody(message.body)
        copy.setTo(toId)
        message.ext().forEach { (key, value) -> if (value is String) copy.setAttribute(key, value) }
        copy.setAttribute(IMListener.ATTR_FROM_NAME, sharedPreferences(mContext).getName())
        copy.setAttribute(IMListener.ATTR_FROM_HEAD, sharedPreferences(mContext).getUrl())
        // Forwarding to the current peer goes through sendMessage, so the message shows in this
        // list. Any other target is sent without a row here and is confirmed by a toast and a
        // MessageEvent.
        if (toId == peerId) {
            sendMessage(copy)
        } else {
            EMClient.getInstance().chatManager().sendMessage(copy)
            EventBus.getDefault().post(MessageEvent())
            showToast("已转发")
        }
    }

    /** Stops the speaking animation on both sides. */
    fun stopPlay() {
        (mLastAnimViewLeft?.background as? AnimationDrawable)?.run { if (isRunning) stop() }
        // Each bubble gets back its idle drawable, v_anim3_left on the left and v_anim3 on the
        // right.
        mLastAnimViewLeft?.setBackgroundResource(R.drawable.v_anim3_left)
        (mLastAnimViewRight?.background as? AnimationDrawable)?.run { if (isRunning) stop() }
        mLastAnimViewRight?.setBackgroundResource(R.drawable.v_anim3)
    }

    /** Voice mode swaps the text input for the hold-to-talk button; it needs the microphone. */
    private fun switchVoice() {
        // The toggle runs only once RECORD_AUDIO is granted; a refusal shows the settings dialog
        // instead.
        StringUtil.requestPermissions(mContext, object : BasePermission {
            override fun grantPermission(name: String) {
                add_img.isSelected = false
                jianpan_emoji_img.isSelected = false
                if (yuyin_img.isSelected) {
                    yuyin_img.isSelected = false
                    isShowFasongText()
                    showSoft(chat_edit)
                } else {
                    yuyin_img.isSelected = true
                    voice_text.visibility = View.VISIBLE
                    chat_edit.visibility = View.GONE
                    fasong_sixin.visibility = View.GONE
                    // add_img is made fully opaque again, undoing the fade that came with the send
                    // button.
                    add_img.alpha = 1f
                    AppUtil.hideInput(this@ChatActivity)
                    hidePanel()
                }
            }

            override fun deniedAskPermission(name: String) {
                mContext.showPermissionDialog("需要访问 \"录音权限\", 请到 \"应用信息 -> 权限\" 中设置！")
            }

            override fun deniedNoAskPermission(name: String) {
                mContext.showPermissionDialog("需要访问 \"录音权限\", 请到 \"应用信息 -> 权限\" 中设置！")
            }
        }, RECORD_AUDIO)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: VideoEventBean) {
        // The video and photo events both answer TYPE_PAIZHAO, and the first to arrive clears
        // waitingType, so a later one is ignored. duration / 1000 turns milliseconds into whole
        // seconds, for example 15400 into 15.
        if (waitingType == EmojiFragment.TYPE_PAIZHAO) {
            waitingType = -1
            sendVideo(event.path, event.thumbPath, event.duration / 1000)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: TakePhotoEvent) {
        if (waitingType == EmojiFragment.TYPE_PAIZHAO) {
            waitingType = -1
            sendImage(event.path)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: SearchAddressEvent) {
        if (waitingType == EmojiFragment.TYPE_WEIZHI) {
            waitingType = -1
            // The chosen place's city becomes the default for the next location search.
            city = event.addressCity ?: city
            sendLocation(event)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 188 is the request code passed to forResult in initBothSelector.
        if (data != null && requestCode == 188 && resultCode == RESULT_OK) {
            PictureSelector.obtainMultipleResult(data).forEach {
                // A compressed pick sends the compressed copy. Each selected item becomes its own
                // message, in selection order.
                val path = if (it.isCompressed) it.compressPath else it.path
                if (it.pictureType.contains("video", true)) {
                    val videoInfo = AppUtil.getVideoInfo(mContext, path)
                    sendVideo(path, videoInfo.thumbPath, videoInfo.duration)
                } else {
                    sendImage(path)
                }
            }
        }
    }

    /** Picks up to nine images or videos from the gallery. */
    private fun initBothSelector() {
        StringUtil.requestPermissions(mContext, object : BasePermission {
            override fun grantPermission(name: String) {
                // Results come back to onActivityResult under code 188, where pictureType tells
                // videos from images.
                PictureSelector.create(mContext)
                        .openGallery(PictureMimeType.ofAll())
                        .theme(R.style.picture_QQ_style)
                        .maxSelectNum(9)
                        .previewImage(true)
                        .previewVideo(true)
                        .minSelectNum(1)
                        .imageSpanCount(3)
                        .selectionMode(2)
                        .isCamera(false)
                        .isGif(true)
                        .isZoomAnim(true)
                        .enableCrop(false)
                        .compress(true)
                        .synOrAsy(true)
                        .videoMaxSize(10)
                        .minimumCompressSize(100)
                        .forResult(188)
            }

            override fun deniedAskPermission(name: String) {
                mContext.showPermissionDialog("需要访问 \"外部存储器\", 请到 \"应用信息 -> 权限\" 中设置！")
            }

            override fun deniedNoAskPermission(name: String) {
                mContext.showPermissionDialog("需要访问 \"外部存储器\", 请到 \"应用信息 -> 权限\" 中设置！")
            }
        }, WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE)
    }

    /**
     * The "+" panel and voice playback of the emoji fragment. Holds the activity weakly; nothing
     * happens once it is gone.
     */
    class EmojiRecordListener(activity: ChatActivity) : EmojiFragment.OnRecordListener {
        private val weakReference = WeakReference<ChatActivity>(activity)

        /**
         * Clearing both views after stopping means a later speaker change finds no tag and does
         * not restart playback.
         */
        override fun stopPlayViewAnim() {
            weakReference.get()?.run {
                stopPlay()
                mLastAnimViewLeft = null
                mLastAnimViewRight = null
            }
        }

        override fun recordFinish(audioSeconds: Int, audioFilePath: String) {
            weakReference.get()?.sendVoice(audioFilePath, audioSeconds)
        }

        override fun clickItem(type: Int) {
            val activity = weakReference.get() ?: return
            // waitingType is set before the screen opens, so its result event can be matched.
            // TYPE_SHIP opens the friend picker with no forward pending, so its type-7 answer
            // sends a card.
            activity.waitingType = type
            when (type) {
                EmojiFragment.TYPE_TUPIAN -> activity.initBothSelector()
                EmojiFragment.TYPE_PAIZHAO -> VodCameraActivity.newInstance(activity)
                EmojiFragment.TYPE_SHIP -> {
                    activity.forwardMessage = null
                    FriendListActivity.newInstance(activity, "", false, true)
                }
                // The search starts in the last city used on this screen, or in the stored one
                // when none has been set yet.
                EmojiFragment.TYPE_WEIZHI -> SearchAddressActivity.newInstance(activity,
                        if (activity.city.isEmpty()) sharedPreferences(activity).getCity() else activity.city)
            }
        }
    }
}
