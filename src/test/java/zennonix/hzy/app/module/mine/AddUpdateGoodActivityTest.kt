/*
 * Tests the shop goods editor and goods list: adding, editing and deleting a good, batch deletion,
 * and the backend's refusals. setUp starts the backend, grants permissions, adds two categories
 * and gets a signed-in user with an approved shop from ShopTests. The input, choose and spec
 * helpers each tap a field, take the newest dialog of the expected type from the support fragment
 * manager, fill it and confirm. Assertions read the store's records directly. The good object read
 * after the first save shows later edits, so the store changes that record in place.
 */
package zennonix.hzy.app.module.mine

import android.content.Intent
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import standin.backend.BackendServer
import standin.backend.ShopRecord
import standin.backend.UserRecord
import zennonix.hzy.app.AppStart
import zennonix.hzy.app.Backend
import zennonix.hzy.app.R
import zennonix.hzy.app.Screenshots
import zennonix.hzy.app.module.dialog.AppTipDialogFragment
import zennonix.hzy.app.module.dialog.InputContentDialogFragment
import zennonix.hzy.app.module.dialog.KindSelectMoreDialogFragment
import zennonix.hzy.app.widget.LayoutTextWithContent
import java.io.File

@RunWith(RobolectricTestRunner::class)
class AddUpdateGoodActivityTest {
    private lateinit var server: BackendServer
    private lateinit var user: UserRecord
    private lateinit var shop: ShopRecord

    @Before
    fun setUp() {
        server = Backend.start()
        AppStart.resetTaps()
        AppStart.grantPermissions()
        // The category "滤芯" is the one the editor picks later and the assertion on categoryId
        // looks up.
        server.store().addCategory(2, 0, "液压件")
        server.store().addCategory(2, 0, "滤芯")
        user = ShopTests.login(server, "13900000031")
        shop = ShopTests.approvedShop(server, user, "叶集挖机配件店")
    }

    @After
    fun tearDown() {
        server.stop()
    }

    /** Taps the field, types into the input dialog it opens and confirms. */
    private fun input(activity: FragmentActivity, field: View, text: String) {
        AppStart.tap(field)
        // last() takes the newest dialog, since dialogs opened by earlier inputs may still be
        // listed.
        val dialog = activity.supportFragmentManager.fragments.filterIsInstance<InputContentDialogFragment>().last()
        dialog.view!!.findViewById<EditText>(R.id.content_edit).setText(text)
        AppStart.tap(dialog.view!!.findViewById(R.id.confirm_text))
    }

    /** Taps the field and picks the item of that name in the kind dialog. */
    private fun choose(activity: FragmentActivity, field: View, name: String) {
        AppStart.tap(field)
        val dialog = activity.supportFragmentManager.fragments.filterIsInstance<KindSelectMoreDialogFragment>().last()
        // The matching text view is climbed up to the direct child of the RecyclerView, the row
        // that takes the tap; !! fails if the name is not shown.
        var item: View = findText(dialog.view!!, name)!!
        while (item.parent !is RecyclerView) item = item.parent as View
        AppStart.tap(item)
        AppStart.tap(dialog.view!!.findViewById(R.id.confirm_text_zhuangx))
    }

    private fun findText(v: View, text: String): View? {
        // The tree is searched depth-first, and the first exact text match in that order is
        // returned; null means no match.
        if (v is TextView && v.text.toString() == text) return v
        if (v is ViewGroup) for (i in 0 until v.childCount) findText(v.getChildAt(i), text)?.let { return it }
        return null
    }

    private fun specRow(editor: FragmentActivity, i: Int): View =
        editor.findViewById<RecyclerView>(R.id.recycler_view_xinghao).getChildAt(i)

    /**
     * A null value skips that field, so a single value of a row can be set or changed on its own,
     * as done for the stock and the price below.
     */
    private fun spec(editor: FragmentActivity, i: Int, name: String?, price: String?, stock: String?) {
        name?.let { input(editor, specRow(editor, i).findViewById(R.id.shangpinxinghao_item), it) }
        price?.let { input(editor, specRow(editor, i).findViewById(R.id.shangpinjiage_item), it) }
        stock?.let { input(editor, specRow(editor, i).findViewById(R.id.shangpinkucun_item), it) }
    }

