/*
 * Tests managing one's own listings, which are built directly in the store through listing(). The
 * first test goes through the publication list tab by tab and uses manage mode to take down or
 * delete everything the user owns. The other tests open FabuInfoActivity as an edit screen, with
 * the same extras a detail screen passes, then retype a field through its input dialog, save, or
 * delete with the trash icon. A second user's listings show that the lists are filtered by owner
 * and that the server refuses changes made by anyone else. Assertions read fields of the listing
 * objects directly, which relies on the store updating those same objects.
 */
package zennonix.hzy.app.module.mine

import android.app.Activity
import android.content.Intent
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import cn.beldarix.baseframe.adapter.FragmentAdapter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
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
import standin.backend.ListingRecord
import standin.backend.ListingRecord.Kind
import standin.backend.UserRecord
import zennonix.hzy.app.AppStart
import zennonix.hzy.app.Backend
import zennonix.hzy.app.R
import zennonix.hzy.app.Screenshots
import zennonix.hzy.app.module.activity.FabuInfoActivity
import zennonix.hzy.app.module.dialog.AppTipDialogFragment
import zennonix.hzy.app.module.dialog.InputContentDialogFragment
import zennonix.hzy.app.module.fragment.FabuInfoFragment
import zennonix.hzy.app.widget.LayoutTextWithContent
import java.io.File

/** Managing my publications: 我的发布 (FabuGuanliActivity) and the edit screen the details open. */
@RunWith(RobolectricTestRunner::class)
class FabuGuanliActivityTest {
    private lateinit var server: BackendServer
    private lateinit var user: UserRecord
    /**
     * Owns listings that must stay unchanged and must not appear in this user's lists.
     */
    private lateinit var other: UserRecord

    @Before
    fun setUp() {
        AppStart.resetTaps()
        server = Backend.start()
        user = server.store().createUser("13900000003", "abc123")
        other = server.store().createUser("13800000001", "123456")
        Backend.signIn(server.store(), user)
    }

    @After
    fun tearDown() {
        server.stop()
    }

    /**
     * Fills every field a listing screen needs; RECRUIT listings also get categoryIds, and type
     * separates the two recruit kinds (1 is shown as a job search and 0 as a driver search).
     */
    private fun listing(kind: Kind, owner: UserRecord, title: String, type: Int = 0): ListingRecord {
        val l = server.store().addListing(kind, owner)
        l.title = title
        l.description = title
        l.type = type
        l.categoryId = 1
        if (kind == Kind.RECRUIT) l.categoryIds = "1"
        l.num = 1
        l.contactName = "王师傅"
        l.contactPhone = owner.phone
        l.localCity = "叶集区"
        l.address = "安徽省六安市叶集区"
        return l
    }

