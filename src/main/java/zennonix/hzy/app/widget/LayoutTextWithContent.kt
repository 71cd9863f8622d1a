/*
 * Builds a labelled row: a title, an optional tip, a divider, and one content field, all set from
 * XML attributes. The constructor reads the attributes once and inflates the layout into this
 * FrameLayout. editVisibility, fixed at construction, picks either a read-only TextView or an
 * EditText for the content, and every later setter, getter and emptiness check uses that child.
 * mustText, also fixed then, changes how the title is built and whether getContentIsEmptyMust
 * checks the field. Child views are looked up by id on each call, not cached, so `view` must be
 * assigned by init before any accessor runs.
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
import cn.beldarix.baseframe.widget.TypeFaceEditText
import cn.beldarix.baseframe.widget.TypeFaceTextView
import zennonix.hzy.app.R

/**
 * With no AttributeSet, obtainStyledAttributes returns nothing set, so every value below falls
 * back to its default.
 */
class LayoutTextWithContent (mContext: Context, attributeSet: AttributeSet? = null) : FrameLayout(mContext, attributeSet) {

    /**
     * True means the EditText is the active content child, false means the TextView. It is written
     * only in init.
     */
    private var editVisibility: Boolean = false
    /**
     * When true, the title is built through putStrSearch and getContentIsEmptyMust performs its
     * check.
     */
    private var mustText: Boolean = false
    private lateinit var view: View
    /**
     * Nullable but assigned in init, so it is non-null after construction. setTitleStr does
     * nothing while it is null.
     */
    private var mContext :Context?= null

    /**
     * The property initializers above run before this block because they are declared first, so
     * init's assignments are not reset to false or null afterwards.
     */
    init {
        init(mContext, attributeSet)
    }

