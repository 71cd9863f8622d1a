/*
 * Caps history at ten rows after a LitePal query. When exactly ten rows come back, every row whose
 * time equals the tenth row's time is deleted, and then the new bean is saved or updated.
 */
package zennonix.hzy.app.module.mine

import cn.beldarix.baseframe.db.HistoryLitePal
import org.litepal.LitePal
import org.litepal.crud.callback.FindMultiCallback

internal class InsertHistoryCallback(private val bean: HistoryLitePal) : FindMultiCallback<HistoryLitePal> {
    override fun onFinish(list: MutableList<HistoryLitePal>?) {
        if (list != null && list.size == 10) {
            LitePal.deleteAll(HistoryLitePal::class.java, "time=?", list[9].time)
        }
        bean.saveOrUpdate()
    }

}
