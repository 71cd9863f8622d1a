/*
 * Holds ShopTests, a set of helpers shared by the shop tests, and UpdateShopInfoActivityTest,
 * which takes a user's shop from the application form through its review states to the approved
 * shop centre and its funds screens. Each test starts a backend and signs in a new user. It then
 * either drives the real activities by taps or seeds the store directly (approvedShop, ledger
 * entries, reviewShop) to reach a state quickly. Image picking is simulated by answering the
 * picker an activity started with ImageItems that point at files written into the cache dir.
 * Results are checked on screen and in the ShopRecord the store holds, which tests read after the
 * app saves.
 */
package zennonix.hzy.app.module.mine

import android.app.Activity
import android.content.Intent
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import android.util.Base64
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.lzy.imagepicker.ImagePicker
import com.lzy.imagepicker.bean.ImageItem
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import standin.backend.BackendServer
import standin.backend.LedgerEntry
import standin.backend.ShopRecord
import standin.backend.UserRecord
import zennonix.hzy.app.AppStart
import zennonix.hzy.app.Backend
import zennonix.hzy.app.MainActivity
import zennonix.hzy.app.R
import zennonix.hzy.app.Screenshots
import zennonix.hzy.app.module.dialog.AppTipDialogFragment
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import zennonix.hzy.app.module.fragment.MineFragment
import zennonix.hzy.app.module.shopgood.GoodListActivity
import zennonix.hzy.app.module.shopgood.OrderListActivity
import zennonix.hzy.app.widget.LayoutTextWithContent
import cn.beldarix.baseframe.widget.xtablayout.XTabLayout
import java.io.File
import java.math.BigDecimal

/** What the shop tests share: a signed-in user, picked images, typing, a shop as the stand-in holds it. */
object ShopTests {
    /**
     * Fixed image bytes, decoded once and written into every file image() creates.
     */
    private val PNG = Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==", 0)

    /**
     * All users share one fixed password. The returned record lets tests look up the user's shop
     * by owner id.
     */
    fun login(server: BackendServer, phone: String): UserRecord {
        val user = server.store().createUser(phone, "abc123")
        Backend.signIn(server.store(), user)
        return user
    }

    /** An image file on the device, as the gallery holds it. */
    fun image(name: String): String {
        // A second call with the same name overwrites the file, so tests can reuse names such as
        // front.png. The absolute path is returned, in the form the picker reports.
        val f = File(RuntimeEnvironment.getApplication().cacheDir, name)
        f.writeBytes(PNG)
        return f.absolutePath
    }

    /** The picker the activity just opened returns these images, as a user picks them. */
    fun pick(activity: Activity, vararg paths: String) {
        // Fails with a clear message when the last tap started no activity for result. Reading
        // nextStartedActivityForResult takes that request off Robolectric's queue, so each pick
        // must follow its own tap.
        val request = shadowOf(activity).nextStartedActivityForResult ?: error("no picker opened")
        // Only path is set on each ImageItem, one per given path, in order.
        val items = ArrayList(paths.map { p -> ImageItem().apply { path = p } })
        shadowOf(activity).receiveResult(request.intent, ImagePicker.RESULT_CODE_ITEMS,
            Intent().putExtra(ImagePicker.EXTRA_RESULT_ITEMS, items))
        // Idles the main looper so the activity handles the result before the next step looks at
        // the form.
        shadowOf(android.os.Looper.getMainLooper()).idle()
    }

    fun type(activity: Activity, id: Int, text: String) {
        // Sets the row's edit field directly, without opening any dialog.
        activity.findViewById<LayoutTextWithContent>(id).contentEdit.setText(text)
    }

    /** The shown tip dialog of the activity. */
    fun tip(activity: FragmentActivity): AppTipDialogFragment =
        activity.supportFragmentManager.fragments.filterIsInstance<AppTipDialogFragment>().last()

    /** An approved shop of the user, with its papers filled. */
    fun approvedShop(server: BackendServer, owner: UserRecord, name: String): ShopRecord {
        // Fills the shop's fields and approves it in the store. The returned record can then be
        // changed directly, as the review test does with isAuthentication.
        val shop = server.store().createShop(owner)
        shop.name = name
        shop.logo = ""
        shop.province = "安徽省"
        shop.city = "六安市"
        shop.county = "叶集区"
        shop.address = "史河大道8号"
        shop.phone = "13800000009"
        shop.description = "$name，专营挖机配件"
        server.store().reviewShop(shop.id, true, null)
        return shop
    }

    /**
     * Yields the class name of the next started activity, or "nothing", so a failed assertEquals
     * shows a readable value instead of a null error.
     */
    fun started(activity: Activity): String = shadowOf(activity).nextStartedActivity?.component?.className ?: "nothing"
}

