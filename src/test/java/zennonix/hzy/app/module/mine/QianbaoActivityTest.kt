/*
 * Tests the wallet and the top-up and withdrawal screens it opens, against a backend started for
 * each test. setUp stores a confirmed 100 top-up and one check-in, so the wallet shows a balance
 * of 100, and its statement has the top-up and no check-in. The top-up tests use the payment
 * dialog with the balance, Alipay and WeChat options, and expect only a successful WeChat answer
 * to close the screen. The withdrawal test checks the validation order, the refusal above the
 * balance, the debit and fee, and the Alipay account saved for the next visit.
 */
package zennonix.hzy.app.module.mine

import android.content.Intent
import android.support.v7.app.AppCompatActivity
import android.widget.EditText
import android.widget.TextView
import cn.beldarix.baseframe.base.App
import cn.beldarix.baseframe.util.getBindZfb
import cn.beldarix.baseframe.util.sharedPreferences
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.modelpay.PayResp
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import standin.backend.BackendServer
import standin.backend.LedgerEntry
import standin.backend.PaymentRecord
import standin.backend.UserRecord
import zennonix.hzy.app.AppStart
import zennonix.hzy.app.Backend
import zennonix.hzy.app.R
import zennonix.hzy.app.Screenshots
import zennonix.hzy.app.module.dialog.AppTipDialogFragment
import zennonix.hzy.app.module.dialog.ZhifuDialogFragment
import java.io.File
import java.math.BigDecimal

@RunWith(RobolectricTestRunner::class)
class QianbaoActivityTest {
    private lateinit var server: BackendServer
    private lateinit var user: UserRecord

    @Before
    fun setUp() {
        server = Backend.start()
        AppStart.resetTaps()
        val store = server.store()
        user = store.createUser("13900000032", "abc123")
        // A top-up the payment channel reported paid, and a check-in (coins, another account).
        store.confirmPayment(store.recharge(user, PaymentRecord.CHANNEL_ALIPAY, BigDecimal("100")).orderNo)
        // store.signIn is the check-in that the statement must not list; it is different from
        // Backend.signIn, which signs the app in.
        store.signIn(user)
        Backend.signIn(store, user)
        AppStart.installAlipay()
    }

    @After
    fun tearDown() {
        server.stop()
    }

    /** The wallet, as MineFragment's balance and "我的钱包" open it. */
    private fun openWallet(): QianbaoActivity = AppStart.start(Intent(RuntimeEnvironment.getApplication(), QianbaoActivity::class.java)
        .putExtra("title", "我的钱包").putExtra("entryType", QianbaoActivity.ENTRY_TYPE_NORMAL).putExtra("shopId", 0)) as QianbaoActivity

