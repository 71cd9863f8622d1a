package zennonix.hzy.app.module.dialog

import android.content.Intent
import cn.beldarix.baseframe.util.FastClickUtil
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
import cn.beldarix.baseframe.widget.xtablayout.XTabLayout
import zennonix.hzy.app.module.main.ZhaozuListFragment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class KefuDialogFragmentTest {
    private lateinit var server: BackendServer

    @Before
    fun setUp() {
        server = Backend.start()
        FastClickUtil::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(FastClickUtil, 0L)
    }

    @After
    fun tearDown() {
        server.stop()
    }

    /** Draws the dialog's own window to a PNG (Screenshots draws the activity's window only). */
    private fun shot(d: android.support.v4.app.DialogFragment, name: String) {
        val v = d.dialog!!.window!!.decorView
        val b = android.graphics.Bitmap.createBitmap(v.width, v.height, android.graphics.Bitmap.Config.ARGB_8888)
        v.draw(android.graphics.Canvas(b))
        File("target/screenshots/$name.png").apply { parentFile.mkdirs() }.outputStream().use { b.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, it) }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun theRentalTabsServiceButtonDialsTheHotlineOnConfirm() {
        val list = AppStart.firstRunToMain()
        // Tab 1, 找租: the rental list with its header (search, my sign-ups, customer service).
        list.findViewById<XTabLayout>(R.id.tab_layout).getTabAt(1)!!.select()
        Backend.settle()
        while (shadowOf(list).nextStartedActivity != null) { /* what the start opened before */ }
        val fragment = list.supportFragmentManager.fragments.filterIsInstance<ZhaozuListFragment>().first { it.isVisible }
        AppStart.tap(fragment.view!!.findViewById(R.id.kefu_img))
        val dialog = fragment.childFragmentManager.fragments.filterIsInstance<KefuDialogFragment>().single()
        shot(dialog, "kefu-dialog")
        // Closing it dials nobody.
        AppStart.tap(dialog.view!!.findViewById(R.id.back_img))
        assertTrue(fragment.childFragmentManager.fragments.none { it is KefuDialogFragment })
        assertEquals(null, shadowOf(list).nextStartedActivity)

        AppStart.tap(fragment.view!!.findViewById(R.id.kefu_img))
        val again = fragment.childFragmentManager.fragments.filterIsInstance<KefuDialogFragment>().single()
        AppStart.tap(again.view!!.findViewById(R.id.confirm_text))
        val dial = shadowOf(list).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:400-000-0000", dial.data.toString())
    }
}
