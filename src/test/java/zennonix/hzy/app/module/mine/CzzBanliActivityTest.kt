/*
 * Runs the licence-application screen against a backend started for each test, and checks the
 * results both on screen and in that backend's store. setUp has to run in this order: start the
 * server, create the user, sign the app in as that user, then install Alipay. The first test goes
 * from the mine tab to the form and checks each validation toast in turn. It then picks four
 * photos and tries three payments, and the application is recorded only for the paid one. The
 * second test puts certificates straight into the store, then lists them and deletes one in manage
 * mode.
 */
package zennonix.hzy.app.module.mine

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.support.v4.app.FragmentManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import cn.beldarix.baseframe.widget.xtablayout.XTabLayout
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
import org.robolectric.shadows.ShadowToast
import standin.backend.BackendServer
import standin.backend.CertificateRecord
import standin.backend.PaymentRecord
import standin.backend.UserRecord
import zennonix.hzy.app.AppStart
import zennonix.hzy.app.Backend
import zennonix.hzy.app.R
import zennonix.hzy.app.Screenshots
import zennonix.hzy.app.module.dialog.AppTipDialogFragment
import zennonix.hzy.app.module.dialog.ZhifuDialogFragment
import zennonix.hzy.app.module.fragment.MineFragment
import zennonix.hzy.app.widget.LayoutTextWithContent
import java.io.File
import java.math.BigDecimal

@RunWith(RobolectricTestRunner::class)
class CzzBanliActivityTest {
    /**
     * Both fields are set in setUp and read by the helpers and by the assertions on the store.
     */
    private lateinit var server: BackendServer
    private lateinit var user: UserRecord

    @Before
    fun setUp() {
        // The server must be running before store() is called to create the user below.
        server = Backend.start()
        AppStart.resetTaps()
        // The new user starts with a zero balance, which the first test depends on: 600 is added
        // later, the 599 fee is paid, and 1 should remain.
        user = server.store().createUser("13900000034", "abc123")
        // Signs the app in as this user, so the screens show and change this user's records.
        Backend.signIn(server.store(), user)
        // Installs Alipay so the Alipay payment option can open a cashier, whose unpaid answer the
        // first test expects.
        AppStart.installAlipay()
    }

    @After
    fun tearDown() {
        server.stop()
    }

    /**
     * Creates an Alipay recharge order and confirms it at once, which raises the balance by the
     * amount without using the UI; fund("600") followed by the 599 fee leaves 1.
     */
    private fun fund(amount: String) =
        server.store().confirmPayment(server.store().recharge(user, PaymentRecord.CHANNEL_ALIPAY, BigDecimal(amount)).orderNo)

