/*
 * Checks the home tab of MainActivity on a seeded backend with a signed-in user. It covers what
 * the home page lists, where its shortcuts, area picker and banners lead, and the daily check-in.
 * Each test reaches MainActivity by the first-run path and finds the home fragment through home().
 * Server-side changes such as the uploaded position, sign-ins and ledger entries are read back
 * from the store. The first test fixes the screen size with a qualifier, so the screenshot and the
 * visible-text checks see the same layout on each run.
 */
package zennonix.hzy.app.module.fragment

import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import android.view.View
import android.view.ViewGroup
import android.widget.NumberPicker
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import standin.backend.BackendServer
import standin.backend.ListingRecord
import standin.backend.UserRecord
import zennonix.hzy.app.AppStart
import zennonix.hzy.app.Backend
import zennonix.hzy.app.DemoData
import zennonix.hzy.app.MainActivity
import zennonix.hzy.app.R
import zennonix.hzy.app.Screenshots
import zennonix.hzy.app.module.activity.ZhaozuDetailActivity
import zennonix.hzy.app.module.dialog.QiandaoDialogFragment
import zennonix.hzy.app.module.main.ChuzuListActivity
import zennonix.hzy.app.module.main.ErshoujyListActivity
import zennonix.hzy.app.module.main.JinbiShangcActivity
import zennonix.hzy.app.module.main.ShebeikuListActivity
import zennonix.hzy.app.module.main.ZhaogzListActivity
import zennonix.hzy.app.module.main.ZhaosijiListActivity
import zennonix.hzy.app.module.main.ZhaozuListActivity
import zennonix.hzy.app.module.map.FujinshebeiActivity
import java.io.File

@RunWith(RobolectricTestRunner::class)
class MainFragmentTest {
    private lateinit var server: BackendServer
    private lateinit var user: UserRecord

    @Before
    fun setUp() {
        server = Backend.start()
        DemoData.seed(server)
        user = server.store().createUser("13900000002", "abc123")
        Backend.signIn(server.store(), user)
    }

    @After
    fun tearDown() {
        server.stop()
    }

