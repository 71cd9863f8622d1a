package cn.beldarix.baseframe.util

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.support.annotation.ColorRes
import android.support.v4.app.NotificationManagerCompat
import android.support.v4.content.ContextCompat
import android.text.InputFilter
import android.text.InputType
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import cn.beldarix.baseframe.R
import cn.beldarix.baseframe.basebean.Area
import cn.beldarix.baseframe.widget.wheelview.OptionsPickerView
import cn.beldarix.baseframe.widget.wheelview.TimePickerView
import java.io.File
import java.io.FileOutputStream
import java.util.Calendar
import java.util.Date
import java.util.Locale

object AppUtil {

    /**
     * Closes the soft keyboard of the activity's focused view.
     */
    fun hideInput(activity: Activity) {
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager ?: return
        val view = activity.currentFocus ?: activity.window?.decorView ?: return
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    fun getStatusBar(context: Context): Int = StringUtil.getStatusHeight(context)

    /**
     * content with every occurrence of key in color; the text is also put into tv. The last three
     * arguments name a user the key would lead to; with an empty name the key is plain coloured
     * text.
     */
    fun SingleKeyWordClickToUserInfo(tv: TextView, context: Context, key: String?, content: String?, @ColorRes color: Int, userName: String, userId: Int, tag: String): CharSequence {
        val text = colorKeys(context, content ?: "", arrayOf(key ?: ""), color, false)
        tv.text = text
        return text
    }

    /**
     * text with every occurrence of key (any case) in color, for search results.
     */
    fun putStrSearch(context: Context, key: String?, text: String?, @ColorRes color: Int): CharSequence =
            colorKeys(context, text ?: "", arrayOf(key ?: ""), color, true)

    /**
     * putStrSearch in the keyword colour.
     */
    fun putStr(context: Context, key: String?, text: String?): CharSequence =
            colorKeys(context, text ?: "", arrayOf(key ?: ""), R.color.util_key_word, true)

    /**
     * content with each mention ("@name", names[i] for the user ids[i]) in color; the text is
     * also put into tv.
     */
    fun putStrMultiAte(tv: TextView, context: Context, names: Array<String>, ids: Array<Int>, content: String?, tag: String?, @ColorRes color: Int): CharSequence {
        val text = colorKeys(context, content ?: "", names, color, false)
        tv.text = text
        return text
    }

    private fun colorKeys(context: Context, text: String, keys: Array<String>, @ColorRes color: Int, ignoreCase: Boolean): CharSequence {
        val span = SpannableString(text)
        val colorValue = ContextCompat.getColor(context, color)
        for (key in keys) {
            if (key.isEmpty()) continue
            var start = text.indexOf(key, 0, ignoreCase)
            while (start >= 0) {
                span.setSpan(ForegroundColorSpan(colorValue), start, start + key.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                start = text.indexOf(key, start + key.length, ignoreCase)
            }
        }
        return span
    }

    private fun isEmoji(c: Char): Boolean {
        val type = Character.getType(c)
        return type == Character.SURROGATE.toInt() || type == Character.OTHER_SYMBOL.toInt()
    }

    /**
     * Drops emoji (and other pictographs) from typed or pasted text.
     */
    fun getInputFilterEmoji(): InputFilter = InputFilter { source, start, end, _, _, _ ->
        var changed = false
        val sb = StringBuilder()
        for (i in start until end) {
            val c = source[i]
            if (isEmoji(c)) changed = true else sb.append(c)
        }
        if (changed) sb.toString() else null
    }

    /**
     * Lets through only visible ASCII (letters, digits, symbols) for passwords.
     */
    fun getInputFilterPwd(): InputFilter = InputFilter { source, start, end, _, _, _ ->
        var changed = false
        val sb = StringBuilder()
        for (i in start until end) {
            val c = source[i]
            if (c in '!'..'~') sb.append(c) else changed = true
        }
        if (changed) sb.toString() else null
    }

    /**
     * No emoji, at most maxLength characters.
     */
    fun setInputFilterEmoji(et: EditText, maxLength: Int) {
        et.filters = arrayOf(getInputFilterEmoji(), InputFilter.LengthFilter(maxLength))
    }

    /**
     * The maxLength of the field's length filter, 0 when it has none.
     */
    fun getMaxLength(et: EditText): Int {
        for (filter in et.filters) {
            if (filter is InputFilter.LengthFilter) {
                return filter.max
            }
        }
        return 0
    }

    /**
     * A money field: a number, digits before an optional point and at most two decimals; a change
     * that would leave anything else (a lone point) is refused. maxLength 0 means no length limit.
     */
    fun setNumberEdittext(et: EditText, maxLength: Int = 0) {
        et.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
        val money = InputFilter { source, start, end, dest, dstart, dend ->
            val result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end) + dest.subSequence(dend, dest.length)
            if (result.isEmpty() || Regex("^\\d+(\\.\\d{0,2})?$").matches(result)) null else dest.subSequence(dstart, dend)
        }
        et.filters = if (maxLength > 0) arrayOf(money, InputFilter.LengthFilter(maxLength)) else arrayOf(money)
    }

    /**
     * A field of digits only (phone numbers), at most maxLength long.
     */
    fun setNumberEditNoLimit(et: EditText, maxLength: Int) {
        et.inputType = InputType.TYPE_CLASS_NUMBER
        et.filters = arrayOf(InputFilter.LengthFilter(maxLength))
    }

    /**
     * The province / city / district picker, opened at the rows option1..option3.
     */
    fun initCityPickView(context: Context, option1: Int, option2: Int, option3: Int, list1: List<Area>, list2: List<List<Area>>, list3: List<List<List<Area>>>,
                         listener: OptionsPickerView.OnOptionsSelectListener): OptionsPickerView<Area> {
        return OptionsPickerView<Area>(context, listener)
                .setTitleText("城市选择")
                .setPicker(list1, list2, list3)
                .setSelectOptions(option1, option2, option3)
    }

    /**
     * A one-column picker of items, opened at the row selected, with a title (in titleColor when
     * one is given).
     */
    fun initStringPickerView(context: Context, selected: Int, items: List<String>, listener: OptionsPickerView.OnOptionsSelectListener,
                             title: String = "", @ColorRes titleColor: Int = 0): OptionsPickerView<String> {
        val titleText: CharSequence = if (titleColor != 0 && title.isNotEmpty()) {
            colorKeys(context, title, arrayOf(title), titleColor, false)
        } else {
            title
        }
        return OptionsPickerView<String>(context, listener)
                .setTitleText(titleText)
                .setPicker(items)
                .setSelectOptions(selected)
    }

    /**
     * A date picker (year, month, day) showing selected, limited to start..end.
     */
    fun initTimePickView(context: Context, listener: TimePickerView.OnTimeSelectListener, selected: Calendar? = null, start: Calendar? = null, end: Calendar? = null, title: String = ""): TimePickerView {
        return TimePickerView(context, listener)
                .setTitleText(title)
                .setDate(selected)
                .setRangDate(start, end)
    }

    /**
     * initTimePickView with hour and minute.
     */
    fun initTimePickViewWithHourMinute(context: Context, listener: TimePickerView.OnTimeSelectListener, selected: Calendar?, start: Calendar?, end: Calendar?, title: String): TimePickerView {
        return initTimePickView(context, listener, selected, start, end, title).setShowHourMinute(true)
    }

    fun checkAliPayInstalled(context: Context): Boolean {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("alipays://platformapi/startApp"))
        return intent.resolveActivity(context.packageManager) != null
    }

