/*
 * Tests the notice centre and its per-type notice lists under Robolectric, with a fresh
 * BackendServer and a signed-in user. The first test seeds notices of two types: some to the user,
 * some to everyone and one to another user. It follows them from the mine tab's unread mark
 * through the centre and the list, to opening, batch deleting and the mark clearing. The second
 * test opens a list directly and checks two things: deleting needs a selection, and a batch that
 * holds a notice already deleted is refused as a whole. The helpers find rows by their text and
 * read the shown contents in list order.
 */
package zennonix.hzy.app.module.activity

import android.app.Activity
import android.content.Intent
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import cn.beldarix.baseframe.base.App
import cn.beldarix.baseframe.widget.xtablayout.XTabLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import standin.backend.BackendServer
import standin.backend.UserRecord
import zennonix.hzy.app.AppStart
import zennonix.hzy.app.Backend
import zennonix.hzy.app.DemoData
import zennonix.hzy.app.R
import zennonix.hzy.app.Screenshots
import zennonix.hzy.app.module.chat.ChatTesting
import zennonix.hzy.app.module.dialog.AppTipDialogFragment
import zennonix.hzy.app.module.dialog.ContentDialogFragment
import zennonix.hzy.app.module.fragment.MineFragment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class SysNotifyListActivityTest {
    private lateinit var server: BackendServer
    private lateinit var me: UserRecord
    private lateinit var other: UserRecord

    @Before
    fun setUp() {
        server = Backend.start()
        ChatTesting.resetEventBus()
        AppStart.resetTaps()
        me = server.store().createUser("13900000031", "abc123")
        other = server.store().createUser("13900000032", "abc123")
        Backend.signIn(server.store(), me)
    }

    @After
    fun tearDown() {
        ChatTesting.resetEventBus()
        server.stop()
    }

    /** The list row (item view) whose text view of that id reads text. */
    private fun item(root: View, id: Int, text: String): View {
        // first throws if no shown text view with that id has exactly that text.
        var v: View = AppStart.findAll(root, id).first { it.isShown && (it as TextView).text.toString() == text }
        // This climbs the parents up to the view that sits directly under the RecyclerView, which
        // is the whole row, so taps land on the row.
        while (v.parent !is RecyclerView) v = v.parent as View
        return v
    }

    /**
     * Returns the shown notice texts in layout order, which the tests compare against an expected
     * order.
     */
    private fun contents(list: Activity) = AppStart.findAll(list.findViewById(R.id.recycler_view), R.id.message_content_text)
        .filter { it.isShown }.map { (it as TextView).text.toString() }

    private fun confirm(activity: AppCompatActivity) {
        // Each fragment's child fragments are searched too, since the tip dialog may be attached
        // under a fragment rather than directly to the activity.
        val dialog = activity.supportFragmentManager.fragments.flatMap { listOf(it) + it.childFragmentManager.fragments }
            .filterIsInstance<AppTipDialogFragment>().last()
        AppStart.tap(dialog.view!!.findViewById(R.id.confirm_text))
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun noticesAreListedOpenedAndBatchDeletedAndTheUnreadMarkFollows() {
        val hire = DemoData.rental(server, other, "求租压路机", "叶集区", 31.86, 115.92)
        // The first argument is the list type: 0 for the system list and 1 for the push list, as
        // the second test's intent shows. A recipient of 0 reaches every user, as the assertion on
        // other's notices shows. The notice carrying the rental's id opens that rental's detail;
        // those with an empty target open a text dialog.
        server.store().addNotice(0, me.id, "您的报名已通过", 1, hire.id.toString())
        server.store().addNotice(0, me.id, "账户安全提醒：请勿泄露验证码", 9, "")
        server.store().addNotice(0, 0, "平台将于今晚维护", 9, "")
        server.store().addNotice(1, 0, "新版本上线了", 9, "")
        server.store().addNotice(0, other.id, "别人的通知", 9, "")

        val main = AppStart.firstRunToMain()
        val tabs = main.findViewById<XTabLayout>(R.id.tab_layout)
        // Tab 4 holds the mine page; its unread mark appears once the backend reports unread
        // notices.
        tabs.getTabAt(4)!!.select()
        val mine = main.supportFragmentManager.fragments.filterIsInstance<MineFragment>().single().view!!
        ChatTesting.waitUntil("the unread mark") { mine.findViewById<View>(R.id.notify_img_tip).visibility == View.VISIBLE }

        AppStart.tap(mine.findViewById(R.id.msg_notify_layout))
        val centre = AppStart.next(main)
        ChatTesting.waitUntil("the notice rows") { AppStart.visibleTexts(centre.window.decorView).contains("平台将于今晚维护") }
        val systemRow = item(centre.window.decorView, R.id.notify_text, "系统通知")
        // The system row still shows its unread dot here, because its notices are marked read only
        // when the list itself loads.
        assertTrue(systemRow.findViewById<View>(R.id.notify_unread_tip_img).isShown)
        assertTrue(AppStart.visibleTexts(item(centre.window.decorView, R.id.notify_text, "消息推送")).contains("新版本上线了"))

        AppStart.tap(systemRow)
        val list = AppStart.next(centre) as AppCompatActivity
        // Three system notices reach me: two addressed to me and one to everyone. The push notice
        // and the notice to the other user are left out. They are listed newest first, the reverse
        // of the order they were added.
        ChatTesting.waitUntil("the notices") { contents(list).size == 3 }
        Screenshots.save(list, File("target/screenshots/sys-notify.png"))
        assertEquals(listOf("平台将于今晚维护", "账户安全提醒：请勿泄露验证码", "您的报名已通过"), contents(list))
        assertTrue(item(list.window.decorView, R.id.message_content_text, "您的报名已通过").findViewById<View>(R.id.message_unread_tip_img).isShown)
        // Listed to me, they count as read; the push message is still unread.
        assertEquals(0, server.store().unreadNotices(me, 0))
        // Passing null widens the count beyond type 0, so it still finds the unread push notice.
        assertEquals(1, server.store().unreadNotices(me, null))

        AppStart.tap(item(list.window.decorView, R.id.message_content_text, "账户安全提醒：请勿泄露验证码"))
        // A notice without a target opens a ContentDialogFragment with its full text; its confirm
        // button closes it.
        val dialog = list.supportFragmentManager.fragments.filterIsInstance<ContentDialogFragment>().single()
        assertEquals("账户安全提醒：请勿泄露验证码", dialog.view!!.findViewById<TextView>(R.id.content_text).text.toString())
        AppStart.tap(dialog.view!!.findViewById(R.id.confirm_text))
        AppStart.tap(item(list.window.decorView, R.id.message_content_text, "您的报名已通过"))
        val detail = shadowOf(list).nextStartedActivity
        assertEquals(ZhaozuDetailActivity::class.java.name, detail.component!!.className)
        assertEquals(hire.id, detail.getIntExtra("objectId", 0))

        // 管理: pick two and delete them.
        AppStart.tap(list.findViewById(R.id.fabiao_text))
        // Manage mode relabels the button, and while it is on, tapping a row selects it instead of
        // opening it.
        assertEquals("完成", list.findViewById<TextView>(R.id.fabiao_text).text.toString())
        AppStart.tap(item(list.window.decorView, R.id.message_content_text, "平台将于今晚维护"))
        AppStart.tap(item(list.window.decorView, R.id.message_content_text, "账户安全提醒：请勿泄露验证码"))
        AppStart.tap(list.findViewById(R.id.delete_text))
        confirm(list)
        ChatTesting.waitUntil("the delete") { contents(list) == listOf("您的报名已通过") }
        // Once the delete succeeds, manage mode ends and the button label returns.
        assertEquals("管理", list.findViewById<TextView>(R.id.fabiao_text).text.toString())
        assertEquals(listOf("您的报名已通过"), server.store().notices(me, 0).map { it.content })
        // A notice to everyone is deleted for me alone.
        assertEquals(listOf("别人的通知", "平台将于今晚维护"), server.store().notices(other, 0).map { it.content })

        // Once the push message is read too, the mine page's mark goes.
        list.finish()
        AppStart.tap(item(centre.window.decorView, R.id.notify_text, "消息推送"))
        val push = AppStart.next(centre)
        // Listing the push notices marks the last unread notice as read.
        ChatTesting.waitUntil("the push message") { contents(push) == listOf("新版本上线了") }
        // Switching to another tab and back makes the mine page load its mark again.
        tabs.getTabAt(0)!!.select()
        tabs.getTabAt(4)!!.select()
        ChatTesting.waitUntil("the mark to go") { mine.findViewById<View>(R.id.notify_img_tip).visibility != View.VISIBLE }
    }

    @Test
    fun deletingNeedsASelectionAndANoticeDeletedElsewhereIsRefused() {
        server.store().addNotice(1, me.id, "优惠活动开始", 9, "")
        // gone keeps the returned record so its id can be deleted in the store while the screen
        // still shows it.
        val gone = server.store().addNotice(1, me.id, "限时秒杀", 9, "")
        // The list is started directly with the extras the centre passes: type 1, a title and an
        // icon.
        val list = AppStart.start(Intent(App.instance(), SysNotifyListActivity::class.java)
            .putExtra("type", 1).putExtra("title", "消息推送").putExtra("imgResource", R.drawable.xx_xxts)) as AppCompatActivity
        ChatTesting.waitUntil("the notices") { contents(list).size == 2 }

        AppStart.tap(list.findViewById(R.id.fabiao_text))
        // Delete with nothing selected only shows a toast; no dialog opens.
        AppStart.tap(list.findViewById(R.id.delete_text))
        assertEquals("请至少选择一个", ShadowToast.getTextOfLatestToast())

        // Deleted on another device meanwhile: the batch is refused as a whole.
        server.store().deleteNotices(me, listOf(gone.id))
        // Select all now includes the notice already deleted. The server therefore refuses the
        // whole batch, and the other notice stays both in the store and on screen.
        AppStart.tap(list.findViewById(R.id.quanxuan_text))
        AppStart.tap(list.findViewById(R.id.delete_text))
        confirm(list)
        ChatTesting.waitUntil("the refusal") { ShadowToast.getTextOfLatestToast() == "消息不存在" }
        assertEquals(listOf("优惠活动开始"), server.store().notices(me, 1).map { it.content })
        assertEquals(2, contents(list).size)
    }
}
