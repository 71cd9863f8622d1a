/*
 * Time-picker callback that formats the picked date with the SimpleDateFormat it was given and
 * writes the resulting string into the given TextView.
 */
package zennonix.hzy.app.module.fragment

import android.view.View
import android.widget.TextView

import cn.beldarix.baseframe.widget.wheelview.TimePickerView

import java.text.SimpleDateFormat
import java.util.Date

internal class ChooseDateTimeSelectListener(
  private val sdf: SimpleDateFormat,
  private val textView: TextView
) : TimePickerView.OnTimeSelectListener {
  override fun onTimeSelect(date: Date,
    view: View?) {
    // Which date and time fields appear in the text depends only on the pattern of the sdf the
    // caller supplies.
    val time = sdf.format(date)
    textView.text = time
  }
}