    private fun listRow(list: FragmentActivity, name: String): View? {
        // Advances time before reading, so the list has time to show recent changes.
        AppStart.advance(500)
        val recycler = list.findViewById<ViewGroup>(R.id.recycler_view)
        // Returns null when no row shows the name, which the final assertion uses to check the
        // deletion.
        return (0 until recycler.childCount).map { recycler.getChildAt(it) }.firstOrNull { AppStart.visibleTexts(it).contains(name) }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun addAGoodWithPhotosCategoryTagAndSpecsThenEditAndDeleteIt() {
        val centre = Robolectric.buildActivity(DianpuZhongxinActivity2::class.java,
            Intent(RuntimeEnvironment.getApplication(), DianpuZhongxinActivity2::class.java).putExtra("shopId", shop.id)).setup().get()
        AppStart.tap(centre.findViewById(R.id.shangpin_guanli))
        val list = AppStart.next(centre) as FragmentActivity
        Backend.settle()
        AppStart.tap(list.findViewById(R.id.confirm_text))
        val editor = AppStart.next(list) as AddUpdateGoodActivity
        Backend.settle()

        // An empty save is refused on the image first, before any other field is checked.
        AppStart.tap(editor.findViewById(R.id.confirm_text))
        assertEquals("请上传图片", ShadowToast.getTextOfLatestToast())
        AppStart.tap(editor.findViewById(R.id.photo_info_layout))
        ShopTests.pick(editor, ShopTests.image("good1.png"), ShopTests.image("good2.png"))
        input(editor, editor.findViewById<LayoutTextWithContent>(R.id.shangpinmingcheng), "液压油滤芯")
        choose(editor, editor.findViewById(R.id.shangpinfenlei), "滤芯")
        choose(editor, editor.findViewById(R.id.shangpinbiaoqian), "急")
        spec(editor, 0, "标准款", "88.5", "20")
        // The second spec row exists only after this tap, so row 1 is filled after it.
        AppStart.tap(editor.findViewById(R.id.xinzeng_xinghao_text))
        spec(editor, 1, "加强款", "120", null)
        input(editor, editor.findViewById(R.id.shangpinxiangqing), "原厂配件，包邮")
        Screenshots.save(editor, File("target/screenshots/good-editor.png"))
        // A spec row without stock is refused by the form.
        AppStart.tap(editor.findViewById(R.id.confirm_text))
        assertEquals("请输入商品库存", ShadowToast.getTextOfLatestToast())
        spec(editor, 1, null, null, "5")
        AppStart.tap(editor.findViewById(R.id.confirm_text))
        Backend.waitUntil("the good saved") { editor.isFinishing }
        val good = server.store().allGoods().single()
        assertEquals(shop.id, good.shopId)
        assertEquals("液压油滤芯", good.name)
        // The photos are stored as one comma-separated string, so two picks give two parts.
        assertEquals(2, good.photo.split(",").size)
        assertEquals("滤芯", server.store().category(good.categoryId).name)
        assertEquals("急", good.tag)
        assertEquals(listOf("标准款", "加强款"), good.specs.map { it.name })
        assertEquals(listOf(88.5, 120.0), good.specs.map { it.price })
        assertEquals(listOf(20, 5), good.specs.map { it.stock })
        // The stored price of 88.5 is both the first spec's price and the lower of the two prices.
        assertEquals(88.5, good.price, 0.0)
        // The stock count is the sum of the spec stocks: 20 + 5 = 25.
        assertEquals(25, good.goodsNum)
        assertEquals("原厂配件，包邮", good.description)
        Backend.settle()
        AppStart.advance(500)
        Screenshots.save(list, File("target/screenshots/good-manage-list.png"))

        // Edit: the editor loads the good; a new price of the first spec keeps its id.
        val firstSpecId = good.specs[0].id
        AppStart.tap(listRow(list, "液压油滤芯")!!)
        val edit = AppStart.next(list) as AddUpdateGoodActivity
        Backend.settle()
        assertEquals("液压油滤芯", edit.findViewById<LayoutTextWithContent>(R.id.shangpinmingcheng).contentTextStr)
        assertEquals(2, edit.findViewById<RecyclerView>(R.id.recycler_view_xinghao).childCount)
        // A cleared price counts as not entered and is refused on save.
        spec(edit, 0, null, "", null)
        AppStart.tap(edit.findViewById(R.id.confirm_text))
        assertEquals("请输入商品价格", ShadowToast.getTextOfLatestToast())
        spec(edit, 0, null, "80", null)
        AppStart.tap(edit.findViewById(R.id.confirm_text))
        Backend.waitUntil("the good changed") { edit.isFinishing }
        // good is the record read after the first save, and it shows 80.0 now, so the edit changed
        // the same record.
        assertEquals(80.0, good.price, 0.0)
        assertEquals(firstSpecId, good.specs[0].id)
        assertEquals("急", good.tag)

        // Delete from the editor's top-right button.
        Backend.settle()
        AppStart.tap(listRow(list, "液压油滤芯")!!)
        val del = AppStart.next(list) as AddUpdateGoodActivity
        Backend.settle()
        AppStart.tap(del.findViewById(R.id.more_img))
        AppStart.tap(ShopTests.tip(del).view!!.findViewById(R.id.confirm_text))
        Backend.waitUntil("the good deleted") { del.isFinishing }
        // The good is gone from the store once the editor finishes.
        assertNull(server.store().goods(good.id))
        Backend.settle()
        assertNull(listRow(list, "液压油滤芯"))
    }

    @Test
    fun batchDeleteInTheListAndTheStandInRefusesAnotherShopsGoodAndAShopUnderReview() {
        // The good is made directly in the store with one spec given as JSON, so the list has one
        // item to select.
        val g1 = server.store().addGoods(shop.id, "斗齿", 30.0)
        server.store().setGoodsSpecs(g1, "[{\"name\":\"标准\",\"price\":30,\"stock\":10}]")
        g1.photo = "http://127.0.0.1/a.png"
        val list = Robolectric.buildActivity(zennonix.hzy.app.module.shopgood.GoodListActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), zennonix.hzy.app.module.shopgood.GoodListActivity::class.java)
                .putExtra("title", "商品管理").putExtra("showType", 0).putExtra("categoryId", 0)
                .putExtra("objectId", shop.id).putExtra("isGoodGuanli", 1)).setup().get()
        Backend.settle()
        // fabiao_text, quanxuan_text and delete_text are tapped in turn. The confirm dialog then
        // lives in the list fragment's child fragment manager, not in the activity's.
        AppStart.tap(list.findViewById(R.id.fabiao_text))
        AppStart.tap(list.findViewById(R.id.quanxuan_text))
        AppStart.tap(list.findViewById(R.id.delete_text))
        val fragment = list.supportFragmentManager.fragments.filterIsInstance<zennonix.hzy.app.module.shopgood.GoodListFragment>().single()
        AppStart.tap(fragment.childFragmentManager.fragments.filterIsInstance<AppTipDialogFragment>().single().view!!.findViewById(R.id.confirm_text))
        Backend.waitUntil("the goods deleted") { server.store().goods(g1.id) == null }

