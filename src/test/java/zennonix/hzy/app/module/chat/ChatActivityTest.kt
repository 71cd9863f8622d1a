package zennonix.hzy.app.module.chat

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.graphics.Bitmap
import android.hardware.Sensor
import android.hardware.SensorManager
import android.media.AudioManager
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Environment
import android.os.SystemClock
import android.provider.MediaStore
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import cn.beldarix.baseframe.base.App
import cn.beldarix.baseframe.basebean.DataInfoBean
import cn.beldarix.baseframe.basebean.PersonInfoBean
import cn.beldarix.baseframe.basebean.SearchAddressEvent
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.setName
import cn.beldarix.baseframe.util.sharedPreferences
import com.hyphenate.EMCallBack
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMMessage
import com.hyphenate.chat.EMTextMessageBody
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowSensor
import org.robolectric.shadows.ShadowToast
import standin.backend.BackendServer
import standin.backend.UserRecord
import zennonix.hzy.app.AppStart
import zennonix.hzy.app.Backend
import zennonix.hzy.app.R
import zennonix.hzy.app.Screenshots
import zennonix.hzy.app.module.activity.FriendListActivity
import zennonix.hzy.app.module.activity.SearchAddressActivity
import zennonix.hzy.app.module.activity.UserInfoActivity
import zennonix.hzy.app.module.video.VideoPlayFragmentActivity
import zennonix.hzy.app.module.video.VodCameraActivity
import zennonix.hzy.app.widget.record.AudioRecorderButton
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ChatActivityTest {
    private lateinit var server: BackendServer
    private lateinit var me: UserRecord
    private lateinit var peer: UserRecord

    @Before
    fun setUp() {
        server = Backend.start()
        ChatTesting.resetEventBus()
        AppStart.resetTaps()
        AppStart.grantPermissions()
        me = server.store().createUser("13900000011", "abc123").apply { nickname = "张师傅" }
        peer = server.store().createUser("13900000012", "abc123").apply { nickname = "李老板" }
        Backend.signIn(server.store(), me)
        val sp = sharedPreferences(App.instance())
        sp.setName("张师傅")
        ChatTesting.imLogin(me.id)
        // The device's decoder: every clip plays for two seconds.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(2000, 0) }
    }

    @After
    fun tearDown() {
        ChatTesting.resetEventBus()
        server.stop()
    }

    /** The profile's 聊天 button opens the chat with that user. */
    private fun openChatFromProfile(): ChatActivity {
        val profile = AppStart.start(Intent(App.instance(), UserInfoActivity::class.java).putExtra("objectId", peer.id).putExtra("eventType", ""))
        ChatTesting.waitUntil("the profile") { profile.findViewById<View>(R.id.liaotian_text).isShown }
        AppStart.tap(profile.findViewById(R.id.liaotian_text))
        val chat = AppStart.next(profile) as ChatActivity
        ChatTesting.waitUntil("the peer's name") { chat.findViewById<TextView>(R.id.biaoti_text).text == "李老板" }
        return chat
    }

    private fun sendText(chat: ChatActivity, text: String) {
        chat.findViewById<EditText>(R.id.chat_edit).setText(text)
        AppStart.tap(chat.findViewById(R.id.fasong_sixin))
        ChatTesting.settle(100)
    }

    private fun rowTexts(chat: Activity): List<String> = ChatTesting.rowTexts(chat)

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun sentMessagesOfEveryKindReachThePeerUnread() {
        // The phone's proximity sensor: near below five centimetres.
        val proximity = ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY).apply { shadowOf(this).setMaximumRange(5f) }
        val sensors = App.instance().getSystemService(Context.SENSOR_SERVICE) as SensorManager
        shadowOf(sensors).addSensor(proximity)
        val chat = openChatFromProfile()
        assertTrue(rowTexts(chat).contains("快和TA认识一下吧！"))

        // Text with an emoji from the emoji panel.
        chat.findViewById<EditText>(R.id.chat_edit).apply { setText("你好"); setSelection(2) }
        AppStart.tap(chat.findViewById(R.id.jianpan_emoji_img))
        AppStart.tap(AppStart.findAll(chat.findViewById(R.id.flAction), R.id.emoji_layout).first())
        assertEquals("你好\uD83D\uDE00", chat.findViewById<EditText>(R.id.chat_edit).text.toString())
        AppStart.tap(chat.findViewById(R.id.fasong_sixin))
        ChatTesting.settle(100)
        assertEquals("", chat.findViewById<EditText>(R.id.chat_edit).text.toString())

        // Voice: held for over a second on the hold-to-talk button.
        AppStart.tap(chat.findViewById(R.id.yuyin_img))
        val button = chat.findViewById<AudioRecorderButton>(R.id.voice_text)
        assertTrue(button.isShown)
        ChatTesting.holdToTalk(button, 1200)
        ChatTesting.settle(100)
        // Played back from its bubble.
        AppStart.tap(ChatTesting.row(chat, R.id.voice_layout_chat_right))
        ChatTesting.settle(100)
        assertTrue(chat.mFragment.mediaManager.isPlaying)
        // Held to the ear it goes on through the earpiece; taken away, through the speaker again.
        val audio = App.instance().getSystemService(Context.AUDIO_SERVICE) as AudioManager
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(proximity).setValues(floatArrayOf(0f)).build())
        ChatTesting.settle(100)
        assertTrue(!audio.isSpeakerphoneOn && audio.mode == AudioManager.MODE_IN_COMMUNICATION && chat.mFragment.mediaManager.isPlaying)
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(proximity).setValues(floatArrayOf(5f)).build())
        assertTrue(audio.isSpeakerphoneOn && audio.mode == AudioManager.MODE_NORMAL)

        // Image from the gallery through the "+" panel.
        AppStart.tap(chat.findViewById(R.id.add_img))
        AppStart.tap(chat.findViewById(R.id.tupian_item))
        val pick = shadowOf(chat).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
        shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(ChatTesting.png(chat, "photo.png"))))
        ChatTesting.settle(100)

        // Location: the address screen opens and posts the place picked.
        AppStart.tap(chat.findViewById(R.id.weizhi_item))
        assertEquals(SearchAddressActivity::class.java.name, shadowOf(chat).nextStartedActivity.component!!.className)
        EventBus.getDefault().post(SearchAddressEvent().apply {
            addressName = "叶集区政府"; address = "安徽省六安市叶集区史河大道"; addressCity = "六安市"
            latitude = 31.85; longitude = 115.91
        })
        ChatTesting.settle(100)

        // Business card: the friend list opens and posts the friend picked.
        AppStart.tap(chat.findViewById(R.id.mingpian_item))
        assertEquals(FriendListActivity::class.java.name, shadowOf(chat).nextStartedActivity.component!!.className)
        EventBus.getDefault().post(PublishEvent().apply {
            type = 7
            personInfoBean = PersonInfoBean().apply { userId = 99; nickname = "王工" }
        })
        ChatTesting.settle(300)
        Screenshots.save(chat, File("target/screenshots/chat.png"))

        val shown = rowTexts(chat)
        assertTrue(shown.toString(), shown.contains("你好\uD83D\uDE00"))
        assertTrue(shown.toString(), shown.any { it.matches(Regex("\\d+″")) })
        assertTrue(shown.toString(), shown.contains("叶集区政府"))
        assertTrue(shown.toString(), shown.contains("王工"))

        // The peer's side: one conversation with me holding the five messages, all unread.
        val mine = ChatTesting.messages(EMClient.getInstance().chatManager().getConversation(peer.id.toString())).map { it.type }
        val theirs = ChatTesting.asUser(peer.id, me.id) { conversation ->
            conversation!!.unreadMsgCount to ChatTesting.messages(conversation).map { it.type }
        }
        assertEquals("$mine / ${theirs.second}", 5, theirs.first)
        assertEquals(listOf(EMMessage.Type.TXT, EMMessage.Type.VOICE, EMMessage.Type.IMAGE, EMMessage.Type.LOCATION, EMMessage.Type.TXT), theirs.second)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun longPressCopiesRecallsDeletesAndSavesAndPeerMessagesArriveLive() {
        // Opened as a rental request's chat button opens it.
        val chat = AppStart.start(Intent(App.instance(), ChatActivity::class.java)
            .putExtra("toUserName", "李老板").putExtra("isHasConversationId", false)
            .putExtra("toUserId", peer.id).putExtra("conversationId", peer.id.toString())) as ChatActivity
        ChatTesting.settle(300)

        // An empty message is refused.
        chat.findViewById<EditText>(R.id.chat_edit).setText("   ")
        AppStart.tap(chat.findViewById(R.id.fasong_sixin))
        assertEquals("发送内容不能为空", ShadowToast.getTextOfLatestToast())

        sendText(chat, "明天几点到")
        sendText(chat, "发错了")
        AppStart.tap(chat.findViewById(R.id.add_img))
        AppStart.tap(chat.findViewById(R.id.tupian_item))
        val pick = shadowOf(chat).nextStartedActivityForResult
        shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(ChatTesting.png(chat, "site.png"))))
        ChatTesting.settle(300)

        fun longPress(view: View, action: Int) {
            view.performLongClick()
            ChatTesting.settle(100)
            val menu = chat.supportFragmentManager.fragments.filterIsInstance<MessageMoreDialogFragment>().last()
            AppStart.tap(menu.view!!.findViewById(action))
            ChatTesting.settle(100)
        }
        fun bubble(text: String) = ChatTesting.row(chat, R.id.content_text_chat_right) { (it as TextView).text.toString() == text }

        longPress(bubble("明天几点到"), R.id.copy)
        val clipboard = chat.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("明天几点到", clipboard.text.toString())

        longPress(bubble("发错了"), R.id.recall)
        assertTrue(!rowTexts(chat).contains("发错了"))

        // My own sent photo may be recalled or deleted, not saved.
        ChatTesting.row(chat, R.id.photo_chat).performLongClick()
        ChatTesting.settle(100)
        val menu = chat.supportFragmentManager.fragments.filterIsInstance<MessageMoreDialogFragment>().last().view!!
        assertTrue(!menu.findViewById<View>(R.id.baocun).isShown && menu.findViewById<View>(R.id.recall).isShown)
        AppStart.tap(menu.findViewById(R.id.delete))
        assertTrue(ChatTesting.rowTexts(chat).isNotEmpty() && ChatTesting.findAllRows(chat, R.id.photo_chat) == 0)

        longPress(bubble("明天几点到"), R.id.delete)
        assertTrue(!rowTexts(chat).contains("明天几点到"))

        // Delete is mine alone; recall took the message back from the peer too.
        val photo = ChatTesting.png(chat, "reply.png")
        val theirs = ChatTesting.asUser(peer.id, me.id) { conversation ->
            val texts = ChatTesting.messages(conversation!!).filter { it.body is EMTextMessageBody }.map { StringUtil.decode((it.body as EMTextMessageBody).message) }
            // The peer answers while my chat is open.
            EMClient.getInstance().chatManager().sendMessage(EMMessage.createTxtSendMessage(StringUtil.encode("八点"), me.id.toString()))
            EMClient.getInstance().chatManager().sendMessage(EMMessage.createImageSendMessage(photo.absolutePath, false, me.id.toString()))
            ChatTesting.settle(100)
            texts
        }
        assertEquals(listOf("明天几点到"), theirs)
        ChatTesting.settle(200)
        assertTrue(rowTexts(chat).toString(), rowTexts(chat).contains("八点"))
        // Shown on the open screen, so it counts as read.
        assertEquals(0, EMClient.getInstance().chatManager().getConversation(peer.id.toString()).unreadMsgCount)
        // His photo comes as a link: 保存 fetches it, then copies it to the pictures folder.
        longPress(ChatTesting.row(chat, R.id.photo_chat), R.id.baocun)
        ChatTesting.waitUntil("the saved photo") { ShadowToast.getTextOfLatestToast().startsWith("已保存到") }
        assertTrue(File(ShadowToast.getTextOfLatestToast().removePrefix("已保存到")).readBytes().contentEquals(photo.readBytes()))
    }

    /** The device's decoder: a video whose length no test set runs three seconds. */
    @Implements(MediaMetadataRetriever::class)
    class ThreeSecondVideos : ShadowMediaMetadataRetriever() {
        @Implementation
        override fun extractMetadata(keyCode: Int): String? = super.extractMetadata(keyCode)
            ?: if (keyCode == MediaMetadataRetriever.METADATA_KEY_DURATION) "3000" else null
    }

    @Test
    @Config(shadows = [ThreeSecondVideos::class])
    fun aRecordedOrPickedVideoIsSentAndThePeerDownloadsItToPlay() {
        val chat = AppStart.start(Intent(App.instance(), ChatActivity::class.java)
            .putExtra("toUserName", "李老板").putExtra("isHasConversationId", false)
            .putExtra("toUserId", peer.id).putExtra("conversationId", peer.id.toString())) as ChatActivity
        ChatTesting.settle(300)
        // A camera app on the device.
        shadowOf(chat.packageManager).addResolveInfoForIntent(Intent(MediaStore.ACTION_VIDEO_CAPTURE),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "com.example.camera"; name = "Camera" } })
        AppStart.tap(chat.findViewById(R.id.add_img))
        AppStart.tap(chat.findViewById(R.id.paizhao_item))
        val camera = AppStart.next(chat) as VodCameraActivity
        AppStart.tap(camera.findViewById(R.id.luxiang_text))
        val record = shadowOf(camera).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, record.intent.action)
        val clip = File(camera.cacheDir, "clip.mp4").apply { writeBytes(ByteArray(2048) { (it % 13).toByte() }) }
        shadowOf(camera).receiveResult(record.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(clip)))
        ChatTesting.settle(300)
        assertTrue(camera.isFinishing)
        // Or picked from the gallery.
        AppStart.tap(chat.findViewById(R.id.tupian_item))
        val pick = shadowOf(chat).nextStartedActivityForResult
        shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(File(chat.cacheDir, "site.mp4").apply { writeBytes(clip.readBytes()) })))
        ChatTesting.settle(300)
        assertEquals(2, ChatTesting.findAllRows(chat, R.id.vod_layout_chat))

        // The peer's phone: a video row fetches its file on the first tap, then plays it.
        Backend.signIn(server.store(), peer)
        ChatTesting.imLogin(peer.id)
        val theirs = AppStart.start(Intent(App.instance(), ChatActivity::class.java)
            .putExtra("toUserName", "张师傅").putExtra("isHasConversationId", true)
            .putExtra("toUserId", me.id).putExtra("conversationId", me.id.toString())) as ChatActivity
        ChatTesting.settle(300)
        assertTrue(ChatTesting.rowTexts(theirs).contains("00:03"))
        fun save() {
            ChatTesting.row(theirs, R.id.vod_layout_chat).performLongClick()
            ChatTesting.settle(100)
            AppStart.tap(theirs.supportFragmentManager.fragments.filterIsInstance<MessageMoreDialogFragment>().last().view!!.findViewById(R.id.baocun))
        }
        save()
        assertEquals("文件未下载，无法保存", ShadowToast.getTextOfLatestToast())
        AppStart.tap(ChatTesting.row(theirs, R.id.vod_layout_chat))
        ChatTesting.waitUntil("the player") { shadowOf(theirs).peekNextStartedActivity() != null }
        val played = shadowOf(theirs).nextStartedActivity
        assertEquals(VideoPlayFragmentActivity::class.java.name, played.component!!.className)
        val path = (played.getSerializableExtra("info") as DataInfoBean).url
        // A copy of its own, fetched from what the sender's phone uploaded.
        assertTrue(File(path).parentFile != File(camera.cacheDir, "camera") && File(path).readBytes().contentEquals(clip.readBytes()))
        // Once on the phone it plays again with no new download.
        AppStart.tap(ChatTesting.row(theirs, R.id.vod_layout_chat))
        assertEquals(path, (shadowOf(theirs).nextStartedActivity.getSerializableExtra("info") as DataInfoBean).url)
        // And may be saved to the pictures folder.
        save()
        val saved = File(ShadowToast.getTextOfLatestToast().removePrefix("已保存到"))
        assertTrue(saved.parentFile == Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) && saved.readBytes().contentEquals(clip.readBytes()))
    }
}

