/*
 * Checks the customer-service dialog on the rental tab. Closing it starts nothing, and confirming
 * it starts a dial intent for the hotline. The app reaches the main screen by the first-run path
 * and the second tab is selected. The visible rental list fragment holds the dialog in its child
 * fragment manager.
 */
package zennonix.hzy.app.module.dialog

import android.content.Intent
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import standin.backend.BackendServer
import zennonix.hzy.app.AppStart
import zennonix.hzy.app.Backend
import zennonix.hzy.app.R
import zennonix.hzy.app.Screenshots
import cn.beldarix.baseframe.widget.xtablayout.XTabLayout
import zennonix.hzy.app.module.main.ZhaozuListFragment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class KefuDialogFragmentTest {
    private lateinit var server: BackendServer

    @Before
    fun setUp() {
        server = Backend.start()
        AppStart.resetTaps()
    }

    @After
    fun tearDown() {
        server.stop()
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun theRentalTabsServiceButtonDialsTheHotlineOnConfirm() {
        val list = AppStart.firstRunToMain()
        // Tab 1, 找租: the rental list with its header (search, my sign-ups, customer service).
        list.findViewById<XTabLayout>(R.id.tab_layout).getTabAt(1)!!.select()
        Backend.settle()
        // Drains every activity that start-up queued, so the null check further down sees only
        // what the dialog itself starts.
        while (shadowOf(list).nextStartedActivity != null) { /* what the start opened before */ }
        // More than one list fragment can exist; the visible one belongs to the selected tab.
        val fragment = list.supportFragmentManager.fragments.filterIsInstance<ZhaozuListFragment>().first { it.isVisible }
        AppStart.tap(fragment.view!!.findViewById(R.id.kefu_img))
        val dialog = fragment.childFragmentManager.fragments.filterIsInstance<KefuDialogFragment>().single()
        Screenshots.saveDialog(dialog, File("target/screenshots/kefu-dialog.png"))
        // Closing it dials nobody.
        AppStart.tap(dialog.view!!.findViewById(R.id.back_img))
        // Closing removes the dialog from the child fragment manager.
        assertTrue(fragment.childFragmentManager.fragments.none { it is KefuDialogFragment })
        assertEquals(null, shadowOf(list).nextStartedActivity)

        // A second opening must produce a single new dialog, which is then confirmed.
        AppStart.tap(fragment.view!!.findViewById(R.id.kefu_img))
        val again = fragment.childFragmentManager.fragments.filterIsInstance<KefuDialogFragment>().single()
        AppStart.tap(again.view!!.findViewById(R.id.confirm_text))
        val dial = shadowOf(list).nextStartedActivity
        // ACTION_DIAL opens the dialer with the number filled in and does not place a call; the
        // number is the one asserted below.
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:400-000-0000", dial.data.toString())
    }
}
