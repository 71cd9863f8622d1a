/*
 * Drives a form screen that creates an equipment record when objectId is 0, or edits or deletes an
 * existing one, using the shared httpApi and EventBus. An existing record comes either from a
 * sticky ShebeiActEvent posted by newInstance or, when none arrives, from httpApi.shebeiInfo. In
 * both cases initViewData copies it into the LayoutTextWithContent rows. Saving runs in two
 * stages: the confirm button checks the required rows and starts the photo upload, and only the
 * matching PhotoSelectEvent calls requestUpdateInfo, which picks shebeiAdd or shebeiUpdate. The
 * two-level kind list is fetched once, cached for the selection dialog, and the dialog's choice
 * sets the two category ids sent on save.
 */
package zennonix.hzy.app.module.mine

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView

import cn.beldarix.baseframe.base.App
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.BaseView
import cn.beldarix.baseframe.base.IHttpResult
import cn.beldarix.baseframe.basebean.AdapterRefreshEvent
import cn.beldarix.baseframe.basebean.KindInfoBean
import cn.beldarix.baseframe.basebean.PhotoSelectEvent
import cn.beldarix.baseframe.basebean.SearchAddressEvent
import cn.beldarix.baseframe.bean.ZhaozuInfoBean
import cn.beldarix.baseframe.util.EventBusUtil
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.showToastCenterText
import cn.beldarix.baseframe.widget.TypeFaceTextView

import com.lzy.imagepicker.bean.ImageItem

import zennonix.hzy.app.R
import zennonix.hzy.app.base.AppBaseActivity
import zennonix.hzy.app.module.activity.SearchAddressActivity
import zennonix.hzy.app.module.dialog.AppTipDialogFragment
import zennonix.hzy.app.module.dialog.InputContentDialogFragment
import zennonix.hzy.app.module.dialog.KindSelectMoreDialogFragment
import zennonix.hzy.app.widget.LayoutPhotoSelect
import zennonix.hzy.app.widget.LayoutTextWithContent

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import rx.Observable

/**
 * Values with no row of their own (coordinates, region parts, category ids) are kept in fields and
 * read back when the request is built.
 */
class AddUpdateShebeiActivity : AppBaseActivity() {

    /**
     * Set only by the sticky ShebeiActEvent. If it is non-null when initView runs, the form is
     * filled from it and no detail request is sent.
     */
    private var info: ZhaozuInfoBean? = null
    /**
     * Set by a SearchAddressEvent or by the loaded record, and sent with six decimals in
     * requestUpdateInfo. Stays 0.0 if neither supplies a value.
     */
    private var lat: Double = 0.0
    private var lng: Double = 0.0
    /**
     * 0 means add mode: the confirm text differs, the delete button is hidden, requestData skips
     * the fetch and requestUpdateInfo calls shebeiAdd.
     */
    private var objectId = 0
    /**
     * The only type ever passed to requestKindList; both requestKindList and changeKindDialog
     * compare their argument against it.
     */
    private var typeLeixingXinghao = 0
    private var title = ""
    /**
     * Copied from the intent into the AdapterRefreshEvent posted after a delete.
     */
    private var eventType = ""
    private var mapArea: String = ""
    /**
     * Set only by SearchAddressEvent, and handed to SearchAddressActivity when the region row is
     * tapped. Stays empty when the record came from the server.
     */
    private var city: String = ""
    private var province: String = ""
    private var country: String = ""
    /**
     * Cached dialog levels: the root built in requestKindList, followed by its first child. An
     * empty list means not loaded yet.
     */
    private var mListKindLeiBieXinghao = arrayListOf<KindInfoBean>()
    /**
     * Sent unchanged on save. "-1" remains unless a record is loaded or the dialog returns at
     * least two levels.
     */
    private var categoryIdLeiBie: String = "-1"
    private var categoryIdXinghhao: String = "-1"

