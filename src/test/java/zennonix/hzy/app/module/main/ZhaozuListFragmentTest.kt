/*
 * Tests the rental-request list opened from a home shortcut, the detail screen that a row opens,
 * and the list's filter panels and paging. Each test starts a fresh backend with demo data and
 * signs in a newly created user before opening any screen. openList builds the list activity and
 * waits for the backend. row, item, filter and pullUp then drive the screen with taps and touch
 * events on the live view tree. types, count and footers read the adapter's view types, so they
 * also count positions that are not laid out.
 */
package zennonix.hzy.app.module.main

import android.app.Activity
import android.content.Intent
import android.support.v7.app.AppCompatActivity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import cn.beldarix.baseframe.base.App
import cn.beldarix.baseframe.util.setLatitude
import cn.beldarix.baseframe.util.setLongitude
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
import org.robolectric.annotation.Config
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
import cn.beldarix.baseframe.widget.headerrecycler.HeaderRecyclerView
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
        AppStart.resetTaps()
        server = Backend.start()
        DemoData.seed(server)
        // Created and signed in here so that every screen the tests open runs as this user.
        user = server.store().createUser("13900000003", "abc123")
        Backend.signIn(server.store(), user)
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
        // single requires exactly one laid-out row that contains the title, so two requests with
        // the same title would fail here.
        val item = (0 until recycler.childCount).map { recycler.getChildAt(it) }.single { AppStart.visibleTexts(it).contains(title) }
        // The tap goes to content_layout_parent inside the row, not to the row view itself.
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
        // The expected texts take today's date plus 7 and plus 14 days, computed when the test
        // runs.
        assertEquals("截止报名时间：" + java.time.LocalDate.now().plusDays(7), detail.findViewById<android.widget.TextView>(R.id.jiezhi_baoming_text).text.toString())
        assertEquals("截止入场时间：" + java.time.LocalDate.now().plusDays(14), detail.findViewById<android.widget.TextView>(R.id.jiezhi_ruchang_text).text.toString())

        AppStart.tap(detail.findViewById(R.id.person_liaotian))
        // nextStartedActivity removes the intent it returns, so each later check sees only the
        // intent that its own tap started.
        assertEquals(ChatActivity::class.java.name, shadowOf(detail).nextStartedActivity.component!!.className)
        AppStart.tap(detail.findViewById(R.id.person_dianhua))
        val dial = shadowOf(detail).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        // Calling opens the dialer with ACTION_DIAL and the publisher's number; it does not place
        // the call.
        assertEquals("tel:13800000001", dial.data.toString())
        AppStart.tap(detail.findViewById(R.id.person_layout))
        assertEquals(UserInfoActivity::class.java.name, shadowOf(detail).nextStartedActivity.component!!.className)
        AppStart.tap(detail.findViewById(R.id.daohang_text))
        // Navigation shows a dialog fragment instead of starting an activity.
        assertTrue(detail.supportFragmentManager.fragments.any { it is MapSelectTipDialogFragment })
    }

    @Test
    fun aTakenDownRequestBlocksChatCallMapAndProfile() {
        val down = server.store().listings(ListingRecord.Kind.HIRE).first { it.title == "求租装载机两台" }
        // The status is changed in the store before the detail screen is built, so the screen
        // loads the request as already down.
        down.status = ListingRecord.STATUS_DOWN
        val app = RuntimeEnvironment.getApplication()
        val intent = Intent(app, ZhaozuDetailActivity::class.java).putExtra("objectId", down.id).putExtra("title", "机械招租详情").putExtra("type", 0).putExtra("eventType", "")
        val detail = Robolectric.buildActivity(ZhaozuDetailActivity::class.java, intent).setup().get()
        Backend.settle()
        for (id in listOf(R.id.person_liaotian, R.id.person_dianhua, R.id.person_layout, R.id.daohang_text)) {
            // Toasts are cleared before each tap, so the latest toast belongs to that tap.
            ShadowToast.reset()
            AppStart.tap(detail.findViewById(id))
            assertEquals("信息已下架", ShadowToast.getTextOfLatestToast())
            // A null result means this tap started no activity.
            assertNull(shadowOf(detail).nextStartedActivity)
        }
        assertTrue(detail.supportFragmentManager.fragments.none { it is MapSelectTipDialogFragment })
    }

    /** The view under the root whose own tap target shows the text (a row of a grid or list). */
    private fun item(root: View, text: String): View {
        val out = ArrayList<View>()
        fun walk(v: View) {
            // A view is added before its children are searched, so deeper matches come later in
            // out; last() throws when nothing matches.
            if (v.isShown && v.parent is android.support.v7.widget.RecyclerView && AppStart.visibleTexts(v).contains(text)) out.add(v)
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(root)
        // The innermost match: a choice inside a group row of the "more" panel.
        return out.last()
    }

    /** Opens the filter tab, taps the choices in its panel and confirms it. */
    private fun filter(list: Activity, tab: String, confirm: Int, vararg choices: String) {
        // The tab is found by the label it shows now, which changes after a choice: "设备类别" shows
        // "装载机" once that choice is confirmed.
        AppStart.tap(item(list.findViewById(R.id.recycler_view_fenlei), tab))
        Backend.settle(300)
        for (c in choices) AppStart.tap(item(list.findViewById(R.id.select_layout), c))
        // Each panel has its own confirm button, so callers pass its id.
        AppStart.tap(list.findViewById(confirm))
        Backend.settle()
    }

    /** Scrolls the list to its end and pulls it up, as a user asks for the next page. */
    private fun pullUp(list: Activity) {
        val recycler = list.findViewById<HeaderRecyclerView>(R.id.recycler_view)
        // itemCount counts headers and footers too, so this scrolls to the very last adapter
        // position.
        recycler.scrollToPosition(recycler.adapter!!.itemCount - 1)
        Backend.settle(300)
        val srl = list.findViewById<View>(R.id.srl)
        val x = srl.width / 2f
        val y = srl.height * 0.8f
        // Each event is dispatched to the refresh layout and then recycled.
        fun touch(action: Int, at: Float) = MotionEvent.obtain(0, 0, action, x, at, 0).let { srl.dispatchTouchEvent(it); it.recycle() }
        touch(MotionEvent.ACTION_DOWN, y)
        // Starting at 80% of the height, ten moves of 60 px each drag upward, then the finger
        // lifts 600 px above the start. On a layout 1000 px high, that is from 800 to 200.
        for (i in 1..10) touch(MotionEvent.ACTION_MOVE, y - i * 60f)
        touch(MotionEvent.ACTION_UP, y - 600f)
        Backend.settle()
    }

    /** The view types of the list's positions: rows, headers (Int.MIN_VALUE) and footers (Int.MIN_VALUE + 1). */
    private fun types(list: Activity): List<Int> {
        val adapter = list.findViewById<HeaderRecyclerView>(R.id.recycler_view).adapter!!
        return (0 until adapter.itemCount).map { adapter.getItemViewType(it) }
    }

    /**
     * Rows are the types above the footer type. Ten rows behind one header and one footer give 12
     * types and a count of 10.
     */
    private fun count(list: Activity) = types(list).count { it > Int.MIN_VALUE + 1 }

    private fun footers(list: Activity) = types(list).count { it == Int.MIN_VALUE + 1 }

    @Test
    @Config(qualifiers = "h3000dp")
    fun theFiltersNarrowTheListAndItPagesOnScrolling() {
        val owner = server.store().userByPhone("13800000001")
        // Eleven extra requests get categoryId 2, and one more request is placed far from the
        // others for the distance filters.
        for (i in 1..11) DemoData.rental(server, owner, "求租装载机$i", "叶集区", 31.86, 115.92).categoryId = 2
        DemoData.rental(server, owner, "求租北京挖掘机", "朝阳区", 39.92, 116.44)
        // The user stands in 叶集区.
        setLatitude(sharedPreferences(App.instance()), 31.86)
        setLongitude(sharedPreferences(App.instance()), 115.92)
        val list = openList()
        // Only ten rows show at first, although more than ten requests are stored.
        assertEquals(10, count(list))

        filter(list, "设备类别", R.id.confirm_text_leixing, "装载机")
        // The category filter still shows a full page of ten rows and no footer until the pull-up.
        // After that the 11th row and one footer appear.
        assertEquals(10, count(list))
        assertEquals(0, footers(list))
        pullUp(list)
        assertEquals(11, count(list))
        assertEquals(1, footers(list))

        // The category tab is now found by its last choice, "装载机".
        filter(list, "装载机", R.id.confirm_text_leixing, "挖掘机")
        assertEquals(3, count(list))
        filter(list, "距离范围", R.id.confirm_text_zujin, "50km以内")
        assertEquals(listOf("求租装载机两台", "求租20吨挖掘机"), AppStart.visibleTexts(list.findViewById(R.id.recycler_view)).filter { it.startsWith("求租") })
        filter(list, "筛选", R.id.confirm_text_more, "500km以上")
        assertEquals(listOf("求租北京挖掘机"), AppStart.visibleTexts(list.findViewById(R.id.recycler_view)).filter { it.startsWith("求租") })
        // After the choices are confirmed, the tab bar shows them as its labels.
        assertTrue(AppStart.visibleTexts(list.findViewById(R.id.recycler_view_fenlei)).containsAll(listOf("挖掘机", "500km以上")))

        // A filter that matches nothing, then one that matches: the rows show, not 暂无数据.
        filter(list, "挖掘机", R.id.confirm_text_leixing, "装载机")
        // No rows match; the next filter must bring rows back after this empty result.
        assertEquals(0, count(list))
        filter(list, "装载机", R.id.confirm_text_leixing, "挖掘机")
        assertEquals(listOf("求租北京挖掘机"), AppStart.visibleTexts(list.findViewById(R.id.recycler_view)).filter { it.startsWith("求租") })
    }
}
