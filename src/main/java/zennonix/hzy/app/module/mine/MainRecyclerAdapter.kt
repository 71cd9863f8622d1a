package zennonix.hzy.app.module.mine

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.bean.ZhaozuInfoBean
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.util.setCircleImageUrl
import cn.beldarix.baseframe.util.toYearMonthDayQianbao
import cn.beldarix.baseframe.widget.CircleImageView
import cn.beldarix.baseframe.widget.TypeFaceTextView
import zennonix.hzy.app.R
import zennonix.hzy.app.module.activity.JixieRuchangActivity
import kotlin.jvm.internal.Ref
import org.jetbrains.anko.startActivity

/**
 * Binds one registration row per ZhaozuInfoBean. Rows are read from the list argument, not from
 * the base adapter's items, so both must hold the same beans in the same order.
 */
class MainRecyclerAdapter(private val outer: BaomingPersonListActivity, private val list: ArrayList<ZhaozuInfoBean>,
                          private val mAdapter: Ref.ObjectRef<BaseRecyclerAdapter<*>?>, val baseActivity: BaseActivity,
                          layoutId: Int, items: MutableList<ZhaozuInfoBean>?) : BaseRecyclerAdapter<ZhaozuInfoBean>(layoutId, items) {
    override fun getViewHolder(view: View): RecyclerView.ViewHolder {
        return MainViewHolder(view)
    }

    /**
     * Sets or resets every view and listener in the row on each call. Recycled views carry no
     * state over, because each status branch rewrites visibility, text and click handlers.
     */
    override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is MainViewHolder) {
            // Throws IndexOutOfBoundsException if position runs past the list argument, even when
            // the base adapter's items are longer.
            val info = list[position]
            holder.itemView.apply {
                // the adapter is assigned after construction; it must be set before binding
                val eventType = (mAdapter.element ?: throw UninitializedPropertyAccessException("mAdapter")).hashCode().toString()
                findViewById<CircleImageView>(R.id.header_icon_img).setCircleImageUrl(info.userInfo.headIcon)
                findViewById<CircleImageView>(R.id.header_icon_img).setOnClickListener(InitViewClickListener1(eventType,this@MainRecyclerAdapter,info))
                findViewById<TypeFaceTextView>(R.id.user_name_text).text = info.userInfo.nickname
                findViewById<ImageView>(R.id.liaotian_tip_img).setOnClickListener(InitViewClickListener2(this@MainRecyclerAdapter,info))
                findViewById<ImageView>(R.id.phone_tip_img).setOnClickListener(InitViewClickListener3(this@MainRecyclerAdapter,info))
                // Mutates the bean, so the hire device is added at most once. After the first bind
                // the list is non-empty and later rebinds skip this.
                if(info.deviceList.isEmpty()){
                    info.deviceList.add(info.userHireDevice)
                }
                // The nested device list is rebuilt on every bind. The outer bean is passed along
                // because the device row listeners read its id.
                outer.initMainShebeiRecyclerAdapter(baseActivity, findViewById<RecyclerView>(R.id.recycler_view_shebei),info.deviceList,info)
                findViewById<TypeFaceTextView>(R.id.baoming_time_text).text = "报名时间:${info.createTime.toYearMonthDayQianbao()}"
                // Status 0 and 1 share a branch. Any value outside 0..5 falls to else, which hides
                // both the status image and the secondary action.
                when(info.status){
                    0,1->{
                        //待确认报名
                        findViewById<ImageView>(R.id.status_tip_img).visibility = View.VISIBLE
                        findViewById<ImageView>(R.id.status_tip_img).setImageResource(R.drawable.yz_shz)
                        findViewById<TypeFaceTextView>(R.id.action_text).text = "合作"
                        findViewById<TypeFaceTextView>(R.id.action_text).setOnClickListener(InitViewClickListener4(this@MainRecyclerAdapter,info))
                        findViewById<TypeFaceTextView>(R.id.action_text1).visibility = View.VISIBLE
                        findViewById<TypeFaceTextView>(R.id.action_text1).text = "拒绝"
                        findViewById<TypeFaceTextView>(R.id.action_text1).setOnClickListener(InitViewClickListener5(this@MainRecyclerAdapter,info))
                    }
                    2->{
                        //待付款-待确认已到场
                        findViewById<ImageView>(R.id.status_tip_img).visibility = View.VISIBLE
                        // The order matters here. Payment is checked before arrival, so an unpaid
                        // row always shows yz_yhz whatever its arrival flag.
                        findViewById<ImageView>(R.id.status_tip_img).setImageResource(
                                when {
                                    info.isPay ==0-> R.drawable.yz_yhz
                                    info.isAlreadyArrive == 0-> R.drawable.yz_yjyjn
                                    else->R.drawable.yz_jxydc
                                }
                        )
                        // "拒绝" shows only when both flags are 0. Worked example: isPay=0 with
                        // isAlreadyArrive=1 shows the yz_yhz icon together with "完成".
                        if(info.isPay==0&&info.isAlreadyArrive == 0){
                            findViewById<TypeFaceTextView>(R.id.action_text1).visibility = View.VISIBLE
                            findViewById<TypeFaceTextView>(R.id.action_text1).text = "拒绝"
                            findViewById<TypeFaceTextView>(R.id.action_text1).setOnClickListener(InitViewClickListener6(this@MainRecyclerAdapter,info))
                        }else{
                            findViewById<TypeFaceTextView>(R.id.action_text1).visibility = View.VISIBLE
                            findViewById<TypeFaceTextView>(R.id.action_text1).text = "完成"
                            findViewById<TypeFaceTextView>(R.id.action_text1).setOnClickListener(InitViewClickListener7(this@MainRecyclerAdapter,info))
                        }
                        // The detail screen opens with mode 1 here, mode 2 for status 4, and mode
                        // 0 for every other status.
                        findViewById<TypeFaceTextView>(R.id.action_text).text = "查看"
                        findViewById<TypeFaceTextView>(R.id.action_text).setOnClickListener(InitViewClickListener8(this@MainRecyclerAdapter,info))
                    }
                    3->{
                        //已拒绝
                        findViewById<ImageView>(R.id.status_tip_img).visibility = View.VISIBLE
                        findViewById<ImageView>(R.id.status_tip_img).setImageResource(R.drawable.yz_yjj)
                        findViewById<TypeFaceTextView>(R.id.action_text1).visibility = View.VISIBLE
                        findViewById<TypeFaceTextView>(R.id.action_text1).text = "删除"
                        findViewById<TypeFaceTextView>(R.id.action_text1).setOnClickListener(InitViewClickListener10(this@MainRecyclerAdapter,info))
                        findViewById<TypeFaceTextView>(R.id.action_text).text = "查看"
                        findViewById<TypeFaceTextView>(R.id.action_text).setOnClickListener(InitViewClickListener11(this@MainRecyclerAdapter,info))
                    }
                    4->{
                        //报名已完成
                        findViewById<ImageView>(R.id.status_tip_img).visibility = View.VISIBLE
                        findViewById<ImageView>(R.id.status_tip_img).setImageResource(R.drawable.yz_bmywc)
                        // Hidden explicitly so a recycled view from another status does not keep a
                        // visible secondary action.
                        findViewById<TypeFaceTextView>(R.id.action_text1).visibility = View.GONE
                        findViewById<TypeFaceTextView>(R.id.action_text).text = "查看"
                        findViewById<TypeFaceTextView>(R.id.action_text).setOnClickListener(InitViewClickListener9(this@MainRecyclerAdapter,info))
                    }
                    5->{
                        //已取消
                        findViewById<ImageView>(R.id.status_tip_img).visibility = View.VISIBLE
                        findViewById<ImageView>(R.id.status_tip_img).setImageResource(R.drawable.yz_yqx)
                        findViewById<TypeFaceTextView>(R.id.action_text1).visibility = View.VISIBLE
                        findViewById<TypeFaceTextView>(R.id.action_text1).text = "删除"
                        findViewById<TypeFaceTextView>(R.id.action_text1).setOnClickListener(InitViewClickListener12(this@MainRecyclerAdapter,info))
                        findViewById<TypeFaceTextView>(R.id.action_text).text = "查看"
                        findViewById<TypeFaceTextView>(R.id.action_text).setOnClickListener(InitViewClickListener13(this@MainRecyclerAdapter,info))
                    }
                    else->{
                        findViewById<ImageView>(R.id.status_tip_img).visibility = View.GONE
                        findViewById<TypeFaceTextView>(R.id.action_text1).visibility = View.GONE
                        findViewById<TypeFaceTextView>(R.id.action_text).text = "查看"
                        findViewById<TypeFaceTextView>(R.id.action_text).setOnClickListener(InitViewClickListener14(this@MainRecyclerAdapter,info))
                    }
                }
            }
        }
    }
}
/**
 * 头像点击
 */