    /**
     * Sticky delivery lets the event that newInstance posts before this activity exists still
     * reach it.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun eventInfo(event: ShebeiActEvent) {
        info = event.info
    }

    override fun onStart() {
        super.onStart()
        // Clears every sticky event, not only ShebeiActEvent, so a record already consumed is not
        // delivered again.
        EventBusUtil.removeAllSticky()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: SearchAddressEvent) {
        // The parts are joined with no separator: province "A", city "B", area "C" and address "D"
        // show "ABCD". requestUpdateInfo sends this row text, not the separate parts.
        mapArea = event.addressName
        lat = event.latitude
        lng = event.longitude
        this.province = event.addressProvince
        this.city = event.addressCity
        this.country = event.addressArea
        findViewById<LayoutTextWithContent>(R.id.diqu_text).setContentStr(province + city + country + mapArea)
    }

    override fun getLayoutId(): Int {
        return R.layout.mine_activity_add_update_shebei
    }

    override fun getEmptyLayout(): View {
        return findViewById<LinearLayout>(R.id.root_layout)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra leaves objectId at 0, which selects add mode.
        objectId = intent.getIntExtra("objectId", objectId)
        title = intent.getStringExtra("title")
        eventType = intent.getStringExtra("eventType")
        initView()
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Deletion runs only from the tip dialog's confirm callback.
     */
    private fun deleteTip(objectId: Int) {
        val fragment = AppTipDialogFragment.newInstance("确定删除该设备吗？")
        fragment.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
            override fun onConfirmClick() {
                requestDeleteData(objectId)
            }
        }
        fragment.show(supportFragmentManager, AppTipDialogFragment::class.java.name)
    }

    private fun requestDeleteData(objectId: Int) {
        setLoading(true)
        requestApiString(httpApi.deleteShebei(objectId.toString()), object : IHttpResult {

            override fun initViewDataString(mContext: BaseActivity, mBaseView: BaseView, t: BaseResponse<String>) {
                setLoading(false)
                // The event carries the deleted id, operateType 4 and the caller's eventType. The
                // screen closes after the toast.
                val event = AdapterRefreshEvent()
                event.eventType = eventType
                event.operateId = objectId
                event.operateType = 4
                EventBus.getDefault().post(event)
                showToastCenterText(mContext, "删除成功")
                finish()
            }
        })
    }

    override fun initView() {
        findViewById<TypeFaceTextView>(R.id.biaoti_text).text = title
        findViewById<LinearLayout>(R.id.photo_info_layout).setOnClickListener {
            // isFastClick guards against repeated taps opening the picker twice.
            if (!mContext.isFastClick) {
                findViewById<LayoutPhotoSelect>(R.id.layout_photo_select).photoClick(mContext, null)
            }
        }
        // Request code 1001 here is the code that both onActivityResult and the PhotoSelectEvent
        // handler test for. SELECT_LIMIT_NUM caps how many pictures can be chosen.
        findViewById<LayoutPhotoSelect>(R.id.layout_photo_select).initData(mContext, SELECT_LIMIT_NUM,
            1001, findViewById(R.id.photo_num_tip_text), App.displayW, 4, R.drawable.default_add_img)
        // Both the button text and the delete icon depend only on objectId.
        findViewById<TypeFaceTextView>(R.id.confirm_text).text = if (objectId == 0) "保存到我的设备库" else "完成"
        findViewById<ImageButton>(R.id.more_img).visibility = if (objectId == 0) View.GONE else View.VISIBLE
        findViewById<ImageButton>(R.id.more_img).setImageResource(R.drawable.dh_sc)
        findViewById<ImageButton>(R.id.more_img).setOnClickListener {
            if (!mContext.isFastClick) {
                deleteTip(objectId)
            }
        }

        // Each row opens the input dialog with its own limits. Free text allows 500 characters.
        // The quantity row is numeric with 5 characters, the phone row numeric with 11, and the
        // years row also accepts decimals.
        findViewById<LayoutTextWithContent>(R.id.shebeimingcheng).setOnClickListener {
            openInputContentDialog(findViewById<LayoutTextWithContent>(R.id.shebeimingcheng).getContentText())
        }
        findViewById<LayoutTextWithContent>(R.id.diqu_text).setOnClickListener {
            if (!mContext.isFastClick) {
                SearchAddressActivity.newInstance(mContext, city)
            }
        }
        // Passing the row's TextView makes requestKindList open the dialog, either at once from
        // the cache or after the list loads.
        findViewById<LayoutTextWithContent>(R.id.jixie_leixing_xinghao).setOnClickListener {
            requestKindList(typeLeixingXinghao, findViewById<LayoutTextWithContent>(R.id.jixie_leixing_xinghao).getContentText())
        }
        findViewById<LayoutTextWithContent>(R.id.shuliang).setOnClickListener {
            openInputContentDialog(findViewById<LayoutTextWithContent>(R.id.shuliang).getContentText(), 5, true)
        }
        findViewById<LayoutTextWithContent>(R.id.gongzuonianxian).setOnClickListener {
            openInputContentDialog(findViewById<LayoutTextWithContent>(R.id.gongzuonianxian).getContentText(), 5, true, true)
        }
        // The contact rows start with the signed-in user's values, which initViewData may replace
        // with the record's own.
        findViewById<LayoutTextWithContent>(R.id.lianxirenxingming).getContentText().text = mContext.userName
        findViewById<LayoutTextWithContent>(R.id.lianxidianhua).getContentText().text = mContext.userPhone
        findViewById<LayoutTextWithContent>(R.id.lianxirenxingming).setOnClickListener {
            openInputContentDialog(findViewById<LayoutTextWithContent>(R.id.lianxirenxingming).getContentText())
        }
        findViewById<LayoutTextWithContent>(R.id.lianxidianhua).setOnClickListener {
            openInputContentDialog(findViewById<LayoutTextWithContent>(R.id.lianxidianhua).getContentText(), 11, true)
        }
        findViewById<LayoutTextWithContent>(R.id.xiangxijieshao).setOnClickListener {
            openInputContentDialog(findViewById<LayoutTextWithContent>(R.id.xiangxijieshao).getContentText())
        }

        // Checks run top to bottom and stop at the first empty required row. Photos and
        // description are not checked. Success only starts the upload; the save request follows
        // from the PhotoSelectEvent handler.
        findViewById<TypeFaceTextView>(R.id.confirm_text).setOnClickListener {
            if (isFastClick) {
                return@setOnClickListener
            }
            if (findViewById<LayoutTextWithContent>(R.id.shebeimingcheng).getContentIsEmpty(mContext)) {
                return@setOnClickListener
            }
            if (findViewById<LayoutTextWithContent>(R.id.diqu_text).getContentIsEmpty(mContext)) {
                return@setOnClickListener
            }
            if (findViewById<LayoutTextWithContent>(R.id.jixie_leixing_xinghao).getContentIsEmpty(mContext)) {
                return@setOnClickListener
            }
            if (findViewById<LayoutTextWithContent>(R.id.shuliang).getContentIsEmpty(mContext)) {
                return@setOnClickListener
            }
            if (findViewById<LayoutTextWithContent>(R.id.gongzuonianxian).getContentIsEmpty(mContext)) {
                return@setOnClickListener
            }
            if (findViewById<LayoutTextWithContent>(R.id.lianxirenxingming).getContentIsEmpty(mContext)) {
                return@setOnClickListener
            }
            if (findViewById<LayoutTextWithContent>(R.id.lianxidianhua).getContentIsEmpty(mContext)) {
                return@setOnClickListener
            }
            // The form is submitted once the upload finishes (see PhotoSelectEvent)
            findViewById<LayoutPhotoSelect>(R.id.layout_photo_select).requestUploadPhoto(mContext)
        }

        // Both branches prefetch the kind list without a TextView, so no dialog opens. Only the
        // branch without info goes through requestData.
        info?.let {
            requestKindList(typeLeixingXinghao)
            initViewData(it)
        } ?: let {
            requestKindList(typeLeixingXinghao)
            initData()
        }
    }

    /**
     * The confirm callback overwrites the row's text. Dismissing without confirming leaves it as
     * it was.
     */
    private fun openInputContentDialog(textView: TextView, maxLength: Int = 500, isInputNumber: Boolean = false,
                                       isInputFloat: Boolean = false) {
        if (mContext.isFastClick) {
            return
        }
        // The dialog receives the row's hint and its current text, so editing starts from the
        // shown value.
        val fragment = InputContentDialogFragment.newInstance(textView.hint.toString(), textView.text.toString(),
            maxLength, isInputNumber, isInputFloat)
        fragment.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
            override fun onConfirmClick(content: String) {
                textView.text = content
            }
        }
        fragment.show(supportFragmentManager, InputContentDialogFragment::class.java.name)
    }

    /**
     * Shows the loading state first; requestData replaces it with content in add mode or once the
     * record arrives.
     */
    private fun initData() {
        showLoading()
        requestData()
    }

    override fun retry() {
        super.retry()
        // A retry repeats the same add-or-fetch decision as the first load.
        requestData()
    }

    /**
     * When objectId is 0 this only shows content, so a record passed with id 0 leaves the form
     * empty.
     */
    private fun initViewData(info: ZhaozuInfoBean) {
        showContentView()
        if (this.objectId != 0) {
            val images = arrayListOf<ImageItem>()
            // Each stored path becomes an ImageItem. An empty list leaves the photo grid in its
            // initial state.
            val listPhoto = StringUtil.getPhotoRealList(info.photo)
            if (!listPhoto.isNullOrEmpty()) {
                for (s in listPhoto) {
                    val item = ImageItem()
                    item.path = s
                    images.add(item)
                }
                findViewById<LayoutPhotoSelect>(R.id.layout_photo_select).setData(mContext, images,
                    findViewById(R.id.photo_num_tip_text), true)
            }
            findViewById<LayoutTextWithContent>(R.id.shebeimingcheng).getContentText().text = info.title
            lat = info.lat
            lng = info.lon
            findViewById<LayoutTextWithContent>(R.id.diqu_text).getContentText().text = info.localCity
            // The ids are kept as strings because both request calls take them as strings.
            this.categoryIdLeiBie = info.categoryId.toString()
            this.categoryIdXinghhao = info.modelId.toString()
            // The row shows the category and model names run together; a null name contributes
            // nothing.
            findViewById<LayoutTextWithContent>(R.id.jixie_leixing_xinghao).getContentText().text =
                "" + (info.categoryName ?: "") + "" + (info.modelName ?: "")
            findViewById<LayoutTextWithContent>(R.id.shuliang).getContentText().text = info.num.toString()
            findViewById<LayoutTextWithContent>(R.id.gongzuonianxian).getContentText().text =
                (StringUtil.formatPrice(info.workYears))
            // A null or empty contact name or phone falls back to the signed-in user's value.
            findViewById<LayoutTextWithContent>(R.id.lianxirenxingming).getContentText().text = info.contactName.let {
                if (it.isNullOrEmpty()) {
                    mContext.userName
                } else {
                    it
                }
            }
            findViewById<LayoutTextWithContent>(R.id.lianxidianhua).getContentText().text = info.contactPhone.let {
                if (it.isNullOrEmpty()) {
                    mContext.userPhone
                } else {
                    it
                }
            }
            findViewById<LayoutTextWithContent>(R.id.xiangxijieshao).getContentText().text = info.description ?: ""
        }
    }

    private fun requestData() {
        // In add mode there is nothing to load, so the empty form is shown straight away.
        if (objectId == 0) {
            showContentView()
        } else {
            requestApiEntity(httpApi.shebeiInfo(objectId), object : IHttpResult {

                override fun initViewDataEntity(mContext: BaseActivity, mBaseView: BaseView,
                                                t: BaseResponse<cn.beldarix.baseframe.basebean.BaseDataBean>) {
                    (t.data as ZhaozuInfoBean?)?.let {
                        initViewData(it)
                    }
                }
            })
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (data == null) {
            return
        }
        // Only a picker result with code 1004 for request 1001 replaces the photo grid. The chosen
        // items arrive under "extra_result_items".
        if (resultCode == 1004) {
            if (requestCode == 1001) {
                val images = data.getSerializableExtra("extra_result_items") as ArrayList<ImageItem>
                findViewById<LayoutPhotoSelect>(R.id.layout_photo_select).setData(mContext, images,
                    findViewById(R.id.photo_num_tip_text))
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: PhotoSelectEvent) {
        // The upload tags its event with this activity's hashCode as a string, so events from
        // uploads started by other screens are ignored.
        if (mContext.hashCode().toString() == event.eventType) {
            if (event.requestCode == 1001) {
                requestUpdateInfo()
            }
        }
    }

    private fun requestUpdateInfo() {
        setLoading(true)
        // Locale.US forces a dot as the decimal separator, with six fixed decimals: 30.5 is sent
        // as "30.500000".
        val format = DecimalFormat("#.000000", DecimalFormatSymbols(Locale.US))
        val observable: Observable<BaseResponse<String>>
        // Both calls take the same fields in the same order; the update call adds objectId in
        // front.
        if (objectId != 0) {
            observable = httpApi.shebeiUpdate(objectId, findViewById<LayoutPhotoSelect>(R.id.layout_photo_select).getPhoto(),
                findViewById<LayoutTextWithContent>(R.id.shebeimingcheng).getContentTextStr(),
                findViewById<LayoutTextWithContent>(R.id.diqu_text).getContentTextStr(), format.format(lat),
                format.format(lng), categoryIdLeiBie, categoryIdXinghhao,
                findViewById<LayoutTextWithContent>(R.id.shuliang).getContentTextStr(),
                findViewById<LayoutTextWithContent>(R.id.gongzuonianxian).getContentTextStr(),
                findViewById<LayoutTextWithContent>(R.id.lianxirenxingming).getContentTextStr(),
                findViewById<LayoutTextWithContent>(R.id.lianxidianhua).getContentTextStr(),
                findViewById<LayoutTextWithContent>(R.id.xiangxijieshao).getContentTextStr())
        } else {
            observable = httpApi.shebeiAdd(findViewById<LayoutPhotoSelect>(R.id.layout_photo_select).getPhoto(),
                findViewById<LayoutTextWithContent>(R.id.shebeimingcheng).getContentTextStr(),
                findViewById<LayoutTextWithContent>(R.id.diqu_text).getContentTextStr(), format.format(lat),
                format.format(lng), categoryIdLeiBie, categoryIdXinghhao,
                findViewById<LayoutTextWithContent>(R.id.shuliang).getContentTextStr(),
                findViewById<LayoutTextWithContent>(R.id.gongzuonianxian).getContentTextStr(),
                findViewById<LayoutTextWithContent>(R.id.lianxirenxingming).getContentTextStr(),
                findViewById<LayoutTextWithContent>(R.id.lianxidianhua).getContentTextStr(),
                findViewById<LayoutTextWithContent>(R.id.xiangxijieshao).getContentTextStr())
        }
        requestApiString(observable, object : IHttpResult {

            override fun initViewDataString(mContext: BaseActivity, mBaseView: BaseView, t: BaseResponse<String>) {
                showToastCenterText(mContext, if (objectId != 0) "编辑成功" else "保存成功")
                // ShebeiAddSuccessEvent is posted after both an add and an edit.
                EventBusUtil.post(ShebeiAddSuccessEvent())
                mContext.finish()
            }
        })
    }

    // Loads the category list once, adding a "category" level and a "model" level for the selection dialog
    private fun requestKindList(type: Int, textView: TextView? = null) {
        // Any other type does nothing. Without a TextView the call only fills the cache.
        if (type == typeLeixingXinghao) {
            if (mListKindLeiBieXinghao.isNullOrEmpty()) {
                requestApiList(httpApi.kindListLeixing(0), object : IHttpResult {
                    override fun initViewDataList(mContext: BaseActivity, mBaseView: BaseView,
                                                  t: BaseResponse<List<cn.beldarix.baseframe.basebean.BaseDataBean>>) {
                        (t.data as List<KindInfoBean>?)?.let {
                            // The server list becomes the children of a new root titled "类别", and
                            // each child is titled "型号". Only the child at index 0 is marked
                            // selected and confirmed, and so is the first entry of each child's
                            // own items.
                            mListKindLeiBieXinghao.clear()
                            val bean = KindInfoBean()
                            bean.nameTitle = "类别"
                            for (i in it.indices) {
                                it[i].nameTitle = "型号"
                                it[i].select = i == 0
                                it[i].setConfirmSelect(i == 0)
                                if (!it[i].items.isNullOrEmpty()) {
                                    it[i].items[0].select = true
                                    it[i].items[0].setConfirmSelect(true)
                                }
                            }
                            bean.items.addAll(it)
                            // Resulting levels: the root, then its first child. For three fetched
                            // kinds this gives two entries: the root holding the three kinds, and
                            // kind 0 holding its items.
                            mListKindLeiBieXinghao.add(bean)
                            if (bean.items.isNotEmpty()) {
                                mListKindLeiBieXinghao.add(bean.items[0])
                            }
                            // The dialog opens only when a TextView was passed, that is, after a
                            // tap rather than the prefetch in initView.
                            textView?.let { changeKindDialog(it, type) }
                        }
                    }
                })
            } else {
                textView?.let { changeKindDialog(it, type) }
            }
        }
    }

    private fun changeKindDialog(textView: TextView, type: Int) {
        if (mContext.isFastClick) {
            return
        }
        val fragment = KindSelectMoreDialogFragment.newInstance(
            if (type == typeLeixingXinghao) {
                mListKindLeiBieXinghao
            } else mListKindLeiBieXinghao, true, if (type == typeLeixingXinghao) 2 else 0)
        fragment.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
            override fun onConfirmClick(list: ArrayList<KindInfoBean>) {
                // Names are joined with no separator and ids with commas. Choosing kind id "3"
                // named "A", then model id "7" named "B", gives row text "AB" and ids "3,7".
                var name = ""
                var ids = "0"
                var parentIds = "0"
                for (kind in list) {
                    if (name.isEmpty()) {
                        name = kind.name ?: ""
                    } else {
                        name += (kind.name ?: "")
                    }
                    if (ids == "0") {
                        ids = kind.id ?: ""
                    } else {
                        ids += ("," + (kind.id ?: ""))
                    }
                    if (parentIds == "0") {
                        parentIds = kind.parentId.toString()
                    } else {
                        parentIds += ("," + (kind.parentId))
                    }
                }
                textView.text = name
                // With fewer than two levels the row text still changes, but the stored ids keep
                // their previous values.
                if (list.size > 1) {
                    categoryIdLeiBie = list[0].id
                    categoryIdXinghhao = list[1].id
                }

            }
        }
        fragment.show(supportFragmentManager, KindSelectMoreDialogFragment::class.java.name)
    }

    companion object {
        /**
         * Readable from anywhere, but only this class can change it.
         */
        var SELECT_LIMIT_NUM = 9
            private set

        fun newInstance(mContext: BaseActivity, title: String, objectId: Int, eventType: String, info: ZhaozuInfoBean?) {
            // Nothing happens unless isNoLoginToLogin returns true.
            if (mContext.isNoLoginToLogin) {
                // The sticky event is posted before the activity starts so that the new instance's
                // eventInfo can receive it. A null info posts nothing, and the screen then loads
                // by objectId.
                info?.let {
                    val event = ShebeiActEvent()
                    event.info = it
                    EventBusUtil.postSticky(event)
                }
                mContext.startActivity(Intent(mContext, AddUpdateShebeiActivity::class.java)
                    .putExtra("eventType", eventType)
                    .putExtra("title", title)
                    .putExtra("objectId", objectId))
            }
        }
    }

    /**
     * Carries a record from newInstance to the sticky eventInfo subscriber.
     */
    class ShebeiActEvent {
        var info: ZhaozuInfoBean? = null
    }

    /**
     * Has no fields; it is posted by requestUpdateInfo after a successful add or edit.
     */
    class ShebeiAddSuccessEvent
}
