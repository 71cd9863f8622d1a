/*
 * Keeps a counter label in step with an edited text, showing the current length over 500 after
 * each change; the other two callbacks do nothing.
 */
package zennonix.hzy.app.module.fragment

import android.text.Editable
import android.text.TextWatcher
import android.widget.TextView

class FabuInfoFragmentSetXuqiuTextWatcher(private val textNumTipTextXuqiu: TextView) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        if (s != null) {
            // For example, 37 characters show "37/500"; the limit is only displayed here.
            textNumTipTextXuqiu.text = s.length.toString() + "/500"
        } else {
            textNumTipTextXuqiu.text = "0/500"
        }
    }
}