    private fun init(mContext: Context, attributeSet: AttributeSet?) {
        this.mContext = mContext
        // Each getter below takes a raw index into this styleable array, so the indices must match
        // the attribute order of R.styleable.LayoutTextWithContent. An attribute that is not set
        // yields the given default, so an absent string becomes "".
        val typedValue = mContext.obtainStyledAttributes(attributeSet, R.styleable.LayoutTextWithContent)
        val titleText = typedValue.getString(13) ?: ""
        val tipText = typedValue.getString(8) ?: ""
        val contentTextHint = typedValue.getString(6) ?: ""
        val contentText = typedValue.getString(4) ?: ""
        // Later code tests only for 0: 0 (also the value when unset) right-aligns the content, and
        // any other value left-aligns it.
        val contentGravity = typedValue.getInteger(0, 0)
        val contentRightResource = typedValue.getResourceId(3, 0)
        val titleLeftResource = typedValue.getResourceId(12, 0)
        val tipTextIsShow = typedValue.getBoolean(10, false)
        // The divider is shown unless turned off, while the tip text is hidden unless turned on.
        val viewTipIsShow = typedValue.getBoolean(16, true)
        this.editVisibility = typedValue.getBoolean(15, false)
        this.mustText = typedValue.getBoolean(7, false)
        val isBold = typedValue.getBoolean(11, false)
        val contentIsBold = typedValue.getBoolean(2, false)
        val tipTextColor = typedValue.getColor(9, resources.getColor(R.color.gray_9))
        val contentTextColor = typedValue.getColor(5, resources.getColor(R.color.black))
        val titleTextColor = typedValue.getColor(14, resources.getColor(R.color.gray_6))
        val contentHintColor = typedValue.getColor(1, resources.getColor(R.color.gray_6))
        // Recycle only after the last read, because a recycled TypedArray must not be read again.
        typedValue.recycle()

        // Inflating with `this` as root attaches the layout and returns the root, so `view` is
        // this FrameLayout itself. The next line therefore sets this widget's own layout params,
        // which a parent's addView with its own params replaces.
        view = LayoutInflater.from(mContext).inflate(R.layout.widget_layout_text_with_content_hor, this)
        view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        view.findViewById<TypeFaceTextView>(R.id.title_text).text = titleText
        // The plain title set just above survives only when mustText is false. Otherwise it is
        // replaced by putStrSearch's result for "*" with the given color resource.
        if(mustText){
            view.findViewById<TypeFaceTextView>(R.id.title_text).text = AppUtil.putStrSearch(mContext,"*",titleText,R.color.color_red_f1d)
        }
        if (isBold){
            view.findViewById<TypeFaceTextView>(R.id.title_text).paint.isFakeBoldText = true
        }
        view.findViewById<TypeFaceTextView>(R.id.title_text).setTextColor(titleTextColor)
        view.findViewById<TypeFaceTextView>(R.id.tip_text).text = tipText
        view.findViewById<TypeFaceTextView>(R.id.tip_text).visibility = if (tipTextIsShow) View.VISIBLE else View.GONE
        view.findViewById<TypeFaceTextView>(R.id.tip_text).setTextColor(tipTextColor)


        // A resource id of 0 means no drawable, so an unset attribute leaves the title without a
        // left icon.
        view.findViewById<TypeFaceTextView>(R.id.title_text).setCompoundDrawablesWithIntrinsicBounds(titleLeftResource, 0, 0, 0)

        view.findViewById<View>(R.id.view_line_tip).visibility = if (viewTipIsShow) View.VISIBLE else View.GONE

        // Exactly one content child is visible and the other is GONE. Every later content call
        // picks its child from the same flag, so the two stay in step.
        if (editVisibility){
            view.findViewById<TypeFaceTextView>(R.id.content_text).visibility = View.GONE
            view.findViewById<TypeFaceEditText>(R.id.content_edit).visibility = View.VISIBLE
            if (contentIsBold){
                view.findViewById<TypeFaceEditText>(R.id.content_edit).paint.isFakeBoldText = true
            }
            view.findViewById<TypeFaceEditText>(R.id.content_edit).setText(contentText)
            // Puts the caret after the prefilled text, for example at index 5 for "hello".
            view.findViewById<TypeFaceEditText>(R.id.content_edit).setSelection(contentText.length)
            // An unset gravity attribute reads as 0, which gives RIGHT|CENTER_VERTICAL.
            if (contentGravity==0){
                view.findViewById<TypeFaceEditText>(R.id.content_edit).gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
            }else{
                view.findViewById<TypeFaceEditText>(R.id.content_edit).gravity = Gravity.LEFT or Gravity.CENTER_VERTICAL
            }
            view.findViewById<TypeFaceEditText>(R.id.content_edit).hint = contentTextHint
            view.findViewById<TypeFaceEditText>(R.id.content_edit).setTextColor(contentTextColor)
            view.findViewById<TypeFaceEditText>(R.id.content_edit).setHintTextColor(contentHintColor)
            view.findViewById<TypeFaceEditText>(R.id.content_edit).setCompoundDrawablesWithIntrinsicBounds(0, 0, contentRightResource, 0)

        }else{
            view.findViewById<TypeFaceTextView>(R.id.content_text).visibility = View.VISIBLE
            view.findViewById<TypeFaceEditText>(R.id.content_edit).visibility = View.GONE
            if (contentIsBold){
                view.findViewById<TypeFaceTextView>(R.id.content_text).paint.isFakeBoldText = true
            }
            view.findViewById<TypeFaceTextView>(R.id.content_text).text = contentText
            if (contentGravity==0){
                view.findViewById<TypeFaceTextView>(R.id.content_text).gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
            }else{
                view.findViewById<TypeFaceTextView>(R.id.content_text).gravity = Gravity.LEFT or Gravity.CENTER_VERTICAL
            }
            view.findViewById<TypeFaceTextView>(R.id.content_text).hint = contentTextHint
            view.findViewById<TypeFaceTextView>(R.id.content_text).setTextColor(contentTextColor)
            view.findViewById<TypeFaceTextView>(R.id.content_text).setHintTextColor(contentHintColor)
            view.findViewById<TypeFaceTextView>(R.id.content_text).setCompoundDrawablesWithIntrinsicBounds(0, 0, contentRightResource, 0)

        }

    }

    /**
     * Writes to the active child and turns null into "". In edit mode the caret moves to the end
     * of the new text.
     */
    fun setContentStr(str:String?){
        if (editVisibility){
            getContentEdit().setText(str?:"")
            getContentEdit().setSelection((str?:"").length)
        }else{
            getContentText().setText(str?:"")
        }
    }
    /**
     * The hint also serves as the toast message in both emptiness checks, so changing it changes
     * that message.
     */
    fun setContentHint(str:String?){
        if (editVisibility){
            getContentEdit().hint = str?:""
        }else{
            getContentText().hint = str?:""
        }
    }

