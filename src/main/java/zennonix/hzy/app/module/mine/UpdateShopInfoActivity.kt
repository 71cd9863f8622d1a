/*
 * Lets a logged-in user fill in or edit a shop profile (logo, name, map location, street address,
 * legal person, ID number and photos, phone, licence images and description) and submit it for
 * review. The objectId extra picks the mode: 0 fills the form from an empty ShopInfoBean, while
 * any other value loads the stored record first. Submitting runs a strict sequence. The form is
 * validated and the logo is uploaded to OSS unless it is already an http URL. Then the ID card
 * photos are uploaded, and the licence photos after them, each step resuming in the
 * PhotoSelectEvent handler (code 114, then 1001). Only then is the add or update request sent.
 * headIcon, headIconJust, headIconBack and the location fields are shared between the pickers, the
 * event handlers and that final request.
 */
package zennonix.hzy.app.module.mine

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.support.v4.widget.NestedScrollView
import android.view.View
import android.widget.TextView

import cn.beldarix.baseframe.base.App
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.BaseView
import cn.beldarix.baseframe.base.Constant
import cn.beldarix.baseframe.base.IHttpResult
import cn.beldarix.baseframe.basebean.BaseDataBean
import cn.beldarix.baseframe.basebean.PhotoSelectEvent
import cn.beldarix.baseframe.basebean.SearchAddressEvent
import cn.beldarix.baseframe.bean.ShopInfoBean
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.EventBusUtil
import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.util.OSSUploadProgressCallback
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.OptionData
import cn.beldarix.baseframe.util.app
import cn.beldarix.baseframe.util.oss
import cn.beldarix.baseframe.util.upload
import cn.beldarix.baseframe.util.showToast
import cn.beldarix.baseframe.util.setCircleImageUrl
import cn.beldarix.baseframe.widget.imagepick.MyImageGridActivity

import com.lzy.imagepicker.ImagePicker
import com.lzy.imagepicker.bean.ImageItem

import zennonix.hzy.app.MainActivity
import zennonix.hzy.app.R
import zennonix.hzy.app.base.AppBaseActivity
import zennonix.hzy.app.module.activity.SearchAddressActivity
import zennonix.hzy.app.module.dialog.AppTipDialogFragment
import zennonix.hzy.app.module.dialog.InputContentDialogFragment
import zennonix.hzy.app.widget.LayoutPhotoSelect
import zennonix.hzy.app.widget.LayoutPhotoUpload
import zennonix.hzy.app.widget.LayoutTextWithContent
import zennonix.hzy.app.widget.LayoutTextWithContentVertical

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

import kotlinx.android.synthetic.main.mine_activity_shopinfo_update.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import rx.Observable

class UpdateShopInfoActivity : AppBaseActivity() {
    companion object {
        /**
         * Opens the screen only when isNoLoginToLogin() returns true. objectId 0 means a new shop;
         * the title defaults to the shop-profile caption.
         */
        fun newInstance(mContext: BaseActivity, objectId: Int, title: String = "店铺资料填写") {
            if (mContext.isNoLoginToLogin())
                mContext.startActivity(Intent(mContext, UpdateShopInfoActivity::class.java).putExtra("objectId", objectId).putExtra("title", title))
        }
    }

    /**
     * 0 selects the add path in requestData and requestUpdateInfo; any other value selects
     * load-and-update.
     */
    var objectId: Int = 0
    private var title: String = ""

    private lateinit var mOptionData: OptionData
    /**
     * mapArea, lng, lat, province, city and country are filled either from the loaded record or
     * from a SearchAddressEvent, and are sent unchanged in the request.
     */
    private var mapArea: String = ""
    private var lng: Double = 0.toDouble()
    private var lat: Double = 0.toDouble()
    private var city: String = ""
    private var province: String = ""
    private var country: String = ""
    /**
     * Holds either a local picker path or, once uploaded or loaded, a remote value; uploadUrl
     * tells the two apart by the "http" prefix.
     */
    var headIcon = ""
    /**
     * Front and back ID card images, set from the picker results for codes 114/115 or from the 114
     * upload event.
     */
    private var headIconJust = ""
    private var headIconBack = ""

    override fun getEmptyLayout(): View = findViewById<NestedScrollView>(R.id.root_layout)

