/*
 * Tests each way into an account against a local backend started for each test: password, WeChat,
 * SMS code, registration and password reset. Most tests open LoginRegisterTabLayoutActivity
 * through openLogin and type into a LoginFragment page's views. They then tap and wait for either
 * the activity to finish or a given toast. Success means the token saved in shared preferences
 * equals the server's current token for that user. A refusal means the expected toast text and an
 * empty saved token.
 */
package zennonix.hzy.app.module.login

import android.app.Activity
import android.support.v7.app.AppCompatActivity
import android.widget.EditText
import cn.beldarix.baseframe.base.App
import cn.beldarix.baseframe.util.getId
import cn.beldarix.baseframe.util.getPhone
import cn.beldarix.baseframe.util.getToken
import cn.beldarix.baseframe.util.sharedPreferences
import com.hyphenate.chat.EMClient
import com.tencent.mm.opensdk.modelmsg.SendAuth
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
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
import zennonix.hzy.app.AppStart
import zennonix.hzy.app.Backend
import zennonix.hzy.app.MainActivity
import zennonix.hzy.app.R
import zennonix.hzy.app.Screenshots
import java.io.File

@RunWith(RobolectricTestRunner::class)
class LoginFragmentTest {
    private lateinit var server: BackendServer
    /**
     * A getter, so each read builds preferences from App.instance() of the application now
     * running.
     */
    private val sp get() = sharedPreferences(App.instance())

    @Before
    fun setUp() {
        server = Backend.start()
        // The app's double-tap guard is one static clock reading; another test's last tap must not count.
        AppStart.resetTaps()
    }

    @After
    fun tearDown() {
        server.stop()
    }

    /** The login screen as AppBaseActivity.startLoginFragment (and a 401) opens it: (1, 0). */
    private fun openLogin(entryType: Int = 1): LoginRegisterTabLayoutActivity {
        // newInstance starts the login screen from this set-up caller, and AppStart.next returns
        // the activity it started. The entry type defaults to 1, and only the code-login test
        // passes 0.
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        LoginRegisterTabLayoutActivity.newInstance(caller, entryType, 0)
        return AppStart.next(caller) as LoginRegisterTabLayoutActivity
    }

    private fun page(activity: AppCompatActivity, index: Int = 0) =
        activity.supportFragmentManager.fragments.filterIsInstance<LoginFragment>()[index].view!!

    private fun type(page: android.view.View, id: Int, text: String) =
        page.findViewById<EditText>(id).setText(text)

