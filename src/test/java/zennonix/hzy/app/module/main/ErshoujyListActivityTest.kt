/*
 * Tests the second-hand list, its filter bar and its detail, and the second-hand tab of the
 * my-posts page. The local backend is seeded with two items by another owner and one by the
 * signed-in user. Filters go through ShebeikuListActivityTest's filter helper, and each one is
 * applied on top of the earlier ones. The delete test picks the user's own item after tapping
 * fabiao_text, then checks both the server and the list.
 */
package zennonix.hzy.app.module.main

import android.app.Activity
import android.content.Intent
import org.junit.After
import org.junit.Assert.assertEquals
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
import zennonix.hzy.app.module.main.ShebeikuListActivityTest.Companion.filter
import zennonix.hzy.app.module.mine.FabuGuanliActivity
import java.io.File

@RunWith(RobolectricTestRunner::class)
// A tall screen, so every row of the short lists is laid out.
@Config(qualifiers = "w360dp-h1400dp")
class ErshoujyListActivityTest {
    private lateinit var server: BackendServer
    /**
     * The signed-in user, who owns "二手起重机丙".
     */
    private lateinit var me: UserRecord

    @Before
    fun setUp() {
        AppStart.resetTaps()
        server = Backend.start()
        val owner = server.store().createUser("13800000001", "123456")
        me = server.store().createUser("13900000003", "abc123")
        item(owner, "二手挖掘机甲", 8.0, 1.0, 1)
        item(owner, "二手装载机乙", 25.0, 2.0, 2)
        item(me, "二手起重机丙", 60.0, 6.0, 4)
        Backend.signIn(server.store(), me)
    }

    @After
    fun tearDown() {
        server.stop()
    }

    private fun item(owner: UserRecord, title: String, price: Double, years: Double, categoryId: Int) {
        val l = server.store().addListing(ListingRecord.Kind.SECOND_HAND, owner)
        l.title = title
        // Min and max price are the same, so price 25.0 shows as the single figure "25万".
        l.minPrice = price
        l.maxPrice = price
        l.workYears = years
        l.categoryId = categoryId
        l.brand = "三一"
        l.leaveFactoryTimeStr = "2019-05-01"
        l.address = "安徽省六安市叶集区"
        l.contactPhone = owner.phone
    }

    private fun titles(list: Activity): List<String> =
            AppStart.visibleTexts(list.findViewById(R.id.recycler_view)).filter { it.startsWith("二手") }

    private fun openList(): Activity {
        val app = RuntimeEnvironment.getApplication()
        val list = Robolectric.buildActivity(ErshoujyListActivity::class.java,
                Intent(app, ErshoujyListActivity::class.java).putExtra("title", "二手交易")).setup().get()
        Backend.settle()
        return list
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun theFiltersNarrowTheListAndARowOpensItsDetail() {
        val list = openList()
        Screenshots.save(list, File("target/screenshots/ershou-list.png"))
        // The default order is the reverse of insertion, so the last item added leads.
        assertEquals(listOf("二手起重机丙", "二手装载机乙", "二手挖掘机甲"), titles(list))
        assertTrue(AppStart.visibleTexts(list.window.decorView).contains("25万"))

        // "30万以下" drops the 60.0 item and keeps 25.0 and 8.0.
        filter(list.window.decorView, "价格", "30万以下", R.id.confirm_text_zujin)
        assertEquals(listOf("二手装载机乙", "二手挖掘机甲"), titles(list))
        // Changes the order to oldest first.
        filter(list.window.decorView, "排序", "发布时间由远到近", R.id.confirm_text_paixu)
        assertEquals(listOf("二手挖掘机甲", "二手装载机乙"), titles(list))
        // "1-2年" keeps both items, with work years 1.0 and 2.0, so the list stays the same.
        filter(list.window.decorView, "年限", "1-2年", R.id.confirm_text_nianxian)
        assertEquals(listOf("二手挖掘机甲", "二手装载机乙"), titles(list))
        // "装载机" keeps only the categoryId 2 item.
        filter(list.window.decorView, "类别", "装载机", R.id.confirm_text_leixing)
        assertEquals(listOf("二手装载机乙"), titles(list))

        AppStart.tap(AppStart.tappable(list.findViewById(R.id.recycler_view), "二手装载机乙"))
        val detail = AppStart.next(list)
        assertTrue(detail is ErshouDetailActivity)
        Backend.settle()
        Screenshots.save(detail, File("target/screenshots/ershou-detail.png"))
        val shown = AppStart.visibleTexts(detail.window.decorView)
        // Work years 2.0 show as "2年", next to the leave-factory date as stored.
        assertTrue(shown.toString(), shown.containsAll(listOf("设备详情", "二手装载机乙", "25万", "装载机", "2年", "2019-05-01")))
    }

    @Test
    fun myPostsPageDeletesOnlyWhatIChose() {
        val app = RuntimeEnvironment.getApplication()
        // Position 2 opens the tab holding ErshoujyListFragment, which lists only the signed-in
        // user's item.
        val page = Robolectric.buildActivity(FabuGuanliActivity::class.java,
                Intent(app, FabuGuanliActivity::class.java).putExtra("position", 2)).setup().get()
        Backend.settle()
        val mine = page.supportFragmentManager.fragments.filterIsInstance<ErshoujyListFragment>().single().view!!
        assertEquals(listOf("二手起重机丙"), AppStart.visibleTexts(mine.findViewById(R.id.recycler_view)).filter { it.startsWith("二手") })

        // Tapped before a row is chosen, so that the delete then removes only the chosen row.
        AppStart.tap(page.findViewById(R.id.fabiao_text))
        AppStart.tap(AppStart.tappable(mine.findViewById(R.id.recycler_view), "二手起重机丙"))
        AppStart.tap(mine.findViewById(R.id.delete_text))
        Backend.settle()
        // The server keeps the other owner's two items, newest first.
        assertEquals(listOf("二手装载机乙", "二手挖掘机甲"), server.store().listings(ListingRecord.Kind.SECOND_HAND).map { it.title })
        assertTrue(AppStart.visibleTexts(mine.findViewById(R.id.recycler_view)).none { it.startsWith("二手") })
    }
}
