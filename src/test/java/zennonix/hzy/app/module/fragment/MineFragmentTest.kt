/*
 * Checks the mine tab and the profile editor it opens. setUp creates a user with a nickname, one
 * device, one hire listing and a confirmed top-up of 25.50, and signs them in. The test reads the
 * mine page's counters, then edits avatar, nickname, sex and area in UpdateUserInfoActivity. After
 * saving, it checks both the user record and the mine page. Helpers build a picked image file,
 * find the wheels of a picker dialog and turn a wheel the way a scroll would.
 */
package zennonix.hzy.app.module.fragment

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.NumberPicker
import android.widget.TextView
import cn.beldarix.baseframe.widget.xtablayout.XTabLayout
import com.lzy.imagepicker.ImagePicker
import com.lzy.imagepicker.bean.ImageItem
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import standin.backend.BackendServer
import standin.backend.ListingRecord
import standin.backend.PaymentRecord
import standin.backend.UserRecord
import zennonix.hzy.app.AppStart
import zennonix.hzy.app.Backend
import zennonix.hzy.app.MainActivity
import zennonix.hzy.app.R
import zennonix.hzy.app.Screenshots
import zennonix.hzy.app.module.mine.UpdateUserInfoActivity
import zennonix.hzy.app.widget.LayoutTextWithContent
import java.io.File
import java.math.BigDecimal

@RunWith(RobolectricTestRunner::class)
class MineFragmentTest {
    private lateinit var server: BackendServer
    private lateinit var user: UserRecord

    @Before
    fun setUp() {
        server = Backend.start()
        AppStart.resetTaps()
        val store = server.store()
        user = store.createUser("13900000031", "abc123")
        user.nickname = "老张"
        store.addListing(ListingRecord.Kind.DEVICE, user).title = "我的挖掘机"
        store.addListing(ListingRecord.Kind.HIRE, user).title = "求租压路机"
        // A top-up the payment channel reported paid.
        store.confirmPayment(store.recharge(user, PaymentRecord.CHANNEL_ALIPAY, BigDecimal("25.50")).orderNo)
        Backend.signIn(store, user)
    }

    @After
    fun tearDown() {
        server.stop()
    }

