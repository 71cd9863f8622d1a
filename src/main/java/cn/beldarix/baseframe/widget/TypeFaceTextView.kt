package cn.beldarix.baseframe.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

/**
 * The app's TextView; the text counterpart of TypeFaceEditText, with the system font.
 */
open class TypeFaceTextView @JvmOverloads constructor(mContext: Context, paramAttributeSet: AttributeSet? = null, defStyleAttr: Int = 0) : TextView(mContext, paramAttributeSet, defStyleAttr)
