/*
 * Account and security screen that opens only when the caller's isNoLoginToLogin() returns true.
 * initView lays out the header for full-screen mode, sets the title and sends the two rows to
 * LoginDealActivity with their own titles and the codes 8 and 3. initData then shows the loading
 * state and calls requestData, which switches to the content view. retry runs the same request
 * after the base retry.
 */
package zennonix.hzy.app.module.activity

import android.content.Intent
import android.os.Bundle
import android.view.View

import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.basebean.PersonInfoBean
import cn.beldarix.baseframe.util.StringUtil

import zennonix.hzy.app.R
import zennonix.hzy.app.base.AppBaseActivity
import zennonix.hzy.app.module.login.LoginDealActivity

import kotlinx.android.synthetic.main.activity_account_safe.*

class AccountSafeActivity : AppBaseActivity() {


    override fun getLayoutId(): Int
        = R.layout.activity_account_safe
    override fun getEmptyLayout(): View
        = root_layout

    companion object {
        fun newInstance(mContext: BaseActivity) {
            if (mContext.isNoLoginToLogin()) {
                mContext.startActivity(Intent(mContext, AccountSafeActivity::class.java))
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun initView() {
        StringUtil.setFullScreenAndMargin(immersionBar, mContext, header_layout);
        biaoti_text.text = "账号与安全"
        genghuanshoujihao.setOnClickListener { if (!isFastClick()) LoginDealActivity.newInstance(mContext, "更换手机号", 8, 0) }
        mimashezhi.setOnClickListener { if (!isFastClick()) LoginDealActivity.newInstance(mContext, "密码设置", 3, 0) }
        initData()
    }


    private fun initData() {
        // Loading is shown before requestData, which immediately replaces it with the content
        // view.
        showLoading()
        requestData()
    }

    override fun retry() {
        super.retry()
        // Reuses requestData without calling showLoading, so a retry goes straight to the content
        // view.
        requestData()
    }

    private fun initViewData(info: PersonInfoBean) {

    }

    private fun requestData() {
        showContentView()

    }


    override fun onPause() {
        super.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

}