class InitViewClickListener1(private val eventType: String,private val adapter: MainRecyclerAdapter, private val info: ZhaozuInfoBean) : View.OnClickListener {
    /**
     * No isFastClick guard is applied to this tap, unlike the other row listeners.
     */
    override fun onClick(v: View?) {
        UserJiLianRenZhengActivity.newInstance(
                adapter.baseActivity,
                info.userInfo,
                eventType
        )
    }

}

/**
 * 聊天
 */
class InitViewClickListener2(private val adapter: MainRecyclerAdapter, private val info: ZhaozuInfoBean) : View.OnClickListener {
    override fun onClick(v: View?) {
        adapter.baseActivity.apply {
            // Rapid repeated taps are dropped. The same uid is sent under both parameter keys.
            if (!isFastClick()) {
                startActivity<MessageChatActivity>(
                        Pair(paramOneStr, info.userInfo.uid),
                        Pair(paramString, info.userInfo.uid)
                )
            }
        }
    }
}

/**
 * 电话
 */
class InitViewClickListener3(private val adapter: MainRecyclerAdapter, private val info: ZhaozuInfoBean) : View.OnClickListener {
    override fun onClick(v: View?) {
        if(!adapter.baseActivity.isFastClick()){
            adapter.baseActivity.apply {
                // The phone dialog is started only from the callback given to
                // IsRenzhengActivity.newInstance, not directly on tap.
                IsRenzhengActivity.newInstance(this){
                    dialogTellPhone(info.userInfo.mobile)
                }
            }
        }

    }

}

