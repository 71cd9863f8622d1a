/*
 * Drives start-up work from start to finish against a local backend that is started and seeded
 * with DemoData for each test. The work covered is the splash ad and its cache, the back-twice
 * exit, refusing the consent, the upgrade check in three outcomes, location and city picking, and
 * push-notification routing. Most tests reach MainActivity through AppStart.firstRunToMain. They
 * then use Backend.waitUntil or settle, which run the main looper on real time, because requests
 * answer on other threads.
 */
package zennonix.hzy.app

import android.app.AlertDialog
import android.content.Intent
import android.provider.Settings
import android.support.v7.widget.RecyclerView
import android.widget.TextView
import cn.beldarix.baseframe.jpush.JPushBean
import cn.beldarix.baseframe.util.getCity
import cn.beldarix.baseframe.widget.xtablayout.XTabLayout
import cn.beldarix.baseframe.util.getCityLocation
import cn.beldarix.baseframe.util.getDistrict
import cn.beldarix.baseframe.util.getLatitude
import cn.beldarix.baseframe.util.getSplashUrl
import cn.beldarix.baseframe.util.setCity
import cn.beldarix.baseframe.util.sharedPreferences
import cn.beldarix.baseframe.widget.download.MyService
import java.io.File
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import standin.backend.BackendServer
import zennonix.hzy.app.module.activity.MessageListActivity
import zennonix.hzy.app.module.activity.SysNotifyListActivity
import zennonix.hzy.app.module.activity.ZhaozuDetailActivity
import zennonix.hzy.app.module.address.SelectCityActivity
import zennonix.hzy.app.module.common.GuideActivity
import zennonix.hzy.app.module.common.SplashActivity
import zennonix.hzy.app.module.dialog.AppTipDialogFragment
import zennonix.hzy.app.module.dialog.FirstAppTipDialogFragment
import zennonix.hzy.app.module.mine.UpdateShopInfoActivity
import zennonix.hzy.app.module.shopgood.OrderDetailActivity

