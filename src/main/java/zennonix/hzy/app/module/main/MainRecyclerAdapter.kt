/*
 * Binds the rows of ZhaogSijiListFragment's list: title, machine category, region and publisher.
 * In edit mode the content slides right and a selection button appears. initView indexes the
 * constructor's `list`, not the data given to the base adapter, so the two must stay aligned. The
 * shared adapter comes from adapterOwner.mAdapter. Its hash code tags the user-info screen, and
 * ContentParentClickListener refreshes it after a selection change, which reruns initView and
 * redraws the selector from isSelectBase. Listeners reach the fragment, list and activity through
 * this adapter's public fields.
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

/**
 * fragment is used by the row listeners, while adapterOwner only supplies mAdapter. Both are
 * ZhaogSijiListFragment instances.
 */
class MainRecyclerAdapter(var fragment:ZhaogSijiListFragment, @JvmField var list: ArrayList<ZhaozuInfoBean>, private val adapterOwner: ZhaogSijiListFragment, var baseActivity: BaseActivity, layoutId: Int, datas: List<ZhaozuInfoBean>?) : BaseRecyclerAdapter<ZhaozuInfoBean>(layoutId, datas){
    override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
        // Holders of any other type are left unbound.
        if(holder is MainViewHolder) {
            val bean = list[position]
            val itemLayoutView = holder.itemView
            // The owner's `mAdapter` must be filled before the first bind; otherwise this throws.
            val mAdapter = this.mAdapter
            val eventType = mAdapter.hashCode().toString()
            // The slide distance for edit mode is dp2px(22f) plus dp2px(12f).
            val jiantouMarginLeft= StringUtil.dp2px(22f) + StringUtil.dp2px(12f)

            //-------------------设置数据-----------------------------
            if (bean.isShowBianjiBase) {
                // A zero duration applies the offset at once. Each branch sets both the
                // translation and the selector's visibility, so a recycled row never shows the
                // previous bean's edit state.
                ViewAnimator.animate(itemLayoutView.findViewById<LinearLayout>(R.id.content_layout))
                        .translationX(0F, jiantouMarginLeft.toFloat())
                        .interpolator(AccelerateDecelerateInterpolator())
                        .duration(0L)
                        .start()
                itemLayoutView.findViewById<ImageButton>(R.id.select_tip_img).visibility = View.VISIBLE
            } else {
                // Starts from the recycled view's current translationX and returns it to 0.
                ViewAnimator.animate(itemLayoutView.findViewById<LinearLayout>(R.id.content_layout))
                        .translationX(itemLayoutView.findViewById<LinearLayout>(R.id.content_layout).translationX, 0F)
                        .interpolator(AccelerateDecelerateInterpolator())
                        .duration(0L)
                        .start()
                itemLayoutView.findViewById<ImageButton>(R.id.select_tip_img).visibility = View.GONE
            }

            // The selector follows isSelectBase, which ContentParentClickListener toggles before
            // it refreshes the list.
            itemLayoutView.findViewById<ImageButton>(R.id.select_tip_img).isSelected = bean.isSelectBase
            itemLayoutView.findViewById<TypeFaceTextView>(R.id.name_text).text = bean.title

            //显示关键词
            val zhaozuTitle = "机械类别："
            // The array has one element, so joinToString adds no 、. A categoryNames of "A、B" gives
            // "机械类别：A、B", and null gives just the label.
            val zhaozuContent = zhaozuTitle + arrayOf(bean.categoryNames ?: "").joinToString(separator ="、"){it}
            itemLayoutView.findViewById<TypeFaceTextView>(R.id.zhunjia_leibie).text = AppUtil.SingleKeyWordClickToUserInfo(itemLayoutView.findViewById<TypeFaceTextView>(R.id.zhunjia_leibie), baseActivity, zhaozuTitle, zhaozuContent,
                    R.color.gray_9, "", 0, "")


            //显示关键词
            val diquTitle = "地区："
            val diquContent = diquTitle + bean.localCity
            itemLayoutView.findViewById<TypeFaceTextView>(R.id.diqu_text).text = AppUtil.SingleKeyWordClickToUserInfo(itemLayoutView.findViewById<TypeFaceTextView>(R.id.diqu_text), baseActivity, diquTitle, diquContent,
                    R.color.gray_9, "", 0, "")






            // Swiping is disabled on each bind, so the swipe menu never opens here.
            itemLayoutView.findViewById<SwipeMenuLayout>(R.id.swipe_menu_layout_message).setSwipeEnable(false)

            //获取头像昵称
            val userInfo = bean.userInfo
            setCircleImageUrl(itemLayoutView.findViewById<CircleImageView>(R.id.header_icon_img), userInfo.headIcon)
            // The eventType tag reaches UserInfoActivity through HeaderIconClickListener.
            itemLayoutView.findViewById<CircleImageView>(R.id.header_icon_img).setOnClickListener(HeaderIconClickListener(eventType, this, bean))
            itemLayoutView.findViewById<TypeFaceTextView>(R.id.user_name_text).text = userInfo.nickname

            itemLayoutView.findViewById<ImageView>(R.id.weizhi_tip_img).setOnClickListener(WeizhiClickListener(this, bean))
            // The location button keeps a listener but is hidden, along with its divider view.
            itemLayoutView.findViewById<ImageView>(R.id.weizhi_tip_img).visibility = View.GONE
            itemLayoutView.findViewById<View>(R.id.weizhi_tip_view).visibility = View.GONE
            itemLayoutView.findViewById<ImageView>(R.id.liaotian_tip_img).setOnClickListener(LiaotianClickListener(this, bean))
            itemLayoutView.findViewById<ImageView>(R.id.phone_tip_img).setOnClickListener(PhoneClickListener(this, bean))
            // A row tap toggles selection in edit mode and otherwise opens the detail screen; see
            // ContentParentClickListener.
            itemLayoutView.findViewById<FrameLayout>(R.id.content_layout_parent).setOnClickListener(ContentParentClickListener(this, bean))

        }
    }

    /**
     * The list's adapter as its owner holds it (this adapter, once initMainRecyclerAdapter returned).
     */
    val mAdapter: BaseRecyclerAdapter<ZhaozuInfoBean>
        get() = adapterOwner.mAdapter

    /**
     * Rows use MainViewHolder, the type initView requires.
     */
    override fun getViewHolder(view: View): RecyclerView.ViewHolder {
        return MainViewHolder(view)
    }


}
