/*
 * Opens ZhaozuDetailActivity for one ZhaozuInfoBean when its view is tapped, unless the base
 * activity's isFastClick() returns true.
 */
package zennonix.hzy.app.module.fragment

import android.view.View

import cn.beldarix.baseframe.bean.ZhaozuInfoBean

import zennonix.hzy.app.module.activity.ZhaozuDetailActivity

class MainFragmentTuijianDetailClickListener(private val adapter: MainFragmentTuijianAdapter,//适配器
                                             private val info:ZhaozuInfoBean//机械信息
):View.OnClickListener{
    override fun onClick(v: View?) {
        if (adapter.baseActivity.isFastClick())
            return
        // Along with the bean and its id, the hash code of adapter.mAdapter is passed as a string.
        ZhaozuDetailActivity.newInstance(adapter.baseActivity,0,info.id,"机械招租详情",adapter.mAdapter.hashCode().toString(),info)
    }
}
