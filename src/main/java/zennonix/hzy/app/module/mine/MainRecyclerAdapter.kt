/*
 * Binds each row of an equipment list from a ZhaozuInfoBean taken from the adapter's own `list`.
 * It applies the edit-mode slide and selection marker, picks a cover photo or a fallback drawable,
 * and fills the text lines and the poster's avatar and name. Each clickable child gets a listener
 * built from this adapter and the row's bean, so clicks act on the bean captured at bind time.
 * Every visual state is set on each bind, in both branches, so a recycled view never keeps another
 * row's offset, marker or visibility.
 */
package zennonix.hzy.app.module.mine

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
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.setCircleImageUrl
import cn.beldarix.baseframe.util.setImageURLRound
import cn.beldarix.baseframe.widget.CircleImageView
import cn.beldarix.baseframe.widget.TypeFaceTextView
import com.github.florent37.viewanimator.ViewAnimator
import com.mcxtzhang.swipemenulib.SwipeMenuLayout
import zennonix.hzy.app.R

/**
 * `list` is what initView indexes by position, so it must hold at least as many items as the base
 * adapter reports. `superInt` and `superList` only go to the base class.
 */
class MainRecyclerAdapter(internal val fragment: ShebeiListFragment, @JvmField internal val list: java.util.ArrayList<ZhaozuInfoBean>, internal val radius: Int, internal val baseActivity: BaseActivity, superInt: Int, superList: List<ZhaozuInfoBean>) :
    BaseRecyclerAdapter<ZhaozuInfoBean>(superInt, superList) {
    // The row listeners redraw and tag events through this adapter itself.
    internal val mAdapter: MainRecyclerAdapter get() = this

    override fun getViewHolder(view: View):RecyclerView.ViewHolder {
        return MainViewHolder(view)
    }

    override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
        // Holders of any other type are left unbound.
        if(holder is MainViewHolder) {
            val itemView = holder.itemView
            val bean = list[position]

                // Tag for header clicks, built from the hash of this adapter.
                val eventType = mAdapter.hashCode().toString()
                val view = itemView
                // The slide distance is two dp values converted separately and then added, so any
                // rounding in dp2px applies to each part.
                val translationX = StringUtil.dp2px(22f) + StringUtil.dp2px(12f)
                if (bean.isShowBianjiBase) {
                    // A zero duration makes the slide take effect at once during binding rather
                    // than animating while the list scrolls.
                    ViewAnimator.animate(view.findViewById<LinearLayout>(R.id.content_layout)).translationX(0f, translationX.toFloat()).interpolator(
                        AccelerateDecelerateInterpolator()
                    ).duration(0)
                        .start()
                    view.findViewById<ImageButton>(R.id.select_tip_img).visibility = View.VISIBLE
                } else {
                    // Starting from the view's current translationX lets a recycled row that was
                    // shifted return to 0; a row already at 0 stays put.
                    ViewAnimator.animate(view.findViewById<LinearLayout>(R.id.content_layout)).translationX(view.findViewById<LinearLayout>(R.id.content_layout).translationX, 0f).interpolator(
                        AccelerateDecelerateInterpolator()
                    ).duration(0).start()
                    view.findViewById<ImageButton>(R.id.select_tip_img).visibility = View.GONE
                }
                // Set on every bind, so a recycled button never shows the previous bean's
                // selection.
                view.findViewById<ImageButton>(R.id.select_tip_img).isSelected = bean.isSelectBase
                view.findViewById<SwipeMenuLayout>(R.id.swipe_menu_layout_message).setSwipeEnable(false)
                // Only the first real photo is shown; an empty result falls back to the
                // R.drawable.mrtp_jixie image.
                val photoList = StringUtil.getPhotoRealList(bean.photo)
                if (photoList.isNotEmpty()) {
                    view.findViewById<ImageView>(R.id.content_img).setImageURLRound(photoList[0], radius)
                } else {
                    view.findViewById<ImageView>(R.id.content_img).setImageURLRound(R.drawable.mrtp_jixie, radius)
                }
                // Visibility follows the raw `photo` string, not `photoList`, so a non-empty
                // string that yields no photos still shows the fallback image.
                view.findViewById<FrameLayout>(R.id.content_img_layout).visibility = if(bean.photo.isNullOrEmpty()) View.GONE else View.VISIBLE
                view.findViewById<TypeFaceTextView>(R.id.name_text).text = bean.title
                view.findViewById<TypeFaceTextView>(R.id.suozaidiqu_text).text = "所在地区：${bean.localCity}"
                // workYears goes through StringUtil.formatPrice, and two string resources are
                // placed between the count and the years.
                view.findViewById<TypeFaceTextView>(R.id.shebei_nianxian_text).text =
                    "设备数量：${bean.num}台" + view.resources.getString(R.string.empty_text_one) + view.resources.getString(R.string.empty_text) + "工作年限:" + StringUtil.formatPrice(
                        bean.workYears
                    ) + "年"
                view.findViewById<CircleImageView>(R.id.header_icon_img).setCircleImageUrl(bean.userInfo.headIcon)
                view.findViewById<CircleImageView>(R.id.header_icon_img).setOnClickListener(ShebeiListHeaderClickListener(eventType, this, bean))
                view.findViewById<TypeFaceTextView>(R.id.user_name_text).text = bean.userInfo.nickname
                // The location icon and its view are hidden for every row, although a listener is
                // still attached below.
                view.findViewById<ImageView>(R.id.weizhi_tip_img).visibility = View.GONE
                view.findViewById<View>(R.id.weizhi_tip_view).visibility = View.GONE
                view.findViewById<ImageView>(R.id.weizhi_tip_img).setOnClickListener(ShebeiListWeizhiClickListener(this, bean))
                view.findViewById<ImageView>(R.id.liaotian_tip_img).setOnClickListener(ShebeiListLiaotianClickListener(this, bean))
                view.findViewById<ImageView>(R.id.phone_tip_img).setOnClickListener(ShebeiListPhoneClickListener(this, bean))
                // A click anywhere on the row's parent layout goes to the content listener with
                // this row's bean.
                view.findViewById<FrameLayout>(R.id.content_layout_parent).setOnClickListener(ShebeiListContentLayoutClickListener(this, bean))
        }
    }

}
