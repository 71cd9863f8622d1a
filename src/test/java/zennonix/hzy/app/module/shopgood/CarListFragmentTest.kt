/*
 * Defines ShopData, a shared fixture for the shop-goods tests, and uses it to test the cart:
 * adding from the product page within a spec's stock, and, on the cart screen, selecting per good
 * and per shop, changing quantities, checking out and deleting. ShopData builds its whole world in
 * property initialisers that run in declaration order: two approved shops, four goods with JSON
 * spec lists, and a buyer with a default address. Its init block, which runs after them, resets
 * taps, clears sticky EventBus events and signs the buyer in, so a ShopData must be constructed
 * after Backend.start. The companion holds view helpers that find a row by its text and press an
 * AlertDialog's positive button.
 */
package zennonix.hzy.app.module.shopgood

import android.content.DialogInterface
import android.content.Intent
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import standin.backend.AddressRecord
import standin.backend.BackendServer
import standin.backend.GoodsRecord
import standin.backend.ShopRecord
import standin.backend.UserRecord
import zennonix.hzy.app.AppStart
import zennonix.hzy.app.Backend
import zennonix.hzy.app.R
import zennonix.hzy.app.Screenshots
import java.io.File

/**
 * Two approved shops with goods and specs, a buyer logged in with a delivery address: the cart,
 * order and order-list tests of this package start from here.
 */
class ShopData(val server: BackendServer) {
    /**
     * Declared first, because every later initialiser calls it.
     */
    val store = server.store()
    val seller: UserRecord = store.createUser("13900000011", "abc123")
    val shopA: ShopRecord = shop(seller, "工程配件店")
    val seller2: UserRecord = store.createUser("13900000012", "abc123")
    val shopB: ShopRecord = shop(seller2, "挖机斗齿店")
    /** 大号 12.5 (stock 3), 小号 5 (stock 2). */
    val filter: GoodsRecord = goods(shopA, "液压滤芯", """[{"name":"大号","price":12.5,"stock":3},{"name":"小号","price":5,"stock":2}]""")
    /** 4L 80 (stock 5). */
    val oil: GoodsRecord = goods(shopA, "发动机机油", """[{"name":"4L","price":80,"stock":5}]""")
    /** 标准 30 (stock 10). */
    val tooth: GoodsRecord = goods(shopB, "斗齿", """[{"name":"标准","price":30,"stock":10}]""")
    /** A coin good: 默认 30 coins (stock 5). */
    val cup: GoodsRecord = goods(shopA, "保温杯", """[{"name":"默认","price":30,"stock":5}]""").also { it.type = 1 }
    /**
     * The buyer is created after both sellers and all goods. The init block signs in this user.
     */
    val buyer: UserRecord = store.createUser("13900000002", "abc123")
    /**
     * The address is filled and made the buyer's default, so checkout finds it without any choice.
     */
    val address: AddressRecord = store.addAddress(buyer).also {
        it.linkman = "张三"
        it.mobile = "13900000002"
        it.province = "安徽省"
        it.city = "六安市"
        it.county = "叶集区"
        it.area = ""
        it.address = "明珠路8号"
        store.setDefaultAddress(it, true)
    }

    init {
        AppStart.resetTaps()
        // Removes sticky events left by an earlier test, so the OrderInfoEvent read after checkout
        // is this test's own.
        EventBus.getDefault().removeAllStickyEvents()
        login(buyer)
    }

    fun login(user: UserRecord) {
        Backend.signIn(store, user)
    }

    /**
     * Each shop is approved straight away, so its goods are ready for buying.
     */
    private fun shop(owner: UserRecord, name: String): ShopRecord {
        val shop = store.createShop(owner)
        shop.name = name
        store.reviewShop(shop.id, true, null)
        return shop
    }

    private fun goods(shop: ShopRecord, name: String, specs: String): GoodsRecord {
        // The price argument is 0.0. Prices and stock come per spec from the JSON set next.
        val g = store.addGoods(shop.id, name, 0.0)
        store.setGoodsSpecs(g, specs)
        return g
    }

    /**
     * single fails when the good has no spec of that name or has more than one.
     */
    fun spec(g: GoodsRecord, name: String) = g.specs.single { it.name == name }

    /** A paid top-up of the buyer's balance, as the wallet records one. */
    fun topUp(user: UserRecord, yuan: Int) {
        // The amount is in whole yuan and becomes a BigDecimal on the buyer's balance account.
        store.addLedgerEntry(user, standin.backend.LedgerEntry.ACCOUNT_BALANCE, 1, java.math.BigDecimal(yuan), "充值", 0, "")
    }

