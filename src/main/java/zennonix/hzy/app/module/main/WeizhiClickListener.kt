/*
 * Opens the map chooser for a listing's lat and lon when its location control is tapped, using 未知
 * as the place name when localCity is null, and skips fast repeat taps.
 */
package zennonix.hzy.app.module.main

import android.view.View

import cn.beldarix.baseframe.bean.ZhaozuInfoBean

import zennonix.hzy.app.util.MapSelectUtil

/**
 * 选择地图
 */
class WeizhiClickListener(private val adapter: MainRecyclerAdapter, private val info: ZhaozuInfoBean):View.OnClickListener {

    override fun onClick(view: View?) {
        if (!adapter.baseActivity.isFastClick()){
            MapSelectUtil.selectMapDialogFragment(adapter.fragment.mContext,info.lat,info.lon,info.localCity?:"未知")
        }
    }
}
