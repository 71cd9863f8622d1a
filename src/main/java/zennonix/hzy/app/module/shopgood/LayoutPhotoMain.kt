/*
 * A FrameLayout that fills itself with the main photo item layout on construction.
 */
package zennonix.hzy.app.module.shopgood

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout

import zennonix.hzy.app.R

class LayoutPhotoMain : FrameLayout {
  constructor(mContext: Context, attributeSet: AttributeSet? = null) : super(mContext, attributeSet) {
    init(mContext)
  }

  private fun init(mContext: Context) {
    val view = LayoutInflater.from(mContext).inflate(R.layout.shop_good_item_photo_main, this)
    // The returned view is this layout, so it gets MATCH_PARENT width and WRAP_CONTENT height.
    view.layoutParams = ViewGroup.LayoutParams(-1, -2)
  }

}