    companion object {
        fun app() = RuntimeEnvironment.getApplication()

        /** The row (the nearest ancestor holding a view of rowMarker) of the text titleId showing text. */
        fun row(root: View, titleId: Int, text: String, rowMarker: Int): View {
            // Starts at the single TextView with titleId whose text matches. It then climbs
            // through parents until one holds a rowMarker view, checking the view itself first,
            // since findViewById also looks at the view it is called on.
            var v: View = AppStart.findAll(root, titleId).single { (it as TextView).text.toString() == text }
            while (v.findViewById<View>(rowMarker) == null) v = v.parent as View
            return v
        }

        fun text(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()

        fun confirmAlert() {
            // The latest dialog must be an AlertDialog. After the click, idling the main looper
            // runs its handlers before the test goes on.
            val dialog = ShadowDialog.getLatestDialog() as AlertDialog
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            shadowOf(android.os.Looper.getMainLooper()).idle()
        }
    }
}

@RunWith(RobolectricTestRunner::class)
// A tall screen, so that every row of the lists is laid out.
@Config(qualifiers = "w360dp-h1280dp")
class CarListFragmentTest {
    private lateinit var server: BackendServer
    private lateinit var data: ShopData

    @Before
    fun setUp() {
        server = Backend.start()
        // Built after the server starts, since every field of ShopData uses server.store().
        data = ShopData(server)
    }

    @After
    fun tearDown() {
        server.stop()
    }

    /**
     * The cart row of a good, found from its title up to the ancestor that holds the row's select
     * tick.
     */
    private fun item(cart: CarListActivity, name: String) =
        ShopData.row(cart.window.decorView, R.id.title_text_car_item, name, R.id.select_tip_img_car_item)

    /**
     * The buyer's only cart line for good g. single fails if the good sits in the cart under two
     * specs.
     */
    private fun lineOf(g: GoodsRecord) = data.store.cartLines(data.buyer.id).single { it.goodsId == g.id }

