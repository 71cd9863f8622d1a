/*
 * Stores a logged-in user's session in shared preferences, and clears it again on logout. Logging
 * in also registers the push alias, signs in to the chat client and posts events so screens
 * refresh. Logging out deletes the alias, resets every stored field and signs out of chat.
 * putUrlClick separately turns URL-like text inside a TextView into coloured links that open in
 * WebViewActivity.
 */
package zennonix.hzy.app.util

import android.content.Context
import android.support.annotation.ColorRes
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView

import cn.beldarix.baseframe.base.App
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.basebean.LoginInfoBean
import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.util.LongClickAbleLinkMovementMethod
import cn.beldarix.baseframe.util.getId
import cn.beldarix.baseframe.util.sharedPreferences
import cn.beldarix.baseframe.util.setId
import cn.beldarix.baseframe.util.setJinbi
import cn.beldarix.baseframe.util.setName
import cn.beldarix.baseframe.util.setPhone
import cn.beldarix.baseframe.util.setToken
import cn.beldarix.baseframe.util.setUrl
import cn.beldarix.baseframe.util.setVipStatus
import cn.beldarix.baseframe.util.setYongjin
import cn.beldarix.baseframe.util.setYue
import cn.beldarix.baseframe.widget.MyUrlSpan
import cn.jpush.android.api.JPushInterface

import com.hyphenate.EMCallBack
import com.hyphenate.chat.EMClient

import zennonix.hzy.app.base.WebViewActivity
import zennonix.hzy.app.module.chat.IMListener
import zennonix.hzy.app.module.chat.MessageEvent
import zennonix.hzy.app.module.mine.UpdateUserInfoActivity

import java.util.regex.Pattern

import org.greenrobot.eventbus.EventBus

object LoginUtil {