    override fun getLayoutId(): Int = R.layout.mine_activity_shopinfo_update

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Falls back to the field's current value, 0, when the extra is absent.
        objectId = intent.getIntExtra("objectId", objectId)
        title = intent.getStringExtra("title")
        initView()
    }

    class AddShopInfoEvent

    /**
     * Edits a TextView through a dialog prefilled with its hint and text; only a confirmed result
     * is written back, so cancelling leaves the text unchanged.
     */
    private fun openInputContentDialog(textView: TextView, maxLength: Int = 500, isInputNumber: Boolean = false, isInputFloat: Boolean = false) {
        if (mContext.isFastClick()) return
        val fragment = InputContentDialogFragment.newInstance(textView.hint.toString(), textView.text.toString(), maxLength, isInputNumber, isInputFloat)
        fragment.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
            override fun onConfirmClick(content: String) {
                textView.text = content
            }
        }
        fragment.show(supportFragmentManager, InputContentDialogFragment::class.java.name)
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Must run after setContentView in the base onCreate, because the synthetic views are read
     * here; it ends by starting the data load.
     */
    override fun initView() {
        mOptionData = OptionData()
        mOptionData.getAreaList(mContext)
        // Caps each field's length (16 for name and legal person, 18 for ID number, 100 for
        // address, 500 for description) and applies the emoji input filter; the phone field takes
        // numbers only, up to 12.
        AppUtil.setInputFilterEmoji(dianpu_mingcheng.contentEdit, 16)
        AppUtil.setInputFilterEmoji(xiangxidizhi.contentEdit, 100)
        AppUtil.setInputFilterEmoji(dianpu_faren.contentEdit, 16)
        AppUtil.setInputFilterEmoji(shenfenzhenghao.contentEdit, 18)
        AppUtil.setNumberEditNoLimit(lianxidianhua.contentEdit, 12)
        AppUtil.setInputFilterEmoji(dianpujieshao.contentEdit, 500)
        fabiao_text.setTextColor(resources.getColor(R.color.main_color))
        fabiao_text.text = "提交"
        biaoti_text.text = title
        layout_photo_upload.initData(mContext)
        // Request code 1001 is the one handled both in onActivityResult and in the
        // PhotoSelectEvent handler for the licence images.
        layout_photo_select.initData(mContext, 4, 1001, null, App.displayW, 4, R.drawable.default_add_img)
        initClickPhoto()
        fabiao_text.setOnClickListener {
            if (mContext.isFastClick()) return@setOnClickListener
            AppUtil.hideInput(this)
            // Branches are checked top to bottom and only the first match runs. For example, with
            // a logo and all fields filled but a 16-character ID number, the ID-length branch
            // toasts and nothing is uploaded. Empty-content branches do nothing further here.
            when {
                headIcon.isEmpty() -> showToast("请上传店铺logo")
                dianpu_mingcheng.getContentIsEmpty(mContext) -> {
                }
                dianpudizhi.getContentIsEmpty(mContext) -> {
                }
                xiangxidizhi.getContentIsEmpty(mContext) -> {
                }
                dianpu_faren.getContentIsEmpty(mContext) -> {
                }
                shenfenzhenghao.getContentIsEmpty(mContext) -> {
                }
                // Accepts only the two ID number lengths, 15 or 18 characters; the content itself
                // is not checked.
                shenfenzhenghao.contentTextStr.length != 15 && shenfenzhenghao.contentTextStr.length != 18 -> mContext.showToast("请输入正确的身份证号")
                lianxidianhua.getContentIsEmpty(mContext) -> {
                }
                headIconJust.isEmpty() -> mContext.showToast("请上传身份证人像面")
                headIconBack.isEmpty() -> mContext.showToast("请上传身份证国徽面")
                layout_photo_select.getCurrentRealImgListSize() <= 0 -> mContext.showToast("请上传店铺营业执照")
                // Reaching the else branch means every check passed; the submit chain starts with
                // the logo upload.
                dianpujieshao.getContentIsEmpty(mContext) -> {
                }
                else -> {
                    //上传头像
                    uploadUrl(headIcon)
                }
            }
        }
        dianpudizhi.setOnClickListener {
            if (mContext.isFastClick()) return@setOnClickListener
            // Passes the current city to the address search; the chosen result comes back as a
            // SearchAddressEvent.
            SearchAddressActivity.newInstance(mContext, city)
        }
        initData()
    }

    /**
     * Stores the picked location for the request and shows province + city + area + place name
     * joined with no separator.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: SearchAddressEvent) {
        mapArea = event.addressName
        lat = event.latitude
        lng = event.longitude
        province = event.addressProvince
        city = event.addressCity
        country = event.addressArea
        dianpudizhi.getContentText().text = province + city + country + mapArea
    }

    private fun initData() {
        showLoading()
        requestData()
    }

    /**
     * Repeats only the network or empty-record step; views set up in initView are not rebuilt.
     */
    override fun retry() {
        super.retry()
        requestData()
    }

    /**
     * Fills every field from the record. Missing strings become "" so the empty checks in the
     * submit handler treat them as unfilled.
     */
    private fun initViewData(info: ShopInfoBean) {
        showContentView()
        // The submit button is made visible here once the form is populated.
        fabiao_text.visibility = View.VISIBLE
        headIcon = info.logo ?: ""
        // With no logo, the default avatar drawable is shown, and headIcon stays empty so submit
        // asks for a logo.
        if (headIcon.isEmpty()) {
            header_icon.setCircleImageUrl(R.drawable.morentouxiang)
        } else {
            header_icon.setCircleImageUrl(headIcon)
        }
        headIconJust = info.cardFront ?: ""
        headIconBack = info.cardBack ?: ""
        layout_photo_upload.setData(headIconJust, headIconBack)
        val images = ArrayList<ImageItem>()
        // The licence photos are stored as one value; they are split into paths and wrapped as
        // ImageItems, and the photo layout is set only when at least one path exists.
        val listPhoto: MutableList<String> = StringUtil.getPhotoRealList(info.businessPhoto)
        if (listPhoto.isNotEmpty()) {
            for (path: String in listPhoto) {
                val item = ImageItem()
                item.path = path
                images.add(item)
            }
            layout_photo_select.setData(mContext, images, photo_num_tip_text, true)
        }
        dianpu_mingcheng.setContentStr(info.name ?: "")
        province = info.province ?: ""
        city = info.city ?: ""
        country = info.county ?: ""
        mapArea = info.localCity ?: ""
        lng = info.lon
        lat = info.lat
        dianpudizhi.setContentStr(province + city + country + mapArea)
        xiangxidizhi.setContentStr(info.address ?: "")
        dianpu_faren.setContentStr(info.legalName ?: "")
        lianxidianhua.setContentStr(info.phone ?: "")
        shenfenzhenghao.setContentStr(info.cardNo ?: "")
        dianpujieshao.setContentStr(info.description ?: "")
    }

    private fun requestData() {
        // A new shop skips the network and uses an empty bean, so the form opens blank.
        if (objectId == 0) {
            initViewData(ShopInfoBean())
        } else {
            // A null data field leaves the loading view in place, because initViewData is never
            // called.
            requestApiEntity(getHttpApi().shopInfo(objectId), object : IHttpResult {
                override fun initViewDataEntity(mContext: BaseActivity, mBaseView: BaseView, t: BaseResponse<BaseDataBean>) {
                    (t.data as ShopInfoBean?)?.apply { initViewData(this) }
                }
            })
        }
    }

    private fun initClickPhoto() {
        header_icon_layout.setOnClickListener {
            if (mContext.isFastClick()) return@setOnClickListener
            // Code 100 is the logo request; photoClick turns on cropping for it alone.
            photoClick(100)
        }
    }

    @SuppressLint("InflateParams")
    private fun photoClick(type: Int) {
        // Configures the shared ImagePicker singleton before each launch: single selection with
        // the camera option shown.
        ImagePicker.getInstance().apply {
            isCrop = type == 100
            isMultiMode = false
            isShowCamera = true
            val intent = Intent(mContext, MyImageGridActivity::class.java)
            startActivityForResult(intent, type)
            overridePendingTransition(0, 0)
        }
    }

    /**
     * Continues the submit chain. Code 114 stores the uploaded ID card values and starts the
     * licence upload; code 1001 means the licence upload has finished, so the shop request is
     * sent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: PhotoSelectEvent) {
        if (event.requestCode == 1001) {
            requestUpdateInfo()
        } else if (event.requestCode == 114) {
            headIconJust = event.cardJust
            headIconBack = event.cardBack
            layout_photo_select.requestUploadPhoto(mContext)
        }
    }

    /**
     * Only results with RESULT_CODE_ITEMS and a non-null Intent are used. The request code picks
     * the target: 100 logo, 1001 licence list, 114 ID front, 115 ID back.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS && data != null) {
            if (requestCode == 100) {
                // In single-select mode only the first item is taken as the new local logo path.
                val path = (data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS) as ArrayList<ImageItem>)[0].path
                headIcon = path
                header_icon.setCircleImageUrl(headIcon)
            } else if (requestCode == 1001) {
                val images = data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS) as ArrayList<ImageItem>
                // Hands the selected licence images to the layout.
                layout_photo_select.setData(mContext, images, null)
            } else if (requestCode == 114) {
                // Both card paths are passed back so the untouched side keeps its current image.
                headIconJust = (data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS) as ArrayList<ImageItem>)[0].path
                layout_photo_upload.setData(headIconJust, headIconBack)
            } else if (requestCode == 115) {
                headIconBack = (data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS) as ArrayList<ImageItem>)[0].path
                layout_photo_upload.setData(headIconJust, headIconBack)
            }
        }
    }

    /**
     * First step of the submit chain. The loading state set here is cleared only on failure in
     * this method; later steps must clear it.
     */
    private fun uploadUrl(imageUrl: String) {
        setLoading(true, false)
        if (imageUrl.startsWith("http", true)) {
            layout_photo_upload.requestUploadPhoto(mContext)
        } else {
            app().oss().upload(imageUrl, Constant.DIR_IMG, object : OSSUploadProgressCallback {
                override fun onUploading(current: Int, currentSize: String, totalSize: String) {
                    LogUtil.show("=======current=======" + current + "===========currentSize======" + currentSize + "==========totalSize=======" + totalSize + "========" + Thread.currentThread().name)
                }

                // The OSS callbacks may arrive off the main thread (their thread name is logged),
                // so view work and field updates are posted with runOnUiThread.
                override fun onSuccess(fileName: String, filePath: String) {
                    LogUtil.show("====fileName=====" + fileName + "=======filePath=======" + filePath + "========" + Thread.currentThread().name)
                    runOnUiThread {
                        // The uploaded file name replaces the local path, so the request sends the
                        // remote value rather than the local file.
                        headIcon = fileName
                        layout_photo_upload.requestUploadPhoto(mContext)
                    }
                }

                override fun onFail() {
                    LogUtil.show("========" + Thread.currentThread().name)
                    runOnUiThread {
                        setLoading(false)
                        showToast("上传图片失败")
                    }
                }
            })
        }
    }

    private fun requestUpdateInfo() {
        setLoading(true)
        // Formats coordinates with six decimals and a dot separator whatever the device locale,
        // e.g. 116.4 becomes "116.400000".
        val df = DecimalFormat("#.000000", DecimalFormatSymbols(Locale.US))
        // Both calls take the same fields in the same order; only the update call adds objectId
        // first.
        val observable: Observable<BaseResponse<String>> = if (objectId != 0) {
            getHttpApi().updateShopInfo(objectId,
                    headIcon,
                    dianpu_mingcheng.contentTextStr,
                    df.format(lng),
                    df.format(lat),
                    province,
                    city,
                    country,
                    mapArea,
                    xiangxidizhi.contentTextStr,
                    dianpu_faren.contentTextStr,
                    lianxidianhua.contentTextStr,
                    shenfenzhenghao.contentTextStr,
                    headIconJust,
                    headIconBack,
                    layout_photo_select.getPhoto(),
                    dianpujieshao.contentTextStr)
        } else {
            getHttpApi().addShopInfo(
                    headIcon,
                    dianpu_mingcheng.contentTextStr,
                    df.format(lng),
                    df.format(lat),
                    province,
                    city,
                    country,
                    mapArea,
                    xiangxidizhi.contentTextStr,
                    dianpu_faren.contentTextStr,
                    lianxidianhua.contentTextStr,
                    shenfenzhenghao.contentTextStr,
                    headIconJust,
                    headIconBack,
                    layout_photo_select.getPhoto(),
                    dianpujieshao.contentTextStr)
        }
        requestApiString(observable, object : IHttpResult {
            override fun initViewDataString(mContext: BaseActivity, mBaseView: BaseView, t: BaseResponse<String>) {
                // Posted before the dialog is shown, so subscribers learn of the submission even
                // if the dialog is never confirmed.
                EventBusUtil.post(AddShopInfoEvent())
                // Both dialogs show the same text. Confirming after an update just closes this
                // screen; confirming after adding a shop opens MainActivity without finishing this
                // one.
                if (objectId != 0) {
                    AppTipDialogFragment.newInstance("您的店铺资料已提交\n请等待后台审核，3个工作日内处理完成", true, false, "我知道了", "取消", R.color.main_color, R.color.black, true).apply {
                        mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
                            override fun onConfirmClick() {
                                finish()
                            }
                        }
                        show(supportFragmentManager, AppTipDialogFragment::class.java.name)
                    }
                } else {
                    AppTipDialogFragment.newInstance("您的店铺资料已提交\n请等待后台审核，3个工作日内处理完成", true, false, "我知道了", "取消", R.color.main_color, R.color.black, true).apply {
                        mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
                            override fun onConfirmClick() {
                                MainActivity.newInstance(mContext)
                            }
                        }
                        show(supportFragmentManager, AppTipDialogFragment::class.java.name)
                    }
                }
            }
        })
    }

}
