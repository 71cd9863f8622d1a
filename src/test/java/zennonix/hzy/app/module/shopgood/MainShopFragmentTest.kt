/*
 * Drives the mall tab of the main screen against a backend seeded in setUp, then follows taps from
 * it into category lists, search, the coin mall, a product's detail and spec dialog, and a shop
 * page. setUp must run first: it logs a browsing user in and creates one approved shop with two
 * recommended goods, an unapproved shop whose recommended good must stay hidden, and a shop-less
 * good of type 1 meant only for the coin mall. Each test walks one path and calls Backend.settle
 * after every screen change, so loaded data is on screen before texts are read.
 */
package zennonix.hzy.app.module.shopgood

import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import cn.beldarix.baseframe.widget.xtablayout.XTabLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import standin.backend.BackendServer
import standin.backend.GoodsRecord
import standin.backend.ShopRecord
import zennonix.hzy.app.AppStart
import zennonix.hzy.app.Backend
import zennonix.hzy.app.R
import zennonix.hzy.app.Screenshots
import zennonix.hzy.app.module.activity.SearchActivity
import zennonix.hzy.app.module.main.JinbiShangcActivity
import zennonix.hzy.app.module.mine.ShopTests
import java.io.File

@RunWith(RobolectricTestRunner::class)
class MainShopFragmentTest {
    private lateinit var server: BackendServer
    private lateinit var shop: ShopRecord
    /**
     * The product the detail, spec and shop steps open; its first spec's price, 88.5, is what the
     * detail page is expected to show.
     */
    private lateinit var filter: GoodsRecord
    private lateinit var pending: ShopRecord

    @Before
    fun setUp() {
        server = Backend.start()
        AppStart.resetTaps()
        val store = server.store()
        // Four categories are made, but the mall's strip is expected to show only the first three
        // and then "更多"; the fourth is reached through the "更多" page, which has four tabs.
        val kinds = listOf("液压件", "滤芯", "斗齿", "油品").map { store.addCategory(2, 0, it) }
        store.addBanner(2, "配件节", "")
        ShopTests.login(server, "13900000041")
        shop = ShopTests.approvedShop(server, store.createUser("13900000042", "abc123"), "叶集挖机配件店")
        filter = good(shop.id, "液压油滤芯", kinds[1].id, "[{\"name\":\"标准款\",\"price\":88.5,\"stock\":20},{\"name\":\"加强款\",\"price\":120,\"stock\":5}]")
        filter.recommend = true
        filter.discount = true
        good(shop.id, "斗齿", kinds[2].id, "[{\"name\":\"标准\",\"price\":30,\"stock\":10}]").recommend = true
        // Made with createShop rather than ShopTests.approvedShop, so it stays unapproved; its
        // good is still marked recommended, to show that the mall filters it out despite the flag.
        pending = store.createShop(store.createUser("13900000043", "abc123"))
        pending.name = "未审核店"
        good(pending.id, "未审核店的滤芯", kinds[1].id, "[{\"name\":\"标准\",\"price\":9,\"stock\":1}]").recommend = true
        // Shop id and category are both 0, and type is 1: this good must appear in the coin mall
        // and never in the ordinary recommendations or search results.
        good(0, "劳保手套", 0, "[{\"name\":\"一双\",\"price\":50,\"stock\":100}]").type = 1
    }

    @After
    fun tearDown() {
        server.stop()
    }

    /**
     * The good is added at price 0.0 and its specs are set from the JSON array, so any price the
     * pages show comes from the specs; the description is the name plus a fixed suffix, which the
     * detail check compares exactly.
     */
    private fun good(shopId: Int, name: String, categoryId: Int, specs: String): GoodsRecord {
        val g = server.store().addGoods(shopId, name, 0.0)
        g.categoryId = categoryId
        g.photo = ""
        g.description = "$name，原厂正品"
        server.store().setGoodsSpecs(g, specs)
        return g
    }

    private fun texts(v: View) = AppStart.visibleTexts(v)

