/*
 * Opens the profile screen for the user in info.userInfo, passing eventTag along with the user id;
 * a click that isFastClick reports as a repeat opens nothing.
 */
package zennonix.hzy.app.module.video

import android.view.View

import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.basebean.DataInfoBean

import zennonix.hzy.app.module.activity.UserInfoActivity

/**
 * The author's name opens the author's profile.
 */
class NicknameClickListener(private val eventTag: String, private val adapter: MainVideoAdapter, private val info: DataInfoBean) :
        View.OnClickListener {
    override fun onClick(v: View) {
        // A view whose context is not a BaseActivity makes the click do nothing.
        val activity = v.context as? BaseActivity ?: return
        if (!activity.isFastClick()) {
            UserInfoActivity.newInstance(activity, info.userInfo.userId, eventTag)
        }
    }
}
