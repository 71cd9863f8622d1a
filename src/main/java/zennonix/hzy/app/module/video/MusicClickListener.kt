package zennonix.hzy.app.module.video

import android.view.View

import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.basebean.DataInfoBean

import zennonix.hzy.app.module.activity.SearchActivity

/**
 * The video's music row opens the search, with the music's name as its hint.
 */
class MusicClickListener(private val adapter: MainVideoAdapter, private val info: DataInfoBean) : View.OnClickListener {
    override fun onClick(v: View) {
        val activity = v.context as? BaseActivity ?: return
        if (!activity.isFastClick() && !info.musicName.isNullOrEmpty()) {
            SearchActivity.newInstance(activity, info.musicName)
        }
    }
}
