/*
 * Runs a one-to-one chat screen: it loads paged message history for either a known conversation id
 * or a target user id, shows it in a list anchored to the bottom, and adds outgoing text, voice,
 * image and video messages to that list before they are sent or uploaded. A keyboard-height
 * observer gives the bottom panel flAction, which hosts an EmojiFragment, the same height as the
 * soft keyboard, so the panel can take the keyboard's place without the layout jumping. The
 * selected flags on the emoji and add buttons track which of the two is open. Results from the
 * gallery, camera, friend list and address search come back through onActivityResult or EventBus
 * subscribers, and all of them feed the same requestSend* methods. While the screen is resumed the
 * speaker is switched on, and a MessageEvent is posted on resume and pause to clear notifications.
 */
package zennonix.hzy.app.module.chat

import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.os.Build
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.view.animation.LinearInterpolator

import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BasePermission
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.BaseView
import cn.beldarix.baseframe.base.Constant
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.base.IHttpResult
import cn.beldarix.baseframe.basebean.BaseDataBean
import cn.beldarix.baseframe.basebean.BasePageInfoBean
import cn.beldarix.baseframe.basebean.PersonInfoBean
import cn.beldarix.baseframe.basebean.PhotoListBean
import cn.beldarix.baseframe.basebean.SearchAddressEvent
import cn.beldarix.baseframe.basebean.TakePhotoEvent
import cn.beldarix.baseframe.basebean.VideoEventBean
import cn.beldarix.baseframe.bean.ConversationRecordInfoBean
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
import cn.beldarix.baseframe.util.upload
import cn.beldarix.baseframe.util.oss
import cn.beldarix.baseframe.util.app
import cn.beldarix.baseframe.widget.headerrecycler.HeaderRecyclerView
import cn.luck.picture.lib.PictureSelector
import cn.luck.picture.lib.config.PictureMimeType

import com.github.florent37.viewanimator.ViewAnimator
import com.google.gson.Gson
import com.lzy.imagepicker.bean.ImageItem
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXTextObject
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import zennonix.hzy.app.R
import zennonix.hzy.app.base.AppBaseActivity
import zennonix.hzy.app.module.activity.FriendListActivity
import zennonix.hzy.app.module.activity.SearchAddressActivity
import zennonix.hzy.app.module.video.VodCameraActivity
import zennonix.hzy.app.widget.record.AudioModeManager
import zennonix.hzy.app.widget.record.AudioRecorderButton

import java.lang.ref.WeakReference
import java.util.ArrayList
import kotlin.jvm.internal.Ref

import kotlinx.android.synthetic.main.chat_activity_chat3.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import rx.android.schedulers.AndroidSchedulers

/**
 * 即将废弃
 */
@Deprecated("废弃")
class ChatActivity3 : AppBaseActivity(), KeyboardHeightObserver {

    /**
     * Shared by every instance through the companion. newInstance sets it before the screen opens,
     * and the first history page overwrites it with the server's conversation id.
     */
    companion object {
        private var conversationId_obj: String = ""
        fun getConversationId(): String {
            return conversationId_obj
        }

        /**
         * This is the fromId given to the placeholder tip record added when the history is empty;
         * toInt turns it into -999.
         */
        const val FROM_TIP_ID = "-999"

        /**
         * The screen opens only when isNoLoginToLogin returns true. Null names and ids are stored
         * as empty strings, so onCreate always finds string extras to read.
         */
        fun newInstance(mContext: BaseActivity, toUserName: String?, conversationId: String?, toUserId: Int, isHasConversationId: Boolean) {
            if (mContext.isNoLoginToLogin()) {
                conversationId_obj = conversationId ?: ""
                mContext.startActivity(Intent(mContext, ChatActivity3::class.java)
                        .putExtra("toUserName", toUserName ?: "")
                        .putExtra("isHasConversationId", isHasConversationId)
                        .putExtra("toUserId", toUserId)
                        .putExtra("conversationId", conversationId ?: ""))
            }
        }
    }

    /**
     * Filled from the intent, then replaced by the nickname from requestConversationInfo.
     */
    private var toUserName: String = ""  //对方名称
    private var toUserHeadIcon: String = ""  //对方头像
    /**
     * Must hold a numeric string whenever isHasConversationId is true, because both the history
     * request and the send request call toInt on it.
     */
    var conversationId: String = ""  //对话id
    var toUserId: Int = 0
    /**
     * Chooses the key sent to the server. When it is true the conversation id is sent and toUserId
     * is passed as null; when it is false it is the other way round.
     */
    var isHasConversationId: Boolean = false
    /**
     * Ordered oldest first. Older history pages are inserted at index 0, and new outgoing messages
     * are appended at the end. The same list instance is handed to the adapter.
     */
    private val mList = ArrayList<ConversationRecordInfoBean>()
    private lateinit var mAdapter: ChatRecyclerAdapter3
    /**
     * Final width that fasong_sixin grows to, starting from 0, in the animation in
     * isShowFasongText.
     */
    var widthText: Int = 0  //宽度
    /**
     * Set to false on every scroll state change of the list.
     */
    private var isFirstLoad = true

