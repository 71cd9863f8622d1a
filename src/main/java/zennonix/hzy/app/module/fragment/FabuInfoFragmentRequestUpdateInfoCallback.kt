/*
 * On a successful string response, shows a centred success toast, posts a FabuSuccessEvent on the
 * event bus, then finishes the calling activity.
 */
package zennonix.hzy.app.module.fragment

import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.BaseView
import cn.beldarix.baseframe.base.IHttpResult
import cn.beldarix.baseframe.basebean.BaseDataBean
import cn.beldarix.baseframe.util.EventBusUtil
import cn.beldarix.baseframe.util.showToastCenterText

class FabuInfoFragmentRequestUpdateInfoCallback : IHttpResult {

    override fun initViewDataString(mContext: BaseActivity, mBaseView: BaseView, t: BaseResponse<String>) {
        // The response body t is not read here; only the callback's arrival drives these three
        // steps.
        mContext.showToastCenterText("发布成功")
        EventBusUtil.post(FabuInfoFragment.FabuSuccessEvent())
        mContext.finish()
    }
}
