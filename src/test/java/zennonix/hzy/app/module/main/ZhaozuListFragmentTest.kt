package zennonix.hzy.app.module.main

import android.app.Activity
import android.content.Intent
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.view.ViewGroup
import cn.beldarix.baseframe.base.App
import cn.beldarix.baseframe.util.setId
import cn.beldarix.baseframe.util.setToken
import cn.beldarix.baseframe.util.sharedPreferences
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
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
import zennonix.hzy.app.DemoData
import zennonix.hzy.app.R
import zennonix.hzy.app.Screenshots
import zennonix.hzy.app.module.activity.UserInfoActivity
import zennonix.hzy.app.module.activity.ZhaozuDetailActivity
import zennonix.hzy.app.module.chat.ChatActivity
import zennonix.hzy.app.module.address.MapSelectTipDialogFragment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ZhaozuListFragmentTest {
    private lateinit var server: BackendServer
    private lateinit var user: UserRecord

    @Before
    fun setUp() {
        server = Backend.start()
        DemoData.seed(server)
        user = server.store().createUser("13900000003", "abc123")
        val sp = sharedPreferences(App.instance())
        setToken(sp, server.store().loginToken(user))
        setId(sp, user.id)
    }

    @After
    fun tearDown() {
        server.stop()
    }

    /** The list as the home page's 机械招租 shortcut opens it. */
    private fun openList(): Activity {
        val app = RuntimeEnvironment.getApplication()
        val intent = Intent(app, ZhaozuListActivity::class.java).putExtra("title", "机械招租").putExtra("entryType", 2)
        val list = Robolectric.buildActivity(ZhaozuListActivity::class.java, intent).setup().get()
        Backend.settle()
        return list
    }

    /** The tappable body of the list row that shows the title. */
    private fun row(list: Activity, title: String): View {
        val recycler = list.findViewById<ViewGroup>(R.id.recycler_view)
        val item = (0 until recycler.childCount).map { recycler.getChildAt(it) }.single { AppStart.visibleTexts(it).contains(title) }
        return item.findViewById(R.id.content_layout_parent)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun theListShowsTheStoredRequestsAndARowOpensItsDetailWithChatCallMapAndProfile() {
        val list = openList()
        Screenshots.save(list, File("target/screenshots/zhaozu-list.png"))
        val texts = AppStart.visibleTexts(list.window.decorView)
        // Newest first: the later request heads the list.
        assertTrue(texts.toString(), texts.contains("求租装载机两台"))

        AppStart.tap(row(list, "求租装载机两台"))
        val detail = AppStart.next(list) as AppCompatActivity
        assertTrue(detail is ZhaozuDetailActivity)
        Backend.settle()
        Screenshots.save(detail, File("target/screenshots/zhaozu-detail.png"))
        val detailTexts = AppStart.visibleTexts(detail.window.decorView)
        assertTrue(detailTexts.toString(), detailTexts.contains("求租装载机两台"))

        AppStart.tap(detail.findViewById(R.id.person_liaotian))
        assertEquals(ChatActivity::class.java.name, shadowOf(detail).nextStartedActivity.component!!.className)
        AppStart.tap(detail.findViewById(R.id.person_dianhua))
        val dial = shadowOf(detail).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:13800000001", dial.data.toString())
        AppStart.tap(detail.findViewById(R.id.person_layout))
        assertEquals(UserInfoActivity::class.java.name, shadowOf(detail).nextStartedActivity.component!!.className)
        AppStart.tap(detail.findViewById(R.id.daohang_text))
        assertTrue(detail.supportFragmentManager.fragments.any { it is MapSelectTipDialogFragment })
    }

    @Test
    fun aTakenDownRequestBlocksChatCallMapAndProfile() {
        val down = server.store().listings(ListingRecord.Kind.HIRE).first { it.title == "求租装载机两台" }
        down.status = ListingRecord.STATUS_DOWN
        val app = RuntimeEnvironment.getApplication()
        val intent = Intent(app, ZhaozuDetailActivity::class.java).putExtra("objectId", down.id).putExtra("title", "机械招租详情").putExtra("type", 0).putExtra("eventType", "")
        val detail = Robolectric.buildActivity(ZhaozuDetailActivity::class.java, intent).setup().get()
        Backend.settle()
        for (id in listOf(R.id.person_liaotian, R.id.person_dianhua, R.id.person_layout, R.id.daohang_text)) {
            ShadowToast.reset()
            AppStart.tap(detail.findViewById(id))
            assertEquals("信息已下架", ShadowToast.getTextOfLatestToast())
            assertNull(shadowOf(detail).nextStartedActivity)
        }
        assertTrue(detail.supportFragmentManager.fragments.none { it is MapSelectTipDialogFragment })
    }
}
