/*
 * Checks the share dialog opened from my coins. When no app can take the share, it says WeChat is
 * missing and closes. When one can, it sends the link to WeChat and, on return, earns a share
 * reward once a day. A signed-in user is created for each test. The activity controller is kept so
 * the test can pause and resume the screen, which is where the return from WeChat is seen. Ledger
 * entries are read straight from the store.
 */
package zennonix.hzy.app.module.dialog

import android.content.Intent
import android.support.v4.app.DialogFragment
import android.view.View
import android.view.ViewGroup
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import standin.backend.BackendServer
import standin.backend.LedgerEntry
import standin.backend.UserRecord
import zennonix.hzy.app.AppStart
import zennonix.hzy.app.Backend
import zennonix.hzy.app.R
import zennonix.hzy.app.Screenshots
import zennonix.hzy.app.module.mine.WodeJinbiActivity
import java.io.File

@RunWith(RobolectricTestRunner::class)
class MineShareDialogFragmentTest {
    private lateinit var server: BackendServer
    private lateinit var user: UserRecord

    @Before
    fun setUp() {
        server = Backend.start()
        AppStart.resetTaps()
        user = server.store().createUser("13900000031", "abc123")
        Backend.signIn(server.store(), user)
    }

    @After
    fun tearDown() {
        server.stop()
    }

    /** The share cell of the dialog whose label is the text. */
    private fun cell(dialog: DialogFragment, text: String): View {
        // The cells are the direct children of the dialog's recycler view.
        val grid = dialog.view!!.findViewById<ViewGroup>(R.id.recycler_view)
        // single throws if no cell carries the label, or if more than one does. The click target
        // is the cell's text_share view.
        return (0 until grid.childCount).map { grid.getChildAt(it) }.single { AppStart.visibleTexts(it).contains(text) }
            .findViewById(R.id.text_share)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun sharingTheAppFromMyCoinsGoesToWeChatWhichIsNotInstalledHere() {
        val controller = Robolectric.buildActivity(WodeJinbiActivity::class.java, Intent(RuntimeEnvironment.getApplication(), WodeJinbiActivity::class.java)).setup()
        val coins = controller.get()
        Backend.settle()
        AppStart.tap(coins.findViewById(R.id.share_img))
        val dialog = coins.supportFragmentManager.fragments.filterIsInstance<MineShareDialogFragment>().single()
        Screenshots.saveDialog(dialog, File("target/screenshots/mine-share-dialog.png"))
        val texts = AppStart.visibleTexts(dialog.view!!)
        assertTrue(texts.toString(), texts.containsAll(listOf("微信", "朋友圈")))

        // As on a phone without WeChat: the share intent finds no app.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
        AppStart.tap(cell(dialog, "朋友圈"))
        assertEquals("您还没有安装微信", ShadowToast.getTextOfLatestToast())
        // The dialog dismisses itself after that failure.
        assertTrue(coins.supportFragmentManager.fragments.none { it is MineShareDialogFragment })

        // With a share target present, the link goes out to WeChat.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false)
        AppStart.tap(coins.findViewById(R.id.share_img))
        val again = coins.supportFragmentManager.fragments.filterIsInstance<MineShareDialogFragment>().single()
        AppStart.tap(again.view!!.findViewById(R.id.confirm_text))
        val send = shadowOf(coins).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("com.tencent.mm", send.`package`)
        // The shared text must end with the app link.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("http://app.example/"))

        // Back from WeChat the share is reported; the first share of the day earns coins, once.
        assertTrue(server.store().ledger(user.id, LedgerEntry.ACCOUNT_COIN).isEmpty())
        // Pausing and resuming is the return from WeChat; the reward shows up in the ledger only
        // after it.
        controller.pause().resume()
        Backend.waitUntil("the share reward") { server.store().ledger(user.id, LedgerEntry.ACCOUNT_COIN).isNotEmpty() }
        AppStart.tap(coins.findViewById(R.id.share_img))
        AppStart.tap(coins.supportFragmentManager.fragments.filterIsInstance<MineShareDialogFragment>().single().view!!.findViewById(R.id.confirm_text))
        // A second share and return on the same day.
        controller.pause().resume()
        Backend.settle()
        // Exactly one coin entry remains, so the second share earned nothing. With no other coin
        // movement, the user's coins equal that entry's amount.
        val entry = server.store().ledger(user.id, LedgerEntry.ACCOUNT_COIN).single()
        assertEquals(LedgerEntry.TYPE_SHARE, entry.type)
        assertEquals(0, user.coins.compareTo(entry.amount))
    }
}
