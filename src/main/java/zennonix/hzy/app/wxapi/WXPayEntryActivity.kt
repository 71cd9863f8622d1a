package zennonix.hzy.app.wxapi

import android.app.Activity
import android.os.Bundle

import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.basebean.BusEvent
import cn.beldarix.baseframe.util.EventBusUtil

import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayResp
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * WeChat starts this screen with its answer to a PayReq. The answer goes to the screen waiting
 * for it as a BusEvent (type 1, WeChat's errCode, the extData the screen put into its PayReq),
 * and this screen closes at once.
 */
class WXPayEntryActivity : Activity(), IWXAPIEventHandler {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WXAPIFactory.createWXAPI(this, BaseActivity.WX_APP_ID).handleIntent(intent, this)
        finish()
    }

    override fun onReq(req: BaseReq) {}

    override fun onResp(resp: BaseResp) {
        if (resp is PayResp) {
            EventBusUtil.post(BusEvent().apply {
                type = 1
                errCode = resp.errCode
                extData = resp.extData
            })
        }
    }
}
