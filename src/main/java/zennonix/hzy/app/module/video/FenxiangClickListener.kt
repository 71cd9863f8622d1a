/*
 * Opens the share dialog for the tapped video, after only the fast-click check and no login check.
 */
package zennonix.hzy.app.module.video

import android.view.View

import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.basebean.DataInfoBean

import zennonix.hzy.app.module.dialog.MineShareDialogFragment

/**
 * Shares a feed video: its address, title and text go to the share panel.
 */
class FenxiangClickListener(private val adapter: MainVideoAdapter, private val info: DataInfoBean) : View.OnClickListener {
    override fun onClick(v: View) {
        val activity = v.context as? BaseActivity ?: return
        if (activity.isFastClick()) {
            return
        }
        // A null userInfo gives user id 0, and a null url, title or content becomes an empty
        // string. The dialog class name is the fragment tag.
        MineShareDialogFragment.newInstance(info.id, info.userInfo?.userId ?: 0, info.url ?: "",
                info.title ?: "", info.content ?: "")
                .show(activity.supportFragmentManager, MineShareDialogFragment::class.java.name)
    }
}