    /**
     * Repeats init's title logic. The mustText path passes titleText to putStrSearch as given,
     * without the "" substitution.
     */
    fun setTitleStr(titleText: String?) {
        mContext?.apply {
            getTitleText().text = titleText?:""
            if(mustText){
                getTitleText().text = AppUtil.putStrSearch(this,"*",titleText,R.color.color_red_f1d)
            }
        }
    }


    val contentText: TextView @JvmName("contentTextProperty") get() = getContentText()
    val contentEdit: EditText @JvmName("contentEditProperty") get() = getContentEdit()
    val contentTextStr: String @JvmName("contentTextStrProperty") get() = getContentTextStr()
    /**
     * Each call runs a fresh findViewById. The returned child may be the hidden one, depending on
     * editVisibility.
     */
    fun getContentText():TextView{
        return view.findViewById<TypeFaceTextView>(R.id.content_text)
    }
    fun getContentEdit(): EditText {
        return view.findViewById<TypeFaceEditText>(R.id.content_edit)
    }
    fun getTitleText():TextView{
        return view.findViewById<TypeFaceTextView>(R.id.title_text)
    }
    fun getTipText():TextView{
        return view.findViewById<TypeFaceTextView>(R.id.tip_text)
    }

    /**
     * Reads the active child's text and returns whatever MinganciUtil.matchStr gives for it with
     * mContext. getTitleTextStr, by contrast, returns the raw text.
     */
    fun getContentTextStr(): String {
        return if (editVisibility) {
            view.findViewById<TypeFaceEditText>(R.id.content_edit).text.toString()
                    .let { MinganciUtil.matchStr(mContext,it) }
        } else {
            view.findViewById<TypeFaceTextView>(R.id.content_text).text.toString()
                    .let { MinganciUtil.matchStr(mContext,it) }
        }
    }

    fun getTitleTextStr():String{
        return view.findViewById<TypeFaceTextView>(R.id.title_text).text.toString()
    }

    /**
     * Returns true and toasts the active child's hint when this widget is VISIBLE and its text is
     * empty. An INVISIBLE or GONE widget counts as filled: with visibility GONE and "" text, it
     * returns false and no toast is shown. The parameter shadows the mContext field.
     */
    fun getContentIsEmpty(mContext: BaseActivity): Boolean {
        return if (editVisibility) {
            if (this.visibility == View.VISIBLE) {
                val any = view.findViewById<TypeFaceEditText>(R.id.content_edit).text.toString()
                if (TextUtils.isEmpty(any)) {
                    mContext.showToast(view.findViewById<TypeFaceEditText>(R.id.content_edit).hint.toString())

                    true
                } else {
                    false
                }
            } else {
                false
            }
        } else {
            if (this.visibility == View.VISIBLE) {
                val any = view.findViewById<TypeFaceTextView>(R.id.content_text).text.toString()
                if (TextUtils.isEmpty(any)) {
                    mContext.showToast(view.findViewById<TypeFaceTextView>(R.id.content_text).hint.toString())
                    true
                } else {
                    false
                }
            } else {
                false
            }
        }
    }
    /**
     * Same as getContentIsEmpty, but it also requires mustText. For example, a visible, empty
     * field with mustText false returns false with no toast.
     */
    fun getContentIsEmptyMust(mContext: BaseActivity): Boolean {
        return if (editVisibility) {
            if (this.visibility == View.VISIBLE && mustText) {
                val any = view.findViewById<TypeFaceEditText>(R.id.content_edit).text.toString()
                if (TextUtils.isEmpty(any)) {
                    mContext.showToast(view.findViewById<TypeFaceEditText>(R.id.content_edit).hint.toString())

                    true
                } else {
                    false
                }
            } else {
                false
            }
        } else {
            if (this.visibility == View.VISIBLE && mustText) {
                val any = view.findViewById<TypeFaceTextView>(R.id.content_text).text.toString()
                if (TextUtils.isEmpty(any)) {
                    mContext.showToast(view.findViewById<TypeFaceTextView>(R.id.content_text).hint.toString())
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