    /** A small PNG in the app's cache, as the image picker hands back. */
    private fun photo(name: String): String {
        // The file is written to the app's cache dir, so the editor can read and upload it like a
        // picked image.
        val file = File(RuntimeEnvironment.getApplication().cacheDir, name)
        // An 8 by 8 blue bitmap is enough to give non-empty PNG bytes.
        val bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)
        bitmap.eraseColor(Color.BLUE)
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file.path
    }

    private fun pickers(dialog: AlertDialog): List<NumberPicker> {
        val out = ArrayList<NumberPicker>()
        // The walk is depth-first, so wheels come out in layout order; the area dialog's three
        // wheels are destructured in that order as province, city and district.
        fun walk(v: View) {
            if (v is NumberPicker) out.add(v) else if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(dialog.window!!.decorView)
        return out
    }

    /** Turns the wheel to the row, as a user's scroll does (the picker hears of the change). */
    private fun scrollTo(picker: NumberPicker, label: String) {
        val index = picker.displayedValues.indexOf(label)
        // If the label is missing, the test fails with the list of available labels.
        assertTrue("$label not in ${picker.displayedValues.toList()}", index >= 0)
        // NumberPicker.setValue does not notify the value-change listener, but the private
        // setValueInternal with true does, so the dialog reacts as it would to a real scroll.
        NumberPicker::class.java.getDeclaredMethod("setValueInternal", Int::class.javaPrimitiveType, Boolean::class.javaPrimitiveType)
            .apply { isAccessible = true }.invoke(picker, index, true)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun minePageShowsMyCountersAndTheProfileEditorSavesAvatarNicknameSexAndArea() {
        val main = AppStart.firstRunToMain()
        Backend.settle()
        // Tab 4 is the mine page.
        main.findViewById<XTabLayout>(R.id.tab_layout).getTabAt(4)!!.select()
        val mine = main.supportFragmentManager.fragments.filterIsInstance<MineFragment>().single()
        val page = mine.view!!
        fun text(id: Int) = page.findViewById<TextView>(id).text.toString()
        Backend.waitUntil("the mine page") { text(R.id.login_text) == "老张" }
        Backend.settle(300)
        Screenshots.save(main, File("target/screenshots/mine.png"))
        // The 25.50 from setUp shows as 25.5, and the device and published counts are 1 each, from
        // the two listings.
        assertEquals("25.5", text(R.id.yue_text))
        assertEquals("1", text(R.id.shebei_text))
        assertEquals("1", text(R.id.fabu_text))
        // renzheng_text shows 男 before editing and 女 after saving.
        assertEquals("男", text(R.id.renzheng_text))

        AppStart.tap(page.findViewById(R.id.login_info_layout))
        val edit = AppStart.next(main) as UpdateUserInfoActivity
        val nickname = edit.findViewById<LayoutTextWithContent>(R.id.nicheng)
        Backend.waitUntil("the profile") { nickname.getContentTextStr() == "老张" }
        Screenshots.save(edit, File("target/screenshots/update-user-info.png"))
        // The phone number is masked: 13900000031 keeps its first three and last four digits,
        // giving 139****0031.
        assertEquals("139****0031", edit.findViewById<LayoutTextWithContent>(R.id.shoujihao).getContentText().text.toString())

        // Without an avatar, or with the nickname emptied, nothing is sent.
        AppStart.tap(edit.findViewById(R.id.fabiao_text))
        // The checks run in order, avatar first and then nickname, and each stops the save with
        // its own toast.
        assertEquals("请选择头像", ShadowToast.getTextOfLatestToast())
        AppStart.tap(edit.findViewById(R.id.header_icon_layout))
        val pick = shadowOf(edit).nextStartedActivityForResult
        // 100 is the request code the editor uses to start the picker. receiveResult feeds back
        // one picked image item as the picker's result.
        assertEquals(100, pick.requestCode)
        shadowOf(edit).receiveResult(pick.intent, ImagePicker.RESULT_CODE_ITEMS,
            Intent().putExtra(ImagePicker.EXTRA_RESULT_ITEMS, arrayListOf(ImageItem().apply { path = photo("avatar.png") })))
        nickname.getContentEdit().setText("")
        AppStart.tap(edit.findViewById(R.id.fabiao_text))
        assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast())
        Backend.settle(300)
        // The refused save uploaded no avatar.
        assertNull(user.headIcon)
        nickname.getContentEdit().setText("老王")

        // Sex and area through their pickers.
        AppStart.tap(edit.findViewById(R.id.xingbie))
        var dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        scrollTo(pickers(dialog).single(), "女")
        // The positive button applies the picked value to the form.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppStart.tap(edit.findViewById(R.id.suozaidi))
        dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        val (province, city, district) = pickers(dialog)
        scrollTo(province, "安徽省")
        scrollTo(city, "六安市")
        scrollTo(district, "叶集区")
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        AppStart.tap(edit.findViewById(R.id.fabiao_text))
        // The editor finishes once the save succeeds.
        Backend.waitUntil("the save") { edit.isFinishing }
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast())
        assertEquals("老王", user.nickname)
        // 女 is stored as sex 1.
        assertEquals(1, user.sex)
        assertEquals("安徽省六安市叶集区", user.address)
        // The avatar was uploaded: its URL lies under the server's files/ path, and the stored
        // file has bytes.
        assertTrue(user.headIcon, user.headIcon.startsWith(server.baseUrl() + "files/"))
        assertTrue(server.store().file(user.headIcon.substringAfter("/files/")).bytes.isNotEmpty())

        // The mine page heard of the save and shows the new profile.
        Backend.waitUntil("the mine page again") { text(R.id.login_text) == "老王" }
        // Sex and area are refreshed as well, not only the nickname waited on above.
        assertEquals("女", text(R.id.renzheng_text))
        assertEquals("安徽省六安市叶集区", text(R.id.mendian_text))
    }
}
