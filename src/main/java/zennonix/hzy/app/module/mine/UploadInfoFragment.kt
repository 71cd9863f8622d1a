/*
 * Builds the operation-certificate application screen. The user picks one of two certificate
 * kinds, fills in name, phone and mailing address, attaches four identity-card photos, and then
 * pays with Alipay or WeChat. The confirm button checks the inputs and opens the payment dialog.
 * The chosen payment way is stored in way, and then the first photo widget uploads. After that,
 * PhotoSelectEvent codes 114 and 116 start the second upload and then the order request. The order
 * response either ends the flow at once or goes to dealPay, and WeChat results return later as a
 * BusEvent matched on this fragment's hash code.
 */
package zennonix.hzy.app.module.mine

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import cn.beldarix.baseframe.base.App
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.base.BaseFragment
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.BaseView
import cn.beldarix.baseframe.base.IHttpResult
import cn.beldarix.baseframe.basebean.BusEvent
import cn.beldarix.baseframe.basebean.PhotoSelectEvent
import cn.beldarix.baseframe.bean.RenzhengPersonInfoBean
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.getCzzMoney
import cn.beldarix.baseframe.util.sharedPreferences
import cn.beldarix.baseframe.util.showToast
import cn.beldarix.baseframe.util.showToastCenterText
import cn.beldarix.baseframe.widget.TypeFaceTextView

import com.lzy.imagepicker.bean.ImageItem
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import zennonix.hzy.app.R
import zennonix.hzy.app.module.dialog.InputContentDialogFragment
import zennonix.hzy.app.module.dialog.ZhifuDialogFragment
import zennonix.hzy.app.widget.LayoutPhotoSelect
import zennonix.hzy.app.widget.LayoutPhotoUpload
import zennonix.hzy.app.widget.LayoutTextWithContent

import java.text.DecimalFormat

import com.alipay.sdk.app.PayTask

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

class UploadInfoFragment : BaseFragment() {
    /**
     * Assigned only in initViewData, from info.id.
     */
    private var objectId: Int = 0
    /**
     * Read from the arguments that newInstance builds; it stays 0 when there are no arguments.
     */
    private var type = 0

    override fun getEmptyLayout(): View {
        return mView.findViewById<LinearLayout>(R.id.root_layout)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = arguments
        if (bundle != null) {
            type = bundle.getInt("type")
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.mine_fragment_upload_info
    }

    override fun clickBottomRefresh() {
        super.clickBottomRefresh()
        if (!isInitRoot) {

        }
    }

    /**
     * Builds the page lazily: it initialises only once the view exists, the page has become
     * visible, and the root layout is not yet set up.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isInitView && isVisibleToUser && !isInitRoot) {
            initRootLayout()
            initData()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // Both branches run the same initialisation, so the parent-fragment flag makes no
        // difference here: a visible fragment always initialises on view creation.
        if (isHasPrentFragment && isUserVisible) {
            initRootLayout()
            initData()
        } else if (!isHasPrentFragment && isUserVisible) {
            initRootLayout()
            initData()
        }

        return mView
    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot) {

        }
    }

    /**
     * Passed as the certificate kind to payZhengshu in requestPayOrder; initView resets it to 0
     * each time the view is built.
     */
    var czzType=0//0挖掘机，1装载机
    /**
     * Opens an input dialog seeded with the TextView's hint as title and its current text as
     * content; confirming writes the entered string back into the same TextView.
     */
    private fun openInputContentDialog(textView: TextView, maxLength: Int = 60, isInputNumber: Boolean = false, isInputFloat: Boolean = false, isPwd: Boolean = false) {
        if (!mContext.isFastClick()) {
            val inputDialog = InputContentDialogFragment.newInstance(textView.hint.toString(), textView.text.toString(), maxLength, isInputNumber, isInputFloat, isPwd)
            inputDialog.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
                override fun onConfirmClick(content: String) {
                    textView.text = content
                }
            }
            inputDialog.show(childFragmentManager, InputContentDialogFragment::class.java.name)
        }
    }