    /**
     * single fails if the activity holds no home fragment or more than one.
     */
    private fun home(main: MainActivity) =
        main.supportFragmentManager.fragments.filterIsInstance<MainFragment>().single()

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp")
    fun homeShowsBannerRentalsPromotedGoodsAndTheShortcutsOpenTheirLists() {
        // One promoted and one unpromoted part are added, to show that the home list keeps only
        // promoted goods.
        val good = server.store().addGoods(1, "液压油滤芯", 88.0)
        good.popularize = true
        server.store().addGoods(1, "未推广的配件", 10.0)
        val rental = server.store().listings(ListingRecord.Kind.HIRE).single { it.title == "求租20吨挖掘机" }
        // Every banner returned for 1 is linked to the detail screen for this request, with the
        // request id as the link's argument.
        for (b in server.store().banners(1)) b.link("zennonix.hzy.app.module.activity.ZhaozuDetailActivity&", rental.id.toString(), 0)
        val main = AppStart.firstRunToMain()
        // The located position goes to the server, which gives the rentals their distance.
        Backend.waitUntil("the uploaded position") { !user.lat.isNullOrEmpty() }
        home(main).view!!.findViewById<SmartRefreshLayout>(R.id.srl).autoRefresh(0)
        Backend.settle()
        // After the refresh, exactly two loc_icon views must be found, and both must be shown.
        assertTrue(AppStart.findAll(home(main).view!!, R.id.loc_icon).let { it.size == 2 && it.all { icon -> icon.isShown } })
        Screenshots.save(main, File("target/screenshots/home.png"))
        val view = home(main).view!!
        val texts = AppStart.visibleTexts(view)
        assertTrue(texts.toString(), texts.contains("求租20吨挖掘机"))
        assertTrue(texts.toString(), texts.contains("液压油滤芯"))
        assertTrue(texts.toString(), !texts.contains("未推广的配件"))
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.viewpager_layout_main_top).visibility)

        val shortcuts = view.findViewById<RecyclerView>(R.id.recycler_view_list)
        val expected = listOf(FujinshebeiActivity::class.java, ErshoujyListActivity::class.java,
            ShebeikuListActivity::class.java, JinbiShangcActivity::class.java, ZhaozuListActivity::class.java,
            ChuzuListActivity::class.java, ZhaosijiListActivity::class.java, ZhaogzListActivity::class.java)
        // There are eight shortcuts, and the label order matches the expected list, so tapping
        // child i must start expected[i].
        assertEquals(8, shortcuts.adapter!!.itemCount)
        assertEquals(listOf("附近设备", "二手交易", "设备库", "金币商城", "机械招租", "机械出租", "推荐司机", "推荐工作"),
            AppStart.visibleTexts(shortcuts))
        // Each tap is checked against the next started activity, so a tap that starts the wrong
        // screen, or none, fails the mapping.
        for (i in expected.indices) {
            AppStart.tap(shortcuts.getChildAt(i))
            assertEquals(expected[i].name, shadowOf(main).nextStartedActivity.component!!.className)
        }

        // The area picker (the location label): the located place and 不限 above the provinces, once however often it opens.
        fun provinces(): List<String> {
            AppStart.tap(view.findViewById(R.id.location_text))
            val dialog = ShadowDialog.getLatestDialog()
            // Searches depth-first for the first NumberPicker under v; that wheel is taken as the
            // province list.
            fun wheel(v: View): NumberPicker? = v as? NumberPicker
                ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).mapNotNull { wheel(g.getChildAt(it)) }.firstOrNull() }
            val names = wheel(dialog.window!!.decorView)!!.displayedValues.toList()
            dialog.dismiss()
            return names
        }
        // The located province comes first, then 不限. The second call must return an equal list, so
        // reopening the picker does not add those entries again.
        val areas = provinces()
        assertEquals(listOf("安徽省", "不限"), areas.take(2))
        assertEquals(areas, provinces())

        // A banner naming a detail screen (here every banner) opens it on its listing.
        val pager = view.findViewById<ViewPager>(R.id.viewpager_main_top)
        // Only pages with a click listener open anything, and the first of them is tapped.
        AppStart.tap((0 until pager.childCount).map { pager.getChildAt(it) }.first { it.hasOnClickListeners() })
        val detail = AppStart.next(main)
        Backend.settle()
        assertTrue(detail is ZhaozuDetailActivity)
        Screenshots.save(detail, File("target/screenshots/banner-detail.png"))
        assertTrue(AppStart.visibleTexts(detail.window.decorView).contains("求租20吨挖掘机"))
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun checkInOnceADayShowsTheStreakAndCoinsAndASecondIsRefused() {
        val main = AppStart.firstRunToMain()
        Backend.settle()
        val fragment = home(main)
        val button = fragment.view!!.findViewById<View>(R.id.rl_img_btn)
        AppStart.tap(button)
        // The dialog is added to the home fragment's child fragment manager once the check-in
        // answer arrives.
        Backend.waitUntil("the check-in dialog") {
            fragment.childFragmentManager.fragments.any { it is QiandaoDialogFragment }
        }
        Backend.settle(300)
        val dialog = fragment.childFragmentManager.fragments.filterIsInstance<QiandaoDialogFragment>().single()
        Screenshots.save(main, File("target/screenshots/qiandao.png"))
        val texts = AppStart.visibleTexts(dialog.view!!)
        // The success line must mention 签到成功, the count 1 and 金币. The server's sign-in record must
        // also show a streak of 1 day and 1 coin.
        assertTrue(texts.toString(), texts.any { it.contains("签到成功") && it.contains("1") && it.contains("金币") })
        assertTrue(texts.toString(), texts.contains("已连续签到1天"))
        assertEquals(1, server.store().lastSignIn(user).streak)
        assertEquals(0, server.store().lastSignIn(user).coins.compareTo(java.math.BigDecimal.ONE))
        // The button is left selected after a check-in.
        assertTrue(button.isSelected)
        AppStart.tap(dialog.view!!.findViewById(R.id.confirm_text))

        // The same day again: the stand-in refuses, the app says so and opens no dialog.
        AppStart.tap(button)
        // A second check-in on the same day is refused by the backend, and the app shows 今日已签到 as
        // a toast.
        Backend.waitUntil("the refusal") { ShadowToast.getTextOfLatestToast() == "今日已签到" }
        Backend.settle(300)
        assertTrue(fragment.childFragmentManager.fragments.none { it is QiandaoDialogFragment && it.isVisible })
        // There is still one coin entry, so the refused check-in paid nothing, and the button can
        // still be tapped.
        assertEquals(1, server.store().ledger(user.id, standin.backend.LedgerEntry.ACCOUNT_COIN).size)
        assertTrue(button.isEnabled)
    }
}