/**
 * 合作
 */
class InitViewClickListener4(private val adapter: MainRecyclerAdapter, private val info: ZhaozuInfoBean) : View.OnClickListener {
    override fun onClick(v: View?) {
        if(!adapter.baseActivity.isFastClick()){
            adapter.baseActivity.apply {
                // The three option labels are fixed strings; the title argument is null.
                showActionSheetDialog(null,listOf("已过户、抵压车、赠送","已过户、押金15000","免过户、免押金"),callback = {
                })
            }
        }

    }

}

/**
 * 拒绝
 */
class InitViewClickListener5(private val adapter: MainRecyclerAdapter,private val info: ZhaozuInfoBean) : View.OnClickListener {
    override fun onClick(v: View?) {
        if(!adapter.baseActivity.isFastClick()){
            adapter.baseActivity.apply {
                dialog("确定拒绝合作报名?"){
                }
            }
        }

    }

}

/**
 * 拒绝
 */
class InitViewClickListener6(private val adapter: MainRecyclerAdapter,private val info: ZhaozuInfoBean) : View.OnClickListener {
    override fun onClick(v: View?) {
        if(!adapter.baseActivity.isFastClick()){
            adapter.baseActivity.apply {
                dialog("确定拒绝合作报名?"){
                }
            }
        }

    }

}

/**
 * 完成
 */
class InitViewClickListener7(private val adapter: MainRecyclerAdapter,private val info: ZhaozuInfoBean) : View.OnClickListener {
    override fun onClick(v: View?) {
        if(!adapter.baseActivity.isFastClick()){
            adapter.baseActivity.apply {
                dialog("完成报名?"){
                }
            }
        }

    }

}

/**
 * 查看
 */
class InitViewClickListener8(private val adapter: MainRecyclerAdapter,private val info: ZhaozuInfoBean) : View.OnClickListener {
    override fun onClick(v: View?) {
        if(!adapter.baseActivity.isFastClick()){
            adapter.baseActivity.apply {
                // Mode 1 is used only for status 2 rows.
                JixieRuchangActivity.newInstance(this,info.id,info,1)
            }
        }

    }

}

/**
 * 查看
 */
class InitViewClickListener9(private val adapter: MainRecyclerAdapter,private val info: ZhaozuInfoBean) : View.OnClickListener {
    override fun onClick(v: View?) {
        if(!adapter.baseActivity.isFastClick()){
            adapter.baseActivity.apply {
                // Mode 2 is used only for status 4 rows.
                JixieRuchangActivity.newInstance(this,info.id,info,2)
            }
        }

    }

}

/**
 * 删除
 */
class InitViewClickListener10(private val adapter: MainRecyclerAdapter,private val info: ZhaozuInfoBean) : View.OnClickListener {
    override fun onClick(v: View?) {
        if(!adapter.baseActivity.isFastClick()){
            adapter.baseActivity.apply {
                dialog("确定删除报名?"){
                }
            }
        }

    }

}

/**
 * 查看
 */
class InitViewClickListener11(private val adapter: MainRecyclerAdapter,private val info: ZhaozuInfoBean) : View.OnClickListener {
    override fun onClick(v: View?) {
        if(!adapter.baseActivity.isFastClick()){
            adapter.baseActivity.apply {
                JixieRuchangActivity.newInstance(this,info.id,info,0)
            }
        }

    }

}

/**
 * 删除
 */
class InitViewClickListener12(private val adapter: MainRecyclerAdapter,private val info: ZhaozuInfoBean) : View.OnClickListener {
    override fun onClick(v: View?) {
        if(!adapter.baseActivity.isFastClick()){
            adapter.baseActivity.apply {
                dialog("确定删除报名?"){
                }
            }
        }

    }

}

/**
 * 查看
 */
class InitViewClickListener13(private val adapter: MainRecyclerAdapter,private val info: ZhaozuInfoBean) : View.OnClickListener {
    override fun onClick(v: View?) {
        if(!adapter.baseActivity.isFastClick()){
            adapter.baseActivity.apply {
                JixieRuchangActivity.newInstance(this,info.id,info,0)
            }
        }

    }

}

/**
 * 查看
 */
class InitViewClickListener14(private val adapter: MainRecyclerAdapter,private val info: ZhaozuInfoBean) : View.OnClickListener {
    override fun onClick(v: View?) {
        if(!adapter.baseActivity.isFastClick()){
            adapter.baseActivity.apply {
                JixieRuchangActivity.newInstance(this,info.id,info,0)
            }
        }

    }

}
