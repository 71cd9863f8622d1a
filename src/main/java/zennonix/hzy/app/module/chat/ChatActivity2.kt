/*
 * Shows a one-to-one chat screen: it loads the conversation history page by page into a
 * RecyclerView, sends text messages, and swaps between the soft keyboard and an emoji panel. The
 * window is set not to resize for the keyboard, so KeyboardHeightProvider reports the keyboard
 * height to onKeyboardHeightChanged, which saves it and sizes the flAction container to match.
 * That container is VISIBLE while emoji show, INVISIBLE when it only reserves the keyboard's
 * space, and GONE when collapsed. mList is shared by the adapter, the paging callback and the send
 * path. New pages are prepended, while sent messages are appended locally before the request goes
 * out.
 */
package zennonix.hzy.app.module.chat

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager

import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.BaseView
import cn.beldarix.baseframe.base.IHttpResult
import cn.beldarix.baseframe.basebean.BaseDataBean
import cn.beldarix.baseframe.basebean.BasePageInfoBean
import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.bean.ConversationRecordInfoBean
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.baseframe.util.KeyboardHeightObserver
import cn.beldarix.baseframe.util.KeyboardHeightProvider
import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.util.getName
import cn.beldarix.baseframe.util.getUrl
import cn.beldarix.baseframe.util.setCircleImageUrl
import cn.beldarix.baseframe.util.sharedPreferences
import cn.beldarix.baseframe.util.showToast
import cn.beldarix.baseframe.util.toSumTime2
import cn.beldarix.baseframe.util.viewSetLayoutParamsMarginLinear
import cn.beldarix.baseframe.widget.headerrecycler.HeaderRecyclerView

import zennonix.hzy.app.R
import zennonix.hzy.app.base.AppBaseActivity
import zennonix.hzy.app.module.activity.UserInfoActivity
import zennonix.hzy.app.util.LoginUtil

import kotlinx.android.synthetic.main.chat_activity_chat2.*
import kotlinx.android.synthetic.main.chat_item_chat_text_left_final.view.*
import kotlinx.android.synthetic.main.chat_item_chat_text_right_final.view.content_text_chat_right
import kotlinx.android.synthetic.main.chat_item_chat_text_right_final.view.name_text_chat_right
import kotlinx.android.synthetic.main.chat_item_chat_text_right_final.view.root_layout_text_right_final
import kotlinx.android.synthetic.main.chat_item_chat_tip_final.view.root_layout_tip_final
import kotlinx.android.synthetic.main.chat_item_chat_tip_final.view.tip_text_chat

import org.greenrobot.eventbus.EventBus

/**
 *  @Title: ChatActivity2
 *  @ProjectName zennonix
 *  @Description: 废弃
 */
@Deprecated("废弃")
class ChatActivity2 : AppBaseActivity(), KeyboardHeightObserver {

    /**
     * Called by KeyboardHeightProvider. When the keyboard opens, its height is saved through
     * StringUtil and the panel becomes an invisible spacer of that height. When it closes, the
     * panel collapses unless it is currently showing emoji.
     */
    override fun onKeyboardHeightChanged(isShow: Boolean, height: Int) {
        LogUtil.show("=====onKeyboardHeightChanged===height=======" + height + "=isShow==" + isShow, "height")
        isShowKeyBoard = isShow
        if (isShow) {
            StringUtil.setKeyboardHeight(mContext, height)
            setHeightEmoji()
            jianpan_emoji_img.isSelected = false
        } else {
            if (flAction.visibility != View.VISIBLE) {
                flAction.visibility = View.GONE
                jianpan_emoji_img.isSelected = false
            }
        }
    }

    /**
     * Sizes flAction to the saved keyboard height and leaves it INVISIBLE, so the input bar stays
     * above where the keyboard or emoji grid sits. If no height has been saved yet (0), the panel
     * is left untouched.
     */
    internal fun setHeightEmoji() {
        val height = StringUtil.getKeyBoardHeight(mContext)
        if (height != 0) {
            flAction.visibility = View.INVISIBLE
            val params = flAction.layoutParams
            params.height = height
            flAction.layoutParams = params
        }
    }

    /**
     * Same sizing as setHeightEmoji, but it leaves the panel GONE, because at startup nothing
     * should take space until the keyboard or emoji button is used.
     */
    private fun setHeightEmojiInit() {
        val height = StringUtil.getKeyBoardHeight(mContext)
        if (height != 0) {
            flAction.visibility = View.GONE
            val params = flAction.layoutParams
            params.height = height
            flAction.layoutParams = params
        }
    }

