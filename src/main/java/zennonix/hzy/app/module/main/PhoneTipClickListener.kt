/*
 * Phone handler for MainAdapter rows: it passes the item's contactPhone and the fragment's context
 * to StringUtil.callPhoneToActivity, and ignores any tap the activity flags as a fast repeat.
 */
package zennonix.hzy.app.module.main

import android.view.View

import cn.beldarix.baseframe.bean.ZhaozuInfoBean
import cn.beldarix.baseframe.util.StringUtil

/**
 * 电话
 */
internal class PhoneTipClickListener(private val adapter: MainAdapter,
                                 private val info: ZhaozuInfoBean)
    : View.OnClickListener {
    override fun onClick(view: View) {
        if (!adapter.baseActivity.isFastClick) {
            StringUtil.callPhoneToActivity(adapter.fragment.mContext, info.contactPhone)
        }
    }
}
