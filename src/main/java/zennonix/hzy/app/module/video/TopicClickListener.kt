package zennonix.hzy.app.module.video

import android.view.View

import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.basebean.DataInfoBean

import zennonix.hzy.app.module.activity.SearchActivity

/**
 * The video's topic row opens the search, with the topic's name as its hint.
 */
class TopicClickListener(private val adapter: MainVideoAdapter, private val info: DataInfoBean) : View.OnClickListener {
    override fun onClick(v: View) {
        val activity = v.context as? BaseActivity ?: return
        if (!activity.isFastClick() && !info.topicName.isNullOrEmpty()) {
            SearchActivity.newInstance(activity, info.topicName)
        }
    }
}
