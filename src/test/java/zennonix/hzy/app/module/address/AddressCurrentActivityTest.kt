/*
 * Robolectric tests that drive the app's address screens against a test backend, which is started
 * and signed into before each test and stopped after it. The first test goes from the publish
 * form's site row to the address screen, then the search screen, and checks that the picked place
 * and the typed detail return to the form. The second opens a listing's detail page and checks
 * that each map choice offers a download page when no map app is present. The third opens the map
 * screen for a shared place and checks its texts, marker and camera target. Backend.settle is
 * called after screens start so backend replies are applied before views are read.
 */
package zennonix.hzy.app.module.address

import android.content.Intent
import android.graphics.Rect
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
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
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import standin.backend.BackendServer
import standin.backend.ListingRecord
import cn.beldarix.baseframe.basebean.SearchAddressEvent
import com.baidu.mapapi.map.TextureMapView
import zennonix.hzy.app.module.activity.ShowMapAddressActivity
import zennonix.hzy.app.AppStart
import zennonix.hzy.app.Backend
import zennonix.hzy.app.R
import zennonix.hzy.app.Screenshots
import zennonix.hzy.app.module.activity.FabuInfoActivity
import zennonix.hzy.app.module.activity.SearchAddressActivity
import zennonix.hzy.app.module.dialog.AppTipDialogFragment
import zennonix.hzy.app.module.fragment.FabuInfoFragment
import zennonix.hzy.app.module.main.ErshouDetailActivity
import zennonix.hzy.app.widget.LayoutTextWithContent
import java.io.File

@RunWith(RobolectricTestRunner::class)
class AddressCurrentActivityTest {
    private lateinit var server: BackendServer

    @Before
    fun setUp() {
        AppStart.resetTaps()
        server = Backend.start()
        // Every test runs signed in as a fresh user created on this test's own backend store.
        val me = server.store().createUser("13900000003", "abc123")
        Backend.signIn(server.store(), me)
    }