    private var keyboardHeightProvider: KeyboardHeightProvider? = null
    private var isAnimatorRunning: Boolean = false
    private var isShowKeyBoard: Boolean = false
    /**
     * When the keyboard opens, its height is saved and the panel is sized to it but left
     * INVISIBLE, so the space is already reserved. When the keyboard closes, a panel that is not
     * VISIBLE is collapsed to GONE. A VISIBLE panel means the emoji or add panel has taken the
     * keyboard's place, so it stays open.
     */
    override fun onKeyboardHeightChanged(isShow: Boolean, height: Int) {
        LogUtil.show("=====onKeyboardHeightChanged===height=======" + height + "=isShow==" + isShow, "height")
        isShowKeyBoard = isShow
        if (isShow) {
            // This saved height is what setHeightEmoji and setHeightEmojiInit read later.
            StringUtil.setKeyboardHeight(mContext, height)
            setHeightEmoji()
            jianpan_emoji_img.isSelected = false
            add_img.isSelected = false
            yuyin_img.isSelected = false
            // Opening the keyboard always returns the input bar to text mode.
            isShowFasongText()
        } else {
            if (flAction.visibility != View.VISIBLE) {
                flAction.visibility = View.GONE
                jianpan_emoji_img.isSelected = false
                add_img.isSelected = false
            }
        }
    }

    /**
     * Hides the voice button and shows the text field. If the field already has text and the send
     * button is hidden, the add button fades out while the send button widens from 0 to widthText
     * over 200 ms. The visibility check stops the animation from restarting once the button is
     * shown.
     */
    fun isShowFasongText() {
        voice_text.visibility = View.GONE
        chat_edit.visibility = View.VISIBLE
        if (!chat_edit.text.isNullOrEmpty()) {
            if (fasong_sixin.visibility != View.VISIBLE) {
                fasong_sixin.visibility = View.VISIBLE
                ViewAnimator
                        .animate(add_img)
                        .alpha(1f, 0f)
                        .andAnimate(fasong_sixin)
                        .width(0f, widthText.toFloat())
                        .interpolator(LinearInterpolator())
                        .duration(200)
                        .start()
            }
        }
    }

    /**
     * Leaves the panel INVISIBLE rather than GONE, so it still takes up the keyboard's height. The
     * window uses SOFT_INPUT_ADJUST_NOTHING, so nothing else makes room for the keyboard. If no
     * height has been saved yet (the value is 0), the panel is left as it is.
     */
    fun setHeightEmoji() {
        val heightEmoji = StringUtil.getKeyBoardHeight(mContext)
        if (heightEmoji != 0) {
            flAction.visibility = View.INVISIBLE
            val layoutParams = flAction.layoutParams
            layoutParams.height = heightEmoji
            flAction.layoutParams = layoutParams
        }
    }

    /**
     * Same sizing as setHeightEmoji, but used at startup, so the panel starts GONE while already
     * having the saved keyboard height.
     */
    private fun setHeightEmojiInit() {
        val heightEmoji = StringUtil.getKeyBoardHeight(mContext)
        if (heightEmoji != 0) {
            flAction.visibility = View.GONE
            val layoutParams = flAction.layoutParams
            layoutParams.height = heightEmoji
            flAction.layoutParams = layoutParams
        }
    }

    /**
     * Closes the keyboard and collapses any panel that is only reserving space. It also pauses the
     * emoji fragment and turns the speaker off until the next resume.
     */
    override fun onPause() {
        super.onPause()
        AppUtil.hideInput(this)
        if (flAction.visibility != View.VISIBLE) {
            flAction.visibility = View.GONE
            jianpan_emoji_img.isSelected = false
            add_img.isSelected = false
        }
        mFragment.pause()
        if (flAction.visibility == View.INVISIBLE) {
            flAction.visibility = View.GONE
        }
        // A MessageEvent is posted on both pause and resume.
        cancelNotify()
        audioModeManager.setSpeakerPhoneOn(false)
    }

    /**
     * The speaker goes back on, and the other user's name and avatar are fetched again on every
     * resume.
     */
    override fun onResume() {
        super.onResume()
        audioModeManager.setSpeakerPhoneOn(true)
        cancelNotify()
        requestConversationInfo()
    }

    /**
     * Does nothing when toUserId is 0, which is the case when the screen was opened with only a
     * conversation id. Otherwise it fetches the user profile on the main thread and updates the
     * title text and the stored head icon. A null data field or an error leaves the current values
     * unchanged.
     */
    private fun requestConversationInfo() {
        if (toUserId == 0) return
        mContext.addSub().add(HttpClient.create().userInfo(toUserId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpObserver<PersonInfoBean>(mContext, this) {
                    override fun next(t: BaseResponse<PersonInfoBean>) {
                        if (t.data != null) {
                            toUserName = t.data!!.nickname ?: ""
                            biaoti_text.text = toUserName
                            toUserHeadIcon = t.data!!.headIcon ?: ""
                        }
                    }

                    override fun error(errorInfo: String?) {

                    }

                }))
    }

    /**
     * Posts an empty MessageEvent on the default EventBus for its subscribers.
     */
    private fun cancelNotify() {
        EventBus.getDefault().post(MessageEvent())
    }

    /**
     * Releases what initView set up: the emoji fragment, the keyboard height provider and the
     * audio mode listener.
     */
    override fun onDestroy() {
        super.onDestroy()
        mFragment.release()
        keyboardHeightProvider?.close()
        audioModeManager.setSpeakerPhoneOn(false)
        audioModeManager.unregister()
    }

    override fun getLayoutId() = R.layout.chat_activity_chat3

    /**
     * The refresh layout srl is the view the base class uses for its empty and loading states.
     */
    override fun getEmptyLayout(): View = srl