    /**
     * Tracks the keyboard state last reported by onKeyboardHeightChanged.
     */
    private var isShowKeyBoard = false

    /**
     * Created and started in initView and closed in onDestroy.
     */
    private var keyboardHeightProvider: KeyboardHeightProvider? = null

    /**
     * Hides the keyboard, then collapses the spacer state of the panel; an emoji panel that is
     * VISIBLE stays open. It also pauses the emoji fragment and posts the notify event.
     */
    override fun onPause() {
        super.onPause()
        AppUtil.hideInput(this)
        if (flAction.visibility != View.VISIBLE) {
            flAction.visibility = View.GONE
            jianpan_emoji_img.isSelected = false
        }
        mFragment.pause()
        if (flAction.visibility == View.INVISIBLE) {
            flAction.visibility = View.GONE
        }
        cancelNotify()

    }

    override fun onResume() {
        super.onResume()
        cancelNotify()
    }

    /**
     * Posts a MessageEvent on the default EventBus on both resume and pause. What follows depends
     * on that event's subscribers.
     */
    private fun cancelNotify() {
        EventBus.getDefault().post(MessageEvent())
    }

    /**
     * Releases the emoji fragment and stops the keyboard height observer it started.
     */
    override fun onDestroy() {
        super.onDestroy()
        mFragment.release()
        keyboardHeightProvider?.close()
    }

    /**
     * Hands the refresh layout to the base class as the view its empty-state handling works on.
     */
    override fun getEmptyLayout(): View {
        return srl
    }

    /**
     * Created in initView before any data request, so the paging callbacks can use it.
     */
    private lateinit var mAdapter: ChatRecyclerAdapter2


    private var toUserId = 0
    private var conversationId = ""

    private var toUserName = ""

    /**
     * Selects which id the API calls send. When true, conversationId must parse as an Int; when
     * false, toUserId is sent instead.
     */
    private var isHasConversationId = false

    /**
     * Chronological message list shared with the adapter. Older pages are inserted at index 0 and
     * sent messages are appended at the end.
     */
    private val mList = ArrayList<ConversationRecordInfoBean>()

    /**
     * The extras are read before initView because initView shows toUserName and starts the first
     * request. newInstance always supplies both strings, with an empty-string fallback.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        toUserName = intent.getStringExtra("toUserName")
        conversationId = intent.getStringExtra("conversationId")
        isHasConversationId = intent.getBooleanExtra("isHasConversationId", isHasConversationId)
        toUserId = intent.getIntExtra("toUserId", toUserId)
        initView()
    }

    override fun getLayoutId(): Int {
        return R.layout.chat_activity_chat2
    }

    /**
     * Wires the header, the keyboard and emoji switching, the list, the input box and the emoji
     * fragment, then starts the first load.
     */
    override fun initView() {
        // The status bar is made transparent and fitsSystemWindows is off, so the header is pushed
        // down by the status bar height to avoid sitting under it.
        val statusBarHeight = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) AppUtil.getStatusBar(
            mContext
        ) else 0
        viewSetLayoutParamsMarginLinear(header_layout, 0, statusBarHeight, 0, 0)
        mEmptyLayout?.setWhiteBg(false)
        mContext.immersionBar?.apply {
            statusBarDarkFont(true, 0.2f)
                .keyboardEnable(false, 50)
                .fitsSystemWindows(false)
                .transparentStatusBar()
                .init()
        }
        // With ADJUST_NOTHING the keyboard overlays the window instead of shrinking it. The
        // flAction spacer sized by setHeightEmoji is what keeps the input bar visible.
        mContext.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        setHeightEmojiInit()
        keyboardHeightProvider = KeyboardHeightProvider(mContext, this)
        keyboardHeightProvider?.start()
        // Toggles between keyboard and emoji. If selected, it reopens the keyboard and keeps the
        // panel as an invisible spacer. Otherwise it shows the emoji grid at keyboard height and
        // hides the keyboard.
        jianpan_emoji_img.setOnClickListener {
            if (jianpan_emoji_img.isSelected) {
                jianpan_emoji_img.isSelected = false
                setHeightEmoji()
                flAction.postDelayed({ flAction.visibility = View.INVISIBLE }, 300)
                showSoft(chat_edit)
            } else {
                jianpan_emoji_img.isSelected = true
                setHeightEmoji()
                flAction.visibility = View.VISIBLE
                AppUtil.hideInput(this)
                // mFragment is assigned later in initView, but this listener only runs on a click,
                // after that assignment.
                mFragment.setShipinLayoutGone()
            }
        }
        biaoti_text.text = toUserName
        more_img.visibility = View.VISIBLE
        more_img.setImageResource(R.drawable.ic_more_title)
        more_img.setOnClickListener {
            if (FastClickUtil.isFastClick()) return@setOnClickListener
            AppUtil.hideInput(this)
            if (flAction.visibility != View.VISIBLE) {
                flAction.visibility = View.GONE
                jianpan_emoji_img.isSelected = false
            }
            ChatSettingActivity.newInstance(mContext, toUserId.toString())
        }

