package cn.beldarix.baseframe.util

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Resources
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.support.v4.content.ContextCompat
import android.view.View
import android.view.ViewGroup
import cn.beldarix.baseframe.base.App
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BasePermission
import cn.beldarix.baseframe.base.Constant
import cn.beldarix.baseframe.base.HttpClient
import com.gyf.barlibrary.ImmersionBar
import java.math.RoundingMode
import java.net.URLDecoder
import java.net.URLEncoder
import java.text.DecimalFormat

object StringUtil {

    /**
     * 人民币符号
     */
    const val RMBTip = "¥"

    private const val KEY_KEYBOARD_HEIGHT = "keyboardHeight"

    fun dp2px(dp: Float): Int {
        val density = Resources.getSystem().displayMetrics.density
        return (dp * density + 0.5f).toInt()
    }

    /**
     * Splits the comma-separated photo field of a bean into full image URLs. Names that are not
     * URLs yet get the server address in front (see getImgUrl). Empty parts are dropped.
     */
    fun getPhotoRealList(photos: String?): ArrayList<String> {
        val list = ArrayList<String>()
        if (photos.isNullOrEmpty()) return list
        photos.split(",").forEach {
            val name = it.trim()
            if (name.isNotEmpty()) {
                list.add(getImgUrl(name))
            }
        }
        return list
    }

    /**
     * Full URL of a stored image name: a name starting with "http" is kept, any other name is
     * taken as a path on the server.
     */
    fun getImgUrl(s: String): String {
        if (s.isEmpty() || s.startsWith(Constant.URL_IMAGE_LOAD_OSS, true)) return s
        return HttpClient.baseURL.trimEnd('/') + "/" + s.trimStart('/')
    }

    /**
     * At most two decimals, trailing zeros dropped: 12.5 gives "12.5", 3.0 gives "3", 0.126 gives
     * "0.13". Numbers, numeric strings and null (as 0) are accepted.
     */
    fun formatPrice(price: Any?): String {
        val value = when (price) {
            null -> 0.0
            is Number -> price.toDouble()
            else -> price.toString().trim().toDoubleOrNull() ?: 0.0
        }
        val format = DecimalFormat("0.##")
        format.roundingMode = RoundingMode.HALF_UP
        return format.format(value)
    }

    fun formatPriceWithRmb(price: Any?): String = RMBTip + formatPrice(price)

    /**
     * Opens the dialer with the number filled in; the user still has to press call.
     */
    fun callPhoneToActivity(context: Context, phone: String?) {
        if (phone.isNullOrEmpty()) {
            showToast(context, "暂无联系电话")
            return
        }
        try {
            val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone"))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
            showToast(context, "无法拨打电话")
        }
    }

    /**
     * Draws the activity under a transparent status bar and moves header down by the status bar
     * height, so it starts just below the bar.
     *
     * @param isAddMargin false leaves header where it is
     * @param isDarkFont dark status bar icons (for light headers)
     */
    fun setFullScreenAndMargin(bar: ImmersionBar?, context: Context, header: View, isAddMargin: Boolean = true, isDarkFont: Boolean = true) {
        bar?.transparentStatusBar()?.statusBarDarkFont(isDarkFont, 0.2f)?.fitsSystemWindows(false)?.init()
        if (isAddMargin) {
            val params = header.layoutParams
            if (params is ViewGroup.MarginLayoutParams) {
                params.topMargin = getStatusHeight(context)
                header.layoutParams = params
            }
        }
    }

    fun getStatusHeight(context: Context): Int {
        val resourceId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (resourceId > 0) context.resources.getDimensionPixelSize(resourceId) else dp2px(24f)
    }

    /**
     * URL-decodes s (UTF-8). Text that is not valid encoding, such as a log line with a lone "%",
     * comes back unchanged.
     */
    fun decode(s: String?): String {
        if (s.isNullOrEmpty()) return ""
        return try {
            URLDecoder.decode(s, "UTF-8")
        } catch (e: Exception) {
            s
        }
    }

    fun encode(s: String?): String {
        if (s.isNullOrEmpty()) return ""
        return try {
            URLEncoder.encode(s, "UTF-8")
        } catch (e: Exception) {
            s
        }
    }