    @Test
    fun addToCartFromTheProductWithinTheSpecsStock() {
        // Opens the product page of the filter, whose specs are 大号 and 小号.
        val detail = AppStart.start(Intent(ShopData.app(), GoodDetailActivity::class.java)
            .putExtra("objectId", data.filter.id).putExtra("title", "商品详情")
            .putExtra("type", 0).putExtra("eventType", "")) as GoodDetailActivity
        Backend.settle()
        AppStart.tap(detail.findViewById(R.id.add_car_text))
        val dialog = detail.supportFragmentManager.fragments.filterIsInstance<SelectGoodDialogFragment>().single()
        val view = dialog.view!!
        // The second spec (小号, stock 2): the quantity up to its stock.
        AppStart.tap(view.findViewById<RecyclerView>(R.id.recycler_view).getChildAt(1))
        assertEquals("库存剩余2", ShopData.text(view, R.id.kucun_text))
        // One tap on jia raises the quantity from 1 to 2, which is the whole stock of 小号.
        AppStart.tap(view.findViewById(R.id.jia_img))
        assertEquals("2", ShopData.text(view, R.id.num_text))
        AppStart.tap(view.findViewById(R.id.confirm_text))
        Backend.waitUntil("the cart line") { ShadowToast.getTextOfLatestToast() == "已添加到购物车" }
        // The stored line carries the chosen spec and the quantity 2.
        val line = lineOf(data.filter)
        assertEquals(data.spec(data.filter, "小号").id, line.specId)
        assertEquals(2, line.num)

        // The same spec again would pass its stock: refused, the line stays as it was.
        AppStart.tap(detail.findViewById(R.id.add_car_text))
        val again = detail.supportFragmentManager.fragments.filterIsInstance<SelectGoodDialogFragment>().last()
        // The new dialog's quantity added to the 2 already in the cart passes the stock of 2, so
        // the server refuses it.
        AppStart.tap(again.view!!.findViewById(R.id.confirm_text))
        Backend.waitUntil("the refusal") { ShadowToast.getTextOfLatestToast() == "库存不足" }
        assertEquals(2, lineOf(data.filter).num)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun cartGroupsPerShopSelectsChangesQuantityWithinStockDeletesAndChecksOut() {
        // Seeds the cart across both shops: filter 大号 ×1 at 12.5, oil ×1 at 80, and tooth ×2 at
        // 30, which is 60.
        data.store.addToCart(data.buyer, data.shopA.id, data.filter.id, data.spec(data.filter, "大号").id, 1)
        data.store.addToCart(data.buyer, data.shopA.id, data.oil.id, data.spec(data.oil, "4L").id, 1)
        data.store.addToCart(data.buyer, data.shopB.id, data.tooth.id, data.spec(data.tooth, "标准").id, 2)
        val cart = AppStart.start(Intent(ShopData.app(), CarListActivity::class.java)) as CarListActivity
        Backend.settle()
        Screenshots.save(cart, File("target/screenshots/cart.png"))
        val root = cart.window.decorView
        val texts = AppStart.visibleTexts(root)
        assertTrue(texts.toString(), texts.containsAll(listOf("购物车", "工程配件店", "挖机斗齿店", "液压滤芯", "发动机机油", "斗齿", "已选:大号")))
        val total = root.findViewById<TextView>(R.id.total_price_text)
        // Nothing is selected yet, so the total starts at ¥0.
        assertEquals("¥0", total.text.toString())

        // One good selected, then its quantity up to the spec's stock (3) and one down.
        AppStart.tap(item(cart, "液压滤芯").findViewById(R.id.select_tip_img_car_item))
        // Selecting the filter line gives 12.5 × 1.
        assertEquals("¥12.5", total.text.toString())
        // Two taps take 大号 from 1 to its stock of 3, which gives 12.5 × 3 = 37.5.
        repeat(2) { AppStart.tap(item(cart, "液压滤芯").findViewById(R.id.jia_img)) }
        Backend.waitUntil("the quantity 3") { lineOf(data.filter).num == 3 }
        assertEquals("3", ShopData.text(item(cart, "液压滤芯"), R.id.num_text))
        assertEquals("¥37.5", total.text.toString())
        // One step down to 2 gives 12.5 × 2 = 25.
        AppStart.tap(item(cart, "液压滤芯").findViewById(R.id.jian_img))
        Backend.waitUntil("the quantity 2") { lineOf(data.filter).num == 2 }
        assertEquals("¥25", total.text.toString())

        // Select all, then take shop B's group out: the two goods of shop A go to check out.
        AppStart.tap(root.findViewById(R.id.quanxuan_text))
        // Select all sums every line: 25 + 80 + 60 = 165. The button then offers to clear the
        // selection.
        assertEquals("¥165", total.text.toString())
        assertEquals("清空", ShopData.text(root, R.id.quanxuan_text))
        AppStart.tap(ShopData.row(root, R.id.shop_name_text_car, "挖机斗齿店", R.id.select_tip_img_car_shop)
            .findViewById(R.id.select_tip_img_car_shop))
        // Deselecting shop B's group removes its 60, so 165 − 60 = 105.
        assertEquals("¥105", total.text.toString())
        AppStart.tap(root.findViewById(R.id.buy_text))
        // Checkout starts OrderSureActivity. The order travels as a sticky OrderInfoEvent with one
        // entry per shop, each listing its goods and quantities.
        val started = shadowOf(cart).nextStartedActivity
        assertEquals(OrderSureActivity::class.java.name, started.component!!.className)
        val order = EventBus.getDefault().getStickyEvent(OrderSureActivity.OrderInfoEvent::class.java).list!!
        assertEquals(listOf(data.shopA.id), order.map { it.id })
        assertEquals(setOf("液压滤芯" to 2, "发动机机油" to 1), order[0].goodsList.map { it.name to it.goodsNum }.toSet())

        // Manage: the selected goods of shop A are deleted after the confirmation.
        AppStart.tap(cart.findViewById(R.id.fabiao_text))
        AppStart.tap(root.findViewById(R.id.delete_text))
        ShopData.confirmAlert()
        // Waits for the store to drop shop A's two lines, leaving only shop B's tooth.
        Backend.waitUntil("the deletion") { data.store.cartLines(data.buyer.id).size == 1 }
        assertEquals(data.tooth.id, data.store.cartLines(data.buyer.id).single().goodsId)
        // Lets the cart redraw before its texts are read.
        Backend.settle(300)
        val after = AppStart.visibleTexts(root)
        assertTrue(after.toString(), after.contains("斗齿") && !after.contains("液压滤芯") && !after.contains("工程配件店"))
        // Nothing is selected any more, so the total is back to nothing.
        assertEquals("¥0", total.text.toString())
    }
}
