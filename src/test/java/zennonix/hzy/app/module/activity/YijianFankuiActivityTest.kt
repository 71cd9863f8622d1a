/*
 * Tests the feedback and report screen under Robolectric against a fresh BackendServer, with one
 * signed-in user and permissions granted. Feedback is reached from the settings screen, given text
 * and two picked images, and sent. The backend store must then hold it, with both pictures
 * uploaded under the server's files path. A report is opened through open and must carry a reason;
 * it is stored with its type and the reported user, and a report against oneself is refused.
 * pickImages skips the picker's own screen by answering the started activity with ImageItems for
 * files it writes to the cache directory.
 */
package zennonix.hzy.app.module.activity

import android.app.Activity
import android.content.Intent
import android.view.ViewGroup
import android.widget.EditText
import cn.beldarix.baseframe.widget.imagepick.MyImageGridActivity
import com.lzy.imagepicker.bean.ImageItem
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
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import standin.backend.BackendServer
import standin.backend.UserRecord
import zennonix.hzy.app.AppStart
import zennonix.hzy.app.Backend
import zennonix.hzy.app.R
import zennonix.hzy.app.Screenshots
import java.io.File

@RunWith(RobolectricTestRunner::class)
class YijianFankuiActivityTest {
    private lateinit var server: BackendServer
    private lateinit var user: UserRecord

    @Before
    fun setUp() {
        server = Backend.start()
        AppStart.resetTaps()
        // Permissions are granted before any screen opens, so the screens run with them already
        // held.
        AppStart.grantPermissions()
        user = server.store().createUser("13900000021", "abc123")
        Backend.signIn(server.store(), user)
    }

    @After
    fun tearDown() {
        server.stop()
    }

    /** The screen as YijianFankuiActivity.newInstance starts it. */
    private fun open(isjubao: Boolean, objectId: Int = 0, type: Int = YijianFankuiActivity.TYPE_PERSON): Activity {
        val intent = Intent(RuntimeEnvironment.getApplication(), YijianFankuiActivity::class.java)
            .putExtra("isjubao", isjubao).putExtra("objectId", objectId).putExtra("type", type)
        return Robolectric.buildActivity(YijianFankuiActivity::class.java, intent).setup().get()
    }

    /** Picks the files in the image picker the add cell opens, as the picker hands them back. */
    private fun pickImages(screen: Activity, vararg names: String) {
        val grid = screen.findViewById<ViewGroup>(R.id.recycler_view_photo)
        // The last cell of the photo grid is the add cell; tapping it starts the picker for a
        // result.
        AppStart.tap(grid.getChildAt(grid.childCount - 1))
        val picker = shadowOf(screen).nextStartedActivityForResult
        assertEquals(MyImageGridActivity::class.java.name, picker.intent.component!!.className)
        val items = ArrayList<ImageItem>()
        for (name in names) {
            val f = File(RuntimeEnvironment.getApplication().cacheDir, name)
            // Each file is given a few bytes, so a real, non-empty file exists for the upload.
            f.writeBytes(byteArrayOf(1, 2, 3, name.length.toByte()))
            items.add(ImageItem().apply { path = f.absolutePath; this.name = name })
        }
        // The result goes back with request code 1004 and the items under extra_result_items, the
        // form the screen reads the picked images from.
        shadowOf(screen).receiveResult(picker.intent, 1004, Intent().putExtra("extra_result_items", items))
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun feedbackGoesOutWithItsScreenshotsUploaded() {
        // From the settings screen's 意见反馈 row.
        val settings = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        Screenshots.save(settings, File("target/screenshots/settings-phone.png"))
        AppStart.tap(settings.findViewById(R.id.yijianfankui))
        val screen = AppStart.next(settings)
        assertTrue(AppStart.visibleTexts(screen.window.decorView).contains("意见反馈"))
        screen.findViewById<EditText>(R.id.yijian_edit).setText("列表加载太慢")
        pickImages(screen, "a.png", "b.png")
        Screenshots.save(screen, File("target/screenshots/yijian-fankui.png"))
        AppStart.tap(screen.findViewById(R.id.confirm_text))
        // The screen finishes once sending has succeeded, so this wait covers both the uploads and
        // the submit.
        Backend.waitUntil("the feedback sent") { screen.isFinishing }
        // feedback(false) returns plain feedback rather than reports, and single confirms that
        // exactly one was sent.
        val sent = server.store().feedback(false).single()
        assertEquals(user.id, sent.userId)
        assertEquals("列表加载太慢", sent.content)
        assertEquals(2, sent.pictures.size)
        // Each picture must be a URL under the server's files path, which shows it was uploaded
        // rather than sent as a local path.
        assertTrue(sent.pictures.toString(), sent.pictures.all { it.startsWith(server.baseUrl() + "files/") })
    }

    @Test
    fun aReportNeedsAReasonAndNobodyReportsHimself() {
        val other = server.store().createUser("13900000022", "abc123")
        val screen = open(true, other.id, YijianFankuiActivity.TYPE_PERSON)
        assertTrue(AppStart.visibleTexts(screen.window.decorView).contains("举报原因"))
        // Sending with an empty reason only shows a toast and leaves the screen open.
        AppStart.tap(screen.findViewById(R.id.confirm_text))
        assertEquals("请简单描述你的举报理由", ShadowToast.getTextOfLatestToast())
        screen.findViewById<EditText>(R.id.yijian_edit).setText("冒充客服")
        AppStart.tap(screen.findViewById(R.id.confirm_text))
        Backend.waitUntil("the report sent") { screen.isFinishing }
        val report = server.store().feedback(true).single()
        assertEquals(YijianFankuiActivity.TYPE_PERSON, report.type)
        assertEquals(other.id, report.reportedId)
        assertEquals("冒充客服", report.content)
        // No images were picked, so the stored report has no pictures.
        assertTrue(report.pictures.isEmpty())

        // My own profile also offers the report icon; the stand-in refuses it.
        val self = open(true, user.id, YijianFankuiActivity.TYPE_PERSON)
        self.findViewById<EditText>(R.id.yijian_edit).setText("测试")
        AppStart.tap(self.findViewById(R.id.confirm_text))
        // The refusal comes from the server, so the test settles before reading the toast; the
        // stored report count stays at 1.
        Backend.settle()
        assertEquals("不能举报自己", ShadowToast.getTextOfLatestToast())
        assertEquals(1, server.store().feedback(true).size)
    }

}
