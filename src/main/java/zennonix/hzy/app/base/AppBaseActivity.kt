package zennonix.hzy.app.base

import android.content.Intent
import cn.beldarix.baseframe.base.BaseActivity

/**
 * The base of the app's activities: what BaseActivity leaves to the app.
 */
abstract class AppBaseActivity : BaseActivity() {

    /**
     * Opens the password login (entry type 1); after logging in the login screen closes and this
     * screen shows again.
     */
    override fun startLoginFragment() {
        // By name: the login screen is built with the rest of the app (README, "Still out").
        startActivity(Intent().setClassName(mContext, "zennonix.hzy.app.module.login.LoginRegisterTabLayoutActivity")
            .putExtra("entryType", 1)
            .putExtra("dealType", 0))
    }
}
