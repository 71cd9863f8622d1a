/*
 * Tests the lease list and its detail screen against a local backend. setUp seeds two leases by
 * one owner and then signs in a different user. The first test checks that both rows show and
 * opens one row's detail. It checks the detail's fields and that the server counted one view, then
 * uses the search icon to search leases by keyword. The second test checks that a lease set to
 * STATUS_DOWN is left out of the list. It also checks that a lease removed between the tap and the
 * detail load shows the not-found text.
 */
package zennonix.hzy.app.module.main

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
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
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import standin.backend.BackendServer
import standin.backend.ListingRecord
import standin.backend.UserRecord
import zennonix.hzy.app.AppStart
import zennonix.hzy.app.Backend
import zennonix.hzy.app.R
import zennonix.hzy.app.Screenshots
import zennonix.hzy.app.module.activity.SearchActivity
import java.io.File

@RunWith(RobolectricTestRunner::class)
// A tall screen, so every row of the short lists is laid out.
@Config(qualifiers = "w360dp-h1400dp")
class ChuzuListActivityTest {
    private lateinit var server: BackendServer
    /**
     * The owner of both seeded leases. lease() reads it, so setUp must assign it before the first
     * lease call.
     */
    private lateinit var owner: UserRecord

    @Before
    fun setUp() {
        AppStart.resetTaps()
        server = Backend.start()
        owner = server.store().createUser("13800000001", "123456")
        lease("出租三一挖掘机", 1, 7)
        lease("出租柳工装载机", 2, 11)
        val me = server.store().createUser("13900000003", "abc123")
        // The signed-in user is not the owner of either lease.
        Backend.signIn(server.store(), me)
    }

    @After
    fun tearDown() {
        server.stop()
    }

    private fun lease(title: String, categoryId: Int, modelId: Int): ListingRecord {
        // addListing returns the stored record. The fields set on it afterwards are what the
        // screens show, e.g. the description "出租三一挖掘机，带司机".
        val l = server.store().addListing(ListingRecord.Kind.LEASE, owner)
        l.title = title
        l.description = "$title，带司机"
        l.categoryId = categoryId
        l.modelId = modelId
        l.num = 2
        l.localCity = "叶集区"
        l.address = "安徽省六安市叶集区"
        l.contactPhone = "13800000001"
        return l
    }

    private fun row(list: Activity, title: String): View {
        val recycler = list.findViewById<ViewGroup>(R.id.recycler_view)
        // single throws if no laid-out row holds the title, or if two do. The tall screen set
        // above keeps both rows laid out.
        val item = (0 until recycler.childCount).map { recycler.getChildAt(it) }.single { AppStart.visibleTexts(it).contains(title) }
        // The tap goes to content_layout_parent inside the row, not to the row itself.
        return item.findViewById(R.id.content_layout_parent)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun theListShowsTheLeasesAndARowOpensItsDetail() {
        val app = RuntimeEnvironment.getApplication()
        val list = Robolectric.buildActivity(ChuzuListActivity::class.java,
                Intent(app, ChuzuListActivity::class.java).putExtra("title", "机械出租")).setup().get()
        Backend.settle()
        Screenshots.save(list, File("target/screenshots/chuzu-list.png"))
        val texts = AppStart.visibleTexts(list.window.decorView)
        assertTrue(texts.toString(), texts.contains("出租三一挖掘机") && texts.contains("出租柳工装载机"))

        AppStart.tap(row(list, "出租三一挖掘机"))
        val detail = AppStart.next(list)
        assertTrue(detail is ChuzuDetailActivity)
        Backend.settle()
        Screenshots.save(detail, File("target/screenshots/chuzu-detail.png"))
        val shown = AppStart.visibleTexts(detail.window.decorView)
        assertTrue(shown.toString(), shown.contains("出租三一挖掘机"))
        // The record holds no such text. The line shown is built from the lease's categoryId 1 and
        // modelId 7.
        assertTrue(shown.toString(), shown.contains("设备：挖掘机三一SY75C"))
        assertTrue(shown.toString(), shown.contains("地区：安徽省六安市叶集区"))
        assertTrue(shown.toString(), shown.contains("出租三一挖掘机，带司机"))
        // Opening the detail once leaves the server's viewNum for this lease at 1.
        assertEquals(1, server.store().listings(ListingRecord.Kind.LEASE).first { it.title == "出租三一挖掘机" }.viewNum)

        // The search icon opens the search screen for leases; a keyword finds only the matching one.
        AppStart.tap(list.findViewById(R.id.more_img))
        val search = AppStart.next(list) as SearchActivity
        Backend.settle()
        search.findViewById<EditText>(R.id.search_edit).setText("装载机")
        AppStart.tap(search.findViewById(R.id.search_text))
        Backend.settle()
        val found = AppStart.visibleTexts(search.findViewById(R.id.viewpager_layout))
        assertTrue(found.toString(), found.contains("出租柳工装载机"))
        assertFalse(found.toString(), found.contains("出租三一挖掘机"))
    }

    @Test
    fun aTakenDownLeaseIsNotListedAndADeletedOneCannotBeOpened() {
        val down = server.store().listings(ListingRecord.Kind.LEASE).first { it.title == "出租柳工装载机" }
        // Changing status on the stored record is enough for the list request to leave it out.
        down.status = ListingRecord.STATUS_DOWN
        val app = RuntimeEnvironment.getApplication()
        val list = Robolectric.buildActivity(ChuzuListActivity::class.java,
                Intent(app, ChuzuListActivity::class.java).putExtra("title", "机械出租")).setup().get()
        Backend.settle()
        val texts = AppStart.visibleTexts(list.window.decorView)
        assertTrue(texts.toString(), texts.contains("出租三一挖掘机"))
        assertFalse(texts.toString(), texts.contains("出租柳工装载机"))

        val gone = server.store().listings(ListingRecord.Kind.LEASE).first { it.title == "出租三一挖掘机" }
        AppStart.tap(row(list, "出租三一挖掘机"))
        // Removed after the tap but before the detail settles, so the detail's request finds
        // nothing.
        server.store().removeListing(ListingRecord.Kind.LEASE, gone.id)
        val detail = AppStart.next(list)
        Backend.settle()
        val shown = AppStart.visibleTexts(detail.window.decorView)
        assertTrue(shown.toString(), shown.contains("信息不存在或已删除"))
        assertFalse(shown.toString(), shown.contains("出租三一挖掘机"))
    }
}