    fun isServiceRunning(context: Context, className: String): Boolean {
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager ?: return false
        @Suppress("DEPRECATION")
        val services = manager.getRunningServices(Int.MAX_VALUE) ?: return false
        return services.any { it.service.className == className }
    }

    /**
     * What a local video is: a picture of its first frame (saved as a JPEG in the cache) and its
     * length in seconds. thumbPath is "" when no frame could be read.
     */
    class VideoInfo(val thumbPath: String, val duration: Int)

    fun getVideoInfo(context: Context, path: String?): VideoInfo {
        if (path.isNullOrEmpty()) return VideoInfo("", 0)
        val retriever = MediaMetadataRetriever()
        try {
            retriever.setDataSource(path)
            val millis = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLongOrNull() ?: 0L
            val frame = retriever.getFrameAtTime(0)
            var thumbPath = ""
            if (frame != null) {
                val dir = File(context.cacheDir, "video_thumb")
                dir.mkdirs()
                val file = File(dir, File(path).nameWithoutExtension + "_" + File(path).length() + ".jpg")
                FileOutputStream(file).use { frame.compress(Bitmap.CompressFormat.JPEG, 85, it) }
                thumbPath = file.absolutePath
            }
            return VideoInfo(thumbPath, ((millis + 500) / 1000).toInt())
        } catch (e: Exception) {
            e.printStackTrace()
            return VideoInfo("", 0)
        } finally {
            try {
                retriever.release()
            } catch (e: Exception) {
            }
        }
    }

    /**
     * "mm:ss" of a length in seconds: 75 gives "01:15".
     */
    fun formatTimeSecond(seconds: Int): String {
        val s = if (seconds < 0) 0 else seconds
        return String.format(Locale.CHINA, "%02d:%02d", s / 60, s % 60)
    }

    fun isNotificationEnabled(context: Context): Boolean = NotificationManagerCompat.from(context).areNotificationsEnabled()

    /**
     * Opens the system page where the user can allow this app's notifications.
     */
    fun goOpenNotify(context: Context) {
        val intent = Intent()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
        } else {
            intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            intent.data = Uri.fromParts("package", context.packageName, null)
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Age in whole years of someone born on birth.
     */
    fun getAgeByBirth(birth: Date): Int {
        val now = Calendar.getInstance()
        val born = Calendar.getInstance()
        born.time = birth
        if (born.after(now)) return 0
        var age = now.get(Calendar.YEAR) - born.get(Calendar.YEAR)
        val beforeBirthday = now.get(Calendar.MONTH) < born.get(Calendar.MONTH) ||
                (now.get(Calendar.MONTH) == born.get(Calendar.MONTH) && now.get(Calendar.DAY_OF_MONTH) < born.get(Calendar.DAY_OF_MONTH))
        if (beforeBirthday) {
            age--
        }
        return age
    }

    /**
     * Draws a view that is not on screen (measured at its own size) into a bitmap; null when it
     * has no size.
     */
    fun loadBitmapFromView(view: View): Bitmap? {
        val spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        view.measure(spec, spec)
        val width = view.measuredWidth
        val height = view.measuredHeight
        if (width <= 0 || height <= 0) return null
        view.layout(0, 0, width, height)
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        return bitmap
    }
}
