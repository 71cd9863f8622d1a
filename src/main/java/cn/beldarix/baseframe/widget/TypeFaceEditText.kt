/*
 * An EditText that caps cursor positions at the field's maximum length and, while isAllowScroll is
 * true, passes touch interception back and forth with its parent so multi-line text can scroll
 * inside a scrolling container. canVerticalScroll stores the scrollable range in mOffsetHeight on
 * touch-down, and onScrollChanged compares later offsets against it to release the parent at
 * either edge.
 */
package cn.beldarix.baseframe.widget

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.EditText

import cn.beldarix.baseframe.util.AppUtil

open class TypeFaceEditText ( mContext: Context, paramAttributeSet: AttributeSet? = null) : EditText(mContext, paramAttributeSet) {

    init {
        init(mContext)
    }

    private fun init(mContext: Context) {

    }

    fun setFilterLength(length:Int){
        // Replaces every filter already set with a single length filter, so any earlier filters
        // are dropped.
        filters = arrayOf(InputFilter.LengthFilter(length))
    }

    override fun setSelection(index: Int) {
        // A maxLength of 0 is treated as no limit; otherwise the index is clamped, e.g. maxLength
        // 11 and index 15 select position 11.
        val maxLength = AppUtil.getMaxLength(this)
        if (maxLength == 0) {
            super.setSelection(index)
        } else {
            if (index <= maxLength) {
                super.setSelection(index)
            } else {
                super.setSelection(maxLength)
            }
        }
    }

    private var isAllowScroll = false
    private var mOffsetHeight: Int = 0

    override fun getText(): Editable {
        return super.getText()
    }

    override fun onScrollChanged(horiz: Int, vert: Int, oldHoriz: Int, oldVert: Int) {
        super.onScrollChanged(horiz, vert, oldHoriz, oldVert)
        // at the top or bottom edge, let the parent intercept touch events again.
        if (isAllowScroll) {
            if ((vert == mOffsetHeight || vert == 0) && parent != null) {
                parent.requestDisallowInterceptTouchEvent(false)
            }
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // The superclass handles the event first so editing and cursor placement still work, and
        // its result is returned unchanged.
        val consume = super.onTouchEvent(event)
        // if parent is ScrollView or ListView , then should disallow intercept touch event.
        if (isAllowScroll) {
            if (event.action == MotionEvent.ACTION_DOWN && canVerticalScroll()) {
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true)
                }
            } else if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(false)
                }
            }
        }

        return consume
    }

    /** TextView 是否垂直滑动  */
    private fun canVerticalScroll(): Boolean {
        //滚动的距离
        val scrollY = scrollY
        //控件内容的总高度
        val scrollRange = layout.height
        //控件实际显示的高度
        val scrollExtent = height - compoundPaddingTop - compoundPaddingBottom

        //因此在竖直方向能滚动的距离要大于等于1才行
        val range = scrollRange - scrollExtent
        // Content 300 px tall in a 200 px viewport gives range 100; at scrollY 0 the check 0 < 99
        // holds, so scrolling is reported.
        mOffsetHeight = range
        return range != 0 && (scrollY > 0 || scrollY < range - 1)
    }

}
