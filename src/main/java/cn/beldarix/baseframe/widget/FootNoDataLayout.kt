/*
 * Builds a fixed footer in its constructor: a full-width, wrap-content frame holding one centred
 * TypeFaceTextView that shows the no-more-data string in small grey text.
 */
package cn.beldarix.baseframe.widget

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout

import cn.beldarix.baseframe.R

/**
 * The "no more data" row added as the list footer once the last page has been loaded.
 */
open class FootNoDataLayout @JvmOverloads constructor(mContext: Context, paramAttributeSet: AttributeSet? = null) : FrameLayout(mContext, paramAttributeSet) {

    init {
        // These params apply when the view is added to a parent without params of its own.
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // 14dp converted to pixels for the screen density, used as the text's top and bottom
        // padding.
        val padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14f, resources.displayMetrics).toInt()
        val text = TypeFaceTextView(mContext)
        text.setText(R.string.widget_no_more_data)
        text.setTextColor(0xFF999999.toInt())
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
        text.gravity = Gravity.CENTER
        text.setPadding(0, padding, 0, padding)
        addView(text, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }
}
