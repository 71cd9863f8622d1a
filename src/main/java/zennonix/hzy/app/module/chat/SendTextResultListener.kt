/*
 * Implements IHttpResult with an empty initViewDataString, so the string response it is handed
 * changes nothing in the UI.
 */
package zennonix.hzy.app.module.chat

import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.BaseView
import cn.beldarix.baseframe.base.IHttpResult

internal class SendTextResultListener : IHttpResult {

    override fun initViewDataString(mContext: BaseActivity, mBaseView: BaseView, t: BaseResponse<String>) {
        // The response needs no handling
    }
}
