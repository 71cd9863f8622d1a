package zennonix.hzy.app.wxapi

import android.os.Bundle
import android.view.View

import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.BaseView
import cn.beldarix.baseframe.base.IHttpResult
import cn.beldarix.baseframe.basebean.BaseDataBean
import cn.beldarix.baseframe.basebean.LoginInfoBean

import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import standin.wechat.WeChatSignIn
import zennonix.hzy.app.R
import zennonix.hzy.app.base.AppBaseActivity
import zennonix.hzy.app.util.LoginUtil

/**
 * WeChat starts this screen with its answers to the app's requests. An authorisation granted to
 * BaseActivity.weixinLogin (its state is the package name) logs the user in: WeChat's sign-in
 * service gives the user's WeChat identity for the code, user/login_by_third the login, which is
 * stored as the password login stores it. Every other answer only closes the screen.
 */
class WXEntryActivity : AppBaseActivity(), IWXAPIEventHandler {

    override fun getLayoutId(): Int {
        return R.layout.wx_entry_activity
    }

    override fun getEmptyLayout(): View {
        return findViewById(R.id.root_layout)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }

    override fun initView() {
        if (!WXAPIFactory.createWXAPI(this, BaseActivity.WX_APP_ID).handleIntent(intent, this)) {
            finish()
        }
    }

    override fun onReq(req: BaseReq) {
        finish()
    }

    override fun onResp(resp: BaseResp) {
        if (resp !is SendAuth.Resp || resp.errCode != BaseResp.ErrCode.ERR_OK || resp.state != packageName) {
            finish()
            return
        }
        val info = WeChatSignIn.userInfo(BaseActivity.WX_APP_ID, resp.code)
        setLoading(true)
        requestApiEntity(httpApi.weixinLogin(info.openid, info.nickname, info.headimgurl), object : IHttpResult {
            override fun initViewDataEntity(mContext: BaseActivity, mBaseView: BaseView, t: BaseResponse<BaseDataBean>) {
                setLoading(false)
                (t.data as LoginInfoBean?)?.let {
                    LoginUtil.setLoginInfo(mContext, it)
                }
                finish()
            }

            override fun initViewDataError(mContext: BaseActivity, mBaseView: BaseView, errorInfo: String?) {
                super.initViewDataError(mContext, mBaseView, errorInfo)
                finish()
            }
        })
    }
}
