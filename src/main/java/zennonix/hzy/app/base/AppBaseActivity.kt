package zennonix.hzy.app.base

import cn.beldarix.baseframe.base.BaseActivity

import zennonix.hzy.app.module.login.LoginRegisterTabLayoutActivity

/**
 * The base of the app's activities: what BaseActivity leaves to the app.
 */
abstract class AppBaseActivity : BaseActivity() {

    /**
     * Opens the password login (entry type 1); after logging in the login screen closes and this
     * screen shows again.
     */
    override fun startLoginFragment() {
        LoginRegisterTabLayoutActivity.newInstance(mContext, 1, 0)
    }
}
