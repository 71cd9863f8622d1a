/*
 * A FrameLayout that inflates a title layout into itself and sets the title from the attribute at
 * index 0, or an empty string when unset. getTitleText looks up that same child on each call, so
 * callers can change it after construction.
 */
package zennonix.hzy.app.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import zennonix.hzy.app.R
import kotlinx.android.synthetic.main.widget_layout_text_with_tip_gradient.view.*

class LayoutTextWithTipGradient:FrameLayout{

    private lateinit var view: View
    constructor(mContext:Context, attributeSet: AttributeSet? = null) : super(mContext, attributeSet) {
        init(mContext, attributeSet)
    }
    private fun init(mContext: Context, attributeSet: AttributeSet?) {
        // Only index 0 is read. Recycling before inflation is fine because the string has already
        // been copied out.
        val typedValue = mContext.obtainStyledAttributes(attributeSet, R.styleable.LayoutTextWithTipGradient)
        val titleText = typedValue.getString(0)?:""
        typedValue.recycle()
        view = LayoutInflater.from(mContext).inflate(R.layout.widget_layout_text_with_tip_gradient,this)

        view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        title_text.text = titleText

    }

    fun getTitleText(): TextView {
        return view.findViewById(R.id.title_text)
    }

}
