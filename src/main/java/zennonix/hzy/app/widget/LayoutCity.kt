package zennonix.hzy.app.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import zennonix.hzy.app.R

/**
 * One hot-city chip of the city picker; the host sets the city name on R.id.hot_city_text and
 * handles its click.
 */
class LayoutCity(mContext: Context, attributeSet: AttributeSet? = null) : FrameLayout(mContext, attributeSet) {

    init {
        LayoutInflater.from(mContext).inflate(R.layout.layout_city, this)
    }

}
