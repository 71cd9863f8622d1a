/*
 * Places orders through the confirm-order screen reached from a product page, covering buy-now
 * with each payment channel and exchange for coins. orderFromProduct opens the product, taps its
 * buy or exchange button, raises the count in the spec dialog and confirms, returning the confirm
 * screen; pay then submits that screen and picks a channel in the payment dialog. Each accepted
 * submission from the same screen adds another order, so the checks count the store's orders after
 * each one. The screen stays open after Alipay or WeChat and finishes once an order is paid by
 * balance or coins.
 */
package zennonix.hzy.app.module.shopgood

import android.content.Intent
import android.widget.EditText
import java.io.File
import java.math.BigDecimal
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import standin.backend.BackendServer
import standin.backend.LedgerEntry
import standin.backend.OrderRecord
import zennonix.hzy.app.AppStart
import zennonix.hzy.app.Backend
import zennonix.hzy.app.R
import zennonix.hzy.app.Screenshots
import zennonix.hzy.app.module.dialog.InputContentDialogFragment
import zennonix.hzy.app.module.dialog.ZhifuDialogFragment

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1280dp")
class OrderSureActivityTest {
    private lateinit var server: BackendServer
    private lateinit var data: ShopData

    @Before
    fun setUp() {
        server = Backend.start()
        data = ShopData(server)
    }

    @After
    fun tearDown() {
        server.stop()
    }

    /** The product page as the mall opens it, its buy (or exchange) button, the spec dialog confirmed with num more. */
    private fun orderFromProduct(type: Int, goodsId: Int, button: Int, more: Int): OrderSureActivity {
        val detail = AppStart.start(Intent(ShopData.app(), GoodDetailActivity::class.java)
            .putExtra("objectId", goodsId).putExtra("title", "商品详情")
            .putExtra("type", type).putExtra("eventType", "")) as GoodDetailActivity
        Backend.settle()
        AppStart.tap(detail.findViewById(button))
        val dialog = detail.supportFragmentManager.fragments.filterIsInstance<SelectGoodDialogFragment>().single()
        repeat(more) { AppStart.tap(dialog.view!!.findViewById(R.id.jia_img)) }
        AppStart.tap(dialog.view!!.findViewById(R.id.confirm_text))
        val sure = AppStart.next(detail) as OrderSureActivity
        Backend.settle()
        return sure
    }

    /** The confirm button, the payment dialog, the channel (null: Alipay, as preselected) and its confirm. */
    private fun pay(sure: OrderSureActivity, channel: Int?) {
        AppStart.tap(sure.findViewById(R.id.confirm_text))
        // last() takes the dialog this call just opened.
        val dialog = sure.supportFragmentManager.fragments.filterIsInstance<ZhifuDialogFragment>().last()
        channel?.let { AppStart.tap(dialog.view!!.findViewById(it)) }
        AppStart.tap(dialog.view!!.findViewById(R.id.cancel_text_share))
    }