@RunWith(RobolectricTestRunner::class)
class StartJobsTest {
    private lateinit var server: BackendServer
    /**
     * A getter, so each use reads the application of the test currently running.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        server = Backend.start()
        DemoData.seed(server)
        // The app-wide double-tap guard is static and outlives the previous test's clock.
        AppStart.resetTaps()
    }

    @After
    fun tearDown() {
        server.stop()
    }

    @Test
    fun laterLaunchesShowTheServersSplashAdCountDownToMainAndBackTwiceExits() {
        // Type 0 is the banner the second launch fetches for its splash screen.
        server.store().addBanner(0, "开屏广告", "http://img.example/splash.png").skipHtml("http://ad.example/")
        val main = AppStart.firstRunToMain()
        // Second launch: the splash asks platform/bannerList for type 0, caches it and counts down to MainActivity.
        val splash = AppStart.launch() as SplashActivity
        // The URL is read back from shared preferences, so this passes only once the splash has
        // stored the answer to its request.
        Backend.waitUntil("the splash ad cached") { app.sharedPreferences().getSplashUrl().isNotEmpty() }
        assertEquals("http://img.example/splash.png", app.sharedPreferences().getSplashUrl())
        // 3.5 seconds of looper clock covers the splash countdown. After it, the splash must have
        // started MainActivity and be finishing.
        AppStart.advance(3500)
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        assertTrue(splash.isFinishing)
        // Third launch: the cached image shows at once and a tap opens MainActivity and the ad's page.
        val again = AppStart.launch() as SplashActivity
        AppStart.tap(again.findViewById(R.id.splash_img))
        // Robolectric hands the started activities back last first: the ad's page over MainActivity.
        assertTrue(shadowOf(again).nextStartedActivity.component!!.className.endsWith("WebViewActivity"))
        assertEquals(MainActivity::class.java.name, shadowOf(again).nextStartedActivity.component!!.className)

        // Back once only warns; a second back within two seconds leaves.
        main.onBackPressed()
        // No clock advance comes between the two calls, so the second press falls inside the
        // window.
        assertFalse(main.isFinishing)
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }

    @Test
    @Config(qualifiers = "w320dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun refusingTheConsentClosesTheAppAndAsksAgainNextTime() {
        // Only the permissions come from firstRunToMain's steps here, because this path refuses
        // the consent instead of agreeing to it.
        AppStart.grantPermissions()
        val guide = AppStart.next(AppStart.launch()) as GuideActivity
        val consent = guide.supportFragmentManager.fragments.filterIsInstance<FirstAppTipDialogFragment>().single()
        // On a narrow phone the wrapped text leaves both answers whole.
        AppStart.assertWhole(consent.view!!.findViewById(R.id.cancel_text))
        AppStart.tap(consent.view!!.findViewById(R.id.cancel_text))
        // Refusing finishes the guide. The relaunch below must show exactly one consent dialog
        // again, so the refusal was not stored as an answer.
        assertTrue(guide.isFinishing)
        val next = AppStart.next(AppStart.launch()) as GuideActivity
        assertEquals(1, next.supportFragmentManager.fragments.filterIsInstance<FirstAppTipDialogFragment>().size)
    }

    @Test
    @Config(qualifiers = "w320dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aNewerVersionWithoutTheInstallPermissionAsksForItFirst() {
        // The install permission is left unset here, unlike the later upgrade tests. Confirming
        // the tip must therefore send the user to the system's unknown-sources settings instead of
        // starting a download, and the URL never needs to resolve.
        server.store().seedUpgrade(2, "1.1.0", server.baseUrl() + "files/none.apk", "修复问题", false)
        val main = AppStart.firstRunToMain()
        Backend.waitUntil("the tip") { main.supportFragmentManager.fragments.any { it is AppTipDialogFragment } }
        val tip = main.supportFragmentManager.fragments.filterIsInstance<AppTipDialogFragment>().single()
        // The message wraps on a narrow phone and 确定 still shows whole.
        AppStart.assertWhole(tip.view!!.findViewById(R.id.confirm_text))
        AppStart.tap(tip.view!!.findViewById(R.id.confirm_text))
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, shadowOf(main).nextStartedActivity.action)
    }

    @Test
    fun theSameOrAnOlderVersionOffersNothing() {
        server.store().seedUpgrade(0, "1.0", server.baseUrl() + "files/none.apk", "旧版本", false)
        // The permission is granted so that only the version comparison can keep the update dialog
        // away.
        shadowOf(app.packageManager).setCanRequestPackageInstalls(true)
        AppStart.firstRunToMain()
        Backend.settle()
        // The check looks at AlertDialogs only, because the consent and tip dialogs are fragments
        // of other types.
        assertTrue(ShadowDialog.getShownDialogs().none { it is AlertDialog })
    }

    @Test
    fun aNewerVersionIsOfferedAndMyServiceDownloadsItAndOpensTheInstaller() {
        // The stored body is 3000 bytes valued 0, 1, 2 and so on, wrapping at the byte range. The
        // returned name is joined to files/ to form the download URL.
        val apk = server.store().storeFile("apk", "hzy.apk", "application/vnd.android.package-archive", ByteArray(3000) { it.toByte() })
        server.store().seedUpgrade(2, "1.1.0", server.baseUrl() + "files/" + apk, "修复问题", false)
        shadowOf(app.packageManager).setCanRequestPackageInstalls(true)
        AppStart.firstRunToMain()
        Backend.waitUntil("the update dialog") { ShadowDialog.getLatestDialog() is AlertDialog }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        assertFalse(dialog.isShowing)
        val shadowApp = shadowOf(app)
        // Drains started services until one carries MyService.EXTRA_URL, skipping others started
        // at launch. The sequence ends at the first null, so first throws if no such service was
        // started.
        val download = generateSequence { shadowApp.nextStartedService }.first { it.hasExtra(MyService.EXTRA_URL) }
        // Robolectric does not run started services by itself, so the download service is built
        // and driven by hand with start id 1.
        Robolectric.buildService(MyService::class.java, download).create().startCommand(0, 1)
        // The expected download location is the external download folder, in a file named package
        // name, underscore, version name, .apk, for example <package>_1.1.0.apk.
        val file = File(app.getExternalFilesDir("download"), app.packageName + "_1.1.0.apk")
        var installer: Intent? = null
        // Stops on either the installer intent or a toast. A failing download then shows up at the
        // next assertion rather than as a timeout.
        Backend.waitUntil("the download") { installer = shadowApp.nextStartedActivity; installer != null || ShadowToast.getLatestToast() != null }
        assertEquals(null, ShadowToast.getTextOfLatestToast())
        assertEquals("application/vnd.android.package-archive", installer!!.type)
        assertEquals(3000L, file.length())
    }

    @Test
    fun theLocatedPlaceIsSavedAndShownOnHomeAndAPickedCityLeadsTheHomeListOnASecondTabTap() {
        val main = AppStart.firstRunToMain()
        // A latitude of 0.0 means no fix has been saved yet, since the location arrives
        // asynchronously.
        Backend.waitUntil("the location fix saved") { app.sharedPreferences().getLatitude() != 0.0 }
        assertEquals("六安市", app.sharedPreferences().getCityLocation())
        assertEquals("六安市", app.sharedPreferences().getCity())
        assertEquals("叶集区", app.sharedPreferences().getDistrict())
        Backend.settle()
        assertEquals("叶集区", main.findViewById<TextView>(R.id.location_text).text.toString())

        // Another city picked earlier: the picker's "current location" still names the located one.
        app.sharedPreferences().setCity("北京市")
        // Only records the start on main; AppStart.next builds and resumes the picker.
        SelectCityActivity.newInstance(main, 1)
        val picker = AppStart.next(main) as SelectCityActivity
        val list = picker.findViewById<RecyclerView>(R.id.recycler_view_city)
        Backend.waitUntil("the city list") { (list.adapter?.itemCount ?: 0) > 0 }
        Backend.waitUntil("the located city") { picker.findViewById<TextView>(R.id.dingweichengshi_tip).text.contains("六安市") }
        // A fixed 1080 by 1920 layout makes the RecyclerView bind its rows; before layout it has
        // no children.
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        // Only the rows that fit the laid-out area are searched, so first throws if 南京市 is not
        // among them.
        val row = (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.city_text_item) }
            .first { it.text.toString() == "南京市" }
        AppStart.tap(row)
        assertTrue(picker.isFinishing)
        // The picker reports the chosen city back to MainActivity, which shows it in the home
        // header.
        assertEquals("南京市", main.findViewById<TextView>(R.id.location_text).text.toString())

        // A second tap on the home tab refreshes it, and its recommendations now follow the picked city.
        assertTrue(AppStart.visibleTexts(main.window.decorView).contains("求租20吨挖掘机"))
        // Tab 0 is already selected, so this select is the second tap. The wait passes once the
        // refreshed list drops the seeded 叶集区 listing, which lies outside 南京市.
        main.findViewById<XTabLayout>(R.id.tab_layout).getTabAt(0)!!.select()
        Backend.waitUntil("the home list for 南京市") { !AppStart.visibleTexts(main.window.decorView).contains("求租20吨挖掘机") }
    }

    /** What MainActivity, opened from a push notification of the type, starts. */
    private fun pushTo(type: Int, id: String): List<String> {
        val bean = JPushBean()
        bean.type = type
        bean.id = id
        // The bean is passed under the "action" extra of a MainActivity intent.
        val main = AppStart.start(Intent(app, MainActivity::class.java).putExtra("action", bean))
        val out = ArrayList<String>()
        // Pulls started activities until none is left, since the elvis break ends the loop at the
        // first null. The list keeps Robolectric's order.
        while (true) out.add(shadowOf(main).nextStartedActivity?.component?.className ?: break)
        return out
    }

    @Test
    fun eachPushTypeOpensItsScreen() {
        AppStart.grantPermissions()
        val user = server.store().createUser("13900000009", "abc123")
        Backend.signIn(server.store(), user)
        assertEquals(listOf(SysNotifyListActivity::class.java.name), pushTo(0, "1"))
        assertEquals(listOf(SysNotifyListActivity::class.java.name), pushTo(1, "1"))
        assertEquals(listOf(ZhaozuDetailActivity::class.java.name), pushTo(2, "1"))
        assertEquals(listOf(ZhaozuDetailActivity::class.java.name), pushTo(3, "1"))
        assertEquals(listOf(MessageListActivity::class.java.name), pushTo(4, "1"))
        assertEquals(listOf(OrderDetailActivity::class.java.name), pushTo(5, "7"))
        assertEquals(listOf(OrderDetailActivity::class.java.name), pushTo(6, "7"))
        assertEquals(listOf(UpdateShopInfoActivity::class.java.name), pushTo(7, "3"))
    }
}