    override fun initView(mView: View) {
        // The amount comes from shared preferences and is formatted to two decimals, e.g. 150.5
        // becomes "150.50", after the RMBTip prefix.
        mView.findViewById<TypeFaceTextView>(R.id.total_price_text).setText(StringUtil.RMBTip+ DecimalFormat("0.00").format(getCzzMoney(mContext.sharedPreferences())))
        // Starts with the excavator option selected, matching czzType 0 and the tip text set
        // below.
        mView.findViewById<LayoutTextWithContent>(R.id.wajueji_czz).contentText.isSelected=true
        mView.findViewById<TypeFaceTextView>(R.id.select_tip_text).setText("已选择挖掘机操作证办理")
        czzType=0
        // The two option handlers always set both selected flags, so exactly one option stays
        // highlighted and czzType matches the tip text.
        mView.findViewById<LayoutTextWithContent>(R.id.wajueji_czz).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                mView.findViewById<LayoutTextWithContent>(R.id.wajueji_czz).contentText.isSelected=true
                mView.findViewById<LayoutTextWithContent>(R.id.zhuangzaiji_czz).contentText.isSelected=false
                mView.findViewById<TypeFaceTextView>(R.id.select_tip_text).setText("已选择挖掘机操作证办理")
                czzType=0
            }

        })
        mView.findViewById<LayoutTextWithContent>(R.id.zhuangzaiji_czz).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                mView.findViewById<LayoutTextWithContent>(R.id.wajueji_czz).contentText.isSelected=false
                mView.findViewById<LayoutTextWithContent>(R.id.zhuangzaiji_czz).contentText.isSelected=true
                mView.findViewById<TypeFaceTextView>(R.id.select_tip_text).setText("已选择装载机操作证办理")
                czzType=1
            }

        })
        // onActivityResult sends request codes 114 and 115 to this widget, and 116 and 117 to the
        // second one.
        mView.findViewById<LayoutPhotoUpload>(R.id.layout_photo_upload).initData(mContext, this)
        mView.findViewById<LayoutPhotoUpload>(R.id.layout_photo_upload).renxiangmianTipText.setText("上传身份证人像面")
        mView.findViewById<LayoutPhotoUpload>(R.id.layout_photo_upload).guohuimianTipText.setText("上传身份证国徽面")


        // 手持身份证两面使用单独的请求码 116 / 117
        mView.findViewById<LayoutPhotoUpload>(R.id.layout_photo_upload2).initData(mContext, this,116,117)
        mView.findViewById<LayoutPhotoUpload>(R.id.layout_photo_upload2).renxiangmianTipText.setText("上传手持身份证人像面")
        mView.findViewById<LayoutPhotoUpload>(R.id.layout_photo_upload2).guohuimianTipText.setText("上传手持身份证国徽面")
        // Request code 1001 matches the multi-photo branch in onActivityResult.
        mView.findViewById<LayoutPhotoSelect>(R.id.layout_photo_select).initData(mContext, 9, 1001, null, App.displayW, 4, R.drawable.default_add_img, this)
        AppUtil.setNumberEdittext(mView.findViewById<LayoutTextWithContent>(R.id.shoujihao).contentEdit, 11)
        AppUtil.setInputFilterEmoji(mView.findViewById<LayoutTextWithContent>(R.id.xingming).contentEdit, 20)
        AppUtil.setInputFilterEmoji(mView.findViewById<LayoutTextWithContent>(R.id.youjidizhi).contentEdit, 200)
        mView.findViewById<TypeFaceTextView>(R.id.confirm_text).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (!FastClickUtil.isFastClick()) {
                    // The text fields are checked in order: name, phone, address. The first empty
                    // one ends the chain and no payment dialog opens.
                    if (mView.findViewById<LayoutTextWithContent>(R.id.xingming).getContentIsEmpty(mContext)) {
                    } else if (mView.findViewById<LayoutTextWithContent>(R.id.shoujihao).getContentIsEmpty(mContext)) {
                    }  else if (mView.findViewById<LayoutTextWithContent>(R.id.youjidizhi).getContentIsEmpty(mContext)) {
                    } else {
                        // The four photo paths are checked in a fixed order, and only the first
                        // missing one is reported.
                        if(headIconJust.isEmpty()){
                            showToast(mContext,"请上传办证人身份证人像面")
                        }else if(headIconBack.isEmpty()){
                            showToast(mContext,"请上传办证人身份证国徽面")
                        }else if(headIconJust2.isEmpty()){
                            showToast(mContext,"请上传办证人手持身份证人像面")
                        } else if(headIconBack2.isEmpty()){
                            showToast(mContext,"请上传办证人手持身份证国徽面")
                        }else{
                            // The dialog gets the same stored amount that the total-price text
                            // shows.
                            val inputDialog = ZhifuDialogFragment.newInstance(getCzzMoney(mContext.sharedPreferences()))
                            inputDialog.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
                                override fun onDismissClick(type: Int) {
                                    // way must be set before the upload starts, because
                                    // requestPayOrder reads it only after the upload events
                                    // arrive.
                                    way=type
                                    // Starts the first upload. The rest of the chain continues in
                                    // eventInfo, not here.
                                    mView.findViewById<LayoutPhotoUpload>(R.id.layout_photo_upload).requestUploadPhoto(mContext,this@UploadInfoFragment)
                                }
                            }
                            inputDialog.show(childFragmentManager, ZhifuDialogFragment::class.java.name)
                        }
                    }
                }
            }

        })
    }

    private fun initData() {
        showLoading()
        requestData()
    }

    override fun retry() {
        showLoading()
        requestData()
    }

    /**
     * Hold the local paths of the photos picked for the first widget; these are used for the
     * confirm-button checks and the previews.
     */
    private var headIconJust = ""
    private var headIconBack = ""

    /**
     * Same as above for the second (hand-held card) widget, filled only through request codes 116
     * and 117.
     */
    private var headIconJust2 = ""
    private var headIconBack2= ""
    /**
     * Fills the first widget's previews from existing certification info, with null card images
     * turned into empty strings so the photo checks treat them as missing.
     */
    private fun initViewData(info: RenzhengPersonInfoBean) {
        showContentView()
        objectId = info.id
        headIconJust = info.cardFront ?: ""
        headIconBack = info.cardBack ?: ""
        mView.findViewById<LayoutPhotoUpload>(R.id.layout_photo_upload).setData(headIconJust, headIconBack)
    }

    /**
     * Only switches to the content view; no network call is made, so retry and initData just show
     * the form.
     */
    private fun requestData() {
        showContentView()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only results with result code 1004 and a non-null Intent are handled; any other result
        // leaves the stored paths unchanged.
        if (resultCode == 1004 && data != null) {
            if (requestCode == 1001) {//选择图片返回
                var photoList = data.getSerializableExtra("extra_result_items") as ArrayList<ImageItem>
                mView.findViewById<LayoutPhotoSelect>(R.id.layout_photo_select).setData(mContext, photoList, null)
            } else if (requestCode == 114) {//选择图片返回
                var photoList = data.getSerializableExtra("extra_result_items") as ArrayList<ImageItem>
                // Single-photo pickers take the path of the first returned item. Each branch
                // resends both paths of its widget so the other side's preview stays in place.
                var headIcon = photoList[0].path
                headIconJust=headIcon
                mView.findViewById<LayoutPhotoUpload>(R.id.layout_photo_upload).setData(headIconJust, headIconBack)
            } else if (requestCode == 115) {//选择图片返回
                var photoList = data.getSerializableExtra("extra_result_items") as ArrayList<ImageItem>
                var headIcon = photoList[0].path
                headIconBack=headIcon
                mView.findViewById<LayoutPhotoUpload>(R.id.layout_photo_upload).setData(headIconJust, headIconBack)
            } else if (requestCode == 116) {//选择图片返回
                var photoList = data.getSerializableExtra("extra_result_items") as ArrayList<ImageItem>
                var headIcon = photoList[0].path
                headIconJust2=headIcon
                mView.findViewById<LayoutPhotoUpload>(R.id.layout_photo_upload2).setData(headIconJust2, headIconBack2)
            } else if (requestCode == 117) {//选择图片返回
                var photoList = data.getSerializableExtra("extra_result_items") as ArrayList<ImageItem>
                var headIcon = photoList[0].path
                headIconBack2=headIcon
                mView.findViewById<LayoutPhotoUpload>(R.id.layout_photo_upload2).setData(headIconJust2, headIconBack2)
            }

        }
    }

    /**
     * Selected payment way from the dialog: 0 goes to Alipay, 1 to WeChat, and any other value
     * makes dealPay do nothing.
     */
    var way=0
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: PhotoSelectEvent) {
        // Code 114 starts the second widget's upload and code 116 requests the order, so payment
        // waits until both uploads report; a 1001 event is ignored.
        if (event.requestCode == 1001) {
        } else if (event.requestCode == 114) {
            mView.findViewById<LayoutPhotoUpload>(R.id.layout_photo_upload2).requestUploadPhoto(mContext,this)
        } else if (event.requestCode == 116) {
            requestUpdateInfo()
        }
    }

    private fun requestUpdateInfo() {
        requestPayOrder()
    }


    override fun onDestroy() {
        super.onDestroy()

    }
    /**
     * Sends way, czzType, the three text fields and the four image paths. The image paths are read
     * from the widgets' own properties, not from this fragment's path fields.
     */
    private fun requestPayOrder() {
        setLoading(true)
        requestApiString(httpApi.payZhengshu(way,czzType, mView.findViewById<LayoutTextWithContent>(R.id.xingming).contentTextStr, mView.findViewById<LayoutTextWithContent>(R.id.shoujihao).contentTextStr
                , mView.findViewById<LayoutTextWithContent>(R.id.youjidizhi).contentTextStr,mView.findViewById<LayoutPhotoUpload>(R.id.layout_photo_upload).headIconJust, mView.findViewById<LayoutPhotoUpload>(R.id.layout_photo_upload).headIconBack,mView.findViewById<LayoutPhotoUpload>(R.id.layout_photo_upload2).headIconJust, mView.findViewById<LayoutPhotoUpload>(R.id.layout_photo_upload2).headIconBack), object : IHttpResult {
            override fun initViewDataString(mContext: BaseActivity, mBaseView: BaseView, t: BaseResponse<String>) {
                // Loading is cleared before the response is examined, so both paths below run with
                // the spinner hidden.
                setLoading(false)
                val `object` = t.data
                // A null or empty payload is treated as a completed order, with no payment SDK
                // involved.
                if (`object` == null || `object`.isEmpty()) {
                    paySuccess()
                } else {
                   dealPay(`object`)
                }
            }
        })
    }
    private fun dealPay(`object`: String) {
        if (`object`.isEmpty()) {
            showToast(mContext, "支付失败")
        } else {
            // In the Alipay branch, the payload string is passed unchanged as the order info to
            // PayTask.payV2.
            when (way) {
                0 -> {
                    //支付宝支付
                    if (AppUtil.checkAliPayInstalled(mContext)) {
                        // payV2 blocks until the user finishes in the Alipay UI, so it runs on a
                        // new thread and only the result handling is posted back with
                        // runOnUiThread.
                        val authRunnable = Runnable {
                            val alipay = PayTask(mContext as Activity)
                            // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                            val result = alipay.payV2(`object`, true)
                            val resultStatus = result["resultStatus"]
                            mContext.runOnUiThread {
                                // Only the status string "9000" counts as success; a missing
                                // status or any other value shows the failure toast.
                                if ("9000" == resultStatus) {
                                    paySuccess()
                                } else {
                                    // 其他状态值则为支付失败
                                    showToast(mContext, "支付失败")
                                }
                            }
                        }
                        // 必须异步调用
                        val authThread = Thread(authRunnable)
                        authThread.start()
                    } else {
                        showToast(mContext, "需要安装支付宝应用")
                    }
                }
                1 -> {
                    // The WeChat app must be installed; otherwise only a toast is shown and no
                    // request is sent.
                    val api = WXAPIFactory.createWXAPI(mContext.applicationContext, "WX_APP_ID_PLACEHOLDER", true)
                    if (api.isWXAppInstalled) {
                        val runnable = Runnable {
                            // 将该app注册到微信
                            api.registerApp("WX_APP_ID_PLACEHOLDER")
                            val request = PayReq()
                            // The payload must be JSON with partnerid, prepayid, noncestr,
                            // timestamp, package and sign. A missing key makes getString throw
                            // inside the worker thread.
                            val jsonObject = JSONObject(`object`)
                            request.appId = "WX_APP_ID_PLACEHOLDER"
                            request.partnerId = jsonObject.getString("partnerid")
                            request.prepayId = jsonObject.getString("prepayid")
                            request.nonceStr = jsonObject.getString("noncestr")
                            request.timeStamp = jsonObject.getString("timestamp")
                            request.packageValue = jsonObject.getString("package")
                            request.sign = jsonObject.getString("sign")
                            // Tags the request with this fragment's hash code so that eventPay can
                            // recognise its own result among broadcast events.
                            request.extData = "" + this@UploadInfoFragment.hashCode()
                            LogUtil.show("==req.extData:" + request.extData, "BusEvent")

                            // sendReq only hands off to WeChat. The result comes back later
                            // through eventPay, not here.
                            api.sendReq(request)
                        }
                        // 必须异步调用
                        val authThread = Thread(runnable)
                        authThread.start()
                    } else {
                        showToast(mContext, "需要安装微信应用")
                    }

                }
                else -> {
                }
            }
        }
    }

    /**
     * Shows a centred toast, by default a two-line success message, and then finishes the host
     * activity, which ends the whole flow.
     */
    private fun paySuccess(tipText: String = "支付成功\n请等待客服联系") {
        showToastCenterText(mContext, tipText)
        mContext.finish()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventPay(eventBus: BusEvent) {
        LogUtil.show("==eventBus.extData:" + eventBus.extData, "BusEvent")
        // Only events of type 1 whose extData equals this instance's hash code are handled, so
        // results for other screens or other fragment instances are ignored.
        if (eventBus.extData == "" + this.hashCode() && eventBus.type == 1) {//微信支付的回调结果，因为事件可能会传递，所以判断一下
            // errCode 0 finishes the activity, -2 shows a cancellation toast, and any other code
            // shows the failure toast.
            if (eventBus.errCode == 0) {
                paySuccess()
            } else if (eventBus.errCode == -2) {
                showToast(mContext, "取消支付")
            } else {
                showToast(mContext, "支付失败")
            }
        }
    }

    companion object {
        /**
         * Stores type under "type"; onCreate reads it back, and missing arguments give 0.
         */
        fun newInstance(type: Int = 0) = UploadInfoFragment().apply {
            arguments = Bundle().apply {
                putInt("type", type)
            }
        }
    }
}
