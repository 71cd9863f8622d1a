/*
 * Shows a fixed about screen with the installed version name and a support-number row that places
 * a phone call. newInstance starts it from any Context, and onCreate runs initView, which fills
 * the views and then calls initData.
 */
package zennonix.hzy.app.module.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import cn.beldarix.baseframe.util.StringUtil

import zennonix.hzy.app.R
import zennonix.hzy.app.base.AppBaseActivity

import kotlinx.android.synthetic.main.activity_about_us.*

class AboutUsActivity : AppBaseActivity() {


    override fun getLayoutId(): Int
        = R.layout.activity_about_us
    override fun getEmptyLayout(): View
        = root_layout

    companion object {
        fun newInstance(mContext: Context) {
            mContext.startActivity(Intent(mContext, AboutUsActivity::class.java))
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
        biaoti_text.text = "关于我们"
        val pi = packageManager.getPackageInfo(packageName, 0)
        // versionName is read from this app's own package info, so a version of 1.2.0 shows as
        // V1.2.0.
        banbenhao.text = "V" + pi.versionName

        kefudianhua.setOnClickListener {
            if (!mContext.isFastClick()) {
                StringUtil.callPhoneToActivity(mContext, "400-123-4567")
            }
        }
        initData()
    }

    private fun initData() {

    }
}
