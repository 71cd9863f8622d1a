/*
 * Walks a signed-in user through signing up for a seeded rental request with a machine of their
 * own, then cancelling. setUp seeds demo data, picks the request by its title and signs in a new
 * user. The test adds the user's device, opens the detail, picks the device in the sign-up dialog
 * and confirms. It then reads the sign-up from the store and checks the result dialog. The
 * detail's two buttons change with the sign-up state: 立即报名, then 等待发布人确定合作 with 取消报名, and 重新报名
 * after cancelling.
 */
package zennonix.hzy.app.module.dialog

import android.content.Intent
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
import standin.backend.BackendServer
import standin.backend.ListingRecord
import standin.backend.SignUpRecord
import standin.backend.UserRecord
import zennonix.hzy.app.AppStart
import zennonix.hzy.app.Backend
import zennonix.hzy.app.DemoData
import zennonix.hzy.app.R
import zennonix.hzy.app.module.activity.ZhaozuDetailActivity

/** L2: signing up for a rental request with one of my machines from its detail, and cancelling. */
@RunWith(RobolectricTestRunner::class)
class ZhaozuBaomingDialogFragmentTest {
    private lateinit var server: BackendServer
    private lateinit var user: UserRecord
    private lateinit var hire: ListingRecord

    @Before
    fun setUp() {
        AppStart.resetTaps()
        server = Backend.start()
        DemoData.seed(server)
        // first throws if the seed holds no request with this title.
        hire = server.store().listings(ListingRecord.Kind.HIRE).first { it.title == "求租20吨挖掘机" }
        user = server.store().createUser("13900000004", "abc123")
        Backend.signIn(server.store(), user)
    }

    @After
    fun tearDown() {
        server.stop()
    }

    /**
     * Reads the text of the TextView with that id under v.
     */
    private fun text(v: View, id: Int) = v.findViewById<android.widget.TextView>(id).text.toString()

    @Test
    fun iSignUpWithMyMachineSeeTheResultAndCancel() {
        // Fields set after addListing go onto the store's record directly, so the dialog lists the
        // device under this title. modelId comes from the first entry that categories(0, 1)
        // returns.
        val device = server.store().addListing(ListingRecord.Kind.DEVICE, user)
        device.title = "我的小松挖掘机"
        device.localCity = "六安市"
        device.num = 1
        device.categoryId = 1
        device.modelId = server.store().categories(0, 1).first().id
        // As a row of the list or the home page opens the detail.
        val intent = Intent(RuntimeEnvironment.getApplication(), ZhaozuDetailActivity::class.java)
            .putExtra("objectId", hire.id).putExtra("title", "机械招租详情").putExtra("type", 0).putExtra("eventType", "")
        val detail = Robolectric.buildActivity(ZhaozuDetailActivity::class.java, intent).setup().get()
        Backend.settle()
        val root = detail.window.decorView
        assertEquals("立即报名", text(root, R.id.confirm_text))

        AppStart.tap(detail.findViewById(R.id.confirm_text))
        Backend.settle()
        val dialog = detail.supportFragmentManager.fragments.filterIsInstance<ZhaozuBaomingDialogFragment>().single()
        val rows = dialog.view!!.findViewById<ViewGroup>(R.id.recycler_view)
        // singleOrNull keeps a missing or doubled row from passing; on failure, the message lists
        // every text the dialog shows.
        val mine = (0 until rows.childCount).map { rows.getChildAt(it) }.singleOrNull { AppStart.visibleTexts(it).contains("我的小松挖掘机") }
            ?: error(AppStart.visibleTexts(dialog.view!!).toString())
        // The no-device choice is listed as a row beside the user's machines.
        assertTrue(AppStart.visibleTexts(rows).contains("无设备报名"))
        AppStart.tap(mine)
        AppStart.tap(dialog.view!!.findViewById(R.id.confirm_text))
        // The sign-up goes through the backend, so the test waits for the store to hold it and
        // then lets the screen settle.
        Backend.waitUntil("the sign-up") { server.store().latestSignUp(hire.id, user.id) != null }
        Backend.settle()

        val signUp = server.store().latestSignUp(hire.id, user.id)
        assertEquals(SignUpRecord.STATUS_REVIEWING, signUp.status)
        assertEquals(device.id, signUp.deviceId)
        // The result dialog shows category and model, not the device's title.
        val result = detail.supportFragmentManager.fragments.filterIsInstance<BaomingResultDialogFragment>().single()
        assertEquals("挖掘机", text(result.view!!, R.id.shebeileibie))
        assertEquals("三一SY75C", text(result.view!!, R.id.shebeixinghao))
        AppStart.tap(result.view!!.findViewById(R.id.close_img))
        assertEquals("等待发布人确定合作", text(root, R.id.confirm_text))
        assertEquals("取消报名", text(root, R.id.xianshangliaotian))

        // While the sign-up is under review, the second button is the cancel action, and it asks
        // for confirmation first.
        AppStart.tap(detail.findViewById(R.id.xianshangliaotian))
        val confirm = detail.supportFragmentManager.fragments.filterIsInstance<AppTipDialogFragment>().single()
        AppStart.tap(confirm.view!!.findViewById(R.id.confirm_text))
        Backend.waitUntil("the cancel") { signUp.status == SignUpRecord.STATUS_CANCELLED }
        Backend.settle()
        assertEquals("重新报名", text(root, R.id.confirm_text))
    }
}
