/*
 * Saves a history entry once a LitePal query has finished. When exactly 10 entries came back, it
 * first deletes the rows whose time equals the tenth entry's; a null list or any other size goes
 * straight to the save.
 */
package zennonix.hzy.app.module.main

import cn.beldarix.baseframe.db.HistoryLitePal
import org.litepal.LitePal
import org.litepal.crud.callback.FindMultiCallback

class HistoryFindCallback(var bean: HistoryLitePal) : FindMultiCallback<HistoryLitePal> {
    override fun onFinish(list: List<HistoryLitePal>?) {
        if (list != null && list.size == 10) {
            LitePal.deleteAll(HistoryLitePal::class.java, "time=?", list[9].time)

        }
        bean.saveOrUpdate()

    }
}
