/*
 * Sends a like request for the row's video after the fast-click and login checks. The callback
 * then matches the local DataInfoBean to the server's answer and refreshes the like text in
 * itemView.
 */
package zennonix.hzy.app.module.video

import android.view.View

import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.BaseView
import cn.beldarix.baseframe.base.IHttpResult
import cn.beldarix.baseframe.basebean.BaseDataBean
import cn.beldarix.baseframe.basebean.DataInfoBean
import cn.beldarix.baseframe.basebean.ResultBean
import cn.beldarix.baseframe.widget.TypeFaceTextView

import zennonix.hzy.app.R

/**
 * Likes or unlikes a feed video (objectType 1 is a video) and shows the answer in the row.
 */
class DianzanClickListener(
        private val itemView: View,
        private val eventTag: String,
        private val adapter: MainVideoAdapter,
        private val info: DataInfoBean
) : View.OnClickListener {
    override fun onClick(v: View) {
        val activity = v.context as? BaseActivity ?: return
        // A rapid repeat or a false isNoLoginToLogin ends the tap before any request.
        if (activity.isFastClick() || !activity.isNoLoginToLogin()) {
            return
        }
        activity.requestApiEntity(activity.getHttpApi().likeContent(info.id, 1), object : IHttpResult {
            override fun initViewDataEntity(mContext: BaseActivity, mBaseView: BaseView, t: BaseResponse<BaseDataBean>) {
                // A response whose data isn't a ResultBean changes nothing.
                val result = t.data as? ResultBean ?: return
                // Any nonzero result counts as liked.
                val liked = result.result != 0
                // The count moves only when the answer differs from the stored isPraise, so a
                // repeated answer isn't counted twice, e.g. isPraise 0, praiseNum "7" and result 1
                // give "8".
                if (liked != (info.isPraise != 0)) {
                    // A null or non-numeric praiseNum counts as 0, and the max keeps the count
                    // from going negative, e.g. an unlike at "0" stays "0".
                    val count = (info.praiseNum?.toIntOrNull() ?: 0) + if (liked) 1 else -1
                    info.praiseNum = Math.max(0, count).toString()
                }
                info.isPraise = if (liked) 1 else 0
                val text = itemView.findViewById<TypeFaceTextView>(R.id.dianzan_text_part)
                text.isSelected = liked
                text.text = info.praiseNum
            }
        })
    }
}
