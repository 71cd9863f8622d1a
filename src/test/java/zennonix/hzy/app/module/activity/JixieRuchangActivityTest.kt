/*
 * Follows a machinery entry report from the applicant's side of a hire listing to the publisher's
 * view of the stored record. setUp seeds demo data, signs a new user up for the first hire
 * listing, and sets that sign-up to cooperating and paid; the second test shows that with isPay 0
 * the detail offers payment instead of the entry. The first test steps through the form's
 * missing-field toasts in order, supplies time, place and photo, then signs in as the listing's
 * owner and reads the record. The second also checks that a user who is neither party is refused.
 */
package zennonix.hzy.app.module.activity

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import cn.beldarix.baseframe.basebean.SearchAddressEvent
import com.lzy.imagepicker.bean.ImageItem
import org.greenrobot.eventbus.EventBus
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
import org.robolectric.shadows.ShadowDialog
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
import zennonix.hzy.app.module.address.AddressCurrentActivity
import zennonix.hzy.app.module.fragment.JixieRuchangInfoFragment
import java.io.File

/** L4: the applicant reports his machinery entering the site, with photos; the record is viewed. */
@RunWith(RobolectricTestRunner::class)
class JixieRuchangActivityTest {
    private lateinit var server: BackendServer
    private lateinit var user: UserRecord
    private lateinit var signUp: SignUpRecord

    @Before
    fun setUp() {
        AppStart.resetTaps()
        server = Backend.start()
        DemoData.seed(server)
        user = server.store().createUser("13900000008", "abc123")
        val hire = server.store().listings(ListingRecord.Kind.HIRE).first()
        signUp = server.store().addSignUp(hire.id, user, 0)
        // Status and payment are set directly on the store's sign-up record before anyone signs
        // in.
        signUp.status = SignUpRecord.STATUS_COOPERATING
        signUp.isPay = 1
        login(user)
    }

    @After
    fun tearDown() {
        server.stop()
    }

    /**
     * Switches the signed-in user; the first test uses it to view the record as the listing's
     * owner.
     */
    private fun login(u: UserRecord) {
        Backend.signIn(server.store(), u)
    }

    /**
     * Exactly one JixieRuchangInfoFragment must be present, and view!! fails if its view was never
     * created.
     */
    private fun page(screen: Activity): View =
        (screen as AppCompatActivity).supportFragmentManager.fragments.filterIsInstance<JixieRuchangInfoFragment>().single().view!!

