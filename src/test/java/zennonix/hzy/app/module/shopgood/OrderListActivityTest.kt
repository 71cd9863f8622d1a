/*
 * Checks the order list page both as the buyer's own orders and as a shop's order management,
 * using orders created directly in the backend store so that each one starts in a known state. The
 * buyer test takes one order per state through the action its row offers: cancel and then delete
 * when unpaid, cancel with refund when paid, receipt when shipped, and payment by balance from the
 * list. The shop test enters courier name and number before shipping, then opens the buyer's order
 * detail and the logistics trace. Actions are confirmed in a tip dialog and awaited on the backend
 * record, then settle(300) lets the refreshed row draw.
 */
package zennonix.hzy.app.module.shopgood

import android.content.Intent
import android.view.View
import android.widget.EditText
import java.io.File
import java.math.BigDecimal
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import standin.backend.BackendServer
import standin.backend.BackendStore
import standin.backend.GoodsRecord
import standin.backend.OrderRecord
import zennonix.hzy.app.AppStart
import zennonix.hzy.app.Backend
import zennonix.hzy.app.R
import zennonix.hzy.app.Screenshots
import zennonix.hzy.app.module.dialog.AppTipDialogFragment
import zennonix.hzy.app.module.dialog.InputContentDialogFragment
import zennonix.hzy.app.module.dialog.ZhifuDialogFragment

@RunWith(RobolectricTestRunner::class)
// A tall screen, so that every row of the lists is laid out.
@Config(qualifiers = "w360dp-h1280dp")
class OrderListActivityTest {
    private lateinit var server: BackendServer
    /**
     * The buyer, sellers, shops, goods with specs and the buyer's address; built anew in each
     * setUp.
     */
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

    /** An order the buyer placed of num of the good's spec, paid as way says (Alipay: to pay). */
    private fun order(g: GoodsRecord, spec: String, num: Int, way: Int): OrderRecord {
        // One draft for the good's shop yields exactly one order, which single() returns; the item
        // array holds goods id, spec id and count.
        val draft = BackendStore.OrderDraft(g.shopId, "")
        draft.items.add(intArrayOf(g.id, data.spec(g, spec).id, num))
        // The address goes in as a map; with area empty, the detail page is expected to show
        // province, city, county and street joined with nothing between them.
        val address = linkedMapOf<String, Any>("id" to data.address.id, "linkman" to "张三", "mobile" to "13900000002",
            "province" to "安徽省", "city" to "六安市", "county" to "叶集区", "area" to "", "address" to "明珠路8号")
        return data.store.createOrders(data.buyer, 0, listOf(draft), address, way).single()
    }

    /** The list page the Mine page's 我的订单 opens (objectId the user) or the shop centre's 订单管理 (objectId the shop). */
    private fun open(objectId: Int, isOrderGuanli: Int, title: String): OrderListFragment {
        // isOrderGuanli is 1 when the page acts for a shop and 0 for a buyer, and objectId is then
        // the shop's id or the user's id.
        val list = AppStart.start(Intent(ShopData.app(), OrderListActivity::class.java).putExtra("position", 0)
            .putExtra("title", title).putExtra("isOrderGuanli", isOrderGuanli).putExtra("objectId", objectId)) as OrderListActivity
        Backend.settle()
        // Each pager tab holds its own list fragment, so the one on screen is picked by its
        // user-visible hint.
        return list.supportFragmentManager.fragments.filterIsInstance<OrderListFragment>().first { it.userVisibleHint }
    }

    private fun row(f: OrderListFragment, goods: String) =
        ShopData.row(f.view!!, R.id.title_text_order_item, goods, R.id.order_status_text_order)

