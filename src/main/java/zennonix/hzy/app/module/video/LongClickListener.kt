package zennonix.hzy.app.module.video

import android.view.View

import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.basebean.DataInfoBean

import zennonix.hzy.app.module.activity.YijianFankuiActivity

/**
 * Long press on a feed video: report it.
 */
class LongClickListener(private val eventTag: String, private val adapter: MainVideoAdapter, private val info: DataInfoBean) :
        View.OnLongClickListener {
    override fun onLongClick(v: View): Boolean {
        val activity = v.context as? BaseActivity ?: return false
        // The report API (API.kt jubao) takes 4 for a video.
        YijianFankuiActivity.newInstance(activity, true, info.id, 4)
        return true
    }
}