    @After
    fun tearDown() {
        // The server is stopped after each test, so no state carries over to the next one.
        server.stop()
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun thePlacePickedBySearchGoesBackToThePublishForm() {
        val app = RuntimeEnvironment.getApplication()
        val form = Robolectric.buildActivity(FabuInfoActivity::class.java,
                Intent(app, FabuInfoActivity::class.java).putExtra("title", "发布").putExtra("eventType", "")
                        .putExtra("objectId", 0).putExtra("type", 0)).setup().get() as AppCompatActivity
        // Lets the backend replies reach the form before its fragments are inspected.
        Backend.settle()
        // The form holds several FabuInfoFragment pages, and only the one on screen has
        // userVisibleHint set, so first picks that one; the !! fails the test if it has no view.
        val page = form.supportFragmentManager.fragments.filterIsInstance<FabuInfoFragment>().first { it.userVisibleHint }.view!!
        AppStart.tap(page.findViewById(R.id.shigongdidian))
        val address = AppStart.next(form)
        assertTrue(address is AddressCurrentActivity)
        // Nothing picked yet: 确定 asks for an address.
        ShadowToast.reset()
        // With no place chosen yet, 确定 shows a toast and does not finish.
        AppStart.tap(address.findViewById(R.id.tijiao_text))
        assertEquals("请选择地址", ShadowToast.getTextOfLatestToast())

        // The region row says what it opens.
        assertEquals("请选择地址", address.findViewById<TextView>(R.id.map_quyu_text_address).hint.toString())
        AppStart.tap(address.findViewById(R.id.map_quyu_text_address))
        val search = AppStart.next(address)
        assertTrue(search is SearchAddressActivity)
        Backend.settle()
        Screenshots.save(search, File("target/screenshots/search-address.png"))
        // Only places with a position: the current place and the points of interest around it, filtered by the text.
        search.findViewById<EditText>(R.id.search_edit).setText("政府")
        Backend.settle()
        val rows = search.findViewById<ViewGroup>(R.id.recycler_view)
        // The point of interest comes first, then the current place.
        assertEquals(listOf("叶集区人民政府", "中国安徽省六安市叶集区"), AppStart.visibleTexts(rows))
        AppStart.tap(rows.getChildAt(0))
        assertTrue(search.isFinishing)
        val region = address.findViewById<TextView>(R.id.map_quyu_text_address).text.toString()
        // The region text joins the province, city and district with the place name, so
        // "安徽省六安市叶集区" plus "叶集区人民政府" gives this value.
        assertEquals("安徽省六安市叶集区叶集区人民政府", region)
        Screenshots.save(address, File("target/screenshots/address-current.png"))

        address.findViewById<EditText>(R.id.xiangxidizhi_edit_address).setText("3号工地")
        AppStart.tap(address.findViewById(R.id.tijiao_text))
        assertTrue(address.isFinishing)
        val shown = page.findViewById<LayoutTextWithContent>(R.id.shigongdidian).contentText.text.toString()
        // The form shows the region and the detail joined with no separator, for example
        // "…叶集区人民政府" followed by "3号工地".
        assertEquals(region + "3号工地", shown)
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun withNoMapAppInstalledNavigationOffersTheDownloadPage() {
        val owner = server.store().createUser("13800000001", "123456")
        // The listing belongs to another user and carries a position, so its detail page offers
        // 导航.
        val l = server.store().addListing(ListingRecord.Kind.SECOND_HAND, owner)
        l.title = "二手挖掘机"
        l.address = "叶集区史河大道"
        l.lat = 31.86
        l.lon = 115.92
        val app = RuntimeEnvironment.getApplication()
        val detail = Robolectric.buildActivity(ErshouDetailActivity::class.java,
                Intent(app, ErshouDetailActivity::class.java).putExtra("type", 0).putExtra("objectId", l.id)
                        .putExtra("title", "二手详情").putExtra("eventType", "")).setup().get() as AppCompatActivity
        Backend.settle()
        // 导航 scrolls into view on a phone.
        val daohang = detail.findViewById<View>(R.id.daohang_text)
        // Scrolls the page until the whole button fits on the 640dp screen, which assertWhole then
        // checks.
        daohang.requestRectangleOnScreen(Rect(0, 0, daohang.width, daohang.height), true)
        AppStart.assertWhole(daohang)
        // Each pair is a chooser button and the download page expected for it, since nothing in
        // this test resolves the map apps.
        for ((button, url) in listOf(R.id.baidu_map_text to "http://map.baidu.com/zt/client/index/",
                R.id.gaode_map_text to "http://www.autonavi.com/")) {
            AppStart.tap(detail.findViewById(R.id.daohang_text))
            // single() fails if a chooser from the previous pass is still attached.
            val chooser = detail.supportFragmentManager.fragments.filterIsInstance<MapSelectTipDialogFragment>().single()
            AppStart.tap(chooser.view!!.findViewById(button))
            val offer = detail.supportFragmentManager.fragments.filterIsInstance<AppTipDialogFragment>().single()
            // A plain confirmation: no 拍摄 row, 确定 whole.
            assertFalse(offer.view!!.findViewById<View>(R.id.paishe_text).isShown)
            AppStart.assertWhole(offer.view!!.findViewById(R.id.confirm_text))
            AppStart.tap(offer.view!!.findViewById(R.id.confirm_text))
            // Confirming starts an ACTION_VIEW intent on the download page rather than a map app.
            val opened = shadowOf(detail).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, opened.action)
            assertEquals(url, opened.dataString)
        }
    }

    @Test
    fun aSharedPlaceShowsOnTheMapWithItsNameAndAddress() {
        val place = SearchAddressEvent()
        place.addressName = "叶集区政府"
        place.address = "安徽省六安市叶集区史河大道"
        place.latitude = 31.8581
        place.longitude = 115.9198
        val app = RuntimeEnvironment.getApplication()
        val page = Robolectric.buildActivity(ShowMapAddressActivity::class.java,
                Intent(app, ShowMapAddressActivity::class.java).putExtra("lat", 0.0).putExtra("lon", 0.0).putExtra("info", place)).setup().get()
        val shown = AppStart.visibleTexts(page.window.decorView)
        assertTrue(shown.toString(), shown.containsAll(listOf("叶集区政府", "安徽省六安市叶集区史河大道")))
        val map = page.findViewById<TextureMapView>(R.id.map_view).map
        // The single marker and the camera target both come from the info extra, so the zero lat
        // and lon extras are not used for them.
        assertEquals(listOf(31.8581 to 115.9198), AppStart.markers(map).map { it.position.latitude to it.position.longitude })
        // The camera target's latitude is compared within 1e-9.
        assertEquals(31.8581, map.mapStatus.target.latitude, 1e-9)
    }
}
