/*
 * Measures and places children in rows. Each visible child, with its margins, joins the current
 * row until it would pass the width inside the padding; then a new row starts below the tallest
 * child of the previous one. onMeasure and onLayout apply the same wrap test, so layout produces
 * the rows that measuring counted. The layout-params overrides give every child
 * MarginLayoutParams, which both passes cast to.
 */
package cn.beldarix.baseframe.widget

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup

/**
 * Lays its children out left to right and wraps to the next line when a child no longer fits
 * (the search history and hot-search chips). Child margins are kept.
 */
open class AutoLineLayout @JvmOverloads constructor(mContext: Context, paramAttributeSet: AttributeSet? = null) : ViewGroup(mContext, paramAttributeSet) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        // An UNSPECIFIED width sets no limit, so all children stay on one line.
        val maxLine = if (widthMode == MeasureSpec.UNSPECIFIED) Int.MAX_VALUE else widthSize - paddingLeft - paddingRight
        var lineWidth = 0
        var lineHeight = 0
        var usedWidth = 0
        var totalHeight = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == GONE) continue
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0)
            val lp = child.layoutParams as MarginLayoutParams
            val cw = child.measuredWidth + lp.leftMargin + lp.rightMargin
            val ch = child.measuredHeight + lp.topMargin + lp.bottomMargin
            // lineWidth > 0 puts a child wider than maxLine alone on its row instead of leaving an
            // empty row before it. Example with maxLine 300 and children 120 and 200 wide: 320 >
            // 300, so the second child starts row two, usedWidth ends as 200 and totalHeight as
            // both row heights added.
            if (lineWidth > 0 && lineWidth + cw > maxLine) {
                usedWidth = Math.max(usedWidth, lineWidth)
                totalHeight += lineHeight
                lineWidth = 0
                lineHeight = 0
            }
            lineWidth += cw
            lineHeight = Math.max(lineHeight, ch)
        }
        usedWidth = Math.max(usedWidth, lineWidth)
        totalHeight += lineHeight
        // AT_MOST and UNSPECIFIED widths shrink to the widest row plus padding; resolveSize then
        // caps this at an AT_MOST limit.
        val width = if (widthMode == MeasureSpec.EXACTLY) widthSize else usedWidth + paddingLeft + paddingRight
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(totalHeight + paddingTop + paddingBottom, heightMeasureSpec))
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // The wrap limit is the final width less right padding, matching the limit onMeasure used.
        val maxRight = r - l - paddingRight
        var x = paddingLeft
        var y = paddingTop
        var lineHeight = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == GONE) continue
            val lp = child.layoutParams as MarginLayoutParams
            val cw = child.measuredWidth + lp.leftMargin + lp.rightMargin
            val ch = child.measuredHeight + lp.topMargin + lp.bottomMargin
            // The same rule as onMeasure: x > paddingLeft means the row already holds a child.
            if (x > paddingLeft && x + cw > maxRight) {
                x = paddingLeft
                y += lineHeight
                lineHeight = 0
            }
            val left = x + lp.leftMargin
            val top = y + lp.topMargin
            child.layout(left, top, left + child.measuredWidth, top + child.measuredHeight)
            x += cw
            lineHeight = Math.max(lineHeight, ch)
        }
    }

    override fun generateLayoutParams(attrs: AttributeSet): LayoutParams = MarginLayoutParams(context, attrs)

    override fun generateDefaultLayoutParams(): LayoutParams = MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)

    override fun generateLayoutParams(p: LayoutParams): LayoutParams = MarginLayoutParams(p)

    override fun checkLayoutParams(p: LayoutParams?): Boolean = p is MarginLayoutParams
}
