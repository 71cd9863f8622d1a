/*
 * Recharges the wallet balance: the user types an amount, taps the button, picks a payment method
 * in a ZhifuDialogFragment, and the activity then asks the server for a recharge order. The server
 * reply decides the path: empty data counts as an immediate success, while non-empty data becomes
 * an Alipay order run on a worker thread or a WeChat pay request. A WeChat result comes back later
 * as a BusEvent on the event bus, matched to this screen by its context hash. The shared `way`
 * field carries the chosen method from the dialog through the order request and into `dealPay`.
 */
package zennonix.hzy.app.module.mine

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.widget.NestedScrollView
import android.view.View

import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.BaseView
import cn.beldarix.baseframe.base.IHttpResult
import cn.beldarix.baseframe.basebean.BusEvent
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.EventBusUtil
import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.util.showToast
import cn.beldarix.baseframe.widget.TypeFaceEditText
import cn.beldarix.baseframe.widget.TypeFaceTextView

import com.alipay.sdk.app.PayTask
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import zennonix.hzy.app.R
import zennonix.hzy.app.base.AppBaseActivity
import zennonix.hzy.app.module.dialog.ZhifuDialogFragment

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

/**
 * 钱包余额充值
 */
class QianbaoChongzhiActivity : AppBaseActivity() {

    /**
     * Header text, read from the "title" extra that `newInstance` puts on the intent.
     */
    private var title = ""
    /**
     * Payment method chosen in the dialog. `dealPay` handles 0 as Alipay and 1 as WeChat, and it
     * must be set before `requestPayOrder` runs because both read it.
     */
    var way = 0
    override fun getLayoutId(): Int {
        return R.layout.mine_activity_chongzhi_yue
    }

    override fun getEmptyLayout(): View {
        return findViewById<NestedScrollView>(R.id.root_layout)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = intent.getStringExtra("title")
        // `initView` is called explicitly here after the title is read, since it shows the title
        // and wires the click handler.
        initView()
    }


    override fun onResume() {
        super.onResume()
    }


