/*
 * Time-picker callback that writes the picked date, formatted by the supplied SimpleDateFormat,
 * into the given TextView.
 */
package zennonix.hzy.app.module.fragment

import android.view.View
import android.widget.TextView

import cn.beldarix.baseframe.widget.wheelview.TimePickerView

import java.text.SimpleDateFormat
import java.util.Date

internal class ChooseDateWithHMTimeSelectListener(
  private val sdf: SimpleDateFormat,
  private val textView: TextView
) : TimePickerView.OnTimeSelectListener {
  override fun onTimeSelect(date: Date,
    view: View?) {
    // The code matches ChooseDateTimeSelectListener, so only the caller's sdf pattern makes the
    // output differ.
    val time = sdf.format(date)
    textView.text = time
  }
}