    private fun confirmTip(f: OrderListFragment) {
        val tip = f.childFragmentManager.fragments.filterIsInstance<AppTipDialogFragment>().last()
        AppStart.tap(tip.view!!.findViewById(R.id.confirm_text))
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun buyerCancelsDeletesReceivesAndPaysEachInTheStatesThatAllowIt() {
        // Balance 100; the two balance orders cost 25 (two of 大号) and 30 (斗齿), leaving 45 before
        // the refund and 70 after it.
        data.topUp(data.buyer, 100)
        val toPay = order(data.oil, "4L", 1, OrderRecord.PAY_ALIPAY)
        val paid = order(data.filter, "大号", 2, OrderRecord.PAY_BALANCE)
        val shipped = order(data.tooth, "标准", 1, OrderRecord.PAY_BALANCE)
        data.store.shipOrder(data.seller2, shipped, "顺丰速运", "SF1001")
        val f = open(data.buyer.id, 0, "我的订单")
        Screenshots.save(f.activity!!, File("target/screenshots/order-list.png"))
        // Newest first: the shipped order, then the paid one, then the one still to pay.
        assertEquals(listOf("待收货", "待发货", "待支付"),
            AppStart.findAll(f.view!!, R.id.order_status_text_order).map { (it as android.widget.TextView).text.toString() })

        // To pay: cancel, then delete.
        assertEquals("取消订单", ShopData.text(row(f, "发动机机油"), R.id.action_text2_order))
        AppStart.tap(row(f, "发动机机油").findViewById(R.id.action_text2_order))
        confirmTip(f)
        // The test waits on the backend record first, then settles so the refreshed list is drawn
        // before the row is read.
        Backend.waitUntil("the cancel") { toPay.status == OrderRecord.STATUS_CANCELLED }
        Backend.settle(300)
        assertEquals("已取消", ShopData.text(row(f, "发动机机油"), R.id.order_status_text_order))
        AppStart.tap(row(f, "发动机机油").findViewById(R.id.action_text2_order))
        confirmTip(f)
        Backend.waitUntil("the delete") { toPay.deletedByBuyer }
        Backend.settle(300)
        // Deleting sets deletedByBuyer, and the order's row is gone from the buyer's list.
        assertTrue(AppStart.visibleTexts(f.view!!).none { it == "发动机机油" })

        // Paid, not shipped: cancelled and refunded, the shop's income and the stock back.
        AppStart.tap(row(f, "液压滤芯").findViewById(R.id.action_text2_order))
        confirmTip(f)
        // Refund arithmetic: 45 plus the 25 paid gives 70, the shop's funds go back to zero, and
        // the spec's stock goes from 1 back to 3.
        Backend.waitUntil("the refund") { paid.status == OrderRecord.STATUS_CANCELLED }
        Backend.settle(300)
        assertEquals("已退款", ShopData.text(row(f, "液压滤芯"), R.id.order_status_text_order))
        assertEquals(OrderRecord.PAY_REFUNDED, paid.paymentStatus)
        assertEquals(0, data.buyer.balance.compareTo(BigDecimal(70)))
        assertEquals(0, data.shopA.funds.signum())
        assertEquals(3, data.spec(data.filter, "大号").stock)

        // Shipped: only receiving (no cancel); then completed.
        assertEquals(View.GONE, row(f, "斗齿").findViewById<View>(R.id.action_text2_order).visibility)
        assertEquals("确认收货", ShopData.text(row(f, "斗齿"), R.id.action_text3_order))
        AppStart.tap(row(f, "斗齿").findViewById(R.id.action_text3_order))
        confirmTip(f)
        Backend.waitUntil("the receipt") { shipped.status == OrderRecord.STATUS_COMPLETED }

        // A new order to pay, paid from the list by balance.
        val later = order(data.filter, "小号", 1, OrderRecord.PAY_ALIPAY)
        val f2 = open(data.buyer.id, 0, "我的订单")
        // The first row whose third button reads 支付订单; at this point only the new order is unpaid.
        val payButton = AppStart.findAll(f2.view!!, R.id.action_text3_order).first { (it as android.widget.TextView).text == "支付订单" }
        AppStart.tap(payButton)
        val zhifu = f2.childFragmentManager.fragments.filterIsInstance<ZhifuDialogFragment>().single()
        // jifen_zhifu picks the balance channel, and cancel_text_share submits the dialog.
        AppStart.tap(zhifu.view!!.findViewById(R.id.jifen_zhifu))
        AppStart.tap(zhifu.view!!.findViewById(R.id.cancel_text_share))
        Backend.waitUntil("the payment") { ShadowToast.getTextOfLatestToast() == "支付成功" }
        assertEquals(OrderRecord.STATUS_TO_SHIP, later.status)
        // 70 less 5 for one 小号 gives 65; receiving the shipped order moved no money back to the
        // buyer.
        assertEquals(0, data.buyer.balance.compareTo(BigDecimal(65)))
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun shopShipsAPaidOrderWithCourierAndNumberAndTheBuyerSeesItInTheDetail() {
        data.topUp(data.buyer, 100)
        val paid = order(data.oil, "4L", 1, OrderRecord.PAY_BALANCE)
        // The seller owns shopA only, so opening shopB's orders with his login is expected to show
        // 店铺不存在.
        data.login(data.seller)
        // Another's shop: its orders are refused.
        val other = open(data.shopB.id, 1, "订单管理")
        val refused = AppStart.visibleTexts(other.activity!!.window.decorView)
        assertTrue(refused.toString(), refused.any { it.contains("店铺不存在") })

        val f = open(data.shopA.id, 1, "订单管理")
        val texts = AppStart.visibleTexts(f.view!!)
        // The list row writes the pay way and order number with an ASCII colon, while the detail
        // page below uses a full-width one.
        assertTrue(texts.toString(), texts.containsAll(listOf("待发货", "发动机机油", "张三", "交易方式:余额", "订单编号:${paid.id}", "发货通知")))
        AppStart.tap(row(f, "发动机机油").findViewById(R.id.fahuotongzhi))
        // Shipping is refused with a toast until a courier name has been entered.
        assertEquals("请填写物流名称", ShadowToast.getTextOfLatestToast())
        for ((id, value) in listOf(R.id.kuaidimingcheng to "顺丰速运", R.id.kuaididanhao to "SF1001")) {
            AppStart.tap(row(f, "发动机机油").findViewById(id))
            val input = f.childFragmentManager.fragments.filterIsInstance<InputContentDialogFragment>().last()
            input.view!!.findViewById<EditText>(R.id.content_edit).setText(value)
            AppStart.tap(input.view!!.findViewById(R.id.confirm_text))
        }
        Screenshots.save(f.activity!!, File("target/screenshots/order-list-shop.png"))
        AppStart.tap(row(f, "发动机机油").findViewById(R.id.fahuotongzhi))
        confirmTip(f)
        Backend.waitUntil("the shipping") { paid.status == OrderRecord.STATUS_TO_RECEIVE }
        assertEquals("顺丰速运", paid.logisticsName)
        assertEquals("SF1001", paid.logisticsNo)
        Backend.settle(300)
        assertEquals("待收货", ShopData.text(row(f, "发动机机油"), R.id.order_status_text_order))

        // The buyer's order detail, as his list opens it.
        data.login(data.buyer)
        val detail = AppStart.start(Intent(ShopData.app(), OrderDetailActivity::class.java).putExtra("orderId", paid.id)
            .putExtra("isOrderGuanli", 0).putExtra("eventType", "").putExtra("type", 0))
        Backend.settle()
        Screenshots.save(detail, File("target/screenshots/order-detail.png"))
        val shown = AppStart.visibleTexts(detail.window.decorView)
        assertTrue(shown.toString(), shown.containsAll(listOf("订单详情", "待收货", "顺丰速运：SF1001", "张三",
            "安徽省六安市叶集区明珠路8号", "发动机机油", "交易方式：余额", "订单编号：${paid.id}")))

        // The logistics page shows the trace the stand-in holds for that courier number, the latest first.
        data.store.addLogisticsStep("SF1001", "2026-12-17 09:00", "【六安营业部】已揽收")
        data.store.addLogisticsStep("SF1001", "2026-12-17 18:30", "【合肥转运中心】已发出")
        data.store.addLogisticsStep("SF9999", "2026-12-17 10:00", "别的快递")
        val wuliu = AppStart.start(Intent(ShopData.app(), WuliuDetailActivity::class.java)
            .putExtra("orderId", paid.id).putExtra("type", 0))
        Backend.settle()
        Screenshots.save(wuliu, File("target/screenshots/wuliu.png"))
        val trace = AppStart.visibleTexts(wuliu.window.decorView)
        // ¥80 is the price of the single 4L oil on the order.
        assertTrue(trace.toString(), trace.containsAll(listOf("查看物流", "顺丰速运：SF1001", "张三", "发动机机油", "待收货", "¥80")))
        // The later step must come before the earlier one. If the later step is missing, its index
        // -1 is out of range; if the earlier one is missing, the range 0 until -1 is empty. Either
        // way the check fails.
        assertTrue(trace.toString(), trace.indexOf("【合肥转运中心】已发出") in 0 until trace.indexOf("【六安营业部】已揽收"))
        assertTrue(trace.toString(), trace.none { it == "别的快递" })
    }
}
