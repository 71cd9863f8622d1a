/*
 * Launches the release version of a WeChat mini program by building a request and sending it
 * through the injected API whenever run executes.
 */
package zennonix.hzy.app.module.chat

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.IWXAPI

class MiniProgramLaunchRunnable (private val api: IWXAPI): Runnable {



    override fun run() {
        val req = WXLaunchMiniProgram.Req()
        req.userName = "YOUR_MINI_PROGRAM_ID" // 填小程序原始id
         // 可选打开 开发版，体验版和正式版
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE
        api.sendReq(req)
    }
}
