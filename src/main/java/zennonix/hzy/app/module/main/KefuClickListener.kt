/*
 * Opens KefuDialogFragment in the fragment's child fragment manager, tagged with its class name,
 * with a ServiceCallDismissListener for the same fragment set as its dismiss listener.
 */
package zennonix.hzy.app.module.main

import android.view.View

import zennonix.hzy.app.module.dialog.KefuDialogFragment

class KefuClickListener(private val fragment: ZhaozuListFragment) :
    View.OnClickListener {

    override fun onClick(v: View?) {
        // Drops rapid repeat taps so the dialog is not opened twice.
        if (fragment.mContext.isFastClick()) {
            return
        }
        KefuDialogFragment.newInstance().apply {
            setMOnDismissListener(
                ServiceCallDismissListener(fragment)
            )
        }.show(fragment.childFragmentManager, KefuDialogFragment::class.java.name)
    }
}