    /** Confirms the AppTipDialogFragment the fragment or activity shows (some lists ask none). */
    private fun confirm(dialogs: List<Fragment>) {
        // Taps confirm only when exactly one tip dialog exists; with none, or with more than one,
        // nothing is tapped. In both cases it then waits for the backend.
        dialogs.filterIsInstance<AppTipDialogFragment>().singleOrNull()?.let { AppStart.tap(it.view!!.findViewById(R.id.confirm_text)) }
        Backend.settle(1000)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp")
    fun myPublicationsOfEachKindAreTakenDownOrDeletedThroughManage() {
        val hire = listing(Kind.HIRE, user, "我的求租")
        listing(Kind.HIRE, other, "别人的求租")
        val lease = listing(Kind.LEASE, user, "我的出租")
        val used = listing(Kind.SECOND_HAND, user, "我的二手")
        val job = listing(Kind.RECRUIT, user, "我的找工作", 1)
        val driver = listing(Kind.RECRUIT, user, "我的找司机", 0)
        // One sign-up from the other user on this listing, which the list shows as 已报名1人.
        server.store().addSignUp(hire.id, other, 0)

        val act = AppStart.start(Intent(RuntimeEnvironment.getApplication(), FabuGuanliActivity::class.java))
        Backend.settle()
        val texts = AppStart.visibleTexts(act.window.decorView)
        assertTrue(texts.toString(), texts.contains("我的求租") && texts.contains("已报名1人"))
        // The list shows only the signed-in user's listings.
        assertFalse(texts.toString(), texts.contains("别人的求租"))
        val pager = act.findViewById<ViewPager>(R.id.viewpager)
        // Tab by tab: 管理, 全选, then take down (招租) or delete, confirmed.
        for ((tab, title) in listOf(0 to "我的求租", 1 to "我的出租", 2 to "我的二手", 3 to "我的找工作", 4 to "我的找司机")) {
            pager.currentItem = tab
            Backend.settle()
            // The fragment comes from the pager's FragmentAdapter and is used as the page the
            // pager shows.
            val frag = (pager.adapter as FragmentAdapter).getItem(tab)
            assertTrue(AppStart.visibleTexts(frag.view!!).toString(), AppStart.visibleTexts(frag.view!!).contains(title))
            // fabiao_text is the activity's manage button; 全选 then selects every row on the
            // current tab.
            AppStart.tap(act.findViewById(R.id.fabiao_text))
            AppStart.tap(frag.view!!.findViewById(R.id.quanxuan_text))
            if (tab == 0) {
                Screenshots.save(act, File("target/screenshots/fabu-guanli.png"))
                // The toast is cleared first, so the take-down message checked after the loop has
                // to come from this action.
                ShadowToast.reset()
                AppStart.tap(frag.view!!.findViewById(R.id.xiajia_text))
            } else {
                AppStart.tap(frag.view!!.findViewById(R.id.delete_text))
            }
            confirm(frag.childFragmentManager.fragments)
            // The taken-down listing is not checked on screen; only deleted listings must
            // disappear from their list.
            if (tab != 0) assertFalse(AppStart.visibleTexts(frag.view!!).contains(title))
        }
        assertEquals(ListingRecord.STATUS_DOWN, hire.status)
        assertEquals("下架成功", ShadowToast.getTextOfLatestToast())
        // The other user's listing stays active even though 全选 was used, so the take-down covered
        // only the user's own listings.
        assertEquals(ListingRecord.STATUS_ACTIVE, server.store().listings(Kind.HIRE).single { it.userId == other.id }.status)
        // The deleted listings are gone from the store, not just hidden.
        assertNull(server.store().listing(Kind.LEASE, lease.id))
        assertNull(server.store().listing(Kind.SECOND_HAND, used.id))
        assertNull(server.store().listing(Kind.RECRUIT, job.id))
        assertNull(server.store().listing(Kind.RECRUIT, driver.id))
    }

    /** FabuInfoActivity as a detail screen's 编辑 opens it for one listing. */
    private fun openEdit(type: Int, id: Int): Pair<Activity, FabuInfoFragment> {
        // These extras make FabuInfoActivity open in edit mode for one listing: a title, eventType
        // "list", the listing id and its type.
        val act = AppStart.start(Intent(RuntimeEnvironment.getApplication(), FabuInfoActivity::class.java)
            .putExtra("title", "编辑").putExtra("eventType", "list").putExtra("objectId", id).putExtra("type", type))
        Backend.settle()
        val pager = act.findViewById<ViewPager>(R.id.viewpager)
        // The edit form is the pager's first page.
        return act to (pager.adapter as FragmentAdapter).getItem(0) as FabuInfoFragment
    }

    private fun retype(frag: FabuInfoFragment, rowId: Int, text: String) {
        AppStart.tap(frag.view!!.findViewById(rowId))
        // The row opens an InputContentDialogFragment tagged with its class name in the fragment's
        // child manager; !! fails if the dialog didn't open.
        val dlg = frag.childFragmentManager.findFragmentByTag(InputContentDialogFragment::class.java.name)!!
        dlg.view!!.findViewById<android.widget.EditText>(R.id.content_edit).setText(text)
        AppStart.tap(dlg.view!!.findViewById(R.id.confirm_text))
    }

    @Test
    fun anEditIsSavedThroughItsUpdatePathAndTheTrashIconDeletes() {
        // These fields are set before editing so the test can check that saving a change to one
        // field keeps all the others.
        val used = listing(Kind.SECOND_HAND, user, "二手挖掘机")
        used.minPrice = 30.0
        used.maxPrice = 30.0
        used.photo = server.baseUrl() + "files/a.png"
        used.leaveFactoryTimeStr = "2020-05-01 08:00"
        used.brand = "三一"
        used.isInvoice = 1
        // Declared with var so that the later edit screens can replace both values.
        var (act, frag) = openEdit(FabuInfoActivity.TYPE_SHOW_ERSHOUJIAOYI, used.id)
        assertTrue(AppStart.visibleTexts(frag.view!!).containsAll(listOf("二手挖掘机", "三一", "有发票")))
        // The location row's text ends with the listing's address.
        assertTrue(frag.view!!.findViewById<LayoutTextWithContent>(R.id.jixietingfangweizhi).getContentTextStr().endsWith(used.address))
        // Changes the price from 30 to 28; after saving, minPrice is 28 and the title, photo,
        // brand and invoice flag are unchanged.
        retype(frag, R.id.jixie_jiage, "28")
        AppStart.tap(frag.view!!.findViewById(R.id.confirm_text))
        // The edit screen finishing is the sign that the update was sent.
        Backend.waitUntil("the update sent") { act.isFinishing }
        assertEquals(28.0, used.minPrice, 0.001)
        assertEquals("二手挖掘机", used.title)
        assertEquals(server.baseUrl() + "files/a.png", used.photo)
        assertEquals("三一", used.brand)
        assertEquals(1, used.isInvoice)

        val driver = listing(Kind.RECRUIT, user, "找司机", 0)
        openEdit(FabuInfoActivity.TYPE_SHOW_ZHAOSIJI, driver.id).let { act = it.first; frag = it.second }
        retype(frag, R.id.biaoti_text_fabu, "急找司机")
        AppStart.tap(frag.view!!.findViewById(R.id.confirm_text))
        Backend.waitUntil("the update sent") { act.isFinishing }
        assertEquals("急找司机", driver.title)
        // Type is still 0, so editing the driver listing did not turn it into a job listing.
        assertEquals(0, driver.type)

        openEdit(FabuInfoActivity.TYPE_SHOW_ERSHOUJIAOYI, used.id).let { act = it.first; frag = it.second }
        // more_img is the trash icon; its confirmation dialog is in the activity's
        // supportFragmentManager, not in the form's.
        AppStart.tap(act.findViewById(R.id.more_img))
        confirm((act as android.support.v7.app.AppCompatActivity).supportFragmentManager.fragments)
        assertTrue(act.isFinishing)
        assertNull(server.store().listing(Kind.SECOND_HAND, used.id))
    }

    @Test
    fun anotherUsersListingIsNeitherChangedNorDeleted() {
        val lease = listing(Kind.LEASE, other, "别人的出租")
        val (act, frag) = openEdit(FabuInfoActivity.TYPE_SHOW_CHUZU, lease.id)
        retype(frag, R.id.biaoti_text_fabu, "改掉别人的")
        // The toast is cleared so the refusal checked below must come from this save.
        ShadowToast.reset()
        AppStart.tap(frag.view!!.findViewById(R.id.confirm_text))
        Backend.settle()
        assertEquals("只能操作自己发布的信息", ShadowToast.getTextOfLatestToast())
        // The retyped title was not saved to the other user's listing.
        assertEquals("别人的出租", lease.title)

        ShadowToast.reset()
        AppStart.tap(act.findViewById(R.id.more_img))
        confirm((act as android.support.v7.app.AppCompatActivity).supportFragmentManager.fragments)
        assertEquals("只能操作自己发布的信息", ShadowToast.getTextOfLatestToast())
        // The refused deletion leaves the screen open and the listing in the store.
        assertFalse(act.isFinishing)
        assertNotNull(server.store().listing(Kind.LEASE, lease.id))
    }
}
