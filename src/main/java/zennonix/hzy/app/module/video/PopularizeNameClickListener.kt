/*
 * Opens the goods detail screen for the promoted item with info.popularizeId and its name, using
 * an empty name when popularizeName is null; repeat clicks and non-BaseActivity contexts do
 * nothing.
 */
package zennonix.hzy.app.module.video

import android.view.View

import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.basebean.DataInfoBean

import zennonix.hzy.app.module.shopgood.GoodDetailActivity

/**
 * A promoted video: the promoter's name opens the promoted goods.
 */
class PopularizeNameClickListener(private val adapter: MainVideoAdapter, private val info: DataInfoBean) : View.OnClickListener {
    override fun onClick(v: View) {
        val activity = v.context as? BaseActivity ?: return
        if (!activity.isFastClick()) {
            GoodDetailActivity.newInstance(activity, 0, info.popularizeId, info.popularizeName ?: "", "", null)
        }
    }
}