/** What the chat tests share: the IM session switch, view lookups, media files. */
object ChatTesting {
    /**
     * Unregisters every EventBus subscriber: the bus outlives a test's app, and a screen left
     * from another test would take the events this test posts (a second card sent, say).
     */
    fun resetEventBus() {
        val bus = EventBus.getDefault()
        val field = EventBus::class.java.getDeclaredField("typesBySubscriber").apply { isAccessible = true }
        (field.get(bus) as Map<*, *>).keys.toList().forEach { bus.unregister(it) }
    }

    fun imLogin(id: Int) {
        EMClient.getInstance().logout(true)
        EMClient.getInstance().login("$id", "123456", object : EMCallBack {
            override fun onSuccess() {}
            override fun onError(code: Int, error: String?) {}
            override fun onProgress(progress: Int, status: String?) {}
        })
        ChatTesting.settle(100)
    }

    /** Logs the IM in as another user for a moment (his phone), then back as me. */
    fun <T> asUser(id: Int, backTo: Int, block: (com.hyphenate.chat.EMConversation?) -> T): T {
        imLogin(id)
        try {
            return block(EMClient.getInstance().chatManager().getConversation(backTo.toString()))
        } finally {
            imLogin(backTo)
        }
    }

    /**
     * Lets the app run for a while with the clock going, so answers arrive and lists lay out
     * their new rows (a layout pass needs the clock to move).
     */
    fun settle(millis: Long = 300) {
        val end = System.currentTimeMillis() + millis
        do {
            AppStart.advance(50)
            Thread.sleep(10)
        } while (System.currentTimeMillis() < end)
    }

