/*
 * Drives the address list and address editor under Robolectric against a backend server started
 * for each test, then checks both the screens and the stored records. setUp signs in a new user,
 * seedAddress writes records straight into the store, openList launches the list with its
 * isSelectAddress extra and waits for loading, and row finds a list row by its visible text. The
 * tests cover creating an address, moving the default mark and deleting one, picking an address
 * for an order through an EventBus event, and the editor's validation toasts and its refusal to
 * change another account's address.
 */
package zennonix.hzy.app.module.activity

import android.app.Activity
import android.content.Intent
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import standin.backend.AddressRecord
import standin.backend.BackendServer
import standin.backend.UserRecord
import zennonix.hzy.app.AppStart
import zennonix.hzy.app.Backend
import zennonix.hzy.app.R
import zennonix.hzy.app.Screenshots
import zennonix.hzy.app.module.dialog.AppTipDialogFragment
import zennonix.hzy.app.module.shopgood.OrderDetailActivity
import java.io.File

@RunWith(RobolectricTestRunner::class)
class AddressListActivityTest {
    private lateinit var server: BackendServer
    private lateinit var user: UserRecord

    @Before
    fun setUp() {
        server = Backend.start()
        AppStart.resetTaps()
        AppStart.grantPermissions()
        // Each test creates its own user, so queries by user.id start empty; the validation test
        // depends on this when it asserts that nothing was stored.
        user = server.store().createUser("13900000011", "abc123")
        Backend.signIn(server.store(), user)
    }

    @After
    fun tearDown() {
        // The server started in setUp is stopped here, so every test gets a new one.
        server.stop()
    }

    /**
     * Fills every field with fixed values except the linkman, and sets the default flag through
     * the store's setDefaultAddress after the other fields, not by assigning a field.
     */
    private fun seedAddress(owner: UserRecord, linkman: String, isDefault: Boolean): AddressRecord {
        val a = server.store().addAddress(owner)
        a.linkman = linkman
        a.mobile = "13700000000"
        a.province = "安徽省"
        a.city = "六安市"
        a.county = "叶集区"
        a.area = "史河大道"
        a.address = "8号"
        server.store().setDefaultAddress(a, isDefault)
        return a
    }

