package cn.beldarix.baseframe.widget

import android.content.Context
import android.support.v7.widget.Toolbar
import android.util.AttributeSet

/**
 * The title bar of the collapsing headers; callers size it to the status bar plus the bar height.
 */
open class MyToolbar @JvmOverloads constructor(mContext: Context, paramAttributeSet: AttributeSet? = null) : Toolbar(mContext, paramAttributeSet)
