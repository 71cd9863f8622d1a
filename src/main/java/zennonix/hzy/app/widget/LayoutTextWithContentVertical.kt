/*
 * A vertical title-over-content row. On construction it reads styled attributes, inflates its
 * layout into itself, and configures either the editable field or the read-only text field, hiding
 * the other. That choice is kept in editVisibility, and every later setter, getter and empty check
 * branches on it, so each touches the same field that init made visible. Content read-out passes
 * through MinganciUtil.matchStr. The two empty checks toast the visible field's hint when it is
 * empty; the second acts only when the required flag is set.
 */
package zennonix.hzy.app.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView

import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.MinganciUtil
import cn.beldarix.baseframe.util.showToast

import zennonix.hzy.app.R
import kotlinx.android.synthetic.main.widget_layout_text_with_content_vertical.view.*

class LayoutTextWithContentVertical(mContext: Context, attributeSet: AttributeSet? = null) : FrameLayout(mContext, attributeSet) {

    // Fixed by init from the attribute at index 15, default true. True makes content_edit the live
    // field; false makes content_text the live field.
    private var editVisibility = false
    // Read from index 7, default false. When true, the title gets the "*" treatment and
    // getContentIsEmptyMust performs its check.
    private var mustText = false
    private lateinit var mContext: Context
    private lateinit var view: View

    // Runs once at construction, so attributes are applied only here; later changes go through the
    // setters or the child views directly.
    init {
        init(mContext, attributeSet)
    }

    private fun init(mContext: Context, attributeSet: AttributeSet?) {
        this.mContext = mContext
        // Attributes are read by raw index into the styleable array, so each index must match the
        // declared attribute order. The array is recycled once every value has been copied out.
        val typedValue =
                mContext.obtainStyledAttributes(attributeSet, R.styleable.LayoutTextWithContentVertical)
        val titleText = typedValue.getString(13) ?: ""
        val tipText = typedValue.getString(8) ?: ""
        val contentTextHint = typedValue.getString(6)?:""
        val contentText = typedValue.getString(4)?:""
        val contentGravity = typedValue.getInteger(0, 0)
        val contentRightResource = typedValue.getResourceId(3, 0)
        val titleLeftResource = typedValue.getResourceId(12, 0)
        val tipTextIsShow = typedValue.getBoolean(10, false)
        val viewTipIsShow = typedValue.getBoolean(16, true)
        editVisibility = typedValue.getBoolean(15, true)
        mustText = typedValue.getBoolean(7, false)
        val isBold = typedValue.getBoolean(11, false)
        val contentIsBold = typedValue.getBoolean(2, false)
        val tipTextColor = typedValue.getColor(9, resources.getColor(R.color.gray_9))
        val contentTextColor = typedValue.getColor(5, resources.getColor(R.color.black))
        val titleTextColor = typedValue.getColor(14, resources.getColor(R.color.black))
        val contentHintColor = typedValue.getColor(1, resources.getColor(R.color.gray_9))
        typedValue.recycle()

        // Inflating with this as root attaches the layout to this FrameLayout and returns this, so
        // view is the widget itself and the synthetic child lookups below resolve against it.
        view =
                LayoutInflater.from(mContext).inflate(R.layout.widget_layout_text_with_content_vertical, this)
        // Gives the widget itself match-parent width and wrap-content height.
        view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        title_text.text = titleText
        if(mustText){
            // When the field is required, the plain title set just above is replaced by
            // AppUtil.putStrSearch's result for "*" with a red color resource.
            title_text.text = AppUtil.putStrSearch(mContext, "*", titleText, R.color.color_red_f1d)
        }
        if(isBold){
            title_text.paint.isFakeBoldText = true
        }
        title_text.setTextColor(titleTextColor)
        tip_text.text = tipText //提示文字
        tip_text.visibility = if(tipTextIsShow) View.VISIBLE else View.GONE
        tip_text.setTextColor(tipTextColor)
        // A resource id of 0 means no drawable, so without the attribute the title has no left
        // icon.
        title_text.setCompoundDrawablesWithIntrinsicBounds(titleLeftResource, 0, 0, 0)
        view_line_tip.visibility = if(viewTipIsShow) View.VISIBLE else View.GONE
        if (editVisibility) {//编辑框
            content_text.visibility = View.GONE
            content_edit.visibility = View.VISIBLE
            if(contentIsBold){
                content_edit.paint.isFakeBoldText = true
            }
            content_edit.setText(contentText)
            // Places the cursor after the preset text; for example, content "abc" gives selection
            // 3.
            content_edit.setSelection(contentText.length)
            // A gravity value of 0 (the default) aligns left, and any other integer aligns right.
            if (contentGravity == 0) {
                content_edit.gravity = Gravity.CENTER_VERTICAL or Gravity.LEFT
            } else {
                content_edit.gravity = Gravity.CENTER_VERTICAL or Gravity.RIGHT
            }
            content_edit.hint = contentTextHint
            content_edit.setTextColor(contentTextColor)
            content_edit.setHintTextColor(contentHintColor)
            content_edit.setCompoundDrawablesWithIntrinsicBounds(0, 0, contentRightResource, 0)

        }else {//不是编辑器
            // Read-only branch: it mirrors the edit branch on content_text, except that there is
            // no cursor to place.
            content_text.visibility = View.VISIBLE
            content_edit.visibility = View.GONE
            if(contentIsBold){
                content_text.paint.isFakeBoldText = true
            }
            content_text.text = contentText
            if (contentGravity == 0) {
                content_text.gravity = Gravity.CENTER_VERTICAL or Gravity.LEFT
            } else {
                content_text.gravity = Gravity.CENTER_VERTICAL or Gravity.RIGHT
            }
            content_text.hint = contentTextHint
            content_text.setTextColor(contentTextColor)
            content_text.setHintTextColor(contentHintColor)
            content_text.setCompoundDrawablesWithIntrinsicBounds(0, 0, contentRightResource, 0)

        }
    }
    // Writes to whichever field init made visible. Null becomes an empty string, and in edit mode
    // the cursor moves to the end.
    fun setContentStr(str:String?){
        if(editVisibility){
            getContentEdit().setText(str?:"")
            getContentEdit().setSelection((str?:"").length)
        }else{
            getContentText().text = str?:""
        }
    }

