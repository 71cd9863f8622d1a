/*
 * Walks the coin pages in one test. Checking in on the coin page raises the balance from 0 to 1
 * and shows a QiandaoDialogFragment. The coin mall then shows the same balance and only goods of
 * type 1, and the coin statement lists the check-in entry. Goods are seeded straight into the
 * store before the page opens, and each step waits with waitUntil for the backend before reading
 * text.
 */
package zennonix.hzy.app.module.mine

import android.content.Intent
import android.widget.TextView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import standin.backend.BackendServer
import standin.backend.UserRecord
import zennonix.hzy.app.AppStart
import zennonix.hzy.app.Backend
import zennonix.hzy.app.R
import zennonix.hzy.app.Screenshots
import zennonix.hzy.app.module.dialog.QiandaoDialogFragment
import zennonix.hzy.app.module.main.JinbiShangcActivity
import java.io.File

@RunWith(RobolectricTestRunner::class)
class WodeJinbiActivityTest {
    private lateinit var server: BackendServer
    private lateinit var user: UserRecord

    @Before
    fun setUp() {
        server = Backend.start()
        AppStart.resetTaps()
        user = server.store().createUser("13900000033", "abc123")
        Backend.signIn(server.store(), user)
    }

    @After
    fun tearDown() {
        server.stop()
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun coinsShowTheBalanceTheCoinStatementAndTheCoinMall() {
        // Type 1 makes this a coin good. The second good keeps its default type, so the mall must
        // not list it.
        server.store().addGoods(0, "金币兑换保温杯", 50.0).type = 1
        server.store().addGoods(0, "液压油", 80.0)
        // As MineFragment's "我的金币" opens it.
        val coins = AppStart.start(Intent(RuntimeEnvironment.getApplication(), WodeJinbiActivity::class.java)) as WodeJinbiActivity
        val signIn = coins.findViewById<TextView>(R.id.qiandao_tip_text)
        // The check-in label shows 点击签到 only once the page has loaded its status, so the test
        // waits on it rather than on a fixed settle.
        Backend.waitUntil("the coin page") { signIn.text.toString() == "点击签到" }
        assertEquals("0", coins.findViewById<TextView>(R.id.jinbi_num_text).text.toString())
        AppStart.tap(signIn)
        // One check-in adds one coin to the balance of 0.
        Backend.waitUntil("the new balance") { coins.findViewById<TextView>(R.id.jinbi_num_text).text.toString() == "1" }
        assertTrue(coins.supportFragmentManager.fragments.any { it is QiandaoDialogFragment })
        // After checking in, the same label reports that today is done.
        assertEquals("今日已签到", signIn.text.toString())
        Screenshots.save(coins, File("target/screenshots/wodejinbi.png"))

        // The coin mall: my coins and the goods bought with coins.
        AppStart.tap(coins.findViewById(R.id.jinbi_shangcheng_img))
        val mall = AppStart.next(coins) as JinbiShangcActivity
        Backend.waitUntil("the coin goods") { AppStart.visibleTexts(mall.window.decorView).contains("金币兑换保温杯") }
        // The mall reads the same balance, 1.
        assertEquals("1", mall.findViewById<TextView>(R.id.jinbi_num_text).text.toString())
        assertTrue(AppStart.visibleTexts(mall.window.decorView).none { it.contains("液压油") })
        Screenshots.save(mall, File("target/screenshots/jinbi-shangc.png"))

        // The coin statement lists the check-in's entry, and only coin entries.
        AppStart.tap(mall.findViewById(R.id.jinbimingxi))
        val statement = AppStart.next(mall) as QianbaoMingxiActivity
        // The entry text carries the run of one day that this first check-in starts.
        Backend.waitUntil("the statement") { AppStart.visibleTexts(statement.window.decorView).contains("每日签到(连续1天)") }
        val texts = AppStart.visibleTexts(statement.window.decorView)
        assertTrue(texts.toString(), texts.contains("金币明细") && texts.contains("+1"))
        Screenshots.save(statement, File("target/screenshots/jinbi-mingxi.png"))
    }
}
