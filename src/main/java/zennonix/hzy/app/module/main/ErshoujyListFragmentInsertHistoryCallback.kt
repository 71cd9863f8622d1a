package zennonix.hzy.app.module.main

import cn.beldarix.baseframe.db.HistoryLitePal

import org.litepal.LitePal
import org.litepal.crud.callback.FindMultiCallback

/**
 * Caps saved history at ten entries before saving bean.
 */
internal class ErshoujyListFragmentInsertHistoryCallback<T>(private val bean: HistoryLitePal) : FindMultiCallback<HistoryLitePal> {
    override fun onFinish(list: List<HistoryLitePal>?) {
        // History is full: drop the last entry before saving the new one
        if (list != null && list.size == 10) {
            LitePal.deleteAll(HistoryLitePal::class.java, "time=?", list[9].time)
        }
        // Runs even when the lookup returns null, so the new entry is always saved.
        bean.saveOrUpdate()
    }
}
