/*
 * Starts an Alipay payment for the given order string and posts a success flag back to the
 * activity's UI thread.
 */
package zennonix.hzy.app.module.shopgood

import com.alipay.sdk.app.PayTask

/**
 * 调起支付宝支付，并在主线程处理支付结果
 */
class AliPayRunnable(val activity: OrderDetailActivity, private val data: String) :
        Runnable {
    override fun run() {
        val alipay = PayTask(activity.mContext)
        // payV2 waits for the user to finish paying, so this runs as a Runnable off the main
        // thread.
        val result = alipay.payV2(data, true)
        val resultStatus = result["resultStatus"]
        // Only the exact status "9000" counts as success; a missing key gives null, which counts
        // as failure.
        val isSuccess = resultStatus == "9000"
        activity.mContext.runOnUiThread(PayResultRunnable(this, isSuccess))
    }
}
