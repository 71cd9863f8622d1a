/*
 * Saves a history record after LitePal finds the existing ones, first trimming a row when exactly
 * ten were found.
 */
package zennonix.hzy.app.module.main

import cn.beldarix.baseframe.db.HistoryLitePal

import org.litepal.LitePal
import org.litepal.crud.callback.FindMultiCallback

class ZhaozuListInsertHistoryCallback(val bean: HistoryLitePal) :
    FindMultiCallback<HistoryLitePal> {

    override fun onFinish(allServices: MutableList<HistoryLitePal>?) {
        if (allServices != null) {
            if (allServices.size == 10) {//达到上限时删除最后一条
                // The match is by time, so every row sharing the tenth record's time is removed.
                LitePal.deleteAll(
                    HistoryLitePal::class.java, "time=?",
                    allServices[9].time
                )
            }
        }
        bean.saveOrUpdate()
    }
}