    /** The entry screen as a row of the publisher's applicants list opens it to view (type 0). */
    private fun openRecord(): Activity {
        val screen = AppStart.start(Intent(RuntimeEnvironment.getApplication(), JixieRuchangActivity::class.java)
            .putExtra("objectId", signUp.id).putExtra("type", 0))
        Backend.settle()
        return screen
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun iReportTheEntryWithTimePlaceAndPhotosAndTheRecordShowsThem() {
        val intent = Intent(RuntimeEnvironment.getApplication(), ZhaozuDetailActivity::class.java)
            .putExtra("objectId", signUp.hireId).putExtra("title", "机械招租详情").putExtra("type", 0).putExtra("eventType", "")
        // The detail activity is kept so its button text can be checked again after the report.
        val detail = Robolectric.buildActivity(ZhaozuDetailActivity::class.java, intent).setup().get()
        Backend.settle()
        assertEquals("机械入场", detail.findViewById<TextView>(R.id.confirm_text).text.toString())
        AppStart.tap(detail.findViewById(R.id.confirm_text))
        val screen = AppStart.next(detail)
        Backend.settle()
        val page = page(screen)

        // Each missing part is named in turn.
        for (missing in listOf("请选择到场时间", "请选择我的位置", "请上传设备入场图片")) {
            AppStart.tap(page.findViewById(R.id.confirm_text))
            assertEquals(missing, ShadowToast.getTextOfLatestToast())
            when (missing) {
                "请选择到场时间" -> {
                    AppStart.tap(page.findViewById(R.id.daochangshijian_layout))
                    // Accepts the time preset in the dialog.
                    AppStart.tap((ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE))
                }
                "请选择我的位置" -> {
                    AppStart.tap(page.findViewById(R.id.wodeweizhi_layout))
                    val address = AppStart.next(screen) as AddressCurrentActivity
                    // The place the address search hands back.
                    EventBus.getDefault().post(SearchAddressEvent().apply {
                        addressName = "叶集工业园"; latitude = 31.85; longitude = 115.91
                        addressProvince = "安徽省"; addressCity = "六安市"; addressArea = "叶集区"
                    })
                    // Submitting the address screen returns the place. The stored localCity joins
                    // province, city, area and name with no separators, giving 安徽省六安市叶集区叶集工业园.
                    AppStart.tap(address.findViewById(R.id.tijiao_text))
                }
            }
        }
        AppStart.tap(page.findViewById(R.id.photo_info_layout))
        val picker = shadowOf(screen).nextStartedActivityForResult
        // Three bytes are enough for the file to exist at the path the picker result names.
        val photo = File(RuntimeEnvironment.getApplication().cacheDir, "site.png").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        val items = arrayListOf(ImageItem().apply { path = photo.absolutePath; name = "site.png" })
        shadowOf(screen).receiveResult(picker.intent, 1004, Intent().putExtra("extra_result_items", items))
        Screenshots.save(screen, File("target/screenshots/jixie-ruchang-edit.png"))
        AppStart.tap(page.findViewById(R.id.confirm_text))
        // The wait watches the store record's isAlreadyArrive flag turn 1.
        Backend.waitUntil("the entry report") { signUp.isAlreadyArrive == 1 }
        Backend.settle()

        assertTrue(screen.isFinishing)
        assertEquals("安徽省六安市叶集区叶集工业园", signUp.localCity)
        assertEquals(31.85, signUp.lat, 1e-6)
        assertTrue(signUp.arriveUrl, signUp.arriveUrl.startsWith(server.baseUrl() + "files/"))
        // The stored arrival time has the form yyyy-MM-dd HH:mm.
        assertTrue(signUp.arriveTimeStr.matches(Regex("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d")))
        // The kept detail screen now shows the arrived state, so it refreshed after the report.
        assertEquals("机械已到场", detail.findViewById<TextView>(R.id.confirm_text).text.toString())

        // The publisher views the record.
        login(server.store().user(server.store().listing(ListingRecord.Kind.HIRE, signUp.hireId).userId))
        val record = openRecord()
        Screenshots.save(record, File("target/screenshots/jixie-ruchang-info.png"))
        val texts = AppStart.visibleTexts(page(record))
        assertTrue(texts.toString(), texts.contains(signUp.arriveTimeStr))
        assertTrue(texts.toString(), texts.contains("安徽省六安市叶集区叶集工业园"))
        // The single uploaded photo yields one row in the photo list.
        assertEquals(1, page(record).findViewById<ViewGroup>(R.id.recycler_view_photo).childCount)
        // The confirm button is hidden when the record is opened for viewing.
        assertTrue(!page(record).findViewById<View>(R.id.confirm_text).isShown)
    }

    @Test
    fun onlyTheTwoPartiesSeeTheRecordAndAnUnpaidSignUpReportsNoEntry() {
        // A third user who is neither the applicant nor the publisher.
        login(server.store().createUser("13900000009", "abc123"))
        ShadowToast.reset()
        val record = openRecord()
        // The refusal is accepted either as text on the screen or as the latest toast.
        assertTrue(AppStart.visibleTexts(record.window.decorView).toString(),
            AppStart.visibleTexts(record.window.decorView).contains("无权查看该报名") || ShadowToast.getTextOfLatestToast() == "无权查看该报名")

        // Before the commission is paid the detail offers payment, not the entry.
        signUp.isPay = 0
        login(user)
        val intent = Intent(RuntimeEnvironment.getApplication(), ZhaozuDetailActivity::class.java)
            .putExtra("objectId", signUp.hireId).putExtra("title", "机械招租详情").putExtra("type", 0).putExtra("eventType", "")
        val detail = Robolectric.buildActivity(ZhaozuDetailActivity::class.java, intent).setup().get()
        Backend.settle()
        assertEquals("支付报名佣金", detail.findViewById<TextView>(R.id.confirm_text).text.toString())
    }
}
