/*
 * Observer for a single BaseDataBean payload that hands successful responses to initViewDataEntity
 * and every error message to initViewDataError on the supplied IHttpResult.
 */
package cn.beldarix.baseframe.util

import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.BaseView
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.base.IHttpResult
import cn.beldarix.baseframe.basebean.BaseDataBean

class MyHttpObserverEntity(val baseActivity: BaseActivity, val mBaseView: BaseView, val httpResult: IHttpResult) : HttpObserver<BaseDataBean>(baseActivity, mBaseView) {
    override fun next(t: BaseResponse<BaseDataBean>) {
        httpResult.initViewDataEntity(baseActivity, mBaseView, t)
    }

    /**
     * Overriding error bypasses HttpObserver's own placeholder handling, so how failures are shown
     * depends on the IHttpResult.
     */
    override fun error(errorInfo: String?) {
        httpResult.initViewDataError(baseActivity, mBaseView, errorInfo)
    }
}