        // Another user's good, opened in this user's editor: saving it is refused.
        val other = server.store().createUser("13900000032", "abc123")
        val otherShop = ShopTests.approvedShop(server, other, "别家店")
        val theirs = server.store().addGoods(otherShop.id, "铲斗", 900.0)
        server.store().setGoodsSpecs(theirs, "[{\"name\":\"1方\",\"price\":900,\"stock\":2}]")
        theirs.photo = "http://127.0.0.1/b.png"
        // The other shop's good is opened with this user's shopId; the save must be refused and
        // the name left unchanged.
        val intent = Intent(RuntimeEnvironment.getApplication(), AddUpdateGoodActivity::class.java)
            .putExtra("title", "编辑商品").putExtra("objectId", theirs.id).putExtra("shopId", shop.id).putExtra("eventType", "")
        val editor = Robolectric.buildActivity(AddUpdateGoodActivity::class.java, intent).setup().get()
        Backend.settle()
        input(editor, editor.findViewById<LayoutTextWithContent>(R.id.shangpinmingcheng), "我的铲斗")
        AppStart.tap(editor.findViewById(R.id.confirm_text))
        Backend.waitUntil("the refusal") { ShadowToast.getTextOfLatestToast() == "商品不存在" }
        assertEquals("铲斗", theirs.name)
        // After the refusal the editor stays open instead of finishing.
        assertFalse(editor.isFinishing)

        // A shop under review cannot add goods.
        shop.isAuthentication = ShopRecord.REVIEW_PENDING
        val add = Robolectric.buildActivity(AddUpdateGoodActivity::class.java, Intent(RuntimeEnvironment.getApplication(),
            AddUpdateGoodActivity::class.java).putExtra("title", "新增商品").putExtra("objectId", 0).putExtra("shopId", shop.id).putExtra("eventType", "")).setup().get()
        Backend.settle()
        AppStart.tap(add.findViewById(R.id.photo_info_layout))
        ShopTests.pick(add, ShopTests.image("good3.png"))
        input(add, add.findViewById<LayoutTextWithContent>(R.id.shangpinmingcheng), "新配件")
        spec(add, 0, "标准", "10", "1")
        AppStart.tap(add.findViewById(R.id.confirm_text))
        Backend.waitUntil("the refusal") { ShadowToast.getTextOfLatestToast() == "店铺未通过审核" }
        assertTrue(server.store().allGoods().none { it.name == "新配件" })
    }
}
