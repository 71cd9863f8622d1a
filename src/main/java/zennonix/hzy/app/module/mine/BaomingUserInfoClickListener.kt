/*
 * Opens UserInfoActivity for the applicant behind a tapped view, passing that applicant's userId
 * and the eventType given at construction; taps that isFastClick flags are ignored.
 */
package zennonix.hzy.app.module.mine

import android.view.View
import cn.beldarix.baseframe.bean.ZhaozuInfoBean
import zennonix.hzy.app.module.activity.UserInfoActivity

/*
报名的用户信息
 */
class BaomingUserInfoClickListener(private val eventType:String,private val parent: BaomingPersonListActivity, private val info: ZhaozuInfoBean) : View.OnClickListener{
    override fun onClick(v: View?) {
        if (!parent.mContext.isFastClick()) {
            UserInfoActivity.newInstance(parent.mContext, info.userInfo.userId,eventType)
        }
    }
}
