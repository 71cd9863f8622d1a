/*
 * Tests the nearby-devices map screen. Devices with a position become markers, a marker tap opens
 * that device's detail, and a search keyword narrows the markers. setUp creates three devices
 * through ShebeikuListActivityTest.device, one of them at 0.0, 0.0. It then signs in another user
 * and stores that user's location in shared preferences before the activity is built. tapMarker
 * projects a marker's map position to screen pixels and sends a down and up pair at that point.
 */
package zennonix.hzy.app.module.map

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import cn.beldarix.baseframe.base.App
import cn.beldarix.baseframe.util.setLatitude
import cn.beldarix.baseframe.util.setLongitude
import cn.beldarix.baseframe.util.sharedPreferences
import com.baidu.mapapi.map.Marker
import com.baidu.mapapi.map.TextureMapView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
import standin.backend.ListingRecord
import zennonix.hzy.app.AppStart
import zennonix.hzy.app.Backend
import zennonix.hzy.app.R
import zennonix.hzy.app.Screenshots
import zennonix.hzy.app.module.main.ErshouDetailActivity
import zennonix.hzy.app.module.main.ShebeikuListActivityTest
import java.io.File

@RunWith(RobolectricTestRunner::class)
class FujinshebeiActivityTest {
    private lateinit var server: BackendServer

    @Before
    fun setUp() {
        AppStart.resetTaps()
        server = Backend.start()
        val owner = server.store().createUser("13800000001", "123456")
        ShebeikuListActivityTest.device(server, owner, "附近柳工装载机", 2, 31.8650, 115.9300, "安徽省六安市叶集区")
        ShebeikuListActivityTest.device(server, owner, "附近徐工挖掘机", 1, 31.8500, 115.9100, "安徽省六安市叶集区")
        // This device's 0.0, 0.0 position is expected to give no marker: only two markers are
        // counted below.
        ShebeikuListActivityTest.device(server, owner, "没有位置的压路机", 3, 0.0, 0.0, "安徽省六安市")
        val me = server.store().createUser("13900000003", "abc123")
        Backend.signIn(server.store(), me)
        val sp = sharedPreferences(App.instance())
        // Written before the activity is built, so the screen reads this location when it starts.
        sp.setLatitude(31.8581)
        sp.setLongitude(115.9198)
    }

    @After
    fun tearDown() {
        server.stop()
    }

    private fun tapMarker(map: TextureMapView, marker: Marker) {
        // The projection turns the marker's latitude and longitude into a pixel point on the map
        // view.
        val p = map.map.projection.toScreenLocation(marker.position)
        val t = SystemClock.uptimeMillis()
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x.toFloat(), p.y - 2f, 0))
        // Both events share one point and are 50 ms apart, so the map sees a tap rather than a
        // drag.
        map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, p.x.toFloat(), p.y - 2f, 0))
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun theDevicesWithAPositionAreMarkersAndAMarkerOpensItsDevice() {
        val page = Robolectric.buildActivity(FujinshebeiActivity::class.java).setup().get()
        Backend.settle()
        Screenshots.save(page, File("target/screenshots/fujin-shebei.png"))
        // On a phone the map leaves 重新定位 and the device list on the screen.
        AppStart.assertWhole(page.findViewById(R.id.chongxindingwei_address))
        AppStart.assertWhole(AppStart.findAll(page.findViewById(R.id.viewpager), R.id.header_icon_img).first())
        val map = page.findViewById<TextureMapView>(R.id.mapview)
        val devices = server.store().listings(ListingRecord.Kind.DEVICE)
        // One marker per device with a position, where the device stands.
        val markers = AppStart.markers(map.map)
        // Three devices, two markers: the one at 0.0, 0.0 is left off the map.
        assertEquals(2, markers.size)
        val loader = devices.first { it.title == "附近柳工装载机" }
        // Markers are matched to the device by exact equality of the coordinates; single fails if
        // no marker, or two markers, sit at that spot.
        val marker = markers.single { it.position.latitude == loader.lat && it.position.longitude == loader.lon }

        tapMarker(map, marker)
        val opened = shadowOf(page).nextStartedActivity
        assertEquals(ErshouDetailActivity::class.java.name, opened.component!!.className)
        // getIntExtra falls back to 0 when the extra is missing, so a missing objectId fails this
        // check unless the device id is 0.
        assertEquals(loader.id, opened.getIntExtra("objectId", 0))
        // The captured intent is started on its own, because nextStartedActivity only records it.
        val detail = AppStart.start(opened)
        Backend.settle()
        assertTrue(AppStart.visibleTexts(detail.window.decorView).contains("附近柳工装载机"))
        // A device's detail has no 导航 (its handler is set on second-hand details only).
        assertFalse(detail.findViewById<View>(R.id.daohang_text).isShown)

        // A keyword from the search box leaves only the matching device on the map.
        AppStart.tap(page.findViewById(R.id.more_img))
        AppStart.assertWhole(page.findViewById(R.id.search_edit))
        page.findViewById<EditText>(R.id.search_edit).setText("挖掘机")
        AppStart.tap(page.findViewById(R.id.search_text))
        Backend.settle()
        val left = AppStart.markers(map.map)
        val digger = devices.first { it.title == "附近徐工挖掘机" }
        // Exactly one marker is left, checked by its latitude.
        assertEquals(listOf(digger.lat), left.map { it.position.latitude })
    }
}