    private fun pay(activity: AppCompatActivity, option: Int) {
        val dialog = activity.supportFragmentManager.fragments.filterIsInstance<ZhifuDialogFragment>().last()
        // Every way to pay and the pay button show whole in the dialog.
        for (id in listOf(R.id.jifen_zhifu, R.id.zhifubao_zhifu, R.id.weixin_zhifu, R.id.cancel_text_share)) AppStart.assertWhole(dialog.view!!.findViewById(id))
        AppStart.tap(dialog.view!!.findViewById(option))
        AppStart.tap(dialog.view!!.findViewById(R.id.cancel_text_share))
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun walletShowsBalanceAndStatementAndATopUpStaysUnpaid() {
        val wallet = openWallet()
        // The balance is shown as "100", with no decimal places.
        Backend.waitUntil("the balance") { wallet.findViewById<TextView>(R.id.qianbao_yue).text.toString() == "100" }
        assertEquals("0", wallet.findViewById<TextView>(R.id.qianbao_yongjin).text.toString())
        Backend.settle(500)
        Screenshots.save(wallet, File("target/screenshots/qianbao.png"))
        // The first statement fragment is the balance tab.
        val balanceTab = wallet.supportFragmentManager.fragments.filterIsInstance<QianbaoMingxiListFragment>().first()
        val rows = AppStart.visibleTexts(balanceTab.view!!)
        assertTrue(rows.toString(), rows.containsAll(listOf("余额充值", "+100")))
        // The check-in is not listed in the balance statement.
        assertTrue(rows.toString(), rows.none { it.contains("签到") })

        AppStart.tap(wallet.findViewById(R.id.qianbao_chongzhi))
        val topUp = AppStart.next(wallet) as QianbaoChongzhiActivity
        // A lone point is no amount: the field keeps none.
        topUp.findViewById<EditText>(R.id.chongzhi_tixian_edit).setText(".")
        assertEquals("", topUp.findViewById<EditText>(R.id.chongzhi_tixian_edit).text.toString())
        AppStart.tap(topUp.findViewById(R.id.chongzhi_tixian_text))
        assertEquals("请输入充值金额", ShadowToast.getTextOfLatestToast())
        topUp.findViewById<EditText>(R.id.chongzhi_tixian_edit).setText("50")
        AppStart.tap(topUp.findViewById(R.id.chongzhi_tixian_text))
        Screenshots.save(topUp, File("target/screenshots/qianbao-chongzhi.png"))
        // The balance can't top itself up.
        pay(topUp, R.id.jifen_zhifu)
        Backend.waitUntil("the refusal") { ShadowToast.getTextOfLatestToast() == "余额充值不能使用余额支付" }
        // Alipay: the order is made, the cashier answers unpaid, the balance stays.
        AppStart.tap(topUp.findViewById(R.id.chongzhi_tixian_text))
        pay(topUp, R.id.zhifubao_zhifu)
        Backend.waitUntil("the cashier's answer") { ShadowToast.getTextOfLatestToast() == "支付失败" }
        // The newest order is listed first: this is the 50 top-up, not the 100 one created in
        // setUp.
        val order = server.store().payments(user.id).first()
        assertEquals(0, BigDecimal("50").compareTo(order.amount))
        assertTrue(!order.paid && !topUp.isFinishing)
        // Comparing with compareTo ignores scale; the balance is still the seeded 100.
        assertEquals(0, BigDecimal("100").compareTo(user.balance))
    }

    @Test
    fun aWeChatTopUpEndsWithWeChatsAnswer() {
        // WeChat must be installed before the wallet opens, so that the WeChat option can send its
        // request.
        AppStart.installWeChat()
        val wallet = openWallet()
        AppStart.tap(wallet.findViewById(R.id.qianbao_chongzhi))
        val topUp = AppStart.next(wallet) as QianbaoChongzhiActivity
        topUp.findViewById<EditText>(R.id.chongzhi_tixian_edit).setText("50")
        AppStart.tap(topUp.findViewById(R.id.chongzhi_tixian_text))
        pay(topUp, R.id.weixin_zhifu)
        // Captures the PayReq the app sent to WeChat; its prepayId is the new order's number.
        val req = AppStart.weChatRequest(PayReq())
        assertEquals(server.store().payments(user.id).first().orderNo, req.prepayId)

        // Sending back the request's extData lets the app match WeChat's answer to this top-up; a
        // cancel closes only the entry activity.
        val cancelled = AppStart.answerAsWeChat(PayResp().apply { errCode = BaseResp.ErrCode.ERR_USER_CANCEL; extData = req.extData }, "WXPayEntryActivity")
        assertEquals("取消支付", ShadowToast.getTextOfLatestToast())
        assertTrue(cancelled.isFinishing && !topUp.isFinishing)
        // An ERR_OK answer shows the success toast and also closes the top-up screen.
        AppStart.answerAsWeChat(PayResp().apply { errCode = BaseResp.ErrCode.ERR_OK; extData = req.extData }, "WXPayEntryActivity")
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast())
        assertTrue(topUp.isFinishing)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun withdrawalGoesToTheRememberedAlipayAccountAndIsRefusedAboveTheBalance() {
        val wallet = openWallet()
        Backend.waitUntil("the balance") { wallet.findViewById<TextView>(R.id.qianbao_yue).text.toString() == "100" }
        AppStart.tap(wallet.findViewById(R.id.qianbao_tixian))
        var tixian = AppStart.next(wallet) as QianbaoTixianActivity
        val tip = tixian.findViewById<TextView>(R.id.tixian_tip_text)
        // The withdrawable amount loaded from the server equals the balance of 100.
        Backend.waitUntil("the withdrawable amount") { tip.text.toString() == "当前可提现金额 ¥100" }
        AppStart.tap(tixian.findViewById(R.id.chongzhi_tixian_text))
        assertEquals("请输入提现金额", ShadowToast.getTextOfLatestToast())
        // 100.01 is above the balance, but the missing account is reported first; the amount is
        // refused only after the account and name are filled in.
        tixian.findViewById<EditText>(R.id.chongzhi_tixian_edit).setText("100.01")
        AppStart.tap(tixian.findViewById(R.id.chongzhi_tixian_text))
        assertEquals("请输入支付宝账号", ShadowToast.getTextOfLatestToast())
        tixian.findViewById<EditText>(R.id.zhifubao_zhanghao).setText("laozhang@example.com")
        tixian.findViewById<EditText>(R.id.zhifubao_name).setText("张三")
        AppStart.tap(tixian.findViewById(R.id.chongzhi_tixian_text))
        Backend.waitUntil("the refusal") { ShadowToast.getTextOfLatestToast() == "提现金额超过可提现余额" }
        Screenshots.save(tixian, File("target/screenshots/qianbao-tixian.png"))
        // The refused request did not change the balance.
        assertEquals(0, BigDecimal("100").compareTo(user.balance))

        // Tapping the amount takes the whole balance; the request is kept and the balance debited.
        AppStart.tap(tip)
        assertEquals("100", tixian.findViewById<EditText>(R.id.chongzhi_tixian_edit).text.toString())
        tixian.findViewById<EditText>(R.id.chongzhi_tixian_edit).setText("40")
        AppStart.tap(tixian.findViewById(R.id.chongzhi_tixian_text))
        Backend.waitUntil("the confirmation") { tixian.supportFragmentManager.fragments.any { it is AppTipDialogFragment } }
        val request = server.store().withdrawals(user.id).single()
        assertEquals("laozhang@example.com", request.alipayAccount)
        // The stored fee is 0.40 on a withdrawal of 40.
        assertEquals(0, BigDecimal("0.40").compareTo(request.fee))
        // 100 - 40 = 60: only the amount itself is taken from the balance.
        assertEquals(0, BigDecimal("60").compareTo(user.balance))
        // The newest balance ledger entry is the -40 debit.
        assertEquals(0, BigDecimal("-40").compareTo(server.store().ledger(user.id, LedgerEntry.ACCOUNT_BALANCE).first().amount))
        AppStart.tap(tixian.supportFragmentManager.fragments.filterIsInstance<AppTipDialogFragment>().single().view!!.findViewById(R.id.confirm_text))
        assertTrue(tixian.isFinishing)
        // The wallet shows the new balance of 60 when it comes back to the front.
        Backend.waitUntil("the wallet again") { wallet.findViewById<TextView>(R.id.qianbao_yue).text.toString() == "60" }

        // The account is remembered for the next withdrawal.
        assertEquals("laozhang@example.com", sharedPreferences(App.instance()).getBindZfb())
        AppStart.tap(wallet.findViewById(R.id.qianbao_tixian))
        tixian = AppStart.next(wallet) as QianbaoTixianActivity
        // The next withdrawal screen is filled in with both the saved account and the name.
        assertEquals("laozhang@example.com", tixian.findViewById<EditText>(R.id.zhifubao_zhanghao).text.toString())
        assertEquals("张三", tixian.findViewById<EditText>(R.id.zhifubao_name).text.toString())
    }
}
