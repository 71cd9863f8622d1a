/*
 * A FrameLayout that inflates the order info item layout into itself when it is constructed.
 */
package zennonix.hzy.app.module.shopgood

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout

import zennonix.hzy.app.R

class LayoutOrderInfoItem : FrameLayout {
  constructor(mContext: Context, attributeSet: AttributeSet? = null) : super(mContext, attributeSet) {
    init(mContext)
  }

  private fun init(mContext: Context) {
    val view = LayoutInflater.from(mContext).inflate(R.layout.shop_good_layout_order_guanli_info_item, this)
    // inflate with a root returns that root, so this sets the item itself to full width and
    // content height.
    view.layoutParams = ViewGroup.LayoutParams(-1, -2)
  }

}
