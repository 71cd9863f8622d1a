/*
 * Click handler on the Zhaozu detail screen that branches on the hire record in
 * info.userHireDevice. For an unpaid record it opens a payment dialog; confirming that dialog
 * hands the chosen way to the activity and starts the sign-up payment request.
 */
package zennonix.hzy.app.module.activity

import android.view.View
import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.bean.ZhaozuInfoBean
import zennonix.hzy.app.module.dialog.BaomingZhifuDialogFragment

/**
 * 已支付则进入机械入场页，未支付则弹出报名支付框
 */

class BaomingPayListener internal constructor(private val activity: ZhaozuDetailActivity, private val info: ZhaozuInfoBean) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (!activity.isFastClick) {
            val infoWork = info.userHireDevice
            // Any non-zero isPay counts as paid; only 0 leads to the payment dialog.
            if (infoWork.isPay != 0) {
                // The record is passed along only when isAlreadyArrive is non-zero; otherwise null
                // is passed.
                JixieRuchangActivity.newInstance(activity.mContext, infoWork.id, if (infoWork.isAlreadyArrive != 0) info.userHireDevice else null, 1)
            } else {
                val fragmentZhifu = BaomingZhifuDialogFragment.newInstance(0)
                fragmentZhifu.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
                    override fun onConfirmClick(type: Int) {
                        // The chosen payment way is stored on the activity before
                        // requestPayBaoming is called.
                        activity.way = type
                        // userHireDevice is read again when the user confirms, rather than reused
                        // from the click.
                        val infoWork = info.userHireDevice
                        activity.requestPayBaoming(infoWork.id)
                    }
                }
                fragmentZhifu.show(activity.supportFragmentManager, BaomingZhifuDialogFragment::class.java.name)
            }
        }
    }
}
