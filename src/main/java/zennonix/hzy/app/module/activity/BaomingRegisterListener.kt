/*
 * Sign-up button handler: after the fast-click guard and the login check, it opens the sign-up
 * dialog for the current user id.
 */
package zennonix.hzy.app.module.activity

import android.view.View
import zennonix.hzy.app.module.dialog.ZhaozuBaomingDialogFragment

class BaomingRegisterListener(val activity: ZhaozuDetailActivity) : View.OnClickListener {
    override fun onClick(it: View) {
        if (activity.isFastClick()) {
            return
        }
        // Only continue once the user is logged in
        if (!activity.mContext!!.isNoLoginToLogin) {
            return
        }
        val fragment: ZhaozuBaomingDialogFragment = ZhaozuBaomingDialogFragment.newInstance(activity.mContext!!.userID)
        // The dismiss listener receives both this listener and the dialog instance.
        fragment.mOnDismissListener = ZhaozuDetailActivityInitBaomingDataDismissListener(this, fragment)
        fragment.show(activity.supportFragmentManager, ZhaozuBaomingDialogFragment::class.java.name)
    }
}
