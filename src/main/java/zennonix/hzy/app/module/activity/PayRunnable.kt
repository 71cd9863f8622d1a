/*
 * Runs an Alipay payV2 call on the thread that executes this Runnable, then posts the payment
 * outcome to the activity's UI thread.
 */
package zennonix.hzy.app.module.activity

import android.app.Activity
import com.alipay.sdk.app.PayTask

class PayRunnable(val activity: ZhaozuDetailActivity, private val data: String?) : Runnable {
    override fun run() {
        // 构造PayTask 对象
        val alipay = PayTask(activity.mContext!! as Activity)
        // 调用支付接口，获取支付结果
        val result = alipay.payV2(data, true)
        // Only resultStatus "9000" counts as success; every other status yields false.
        val isSuccess = result["resultStatus"] == "9000"
        activity.mContext!!.runOnUiThread(ZhaozuDetailActivityDealPayResultRunnable(this, isSuccess))
    }
}