    /**
     * Asks for all permissions at once and answers once: grantPermission when every one is
     * granted, deniedAskPermission when one was refused but may be asked again, and
     * deniedNoAskPermission when one was refused for good. The name passed is the permissions
     * joined with ",".
     */
    fun requestPermissions(activity: FragmentActivity, listener: BasePermission, vararg permissions: String) {
        val name = permissions.joinToString(",")
        val missing = permissions.filter {
            ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED
        }
        if (missing.isEmpty()) {
            listener.grantPermission(name)
            return
        }
        if (activity.isFinishing || activity.supportFragmentManager.isStateSaved) {
            listener.deniedAskPermission(name)
            return
        }
        val fragment = PermissionFragment()
        fragment.listener = listener
        fragment.permissions = missing.toTypedArray()
        fragment.name = name
        activity.supportFragmentManager.beginTransaction()
                .add(fragment, PermissionFragment::class.java.name + System.nanoTime())
                .commitNowAllowingStateLoss()
    }

    /**
     * A view-less fragment that receives the result of one permission request and then removes
     * itself.
     */
    class PermissionFragment : Fragment() {
        var listener: BasePermission? = null
        var permissions: Array<String> = arrayOf()
        var name = ""

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            if (listener == null) {
                // Recreated by the system after the request: nobody waits for the answer.
                removeSelf()
                return
            }
            requestPermissions(permissions, REQUEST_CODE)
        }

        override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
            if (requestCode != REQUEST_CODE) return
            val l = listener ?: return
            val activity = activity
            var allGranted = grantResults.size == permissions.size
            var canAskAgain = false
            for (i in permissions.indices) {
                if (i >= grantResults.size || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    allGranted = false
                    if (activity != null && ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i])) {
                        canAskAgain = true
                    }
                }
            }
            removeSelf()
            when {
                allGranted -> l.grantPermission(name)
                canAskAgain -> l.deniedAskPermission(name)
                else -> l.deniedNoAskPermission(name)
            }
        }

        private fun removeSelf() {
            fragmentManager?.beginTransaction()?.remove(this)?.commitAllowingStateLoss()
        }

        companion object {
            private const val REQUEST_CODE = 0x2774
        }
    }

    /**
     * Keeps the last measured soft keyboard height, for the chat's emoji panel.
     */
    fun setKeyboardHeight(context: Context, height: Int) {
        sharedPreferences(context).edit().putInt(KEY_KEYBOARD_HEIGHT, height).apply()
    }

    /**
     * 0 while no keyboard height was recorded.
     */
    fun getKeyBoardHeight(context: Context): Int = sharedPreferences(context).getInt(KEY_KEYBOARD_HEIGHT, 0)

    /**
     * Width of a voice message bubble: minWidth for a 1 second message, growing with the length
     * up to 60 seconds, where it reaches 60% of the screen width.
     */
    fun getRecorderViewWidth(context: Context, minWidth: Int, seconds: Int): Int {
        val maxWidth = (context.resources.displayMetrics.widthPixels * 0.6f).toInt()
        if (maxWidth <= minWidth) return minWidth
        val s = seconds.coerceIn(1, 60)
        return minWidth + (maxWidth - minWidth) * (s - 1) / 59
    }

    /**
     * Puts text on the clipboard and shows toast.
     */
    fun copy(context: Context, text: String?, toast: String) {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.primaryClip = ClipData.newPlainText("text", text ?: "")
        showToast(context, toast)
    }

    /**
     * A mainland mobile number: 11 digits starting with 1[3-9].
     */
    fun isPhoneNo(s: String?): Boolean {
        if (s.isNullOrEmpty()) return false
        return Regex("^1[3-9]\\d{9}$").matches(s)
    }

    /**
     * color with its alpha set to fraction (0 transparent, 1 opaque).
     */
    fun changeColorAlpha(color: Int, fraction: Float): Int {
        val alpha = (255 * fraction.coerceIn(0f, 1f)).toInt()
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color))
    }

    /**
     * Logged in means a token is stored.
     */
    fun isLogin(): Boolean = getToken(sharedPreferences(App.instance())).isNotEmpty()

    /**
     * Opens the login screen when nobody is logged in.
     */
    fun checkLogin(activity: BaseActivity) {
        if (!isLogin()) {
            activity.isNoLoginToLogin()
        }
    }

    /**
     * WeChat avatar URLs end in a size ("/132", "/64"...); "/0" asks for the largest picture.
     */
    fun getWxHeaderUrl(url: String): String {
        if (!url.contains(Constant.URL_WX_LOGO)) return url
        val index = url.lastIndexOf('/')
        if (index < 0 || index == url.length - 1) return url
        val size = url.substring(index + 1)
        return if (size.all { it.isDigit() }) url.substring(0, index + 1) + "0" else url
    }

    /**
     * The user's "sound on new messages" switch (on by default).
     */
    fun getShengyinNotify(context: Context): Boolean = getShengyinNotify(sharedPreferences(context))

    /**
     * The user's "vibrate on new messages" switch (on by default).
     */
    fun getZhendongNotify(context: Context): Boolean = getZhendongNotify(sharedPreferences(context))
}
