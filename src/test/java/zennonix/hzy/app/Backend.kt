package zennonix.hzy.app

import android.os.Looper
import cn.beldarix.baseframe.base.App
import cn.beldarix.baseframe.util.setId
import cn.beldarix.baseframe.util.setToken
import cn.beldarix.baseframe.util.sharedPreferences
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf
import standin.backend.BackendServer
import standin.backend.BackendStore
import standin.backend.UserRecord

/** Starts the backend stand-in on a free loopback port and points the app's HttpClient at it. */
object Backend {
    fun start(): BackendServer {
        val server = BackendServer.start(0)
        System.setProperty("hzy.base.url", server.baseUrl())
        return server
    }

    /** The app signed in as the user: his token and id stored where the app reads them. */
    fun signIn(store: BackendStore, user: UserRecord) {
        val sp = sharedPreferences(App.instance())
        setToken(sp, store.loginToken(user))
        setId(sp, user.id)
    }

    /** Runs the main looper for a while, so requests started now are answered and shown. */
    fun settle(millis: Long = 1500) {
        val end = System.currentTimeMillis() + millis
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /** Runs the main looper until the condition holds: requests answer on other threads. */
    fun waitUntil(what: String, timeoutMs: Long = 10000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(20)
        }
        fail("timed out waiting for $what")
    }
}
