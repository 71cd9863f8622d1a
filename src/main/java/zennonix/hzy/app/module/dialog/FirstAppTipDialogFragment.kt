/*
 * Shows a centred consent dialog that the user can leave only through its two buttons.
 * onCreateView calls the base setup and initRootLayout, and then initView blocks cancelling and
 * builds the message. appendLink adds each link with its tap action and colour. The buttons
 * dismiss the dialog and then notify mOnDismissListener. onStart measures root_layout and sizes
 * the window to that height.
 */
package zennonix.hzy.app.module.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.baseframe.widget.TypeFaceTextView

import zennonix.hzy.app.R
import zennonix.hzy.app.module.common.XieyiActivity

/**
 * First-launch consent: the user agreement and the privacy policy (both open XieyiActivity).
 * 同意 reports onConfirmClick(), 不同意 onDismissClick(); back and outside taps do nothing.
 */
class FirstAppTipDialogFragment : BaseDialogFragment() {

    companion object {
        fun newInstance(): FirstAppTipDialogFragment {
            return FirstAppTipDialogFragment()
        }
    }

    override fun getEmptyLayout(): View {
        return mView.findViewById<FrameLayout>(R.id.root_layout)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_dialog_first_app_tip
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        return mView
    }

    override fun initView(mView: View) {
        with(mView) {
            isCancelable = false
            // Assumes the dialog already exists when initView runs; dialog!! throws if it does
            // not.
            dialog!!.setCanceledOnTouchOutside(false)
            dialog!!.setOnKeyListener(object : DialogInterface.OnKeyListener {
                override fun onKey(dialog: DialogInterface, keyCode: Int, event: KeyEvent): Boolean {
                    // Returning true consumes the back key, so the dialog stays open; any other
                    // key returns false and gets normal handling.
                    return keyCode == KeyEvent.KEYCODE_BACK
                }
            })
            val contentText = findViewById<TypeFaceTextView>(R.id.content_text)
            val content = SpannableStringBuilder("欢迎使用！在使用前请您仔细阅读")
            appendLink(content, "《用户协议》", XieyiActivity.TYPE_XIEYI_PERSON, "用户协议")
            content.append("和")
            appendLink(content, "《隐私政策》", XieyiActivity.TYPE_XIEYI_YINSI, "隐私政策")
            content.append("，我们会依据其收集和使用您的信息。点击“同意”即表示您已阅读并同意全部条款。")
            contentText.text = content
            // Without LinkMovementMethod the TextView does not deliver taps to ClickableSpan, so
            // the two links would do nothing.
            contentText.movementMethod = LinkMovementMethod.getInstance()

            findViewById<TypeFaceTextView>(R.id.confirm_text).setOnClickListener {
                if (!FastClickUtil.isFastClick()) {
                    // Dismisses first and then reports, so the listener runs after the dialog has
                    // started closing.
                    dismiss()
                    mOnDismissListener?.onConfirmClick()
                }
            }
            findViewById<TypeFaceTextView>(R.id.cancel_text).setOnClickListener {
                if (!FastClickUtil.isFastClick()) {
                    dismiss()
                    mOnDismissListener?.onDismissClick()
                }
            }
        }
    }

    /**
     * Records the length before appending, so both spans cover exactly the new text. For example,
     * the 15-character lead-in gives start 15, and "《用户协议》" makes the spans run from 15 to 21.
     */
    private fun appendLink(builder: SpannableStringBuilder, text: String, type: Int, title: String) {
        val start = builder.length
        builder.append(text)
        builder.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                if (!FastClickUtil.isFastClick()) {
                    XieyiActivity.newInstance(mContext, type, title)
                }
            }
        }, start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.setSpan(ForegroundColorSpan(resources.getColor(R.color.main_color)), start, builder.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    override fun onStart() {
        super.onStart()
        val layout = mView.findViewById<FrameLayout>(R.id.root_layout)
        // measure(0, 0) passes UNSPECIFIED specs, so measuredHeight is the content's own height,
        // which is then used as the dialog height.
        layout.measure(0, 0)
        setDialogHeight(layout.measuredHeight, Gravity.CENTER, -1, android.R.style.Animation_Dialog)
    }
}
