/*
 * Calls Alipay's PayTask.payV2 with the order string, counts only a resultStatus of exactly "9000"
 * as success, then posts PayResultRunnable with that flag to the UI thread.
 */
package zennonix.hzy.app.module.shopgood

import com.alipay.sdk.app.PayTask

internal class DealPayRunnable(
    internal val fragment: OrderListFragment,
    private val data: String
) : Runnable {
    override fun run() {
        val alipay = PayTask(fragment.mContext)
        val result = alipay.payV2(data, true)

        val resultStatus = result["resultStatus"]
        val isSuccess = resultStatus == "9000"
        val newRunnable = PayResultRunnable(this, isSuccess)
        fragment.mContext.runOnUiThread(newRunnable)
    }
}
