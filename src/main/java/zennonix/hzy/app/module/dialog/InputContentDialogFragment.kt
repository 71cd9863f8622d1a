/*
 * Edits one text value in a bottom dialog. newInstance stores the options in the arguments bundle,
 * and onCreate copies them into fields. initView picks the input mode, wires a live length counter
 * and prefills the text. Confirm trims the text, dismisses the dialog and passes the text to
 * onConfirmClick, while cancel only dismisses. onStart measures root_layout and sizes the window
 * to it.
 */
package zennonix.hzy.app.module.dialog

import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout

import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.baseframe.widget.TypeFaceTextView

import zennonix.hzy.app.R

/**
 * 输入内容对话框: one text field, prefilled with the field's current text and prompting with its
 * hint. 确定 hands the text to onConfirmClick(content) and closes.
 */
class InputContentDialogFragment : BaseDialogFragment() {

    companion object {
        fun newInstance(
            hint: String,
            content: String,
            maxLength: Int,
            isInputNumber: Boolean,
            isInputFloat: Boolean,
            isPwd: Boolean = false
        ): InputContentDialogFragment {
            // Options travel in the fragment arguments, so they are still there after the
            // framework recreates the fragment; isPwd defaults to false.
            return InputContentDialogFragment()
                .apply {
                    val bundle = Bundle()
                    bundle.putString("hint", hint)
                    bundle.putString("content", content)
                    bundle.putInt("maxLength", maxLength)
                    bundle.putBoolean("isInputNumber", isInputNumber)
                    bundle.putBoolean("isInputFloat", isInputFloat)
                    bundle.putBoolean("isPwd", isPwd)
                    arguments = bundle
                }
        }
    }

    /**
     * These defaults stay in place when the fragment has no arguments. maxLength 60 matches the
     * fallback that onCreate uses.
     */
    private var hint = ""
    private var content = ""
    private var maxLength = 60
    private var isInputNumber = false
    private var isInputFloat = false
    private var isPwd = false

    override fun getEmptyLayout(): View {
        return mView.findViewById<FrameLayout>(R.id.root_layout)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.apply {
            // getString with a default returns "" when the key is missing or holds null, so hint
            // and content are never null.
            hint = getString("hint", "")
            content = getString("content", "")
            maxLength = getInt("maxLength", 60)
            isInputNumber = getBoolean("isInputNumber")
            isInputFloat = getBoolean("isInputFloat")
            isPwd = getBoolean("isPwd")
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_dialog_input_content
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        return mView
    }

    override fun initView(mView: View) {
        with(mView) {
            val edit = findViewById<EditText>(R.id.content_edit)
            val numText = findViewById<TypeFaceTextView>(R.id.num_text)
            edit.hint = hint
            // The first true flag wins: float, then number, then password. For example,
            // isInputNumber and isPwd both true give numeric input with no masking.
            when {
                // A float is a money-like value: digits with one point and two decimals.
                isInputFloat -> AppUtil.setNumberEdittext(edit, maxLength)
                isInputNumber -> AppUtil.setNumberEditNoLimit(edit, maxLength)
                isPwd -> {
                    // Combining the text class with the password variation masks the typed
                    // characters.
                    edit.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                    edit.filters = arrayOf(AppUtil.getInputFilterPwd(), InputFilter.LengthFilter(maxLength))
                }
                else -> AppUtil.setInputFilterEmoji(edit, maxLength)
            }
            // The watcher is added before setText, so the prefill also runs afterTextChanged.
            edit.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    // Counts the raw characters, spaces included. For example, 12 characters with
                    // maxLength 60 show "12/60".
                    numText.text = "${s?.length ?: 0}/$maxLength"
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            })
            // The filters above also cut a prefilled text that is too long.
            edit.setText(content)
            // Puts the cursor after the prefilled text.
            edit.setSelection(edit.text.length)
            // Shows the counter for the prefilled text, for example "0/60" when content is empty.
            numText.text = "${edit.text.length}/$maxLength"

            findViewById<TypeFaceTextView>(R.id.confirm_text).setOnClickListener {
                if (!FastClickUtil.isFastClick()) {
                    // Trims leading and trailing spaces and reads the text before dismissing;
                    // input of only spaces reports "".
                    val text = edit.text.toString().trim()
                    dismiss()
                    mOnDismissListener?.onConfirmClick(text)
                }
            }
            findViewById<TypeFaceTextView>(R.id.cancel_text).setOnClickListener {
                if (!FastClickUtil.isFastClick()) {
                    dismiss()
                }
            }
            edit.requestFocus()
        }
    }

    override fun onStart() {
        super.onStart()
        val layout = mView.findViewById<FrameLayout>(R.id.root_layout)
        layout.measure(0, 0)
        // Measured like the consent dialog, but the window is anchored to the bottom of the
        // screen.
        setDialogHeight(layout.measuredHeight, Gravity.BOTTOM)
    }
}
