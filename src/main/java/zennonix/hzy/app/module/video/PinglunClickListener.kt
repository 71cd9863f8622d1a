/*
 * Opens a text input dialog once a click passes the repeat-click and login checks, then sends the
 * confirmed text as a comment on info.id through the activity's HTTP API. On success it raises the
 * stored comment count by one, redraws the whole adapter and shows a toast. The request starts
 * only from the dialog's confirm callback, so dismissing the dialog sends nothing.
 */
package zennonix.hzy.app.module.video

import android.view.View

import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.BaseView
import cn.beldarix.baseframe.base.IHttpResult
import cn.beldarix.baseframe.basebean.BaseDataBean
import cn.beldarix.baseframe.basebean.DataInfoBean
import cn.beldarix.baseframe.util.showToast

import zennonix.hzy.app.module.dialog.InputContentDialogFragment

/**
 * Comments on a feed video (objectType 1 is a video); the row then shows the new count.
 */
class PinglunClickListener(private val eventTag: String, private val adapter: MainVideoAdapter, private val info: DataInfoBean) :
        View.OnClickListener {
    override fun onClick(v: View) {
        val activity = v.context as? BaseActivity ?: return
        if (activity.isFastClick() || !activity.isNoLoginToLogin()) {
            return
        }
        val dialog = InputContentDialogFragment.newInstance("说点什么吧", "", 200, false, false)
        dialog.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
            override fun onConfirmClick(content: String) {
                // Empty or whitespace-only text sends no request and leaves the count as it was.
                if (content.isBlank()) {
                    return
                }
                activity.requestApiEntity(activity.getHttpApi().addComment(info.id, 0, content, "", 1), object : IHttpResult {
                    override fun initViewDataEntity(mContext: BaseActivity, mBaseView: BaseView, t: BaseResponse<BaseDataBean>) {
                        // commentNum is a string; null or non-numeric text counts as 0, so "12"
                        // becomes "13" and null becomes "1".
                        info.commentNum = ((info.commentNum?.toIntOrNull() ?: 0) + 1).toString()
                        adapter.notifyDataSetChanged()
                        mContext.showToast("评论成功")
                    }
                })
            }
        }
        dialog.show(activity.supportFragmentManager, InputContentDialogFragment::class.java.name)
    }
}
