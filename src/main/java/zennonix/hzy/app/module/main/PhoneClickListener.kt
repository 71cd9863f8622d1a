/*
 * Starts a phone call to the listing's contactPhone when the row's phone control is tapped, unless
 * the adapter's activity reports the tap as a fast repeat.
 */
package zennonix.hzy.app.module.main

import android.view.View

import cn.beldarix.baseframe.bean.ZhaozuInfoBean
import cn.beldarix.baseframe.util.StringUtil

/**
 * 打电话
 */
class PhoneClickListener(private val adapter: MainRecyclerAdapter, private val info: ZhaozuInfoBean):View.OnClickListener {

    override fun onClick(view: View?) {
        if (!adapter.baseActivity.isFastClick()){
            StringUtil.callPhoneToActivity(adapter.fragment.mContext,info.contactPhone)
        }
    }
}