    /**
     * Returns the first laid-out child whose visible texts include text; rows that are not laid
     * out are not children, and when nothing matches, first() throws NoSuchElementException.
     */
    private fun child(recycler: ViewGroup, text: String): View =
        (0 until recycler.childCount).map { recycler.getChildAt(it) }.first { texts(it).contains(text) }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun theMallShowsDiscountsCategoriesAndRecommendationsAndAGoodLeadsToItsSpecsAndShop() {
        val main = AppStart.firstRunToMain()
        main.findViewById<XTabLayout>(R.id.tab_layout).getTabAt(3)!!.select()
        Backend.settle()
        Screenshots.save(main, File("target/screenshots/mall.png"))
        val mall = main.supportFragmentManager.fragments.filterIsInstance<MainShopFragment>().single().view!!
        assertEquals(listOf("液压件", "滤芯", "斗齿", "更多"), texts(mall.findViewById(R.id.recycler_view_list)))
        assertTrue(texts(mall.findViewById(R.id.recycler_view_youhui)).contains("液压油滤芯"))
        val recommended = texts(mall.findViewById(R.id.recycler_view_tuijian))
        assertTrue(recommended.toString(), recommended.containsAll(listOf("液压油滤芯", "斗齿")))
        // Both excluded goods are recommended in setUp, so their absence shows the list also
        // filters by shop approval and by good type.
        assertFalse(recommended.toString(), recommended.contains("未审核店的滤芯"))
        assertFalse(recommended.toString(), recommended.contains("劳保手套"))

        // A category, "更多" and "查看全部" open the goods lists.
        AppStart.tap(child(mall.findViewById(R.id.recycler_view_list), "滤芯"))
        // The row opens a new activity while the mall stays underneath, so the later taps on mall
        // still reach its views.
        val byKind = AppStart.next(main) as FragmentActivity
        Backend.settle()
        val kindTexts = texts(byKind.findViewById(R.id.viewpager))
        // Filtering by the 滤芯 category keeps the approved shop's filter, drops 斗齿 from another
        // category and drops the unapproved shop's good in the same category.
        assertTrue(kindTexts.toString(), kindTexts.contains("液压油滤芯") && !kindTexts.contains("斗齿") && !kindTexts.contains("未审核店的滤芯"))
        AppStart.tap(child(mall.findViewById(R.id.recycler_view_list), "更多"))
        val more = AppStart.next(main) as FragmentActivity
        Backend.settle()
        assertEquals(4, more.findViewById<XTabLayout>(R.id.tab_layout).tabCount)
        AppStart.tap(mall.findViewById(R.id.chakanquanbu))
        val all = AppStart.next(main)
        Backend.settle()
        assertTrue(texts(all.findViewById(R.id.viewpager)).containsAll(listOf("液压油滤芯", "斗齿")))

        // The product, its specs, and its shop with the shop's goods and introduction.
        AppStart.tap(child(mall.findViewById(R.id.recycler_view_tuijian), "液压油滤芯"))
        val detail = AppStart.next(main) as GoodDetailActivity
        Backend.settle()
        Screenshots.save(detail, File("target/screenshots/good-detail.png"))
        assertEquals("液压油滤芯", detail.findViewById<TextView>(R.id.name_text).text.toString())
        assertEquals("液压油滤芯，原厂正品", detail.findViewById<TextView>(R.id.xiangqingjieshao_text).text.toString())
        assertTrue(detail.findViewById<TextView>(R.id.price_text).text.toString().contains("88.5"))
        AppStart.tap(detail.findViewById(R.id.xuanzeshangpin_text))
        // The spec dialog is a fragment of the detail activity, not a new activity; tapping its
        // back_img closes it before the shop link is tapped.
        val specs = detail.supportFragmentManager.fragments.filterIsInstance<SelectGoodDialogFragment>().single().view!!
        Screenshots.save(detail, File("target/screenshots/good-specs.png"))
        assertTrue(texts(specs).toString(), texts(specs).containsAll(listOf("标准款", "加强款", "库存剩余20")))
        AppStart.tap(specs.findViewById(R.id.back_img))
        AppStart.tap(detail.findViewById(R.id.dianpu_text))
        val shopPage = AppStart.next(detail) as FragmentActivity
        Backend.settle()
        Screenshots.save(shopPage, File("target/screenshots/shop-detail.png"))
        assertEquals("叶集挖机配件店", shopPage.findViewById<TextView>(R.id.shop_name_text).text.toString())
        assertTrue(texts(shopPage.findViewById(R.id.viewpager)).containsAll(listOf("液压油滤芯", "斗齿")))
        shopPage.findViewById<XTabLayout>(R.id.tab_layout).getTabAt(1)!!.select()
        Backend.settle()
        val intro = shopPage.supportFragmentManager.fragments.filterIsInstance<ShopIntroFragment>().single()
        assertEquals("叶集挖机配件店，专营挖机配件", intro.view!!.findViewById<TextView>(R.id.content_text).text.toString())
    }

    @Test
    fun searchFindsGoodsByNameAndTheCoinMallListsOnlyCoinGoods() {
        val main = AppStart.firstRunToMain()
        main.findViewById<XTabLayout>(R.id.tab_layout).getTabAt(3)!!.select()
        Backend.settle()
        val mall = main.supportFragmentManager.fragments.filterIsInstance<MainShopFragment>().single().view!!
        AppStart.tap(mall.findViewById(R.id.search_text))
        val search = AppStart.next(main) as SearchActivity
        Backend.settle()
        search.findViewById<EditText>(R.id.search_edit).setText("滤芯")
        AppStart.tap(search.findViewById(R.id.search_text))
        Backend.settle()
        val found = texts(search.findViewById(R.id.viewpager_layout))
        // The query 滤芯 matches both filter goods by name, so the absence of 未审核店的滤芯 shows that
        // search also drops goods of unapproved shops.
        assertTrue(found.toString(), found.contains("液压油滤芯") && !found.contains("斗齿") && !found.contains("未审核店的滤芯"))

        // The coin mall is started directly; it must list the type 1 good and none of the ordinary
        // ones.
        val coins = Robolectric.buildActivity(JinbiShangcActivity::class.java).setup().get()
        Backend.settle()
        val coinTexts = texts(coins.window.decorView)
        assertTrue(coinTexts.toString(), coinTexts.contains("劳保手套") && !coinTexts.contains("液压油滤芯"))

        // A shop under review is not shown to others, nor are its goods.
        val intent = android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(), ShopDetailActivity::class.java).putExtra("objectId", pending.id)
        val hidden = Robolectric.buildActivity(ShopDetailActivity::class.java, intent).setup().get()
        Backend.settle()
        // Moves the clock on by 500, so any delayed update of the page has run before the texts
        // are read.
        AppStart.advance(500)
        val hiddenTexts = texts(hidden.window.decorView)
        assertFalse(hiddenTexts.toString(), hiddenTexts.contains("未审核店") || hiddenTexts.contains("未审核店的滤芯"))
    }
}
