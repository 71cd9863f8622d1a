package zennonix.hzy.app.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import zennonix.hzy.app.R

/**
 * Header of a list: the rows of its layout and below them the list's loading and no-data states
 * (tapping no-data retries, set by the host); noDataDefault is the no-data text none is given for.
 */
open class LayoutListTop(mContext: Context, layoutId: Int, private val noDataDefault: String,
                         attributeSet: AttributeSet? = null) : LinearLayout(mContext, attributeSet) {

    init {
        orientation = VERTICAL
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        LayoutInflater.from(mContext).inflate(layoutId, this, true)
    }

    fun showLoading() {
        findViewById<View>(R.id.loading_layout_top).visibility = View.VISIBLE
        findViewById<View>(R.id.no_data_layout).visibility = View.GONE
    }

    fun showContentView() {
        findViewById<View>(R.id.loading_layout_top).visibility = View.GONE
        findViewById<View>(R.id.no_data_layout).visibility = View.GONE
    }

    fun setNoDataView(noDataText: String = noDataDefault) {
        findViewById<View>(R.id.loading_layout_top).visibility = View.GONE
        findViewById<View>(R.id.no_data_layout).visibility = View.VISIBLE
        findViewById<TextView>(R.id.no_data_text_top).text = noDataText
    }

    fun loadingIsVisible(): Boolean = findViewById<View>(R.id.loading_layout_top).visibility == View.VISIBLE
}

/** Header of the conversation list: the notice rows (recycler_view_chat_top). */
class LayoutChatTop(mContext: Context, attributeSet: AttributeSet? = null) :
    LayoutListTop(mContext, R.layout.layout_chat_top, "暂无消息", attributeSet)

/** Header of the friend list: the rows to my follows and fans (guanzhu_layout) and new friends (xinpengyou_layout). */
class LayoutFriendTop(mContext: Context, attributeSet: AttributeSet? = null) :
    LayoutListTop(mContext, R.layout.layout_friend_top, "暂无好友", attributeSet)