    private lateinit var audioModeManager: AudioModeManager
    private var city = ""
    /**
     * Order matters here. The audio manager, status bar and soft input mode are set up before the
     * keyboard provider starts. The recycler and the emoji fragment are created before initData
     * runs, because the first response writes to mAdapter and the views. mFragment is lateinit and
     * is only assigned here, so onPause and onDestroy depend on initView having run.
     */
    override fun initView() {
        if (city.isEmpty()) {
            city = sharedPreferences(mContext).getCity()
        }
        audioModeManager = AudioModeManager(mContext)
        audioModeManager.register()
        // When the speaker turns off while a clip is playing, the clip is played again from the
        // path stored in the tag of the last animated left or right bubble.
        audioModeManager.setOnSpeakerListener(object : AudioModeManager.onSpeakerListener {
            override fun onSpeakerChanged(isSpeakerOn: Boolean) {
                if (!isSpeakerOn) {
                    //重新播放正在播放的语音
                    mFragment.mediaManager?.run {
                        if (isPlaying) {
                            if (mLastAnimViewLeft?.tag != null) playSound(mLastAnimViewLeft?.tag.toString())
                            if (mLastAnimViewRight?.tag != null) playSound(mLastAnimViewRight?.tag.toString())
                        }
                    }
                }
            }
        })
        // Because the status bar is transparent and fitsSystemWindows is false, the header is
        // pushed down by the status bar height. Before KitKat the margin is 0.
        val bgTop = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) AppUtil.getStatusBar(mContext) else 0
        header_layout.viewSetLayoutParamsMarginLinear(0, bgTop, 0, 0)
        mEmptyLayout?.setWhiteBg(false)
        mContext.immersionBar?.statusBarDarkFont(true, 0.2f)
                ?.keyboardEnable(false, 50)
                ?.fitsSystemWindows(false)
                ?.transparentStatusBar()?.init()
        // With ADJUST_NOTHING the window never resizes for the keyboard. The panel sized by the
        // keyboard height observer supplies the space instead.
        mContext.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        setHeightEmojiInit()
        // The provider reports to onKeyboardHeightChanged only after start(); it is closed in
        // onDestroy.
        keyboardHeightProvider = KeyboardHeightProvider(mContext, this)
        keyboardHeightProvider?.start()//开启监听
        add_img.setOnClickListener(AddImgClickListener(this))

        jianpan_emoji_img.setOnClickListener(JianpanEmojiClickListener(this))

