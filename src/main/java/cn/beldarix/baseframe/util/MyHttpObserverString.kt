/*
 * Observer for a plain String payload that passes successes to initViewDataString and error
 * messages to initViewDataError on the given IHttpResult.
 */
package cn.beldarix.baseframe.util

import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.BaseView
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.base.IHttpResult

class MyHttpObserverString(val baseActivity: BaseActivity, val mBaseView: BaseView, val httpResult: IHttpResult) : HttpObserver<String>(baseActivity, mBaseView) {
    /**
     * The whole response is passed on, status and msg included, not just the string data.
     */
    override fun next(t: BaseResponse<String>) {
        httpResult.initViewDataString(baseActivity, mBaseView, t)
    }

    override fun error(errorInfo: String?) {
        httpResult.initViewDataError(baseActivity, mBaseView, errorInfo)
    }
}