@RunWith(RobolectricTestRunner::class)
class UpdateShopInfoActivityTest {
    private lateinit var server: BackendServer
    private lateinit var user: UserRecord

    @Before
    fun setUp() {
        server = Backend.start()
        AppStart.resetTaps()
        AppStart.grantPermissions()
        // Each test signs in its own new user.
        user = ShopTests.login(server, "13900000021")
    }

    @After
    fun tearDown() {
        server.stop()
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun openAShopWithLogoAreaPapersAndLicenceAndItWaitsForReview() {
        // The intro activity is built directly with Robolectric rather than through
        // AppStart.start.
        val intro = Robolectric.buildActivity(DianpuZhongxinActivity::class.java).setup().get()
        Screenshots.save(intro, File("target/screenshots/shop-intro.png"))
        AppStart.tap(intro.findViewById(R.id.confirm_text))
        // The intro's confirm_text opens the form.
        val form = AppStart.next(intro) as UpdateShopInfoActivity
        Backend.settle(300)
        assertEquals("店铺资料填写", form.findViewById<TextView>(R.id.biaoti_text).text.toString())

        // An empty form is refused first for the missing logo.
        AppStart.tap(form.findViewById(R.id.fabiao_text))
        assertEquals("请上传店铺logo", ShadowToast.getTextOfLatestToast())
        // header_icon_layout opens the picker for the logo, and pick answers it at once.
        AppStart.tap(form.findViewById(R.id.header_icon_layout))
        ShopTests.pick(form, ShopTests.image("logo.png"))
        ShopTests.type(form, R.id.dianpu_mingcheng, "叶集挖机配件店")
        AppStart.tap(form.findViewById(R.id.dianpudizhi))
        val search = AppStart.next(form)
        Backend.settle(500)
        // The first place in the search result fills the area row.
        AppStart.tap(search.findViewById<ViewGroup>(R.id.recycler_view).getChildAt(0))
        ShopTests.type(form, R.id.xiangxidizhi, "史河大道8号")
        ShopTests.type(form, R.id.dianpu_faren, "王大力")
        // The ID number typed here is one digit short. The check below relies on that.
        ShopTests.type(form, R.id.shenfenzhenghao, "34150219900101123")
        ShopTests.type(form, R.id.lianxidianhua, "13800000009")
        AppStart.tap(form.findViewById(R.id.renxiangmian_img))
        ShopTests.pick(form, ShopTests.image("front.png"))
        AppStart.tap(form.findViewById(R.id.guohuimian_img))
        ShopTests.pick(form, ShopTests.image("back.png"))
        // The photo recycler's first cell opens the picker for the business licences, and two are
        // returned together.
        AppStart.tap(form.findViewById<RecyclerView>(R.id.recycler_view_photo).getChildAt(0))
        ShopTests.pick(form, ShopTests.image("licence1.png"), ShopTests.image("licence2.png"))
        ShopTests.type(form, R.id.dianpujieshao, "专营挖机配件")
        Screenshots.save(form, File("target/screenshots/shop-form.png"))

        // A 17-character ID number is refused by the form; 18 pass.
        AppStart.tap(form.findViewById(R.id.fabiao_text))
        assertEquals("请输入正确的身份证号", ShadowToast.getTextOfLatestToast())
        ShopTests.type(form, R.id.shenfenzhenghao, "341502199001011234")
        AppStart.tap(form.findViewById(R.id.fabiao_text))
        // Waits for the store to hold a shop for this user before waiting for the confirmation
        // tip.
        Backend.waitUntil("the shop saved") { server.store().shopByOwner(user.id) != null }
        Backend.waitUntil("the tip") { form.supportFragmentManager.fragments.any { it is AppTipDialogFragment } }
        val shop = server.store().shopByOwner(user.id)
        // A new application is stored as pending review.
        assertEquals(ShopRecord.REVIEW_PENDING, shop.isAuthentication)
        assertEquals("叶集挖机配件店", shop.name)
        assertEquals("安徽省", shop.province)
        assertEquals("王大力", shop.legalName)
        assertEquals("341502199001011234", shop.cardNo)
        // Every uploaded image URL must contain /files/, and the part after it must name a file
        // the store holds. businessPhoto joins the licence URLs with commas.
        for (url in listOf(shop.logo, shop.cardFront, shop.cardBack) + shop.businessPhoto.split(",")) {
            assertTrue(url, url.contains("/files/") && server.store().file(url.substringAfter("/files/")) != null)
        }
        // The two licences picked above give two comma-separated URLs.
        assertEquals(2, shop.businessPhoto.split(",").size)
        val tip = ShopTests.tip(form)
        assertTrue(AppStart.visibleTexts(tip.view!!).any { it.contains("请等待后台审核") })
        AppStart.tap(tip.view!!.findViewById(R.id.confirm_text))
        // Confirming the tip starts MainActivity.
        assertEquals(MainActivity::class.java.name, ShopTests.started(form))
    }

    /** The mine page's 店铺中心 row. */
    private fun shopRow(mine: MineFragment): View {
        // single fails when the mine list does not show exactly one row with this text.
        val list = mine.view!!.findViewById<ViewGroup>(R.id.recycler_view_list)
        return (0 until list.childCount).map { list.getChildAt(it) }.single { AppStart.visibleTexts(it).contains("店铺中心") }
    }

    @Test
    fun theMinePageFollowsTheReviewAndTheApprovedShopCentreOpensEachScreen() {
        val shop = ShopTests.approvedShop(server, user, "叶集挖机配件店")
        // The shop is approved first so its fields are filled, then put back to pending, so the
        // mine page sees an application under review.
        shop.isAuthentication = ShopRecord.REVIEW_PENDING
        val main = AppStart.firstRunToMain()
        main.findViewById<XTabLayout>(R.id.tab_layout).getTabAt(4)!!.select()
        Backend.settle()
        val mine = main.supportFragmentManager.fragments.filterIsInstance<MineFragment>().single()
        AppStart.tap(shopRow(mine))
        // The review-state tip opens in MineFragment's child manager.
        val pending = mine.childFragmentManager.fragments.filterIsInstance<AppTipDialogFragment>().single()
        assertTrue(AppStart.visibleTexts(pending.view!!).contains("店铺正在审核中，请耐心等待"))
        AppStart.tap(pending.view!!.findViewById(R.id.confirm_text))

        // Refused by the staff: the page offers to edit; the edit goes back to review.
        server.store().reviewShop(shop.id, false, "营业执照不清晰")
        // autoRefresh(0) makes the mine page reload right away, so the row reflects the new review
        // state before it is tapped again.
        val srl = mine.view!!.findViewById<SmartRefreshLayout>(R.id.srl)
        srl.autoRefresh(0)
        Backend.settle()
        AppStart.tap(shopRow(mine))
        // last(), because the earlier pending tip may still be in the manager.
        val refused = mine.childFragmentManager.fragments.filterIsInstance<AppTipDialogFragment>().last()
        assertTrue(AppStart.visibleTexts(refused.view!!).contains("店铺审核不通过，请修改后重新提交"))
        AppStart.tap(refused.view!!.findViewById(R.id.confirm_text))
        val edit = AppStart.next(main) as UpdateShopInfoActivity
        Backend.settle()
        // The edit form is preloaded from the stored shop.
        assertEquals("叶集挖机配件店", edit.findViewById<LayoutTextWithContent>(R.id.dianpu_mingcheng).contentTextStr)
        assertTrue(edit.findViewById<LayoutTextWithContent>(R.id.dianpudizhi).contentTextStr.startsWith("安徽省六安市叶集区"))
        // The edit renames the shop and picks the logo, both card sides and a licence again before
        // submitting.
        ShopTests.type(edit, R.id.dianpu_mingcheng, "叶集挖机配件总店")
        AppStart.tap(edit.findViewById(R.id.header_icon_layout))
        ShopTests.pick(edit, ShopTests.image("logo2.png"))
        ShopTests.type(edit, R.id.dianpu_faren, "王大力")
        ShopTests.type(edit, R.id.shenfenzhenghao, "341502199001011234")
        AppStart.tap(edit.findViewById(R.id.renxiangmian_img))
        ShopTests.pick(edit, ShopTests.image("front.png"))
        AppStart.tap(edit.findViewById(R.id.guohuimian_img))
        ShopTests.pick(edit, ShopTests.image("back.png"))
        AppStart.tap(edit.findViewById<RecyclerView>(R.id.recycler_view_photo).getChildAt(0))
        ShopTests.pick(edit, ShopTests.image("licence.png"))
        AppStart.tap(edit.findViewById(R.id.fabiao_text))
        // Waits on the stored record itself until the new name arrives.
        Backend.waitUntil("the edit saved") { shop.name == "叶集挖机配件总店" }
        // Saving a refused shop puts it back to pending review.
        assertEquals(ShopRecord.REVIEW_PENDING, shop.isAuthentication)
        Backend.waitUntil("the tip") { edit.supportFragmentManager.fragments.any { it is AppTipDialogFragment } }
        AppStart.tap(ShopTests.tip(edit).view!!.findViewById(R.id.confirm_text))
        assertTrue(edit.isFinishing)

        // Approved: the row opens the shop centre, whose buttons reach their screens.
        server.store().reviewShop(shop.id, true, null)
        srl.autoRefresh(0)
        Backend.settle()
        AppStart.tap(shopRow(mine))
        val centre = AppStart.next(main) as DianpuZhongxinActivity2
        // Maps each centre button to the activity it must start.
        val targets = mapOf(R.id.ziliaoxinxi_guanli to UpdateShopInfoActivity::class.java,
            R.id.dingdan_guanli to OrderListActivity::class.java, R.id.shangpin_guanli to GoodListActivity::class.java,
            R.id.zijinguanli to QianbaoActivity::class.java, R.id.shujutongji to ShujutongjiActivity::class.java)
        for ((id, target) in targets) {
            AppStart.tap(centre.findViewById(id))
            val intent = shadowOf(centre).nextStartedActivity
            assertEquals(target.name, intent.component!!.className)
            // The funds and statistics screens receive the shop as "shopId", the others as
            // "objectId". Each extra must equal shop.id. A missing extra reads as 0 and fails.
            val key = if (target == QianbaoActivity::class.java || target == ShujutongjiActivity::class.java) "shopId" else "objectId"
            assertEquals(shop.id, intent.getIntExtra(key, 0))
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun shopFundsStatisticsAndWithdrawalFollowTheShopLedger() {
        val shop = ShopTests.approvedShop(server, user, "叶集挖机配件店")
        val store = server.store()
        // Two shop incomes, 120.50 + 80 = 200.50, which the screens print as 200.5.
        store.addLedgerEntry(user, LedgerEntry.ACCOUNT_SHOP, LedgerEntry.TYPE_SHOP_ORDER_INCOME, BigDecimal("120.50"), "订单收入", 0, "7")
        store.addLedgerEntry(user, LedgerEntry.ACCOUNT_SHOP, LedgerEntry.TYPE_SHOP_ORDER_INCOME, BigDecimal("80"), "订单收入", 0, "8")
        // The centre is built directly with the shopId extra.
        val centre = Robolectric.buildActivity(DianpuZhongxinActivity2::class.java,
            Intent(RuntimeEnvironment.getApplication(), DianpuZhongxinActivity2::class.java).putExtra("shopId", shop.id)).setup().get()
        Screenshots.save(centre, File("target/screenshots/shop-centre.png"))
        AppStart.tap(centre.findViewById(R.id.shujutongji))
        val stats = AppStart.next(centre)
        Backend.settle()
        Screenshots.save(stats, File("target/screenshots/shop-statistics.png"))
        // Both incomes were recorded just now, so today's figure and the total are both 200.5. The
        // third figure is 2, one per income entry.
        assertEquals("200.5", stats.findViewById<TextView>(R.id.jinriyye_text).text.toString())
        assertEquals("200.5", stats.findViewById<TextView>(R.id.zongyye_text).text.toString())
        assertEquals("2", stats.findViewById<TextView>(R.id.benyuedds_text).text.toString())
        assertEquals("叶集挖机配件店", stats.findViewById<TextView>(R.id.shop_name_text).text.toString())

        AppStart.tap(centre.findViewById(R.id.zijinguanli))
        val funds = AppStart.next(centre)
        Backend.settle()
        Screenshots.save(funds, File("target/screenshots/shop-funds.png"))
        // The withdrawable amount equals the ledger sum of 200.5.
        assertEquals("200.5", funds.findViewById<TextView>(R.id.ketixian_text).text.toString())
        assertTrue(AppStart.visibleTexts(funds.window.decorView).contains("订单收入"))
        AppStart.tap(funds.findViewById(R.id.qianbao_tixian))
        val withdraw = AppStart.next(funds)
        Backend.settle()
        withdraw.findViewById<android.widget.EditText>(R.id.zhifubao_zhanghao).setText("wang@example.com")
        withdraw.findViewById<android.widget.EditText>(R.id.zhifubao_name).setText("王大力")
        // 300 exceeds the 200.5 available, so the withdrawal is refused and the funds stay
        // unchanged.
        withdraw.findViewById<android.widget.EditText>(R.id.chongzhi_tixian_edit).setText("300")
        AppStart.tap(withdraw.findViewById(R.id.chongzhi_tixian_text))
        Backend.waitUntil("the refusal") { ShadowToast.getTextOfLatestToast() == "提现金额超过可提现余额" }
        // compareTo ignores scale, so the stored 200.5 matches 200.50.
        assertEquals(0, shop.funds.compareTo(BigDecimal("200.50")))
        // 50 is within the balance, and 200.50 − 50 leaves 150.50.
        withdraw.findViewById<android.widget.EditText>(R.id.chongzhi_tixian_edit).setText("50")
        AppStart.tap(withdraw.findViewById(R.id.chongzhi_tixian_text))
        Backend.waitUntil("the withdrawal") { shop.funds.compareTo(BigDecimal("150.50")) == 0 }
        // The shop ledger lists its newest entry first, so index 0 is the withdrawal just made.
        assertEquals(LedgerEntry.TYPE_SHOP_WITHDRAWAL, store.ledger(user.id, LedgerEntry.ACCOUNT_SHOP)[0].type)
    }
}