        yuyin_img.setOnClickListener(YuyinClickListener(this))
        // The recorded duration is cut down to whole seconds by toInt, so 3.8 s is sent as 3. A
        // recording with a null file path is dropped.
        voice_text.setAudioRecorderFinishListener(object : AudioRecorderButton.AudioRecorderFinishListener {
            override fun onFinishRecorder(audioSeconds: Float, audioFilePath: String?) {
                LogUtil.show("===============录音完成====" + audioSeconds + "========" + audioSeconds.toInt() + "=======" + audioFilePath, "record")
                if (audioFilePath != null) {
                    requestSendVoice(audioFilePath, audioSeconds.toInt())
                }

            }
        })
        biaoti_text.text = toUserName
        more_img.visibility = View.VISIBLE
        more_img.setImageResource(R.drawable.ic_more_title)
        // Before opening the settings screen for the current conversationId, this closes the
        // keyboard and collapses any placeholder panel. Fast repeat clicks are ignored.
        more_img.setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                AppUtil.hideInput(this)
                if (flAction.visibility != View.VISIBLE) {
                    flAction.visibility = View.GONE
                    jianpan_emoji_img.isSelected = false
                    add_img.isSelected = false
                }
                ChatSettingActivity.newInstance(mContext, conversationId)
            }
        }
        mAdapter = initChatRecycler(mContext, recycler_view, mList)
        mContext.initSrlRecycler(srl, recycler_view, true, false)
        // Pull-to-refresh and load-more both fetch the next older page (isFirst = false), which
        // goes to the top of the list.
        srl.setOnRefreshListener { requestData(false) }
        srl.setOnLoadmoreListener { requestData(false) }
        //发送信息
        fasong_sixin.setOnClickListener {
            // Blank text shows a toast and nothing is sent.
            if (!FastClickUtil.isFastClick()) {
                if (TextUtils.isEmpty(chat_edit.text.toString())) {
                    showToast("发送内容不能为空")
                } else {
                    requestSendText(chat_edit.text.toString())
                }
            }
        }
        // Clears focus from the window before showing the keyboard for the field. The listener
        // returns false, so the EditText still handles the touch itself and can place the cursor.
        chat_edit.setOnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                mContext.window.decorView.clearFocus()
                showSoft(chat_edit)
            }
            false
        }
        chat_edit.addTextChangedListener(ChatEditTextWatcher(this))
        mFragment = EmojiFragment.newInstance()
        mFragment.setOnRecordListener(EmojiRecordListener(this))
        // A DEL key event (up, then down) is sent straight to the EditText, so its own key
        // handling deletes the character before the cursor.
        mFragment.setOnEmojiClick(object : EmojiFragment.OnEmojiClick {
            override fun emojiDelete() {
                val keyCodeDel = KeyEvent.KEYCODE_DEL
                val keyEventUp = KeyEvent(KeyEvent.ACTION_UP, keyCodeDel)
                chat_edit.onKeyUp(keyCodeDel, keyEventUp)
                val keyEventDown = KeyEvent(KeyEvent.ACTION_DOWN, keyCodeDel)
                chat_edit.onKeyDown(keyCodeDel, keyEventDown)


            }

            // The emoji is inserted at the current cursor position, and the selection is then set
            // again to the field's new selectionStart.
            override fun emojiClick(emoji: String) {
                chat_edit.editableText.insert(chat_edit.selectionStart, emoji)
                chat_edit.setSelection(chat_edit.selectionStart)
            }
        })
        // commitNowAllowingStateLoss attaches the fragment synchronously, so mFragment is in the
        // panel before initData runs.
        supportFragmentManager.beginTransaction().add(R.id.flAction, mFragment, EmojiFragment::class.java.name).commitNowAllowingStateLoss()
        // Dragging the list stops both refresh indicators, closes the keyboard and hides the
        // panel. The listener returns false so scrolling still works.
        recycler_view.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_MOVE) {
                srl.finishRefresh()
                srl.finishLoadmore()
                AppUtil.hideInput(this)
                flAction.visibility = View.GONE
                jianpan_emoji_img.isSelected = false
                add_img.isSelected = false
            }
            false
        }
        initData()
    }

    /**
     * Type 7 sends a business card. Type 6 inserts an @ mention span with its display value, name
     * and id. The selection is set again once, after the next layout pass and posted to the field,
     * and the layout listener removes itself so it runs only one time.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateInfo(event: PublishEvent) {
        when (event.type) {
            7 -> {//发送名片
                val mParsePerson = event.personInfoBean
                requestSendMingpian(mParsePerson)
            }
            6 -> {//@
                chat_edit.addAtSpan(event.ateValue, event.ateName, event.ateId.toString())
                chat_edit.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        chat_edit.post {
                            chat_edit.setSelection(chat_edit.selectionStart)
                        }
                        chat_edit.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    }
                })
            }
        }

    }

    /**
     * Stops the frame animation on both remembered voice bubbles if one is running, then resets
     * each bubble to its static left or right drawable. Views that are null are skipped.
     */
    fun stopPlay() {
        //来自左侧的播放
        if (mLastAnimViewLeft != null) {
            if (mLastAnimViewLeft?.background is AnimationDrawable) {
                val mLeftAnim3: AnimationDrawable = mLastAnimViewLeft?.background as AnimationDrawable
                if (mLeftAnim3.isRunning) {
                    mLeftAnim3.stop()
                }

            }
            mLastAnimViewLeft?.setBackgroundResource(R.drawable.v_anim3_left)
        }
        //来自右侧的播放
        if (mLastAnimViewRight != null) {
            if (mLastAnimViewRight?.background is AnimationDrawable) {

                val mRightAnim3: AnimationDrawable = mLastAnimViewRight?.background as AnimationDrawable
                if (mRightAnim3.isRunning) {
                    mRightAnim3.stop()
                }


            }
            mLastAnimViewRight?.setBackgroundResource(R.drawable.v_anim3)
        }
    }


    /**
     * If the panel is showing or reserving space, the first back press only closes it; the next
     * one leaves the screen.
     */
    override fun onBackPressed() {
        if (flAction.visibility != View.GONE) {
            flAction.visibility = View.GONE
            jianpan_emoji_img.isSelected = false
            add_img.isSelected = false
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Voice bubbles whose animation is or was running. Their tag holds the clip path that the
     * speaker listener replays.
     */
    var mLastAnimViewLeft: View? = null //正在播放的对象
    var mLastAnimViewRight: View? = null //正在播放的对象

    /**
     * The extras are read before initView. The two string extras must be present because they are
     * assigned to non-null fields, and newInstance always puts them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        toUserName = intent.getStringExtra("toUserName")
        conversationId = intent.getStringExtra("conversationId")
        isHasConversationId = getIntent().getBooleanExtra("isHasConversationId", isHasConversationId)
        toUserId = getIntent().getIntExtra("toUserId", toUserId)
        initView()
    }


    /**
     * Attaches a long-press handler to the bubble view, passing it 8 dp and 100 dp converted to
     * pixels. Nothing happens when the view is null.
     */
    fun dealLongClickListener(view: View?, mData: ConversationRecordInfoBean, mList: ArrayList<ConversationRecordInfoBean>, holder: RecyclerView.ViewHolder, isOneSelf: Boolean) {
        if (view != null) {
            val dp100 = StringUtil.dp2px(100f)
            val dpSpace = StringUtil.dp2px(8f)
            view.setOnLongClickListener(LongClickListener(this, view, isOneSelf, dpSpace, dp100, mData))
        }
    }


    /**
     * Runs the full refresh through runOnUiThread, so it can be called from any thread.
     */
    private fun notifyDataSetChanged() {
        mContext.runOnUiThread { mAdapter.notifyDataSetChanged() }
    }

    lateinit var mFragment: EmojiFragment
    /**
     * The adapter is built with one layout for each message type and direction (tip, text, photo,
     * voice, video, location, card and consult, each left and right). adapterRef is filled in
     * after construction, so the adapter and the layout change listener reach the same instance
     * through that reference.
     */
    private fun initChatRecycler(mContext: BaseActivity, view: HeaderRecyclerView, mList: ArrayList<ConversationRecordInfoBean>): ChatRecyclerAdapter3 {
        val mAdapter: ChatRecyclerAdapter3?
        val adapterRef = Ref.ObjectRef<ChatRecyclerAdapter3>()
        val mAdapter31 = NewChatRecyclerAdapter3(this, mList, mContext, adapterRef, R.layout.chat_item_chat_tip_final, R.layout.chat_item_chat_text_left_final, R.layout.chat_item_chat_text_right_final, R.layout.chat_item_chat_photo_left_final, R.layout.chat_item_chat_photo_right_final, R.layout.chat_item_chat_voice_left_final, R.layout.chat_item_chat_voice_right_final, R.layout.chat_item_chat_vod_left_final, R.layout.chat_item_chat_vod_right_final, R.layout.chat_item_chat_location_left_final, R.layout.chat_item_chat_location_right_final, R.layout.chat_item_chat_text_mingpian_left_final, R.layout.chat_item_chat_text_mingpian_right_final, R.layout.chat_item_chat_text_zixun_left_final, R.layout.chat_item_chat_text_zixun_right_final, mList)
        adapterRef.element = mAdapter31
        mAdapter = mAdapter31

        // This layout change listener gets the same adapter reference and the list view.
        view.addOnLayoutChangeListener(ChatRecyclerLayoutChangeListener(adapterRef, view))

        // 用户滑动过列表后不再视为首次加载
        view.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                LogUtil.show("======newState============" + newState, "chat")
                isFirstLoad = false
            }
        })


        //如果要使得最新消息处于显示状态的话把layout的stackFromEnd置为true(重要)
        val linearLayout = LinearLayoutManager(mContext)
        // stackFromEnd makes a short history sit at the bottom next to the input bar instead of at
        // the top.
        linearLayout.stackFromEnd = true
        linearLayout.orientation = LinearLayoutManager.VERTICAL
        view.layoutManager = linearLayout
        // A change duration of 0 makes in-place item updates redraw at once, without the default
        // cross-fade.
        view.itemAnimator.changeDuration = 0
        view.setAdapter(mAdapter)
        return mAdapter
    }

    /**
     * If WeChat is installed, the app registration and the send request run on a new background
     * thread. The text is used as both the content and the description, and it is sent to a chat
     * session. If WeChat is not installed, a toast is shown.
     */
    private fun shareTextToWx(message: String) {
        val api = WXAPIFactory.createWXAPI(mContext.applicationContext, "YOUR_WX_APP_ID", true)
        if (api.isWXAppInstalled) {
            Thread(Runnable {
                api.registerApp("YOUR_WX_APP_ID")
                val textObj = WXTextObject()
                textObj.text = message
                val msg = WXMediaMessage()
                msg.mediaObject = textObj
                msg.description = message
                val req = SendMessageToWX.Req()
                req.transaction = buildTransaction("text")
                req.message = msg
                req.scene = SendMessageToWX.Req.WXSceneSession
                api.sendReq(req)
            }).start()
        } else {
            mContext.showToast("需要安装微信应用")
        }
    }

    /**
     * Follows the same pattern as shareTextToWx, but opens the release build of a mini program at
     * a path that carries a callback query.
     */
    private fun openXiaochengxu() {
        val api = WXAPIFactory.createWXAPI(mContext.applicationContext, "YOUR_WX_APP_ID", true)
        if (api.isWXAppInstalled) {
            Thread(Runnable {
                api.registerApp("YOUR_WX_APP_ID")
                // 填小程序原始id
                val req = WXLaunchMiniProgram.Req()
                req.userName = "YOUR_MINI_PROGRAM_ID"

                // 拉起小程序页面的可带参路径，不填默认拉起小程序首页
                req.path = "/pages/wxCallBack/wxCallBack?callback=android"

                // 可选打开 开发版，体验版和正式版
                req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE
                api.sendReq(req)

            }).start()
        } else {
            mContext.showToast("需要安装微信应用")
        }
    }

    /**
     * Makes a transaction tag from the type followed by the current time in milliseconds, for
     * example "text" followed by the millis. An empty type gives just the millis.
     */
    private fun buildTransaction(type: String): String {
        return if (TextUtils.isEmpty(type)) System.currentTimeMillis().toString() else type + System.currentTimeMillis()
    }

    /**
     * initData and retry do the same thing: show loading, fetch the profile, and load page 1.
     */
    private fun initData() {
        showLoading()
        requestConversationInfo()
        requestData(true)
    }

    override fun retry() {
        showLoading()
        requestConversationInfo()
        requestData(true)
    }

    /**
     * isFirst resets paging to page 1 and later replaces the whole list. pageNum goes up only
     * after a response with data, so a failed request asks for the same page again. The request
     * carries either the conversation id or the user id, depending on isHasConversationId.
     */
    private fun requestData(isFirst: Boolean) {
        if (isFirst) {
            pageNum = 1
        }
        requestApiPageList(getHttpApi().conversationRecordList(pageNum, if (isHasConversationId) conversationId.toInt() else null, if (isHasConversationId) null else toUserId), object : IHttpResult {
            override fun initViewDataPageList(mContext: BaseActivity, mBaseView: BaseView, t: BaseResponse<BasePageInfoBean<BaseDataBean>>) {
                showContentView()
                if (t.data != null) {
                    pageNum++
                    isLastPage = t.data!!.isIsLastPage
                    // When the server reports the last page, pull-to-refresh is turned off, since
                    // there is nothing older to load.
                    srl.setEnableRefresh(!isLastPage)
                    srl.finishLoadmore()
                    srl.finishRefresh()
                    if (isFirst) {
                        mList.clear()
                    }
                    @Suppress("UNCHECKED_CAST", "CAST_NEVER_SUCCEEDS")
                    val mListSub = t.data!!.list as List<ConversationRecordInfoBean>
                    // Each page is older than what is already shown, so it goes at index 0.
                    mList.addAll(0, mListSub)

                    //第一次需要刷新全部，手动下拉时只需要刷新添加那项就可以了，不需要去刷新全部，要不然会把底部设置到第一条
                    if (isFirst) {
                        // On the first load the conversation id of the first record replaces both
                        // the static and the instance id, unless that id is 0. This gives later
                        // sends a server id even when the screen was opened by user id.
                        if (mList.isNotEmpty()) {
                            if (mList[0].conversationId != 0) {
                                conversationId_obj = mList[0].conversationId.toString()
                                conversationId = mList[0].conversationId.toString()
                            }
                        }
                        mAdapter.notifyDataSetChanged()
                    } else {
                        if (t.data!!.list != null && t.data!!.list.isNotEmpty()) {

                            mAdapter.notifyItemRangeInserted(0, t.data!!.list.size)
                            recycler_view.smoothScrollToPosition(t.data!!.list.size - 1)
                        }
                    }
                    // If no messages exist at all, a local tip record marked with FROM_TIP_ID is
                    // added so the list is not blank. It is not sent to the server.
                    if (mList.isEmpty()) {
                        val mBean = ConversationRecordInfoBean()
                        mBean.createTime = System.currentTimeMillis()
                        mBean.content = "快和TA认识一下吧！"
                        mBean.fromId = FROM_TIP_ID.toInt()
                        mList.add(mBean)
                        notifyDataSetChanged()
                    }
                    if (isFirst) {
                        // The first load jumps straight to the newest message.
                        recycler_view.scrollToPosition(mAdapter.itemCount - 1)
                    }
                }
            }

            // Ends both indicators with a failure state after the base class has handled the error
            // display.
            override fun initViewDataError(mContext: BaseActivity, mBaseView: BaseView, errorInfo: String?) {
                super.initViewDataError(mContext, mBaseView, errorInfo)
                srl.finishRefresh(false)
                srl.finishLoadmore(false)
            }
        })
    }


    /**
     * If the camera event comes without a thumbnail, one is taken from the video file before the
     * video is queued for sending.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: VideoEventBean) {
        if (event.thumbPath.isNullOrEmpty()) {
            val videoInfo = AppUtil.getVideoInfo(mContext, event.path)
            event.thumbPath = videoInfo.thumbPath
        }
        LogUtil.show("===event.path, event.thumbPath, event.duration====" + event.path + "=====" + event.thumbPath + "=========" + event.duration + "=", "chat")
        requestSendVideo(event.path, event.thumbPath, event.duration)
    }

    /**
     * A photo from the camera is sent the same way as one picked from the gallery.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: TakePhotoEvent) {
        requestSendImg(event.path)
    }


    /**
     *
     * 发送文字
     *
     */
    private fun requestSendText(info: String) {
        // The input is cleared first so the same text cannot be sent twice while the request is
        // running. The message is shown locally right away and is not removed if the request
        // fails. The encoded text is stored locally and sent to the server, and
        // SendTextResultListener receives the reply.
        chat_edit.setText("")
        showContentView()
        val mBean = ConversationRecordInfoBean()
        mBean.content = StringUtil.encode(info)
        mBean.type = 0  //0：文字，1：图片，2：视频，4：语音
        mBean.fromId = mContext.getUserID()
        mBean.fromHeadIcon = sharedPreferences(this).getUrl()
        mBean.fromName = sharedPreferences(this).getName()
        mBean.createTime = System.currentTimeMillis()
        mList.add(mBean)

        notifyDataSetChanged()
        recycler_view.smoothScrollToPosition(mAdapter.itemCount - 1)

        requestApiString(getHttpApi().sendMsg(if (isHasConversationId) conversationId.toInt() else null, if (isHasConversationId) null else toUserId, StringUtil.encode(info)), SendTextResultListener())
    }

    /**
     *
     * 发送名片
     *
     */
    private fun requestSendMingpian(info: PersonInfoBean) {
    }

    /**
     *
     * 发送地址
     *
     */

    private fun requestSendLocation(latitude: Double, longitude: Double, address: String) {
    }

    /**
     *
     * 发送语音
     *
     */
    private fun requestSendVoice(voicePath: String, voiceSeconds: Int) {
        // The local record keeps the recording's file path in videoUrl, with type 4. The file is
        // then uploaded to the audio directory, and UploadVoiceCallback gets the duration in
        // seconds.
        showContentView()
        val mBean = ConversationRecordInfoBean()

        mBean.videoUrl = voicePath
        mBean.type = 4  //0：文字，1：图片，2：视频，4：语音
        mBean.videoDuration = voiceSeconds

        mBean.fromId = mContext.getUserID()
        mBean.fromHeadIcon = sharedPreferences(this).getUrl()
        mBean.fromName = sharedPreferences(this).getName()
        mBean.createTime = System.currentTimeMillis()
        mList.add(mBean)

        notifyDataSetChanged()

        recycler_view.smoothScrollToPosition(mAdapter.itemCount - 1)


        //上传自己的
        uploadVoice(voicePath, voiceSeconds)

    }

    /**
     *
     * 发送图片
     *
     */
    private fun requestSendImg(imgPath: String) {
        // The local file path is shown in the list at once, then the file is uploaded to the image
        // directory through UploadUrlCallback.
        showContentView()
        val mBean = ConversationRecordInfoBean()
        mBean.pictrue = imgPath
        mBean.type = 1  //0：文字，1：图片，2：视频，4：语音
        mBean.fromId = mContext.getUserID()
        mBean.fromHeadIcon = sharedPreferences(this).getUrl()
        mBean.fromName = sharedPreferences(this).getName()
        mBean.createTime = System.currentTimeMillis()
        mList.add(mBean)

        notifyDataSetChanged()


        recycler_view.smoothScrollToPosition(mAdapter.itemCount - 1)
        //上传自己的
        uploadUrl(imgPath)

    }


    /**
     *
     * 发送视频
     *
     */
    private fun requestSendVideo(videoPath: String, imgPath: String, videoLength: Int) {
        // videoLength is in milliseconds and is stored and uploaded as whole seconds, so 15800
        // becomes 15.
        showContentView()
        val mBean = ConversationRecordInfoBean()
        mBean.videoUrl = videoPath
        mBean.type = 2  //0：文字，1：图片，2：视频，4：语音
        mBean.videoDuration = videoLength / 1000

        mBean.fromId = mContext.getUserID()
        mBean.fromHeadIcon = sharedPreferences(this).getUrl()
        mBean.fromName = sharedPreferences(this).getName()
        mBean.createTime = System.currentTimeMillis()
        mList.add(mBean)

        notifyDataSetChanged()

        recycler_view.smoothScrollToPosition(mAdapter.itemCount - 1)


        //上传自己的
        uploadVod(videoPath, videoLength / 1000)

    }

    /**
     * The address's city is remembered and becomes the default city for the next location search.
     * The whole event is turned into JSON and passed as the address text.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: SearchAddressEvent) {
        city = event.addressCity ?: ""

        val mGson = Gson()
        val addressStr = mGson.toJson(event)
        requestSendLocation(event.latitude, event.longitude, addressStr)
    }

    private fun error(message: String): Throwable {
        throw Exception(message)
    }

    /**
     * Request 100 with result 1004 carries ImageItem results, and each one is sent as an image.
     * Request 188 is the PictureSelector result. Its items are sent one by one: images as images,
     * videos as videos with a thumbnail and duration read from the file. Each uses the compressed
     * path when compression happened. Items of any other type are skipped.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (data != null) {
            if (requestCode == 100 && resultCode == 1004) {
                val images = data.getSerializableExtra("extra_result_items") as ArrayList<ImageItem>
                images.forEach {
                    requestSendImg(it.path)
                }



            } else if (requestCode == 188 && resultCode == RESULT_OK) {
                // 图片选择结果回调
                val images = PictureSelector.obtainMultipleResult(data)
                images.forEach {
                    if (it.pictureType.contains("image", true)) {
                        requestSendImg(if (it.isCompressed) it.compressPath else it.path)
                    } else if (it.pictureType.contains("video", true)) {
                        val isCompressed = if (it.isCompressed) it.compressPath else it.path
                        val videoInfo = AppUtil.getVideoInfo(mContext, isCompressed)
                        var photoListBean = PhotoListBean()
                        photoListBean.photoPath = videoInfo.thumbPath
                        photoListBean.videoPath = isCompressed
                        photoListBean.duration = videoInfo.duration
                        requestSendVideo(photoListBean.videoPath, photoListBean.photoPath, photoListBean.duration)
                    }
                }

                // 例如 LocalMedia 里面返回三种path
            /*
            * 1.media.getPath(); 为原图path
            * 2.media.getCutPath();为裁剪后path，需判断media.isCut();是否为true
            * 3.media.getCompressPath();为压缩后path，需判断media.isCompressed();是否为true
            * 如果裁剪并压缩了，以最取最终的path
            * 注意：需判断是否开启了压缩和裁剪，以最终的结果为准，需判断media.isCut();media.isCompressed();
            * */

            }
        }
    }

    /**
     * The three upload helpers differ only in the OSS directory and the callback that handles the
     * finished upload. The video and voice callbacks also get the duration in seconds.
     */
    private fun uploadUrl(imageUrl: String) {
        app().oss().upload(
                imageUrl,
                Constant.DIR_IMG,
                UploadUrlCallback(this))
    }

    private fun uploadVod(vodUrl: String, duration: Int) {
        app().oss().upload(
                vodUrl,
                Constant.DIR_VOD,
                UploadVodCallback(this, duration))
    }

    private fun uploadVoice(voiceUrl: String, duration: Int) {
        app().oss().upload(
                voiceUrl,
                Constant.DIR_AUDIO,
                UploadVoiceCallback(this, duration))
    }

    /**
     *     选择视频
     */
    private fun initVodSelector() {
        // Storage permissions are requested first, and the gallery opens only once they are
        // granted. Both denial cases show the same settings dialog. The result comes back to
        // onActivityResult with code 188, here limited to exactly one video.
        StringUtil.requestPermissions(mContext, object : BasePermission {
            override fun grantPermission(name: String) {
                PictureSelector.create(mContext)
                        .openGallery(PictureMimeType.ofVideo())
                        .theme(R.style.picture_QQ_style)// 主题样式设置 具体参考 values/styles
                        .maxSelectNum(1)// 最大图片选择数量
                        .previewImage(true)// 是否可预览图片
                        .previewVideo(true)// 是否可预览视频
                        .minSelectNum(1)// 最小选择数量
                        .imageSpanCount(3)// 每行显示个数
                        .selectionMode(2)// 多选 or 单选
                        .isCamera(false)// 是否显示拍照按钮
                        .isGif(true)// 是否显示gif图片
                        .isZoomAnim(true)// 图片列表点击 缩放效果 默认true
                        .enableCrop(false)// 是否裁剪 true or false
                        .compress(true)// 是否压缩 true or false
                        .synOrAsy(true)//同步false或异步true 压缩 默认同步
                        .videoMaxSize(10)
                        .minimumCompressSize(100)// 小于100kb的图片不压缩
                        .forResult(188)//结果回调onActivityResult code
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
     *     选择图片
     */
    private fun initPictureSelector() {
        // Same flow as initVodSelector, but images only, with one to nine selected.
        StringUtil.requestPermissions(mContext, object : BasePermission {
            override fun grantPermission(name: String) {
                PictureSelector.create(mContext)
                        .openGallery(PictureMimeType.ofImage())
                        .theme(R.style.picture_QQ_style)// 主题样式设置 具体参考 values/styles
                        .maxSelectNum(9)// 最大图片选择数量
                        .previewImage(true)// 是否可预览图片
                        .previewVideo(true)// 是否可预览视频
                        .minSelectNum(1)// 最小选择数量
                        .imageSpanCount(3)// 每行显示个数
                        .selectionMode(2)// 多选 or 单选
                        .isCamera(false)// 是否显示拍照按钮
                        .isGif(true)// 是否显示gif图片
                        .isZoomAnim(true)// 图片列表点击 缩放效果 默认true
                        .enableCrop(false)// 是否裁剪 true or false
                        .compress(true)// 是否压缩 true or false
                        .synOrAsy(true)//同步false或异步true 压缩 默认同步
                        .videoMaxSize(10)
                        .minimumCompressSize(100)// 小于100kb的图片不压缩
                        .forResult(188)//结果回调onActivityResult code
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
     *     选择图片或视频
     */
    private fun initBothSelector() {
        // Same flow again, allowing up to nine images and videos mixed. onActivityResult sorts
        // them by media type. This is the selector the emoji panel's picture item opens.
        StringUtil.requestPermissions(mContext, object : BasePermission {
            override fun grantPermission(name: String) {
                PictureSelector.create(mContext)
                        .openGallery(PictureMimeType.ofAll())
                        .theme(R.style.picture_QQ_style)// 主题样式设置 具体参考 values/styles
                        .maxSelectNum(9)// 最大图片选择数量
                        .previewImage(true)// 是否可预览图片
                        .previewVideo(true)// 是否可预览视频
                        .minSelectNum(1)// 最小选择数量
                        .imageSpanCount(3)// 每行显示个数
                        .selectionMode(2)// 多选 or 单选
                        .isCamera(false)// 是否显示拍照按钮
                        .isGif(true)// 是否显示gif图片
                        .isZoomAnim(true)// 图片列表点击 缩放效果 默认true
                        .enableCrop(false)// 是否裁剪 true or false
                        .compress(true)// 是否压缩 true or false
                        .synOrAsy(true)//同步false或异步true 压缩 默认同步
                        .videoMaxSize(10)
                        .minimumCompressSize(100)// 小于100kb的图片不压缩
                        .forResult(188)//结果回调onActivityResult code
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
     * Holds the activity only through a WeakReference, so the fragment's listener does not keep
     * the screen in memory. Every callback does nothing once the activity has been collected.
     */
    class EmojiRecordListener(activity: ChatActivity3) : EmojiFragment.OnRecordListener {
        fun getWeakReference(): WeakReference<ChatActivity3> = weakReference
        private val weakReference = WeakReference<ChatActivity3>(activity)
        override fun stopPlayViewAnim() {
            weakReference.get()?.run {
                stopPlay()
            }
        }

        /**
         * Voice recorded from the panel goes through the same requestSendVoice path as the
         * voice_text button, with the duration already in whole seconds.
         */
        override fun recordFinish(audioSeconds: Int, audioFilePath: String) {
            weakReference.get()?.requestSendVoice(audioFilePath, audioSeconds)
        }

        /**
         * Maps panel items to actions: the picture item opens the mixed gallery, the camera item
         * opens VodCameraActivity, TYPE_SHIP opens the friend list, and the location item opens
         * the address search.
         */
        override fun clickItem(type: Int) {
            if (type == EmojiFragment.TYPE_TUPIAN) {
                weakReference.get()?.run {
                    initBothSelector()
                }
            } else if (type == EmojiFragment.TYPE_PAIZHAO) {
                weakReference.get()?.run {
                    VodCameraActivity.newInstance(this)

                }
            } else if (type == EmojiFragment.TYPE_SHIP) {
                weakReference.get()?.run {
                    FriendListActivity.newInstance(this, "", false, true)
                }
            } else if (type == EmojiFragment.TYPE_WEIZHI) {
                weakReference.get()?.run {
                    // The address search starts in the last city chosen from an address, or the
                    // saved city if none has been chosen yet.
                    SearchAddressActivity.newInstance(this, if (city.isEmpty()) sharedPreferences(this).getCity() else city)
                }
            }
        }

    }
}
