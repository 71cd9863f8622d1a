/*
 * Drives the message list screen under Robolectric against a BackendServer that is started fresh
 * for each test, with the signed-in user also logged into the chat client. setUp creates three
 * users and signs in as one of them. The other two send three texts through ChatTesting.asUser, so
 * the list opens with two conversations holding two unread messages and one. The helpers rows,
 * names and row find the list's shown rows by their name label, and openList waits until both
 * peers appear before any test taps. One test follows a conversation into its chat and settings
 * screens; the other deletes conversations from the settings screen and from the list.
 */
package zennonix.hzy.app.module.activity

import android.app.Activity
import android.content.Intent
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import cn.beldarix.baseframe.base.App
import cn.beldarix.baseframe.util.StringUtil
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMMessage
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import standin.backend.BackendServer
import standin.backend.UserRecord
import zennonix.hzy.app.AppStart
import zennonix.hzy.app.Backend
import zennonix.hzy.app.R
import zennonix.hzy.app.Screenshots
import zennonix.hzy.app.module.chat.ChatActivity
import zennonix.hzy.app.module.chat.ChatSettingActivity
import zennonix.hzy.app.module.chat.ChatTesting
import zennonix.hzy.app.module.dialog.AppTipDialogFragment
import zennonix.hzy.app.module.dialog.InputContentDialogFragment
import java.io.File

// A tall phone, so the list shows every row at once.
@Config(qualifiers = "w360dp-h1400dp")
@RunWith(RobolectricTestRunner::class)
class MessageListActivityTest {
    private lateinit var server: BackendServer
    /**
     * me is the signed-in account; peer sends two texts and other sends one, so each test starts
     * with known unread counts.
     */
    private lateinit var me: UserRecord
    private lateinit var peer: UserRecord
    private lateinit var other: UserRecord

    @Before
    fun setUp() {
        server = Backend.start()
        // The event bus is reset here and again in tearDown, so each test starts and ends from the
        // same event bus state.
        ChatTesting.resetEventBus()
        // Tap state left by an earlier test is cleared, so that test's last tap cannot block this
        // test's first one.
        AppStart.resetTaps()
        me = server.store().createUser("13900000021", "abc123").apply { nickname = "张师傅" }
        peer = server.store().createUser("13900000022", "abc123").apply { nickname = "李老板" }
        other = server.store().createUser("13900000023", "abc123").apply { nickname = "赵师傅" }
        Backend.signIn(server.store(), me)
        // receive addresses each text to me.id, so the chat client is logged in as me before any
        // text arrives.
        ChatTesting.imLogin(me.id)
        receive(peer, "在吗")
        receive(peer, "报价多少")
        // This pause gives the third text a later time than the peer's texts, so the other user's
        // conversation is the newest and is listed first.
        Thread.sleep(5)
        receive(other, "收到")
    }

    @After
    fun tearDown() {
        ChatTesting.resetEventBus()
        server.stop()
    }

    /** A text the user sends me from his phone. */
    private fun receive(from: UserRecord, text: String) = ChatTesting.asUser(from.id, me.id) {
        EMClient.getInstance().chatManager().sendMessage(EMMessage.createTxtSendMessage(StringUtil.encode(text), me.id.toString()))
        // settle(50) gives each message time to be delivered before asUser returns and the next
        // one is sent.
        ChatTesting.settle(50)
    }

    private fun rows(list: Activity) = AppStart.findAll(list.window.decorView, R.id.message_root_layout).filter { it.isShown }

    private fun names(list: Activity) = rows(list).map { it.findViewById<TextView>(R.id.name_message).text.toString() }

    /**
     * first throws when no shown row carries that name, which fails the test at that point.
     */
    private fun row(list: Activity, name: String): View = rows(list).first { it.findViewById<TextView>(R.id.name_message).text.toString() == name }

    private fun confirm(activity: AppCompatActivity) {
        // last picks the most recently added tip dialog, in case an earlier one is still attached
        // to the fragment manager.
        val dialog = activity.supportFragmentManager.fragments.filterIsInstance<AppTipDialogFragment>().last()
        AppStart.tap(dialog.view!!.findViewById(R.id.confirm_text))
    }

