/*
 * Shows a dialog for choosing a map app to navigate to a given coordinate, then passes the
 * destination to MapNaviUtils for the chosen app. The chooser's dismiss callback reports a type: 1
 * picks the Baidu branch, 2 the Gaode branch, and any other value does nothing. If the chosen app
 * is not installed, a second AppTipDialogFragment asks whether to download it, and confirming
 * opens a download web page through an ACTION_VIEW intent. Both dialogs are shown on the
 * activity's supportFragmentManager, each tagged with its own class name.
 */
package zennonix.hzy.app.util

import android.content.Intent
import android.net.Uri

import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseDialogFragment.OnDismissListener
import cn.beldarix.baseframe.util.MapNaviUtils
import cn.beldarix.baseframe.util.showToast

import zennonix.hzy.app.R
import zennonix.hzy.app.module.address.MapSelectTipDialogFragment
import zennonix.hzy.app.module.dialog.AppTipDialogFragment

object MapSelectUtil {

    /**
     * 选择地图
     */
    fun selectMapDialogFragment(
        mContext: BaseActivity,
        latitude:Double,
        longitude:Double,
        addressName:String?) {
        val fragment = MapSelectTipDialogFragment.newInstance()
        // The listener is attached before the chooser is shown at the end of the method, so the
        // user's choice arrives here as the type argument.
        fragment.mOnDismissListener = object : OnDismissListener{
            override fun onDismissClick(type: Int) {
                when (type) {
                    1->{
                        //调用百度地图APP
                        if (MapNaviUtils.isBaiduMapInstalled()) {
                            // A null addressName is passed on as an empty string, while latitude
                            // and longitude are passed through unchanged.
                            MapNaviUtils.openBaiDuNavi(
                                mContext,
                                0.0,
                                0.0,
                                null,
                                latitude,longitude,addressName?: "" )
                        } else {
                            // This local fragment shadows the chooser; it is a separate prompt
                            // built only when the app is missing.
                            val fragment = AppTipDialogFragment.newInstance("还未安装百度地图！\n是否下载百度地图？")
                            fragment.mOnDismissListener = object: OnDismissListener {
                                // Only confirmation is handled here, so declining the prompt leads
                                // to no further action.
                                override fun onConfirmClick() {
                                    try {
                                        val uri = Uri.parse("http://map.baidu.com/zt/client/index/")
                                        val intent = Intent(Intent.ACTION_VIEW, uri)
                                        mContext.startActivity(intent)
                                        // Called right after startActivity, so these animations
                                        // are used for the transition to the page that was just
                                        // opened.
                                        mContext.overridePendingTransition(
                                            R.anim.push_bottom_in,
                                            R.anim.push_bottom_no)
                                    }catch (e: Exception){
                                        // Any failure while parsing the address or launching, such
                                        // as no installed app able to handle the view intent, is
                                        // caught here; the stack trace is printed and a toast is
                                        // shown instead of the app crashing.
                                        e.printStackTrace()
                                        showToast(mContext,"链接地址错误")
                                    }
                                }
                            }
                            fragment.show(mContext.supportFragmentManager,AppTipDialogFragment::class.java.name)
                        }
                    }
                    2->{
                        //调用高德地图
                        if (MapNaviUtils.isGdMapInstalled()) {
                            // Same argument layout as the Baidu call, including the empty-string
                            // fallback for a null addressName.
                            MapNaviUtils
                                .openGaoDeNavi(
                                    mContext,
                                    0.0,
                                    0.0,
                                    null,
                                    latitude,longitude,addressName?: "")
                        } else {
                            // Mirrors the Baidu branch, with this app's own prompt text and
                            // download page.
                            val fragment = AppTipDialogFragment.newInstance("还未安装高德地图！\n是否下载高德地图？")
                            fragment.mOnDismissListener = object: OnDismissListener {
                                override fun onConfirmClick() {
                                    try {
                                        val uri = Uri.parse("http://www.autonavi.com/")
                                        val intent = Intent(Intent.ACTION_VIEW, uri)
                                        mContext.startActivity(intent)
                                        mContext.overridePendingTransition(
                                            R.anim.push_bottom_in,
                                            R.anim.push_bottom_no)
                                    }catch (e: Exception){
                                        e.printStackTrace()
                                        showToast(mContext,"链接地址错误")
                                    }
                                }
                            }
                            fragment.show(mContext.supportFragmentManager,AppTipDialogFragment::class.java.name)
                        }
                    }
                }
            }
        }
        // Only shows the chooser and returns; everything inside the listener runs later, when the
        // user picks an option.
        fragment.show(mContext.supportFragmentManager,MapSelectTipDialogFragment::class.java.name)
    }
}
