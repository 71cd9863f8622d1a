/*
 * Checks paying the sign-up commission from a rental detail by each of the three ways, against a
 * seeded backend. setUp resets the tap helper, starts the server and seeds demo data. The test
 * then signs in a new user, puts a sign-up of theirs into the cooperating state and opens the
 * detail, whose button then offers payment. pay() repeats the open, pick and confirm steps and
 * waits for the toast that each way ends with, so the checks after it see a settled state.
 */
package zennonix.hzy.app.module.dialog

import android.content.Intent
import android.widget.TextView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast
import standin.backend.BackendServer
import standin.backend.LedgerEntry
import standin.backend.ListingRecord
import standin.backend.SignUpRecord
import zennonix.hzy.app.AppStart
import zennonix.hzy.app.Backend
import zennonix.hzy.app.DemoData
import zennonix.hzy.app.R
import zennonix.hzy.app.module.activity.ZhaozuDetailActivity
import java.math.BigDecimal

/** L2: paying the sign-up commission once the publisher cooperates: Alipay, WeChat, the balance. */
@RunWith(RobolectricTestRunner::class)
class BaomingZhifuDialogFragmentTest {
    private lateinit var server: BackendServer

    @Before
    fun setUp() {
        AppStart.resetTaps()
        server = Backend.start()
        DemoData.seed(server)
    }

    @After
    fun tearDown() {
        server.stop()
    }

    /** Opens the pay dialog from the detail's 支付报名佣金, picks the way and confirms. */
    private fun pay(detail: ZhaozuDetailActivity, way: Int, toast: String) {
        // Toasts are cleared first, so the wait below matches a toast from this payment and not an
        // earlier one with the same text.
        ShadowToast.reset()
        AppStart.tap(detail.findViewById(R.id.confirm_text))
        val dialog = detail.supportFragmentManager.fragments.filterIsInstance<BaomingZhifuDialogFragment>().single()
        // way indexes this list: 0 is Alipay, 1 is WeChat and 2 is the balance.
        AppStart.tap(dialog.view!!.findViewById(listOf(R.id.zhifubao_zhifu, R.id.weixin_zhifu, R.id.jifen_zhifu)[way]))
        AppStart.tap(dialog.view!!.findViewById(R.id.confirm_text))
        Backend.waitUntil(toast) { ShadowToast.getTextOfLatestToast() == toast }
    }

    @Test
    fun alipayAndWechatStayUnpaidTheBalanceIsRefusedWhileShortThenPays() {
        val store = server.store()
        val user = store.createUser("13900000005", "abc123")
        Backend.signIn(store, user)
        val hire = store.listings(ListingRecord.Kind.HIRE).first()
        val signUp = store.addSignUp(hire.id, user, 0)
        // The status is set straight on the record the store holds, before the detail loads, so
        // the detail shows the payment button.
        signUp.status = SignUpRecord.STATUS_COOPERATING
        // An Alipay app is installed; WeChat is not.
        AppStart.installAlipay()

        val intent = Intent(RuntimeEnvironment.getApplication(), ZhaozuDetailActivity::class.java)
            .putExtra("objectId", hire.id).putExtra("title", "机械招租详情").putExtra("type", 0).putExtra("eventType", "")
        val detail = Robolectric.buildActivity(ZhaozuDetailActivity::class.java, intent).setup().get()
        Backend.settle()
        assertEquals("支付报名佣金", detail.findViewById<TextView>(R.id.confirm_text).text.toString())

        // Each way has one outcome. Alipay fails (支付失败), WeChat is missing (需要安装微信应用), and the
        // empty balance is refused (余额不足).
        pay(detail, 0, "支付失败")
        pay(detail, 1, "需要安装微信应用")
        pay(detail, 2, "余额不足")
        assertEquals(0, signUp.isPay)
        // The Alipay and WeChat orders stay unpaid; the balance did not move.
        assertEquals(listOf(false, false), store.payments(user.id).map { it.paid })
        assertEquals(0, store.ledger(user.id, LedgerEntry.ACCOUNT_BALANCE).size)

        // 80 goes in. After paying, 30 is left, so the commission taken is 80 - 30 = 50.
        store.addLedgerEntry(user, LedgerEntry.ACCOUNT_BALANCE, LedgerEntry.TYPE_RECHARGE, BigDecimal("80"), "充值", 0, "")
        pay(detail, 2, "支付成功")
        Backend.settle()
        assertEquals(1, signUp.isPay)
        assertEquals(0, BigDecimal("30").compareTo(user.balance))
        // Once payment is done, the button moves on to its next step, 机械入场.
        assertEquals("机械入场", detail.findViewById<TextView>(R.id.confirm_text).text.toString())
    }
}