    /**
     * Writes every field to preferences before calling loginIM. The alias and chat login therefore
     * run after the new session values are already stored.
     */
    fun setLoginInfo(mContext: BaseActivity, info: LoginInfoBean) {
        val sp = sharedPreferences(App.instance())
        setToken(sp, info.token ?: "")
        setId(sp,  info.userId)
        // Prefers the top-level phone. If that is null or empty it falls back to userInfo.phone,
        // and then to "".
        setPhone(sp, if (info.phone.isNullOrEmpty()) {
            info.userInfo.phone ?: ""
        } else {
            info.phone ?: ""
        })
        setUrl(sp, info.userInfo.headIcon ?: "")
        setName(sp, info.userInfo.nickname ?: "")
        setVipStatus(sp,  info.userInfo.vipStatus)
        // walletInfo must be non-null here. Otherwise `!!` throws, and the alias, chat login and
        // update event never happen, although the fields above are already saved.
        setYue(sp,  info.userInfo.walletInfo!!.balance)
        setJinbi(sp,  info.userInfo.walletInfo!!.goldCoin)
        setYongjin(sp,  info.userInfo.walletInfo!!.commission)
        // The sequence number and the alias are both derived from userId. For example, userId 42
        // sets alias "42".
        JPushInterface.setAlias(App.instance(),  info.userId, "${info.userId}")
        loginIM(mContext)
        EventBus.getDefault().post(UpdateUserInfoActivity.UpdateEvent())
    }
    fun clearLoginInfo(mContext: Context) {
        val sp = sharedPreferences(App.instance())
        // Reads the stored id before setId resets it to 0, so the alias of the current user is the
        // one deleted.
        JPushInterface.deleteAlias(App.instance(), getId(sp))
        setToken(sp, "")
        setPhone(sp, "")
        setId(sp,  0)
        setVipStatus(sp,  0)
        setUrl(sp, "")
        setName(sp, "")
        setYue(sp,  0)
        setJinbi(sp,  0)
        setYongjin(sp,  0)
        clearIMLogin(mContext)
    }
    /**
     * Returns a SpannableString copy of strtext with a click span and a colour span over each URL
     * match. Empty or null-empty input returns an empty SpannableString and leaves the TextView
     * untouched.
     */
    fun putUrlClick(textView: TextView, context: Context, strtext: CharSequence, @ColorRes color: Int): SpannableString {
        var myurlShanSpan: MyUrlSpan? = null
        val strTemp: SpannableString
        if (TextUtils.isEmpty(strtext)) {
            strTemp = SpannableString("")
        } else {
            strTemp = SpannableString(strtext)
            try {
                val urlpattern = Pattern.compile("((https|http)://)?(([0-9]{1,3}\\.){3}[0-9]{1,3}|([0-9a-z_!~*'()-]+\\.)*([0-9a-z][0-9a-z-]{0,61})?[0-9a-z]\\.[a-z]{1,10})(:[0-9]{1,4})?((/[0-9a-z_!~*'().;?:@&=+$,%#-]+)+/?|(/?))", Pattern.CASE_INSENSITIVE)
                /*HTTP检验*/
                val urlsearcher = urlpattern.matcher(strTemp)
                while (urlsearcher.find()) {
                    // Set only when at least one match exists. The link spans receive taps only
                    // through this movement method.
                    textView.movementMethod = LongClickAbleLinkMovementMethod.getInstance()
                    // Captured as vals on each loop pass, so each click handler keeps its own
                    // range.
                    val start = urlsearcher.start()
                    val end = urlsearcher.end()
                    //设置字体效果
                    myurlShanSpan = object : MyUrlSpan(context.resources.getColor(color)) {
                        override fun onClick(widget: View) {
                            // Indexes into strtext are valid here because strTemp holds the same
                            // characters at the same positions.
                            LogUtil.show("正则链接${strtext.subSequence(start, end)}" , "url")
                            WebViewActivity.newInstance(context,
                                    strtext.subSequence(start, end).toString(), "", false, "", false, "", true, true)
                        }
                    }
                    strTemp.setSpan(myurlShanSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)//设置点击
                    strTemp.setSpan(ForegroundColorSpan(context.resources.getColor(color)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)//设置颜色
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return strTemp
    }
    /**
     * Logs out of the chat client, then detaches the connection, message, contact and group
     * listeners looked up through IMListener with the application context.
     */
    private fun clearIMLogin(mContext: Context){
        val appContext =  mContext.applicationContext
        EMClient.getInstance().logout(true)
        val chatManager = EMClient.getInstance().chatManager()
        EMClient.getInstance().removeConnectionListener(IMListener.getConnectionListener(appContext))
        chatManager.removeMessageListener(IMListener.getMsgListener(appContext))
        EMClient.getInstance().contactManager().removeContactListener(IMListener.getFriendListener(appContext))
        EMClient.getInstance().groupManager().removeGroupChangeListener(IMListener.getGroupChangeListener(appContext))
    }
    private fun loginIM(mContext: BaseActivity){
        // Skips the chat login entirely unless isLoginOnly is true. The user id, as text, is the
        // chat username.
        if (mContext.isLoginOnly()){
            EMClient.getInstance().login("${mContext.getUserID()}", "123456", object : EMCallBack {
                override fun onSuccess() {
                    LogUtil.show("登录聊天服务器成功===${Thread.currentThread().name}", "环信")
                    // 加载本地群组数据到内存
                    EMClient.getInstance().groupManager().loadAllGroups()
                    // 加载本地会话数据到内存
                    EMClient.getInstance().chatManager().loadAllConversations()
                    // 发送事件广播
                        EventBus.getDefault().post(MessageEvent())
                }

                override fun onProgress(progress: Int, status: String?) {
                    LogUtil.show("登录聊天服务器执行中。。。===${Thread.currentThread().name}", "环信")
                }

                // A failure is only logged. Nothing retries or reports it to the caller.
                override fun onError(code: Int, error: String?) {
                    LogUtil.show("登录聊天服务器失败====${Thread.currentThread().name}", "环信")
                }
            })}
    }

}
