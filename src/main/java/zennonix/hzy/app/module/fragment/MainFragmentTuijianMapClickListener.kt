/*
 * Passes one ZhaozuInfoBean's lat, lon and city to MapSelectUtil.selectMapDialogFragment when
 * tapped, after the isFastClick() check.
 */
package zennonix.hzy.app.module.fragment

import android.view.View

import cn.beldarix.baseframe.bean.ZhaozuInfoBean

import zennonix.hzy.app.util.MapSelectUtil

class MainFragmentTuijianMapClickListener(private val adapter: MainFragmentTuijianAdapter,//适配器
                                          private val info:ZhaozuInfoBean//机械信息
):View.OnClickListener{
    override fun onClick(v: View?) {
        if (adapter.baseActivity.isFastClick())
            return

        // A null localCity is replaced by the fixed label 未知, so the call always gets a non-null
        // city name.
        MapSelectUtil.selectMapDialogFragment(adapter.fragment.mContext,info.lat,info.lon,info.localCity?:"未知")
    }
}
