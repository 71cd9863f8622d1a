/*
 * Caps saved history: when the finished query returns exactly ten rows, deletes entries with the
 * tenth row's time, then saves the bean.
 */
package zennonix.hzy.app.module.main

import cn.beldarix.baseframe.db.HistoryLitePal
import org.litepal.LitePal
import org.litepal.crud.callback.FindMultiCallback

class InsertHistoryCallback(private val bean: HistoryLitePal) : FindMultiCallback<HistoryLitePal> {

    override fun onFinish(list: List<HistoryLitePal>?) {
        if(list != null && list.size == 10) {//最多保存10条数据
            // Removes every row sharing that time, not just one.
            LitePal.deleteAll(HistoryLitePal::class.java, "time=?", list[9].time)//按时间，保存最后10条数据
        }
        bean.saveOrUpdate()
    }
}
