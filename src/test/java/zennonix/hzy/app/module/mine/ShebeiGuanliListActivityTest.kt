/*
 * Drives the device-management screens through Robolectric against an in-process backend server,
 * checking both the records the server stores and the texts the list shows. Each test signs a new
 * user in, opens the list activity and reaches the add, detail and edit screens by tapping their
 * views. The helpers wrap the steps that repeat: openList starts the list and waits for its load,
 * typeInto fills one form row through its input dialog, confirm presses a tip dialog's confirm
 * button, and row finds a list entry by its visible text. Every test gets its own server, which
 * tearDown stops.
 */
package zennonix.hzy.app.module.mine

import android.app.Activity
import android.content.Intent
import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import com.lzy.imagepicker.ImagePicker
import com.lzy.imagepicker.bean.ImageItem
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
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
import zennonix.hzy.app.module.dialog.AppTipDialogFragment
import zennonix.hzy.app.module.dialog.InputContentDialogFragment
import zennonix.hzy.app.module.dialog.KindSelectMoreDialogFragment
import java.io.File
import java.util.Base64

/** My equipment: the list (设备管理), adding, editing and deleting devices. */
@RunWith(RobolectricTestRunner::class)
class ShebeiGuanliListActivityTest {
    /**
     * Assigned in setUp before each test and stopped in tearDown. Tests seed it directly through
     * store() and read back what the screens saved.
     */
    private lateinit var server: BackendServer
    /**
     * The signed-in owner. A saved device's userId is compared to its id, and its phone is typed
     * as the contact phone.
     */
    private lateinit var user: UserRecord

    @Before
    fun setUp() {
        // Runs before the server starts and before any tap, so tap state from an earlier test does
        // not carry into this one.
        AppStart.resetTaps()
        server = Backend.start()
        user = server.store().createUser("13900000003", "abc123")
        // The user must be signed in before the list opens, because the list shows only the
        // signed-in user's devices (batchDeleteRemovesOnlyMyDevices relies on this).
        Backend.signIn(server.store(), user)
    }

    @After
    fun tearDown() {
        server.stop()
    }

    /**
     * Stores a device for owner straight in the backend, without the add screen, and fills the
     * fields the list and detail screens show. The contact phone copies the owner's phone. The
     * returned record reflects later saves: the edit test reads its title after the edit screen
     * has saved.
     */
    private fun device(owner: UserRecord, name: String): ListingRecord {
        val d = server.store().addListing(Kind.DEVICE, owner)
        d.title = name
        d.categoryId = 1
        d.num = 1
        d.workYears = 2.0
        d.localCity = "安徽省六安市叶集区"
        d.contactName = "王师傅"
        d.contactPhone = owner.phone
        return d
    }

    private fun openList(): Activity {
        val list = AppStart.start(Intent(RuntimeEnvironment.getApplication(), ShebeiGuanliListActivity::class.java).putExtra("title", "设备管理"))
        // Waits for the list's load request to finish, so rows exist before callers look for them.
        Backend.settle()
        return list
    }

    /**
     * Tapping a form row opens an InputContentDialogFragment, found here by its class name as tag.
     * The text goes into its edit box, and confirm writes it back to the row. The !! calls fail
     * the test when the tap opened no dialog.
     */
    private fun typeInto(act: AppCompatActivity, rowId: Int, text: String) {
        AppStart.tap(act.findViewById(rowId))
        val dlg = act.supportFragmentManager.findFragmentByTag(InputContentDialogFragment::class.java.name)!!
        dlg.view!!.findViewById<EditText>(R.id.content_edit).setText(text)
        AppStart.tap(dlg.view!!.findViewById(R.id.confirm_text))
    }

    /**
     * single() fails the test unless exactly one tip dialog is in the given list. Callers pass the
     * manager that owns the dialog: the activity's manager on the edit screen, and the fragment's
     * child manager for batch delete. The settle afterwards lets the delete request and the list
     * reload finish.
     */
    private fun confirm(dialogs: List<Fragment>) {
        AppStart.tap(dialogs.filterIsInstance<AppTipDialogFragment>().single().view!!.findViewById(R.id.confirm_text))
        Backend.settle(1000)
    }