    /** Runs the app, clock going, until the condition holds. */
    fun waitUntil(what: String, timeoutMs: Long = 10000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            AppStart.advance(50)
            if (condition()) return
            Thread.sleep(20)
        }
        org.junit.Assert.fail("timed out waiting for $what")
    }

    /** Each row of the chat list in turn, scrolled into view, until block returns true. */
    fun eachRow(chat: Activity, block: (View) -> Boolean) {
        val list = chat.findViewById<RecyclerView>(R.id.recycler_view)
        for (i in 0 until list.adapter!!.itemCount) {
            list.scrollToPosition(i)
            settle(60)
            val row = list.layoutManager!!.findViewByPosition(i) ?: continue
            if (block(row)) return
        }
    }

    /** All the messages of a conversation, oldest first. */
    fun messages(conversation: com.hyphenate.chat.EMConversation): List<EMMessage> =
        conversation.loadMoreMsgFromDB(null, 100)

    /** How many views of that id the rows of the chat list hold. */
    fun findAllRows(chat: Activity, id: Int): Int {
        var n = 0
        eachRow(chat) { n += AppStart.findAll(it, id).size; false }
        return n
    }

    /** The texts of every row of the chat list, first to last. */
    fun rowTexts(chat: Activity): List<String> {
        val out = ArrayList<String>()
        eachRow(chat) { out.addAll(AppStart.visibleTexts(it)); false }
        return out
    }

    /** The first view of that id in a row of the chat list that matches, scrolled into view. */
    fun row(chat: Activity, id: Int, match: (View) -> Boolean = { true }): View {
        var found: View? = null
        eachRow(chat) { row -> found = AppStart.findAll(row, id).firstOrNull { it.isShown && match(it) }; found != null }
        return found ?: error("no such row")
    }

    /** A small PNG in the app's cache, as a gallery file. */
    fun png(context: Context, name: String): File {
        val file = File(context.cacheDir, name)
        val bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)
        bitmap.eraseColor(0xff3366cc.toInt())
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }

    /** Presses the button, lets the recorder write for a while, and releases it. */
    fun holdToTalk(button: AudioRecorderButton, millis: Long) {
        val now = SystemClock.uptimeMillis()
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10f, 10f, 0))
        val path = AudioRecorderButton::class.java.getDeclaredField("filePath").apply { isAccessible = true }.get(button) as String
        // The microphone's recording (the shadow recorder writes none).
        File(path).writeBytes(ByteArray(1600) { (it % 7).toByte() })
        Thread.sleep(millis)
        AppStart.advance(millis)
        button.dispatchTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10f, 10f, 0))
    }
}
