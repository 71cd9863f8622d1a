/*
 * Tests that the sign-up list screen splits the signed-in user's sign-ups by status across its
 * pager tabs. Each test gets a newly started backend with demo data. The test adds four requests,
 * each with one sign-up in a different status, plus one sign-up by another user, then signs in and
 * opens the screen. It taps each tab in turn and reads the rows of whichever fragment is visible.
 * The tab and rows helpers search the live view tree, so they are called only after
 * Backend.settle.
 */
package zennonix.hzy.app.module.main

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import standin.backend.BackendServer
import standin.backend.SignUpRecord
import zennonix.hzy.app.AppStart
import zennonix.hzy.app.Backend
import zennonix.hzy.app.DemoData
import zennonix.hzy.app.R
import zennonix.hzy.app.Screenshots
import java.io.File

/** L2: my sign-ups, by status, in the tabs 全部/待确定/已确定/已完成. */
@RunWith(RobolectricTestRunner::class)
class ZhaozuBaomingListActivityTest {
    private lateinit var server: BackendServer

    @Before
    fun setUp() {
        AppStart.resetTaps()
        server = Backend.start()
        DemoData.seed(server)
    }

    @After
    fun tearDown() {
        // Stops the server started in setUp, so the next test starts its own.
        server.stop()
    }

    /** The tab button that shows the title. */
    private fun tab(root: View, title: String): View {
        // walk checks a group before its children, so outer matches come first and first() returns
        // the outermost clickable group; it throws when no group shows exactly that one text.
        val out = ArrayList<View>()
        fun walk(v: View) {
            if (v is ViewGroup && v.isClickable && AppStart.visibleTexts(v) == listOf(title)) out.add(v)
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(root)
        return out.first()
    }

    /** The titles of the rows of the page now shown. */
    private fun rows(list: android.app.Activity): List<String> {
        val pager = list.findViewById<android.support.v4.view.ViewPager>(R.id.viewpager)
        // single fails if no page, or more than one page, is both marked visible and has a view.
        val page = (list as ZhaozuBaomingListActivity).supportFragmentManager.fragments
            .filterIsInstance<ZhaozuListFragment>().single { it.userVisibleHint && it.view != null }
        // Ties the visible fragment to the pager position: the first tab (currentItem 0) must hold
        // a fragment built with entryType 3.
        assertEquals(pager.currentItem, page.arguments!!.getInt("entryType") - 3)
        val recycler = page.view!!.findViewById<ViewGroup>(R.id.recycler_view)
        // Only the recycler's attached children are read, which is why the test uses a tall
        // h3000dp screen so every row is laid out.
        return (0 until recycler.childCount).flatMap { AppStart.visibleTexts(recycler.getChildAt(it)) }
            .filter { it.startsWith("求租") }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "h3000dp")
    fun eachTabShowsTheRequestsISignedUpForWithThatStatus() {
        val store = server.store()
        val owner = store.userByPhone("13800000001")
        val user = store.createUser("13900000006", "abc123")
        // The expected order at the first assertion below is the reverse of the order in which
        // these four requests are created.
        val statuses = mapOf("求租压路机" to SignUpRecord.STATUS_REVIEWING, "求租起重机" to SignUpRecord.STATUS_COOPERATING,
            "求租推土机" to SignUpRecord.STATUS_COMPLETED, "求租平地机" to SignUpRecord.STATUS_CANCELLED)
        for ((title, status) in statuses) {
            val hire = DemoData.rental(server, owner, title, "叶集区", 31.86, 115.92)
            store.addSignUp(hire.id, user, 0).status = status
        }
        // Another user's sign-up is not mine.
        store.addSignUp(store.listings(standin.backend.ListingRecord.Kind.HIRE).last().id, store.createUser("13900000007", "abc123"), 0)
        Backend.signIn(store, user)

        // As the 报名 icon of the 招租 tab and 我的报名 open it.
        val intent = Intent(RuntimeEnvironment.getApplication(), ZhaozuBaomingListActivity::class.java).putExtra("position", 0)
        val list = Robolectric.buildActivity(ZhaozuBaomingListActivity::class.java, intent).setup().get()
        Backend.settle()
        Screenshots.save(list, File("target/screenshots/zhaozu-baoming-list.png"))
        assertEquals(listOf("求租平地机", "求租推土机", "求租起重机", "求租压路机"), rows(list))
        val root = list.window.decorView
        // The 求租平地机 sign-up has no tab of its own here, so it shows only in the first tab; each of
        // these three tabs must show exactly one row.
        for ((tabTitle, title) in listOf("待确定" to "求租压路机", "已确定" to "求租起重机", "已完成" to "求租推土机")) {
            AppStart.tap(tab(root, tabTitle))
            Backend.settle()
            assertEquals(tabTitle, listOf(title), rows(list))
        }
    }
}
