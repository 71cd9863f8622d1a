/*
 * Checks the settings screens of a signed-in user under Robolectric against a fresh BackendServer.
 * setUp creates one user and stores a login token and the user id in the app's shared preferences,
 * as a login would. It also logs the chat client in, so every screen starts with a session. One
 * test walks the settings screen: the sound and vibration switches, clearing the cache, the policy
 * and about pages, and logging out. The other test changes the phone number twice through the code
 * form: once with a current token, and once after the server has issued a newer token, which sends
 * the user to the login screen.
 */
package zennonix.hzy.app.module.activity

import android.content.Intent
import android.support.v7.app.AppCompatActivity
import android.widget.EditText
import android.widget.TextView
import cn.beldarix.baseframe.base.App
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.getPhone
import cn.beldarix.baseframe.util.getToken
import cn.beldarix.baseframe.util.setId
import cn.beldarix.baseframe.util.setToken
import cn.beldarix.baseframe.util.sharedPreferences
import com.hyphenate.EMCallBack
import com.hyphenate.chat.EMClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import standin.backend.BackendServer
import standin.backend.UserRecord
import zennonix.hzy.app.AppStart
import zennonix.hzy.app.Backend
import zennonix.hzy.app.MainActivity
import zennonix.hzy.app.R
import zennonix.hzy.app.Screenshots
import zennonix.hzy.app.module.common.XieyiActivity
import zennonix.hzy.app.module.dialog.AppTipDialogFragment
import zennonix.hzy.app.module.login.LoginDealActivity
import zennonix.hzy.app.module.login.LoginFragment
import zennonix.hzy.app.module.login.LoginRegisterTabLayoutActivity
import java.io.File

@RunWith(RobolectricTestRunner::class)
class SettingActivityTest {
    private lateinit var server: BackendServer
    private lateinit var user: UserRecord
    /**
     * This is a getter, so each use calls sharedPreferences again on the current application
     * instance.
     */
    private val sp get() = sharedPreferences(App.instance())

    @Before
    fun setUp() {
        server = Backend.start()
        // The app's double-tap guard is one static clock reading; another test's last tap must not count.
        AppStart.resetTaps()
        user = server.store().createUser("13900000001", "abc123")
        // A signed-in session, as a login leaves it.
        setToken(sp, server.store().loginToken(user))
        setId(sp, user.id)
        // The callback ignores both success and error; Backend.settle(200) gives the login time to
        // finish instead.
        EMClient.getInstance().login("${user.id}", "123456", object : EMCallBack {
            override fun onSuccess() {}
            override fun onError(code: Int, error: String?) {}
            override fun onProgress(progress: Int, status: String?) {}
        })
        Backend.settle(200)
    }

    @After
    fun tearDown() {
        server.stop()
    }

    private fun confirmDialog(activity: AppCompatActivity) {
        // single fails the test if no tip dialog, or more than one, is attached.
        val dialog = activity.supportFragmentManager.fragments.filterIsInstance<AppTipDialogFragment>().single()
        AppStart.tap(dialog.view!!.findViewById(R.id.confirm_text))
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun settingsKeepTheSwitchesClearTheCacheAndLogOut() {
        val controller = Robolectric.buildActivity(SettingActivity::class.java).setup()
        val settings = controller.get()
        Screenshots.save(settings, File("target/screenshots/settings.png"))

        // Turning sound off and then pausing and resuming checks that the choice was stored: sound
        // reads false and vibration keeps its true.
        AppStart.tap(settings.findViewById(R.id.shengying_tb))
        controller.pause().resume()
        assertEquals(false, StringUtil.getShengyinNotify(settings))
        assertEquals(true, StringUtil.getZhendongNotify(settings))

        AppStart.tap(settings.findViewById(R.id.qingchuhuancun))
        confirmDialog(settings)
        // After the confirm, the cache row's size label must read 0KB.
        assertTrue(AppStart.visibleTexts(settings.findViewById(R.id.qingchuhuancun)).contains("0KB"))

        AppStart.tap(settings.findViewById(R.id.yinsitiaokuan))
        val xieyi = shadowOf(settings).nextStartedActivity
        assertEquals(XieyiActivity::class.java.name, xieyi.component!!.className)

        AppStart.tap(settings.findViewById(R.id.about_us))
        val about = AppStart.next(settings)
        Screenshots.save(about, File("target/screenshots/about.png"))
        // The expected label is built from the installed package's versionName, so the check holds
        // whatever the version is.
        val version = settings.packageManager.getPackageInfo(settings.packageName, 0).versionName
        assertEquals("V$version", about.findViewById<TextView>(R.id.banbenhao).text.toString())
        AppStart.tap(about.findViewById(R.id.kefudianhua))
        val dial = shadowOf(about).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)

        AppStart.tap(settings.findViewById(R.id.logo_out))
        confirmDialog(settings)
        // Logging out empties the stored token, logs the chat client out, opens the login tabs and
        // finishes the settings screen.
        assertEquals("", getToken(sp))
        assertNull(EMClient.getInstance().currentUser)
        assertEquals(LoginRegisterTabLayoutActivity::class.java.name,
            shadowOf(settings).nextStartedActivity.component!!.className)
        assertTrue(settings.isFinishing)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun phoneIsChangedBehindItsCodeAndAStaleTokenSendsToLogin() {
        val safe = Robolectric.buildActivity(AccountSafeActivity::class.java).setup().get()
        Screenshots.save(safe, File("target/screenshots/account-safe.png"))

        // This opens the change-phone page, types the number and requests a code. It waits until
        // the backend store has a code for that number, enters that code and confirms.
        fun changePhone(phone: String): LoginDealActivity {
            AppStart.tap(safe.findViewById(R.id.genghuanshoujihao))
            val deal = AppStart.next(safe) as LoginDealActivity
            val page = deal.supportFragmentManager.fragments.filterIsInstance<LoginFragment>().single().view!!
            page.findViewById<EditText>(R.id.phone_edit).setText(phone)
            AppStart.tap(page.findViewById(R.id.code_time_text))
            // The code is read from the store, so the test must wait until the request has reached
            // the server.
            Backend.waitUntil("the code") { server.store().lastSmsCode(phone, 1) != null }
            page.findViewById<EditText>(R.id.code_edit).setText(server.store().lastSmsCode(phone, 1))
            AppStart.tap(page.findViewById(R.id.confirm_text))
            return deal
        }

        val deal = changePhone("13900000002")
        Backend.waitUntil("the change") { sp.getPhone() == "13900000002" }
        assertEquals("13900000002", server.store().user(user.id).phone)
        assertEquals(MainActivity::class.java.name, shadowOf(deal).nextStartedActivity.component!!.className)

        // The user logs in elsewhere: the token held here turns stale.
        server.store().loginToken(user)
        // The second change still sends the old token, so it ends on the login screen and the
        // stored phone stays at the first new number.
        val stale = changePhone("13900000003")
        // The redirect comes only after the server replies, so the activity is peeked inside a
        // wait and read once it is there.
        Backend.waitUntil("the login screen") { shadowOf(stale).peekNextStartedActivity() != null }
        assertEquals(LoginRegisterTabLayoutActivity::class.java.name,
            shadowOf(stale).nextStartedActivity.component!!.className)
        assertEquals("13900000002", server.store().user(user.id).phone)
    }
}
