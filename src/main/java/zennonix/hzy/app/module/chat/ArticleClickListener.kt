/*
 * Opens the article detail screen for the data attached to a chat message when its view is
 * clicked, but only if the chat activity's fast-click check does not flag the tap as a rapid
 * repeat.
 */
package zennonix.hzy.app.module.chat

import android.support.v7.widget.RecyclerView
import android.view.View

import cn.beldarix.baseframe.base.BaseActivity

import zennonix.hzy.app.module.activity.WenzhangDetailActivity

class ArticleClickListener(
    private val activity: ChatActivity,
    private val context: BaseActivity,
    private val info: MessageBean,
    private val position: Int,
    private val holder: RecyclerView.ViewHolder
) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (!activity.isFastClick()) {
            // Passes the bean's id and also the whole data bean, so the detail screen receives the
            // article object along with its id.
            WenzhangDetailActivity.newInstance(
                context,
                info.dataInfoBean.id,
                "",
                info.dataInfoBean
            )
        }
    }
}
