/*
 * Runs the fast-click and login checks, then sends careUser for the video's author. The callback
 * writes the answer into the row's DataInfoBean and its userInfo, sets guanzhu_img_person, and
 * then posts the event.
 */
package zennonix.hzy.app.module.video

import android.view.View
import android.widget.ImageButton

import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.BaseView
import cn.beldarix.baseframe.base.IHttpResult
import cn.beldarix.baseframe.basebean.AdapterRefreshEvent
import cn.beldarix.baseframe.basebean.BaseDataBean
import cn.beldarix.baseframe.basebean.DataInfoBean
import cn.beldarix.baseframe.basebean.ResultBean

import zennonix.hzy.app.R

import org.greenrobot.eventbus.EventBus

/**
 * Follows or unfollows the author of a feed video; the button shows the answer and the other
 * screens hear of it through AdapterRefreshEvent (tagged with the row's event tag).
 */
class FollowClickListener(
        private val itemView: View,
        private val eventTag: String,
        private val adapter: MainVideoAdapter,
        private val info: DataInfoBean
) : View.OnClickListener {
    override fun onClick(v: View) {
        val activity = v.context as? BaseActivity ?: return
        if (activity.isFastClick() || !activity.isNoLoginToLogin()) {
            return
        }
        // The same userId goes into both the request and the event's operateId.
        val userId = info.userInfo.userId
        activity.requestApiEntity(activity.getHttpApi().careUser(userId), object : IHttpResult {
            override fun initViewDataEntity(mContext: BaseActivity, mBaseView: BaseView, t: BaseResponse<BaseDataBean>) {
                // Unlike the like callback, a missing ResultBean doesn't end the callback: a new
                // ResultBean is used instead, so the flags are still set and the event is still
                // posted.
                val result = t.data as? ResultBean ?: ResultBean()
                // Any nonzero result means followed.
                val isCare = result.result != 0
                info.isCare = if (isCare) 1 else 0
                // The author's copy gets the same 0 or 1 as the row, so both read the same.
                info.userInfo.isCare = info.isCare
                itemView.findViewById<ImageButton>(R.id.guanzhu_img_person).isSelected = isCare
                val event = AdapterRefreshEvent()
                event.eventType = eventTag
                event.operateType = AdapterRefreshEvent.CARE_EVENT_TYPE
                event.operateId = userId
                // Subscribers receive the raw result bean together with the row's eventTag and
                // CARE_EVENT_TYPE.
                event.resultBean = result
                EventBus.getDefault().post(event)
            }
        })
    }
}
