package zennonix.hzy.app.module.shopgood

import cn.beldarix.baseframe.util.showToast

/**
 * Reports an Alipay result on the main thread, either to the order detail screen (AliPayRunnable)
 * or to the order list (DealPayRunnable).
 */
class PayResultRunnable private constructor(
        private val outer: AliPayRunnable?,
        private val payRunnable: DealPayRunnable?,
        private val isSuccess: Boolean
) : Runnable {
    constructor(outer: AliPayRunnable, isSuccess: Boolean) : this(outer, null, isSuccess)

    internal constructor(payRunnable: DealPayRunnable, isSuccess: Boolean) : this(null, payRunnable, isSuccess)

    /**
     * Posted through runOnUiThread, so both branches run on the main thread; a failure only shows
     * a toast and does not retry.
     */
    override fun run() {
        if (isSuccess) {
            outer?.activity?.paySuccess()
            payRunnable?.fragment?.paySuccess()
        } else {
            outer?.activity?.mContext?.showToast("支付失败")
            payRunnable?.fragment?.mContext?.showToast("支付失败")
        }
    }
}
