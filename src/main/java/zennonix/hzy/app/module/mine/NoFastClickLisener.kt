package zennonix.hzy.app.module.mine

import android.view.View
import cn.beldarix.baseframe.util.FastClickUtil

/**
 * Click listener that drops rapid repeat taps and passes the others to onNoFastClick. eventType
 * names the source of the clicks (the hash of the adapter that set it).
 */
abstract class NoFastClickLisener(val eventType: String) : View.OnClickListener {

    override fun onClick(view: View) {
        if (!FastClickUtil.isFastClick()) onNoFastClick(view)
    }

    abstract fun onNoFastClick(view: View)
}