    /** Picks a photo in the image picker the tapped view opened. */
    private fun pickPhoto(czz: CzzBanliActivity, view: View, name: String) {
        // The tapped view should start the image picker for a result; if no activity was started,
        // pick below is null and the test fails there.
        AppStart.tap(view)
        val file = File(RuntimeEnvironment.getApplication().cacheDir, name)
        // Writes a real 8x8 PNG into the cache dir so that the upload has an actual file to send.
        val bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)
        bitmap.eraseColor(Color.GREEN)
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        // Returns the picker's result to the activity with RESULT_CODE_ITEMS and one ImageItem
        // whose path is the new file, the same shape of result the picker itself would send.
        val pick = shadowOf(czz).nextStartedActivityForResult
        shadowOf(czz).receiveResult(pick.intent, ImagePicker.RESULT_CODE_ITEMS,
            Intent().putExtra(ImagePicker.EXTRA_RESULT_ITEMS, arrayListOf(ImageItem().apply { path = file.path })))
    }

    private fun pay(fm: FragmentManager, option: Int) {
        // Uses the last payment dialog, because earlier attempts may have left dialogs in the same
        // fragment manager.
        val dialog = fm.fragments.filterIsInstance<ZhifuDialogFragment>().last()
        AppStart.tap(dialog.view!!.findViewById(option))
        // cancel_text_share is the dialog's pay button; it is tapped after the payment option is
        // chosen.
        AppStart.tap(dialog.view!!.findViewById(R.id.cancel_text_share))
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun applyingForALicenceChecksTheFormUploadsTheFourPhotosAndCountsOnlyOncePaid() {
        // The fee is stored before the app starts because the mine page loads it from the server.
        server.store().seedCertificateFee(599.0)
        // From the mine page's "操作证办理" row, which also brings the fee from the server.
        val main = AppStart.firstRunToMain()
        Backend.settle()
        // Tab index 4 holds MineFragment; the single() call below fails if that fragment isn't
        // present.
        main.findViewById<XTabLayout>(R.id.tab_layout).getTabAt(4)!!.select()
        val mine = main.supportFragmentManager.fragments.filterIsInstance<MineFragment>().single()
        val rows = mine.view!!.findViewById<RecyclerView>(R.id.recycler_view_list)
        // Waits until the mine page data has arrived, so that the rows exist before they are
        // searched.
        Backend.waitUntil("the mine page") { mine.info != null }
        // single() requires exactly one row that shows this label.
        AppStart.tap((0 until rows.childCount).map { rows.getChildAt(it) }
            .single { AppStart.visibleTexts(it).contains("操作证办理") })
        val czz = AppStart.next(main) as CzzBanliActivity
        Backend.settle(300)
        val form = czz.supportFragmentManager.fragments.filterIsInstance<UploadInfoFragment>().single()
        val page = form.view!!
        Screenshots.save(czz, File("target/screenshots/czz-banli.png"))
        // The seeded 599.0 is shown with the currency sign and two decimal places.
        assertEquals("¥599.00", page.findViewById<TextView>(R.id.total_price_text).text.toString())

        // The fields, then the four photos, are checked in order before the payment is offered.
        val confirm = page.findViewById<View>(R.id.confirm_text)
        // With everything empty, the first toast is about the name, which shows the fields are
        // checked before the photos.
        AppStart.tap(confirm)
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast())
        page.findViewById<LayoutTextWithContent>(R.id.xingming).getContentEdit().setText("王师傅")
        page.findViewById<LayoutTextWithContent>(R.id.shoujihao).getContentEdit().setText("13912345678")
        page.findViewById<LayoutTextWithContent>(R.id.youjidizhi).getContentEdit().setText("安徽省六安市叶集区建设路1号")
        AppStart.tap(confirm)
        // With all three fields filled, the check moves on to the first photo.
        assertEquals("请上传办证人身份证人像面", ShadowToast.getTextOfLatestToast())
        // This choice is stored as certificate type 1, which is asserted at the end.
        AppStart.tap(page.findViewById(R.id.zhuangzaiji_czz))
        assertEquals("已选择装载机操作证办理", page.findViewById<TextView>(R.id.select_tip_text).text.toString())
        // Both upload layouts reuse the child ids renxiangmian_img and guohuimian_img, so each
        // lookup is made inside its own layout.
        val card = page.findViewById<View>(R.id.layout_photo_upload)
        val held = page.findViewById<View>(R.id.layout_photo_upload2)
        pickPhoto(czz, card.findViewById(R.id.renxiangmian_img), "front.png")
        pickPhoto(czz, card.findViewById(R.id.guohuimian_img), "back.png")
        pickPhoto(czz, held.findViewById(R.id.renxiangmian_img), "held-front.png")
        // With three photos chosen, the toast names the fourth, so the photos are checked one
        // after another.
        AppStart.tap(confirm)
        assertEquals("请上传办证人手持身份证国徽面", ShadowToast.getTextOfLatestToast())
        pickPhoto(czz, held.findViewById(R.id.guohuimian_img), "held-back.png")

        // From an empty balance: the photos go up, the fee is refused.
        AppStart.tap(confirm)
        // The balance is still zero here, so paying from the balance is refused.
        pay(form.childFragmentManager, R.id.jifen_zhifu)
        Backend.waitUntil("the refusal") { ShadowToast.getTextOfLatestToast() == "余额不足" }
        // Through Alipay: the cashier answers unpaid, so the application does not count.
        AppStart.tap(confirm)
        pay(form.childFragmentManager, R.id.zhifubao_zhifu)
        // The Alipay cashier answers unpaid, and the app shows a failure toast.
        Backend.waitUntil("the cashier's answer") { ShadowToast.getTextOfLatestToast() == "支付失败" }
        // Neither the refused attempt nor the unpaid one has stored a certificate.
        assertTrue(server.store().certificates(user.id).isEmpty())
        // The first payment listed is the unpaid Alipay order, and the screen stays open so the
        // user can try again.
        assertTrue(!server.store().payments(user.id).first().paid && !czz.isFinishing)

        // With a paid top-up the balance pays, and the application is kept for review.
        fund("600")
        AppStart.tap(confirm)
        pay(form.childFragmentManager, R.id.jifen_zhifu)
        // The activity finishing is the sign that the payment succeeded.
        Backend.waitUntil("the payment") { czz.isFinishing }
        val c = server.store().certificates(user.id).single()
        // Type 1 matches the loader choice made above, and a new application starts in review.
        assertEquals(listOf(1, CertificateRecord.STATUS_REVIEWING), listOf(c.type, c.status))
        assertEquals(listOf("王师傅", "13912345678", "安徽省六安市叶集区建设路1号"), listOf(c.name, c.phone, c.address))
        // Each photo URL must point at a file that exists in the store; the part after "/files/"
        // is that file's name.
        for (url in listOf(c.cardJust, c.cardBack, c.holdCardJust, c.holdCardBack)) {
            assertTrue(url, server.store().file(url.substringAfter("/files/")) != null)
        }
        // Four distinct URLs, so no photo replaced another.
        assertEquals(4, setOf(c.cardJust, c.cardBack, c.holdCardJust, c.holdCardBack).size)
        // 600 - 599 leaves 1; compareTo ignores differences in BigDecimal scale.
        assertEquals(0, BigDecimal("1").compareTo(user.balance))
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun myLicencesAreListedWithTheirStatusAndBatchDeleted() {
        // With a zero fee, the records below are made directly through the balance channel.
        server.store().seedCertificateFee(0.0)
        val store = server.store()
        // The ids come out as 1 and 2: type 0 is listed as the excavator licence and type 1 as the
        // loader licence.
        val first = store.applyCertificate(user, PaymentRecord.CHANNEL_BALANCE, 0, "王师傅", "13912345678", "合肥市蜀山区1号", "a", "b", "c", "d")
        store.applyCertificate(user, PaymentRecord.CHANNEL_BALANCE, 1, "王师傅", "13912345678", "合肥市蜀山区1号", "a", "b", "c", "d")
        // Marks the first record done and gives it a courier and tracking number, which the list
        // must show.
        store.updateCertificate(first.id, CertificateRecord.STATUS_DONE, "顺丰速运", "SF1234567890")
        // The other user's certificate must not appear in this user's list and must survive the
        // deletion.
        val other = store.createUser("13900000035", "abc123")
        store.applyCertificate(other, PaymentRecord.CHANNEL_BALANCE, 0, "李四", "13900000035", "他的地址", "a", "b", "c", "d")

        // The activity opens on position 0; the list is on tab 1, which is selected next.
        val czz = AppStart.start(Intent(RuntimeEnvironment.getApplication(), CzzBanliActivity::class.java).putExtra("position", 0)) as CzzBanliActivity
        czz.findViewById<XTabLayout>(R.id.tab_layout).getTabAt(1)!!.select()
        val list = czz.supportFragmentManager.fragments.filterIsInstance<CzzListFragment>().single()
        val recycler = list.view!!.findViewById<RecyclerView>(R.id.recycler_view)
        Backend.waitUntil("my licences") { AppStart.visibleTexts(list.view!!).contains("挖掘机操作证") }
        Backend.settle(300)
        Screenshots.save(czz, File("target/screenshots/czz-list.png"))
        val texts = AppStart.visibleTexts(list.view!!)
        // Each record is shown with its own status, and the finished one also shows its delivery
        // details.
        assertTrue(texts.toString(), texts.containsAll(listOf("装载机操作证", "审核中", "挖掘机操作证", "已完成", "顺丰速运:", "SF1234567890")))
        assertTrue(texts.toString(), texts.none { it.contains("李四") })

        // Manage: nothing selected is refused; the selected licence is deleted on the server.
        val manage = czz.findViewById<TextView>(R.id.fabiao_text)
        // Entering manage mode changes the button label to 完成; after the deletion it changes back.
        AppStart.tap(manage)
        assertEquals("完成", manage.text.toString())
        // Deleting with nothing selected is refused with a toast.
        AppStart.tap(list.view!!.findViewById(R.id.delete_text))
        assertEquals("请至少选择一个", ShadowToast.getTextOfLatestToast())
        val row = (0 until recycler.childCount).map { recycler.getChildAt(it) }.single { AppStart.visibleTexts(it).contains("挖掘机操作证") }
        // Tapping the row's content layout selects that row.
        AppStart.tap(row.findViewById(R.id.content_layout_parent))
        AppStart.tap(list.view!!.findViewById(R.id.delete_text))
        // The confirmation dialog is held in the list fragment's child fragment manager.
        val dialog = list.childFragmentManager.fragments.filterIsInstance<AppTipDialogFragment>().single()
        AppStart.tap(dialog.view!!.findViewById(R.id.confirm_text))
        Backend.waitUntil("the deletion") { !AppStart.visibleTexts(list.view!!).contains("挖掘机操作证") }
        // Only id 2, the loader licence, remains, because id 1 was the one selected and deleted.
        assertEquals(listOf(2), store.certificates(user.id).map { it.id })
        assertEquals(1, store.certificates(other.id).size)
        assertEquals("管理", manage.text.toString())
    }
}