    // JvmName renames these property getters so they don't clash on the JVM with the explicit
    // getContentText and getContentTextStr functions of the same signature.
    val contentText: TextView @JvmName("contentTextProperty") get() = getContentText()
    val contentTextStr: String @JvmName("contentTextStrProperty") get() = getContentTextStr()
    // Each accessor does a fresh findViewById on every call instead of caching the child.
    fun getContentText():TextView{
        return view.findViewById(R.id.content_text)
    }
    fun getContentEdit():EditText{
        return view.findViewById(R.id.content_edit)
    }
    fun getTitleText():TextView{
        return view.findViewById(R.id.title_text)
    }
    fun getTipText():TextView{
        return view.findViewById(R.id.tip_text)
    }

    // Returns the live field's text after MinganciUtil.matchStr, not the raw text.
    fun getContentTextStr():String{
        return if (editVisibility) {
            MinganciUtil.matchStr(mContext,view.findViewById<EditText>(R.id.content_edit).text.toString())
        } else {
            MinganciUtil.matchStr(mContext,view.findViewById<TextView>(R.id.content_text).text.toString())
        }
    }

    fun getTitleTextStr(): String{
        return view.findViewById<TextView>(R.id.title_text).text.toString()
    }

    // Returns true and toasts the live field's hint only if this widget is VISIBLE and that field
    // is empty. A hidden widget, INVISIBLE or GONE, always returns false. The parameter shadows
    // the mContext field and is used only for the toast.
    fun getContentIsEmpty(mContext: BaseActivity): Boolean {
        return if (editVisibility) {
            if (visibility == View.VISIBLE) {
                if (TextUtils.isEmpty(view.findViewById<EditText>(R.id.content_edit).text.toString())) {
                    showToast(
                            mContext,
                            view.findViewById<EditText>(R.id.content_edit).hint.toString()
                    )
                    true
                } else {
                    false
                }
            } else {
                false
            }
        } else {
            if (visibility == View.VISIBLE ) {
                if (TextUtils.isEmpty(view.findViewById<TextView>(R.id.content_text).text.toString())) {
                    showToast(
                            mContext,
                            view.findViewById<TextView>(R.id.content_text).hint.toString()
                    )
                    true
                } else {
                    false
                }
            } else {
                false
            }
        }
    }
    // Same as getContentIsEmpty but also requires mustText. For example, mustText false with empty
    // text returns false and shows no toast.
    fun getContentIsEmptyMust(mContext: BaseActivity): Boolean {
        return if (editVisibility) {
            if (visibility == View.VISIBLE && mustText) {
                if (TextUtils.isEmpty(view.findViewById<EditText>(R.id.content_edit).text.toString())) {
                    showToast(
                            mContext,
                            view.findViewById<EditText>(R.id.content_edit).hint.toString()
                    )
                    true
                } else {
                    false
                }
            } else {
                false
            }
        } else {
            if (visibility == View.VISIBLE && mustText) {
                if (TextUtils.isEmpty(view.findViewById<TextView>(R.id.content_text).text.toString())) {
                    showToast(
                            mContext,
                            view.findViewById<TextView>(R.id.content_text).hint.toString()
                    )
                    true
                } else {
                    false
                }
            } else {
                false
            }
        }
    }
}
