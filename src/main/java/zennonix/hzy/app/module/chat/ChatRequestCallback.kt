/*
 * Receives a list response and hands its data to a PersonInfoSaveTask, which runs on a new
 * executor service from ExecutorObj. Error responses are ignored.
 */
package zennonix.hzy.app.module.chat

import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.BaseView
import cn.beldarix.baseframe.base.ExecutorObj
import cn.beldarix.baseframe.base.IHttpResult
import cn.beldarix.baseframe.basebean.BaseDataBean

class ChatRequestCallback: IHttpResult{
    override fun initViewDataList(mContext: BaseActivity, mBaseView: BaseView, t: BaseResponse<List<BaseDataBean>>) {
        val data = t.data
        if (data != null){
            // A null data list is skipped. Exceptions from creating the executor or submitting the
            // task are only printed, not passed on.
            try {
                val exec = ExecutorObj.newExecutorService()
                exec.execute(PersonInfoSaveTask(data))
            }catch (e: Exception){
                e.printStackTrace()
            }
        }
    }

    override fun initViewDataError(mContext: BaseActivity, mBaseView: BaseView, errorInfo: String?) {

    }
}