        // Binds the adapter before refreshing is enabled. A pull-to-refresh calls
        // requestData(false), which loads the next older page.
        mAdapter = initChatRecycler(mContext, recycler_view, mList)
        mContext.initSrlRecycler(srl, recycler_view, true, false)
        srl.setOnRefreshListener { requestData(false) }
        // The button is enabled only while the input is non-empty, per the TextWatcher below. The
        // empty check still guards against whitespace-free empties reaching requestSendText.
        fasong_sixin_layout.setOnClickListener {
            if (!fasong_sixin.isEnabled) return@setOnClickListener
            if (FastClickUtil.isFastClick()) return@setOnClickListener
            if (TextUtils.isEmpty(chat_edit.text.toString())) {
                showToast(this, "发送内容不能为空")
            } else {
                requestSendText(chat_edit.text.toString())
            }
        }
        // On press it clears window focus and shows the keyboard. Returning false lets the
        // EditText still handle the touch, such as placing the cursor.
        chat_edit.setOnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                mContext.window.decorView.clearFocus()
                showSoft(chat_edit)
            }
            false
        }
        chat_edit.addTextChangedListener(object : TextWatcher {

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            // Enables sending whenever there is at least one character. At 500 or more characters
            // it only shows a toast; this watcher does not trim the text.
            override fun afterTextChanged(s: Editable?) {
                if (s != null) {
                    fasong_sixin.isEnabled = s.isNotEmpty()
                    if (s.length >= 500) {
                        showToast(this@ChatActivity2, "最多输入500字")
                    }
                } else {
                    fasong_sixin.isEnabled = false
                }
            }
        })
        //初始化表情
        mFragment = EmojiFragment.newInstance()
        mFragment.setOnEmojiClick(object : EmojiFragment.OnEmojiClick {
            override fun emojiClick(emoji: String) {
                // Inserts the emoji string at the cursor, then sets the selection to the cursor
                // position the Editable ends up with.
                chat_edit.editableText.insert(chat_edit.selectionStart, emoji)
                chat_edit.setSelection(chat_edit.selectionStart)
            }

            // Deletion is simulated by handing the EditText a DEL key event. The key-down event is
            // what removes the character before the cursor, so it deletes whole input the same way
            // the keyboard's delete key would.
            override fun emojiDelete() {
                val keyCode = KeyEvent.KEYCODE_DEL
                val keyEventUp = KeyEvent(KeyEvent.ACTION_UP, keyCode)
                val keyEventDown = KeyEvent(KeyEvent.ACTION_DOWN, keyCode)
                chat_edit.onKeyUp(keyCode, keyEventUp)
                chat_edit.onKeyDown(keyCode, keyEventDown)
            }
        })
        // Committed synchronously so the fragment is attached to flAction before the first
        // keyboard or emoji toggle calls into it.
        supportFragmentManager.beginTransaction().add(
            R.id.flAction, mFragment,
            EmojiFragment::class.java.name
        )
            .commitNowAllowingStateLoss()
        // Dragging the list ends any refresh or load animation and closes both the keyboard and
        // the emoji panel. Returning false lets the RecyclerView still scroll.
        recycler_view.setOnTouchListener { v, event ->
            when (event.action) {
                MotionEvent.ACTION_MOVE -> {
                    srl.finishRefresh()
                    srl.finishLoadmore()
                    AppUtil.hideInput(this@ChatActivity2)
                    flAction.visibility = View.GONE
                    jianpan_emoji_img.isSelected = false
                }
            }
            false
        }
        initData()
    }


    /**
     * The first back press closes the panel, whether it is VISIBLE or an INVISIBLE spacer. Only
     * when it is already GONE does back leave the screen.
     */
    override fun onBackPressed() {
        if (flAction.visibility != View.GONE) {
            flAction.visibility = View.GONE
            jianpan_emoji_img.isSelected = false
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Attaches a long-press menu to a message bubble. The menu's x position is computed from the
     * bubble's screen location: to the right of left-side bubbles and to the left of right-side
     * ones. The y position is shifted up by the status bar height.
     */
    internal fun dealLongClickListener(
        view: View?, info: ConversationRecordInfoBean,
        list: ArrayList<ConversationRecordInfoBean>,
        holder: RecyclerView.ViewHolder,
        isLeft: Boolean
    ) {
        if (view != null) {
            // Example at density 3: height is 300px and space is 24px. A left bubble at x=100 and
            // 300px wide gives 100+300+24+300 = 724. A right bubble at x=100 gives 100-24-300 =
            // -224.
            val height = StringUtil.dp2px(100f)
            val space = StringUtil.dp2px(8f)
            view.setOnLongClickListener { v ->
                val postion = IntArray(2)
                view.getLocationOnScreen(postion)
                MessageMoreDialogFragment.newInstance(
                    if (isLeft)
                        postion[0] + view.width + space + height
                    else
                        postion[0] - space - height,
                    postion[1] - AppUtil.getStatusBar(mContext),
                    false, false, false, false, true
                ).apply {
                    mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
                        override fun onDismissClick(type: Int) {
                            // Type 1 copies the decoded message text to the clipboard. No other
                            // types are handled here.
                            when (type) {
                                1 -> {
                                    val cmb = this@ChatActivity2.mContext
                                        .getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                                    cmb.text = StringUtil.decode(info.content)
                                    showToast(this@ChatActivity2.mContext, "已复制")
                                }
                            }
                        }
                    }
                }.show(supportFragmentManager, MessageMoreDialogFragment::class.java.name)
                true
            }
        }
    }

    /**
     * Wrapped in runOnUiThread so the full refresh can be requested from any thread.
     */
    private fun notifyDataSetChanged() {
        mContext.runOnUiThread {
            mAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Builds an adapter over the shared list with three row layouts: tip, received and sent. It
     * then configures a bottom-stacked vertical layout.
     */
    private fun initChatRecycler(
        mContext: BaseActivity, recyclerView: HeaderRecyclerView,
        list: ArrayList<ConversationRecordInfoBean>
    ): ChatRecyclerAdapter2 {
        val adapter = object : ChatRecyclerAdapter2(
            R.layout.chat_item_chat_tip_final,
            R.layout.chat_item_chat_text_left_final,
            R.layout.chat_item_chat_text_right_final,
            list
        ) {

            // Type 1 is a tip row (fromId equals FROM_TIP_ID, for example -999). Type 3 is a row
            // from the logged-in user, and type 2 is any other sender.
            override fun getItemViewType(position: Int): Int {
                val info = list[position]

                val type = when {
                    info.fromId.toString() == FROM_TIP_ID -> 1
                    info.fromId.toString() == mContext.userID.toString() -> 3//发送消息
                    else -> 2//接收消息
                }
                return type
            }

            override fun getViewHolder(view: View) = MainViewHolder(view)

            // Binds one row. The safe calls on synthetic views let the same code run on any of the
            // three layouts, skipping views a layout lacks.
            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val info = list[position]
                    holder.itemView.apply {
                        root_layout_tip_final?.visibility = View.VISIBLE
                        root_layout_text_left_final?.visibility = View.VISIBLE
                        root_layout_text_right_final?.visibility = View.VISIBLE


                        url_image_head_chat?.apply {
                            setCircleImageUrl(info.fromHeadIcon)
                            url_image_head_chat.setOnClickListener {
                                if (FastClickUtil.isFastClick()) return@setOnClickListener
                                UserInfoActivity.newInstance(mContext, info.fromId)
                            }
                        }
                        // A timestamp shows on the first row, and whenever a row is more than 3
                        // minutes (180000 ms) from the previous one. Rows at 10:00:00 and 10:02:59
                        // are 179000 ms apart, so the second hides its time.
                        time_text_chat?.apply {
                            text = toSumTime2(info.createTime)
                            if (position == 0) {
                                time_text_chat.visibility = View.VISIBLE
                            } else {
                                val lastInfo = list[position - 1]
                                if (Math.abs(info.createTime - lastInfo.createTime) > 1000 * 60 * 3) {
                                    time_text_chat.visibility = View.VISIBLE
                                } else {
                                    time_text_chat.visibility = View.GONE
                                }
                            }
                        }
                        // The read or unread label is filled in but always kept hidden.
                        isread_tip_chat_left?.apply {
                            visibility = View.GONE
                            text = if (info.isRead != 0) "已读" else "未读"
                        }
                        when (getItemViewType(position)) {
                            1 -> {
                                //提示
                                tip_text_chat.text = StringUtil.decode(info.content)
                            }
                            2 -> {
                                //接收消息
                                name_text_chat_left.text = info.fromName
                                // Reset before the text is rebuilt through LoginUtil.putUrlClick,
                                // which receives the view itself and the link colour.
                                content_text_chat_left.movementMethod = null
                                content_text_chat_left.text = LoginUtil.putUrlClick(
                                    content_text_chat_left, mContext, StringUtil.decode(info.content),
                                    R.color.url_color
                                )
                                dealLongClickListener(
                                    content_text_chat_left,
                                    info, list, holder, true
                                )
                            }
                            else -> {
                                //发送消息
                                name_text_chat_right.text = info.fromName
                                content_text_chat_right.movementMethod = null
                                content_text_chat_right.text = LoginUtil.putUrlClick(
                                    content_text_chat_right, mContext, StringUtil.decode(info.content),
                                    R.color.white
                                )
                                dealLongClickListener(content_text_chat_right, info, list, holder, false)
                            }
                        }
                    }
                }
            }
        }
        // When the list's bottom edge moves up, it scrolls to the last message after 200 ms. This
        // happens, for example, when the input area grows with the panel.
        recyclerView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(
                v: View?, left: Int, top: Int, right: Int, bottom: Int,
                oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
            ) {
                if (bottom < oldBottom) {
                    if (adapter.itemCount > 0)
                        recyclerView.postDelayed({ recyclerView.smoothScrollToPosition(adapter.itemCount - 1) }, 200)
                }
            }
        })
        val mLinearLayoutManager = LinearLayoutManager(mContext)
        // stackFromEnd anchors short conversations to the bottom, as in a chat.
        mLinearLayoutManager.stackFromEnd = true
        mLinearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        recyclerView.layoutManager = mLinearLayoutManager
        // A zero change duration makes item-change updates apply without the change animation.
        recyclerView.itemAnimator.changeDuration = 0
        recyclerView.adapter = adapter
        return adapter
    }

    private fun initData() {
        showLoading()
        requestData(true)
    }

    /**
     * Retrying from the error state reloads from page 1, the same as the initial load.
     */
    override fun retry() {
        showLoading()
        requestData(true)
    }


    private lateinit var mFragment: EmojiFragment

    /**
     * 加载数据
     */
    private fun requestData(isFirst: Boolean) {
        // A first load resets paging to page 1. A refresh keeps the current pageNum, which each
        // successful response advances.
        if (isFirst) {
            pageNum = 1
        }
        // The API takes either a conversation id or the other user's id, never both, depending on
        // isHasConversationId.
        requestApiPageList(
            httpApi.conversationRecordList(
                pageNum,
                if (isHasConversationId) conversationId.toInt() else null,
                if (isHasConversationId) null else toUserId
            ),
            object : IHttpResult {
                override fun initViewDataPageList(
                    mContext: BaseActivity, mBaseView: BaseView,
                    t: BaseResponse<BasePageInfoBean<BaseDataBean>>
                ) {
                    showContentView()
                    val info = t.data
                    if (info != null) {
                        // pageNum advances on any non-null response. When the server reports the
                        // last page, pull-to-refresh is turned off so no further pages are
                        // requested.
                        pageNum += 1
                        isLastPage = info.isIsLastPage
                        srl.setEnableRefresh(!isLastPage)
                        srl.finishLoadmore()
                        srl.finishRefresh()
                        if (isFirst) {
                            mList.clear()
                        }
                        // Each page is treated as older history and placed in front of what is
                        // already shown.
                        mList.addAll(0, info.list as List<ConversationRecordInfoBean>)
                        if (isFirst) {
                            // On the first load, a non-zero conversation id from the first record
                            // replaces both the instance value and the companion's current id.
                            // Later sends then address the conversation directly only if
                            // isHasConversationId was already true.
                            if (mList.isNotEmpty()) {
                                val temp = mList[0]
                                if (temp.conversationId != 0) {
                                    conversationId_obj = temp.conversationId.toString()
                                    conversationId = temp.conversationId.toString()
                                }
                            }
                            mAdapter.notifyDataSetChanged()
                        } else {
                            // For older pages, only the inserted range is announced, and the list
                            // scrolls to the last row of that batch so the reading position stays
                            // near the join.
                            if (info.list != null && info.list.isNotEmpty()) {
                                mAdapter.notifyItemRangeInserted(0, info.list.size)
                                recycler_view.smoothScrollToPosition(
                                    info.list.size - 1
                                )
                            }
                        }
                        // An empty conversation gets a local tip row (fromId FROM_TIP_ID), which
                        // getItemViewType renders with the tip layout.
                        if (mList.isEmpty()) {
                            val tempInfo = ConversationRecordInfoBean()
                            tempInfo.createTime = System.currentTimeMillis()
                            tempInfo.content = "快和TA认识一下吧！"
                            tempInfo.fromId = FROM_TIP_ID.toInt()
                            mList.add(tempInfo)
                            notifyDataSetChanged()
                        }
                        // The first load jumps straight to the newest message without animation.
                        if (isFirst) {
                            recycler_view.scrollToPosition(mAdapter.itemCount - 1)
                        }
                    }
                }

                // After the base error handling runs, both refresh and load-more indicators end in
                // the failed state.
                override fun initViewDataError(
                    mContext: BaseActivity, mBaseView: BaseView, errorInfo: String?
                ) {
                    super.initViewDataError(mContext, mBaseView, errorInfo)
                    srl.finishRefresh(false)
                    srl.finishLoadmore(false)
                }
            }
        )
    }

    /**
     * Clears the input, appends a local copy of the message built from the user's stored profile,
     * and scrolls to it. It then posts the same encoded text to sendMsg. The success callback is
     * empty, so the appended row is the only display of the sent message.
     */
    private fun requestSendText(text: String) {
        chat_edit.setText("")
        showContentView()
        val info = ConversationRecordInfoBean()
        // Content is stored encoded, the same form the server returns, because row binding always
        // runs StringUtil.decode on it.
        info.content = StringUtil.encode(text)
        info.type = 0
        info.fromId = mContext.userID
        info.fromHeadIcon = sharedPreferences(this).getUrl()
        info.fromName = sharedPreferences(this).getName()
        info.createTime = System.currentTimeMillis()
        mList.add(info)
        notifyDataSetChanged()
        recycler_view.smoothScrollToPosition(mAdapter.itemCount - 1)

        requestApiString(
            httpApi.sendMsg(
                if (isHasConversationId) conversationId.toInt() else null,
                if (isHasConversationId) null else toUserId, StringUtil.encode(text)
            ),
            object : IHttpResult {
                override fun initViewDataString(mContext: BaseActivity, mBaseView: BaseView, t: BaseResponse<String>) {

                }
            })
    }

    companion object {
        /**
         * A sender id used for local tip rows. It is compared as a string against each record's
         * fromId.
         */
        const val FROM_TIP_ID = "-999"
        /**
         * 当前会话的id
         */
        private var conversationId_obj = ""

        /**
         * Read-only view of the current conversation id, set by newInstance and by the first page
         * load.
         */
        val conversationId: String
            get() = conversationId_obj

        /**
         * Starts the screen only when mContext.isNoLoginToLogin() returns true. Null names and ids
         * become empty strings so onCreate always finds both extras.
         */
        fun newInstance(
            mContext: BaseActivity, toUserName: String?,
            conversationId: String?, toUserId: Int, isHasConversationId: Boolean
        ) {
            if (mContext.isNoLoginToLogin()) {
                conversationId_obj = conversationId ?: ""
                mContext.startActivity(
                    Intent(mContext, ChatActivity2::class.java)
                        .putExtra("toUserName", toUserName ?: "")
                        .putExtra("isHasConversationId", isHasConversationId)
                        .putExtra("toUserId", toUserId)
                        .putExtra("conversationId", conversationId ?: "")
                )
            }
        }
    }
}