    /**
     * Looks only at the recycler's attached children, so the entry must be laid out on screen.
     * single fails on no match and on a duplicate name. Returns the content_layout_parent inside
     * the row, the view whose tap opens the detail.
     */
    private fun row(list: Activity, name: String): View {
        val recycler = list.findViewById<ViewGroup>(R.id.recycler_view)
        return (0 until recycler.childCount).map { recycler.getChildAt(it) }
            .single { AppStart.visibleTexts(it).contains(name) }.findViewById(R.id.content_layout_parent)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aDeviceAddedWithItsPhotoShowsInMyEquipment() {
        val list = openList()
        // On the list, confirm_text opens the add screen.
        AppStart.tap(list.findViewById(R.id.confirm_text))
        val add = AppStart.next(list) as AppCompatActivity
        Backend.settle(800)
        // Clears earlier toasts, so the toast read next comes from this save attempt. Saving an
        // empty form is refused first for the missing device name.
        ShadowToast.reset()
        AppStart.tap(add.findViewById(R.id.confirm_text))
        assertEquals("请输入设备名称", ShadowToast.getTextOfLatestToast())

        // Writes a real file into the cache dir, so the picked path points at bytes the upload can
        // read.
        val photo = File(RuntimeEnvironment.getApplication().cacheDir, "digger.png")
        photo.writeBytes(Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg=="))
        AppStart.tap(add.findViewById(R.id.photo_info_layout))
        // The tap started the image picker for a result. The test answers that request with
        // RESULT_CODE_ITEMS and one ImageItem, in the form the picker library returns picks.
        val pick = shadowOf(add).nextStartedActivityForResult
        shadowOf(add).receiveResult(pick.intent, ImagePicker.RESULT_CODE_ITEMS, Intent().putExtra(ImagePicker.EXTRA_RESULT_ITEMS,
            arrayListOf(ImageItem().apply { path = photo.absolutePath; name = photo.name })))
        typeInto(add, R.id.shebeimingcheng, "三一75挖掘机")
        AppStart.tap(add.findViewById(R.id.diqu_text))
        val search = AppStart.next(add)
        val places = search.findViewById<RecyclerView>(R.id.recycler_view)
        // The place search loads its rows asynchronously. Wait until at least one row exists, then
        // pick the first.
        Backend.waitUntil("places") { places.childCount > 0 }
        AppStart.tap(places.getChildAt(0))
        AppStart.tap(add.findViewById(R.id.jixie_leixing_xinghao))
        val kinds = add.supportFragmentManager.findFragmentByTag(KindSelectMoreDialogFragment::class.java.name)!!
        // Confirming the kind dialog without changing anything yields the category asserted below
        // as 1.
        AppStart.tap(kinds.view!!.findViewById(R.id.confirm_text_zhuangx))
        typeInto(add, R.id.shuliang, "2")
        typeInto(add, R.id.gongzuonianxian, "3.5")
        typeInto(add, R.id.lianxirenxingming, "李师傅")
        typeInto(add, R.id.lianxidianhua, "13900000003")
        Screenshots.save(add, File("target/screenshots/shebei-add.png"))
        AppStart.tap(add.findViewById(R.id.confirm_text))
        // A successful save finishes the add activity, so isFinishing marks the end of the
        // request.
        Backend.waitUntil("the device saved") { add.isFinishing }

        // single() also proves that exactly one device was created.
        val d = server.store().listings(Kind.DEVICE).single()
        assertEquals(user.id, d.userId)
        assertEquals("三一75挖掘机", d.title)
        // The picked photo must have been uploaded, so its stored URL lies under the server's
        // files path.
        assertTrue(d.photo, d.photo.startsWith(server.baseUrl() + "files/"))
        assertEquals(1, d.categoryId)
        assertEquals(2, d.num)
        assertEquals(3.5, d.workYears, 0.001)
        // startsWith, because the picked place may carry more text after the county.
        assertTrue(d.localCity, d.localCity.startsWith("安徽省六安市叶集区"))
        // Picking the place also stores a position on the device.
        assertTrue(d.hasPosition())
        // Lets the list reload after the add screen finishes, before its texts are read.
        Backend.settle()
        Screenshots.save(list, File("target/screenshots/shebei-list.png"))
        assertTrue(AppStart.visibleTexts(list.window.decorView).contains("三一75挖掘机"))
    }

    @Test
    fun myDeviceIsEditedAndDeletedFromItsDetail() {
        val d = device(user, "徐工装载机")
        val list = openList()
        AppStart.tap(row(list, "徐工装载机"))
        val detail = AppStart.next(list) as AppCompatActivity
        Backend.settle()
        AppStart.tap(detail.findViewById(R.id.bianji_layout))
        // The detail's bianji_layout opens the edit screen, preloaded from the stored device.
        var edit = AppStart.next(detail) as AppCompatActivity
        Backend.settle()
        typeInto(edit, R.id.shebeimingcheng, "徐工装载机LW500")
        AppStart.tap(edit.findViewById(R.id.confirm_text))
        Backend.waitUntil("the device updated") { edit.isFinishing }
        assertEquals("徐工装载机LW500", d.title)
        // Saving the edit also finishes the detail screen, which leads back to the list.
        assertTrue(detail.isFinishing)
        Backend.settle()
        assertTrue(AppStart.visibleTexts(list.window.decorView).contains("徐工装载机LW500"))

        // The first detail has finished, so a new detail is opened from the list for the deletion.
        AppStart.tap(row(list, "徐工装载机LW500"))
        val detail2 = AppStart.next(list) as AppCompatActivity
        Backend.settle()
        AppStart.tap(detail2.findViewById(R.id.bianji_layout))
        edit = AppStart.next(detail2) as AppCompatActivity
        Backend.settle()
        // On the edit screen, more_img asks to delete through a tip dialog held in the activity's
        // own fragment manager.
        AppStart.tap(edit.findViewById(R.id.more_img))
        confirm(edit.supportFragmentManager.fragments)
        assertTrue(edit.isFinishing)
        assertTrue(server.store().listings(Kind.DEVICE).isEmpty())
        assertFalse(AppStart.visibleTexts(list.window.decorView).contains("徐工装载机LW500"))
    }

    @Test
    fun batchDeleteRemovesOnlyMyDevices() {
        // Two devices of mine and one of another user, so the batch delete can show that it leaves
        // other users' devices alone.
        device(user, "挖掘机甲")
        device(user, "挖掘机乙")
        val others = device(server.store().createUser("13800000001", "123456"), "别人的挖掘机")
        val list = openList() as AppCompatActivity
        val texts = AppStart.visibleTexts(list.window.decorView)
        // Newest first: the second of my devices heads the list; the other user's is not in it.
        assertTrue(texts.toString(), texts.contains("挖掘机乙"))
        assertFalse(texts.contains("别人的挖掘机"))
        // fabiao_text switches the list into management mode, where ShebeiListFragment offers
        // select-all and delete.
        AppStart.tap(list.findViewById(R.id.fabiao_text))
        val frag = list.supportFragmentManager.fragments.filterIsInstance<ShebeiListFragment>().single()
        AppStart.tap(frag.view!!.findViewById(R.id.quanxuan_text))
        AppStart.tap(frag.view!!.findViewById(R.id.delete_text))
        // The delete confirmation lives in the fragment's child manager, not the activity's.
        confirm(frag.childFragmentManager.fragments)
        // Only the other user's device is left in the store.
        assertEquals(listOf(others.id), server.store().listings(Kind.DEVICE).map { it.id })
        // With all my devices gone, the list shows its empty-state text.
        assertTrue(AppStart.visibleTexts(list.window.decorView).contains("暂无数据"))
    }
}
