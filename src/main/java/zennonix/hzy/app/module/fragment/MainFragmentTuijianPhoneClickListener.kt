/*
 * Passes the bean's contactPhone and the fragment's mContext to StringUtil.callPhoneToActivity
 * when tapped; taps are ignored while the base activity's isFastClick() returns true.
 */
package zennonix.hzy.app.module.fragment

import android.view.View

import cn.beldarix.baseframe.bean.ZhaozuInfoBean
import cn.beldarix.baseframe.util.StringUtil

class MainFragmentTuijianPhoneClickListener(private val adapter: MainFragmentTuijianAdapter,//适配器
                                            private val info:ZhaozuInfoBean//机械信息
):View.OnClickListener{
    override fun onClick(v: View?) {
        if (adapter.baseActivity.isFastClick())
            return

        StringUtil.callPhoneToActivity(adapter.fragment.mContext,info.contactPhone)
    }
}
