package zennonix.hzy.app.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import zennonix.hzy.app.R

/**
 * One search-word chip (history or hot word) of the search screen; the host sets the word on
 * R.id.text_item and handles the click.
 */
class HistoryLayout(mContext: Context, attributeSet: AttributeSet? = null) : FrameLayout(mContext, attributeSet) {

    init {
        LayoutInflater.from(mContext).inflate(R.layout.layout_history, this)
    }

}