    override fun initView() {
        findViewById<TypeFaceTextView>(R.id.biaoti_text).text = title
        AppUtil.setNumberEdittext(findViewById(R.id.chongzhi_tixian_edit))
        findViewById<TypeFaceTextView>(R.id.chongzhi_tixian_text).setOnClickListener {
            // Drops rapid repeat taps so two dialogs are not opened at once.
            if (isFastClick()) return@setOnClickListener
            if (findViewById<TypeFaceEditText>(R.id.chongzhi_tixian_edit).text.isNullOrEmpty()) {
                showToast(mContext, "请输入充值金额")
            } else {
                // The dialog gets the amount parsed as a Double, for example "12.5" becomes 12.5,
                // while the server request later sends the raw text.
                val zhifu = ZhifuDialogFragment.newInstance(
                    findViewById<TypeFaceEditText>(R.id.chongzhi_tixian_edit).text.toString().toDouble()
                )
                // The dismiss callback stores the selected type before requesting the order, so
                // the request and `dealPay` use the same method.
                zhifu.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
                    override fun onDismissClick(type: Int) {
                        way = type
                        requestPayOrder()
                    }
                }
                zhifu.show(supportFragmentManager, ZhifuDialogFragment::class.java.name)
            }
        }
        initData()
    }


    private fun initData() {}

    override fun onPause() {
        super.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
    }


    fun requestPayOrder() {
        // The loading state stays on until the response callback clears it.
        setLoading(true)
        requestApiString(
            getHttpApi().chongzhiYue(
                way,
                findViewById<TypeFaceEditText>(R.id.chongzhi_tixian_edit).text.toString()
            ),
            object : IHttpResult {
                override fun initViewDataString(
                    mContext: BaseActivity, mBaseView: BaseView,
                    t: BaseResponse<String>
                ) {
                    setLoading(false)
                    // An empty payload means there is no client-side payment step, so the recharge
                    // is treated as already paid.
                    if (t.data.isNullOrEmpty()) {
                        paySuccess()
                    } else {
                        dealPay(t.data)
                    }
                }
            })
    }

    private fun dealPay(data: String?) {
        if (data.isNullOrEmpty()) {
            showToast(mContext, "支付失败")
        } else {
            // Any `way` other than 0 or 1 falls through with no action and no message.
            when (way) {
                0 -> {
                    if (AppUtil.checkAliPayInstalled(mContext)) {
                        // `payV2` blocks until the Alipay flow ends, so it runs off the main
                        // thread and hands its outcome back through `runOnUiThread`.
                        Thread {
                            val alipay = PayTask(mContext)
                            val result = alipay.payV2(data, true)
                            val resultStatus = result["resultStatus"]
                            // Only a resultStatus of "9000" counts as success. Any other value, or
                            // a missing key, shows the failure toast.
                            val issuce = resultStatus == "9000"
                            mContext.runOnUiThread {
                                if (issuce) {
                                    paySuccess()
                                } else {
                                    showToast(mContext, "支付失败")
                                }
                            }
                        }.start()
                    } else {
                        showToast(mContext, "需要安装支付宝应用")
                    }
                }
                1 -> {
                    val msgApi = WXAPIFactory.createWXAPI(
                        mContext.applicationContext,
                        "YOUR_WECHAT_APP_ID", true
                    )
                    if (msgApi.isWXAppInstalled) {
                        // `sendReq` only hands the request to WeChat. The outcome arrives later as
                        // a BusEvent that `eventPay` handles.
                        Thread {
                            msgApi.registerApp("YOUR_WECHAT_APP_ID")
                            val req = PayReq()
                            // The payload must be a JSON object with the keys partnerid, prepayid,
                            // noncestr, timestamp, package and sign.
                            val testObject = JSONObject(data)
                            req.appId = "YOUR_WECHAT_APP_ID"
                            req.partnerId = testObject.getString("partnerid")
                            req.prepayId = testObject.getString("prepayid")
                            req.nonceStr = testObject.getString("noncestr")
                            req.timeStamp = testObject.getString("timestamp")
                            req.packageValue = testObject.getString("package")
                            req.sign = testObject.getString("sign")
                            // Tags the request with this screen's hash so that `eventPay` can
                            // ignore results meant for other screens.
                            req.extData = "" + mContext.hashCode()
                            LogUtil.show("==req.extData:" + req.extData, "BusEvent")
                            msgApi.sendReq(req)
                        }.start()
                    } else {
                        showToast(mContext, "需要安装微信应用")
                    }
                }
            }
        }
    }

    /**
     * Posts an UpdateEvent so subscribers can refresh user data, then closes the screen.
     */
    fun paySuccess() {
        showToast(mContext, "支付成功")
        EventBusUtil.post(UpdateUserInfoActivity.UpdateEvent())
        finish()
    }


    /**
     * Runs on the main thread so the toasts and `finish` touch the UI safely. It acts only on
     * type-1 events whose extData matches the hash set in `dealPay`. errCode 0 means success,
     * ERR_USER_CANCEL shows a cancel toast, and any other code shows a failure toast.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventPay(eventBus: BusEvent) {
        LogUtil.show("==eventBus.extData:" + eventBus.extData, "BusEvent")
        if (eventBus.extData == "" + mContext.hashCode() &&
            eventBus.type == 1) {
            if (eventBus.errCode == 0) {
                paySuccess()
            } else {
                if (eventBus.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                    showToast(mContext, "取消支付")
                } else {
                    showToast(mContext, "支付失败")
                }
            }
        }
    }

    companion object {
        /**
         * Starts the activity directly instead of returning an instance. The title defaults to the
         * balance-recharge label.
         */
        fun newInstance(mContext: Context, title: String = "余额充值") {
            mContext.startActivity(
                Intent(
                    mContext,
                    QianbaoChongzhiActivity::class.java
                ).putExtra(
                    "title",
                    title
                )
            )

        }
    }


}
