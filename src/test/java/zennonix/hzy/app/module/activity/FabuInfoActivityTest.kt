/*
 * Fills in and submits the publishing forms held in FabuInfoActivity's pager, then reads the
 * resulting listings from the backend store. openForm launches the activity and returns the
 * FabuInfoFragment for one tab. fillRequired walks a fixed list of row ids, skips rows the current
 * form hides, and fills each row through the dialog or screen a user would use; submit then waits
 * until the activity finishes. The tests check a lease with its photo and its entry in the
 * publication manager, the fields stored by the hire, second-hand and two recruitment forms, and
 * the toasts that name the first empty required field.
 */
package zennonix.hzy.app.module.activity

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.widget.EditText
import cn.beldarix.baseframe.adapter.FragmentAdapter
import com.lzy.imagepicker.ImagePicker
import com.lzy.imagepicker.bean.ImageItem
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import standin.backend.BackendServer
import standin.backend.ListingRecord
import standin.backend.ListingRecord.Kind
import standin.backend.UserRecord
import zennonix.hzy.app.AppStart
import zennonix.hzy.app.Backend
import zennonix.hzy.app.R
import zennonix.hzy.app.Screenshots
import zennonix.hzy.app.module.address.AddressCurrentActivity
import zennonix.hzy.app.module.dialog.InputContentDialogFragment
import zennonix.hzy.app.module.dialog.KindSelectMoreDialogFragment
import zennonix.hzy.app.module.fragment.FabuInfoFragment
import zennonix.hzy.app.module.mine.FabuGuanliActivity
import java.io.File
import java.time.LocalDate
import java.util.Base64

/** Publishing each kind of listing from the 发布 tab (FabuInfoActivity with its five forms). */
@RunWith(RobolectricTestRunner::class)
class FabuInfoActivityTest {
    private lateinit var server: BackendServer
    private lateinit var user: UserRecord

    @Before
    fun setUp() {
        AppStart.resetTaps()
        server = Backend.start()
        user = server.store().createUser("13900000003", "abc123")
        Backend.signIn(server.store(), user)
    }

    @After
    fun tearDown() {
        server.stop()
    }

    /** FabuInfoActivity as the 发布 tab opens it, on the form of the tab the user swipes to. */
    private fun openForm(tab: Int): Pair<Activity, FabuInfoFragment> {
        val app = RuntimeEnvironment.getApplication()
        val act = AppStart.start(Intent(app, FabuInfoActivity::class.java).putExtra("title", "发布")
            .putExtra("eventType", "").putExtra("objectId", 0).putExtra("type", 0))
        val pager = act.findViewById<ViewPager>(R.id.viewpager)
        pager.currentItem = tab
        // Waits so the selected tab's fragment can load before the test uses its views.
        Backend.settle(800)
        // The cast fails at once if that tab's item is not a FabuInfoFragment.
        return act to (pager.adapter as FragmentAdapter).getItem(tab) as FabuInfoFragment
    }

    private fun typeInto(frag: Fragment, rowId: Int, text: String) {
        // Tapping the row opens an InputContentDialogFragment in the fragment's child manager,
        // found by its class-name tag; !! fails the test if no dialog appeared.
        AppStart.tap(frag.view!!.findViewById(rowId))
        val dlg = frag.childFragmentManager.findFragmentByTag(InputContentDialogFragment::class.java.name)!!
        dlg.view!!.findViewById<EditText>(R.id.content_edit).setText(text)
        AppStart.tap(dlg.view!!.findViewById(R.id.confirm_text))
    }

    /** The first place the address search offers (the current position), from the screen the host opened. */
    private fun pickPlace(host: Activity) {
        val search = AppStart.next(host)
        val list = search.findViewById<RecyclerView>(R.id.recycler_view)
        // Search results arrive asynchronously, so the first row is tapped only once one exists.
        Backend.waitUntil("places") { list.childCount > 0 }
        AppStart.tap(list.getChildAt(0))
    }

