/*
 * Tests another user's profile screen under Robolectric against a fresh BackendServer, signed in
 * as one of two users. setUp gives the second user a nickname, sex, address and a device listing,
 * which the profile must all show. The first test checks that display, then following and
 * unfollowing, a mutual follow with its counts, and the fans, chat, report and share actions. The
 * second checks that a user who has blocked me refuses my follow, and that my own profile hides
 * the follow button. open builds the screen with the same extras its launcher uses and lets the
 * backend calls settle.
 */
package zennonix.hzy.app.module.activity

import android.app.Activity
import android.content.Intent
import android.view.ViewGroup
import android.widget.TextView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import standin.backend.BackendServer
import standin.backend.ListingRecord
import standin.backend.UserRecord
import zennonix.hzy.app.AppStart
import zennonix.hzy.app.Backend
import zennonix.hzy.app.R
import zennonix.hzy.app.Screenshots
import zennonix.hzy.app.module.chat.AppShareDialogFragment
import zennonix.hzy.app.module.chat.ChatActivity
import java.io.File

@RunWith(RobolectricTestRunner::class)
class UserInfoActivityTest {
    private lateinit var server: BackendServer
    private lateinit var me: UserRecord
    private lateinit var him: UserRecord

    @Before
    fun setUp() {
        server = Backend.start()
        AppStart.resetTaps()
        me = server.store().createUser("13900000041", "abc123")
        him = server.store().createUser("13900000042", "abc123")
        // These fields are set on the records straight after createUser and addListing; the
        // profile assertions below expect exactly these values.
        him.nickname = "老王"
        him.sex = 1
        him.address = "安徽省六安市叶集区"
        val device = server.store().addListing(ListingRecord.Kind.DEVICE, him)
        device.title = "三一SY75C挖掘机"
        Backend.signIn(server.store(), me)
    }

    @After
    fun tearDown() {
        server.stop()
    }

    /** The profile as a list row or detail screen opens it (UserInfoActivity.newInstance). */
    private fun open(userId: Int): Activity {
        val intent = Intent(RuntimeEnvironment.getApplication(), UserInfoActivity::class.java)
            .putExtra("objectId", userId).putExtra("eventType", "")
        val profile = Robolectric.buildActivity(UserInfoActivity::class.java, intent).setup().get()
        // settle lets the profile and listing requests answer before any view is read.
        Backend.settle()
        return profile
    }

    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun hisProfileShowsHimAndHisMachinesAndLetsMeFollowChatReportAndShare() {
        val profile = open(him.id)
        Screenshots.save(profile, File("target/screenshots/user-info.png"))
        assertEquals("老王", text(profile, R.id.name_text))
        // With sex set to 1, this label shows the female word.
        assertEquals("女", text(profile, R.id.renzheng_text))
        assertEquals("安徽省六安市叶集区", text(profile, R.id.mendian_text))
        assertTrue(AppStart.visibleTexts(profile.window.decorView).contains("三一SY75C挖掘机"))
        assertEquals("关注TA", text(profile, R.id.guanzhu_text))
        // Nobody follows him yet, so his fan count starts at 0.
        assertEquals("0", text(profile, R.id.fans_num_text))

        // Follow, then unfollow: the stand-in holds the pair, the button follows its answer.
        AppStart.tap(profile.findViewById(R.id.guanzhu_text))
        Backend.settle()
        assertTrue(server.store().follows(me.id, him.id))
        assertEquals("取消关注", text(profile, R.id.guanzhu_text))
        AppStart.tap(profile.findViewById(R.id.guanzhu_text))
        Backend.settle()
        assertFalse(server.store().follows(me.id, him.id))
        assertEquals("关注TA", text(profile, R.id.guanzhu_text))

        // He follows me; once I follow him back the profile shows the mutual follow and his fan.
        server.store().toggleFollow(him, me)
        AppStart.tap(profile.findViewById(R.id.guanzhu_text))
        Backend.settle()
        // The mutual label and both counts are read from a newly opened profile, not from the
        // first screen.
        val again = open(him.id)
        assertEquals("互相关注", text(again, R.id.guanzhu_text))
        // The fan count of 1 is my follow back, and his follow count of 1 is his follow of me.
        assertEquals("1", text(again, R.id.fans_num_text))
        assertEquals("1", text(again, R.id.guanzhu_num_text))
        AppStart.tap(again.findViewById(R.id.fans_num_layout))
        val fans = shadowOf(again).nextStartedActivity
        assertEquals(CareFansListActivity::class.java.name, fans.component!!.className)
        assertEquals(1, fans.getIntExtra("position", -1))
        // The fans row starts the follow and fans list with position 1 and his id as userId.
        assertEquals(him.id, fans.getIntExtra("userId", 0))

        AppStart.tap(again.findViewById(R.id.liaotian_text))
        val chat = shadowOf(again).nextStartedActivity
        assertEquals(ChatActivity::class.java.name, chat.component!!.className)
        assertEquals(him.id, chat.getIntExtra("toUserId", 0))
        assertEquals("老王", chat.getStringExtra("toUserName"))

        AppStart.tap(again.findViewById(R.id.more_img))
        val report = shadowOf(again).nextStartedActivity
        assertEquals(YijianFankuiActivity::class.java.name, report.component!!.className)
        // The report icon opens the feedback screen in report mode for a person, with his id as
        // the reported object.
        assertTrue(report.getBooleanExtra("isjubao", false))
        assertEquals(him.id, report.getIntExtra("objectId", 0))
        assertEquals(YijianFankuiActivity.TYPE_PERSON, report.getIntExtra("type", -1))

        AppStart.tap(again.findViewById(R.id.bianji_img))
        val share = (again as android.support.v7.app.AppCompatActivity).supportFragmentManager.fragments
            .filterIsInstance<AppShareDialogFragment>().single()
        Screenshots.saveDialog(share, File("target/screenshots/app-share-dialog.png"))
        val grid = share.view!!.findViewById<ViewGroup>(R.id.recycler_view)
        // Collects the labels of every grid cell in order; the share dialog must offer exactly two
        // targets.
        val labels = (0 until grid.childCount).flatMap { AppStart.visibleTexts(grid.getChildAt(it)) }
        assertEquals(listOf("微信", "朋友圈"), labels)
    }

    @Test
    fun aBlockedUserCannotFollowAndMyOwnProfileHasNoFollowButton() {
        // He blocks me before the profile opens, so my follow is refused with a toast and the
        // label stays unchanged.
        server.store().toggleBlock(him, me.id, 0)
        val profile = open(him.id)
        AppStart.tap(profile.findViewById(R.id.guanzhu_text))
        Backend.settle()
        assertEquals("对方已将你屏蔽，无法关注", ShadowToast.getTextOfLatestToast())
        assertFalse(server.store().follows(me.id, him.id))
        assertEquals("关注TA", text(profile, R.id.guanzhu_text))

        val mine = open(me.id)
        // On my own profile the follow button is not shown at all.
        assertFalse(mine.findViewById<TextView>(R.id.guanzhu_text).isShown)
    }
}
