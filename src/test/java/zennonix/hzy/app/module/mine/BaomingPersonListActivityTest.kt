/*
 * Tests the applicant list of one rental request, as seen by its publisher and by an applicant.
 * setUp seeds demo data and takes the publisher user and one seeded request. The tests add
 * sign-ups straight into the store, sign someone in and open the list. act finds the shown row
 * button with a given label, taps it, confirms the AppTipDialogFragment and settles. The same
 * sign-up record objects then show the new status.
 */
package zennonix.hzy.app.module.mine

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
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
import standin.backend.ListingRecord
import standin.backend.SignUpRecord
import standin.backend.UserRecord
import zennonix.hzy.app.AppStart
import zennonix.hzy.app.Backend
import zennonix.hzy.app.DemoData
import zennonix.hzy.app.R
import zennonix.hzy.app.Screenshots
import zennonix.hzy.app.module.activity.ZhaozuDetailActivity
import zennonix.hzy.app.module.dialog.AppTipDialogFragment
import java.io.File

/** L3: the publisher reviews the applicants to his rental request: cooperate, reject, delete, complete. */
@RunWith(RobolectricTestRunner::class)
class BaomingPersonListActivityTest {
    private lateinit var server: BackendServer
    private lateinit var owner: UserRecord
    private lateinit var hire: ListingRecord

    @Before
    fun setUp() {
        AppStart.resetTaps()
        server = Backend.start()
        DemoData.seed(server)
        owner = server.store().userByPhone("13800000001")
        hire = server.store().listings(ListingRecord.Kind.HIRE).first { it.title == "求租20吨挖掘机" }
    }

    @After
    fun tearDown() {
        server.stop()
    }

    private fun login(u: UserRecord) {
        Backend.signIn(server.store(), u)
    }

    private fun applicant(phone: String, name: String): UserRecord =
        server.store().createUser(phone, "abc123").also { it.nickname = name }

    /** The list row that shows the applicant's name. */
    private fun row(list: Activity, name: String): View {
        val recycler = list.findViewById<ViewGroup>(R.id.recycler_view)
        // single requires exactly one laid-out row that shows the name.
        return (0 until recycler.childCount).map { recycler.getChildAt(it) }.single { AppStart.visibleTexts(it).contains(name) }
    }

    /** Taps the row's button of that label and agrees to the confirm dialog. */
    private fun act(list: Activity, name: String, label: String) {
        // Each row has two button slots, action_text and action_text1; exactly one of them must be
        // shown with the label.
        val button = listOf(R.id.action_text, R.id.action_text1).map { row(list, name).findViewById<TextView>(it) }.single { it.isShown && it.text == label }
        AppStart.tap(button)
        val confirm = (list as BaomingPersonListActivity).supportFragmentManager.fragments.filterIsInstance<AppTipDialogFragment>().last()
        AppStart.tap(confirm.view!!.findViewById(R.id.confirm_text))
        Backend.settle()
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun thePublisherCooperatesRejectsDeletesAndCompletes() {
        val store = server.store()
        val zhang = applicant("13900000011", "张师傅")
        // Zhang signs up with this device, so the row shows its title. Li signs up with 0 and the
        // row shows "无设备报名" instead.
        val device = store.addListing(ListingRecord.Kind.DEVICE, zhang)
        device.title = "张师傅的装载机"
        val a = store.addSignUp(hire.id, zhang, device.id)
        val b = store.addSignUp(hire.id, applicant("13900000012", "李师傅"), 0)
        // The sign-ups are made before the publisher signs in and opens the detail.
        login(owner)

        // The publisher's detail offers 查看报名 instead of signing up.
        val intent = Intent(RuntimeEnvironment.getApplication(), ZhaozuDetailActivity::class.java)
            .putExtra("objectId", hire.id).putExtra("title", "机械招租详情").putExtra("type", 0).putExtra("eventType", "")
        val detail = Robolectric.buildActivity(ZhaozuDetailActivity::class.java, intent).setup().get()
        Backend.settle()
        // For the publisher, the bottom bar is hidden.
        assertTrue(!detail.findViewById<View>(R.id.bot_layout).isShown)
        AppStart.tap(detail.findViewById(R.id.chakan_baoming_layout))
        val list = AppStart.next(detail)
        Backend.settle()
        Screenshots.save(list, File("target/screenshots/baoming-person-list.png"))
        assertEquals("查看报名用户(2人)", list.findViewById<TextView>(R.id.biaoti_text).text.toString())
        assertTrue(AppStart.visibleTexts(row(list, "张师傅")).contains("张师傅的装载机"))
        assertTrue(AppStart.visibleTexts(row(list, "李师傅")).contains("无设备报名"))
        AppStart.tap(row(list, "张师傅").findViewById(R.id.phone_tip_img))
        // nextStartedActivity removes the intent it returns; here it carries the applicant's
        // number.
        assertEquals("tel:13900000011", shadowOf(list).nextStartedActivity.data.toString())

        act(list, "张师傅", "合作")
        assertEquals(SignUpRecord.STATUS_COOPERATING, a.status)
        act(list, "李师傅", "拒绝")
        assertEquals(SignUpRecord.STATUS_REJECTED, b.status)
        // Li's row offers 删除 once it has been rejected; deleting removes the record, and the title
        // count drops from 2 to 1.
        act(list, "李师傅", "删除")
        assertNull(store.signUp(b.id))
        assertEquals("查看报名用户(1人)", list.findViewById<TextView>(R.id.biaoti_text).text.toString())

        // Once the applicant has paid the commission, the publisher completes the sign-up.
        a.isPay = 1
        val again = AppStart.start(Intent(RuntimeEnvironment.getApplication(), BaomingPersonListActivity::class.java)
            .putExtra("title", "查看报名用户").putExtra("objectId", hire.id))
        Backend.settle()
        act(again, "张师傅", "完成")
        assertEquals(SignUpRecord.STATUS_COMPLETED, a.status)
    }

    @Test
    fun onlyThePublisherSeesAndChangesTheApplicants() {
        val zhang = applicant("13900000011", "张师傅")
        val a = server.store().addSignUp(hire.id, zhang, 0)
        login(zhang)
        ShadowToast.reset()
        val list = AppStart.start(Intent(RuntimeEnvironment.getApplication(), BaomingPersonListActivity::class.java)
            .putExtra("title", "查看报名用户").putExtra("objectId", hire.id))
        // Waits for whichever comes first, a toast or the text on screen, since either counts as
        // the refusal.
        Backend.waitUntil("the refusal") { ShadowToast.getTextOfLatestToast() != null || AppStart.visibleTexts(list.window.decorView).contains("只有发布人可以查看报名") }
        // The list stays empty and the applicant's sign-up keeps its status.
        assertEquals(0, list.findViewById<ViewGroup>(R.id.recycler_view).childCount)
        assertEquals(SignUpRecord.STATUS_REVIEWING, a.status)
    }
}