    /** Fills every required row the form shows, as a user does through its dialogs and screens. */
    private fun fillRequired(act: Activity, frag: FabuInfoFragment, title: String) {
        // The list holds every row id that any of the five forms uses. isShown skips rows the
        // current form hides, so one list serves every tab.
        val order = listOf(R.id.biaoti_text_fabu, R.id.jixie_jiage, R.id.shigongdidian, R.id.diqu_text,
            R.id.jixie_leixing_xinghao, R.id.shebeileibie, R.id.shebeileibie_zhunjia, R.id.shuliang,
            R.id.gongzuonianxian, R.id.chuchangshijian, R.id.zhaozushijian, R.id.jiezhishijian,
            R.id.lianxirenxingming, R.id.lianxidianhua, R.id.xiangxijieshao)
        for (id in order) {
            val row = frag.view!!.findViewById<android.view.View>(id)
            if (!row.isShown) continue
            when (id) {
                // The site row opens its own address screen: an area picked from the search plus
                // the typed detail, which the hire test later reads back as the stored address.
                R.id.shigongdidian -> {
                    AppStart.tap(row)
                    val address = AppStart.next(act) as AddressCurrentActivity
                    AppStart.tap(address.findViewById(R.id.map_quyu_text_address))
                    pickPlace(address)
                    address.findViewById<EditText>(R.id.xiangxidizhi_edit_address).setText("3号工地")
                    AppStart.tap(address.findViewById(R.id.tijiao_text))
                }
                // The region row opens the place search directly from the host activity.
                R.id.diqu_text -> {
                    AppStart.tap(row)
                    pickPlace(act)
                }
                // The kind dialogs are confirmed without tapping an item, so the category id 1 and
                // the model checked later come from their preselected choices.
                R.id.jixie_leixing_xinghao, R.id.shebeileibie, R.id.shebeileibie_zhunjia -> {
                    AppStart.tap(row)
                    val dlg = frag.childFragmentManager.findFragmentByTag(KindSelectMoreDialogFragment::class.java.name)!!
                    AppStart.tap(dlg.view!!.findViewById(R.id.confirm_text_zhuangx))
                }
                // Date rows open an AlertDialog; its positive button accepts the preset date,
                // which the later check expects to be today.
                R.id.chuchangshijian, R.id.zhaozushijian, R.id.jiezhishijian -> {
                    AppStart.tap(row)
                    (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
                }
                else -> typeInto(frag, id, when (id) {
                    R.id.biaoti_text_fabu -> title
                    R.id.jixie_jiage -> "35.5"
                    R.id.shuliang -> "2"
                    R.id.gongzuonianxian -> "3"
                    R.id.lianxirenxingming -> "王师傅"
                    R.id.lianxidianhua -> "13900000003"
                    else -> "$title，欢迎联系"
                })
            }
        }
    }

    private fun submit(act: Activity, frag: FabuInfoFragment) {
        AppStart.tap(frag.view!!.findViewById(R.id.confirm_text))
        Backend.waitUntil("the form sent") { act.isFinishing }
    }

    /**
     * Listings of one kind that belong to the signed-in user.
     */
    private fun mine(kind: Kind) = server.store().listings(kind).filter { it.userId == user.id }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun machineryForRentIsPublishedWithItsPhotoAndShowsInMyPublications() {
        // Tab 1 is the form for renting machinery out, stored as a LEASE listing.
        val (act, frag) = openForm(1)
        // The photo the picker hands back: a small image file on the device.
        val photo = File(RuntimeEnvironment.getApplication().cacheDir, "loader.png")
        // The decoded bytes are written to the app cache, so the path handed back points to a real
        // file that can be uploaded.
        photo.writeBytes(Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg=="))
        AppStart.tap(frag.view!!.findViewById(R.id.photo_info_layout))
        // The picker request is captured without launching it; receiveResult then delivers
        // ImagePicker's items result as if the picker had returned the one image.
        val pick = shadowOf(act).nextStartedActivityForResult
        val item = ImageItem().apply { path = photo.absolutePath; name = photo.name }
        shadowOf(act).receiveResult(pick.intent, ImagePicker.RESULT_CODE_ITEMS,
            Intent().putExtra(ImagePicker.EXTRA_RESULT_ITEMS, arrayListOf(item)))
        fillRequired(act, frag, "出租50装载机")
        Screenshots.save(act, File("target/screenshots/fabu-chuzu.png"))
        submit(act, frag)

        val l = mine(Kind.LEASE).single()
        assertEquals("出租50装载机", l.title)
        // After upload the photo is stored as a URL under the server's files path.
        assertTrue(l.photo, l.photo.startsWith(server.baseUrl() + "files/"))
        assertEquals(1, l.categoryId)
        assertEquals("三一SY75C", server.store().category(l.modelId).name)
        assertEquals(2, l.num)
        assertEquals("王师傅", l.contactName)
        assertEquals("13900000003", l.contactPhone)
        assertTrue(l.address, l.address.startsWith("安徽省六安市叶集区"))
        assertTrue(l.hasPosition())

        val guanli = AppStart.start(Intent(RuntimeEnvironment.getApplication(), FabuGuanliActivity::class.java))
        // The lease appears on page 1 of the publication manager.
        guanli.findViewById<ViewPager>(R.id.viewpager).currentItem = 1
        Backend.settle()
        val texts = AppStart.visibleTexts(guanli.window.decorView)
        assertTrue(texts.toString(), texts.contains("出租50装载机"))
    }

    @Test
    fun eachOtherKindIsPublishedWithWhatItsFormAsks() {
        // Declared with var so the same pair can be reassigned for each form that follows.
        var (act, frag) = openForm(0)
        fillRequired(act, frag, "求租挖掘机一台")
        submit(act, frag)
        val hire = mine(Kind.HIRE).single()
        assertEquals("求租挖掘机一台", hire.title)
        assertEquals("安徽省", hire.province)
        // The address keeps only the typed detail; the region is stored in separate fields such as
        // province.
        assertEquals("3号工地", hire.address)
        assertEquals(1, hire.categoryId)
        assertEquals(2, hire.num)

        openForm(2).let { act = it.first; frag = it.second }
        fillRequired(act, frag, "二手挖掘机转让")
        submit(act, frag)
        val used = mine(Kind.SECOND_HAND).single()
        // The single typed price becomes both the minimum and the maximum.
        assertEquals(35.5, used.minPrice, 0.001)
        assertEquals(35.5, used.maxPrice, 0.001)
        assertEquals(3.0, used.workYears, 0.001)
        // LocalDate.toString gives yyyy-MM-dd, which must lead the stored time string because the
        // date dialog accepted today's date.
        assertTrue(used.leaveFactoryTimeStr, used.leaveFactoryTimeStr.startsWith(LocalDate.now().toString()))

        // Tabs 3 and 4 are both recruitment forms, stored with type 0 and 1. Each title carries
        // its tab number, so the second pass can pick its own post from the RECRUIT listings that
        // hold both.
        for ((tab, type) in listOf(3 to 0, 4 to 1)) {
            openForm(tab).let { act = it.first; frag = it.second }
            fillRequired(act, frag, "招聘$tab")
            submit(act, frag)
            val post = mine(Kind.RECRUIT).single { it.title == "招聘$tab" }
            assertEquals(type, post.type)
            assertEquals("1", post.categoryIds)
            assertEquals(3.0, post.workYears, 0.001)
            assertTrue(post.hasPosition())
        }
    }

    @Test
    fun aRequiredFieldLeftEmptyIsNamedAndNothingIsSent() {
        val (act, frag) = openForm(0)
        // Cleared so that the toast read next can only come from this tap.
        ShadowToast.reset()
        AppStart.tap(frag.view!!.findViewById(R.id.confirm_text))
        assertEquals("请输入标题", ShadowToast.getTextOfLatestToast())
        typeInto(frag, R.id.biaoti_text_fabu, "求租")
        AppStart.tap(frag.view!!.findViewById(R.id.confirm_text))
        // With a title given, the hire form's next required field is the site.
        assertEquals("请选择施工地点", ShadowToast.getTextOfLatestToast())

        val (act2, frag2) = openForm(2)
        typeInto(frag2, R.id.biaoti_text_fabu, "二手")
        AppStart.tap(frag2.view!!.findViewById(R.id.confirm_text))
        // The second-hand form asks for the price right after the title.
        assertEquals("请输入机械价格", ShadowToast.getTextOfLatestToast())
        // Time is given for any send that might still be pending, before checking that neither
        // form finished and nothing was stored.
        Backend.settle(500)
        assertTrue(!act.isFinishing && !act2.isFinishing)
        assertTrue(mine(Kind.HIRE).isEmpty() && mine(Kind.SECOND_HAND).isEmpty())
    }
}
