/*
 * Copies each item's userId, headIcon, nickname and vipStatus into a PersonInfoLitePal record and
 * saves or updates it.
 */
package zennonix.hzy.app.module.chat

import cn.beldarix.baseframe.basebean.BaseDataBean
import cn.beldarix.baseframe.basebean.PersonInfoBean
import cn.beldarix.baseframe.db.PersonInfoLitePal

class PersonInfoSaveTask(private val data: List<BaseDataBean>): Runnable{
    override fun run() {
        for (baseDataBean in data){
            // The cast throws ClassCastException for any item that is not a PersonInfoBean, which
            // stops the loop at that item.
            val listBean = baseDataBean as PersonInfoBean
            val liteInfo = PersonInfoLitePal()
            liteInfo.userId = listBean.userId.toString()
            liteInfo.headIcon = listBean.headIcon
            liteInfo.nickname = listBean.nickname
            liteInfo.vipStatus = listBean.vipStatus
            liteInfo.saveOrUpdate()
        }
    }
}
