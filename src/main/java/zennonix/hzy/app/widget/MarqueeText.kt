package zennonix.hzy.app.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet

import cn.beldarix.baseframe.widget.TypeFaceTextView

/**
 * A one-line caption that scrolls sideways without end when longer than its width (music name,
 * topic, tag and goods rows of the video feed). It reports itself focused so the marquee runs
 * without taking the focus.
 */
class MarqueeText @JvmOverloads constructor(mContext: Context, attributeSet: AttributeSet? = null) : TypeFaceTextView(mContext, attributeSet) {

    init {
        setSingleLine()
        ellipsize = TextUtils.TruncateAt.MARQUEE
        marqueeRepeatLimit = -1
        setHorizontallyScrolling(true)
    }

    override fun isFocused(): Boolean = true
}
