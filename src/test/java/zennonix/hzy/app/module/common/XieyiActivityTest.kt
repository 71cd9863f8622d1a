/*
 * Drives XieyiActivity against a backend that is started fresh for each test and stopped after it.
 * The tests cover three outcomes of loading a protocol text: the held text, the no-data view and
 * the fail view. Each test first seeds or reroutes the server, then opens the screen through
 * open(). It waits on a view condition before asserting, because the text arrives only after the
 * activity is set up.
 */
package zennonix.hzy.app.module.common

import android.app.Activity
import android.widget.TextView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.backend.ApiError
import standin.backend.BackendServer
import standin.backend.Route
import zennonix.hzy.app.Backend
import zennonix.hzy.app.R

@RunWith(RobolectricTestRunner::class)
class XieyiActivityTest {
    private lateinit var server: BackendServer

    @Before
    fun setUp() {
        server = Backend.start()
    }

    @After
    fun tearDown() {
        server.stop()
    }

    private fun open(type: Int, title: String): XieyiActivity {
        // The screens that open it (settings, login, coin mall) join the build with the rest of the app.
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The screen is reached through newInstance, not an intent built by hand, so it gets
        // exactly the extras its launcher puts in.
        XieyiActivity.newInstance(caller, type, title)
        // The intent is taken back from the caller's started-activity queue and used to build the
        // real screen.
        val intent = shadowOf(caller).nextStartedActivity
        return Robolectric.buildActivity(XieyiActivity::class.java, intent).setup().get()
    }

    @Test
    fun showsTheTextTheServerHoldsForTheType() {
        // Both types are seeded, so the assertion shows that the screen asks for its own type
        // rather than taking whichever text is held.
        server.store().seedProtocol(XieyiActivity.TYPE_XIEYI_YINSI, "隐私政策正文")
        server.store().seedProtocol(XieyiActivity.TYPE_XIEYI_PERSON, "用户协议正文")
        val activity = open(XieyiActivity.TYPE_XIEYI_YINSI, "隐私政策")
        val text = activity.findViewById<TextView>(R.id.xieyi_text)
        Backend.waitUntil("the agreement text") { text.text.isNotEmpty() }
        assertEquals("隐私政策正文", text.text.toString())
        assertEquals("隐私政策", activity.findViewById<TextView>(R.id.biaoti_text).text.toString())
    }

    @Test
    fun nothingHeldShowsNoData() {
        // Nothing is seeded for this type. The expected message is 暂无 followed by the title passed
        // to open().
        val activity = open(XieyiActivity.TYPE_XIEYI_DUIHUAN_GUIZE, "兑换规则")
        val empty = activity.findViewById<TextView>(R.id.base_empty_text)
        Backend.waitUntil("the no-data view") { empty.isShown }
        assertEquals("暂无兑换规则", empty.text.toString())
    }

    @Test
    fun aFailureAnswerShowsTheServersMessageInTheFailView() {
        // Replacing the route makes every getProtocol call fail with this message, whatever type
        // is asked for.
        server.route("platform/getProtocol", Route.Access.PUBLIC, Route { throw ApiError.fail("协议维护中") })
        val activity = open(XieyiActivity.TYPE_XIEYI_PERSON, "用户协议")
        val error = activity.findViewById<TextView>(R.id.base_error_text)
        Backend.waitUntil("the fail view") { error.isShown }
        assertEquals("协议维护中", error.text.toString())
    }
}
