/*
 * Builds a settings screen whose rows open other activities, shows and clears the image cache, and
 * signs the user out. The states of shengying_tb and zhendong_tb are read from shared preferences
 * in initView and written back in onPause, so a change is saved only once the screen pauses. The
 * visibility of logo_out is set in initView and again in onResume, so it tracks the result of
 * isLoginOnly after the user returns from another screen. The cache and logout actions each show
 * an AppTipDialogFragment, and the work happens only in its onConfirmClick callback.
 */
package zennonix.hzy.app.module.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout

import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.baseframe.util.GlideCacheUtil
import cn.beldarix.baseframe.util.getShengyinNotify
import cn.beldarix.baseframe.util.getZhendongNotify
import cn.beldarix.baseframe.util.setShengyinNotify
import cn.beldarix.baseframe.util.setZhendongNotify
import cn.beldarix.baseframe.util.sharedPreferences
import cn.beldarix.baseframe.widget.ToggleButton
import cn.beldarix.baseframe.widget.TypeFaceTextView

import zennonix.hzy.app.R
import zennonix.hzy.app.base.AppBaseActivity
import zennonix.hzy.app.module.common.XieyiActivity
import zennonix.hzy.app.module.dialog.AppTipDialogFragment
import zennonix.hzy.app.module.login.LoginDealActivity
import zennonix.hzy.app.module.login.LoginRegisterTabLayoutActivity
import zennonix.hzy.app.module.mine.UpdateUserInfoActivity
import zennonix.hzy.app.util.LoginUtil
import zennonix.hzy.app.widget.LayoutTextWithContent

import org.greenrobot.eventbus.EventBus

class SettingActivity : AppBaseActivity(){

    companion object {
        /**
         * Opens the screen from any Context without extras.
         */
        fun newInstance(mContext: Context) {
            mContext.startActivity(Intent(mContext, SettingActivity::class.java))
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_setting
    }

    override fun getEmptyLayout(): View {
        return findViewById<LinearLayout>(R.id.root_layout)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // initView runs right after super.onCreate, and every step in it looks views up by id. The
        // content view must therefore already be in place when initView is called.
        initView()
    }

    override fun onResume() {
        super.onResume()
        // Repeats the check from initView, so logo_out shows or hides after a login or logout that
        // happened on another screen.
        if(mContext.isLoginOnly()){
            findViewById<TypeFaceTextView>(R.id.logo_out).visibility = View.VISIBLE
        }else{
            findViewById<TypeFaceTextView>(R.id.logo_out).visibility = View.GONE
        }
    }

    override fun initView() {
        findViewById<TypeFaceTextView>(R.id.biaoti_text).text = "设置"
        findViewById<LayoutTextWithContent>(R.id.update_pwd).setOnClickListener {
            // The isFastClick guard drops a rapid second tap, so the same activity is not started
            // twice.
            if(!isFastClick()) {
                LoginDealActivity.newInstance(mContext, "修改密码", 3, 0)
            }
        }
        findViewById<LayoutTextWithContent>(R.id.about_us).setOnClickListener {
            if(!isFastClick()) {
                AboutUsActivity.newInstance(mContext)
            }
        }
        findViewById<LayoutTextWithContent>(R.id.yijianfankui).setOnClickListener {
            if(!isFastClick()) {
                YijianFankuiActivity.newInstance(mContext)
            }
        }
        findViewById<LayoutTextWithContent>(R.id.yonghuxieyi).setOnClickListener {
            if(!isFastClick()) {
                XieyiActivity.newInstance(mContext,0,"用户协议")
            }
        }
        findViewById<LayoutTextWithContent>(R.id.yinsitiaokuan).setOnClickListener {
            if(!isFastClick()) {
                XieyiActivity.newInstance(mContext,1,"隐私协议")
            }
        }

        // Each toggle starts from its stored value. Flipping a toggle writes nothing until
        // onPause.
        findViewById<ToggleButton>(R.id.shengying_tb).setChecked(getShengyinNotify(sharedPreferences(mContext)))
        findViewById<ToggleButton>(R.id.zhendong_tb).setChecked(getZhendongNotify(sharedPreferences(mContext)))

        // The cache size is read only here, when the view is built, and is not refreshed on
        // resume.
        val cache = GlideCacheUtil.getInstance().getCacheSize(mContext)
        findViewById<LayoutTextWithContent>(R.id.qingchuhuancun).getContentText().setText(cache)
        findViewById<LayoutTextWithContent>(R.id.qingchuhuancun).setOnClickListener {
            if(!FastClickUtil.isFastClick()) {
                val fragment = AppTipDialogFragment.newInstance("确定清除数据缓存？")
                fragment.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
                    override fun onConfirmClick() {
                        super.onConfirmClick()
                        // After clearing, the label is set to the fixed text 0KB instead of being
                        // measured again.
                        GlideCacheUtil.getInstance().clearImageAllCache(mContext)
                        findViewById<LayoutTextWithContent>(R.id.qingchuhuancun).getContentText()
                            .setText("0KB")
                    }
                }
                fragment.show(supportFragmentManager, AppTipDialogFragment::class.java.name)
            }
        }

        if(mContext.isLoginOnly()){
            findViewById<TypeFaceTextView>(R.id.logo_out).visibility = View.VISIBLE
        }else{
            findViewById<TypeFaceTextView>(R.id.logo_out).visibility = View.GONE
        }
        findViewById<TypeFaceTextView>(R.id.logo_out).setOnClickListener {
            if(!mContext.isFastClick()) {
                val fragment = AppTipDialogFragment.newInstance("确定退出当前账号？")
                fragment.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
                    override fun onConfirmClick() {
                        super.onConfirmClick()
                        // The update event is posted before the login info is cleared. The login
                        // screen then opens, and finish closes this activity.
                        EventBus.getDefault().post(UpdateUserInfoActivity.UpdateEvent())
                        LoginUtil.clearLoginInfo(mContext)
                        LoginRegisterTabLayoutActivity.newInstance(mContext, 1, 0)
                        finish()
                    }
                }
                // This dialog is shown through mContext.supportFragmentManager, while the cache
                // dialog uses this activity's supportFragmentManager directly.
                fragment.show(mContext.supportFragmentManager, AppTipDialogFragment::class.java.name)
            }
        }
        // initData has an empty body, so this call does nothing.
        initData()
    }

    private fun initData() {
    }

    override fun onPause() {
        super.onPause()
        // Runs on every pause, including the one caused by finish after logout, so the toggle
        // states are saved then too.
        setShengyinNotify(sharedPreferences(mContext),findViewById<ToggleButton>(R.id.shengying_tb).isChecked)
        setZhendongNotify(sharedPreferences(mContext),findViewById<ToggleButton>(R.id.zhendong_tb).isChecked)
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
