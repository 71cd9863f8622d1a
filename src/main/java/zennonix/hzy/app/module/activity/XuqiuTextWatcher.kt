/*
 * After each edit, shows the input's length out of 200 in the given TextView. For example, 37
 * characters give "37/200" and null gives "0/200". It does not cap the input.
 */
package zennonix.hzy.app.module.activity

import android.text.Editable
import android.text.TextWatcher
import android.widget.TextView

class XuqiuTextWatcher internal constructor(private val textNumTipTextXuqiu: TextView) : TextWatcher {
    override fun afterTextChanged(s: Editable?) {
        if (s != null) {
            textNumTipTextXuqiu.text = "${s.length}/200"
        } else {
            textNumTipTextXuqiu.text = "0/200"
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }
}
