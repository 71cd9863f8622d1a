/*
 * Observer for a paged BasePageInfoBean of BaseDataBean that routes successes to
 * initViewDataPageList and failures to initViewDataError on the given IHttpResult.
 */
package cn.beldarix.baseframe.util

import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.BaseView
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.base.IHttpResult
import cn.beldarix.baseframe.basebean.BaseDataBean
import cn.beldarix.baseframe.basebean.BasePageInfoBean

class MyHttpObserverPageList(val baseActivity: BaseActivity, val mBaseView: BaseView, val httpResult: IHttpResult) : HttpObserver<BasePageInfoBean<BaseDataBean>>(baseActivity, mBaseView) {
    override fun next(t: BaseResponse<BasePageInfoBean<BaseDataBean>>) {
        httpResult.initViewDataPageList(baseActivity, mBaseView, t)
    }

    /**
     * This receives both server status errors and mapped exception messages, including the
     * login-expired message that is sent before the login screen opens.
     */
    override fun error(errorInfo: String?) {
        httpResult.initViewDataError(baseActivity, mBaseView, errorInfo)
    }
}
