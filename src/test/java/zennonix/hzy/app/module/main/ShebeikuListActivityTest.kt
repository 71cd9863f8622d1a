/*
 * Tests the equipment library: its distance and category filters, and opening a device. Three
 * devices are seeded at set coordinates, and the signed-in user's location is stored in shared
 * preferences. The companion holds device, filter and titles, which the other list tests import.
 * filter drives the bar's panel in a fixed order: open the cell, wait, pick the option, confirm,
 * wait.
 */
package zennonix.hzy.app.module.main

import android.app.Activity
import android.content.Intent
import android.view.View
import cn.beldarix.baseframe.base.App
import cn.beldarix.baseframe.util.setLatitude
import cn.beldarix.baseframe.util.setLongitude
import cn.beldarix.baseframe.util.sharedPreferences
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
import java.io.File

@RunWith(RobolectricTestRunner::class)
// A tall screen, so every row of the short lists is laid out.
@Config(qualifiers = "w360dp-h1400dp")
class ShebeikuListActivityTest {
    private lateinit var server: BackendServer

    @Before
    fun setUp() {
        AppStart.resetTaps()
        server = Backend.start()
        val owner = server.store().createUser("13800000001", "123456")
        device(server, owner, "设备三一起重机", 4, 31.8206, 117.2272, "安徽省合肥市")
        device(server, owner, "设备柳工装载机", 2, 31.7350, 116.5200, "安徽省六安市")
        device(server, owner, "设备徐工挖掘机", 1, 31.8600, 115.9200, "安徽省六安市叶集区")
        val me = server.store().createUser("13900000003", "abc123")
        Backend.signIn(server.store(), me)
        val sp = sharedPreferences(App.instance())
        // From this point, 徐工 at 31.8600/115.9200 is about 0.2 km away and 柳工 at 31.7350/116.5200
        // about 58 km. 三一 at 31.8206/117.2272 is about 123 km away, so "100km以内" keeps the first
        // two.
        sp.setLatitude(31.8581)
        sp.setLongitude(115.9198)
    }

    @After
    fun tearDown() {
        server.stop()
    }

    companion object {
        /**
         * Returns the stored record. Each device gets num 1 and 3.0 work years.
         */
        fun device(server: BackendServer, owner: UserRecord, name: String, categoryId: Int, lat: Double, lon: Double, place: String): ListingRecord {
            val l = server.store().addListing(ListingRecord.Kind.DEVICE, owner)
            l.title = name
            l.categoryId = categoryId
            l.num = 1
            l.workYears = 3.0
            l.lat = lat
            l.lon = lon
            l.localCity = place
            l.contactPhone = owner.phone
            return l
        }

        /** Opens a filter of the bar, picks the option and confirms it. */
        fun filter(root: View, cell: String, option: String, confirm: Int) {
            // The cell is found in recycler_view_fenlei and the option in layout_select. confirm
            // is the id of that panel's own button, which differs from filter to filter.
            AppStart.tap(AppStart.tappable(root.findViewById(R.id.recycler_view_fenlei), cell))
            // The wait lets the panel open before the option is looked up.
            Backend.settle(500)
            AppStart.tap(AppStart.tappable(root.findViewById(R.id.layout_select), option))
            AppStart.tap(root.findViewById(confirm))
            Backend.settle(800)
        }

        /** The texts of the list rows that are among the names. */
        fun titles(root: View, names: List<String>): List<String> =
                AppStart.visibleTexts(root.findViewById(R.id.recycler_view)).filter { it in names }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun theLibraryFiltersByDistanceAndCategoryAndARowOpensTheDevice() {
        val app = RuntimeEnvironment.getApplication()
        val list: Activity = Robolectric.buildActivity(ShebeikuListActivity::class.java,
                Intent(app, ShebeikuListActivity::class.java).putExtra("title", "设备库")).setup().get()
        Backend.settle()
        Screenshots.save(list, File("target/screenshots/shebeiku-list.png"))
        val root = list.window.decorView
        val names = listOf("设备徐工挖掘机", "设备柳工装载机", "设备三一起重机")
        // The expected order is nearest first: about 0.2, 58 and 123 km.
        assertEquals(listOf("设备徐工挖掘机", "设备柳工装载机", "设备三一起重机"), titles(root, names))

        filter(root, "距离筛选", "100km以内", R.id.confirm_text_zujin)
        assertEquals(listOf("设备徐工挖掘机", "设备柳工装载机"), titles(root, names))
        // "装载机" keeps the categoryId 2 device out of the two left after the distance filter.
        filter(root, "设备类别", "装载机", R.id.confirm_text_leixing)
        assertEquals(listOf("设备柳工装载机"), titles(root, names))

        AppStart.tap(AppStart.tappable(root.findViewById(R.id.recycler_view), "设备柳工装载机"))
        val detail = AppStart.next(list)
        // A device row opens ErshouDetailActivity, the same detail screen the second-hand list
        // uses.
        assertTrue(detail is ErshouDetailActivity)
        Backend.settle()
        Screenshots.save(detail, File("target/screenshots/shebei-detail.png"))
        val shown = AppStart.visibleTexts(detail.window.decorView)
        assertTrue(shown.toString(), shown.containsAll(listOf("设备柳工装载机", "所在地区：安徽省六安市", "装载机")))
    }
}