    private fun openList(): Activity {
        val list = AppStart.start(Intent(App.instance(), MessageListActivity::class.java))
        // The list loads its conversations after it starts, so the test waits for both peers
        // before it reads or taps any row.
        ChatTesting.waitUntil("the peers' names") { names(list).contains("李老板") && names(list).contains("赵师傅") }
        return list
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun conversationsShowTheirLastMessageAndUnreadAndSettingsKeepPinAliasFollowBlock() {
        val list = openList()
        Screenshots.save(list, File("target/screenshots/message-list.png"))
        // Newest first, each with its last message and unread count.
        assertEquals(listOf("赵师傅", "李老板"), names(list))
        val texts = AppStart.visibleTexts(row(list, "李老板"))
        // The peer's row must show its last text and an unread count of 2, from the two texts sent
        // in setUp. The texts are passed as the message so a failing run shows what was there.
        assertTrue(texts.toString(), texts.contains("报价多少") && texts.contains("2"))
        assertTrue(AppStart.visibleTexts(row(list, "赵师傅")).contains("1"))

        AppStart.tap(row(list, "李老板"))
        val chat = AppStart.next(list) as ChatActivity
        ChatTesting.settle(300)
        assertTrue(ChatTesting.rowTexts(chat).containsAll(listOf("在吗", "报价多少")))
        // Opening the chat marks the conversation as read, so its unread count drops from 2 to 0.
        assertEquals(0, EMClient.getInstance().chatManager().getConversation(peer.id.toString()).unreadMsgCount)

        AppStart.tap(chat.findViewById(R.id.more_img))
        // The settings screen is built from the intent the chat started. Its controller is kept so
        // the test can pause it later and trigger the save.
        val settingsController = Robolectric.buildActivity(ChatSettingActivity::class.java, shadowOf(chat).nextStartedActivity).setup()
        val settings = settingsController.get()
        ChatTesting.waitUntil("the profile") { settings.findViewById<TextView>(R.id.name_person).text == "李老板" }
        Screenshots.save(settings, File("target/screenshots/chat-setting.png"))

        // This taps the pin toggle, then the alias row. The alias row opens an input dialog whose
        // confirm sets the alias that later replaces the nickname.
        AppStart.tap(settings.findViewById(R.id.zhiding_tip_text))
        AppStart.tap(settings.findViewById(R.id.beizhu))
        val input = settings.supportFragmentManager.fragments.filterIsInstance<InputContentDialogFragment>().single()
        input.view!!.findViewById<EditText>(R.id.content_edit).setText("李总")
        AppStart.tap(input.view!!.findViewById(R.id.confirm_text))

        AppStart.tap(settings.findViewById(R.id.care_text_person))
        // The follow is checked in the backend store first; the button label is read only after a
        // further settle.
        ChatTesting.waitUntil("the follow") { server.store().follows(me.id, peer.id) }
        ChatTesting.settle(200)
        assertEquals("取消关注", settings.findViewById<TextView>(R.id.care_text_person).text.toString())

        AppStart.tap(settings.findViewById(R.id.lahei))
        // Blocking needs a confirmation, and the wait checks that the store recorded the block for
        // this pair.
        confirm(settings)
        ChatTesting.waitUntil("the block") { server.store().blocks(me.id, peer.id, 0) }

        AppStart.tap(settings.findViewById(R.id.jubao))
        // The report and profile rows only start activities; the checks cover the target class and
        // that objectId carries the peer's id.
        val report = shadowOf(settings).nextStartedActivity
        assertEquals(YijianFankuiActivity::class.java.name, report.component!!.className)
        assertEquals(peer.id, report.getIntExtra("objectId", 0))
        AppStart.tap(settings.findViewById(R.id.person_info_layout))
        val profile = shadowOf(settings).nextStartedActivity
        assertEquals(UserInfoActivity::class.java.name, profile.component!!.className)
        assertEquals(peer.id, profile.getIntExtra("objectId", 0))

        // Leaving the settings keeps pin and alias in the conversation; chat and list show them.
        settingsController.pause()
        // The 500 ms settle lets the pin and alias saved on pause reach both the chat title and
        // the list.
        ChatTesting.settle(500)
        assertEquals("李总", chat.findViewById<TextView>(R.id.biaoti_text).text.toString())
        // The order flips from the newest-first order of setUp: the aliased conversation now comes
        // first even though the other one is newer, because it is pinned.
        assertEquals(listOf("李总", "赵师傅"), names(list))
        assertTrue(row(list, "李总").findViewById<View>(R.id.zhiding_tip_message).isShown)
    }

    @Test
    fun deletingAConversationFromTheSettingsOrTheListRemovesIt() {
        val list = openList()
        AppStart.tap(row(list, "李老板"))
        val chat = AppStart.next(list) as ChatActivity
        ChatTesting.settle(200)
        AppStart.tap(chat.findViewById(R.id.more_img))
        val settings = AppStart.next(chat) as AppCompatActivity
        ChatTesting.settle(300)
        // Deleting from the settings screen finishes both the settings and the chat and removes
        // the conversation from the chat client.
        AppStart.tap(settings.findViewById(R.id.delete_conversation))
        confirm(settings)
        ChatTesting.settle(300)
        assertTrue(settings.isFinishing)
        assertTrue(chat.isFinishing)
        assertNull(EMClient.getInstance().chatManager().getConversation(peer.id.toString()))
        assertEquals(listOf("赵师傅"), names(list))

        // A row's own delete button in the list asks for the same confirmation; afterwards no rows
        // are shown and the second conversation is gone too.
        AppStart.tap(row(list, "赵师傅").findViewById(R.id.delete_message))
        confirm(list as AppCompatActivity)
        ChatTesting.settle(300)
        assertEquals(emptyList<String>(), names(list))
        assertNull(EMClient.getInstance().chatManager().getConversation(other.id.toString()))
    }
}
