/*
 * Shows the map chooser for the item's lat and lon, with 未知 as the place name when localCity is
 * null, unless the tap is a fast repeat.
 */
package zennonix.hzy.app.module.mine

import android.view.View

import cn.beldarix.baseframe.bean.ZhaozuInfoBean

import zennonix.hzy.app.util.MapSelectUtil

class ShebeiListWeizhiClickListener(private val outer: MainRecyclerAdapter, private val info: ZhaozuInfoBean) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (!outer.baseActivity.isFastClick()){
            MapSelectUtil.selectMapDialogFragment(outer.fragment.mContext,info.lat,info.lon,info.localCity?:"未知")
        }
    }

}
