/*
 * Location handler for MainAdapter rows: a tap that is not a fast repeat passes the item's lat,
 * lon and localCity to MapSelectUtil's map chooser, falling back to 未知 when the city is null.
 */
package zennonix.hzy.app.module.main

import android.view.View

import cn.beldarix.baseframe.bean.ZhaozuInfoBean

import zennonix.hzy.app.util.MapSelectUtil

/**
 * 地图选择
 */
internal class WeizhiTipClickListener(private val adapter: MainAdapter,
                                private val info: ZhaozuInfoBean)
    : View.OnClickListener {
    override fun onClick(view: View) {
        if (!adapter.baseActivity.isFastClick) {
            MapSelectUtil.selectMapDialogFragment(adapter.fragment.mContext, info.lat,
                    info.lon, info.localCity ?: "未知")
        }
    }
}