    private fun toastAfter(what: String, condition: () -> Boolean = { true }): String {
        // Waits until both the caller's condition holds and some toast exists, then returns the
        // latest toast's text. Without the condition, a toast left from an earlier step would end
        // the wait too early.
        Backend.waitUntil(what) { condition() && ShadowToast.getTextOfLatestToast() != null }
        return ShadowToast.getTextOfLatestToast().toString()
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun passwordLoginStoresTheSessionAndLogsInToChat() {
        // createUser returns the record whose id, token and password the asserts compare against.
        val user = server.store().createUser("13800000001", "abc123")
        val login = openLogin()
        Screenshots.save(login, File("target/screenshots/login.png"))
        val page = page(login)
        type(page, R.id.phone_edit, "13800000001")
        type(page, R.id.pwd_edit, "abc123")
        AppStart.tap(page.findViewById(R.id.confirm_text))
        // The activity finishing marks the end of the login. By then the token, the phone and the
        // chat user must all be set.
        Backend.waitUntil("the login") { login.isFinishing }
        assertEquals(server.store().currentToken(user), getToken(sp))
        assertEquals("13800000001", sp.getPhone())
        // The chat account name is the user's numeric id written as a string.
        assertEquals("${user.id}", EMClient.getInstance().currentUser)
    }

    @Test
    fun weChatLoginMakesTheAccountOnceAndStoresTheSession() {
        // Makes the WeChat SDK see an installed app. The last test shows that without it, the tap
        // ends at the "not installed" toast.
        AppStart.installWeChat()
        // Runs one full WeChat round. It taps the button, captures the SendAuth request, answers
        // WXEntryActivity with a fixed code and the request's own state, then waits for that entry
        // to finish.
        fun authorise(): Int {
            val login = openLogin()
            AppStart.tap(login.findViewById(R.id.weixin_imgbtn))
            val req = AppStart.weChatRequest(SendAuth.Req())
            // The answer carries back req.state, and the code is the same in both rounds, so the
            // second round must land on the same account.
            val entry = AppStart.answerAsWeChat(SendAuth.Resp().apply { code = "wx-code-1"; state = req.state }, "WXEntryActivity")
            Backend.waitUntil("the login") { entry.isFinishing }
            val user = server.store().user(getId(sp))!!
            assertEquals(server.store().currentToken(user), getToken(sp))
            assertTrue(login.isFinishing)
            return user.id
        }
        val first = authorise()
        // The first round creates the account, and its nickname starts with "微信用户". The second
        // round returns the same id, so no second account is made.
        assertTrue(server.store().user(first)!!.nickname.startsWith("微信用户"))
        assertEquals(first, authorise())
    }

    @Test
    fun theScreenAndTheServerRefuseBadLogins() {
        server.store().createUser("13800000002", "abc123")
        val login = openLogin()
        val page = page(login)
        val confirm = page.findViewById<android.view.View>(R.id.confirm_text)

        // With both fields empty the screen refuses before any request, so the toast is read at
        // once without waiting.
        AppStart.tap(confirm)
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast())

        type(page, R.id.phone_edit, "13800000002")
        type(page, R.id.pwd_edit, "wrong1")
        AppStart.tap(confirm)
        // The server's refusal arrives later, hence the wait for that exact text. The saved token
        // stays empty and the screen stays open.
        assertEquals("账号或密码错误", toastAfter("the refusal") { ShadowToast.getTextOfLatestToast() == "账号或密码错误" })
        assertFalse(login.isFinishing)
        assertEquals("", getToken(sp))

        type(page, R.id.pwd_edit, "abc123")
        // Tapping agree_layout turns the agreement off, so the next confirm is refused on screen
        // even with the right password.
        AppStart.tap(login.findViewById(R.id.agree_layout))
        AppStart.tap(confirm)
        assertEquals("请阅读并同意服务协议和隐私协议", ShadowToast.getTextOfLatestToast())
        assertEquals("", getToken(sp))

        // No WeChat app here: the SDK stops the WeChat login.
        AppStart.tap(login.findViewById(R.id.weixin_imgbtn))
        assertEquals("您还没有安装微信", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun codeLoginTakesTheCodeTheServerSentOnce() {
        val user = server.store().createUser("13800000003", "abc123")
        val login = openLogin(entryType = 0)
        val page = page(login)
        type(page, R.id.phone_edit, "13800000003")
        AppStart.tap(page.findViewById(R.id.code_time_text))
        assertEquals("验证码已发送", toastAfter("the code") { ShadowToast.getTextOfLatestToast() == "验证码已发送" })
        // Reads the last code the server recorded for this phone. The tests pass 3 here, 0 for
        // registration and 2 for the reset.
        val code = server.store().lastSmsCode("13800000003", 3)

        // Picks a code sure to be wrong: "222222" if the real code is "111111", and "111111"
        // otherwise.
        type(page, R.id.code_edit, if (code == "111111") "222222" else "111111")
        AppStart.tap(page.findViewById(R.id.confirm_text))
        assertEquals("验证码错误", toastAfter("the refusal") { ShadowToast.getTextOfLatestToast() == "验证码错误" })
        assertEquals("", getToken(sp))

        type(page, R.id.code_edit, code)
        AppStart.tap(page.findViewById(R.id.confirm_text))
        Backend.waitUntil("the login") { login.isFinishing }
        assertEquals(server.store().currentToken(user), getToken(sp))
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun registerMakesAnAccountForANewPhoneOnly() {
        server.store().createUser("13800000004", "abc123")
        val login = openLogin()
        // Moving the pager to item 1 and advancing 100 creates the register page before
        // page(login, 1) reads it.
        login.findViewById<android.support.v4.view.ViewPager>(R.id.viewpager).currentItem = 1
        AppStart.advance(100)
        val page = page(login, 1)
        Screenshots.save(login, File("target/screenshots/register.png"))
        type(page, R.id.phone_edit, "13800000004")
        AppStart.tap(page.findViewById(R.id.code_time_text))
        assertEquals("该手机号已注册", toastAfter("the refusal") { ShadowToast.getTextOfLatestToast() == "该手机号已注册" })
        // The refused send leaves the code button enabled.
        assertTrue(page.findViewById<android.view.View>(R.id.code_time_text).isEnabled)

        type(page, R.id.phone_edit, "13800000005")
        AppStart.tap(page.findViewById(R.id.code_time_text))
        toastAfter("the code") { ShadowToast.getTextOfLatestToast() == "验证码已发送" }
        type(page, R.id.code_edit, server.store().lastSmsCode("13800000005", 0))
        type(page, R.id.pwd_edit, "new123")
        type(page, R.id.pwd_edit2, "new124")
        AppStart.tap(page.findViewById(R.id.confirm_text))
        // Mismatched passwords are refused on screen, so no wait is needed.
        assertEquals("两次密码不一致", ShadowToast.getTextOfLatestToast())

        type(page, R.id.pwd_edit2, "new123")
        AppStart.tap(page.findViewById(R.id.confirm_text))
        Backend.waitUntil("the registration") { login.isFinishing }
        val user = server.store().userByPhone("13800000005")!!
        assertTrue(server.store().checkUserPassword(user, "new123"))
        assertEquals(server.store().currentToken(user), getToken(sp))
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun forgottenPasswordIsResetBehindItsCodeAndOpensMain() {
        val user = server.store().createUser("13800000006", "abc123")
        val login = openLogin()
        AppStart.tap(page(login).findViewById(R.id.forget_pwd_text))
        val deal = AppStart.next(login) as LoginDealActivity
        Screenshots.save(deal, File("target/screenshots/login-deal.png"))
        val page = page(deal)
        type(page, R.id.phone_edit, "13800000006")
        AppStart.tap(page.findViewById(R.id.code_time_text))
        toastAfter("the code") { ShadowToast.getTextOfLatestToast() == "验证码已发送" }
        val code = server.store().lastSmsCode("13800000006", 2)
        type(page, R.id.code_edit, if (code == "111111") "222222" else "111111")
        type(page, R.id.pwd_edit, "reset1")
        type(page, R.id.pwd_edit2, "reset1")
        AppStart.tap(page.findViewById(R.id.confirm_text))
        toastAfter("the refusal") { ShadowToast.getTextOfLatestToast() == "验证码错误" }
        assertTrue(server.store().checkUserPassword(user, "abc123"))

        type(page, R.id.code_edit, code)
        AppStart.tap(page.findViewById(R.id.confirm_text))
        // Nothing finishes here, so the wait is for a saved token instead.
        Backend.waitUntil("the reset") { getToken(sp).isNotEmpty() }
        assertTrue(server.store().checkUserPassword(user, "reset1"))
        assertEquals(server.store().currentToken(user), getToken(sp))
        // A successful reset starts MainActivity from the reset screen.
        assertEquals(MainActivity::class.java.name, shadowOf(deal).nextStartedActivity.component!!.className)
    }
}
