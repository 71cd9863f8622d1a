/*
 * Checks the first run from start to finish against a local backend seeded with DemoData. Each
 * test starts its own server on a free port and stops it afterwards. The test walks
 * AppStart.firstRunToMain to MainActivity and lets requests settle. It then checks the tab count
 * and that both seeded listing titles show. Finally it selects each tab in turn: every tab shows
 * its own page except the publish tab at index 2, which, with no one signed in, keeps the current
 * page and starts the login screen instead.
 */
package zennonix.hzy.app

import android.support.v4.view.ViewPager
import android.view.View
import cn.beldarix.baseframe.widget.xtablayout.XTabLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.backend.BackendServer
import org.robolectric.Shadows.shadowOf
import zennonix.hzy.app.module.fragment.MainFragment
import zennonix.hzy.app.module.login.LoginRegisterTabLayoutActivity
import zennonix.hzy.app.module.main.ZhaozuListFragment
import zennonix.hzy.app.module.fragment.MineFragment
import zennonix.hzy.app.module.shopgood.MainShopFragment

@RunWith(RobolectricTestRunner::class)
class MainActivityStartTest {
    private lateinit var server: BackendServer

    @Before
    fun setUp() {
        server = Backend.start()
        DemoData.seed(server)
    }

    @After
    fun tearDown() {
        server.stop()
    }

    @Test
    fun theFirstRunReachesTheFiveTabsAndTheHomeTabShowsWhatTheServerHolds() {
        val main = AppStart.firstRunToMain()
        Backend.settle()
        val tabs = main.findViewById<XTabLayout>(R.id.tab_layout)
        assertEquals(5, tabs.tabCount)
        val texts = AppStart.visibleTexts(main.window.decorView)
        assertTrue(texts.toString(), texts.contains("求租20吨挖掘机"))
        assertTrue(texts.toString(), texts.contains("求租装载机两台"))
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.viewpager_layout_main_top).visibility)

        // Each tab shows its page; the publish tab leaves the page as it was and, logged out, asks to log in.
        val pager = main.findViewById<ViewPager>(R.id.viewpager)
        // The expected page for each tab index. Null marks the publish tab, which is checked by
        // the login activity it starts rather than by a page.
        val pages = listOf(MainFragment::class.java, ZhaozuListFragment::class.java, null, MainShopFragment::class.java, MineFragment::class.java)
        for (i in 0 until tabs.tabCount) {
            // Read before selecting, because the publish tab must leave this value unchanged.
            val before = pager.currentItem
            tabs.getTabAt(i)!!.select()
            Backend.settle(300)
            val page = pages[i]
            if (page == null) {
                assertEquals(before, pager.currentItem)
                assertEquals(LoginRegisterTabLayoutActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
            } else {
                assertEquals(i, pager.currentItem)
                assertTrue(main.supportFragmentManager.fragments.any { it.javaClass == page && it.isVisible })
            }
        }
    }
}