    /**
     * All of the buyer's orders, newest first, as the check on payment types shows.
     */
    private fun orders() = data.store.orders(data.buyer.id, null, null)

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun buyNowBalanceRefusedWhileShortAlipayAndWechatLeaveItToPayBalancePays() {
        // Two of 大号 at 12.5 each make the ¥25 total.
        val sure = orderFromProduct(0, data.filter.id, R.id.lijigoumai_text, 1)
        Screenshots.save(sure, File("target/screenshots/order-sure.png"))
        val texts = AppStart.visibleTexts(sure.window.decorView)
        assertTrue(texts.toString(), texts.containsAll(listOf("确认订单", "张三", "13900000002",
            "安徽省六安市叶集区明珠路8号", "工程配件店", "液压滤芯", "已选:大号", "X2", "共2件商品", "¥25", "提交订单")))

        // The shop's remark field.
        AppStart.tap(sure.findViewById(R.id.dingdanbeizhu))
        val input = sure.supportFragmentManager.fragments.filterIsInstance<InputContentDialogFragment>().single()
        input.view!!.findViewById<EditText>(R.id.content_edit).setText("请尽快发货")
        AppStart.tap(input.view!!.findViewById(R.id.confirm_text))

        // Balance 0: refused, no order made.
        pay(sure, R.id.jifen_zhifu)
        Backend.waitUntil("the refusal") { ShadowToast.getTextOfLatestToast() == "余额不足" }
        assertTrue(orders().isEmpty())

        // Alipay and WeChat: the order is made and stays to pay (no payment app here).
        pay(sure, null)
        Backend.waitUntil("the Alipay order") { orders().size == 1 }
        pay(sure, R.id.weixin_zhifu)
        Backend.waitUntil("the WeChat order") { orders().size == 2 }
        Backend.settle(300)
        // Newest first: the WeChat order was made second.
        assertEquals(listOf(OrderRecord.PAY_WECHAT, OrderRecord.PAY_ALIPAY), orders().map { it.paymentType })
        assertTrue(orders().all { it.status == OrderRecord.STATUS_TO_PAY && it.total.compareTo(BigDecimal(25)) == 0 })
        assertTrue(orders().all { it.buyerRemark == "请尽快发货" && it.shopId == data.shopA.id })
        assertFalse(sure.isFinishing)
        // Unpaid orders take no stock, so 大号 still holds 3.
        assertEquals(3, data.spec(data.filter, "大号").stock)

        // With a balance of 100 the order is paid at once: the balance, the shop's funds and the stock move.
        data.topUp(data.buyer, 100)
        pay(sure, R.id.jifen_zhifu)
        Backend.waitUntil("the payment") { ShadowToast.getTextOfLatestToast() == "支付成功" }
        // first() is the order just paid, the newest of three.
        val paid = orders().first()
        assertEquals(OrderRecord.STATUS_TO_SHIP, paid.status)
        assertEquals(OrderRecord.PAY_BALANCE, paid.paymentType)
        assertEquals(0, data.buyer.balance.compareTo(BigDecimal(75)))
        assertEquals(0, data.shopA.funds.compareTo(BigDecimal(25)))
        assertEquals(paid.id, data.store.ledger(data.seller.id, LedgerEntry.ACCOUNT_SHOP).single().target)
        assertEquals(1, data.spec(data.filter, "大号").stock)
        assertEquals(2, data.filter.saleNum)
        assertTrue(sure.isFinishing)
    }

    @Test
    fun coinExchangeTakesTheCoinsWhenThereAreEnoughAndIsRefusedWhenNot() {
        // Type 1 is the coin exchange; more = 0 keeps the count at 1, which costs 30 coins.
        val sure = orderFromProduct(1, data.cup.id, R.id.xiadanduihuan_text, 0)
        val texts = AppStart.visibleTexts(sure.window.decorView)
        assertTrue(texts.toString(), texts.containsAll(listOf("保温杯", "30金币", "确认兑换")))
        // Coin exchange is submitted straight from the confirm button, without the payment dialog.
        AppStart.tap(sure.findViewById(R.id.confirm_text))
        Backend.waitUntil("the refusal") { ShadowToast.getTextOfLatestToast() == "金币不足" }
        assertTrue(orders().isEmpty())

        // A 40-coin sign-in entry gives the coins; the exchange then leaves 40 − 30 = 10.
        data.store.addLedgerEntry(data.buyer, LedgerEntry.ACCOUNT_COIN, LedgerEntry.TYPE_SIGN_IN, BigDecimal(40), "每日签到", 0, "")
        AppStart.tap(sure.findViewById(R.id.confirm_text))
        Backend.waitUntil("the exchange") { ShadowToast.getTextOfLatestToast() == "兑换成功" }
        val order = orders().single()
        assertEquals(1, order.type)
        assertEquals(OrderRecord.STATUS_TO_SHIP, order.status)
        assertEquals(OrderRecord.PAY_COIN, order.paymentType)
        assertEquals(0, data.buyer.coins.compareTo(BigDecimal(10)))
        assertEquals(4, data.spec(data.cup, "默认").stock)
        assertTrue(sure.isFinishing)
    }
}
