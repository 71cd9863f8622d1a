/*
 * Location message tap: unless it is a fast repeat, opens the map screen at info.latitude and
 * info.longitude, labelled with addressEvent.
 */
package zennonix.hzy.app.module.chat

import android.support.v7.widget.RecyclerView
import android.view.View

import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.util.showToastCenterText

import zennonix.hzy.app.module.activity.ShowMapAddressActivity

class LocationClickListener(
    private val activity: ChatActivity,
    private val context: BaseActivity,
    private val info: MessageBean,
    private val position: Int,
    private val holder: RecyclerView.ViewHolder
) : View.OnClickListener {
    /**
     * isFastClick is asked of the chat screen, while the map is started from context.
     */
    override fun onClick(v: View) {
        if (!activity.isFastClick()) {
            // A null addressEvent gives the "unknown location" toast even when coordinates are
            // set.
            if (info.addressEvent != null)
                ShowMapAddressActivity.newInstance(
                    context,
                    info.latitude,
                    info.longitude,
                    info.addressEvent
                )
            else
                context.showToastCenterText("未知位置")
        }
    }
}
