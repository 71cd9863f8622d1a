/*
 * Binds the rows of ZhaogongzuoListFragment's list: title, licence category, region, publisher
 * avatar and name. It also has an edit mode that slides the content right and shows a selection
 * button. initView reads from the constructor's `list`, not from the data handed to the base
 * adapter, so both must hold the same rows in the same order. Each bind attaches new listeners
 * holding that row's bean: UserInfoClickListener, WeizhiTipClickListener,
 * LiaotianTipClickListener, PhoneTipClickListener and SelectClickListener. They reach the fragment
 * and activity through this adapter's fields.
 */
package zennonix.hzy.app.module.main

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.bean.ZhaozuInfoBean
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.setCircleImageUrl
import cn.beldarix.baseframe.widget.CircleImageView
import cn.beldarix.baseframe.widget.TypeFaceTextView
import com.github.florent37.viewanimator.ViewAnimator
import com.mcxtzhang.swipemenulib.SwipeMenuLayout
import zennonix.hzy.app.R

class MainAdapter(val fragment:ZhaogongzuoListFragment,
                             @JvmField val list:MutableList<ZhaozuInfoBean>,
                             val baseActivity: BaseActivity,
                             layoutId: Int,
                             data: MutableList<ZhaozuInfoBean>):BaseRecyclerAdapter<ZhaozuInfoBean>(layoutId,data) {

    /**
     * The list's adapter as the fragment holds it (this adapter, once initMainRecyclerAdapter
     * returned).
     */
    val mAdapter: BaseRecyclerAdapter<ZhaozuInfoBean>
        get() = fragment.mAdapter

    /**
     * Rows use MainViewHolder, the type initView checks for before it binds anything.
     */
    override fun getViewHolder(view: View): RecyclerView.ViewHolder {
        return MainViewHolder(view)
    }

    override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
        // Any other holder type leaves the row unbound.
        if(holder !is MainViewHolder)return
        val data = list[position]
        val itemView = holder.itemView

        // Built from the shared adapter's hash code. The fragment's mAdapter must be set before the
        // first bind, or this throws.
        val eventType = mAdapter.hashCode().toString()
        // The edit-mode slide distance is dp2px(22f) plus dp2px(12f), worked out again on each
        // bind.
        var leftTranslation = StringUtil.dp2px(22f)+StringUtil.dp2px(12f)
        // A zero duration applies the offset at once. Both branches set the translation and the
        // selector's visibility, so a recycled row never keeps the previous bean's edit state.
        if(data.isShowBianjiBase){
            ViewAnimator.animate(itemView.findViewById<LinearLayout>(R.id.content_layout))
                    .translationX(0f,leftTranslation.toFloat())
                    .interpolator(AccelerateDecelerateInterpolator())
                    .duration(0L)
                    .start()
            itemView.findViewById<ImageButton>(R.id.select_tip_img).visibility = View.VISIBLE
        }else{
            // Starting from the view's current translationX returns a slid row to 0, whatever
            // offset it had.
            ViewAnimator.animate(itemView.findViewById<LinearLayout>(R.id.content_layout))
                    .translationX(itemView.findViewById<LinearLayout>(R.id.content_layout).translationX, 0f)//回到0
                    .interpolator(AccelerateDecelerateInterpolator())
                    .duration(0L)
                    .start()
            itemView.findViewById<ImageButton>(R.id.select_tip_img).visibility = View.GONE
        }
        // The selector comes from the bean, so a data refresh after a toggle redraws it.
        itemView.findViewById<ImageButton>(R.id.select_tip_img).isSelected = data.isSelectBase

        itemView.findViewById<TypeFaceTextView>(R.id.name_text).text = data.title
        val zhaozuKey = "准驾类别："
        // The array holds a single element, categoryNames or an empty string. The loop therefore
        // leaves str equal to it, and the 、 branch never runs: "A、B" stays "A、B", and null gives
        // just the label.
        val arraysZhunjia = arrayOf(data.categoryNames ?: "")
        var str = ""
        arraysZhunjia.forEach {
            str = if (str.isEmpty()) it else str + "、" + it
        }
        val zhaozuContent = zhaozuKey+ str
        itemView.findViewById<TypeFaceTextView>(R.id.zhunjia_leibie).text = AppUtil.SingleKeyWordClickToUserInfo(itemView.findViewById<TypeFaceTextView>(R.id.zhunjia_leibie),baseActivity,
                zhaozuKey,zhaozuContent,R.color.gray_9,
                "",0,"")

        val didianKey = "地区："
        val didianContent = didianKey+ data.localCity
        itemView.findViewById<TypeFaceTextView>(R.id.diqu_text).text = AppUtil.SingleKeyWordClickToUserInfo(itemView.findViewById<TypeFaceTextView>(R.id.diqu_text), baseActivity,
                didianKey, didianContent,
                R.color.gray_9, "",
                0, "")


        // Swiping is switched off on every bind, so the row's swipe menu cannot open in this list.
        itemView.findViewById<SwipeMenuLayout>(R.id.swipe_menu_layout_message).setSwipeEnable(false)
        itemView.findViewById<CircleImageView>(R.id.header_icon_img).setCircleImageUrl(data.userInfo.headIcon)
        // The user-info screen is tagged with eventType, the shared adapter's hash code.
        itemView.findViewById<CircleImageView>(R.id.header_icon_img).setOnClickListener(UserInfoClickListener(eventType,this,data))

        itemView.findViewById<TypeFaceTextView>(R.id.user_name_text).text = data.userInfo.nickname
        itemView.findViewById<ImageView>(R.id.weizhi_tip_img).setOnClickListener(WeizhiTipClickListener(this,data))
        // The location button gets a listener, but it stays hidden together with its divider view.
        itemView.findViewById<ImageView>(R.id.weizhi_tip_img).visibility = View.GONE
        itemView.findViewById<View>(R.id.weizhi_tip_view).visibility = View.GONE
        itemView.findViewById<ImageView>(R.id.liaotian_tip_img).setOnClickListener(LiaotianTipClickListener(this,data))
        itemView.findViewById<ImageView>(R.id.phone_tip_img).setOnClickListener(PhoneTipClickListener(this,data))
        // A tap anywhere on the row goes to SelectClickListener with this row's bean.
        itemView.findViewById<FrameLayout>(R.id.content_layout_parent).setOnClickListener(SelectClickListener(this,data))
    }


}
