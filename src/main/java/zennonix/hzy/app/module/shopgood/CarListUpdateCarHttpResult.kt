/*
 * Implements IHttpResult for the cart update call; initViewDataString has an empty body, so a
 * string response changes no view or data.
 */
package zennonix.hzy.app.module.shopgood

import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.BaseView
import cn.beldarix.baseframe.base.IHttpResult

class CarListUpdateCarHttpResult: IHttpResult {
    override fun initViewDataString(mContext: BaseActivity, mBaseView: BaseView, t: BaseResponse<String>) {
    }
}