    /** The list as its caller opens it: UpdateUserInfoActivity to browse, an order to pick one. */
    private fun openList(isSelectAddress: Boolean): AppCompatActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), AddressListActivity::class.java)
            .putExtra("isSelectAddress", isSelectAddress)
        // setup() takes the activity through create, start and resume, so its first load request
        // is already issued when settle waits for it.
        val list = Robolectric.buildActivity(AddressListActivity::class.java, intent).setup().get()
        Backend.settle()
        return list
    }

    private fun row(list: Activity, text: String): View {
        val recycler = list.findViewById<ViewGroup>(R.id.recycler_view)
        // single() fails the test when no visible row, or more than one, shows the text, so every
        // text passed to row must be unique among the list's rows.
        return (0 until recycler.childCount).map { recycler.getChildAt(it) }.single { AppStart.visibleTexts(it).contains(text) }
    }

    private fun type(activity: Activity, id: Int, text: String) {
        activity.findViewById<EditText>(id).setText(text)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun addAnAddressPickedOnTheMapThenMakeAnotherTheDefaultAndDeleteOne() {
        // Browse mode (isSelectAddress false): tapping a row here opens the editor instead of
        // handing the address back.
        val list = openList(false)
        AppStart.tap(list.findViewById(R.id.fabiao_text))
        val editor = AppStart.next(list) as AddressUpdateActivity
        // The title tells a new address (新建地址) from an edited one (修改地址, checked later).
        assertEquals("新建地址", editor.findViewById<TextView>(R.id.biaoti_text).text.toString())
        type(editor, R.id.name_edit_address, "张三")
        type(editor, R.id.phone_edit_address, "13812345678")
        // The area comes from the address search: the current place the location service gives.
        AppStart.tap(editor.findViewById(R.id.map_quyu_text_address))
        val search = AppStart.next(editor)
        // The search's first row is tapped only after this wait, which gives its place results
        // time to arrive.
        Backend.settle(500)
        AppStart.tap(search.findViewById<ViewGroup>(R.id.recycler_view).getChildAt(0))
        // Picking a place finishes the search and writes its region into the editor's area field,
        // which is what the prefix check reads.
        assertTrue(search.isFinishing)
        assertTrue(editor.findViewById<TextView>(R.id.map_quyu_text_address).text.startsWith("安徽省六安市叶集区"))
        type(editor, R.id.xiangxidizhi_edit_address, "2号楼301")
        // Turns on the default switch; the stored isDefault of 1 below confirms it.
        AppStart.tap(editor.findViewById(R.id.morendizhi_tb))
        Screenshots.save(editor, File("target/screenshots/address-update.png"))
        AppStart.tap(editor.findViewById(R.id.tijiao_text))
        // Saving is asynchronous, so the store is read only once the editor has finished.
        Backend.waitUntil("the address saved") { editor.isFinishing }
        val saved = server.store().addresses(user.id).single()
        assertEquals("张三", saved.linkman)
        assertEquals("13812345678", saved.mobile)
        assertEquals("安徽省", saved.province)
        assertEquals("2号楼301", saved.address)
        // The default flag is stored as an Int, 1 for default and 0 otherwise.
        assertEquals(1, saved.isDefault)
        // The list reloads on the editor's event and shows the new address with its default tag.
        Backend.settle()
        assertEquals(View.VISIBLE, row(list, "张三").findViewById<View>(R.id.sign_text).visibility)

        // Another address (seeded), made the default from its editor: the earlier one loses the mark.
        val other = seedAddress(user, "李四", false)
        val list2 = openList(false)
        Screenshots.save(list2, File("target/screenshots/address-list.png"))
        AppStart.tap(row(list2, "李四"))
        val edit = AppStart.next(list2) as AddressUpdateActivity
        assertEquals("修改地址", edit.findViewById<TextView>(R.id.biaoti_text).text.toString())
        assertEquals("8号", edit.findViewById<EditText>(R.id.xiangxidizhi_edit_address).text.toString())
        // Turning the switch on for the second address moves the mark: afterwards it reads 1 and
        // the first record reads 0.
        AppStart.tap(edit.findViewById(R.id.morendizhi_tb))
        AppStart.tap(edit.findViewById(R.id.tijiao_text))
        Backend.waitUntil("the address changed") { edit.isFinishing }
        assertEquals(1, other.isDefault)
        assertEquals(0, saved.isDefault)
        Backend.settle()
        assertEquals(View.VISIBLE, row(list2, "李四").findViewById<View>(R.id.sign_text).visibility)
        assertEquals(View.GONE, row(list2, "张三").findViewById<View>(R.id.sign_text).visibility)

        // Delete 张三's address through its editor's 删除 and the confirmation.
        AppStart.tap(row(list2, "张三").findViewById(R.id.address_bianji))
        val del = AppStart.next(list2) as AddressUpdateActivity
        AppStart.tap(del.findViewById(R.id.fabiao_text))
        val dialog = del.supportFragmentManager.fragments.filterIsInstance<AppTipDialogFragment>().single()
        AppStart.tap(dialog.view!!.findViewById(R.id.confirm_text))
        Backend.waitUntil("the address deleted") { del.isFinishing }
        assertEquals(listOf("李四"), server.store().addresses(user.id).map { it.linkman })
        Backend.settle()
        // The whole window is searched instead of calling row, because row would throw once no row
        // shows the deleted name.
        assertFalse(AppStart.visibleTexts(list2.window.decorView).contains("张三"))
    }

    /**
     * Keeps the last RefreshAddressEvent posted on the default EventBus; it is registered before
     * the list opens in pick mode.
     */
    class Picked {
        var event: OrderDetailActivity.RefreshAddressEvent? = null

        @Subscribe
        fun on(e: OrderDetailActivity.RefreshAddressEvent) {
            event = e
        }
    }

    @Test
    fun anOrderPicksAnAddressAndGetsItBack() {
        seedAddress(user, "张三", true)
        val li = seedAddress(user, "李四", false)
        val picked = Picked()
        EventBus.getDefault().register(picked)
        // The finally block takes the subscriber off the process-wide default bus even when an
        // assertion fails, so it cannot receive events in later tests.
        try {
            val list = openList(true)
            // The default comes first.
            val texts = AppStart.visibleTexts(list.window.decorView)
            // Passing the visible texts as the message shows the whole screen's text when the
            // order check fails.
            assertTrue(texts.toString(), texts.indexOf("张三") < texts.indexOf("李四"))
            // In pick mode a row tap posts the address and finishes the list. The event is read
            // without settling because EventBus's default POSTING mode calls the subscriber during
            // the post.
            AppStart.tap(row(list, "李四"))
            assertEquals(li.id, picked.event!!.addressInfo!!.id)
            assertEquals("李四", picked.event!!.addressInfo!!.linkman)
            assertTrue(list.isFinishing)
        } finally {
            EventBus.getDefault().unregister(picked)
        }
    }

    @Test
    fun theEditorRefusesAMissingNameAWrongPhoneAndAnotherUsersAddress() {
        val list = openList(false)
        AppStart.tap(list.findViewById(R.id.fabiao_text))
        val editor = AppStart.next(list) as AddressUpdateActivity
        // Each submit shows one toast for the first check that fails, in this order: name, phone,
        // area.
        AppStart.tap(editor.findViewById(R.id.tijiao_text))
        assertEquals("请填写收货人的姓名", ShadowToast.getTextOfLatestToast())
        type(editor, R.id.name_edit_address, "张三")
        // Seven digits, too short to pass the phone check.
        type(editor, R.id.phone_edit_address, "1381234")
        AppStart.tap(editor.findViewById(R.id.tijiao_text))
        assertEquals("请填写正确的手机号码", ShadowToast.getTextOfLatestToast())
        type(editor, R.id.phone_edit_address, "13812345678")
        AppStart.tap(editor.findViewById(R.id.tijiao_text))
        assertEquals("请选择收货地址", ShadowToast.getTextOfLatestToast())
        // None of the three refused submissions reached the store.
        assertTrue(server.store().addresses(user.id).isEmpty())

        // An editor left open on an address that is not the user's (another account's id).
        val stranger = server.store().createUser("13900000012", "abc123")
        val his = seedAddress(stranger, "王五", true)
        // The extras match what an editing caller passes, but addressId belongs to another account
        // and the name is changed.
        val intent = Intent(RuntimeEnvironment.getApplication(), AddressUpdateActivity::class.java)
            .putExtra("addressId", his.id).putExtra("mapArea", his.area).putExtra("addressName", his.address)
            .putExtra("province", his.province).putExtra("city", his.city).putExtra("country", his.county)
            .putExtra("name", "改名").putExtra("phone", his.mobile).putExtra("isDefault", 1)
        val edit = Robolectric.buildActivity(AddressUpdateActivity::class.java, intent).setup().get()
        AppStart.tap(edit.findViewById(R.id.tijiao_text))
        // The refusal comes from the server, so the request must finish before the toast is read;
        // the record keeps its old name and the editor stays open.
        Backend.settle()
        assertEquals("地址不存在", ShadowToast.getTextOfLatestToast())
        assertEquals("王五", his.linkman)
        assertFalse(edit.isFinishing)
    }
}
