/*
 * Observer for a list of BaseDataBean that forwards successes to initViewDataList and error
 * messages to initViewDataError on the given IHttpResult.
 */
package cn.beldarix.baseframe.util

import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.BaseView
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.base.IHttpResult
import cn.beldarix.baseframe.basebean.BaseDataBean

class MyHttpObserverList(val baseActivity: BaseActivity, val mBaseView: BaseView, val httpResult: IHttpResult) : HttpObserver<List<BaseDataBean>>(baseActivity, mBaseView) {
    /**
     * This runs only for status 0 or 200 while the activity is alive, as HttpObserver.onNext
     * decides.
     */
    override fun next(t: BaseResponse<List<BaseDataBean>>) {
        httpResult.initViewDataList(baseActivity, mBaseView, t)
    }

    override fun error(errorInfo: String?) {
        httpResult.initViewDataError(baseActivity, mBaseView, errorInfo)
    }
}
