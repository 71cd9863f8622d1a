/*
 * Binds ZhaozuListFragment's list of rental posts in one of two layouts, chosen by the fragment's
 * isChuzu flag. One is a plain listing. The other adds a distance from the saved location, a
 * sign-up count and a status badge. initView reads the constructor's `list` by position and tags
 * the user-info screen with the hash code of fragment.mAdapter, which must be set before the first
 * bind. Edit mode slides the content right and shows a selector driven by isShowBianjiBase and
 * isSelectBase. Each bind attaches ZhaozuListFragment*ClickListener instances holding this adapter
 * and the row's bean.
 */
package zennonix.hzy.app.module.main

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.bean.ZhaozuInfoBean
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.getLatitude
import cn.beldarix.baseframe.util.getLongitude
import cn.beldarix.baseframe.util.sharedPreferences
import cn.beldarix.baseframe.util.setCircleImageUrl
import cn.beldarix.baseframe.util.setImageURLRound
import cn.beldarix.baseframe.widget.CircleImageView
import cn.beldarix.baseframe.widget.TypeFaceTextView

import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.utils.DistanceUtil
import com.github.florent37.viewanimator.ViewAnimator
import com.mcxtzhang.swipemenulib.SwipeMenuLayout

import zennonix.hzy.app.R

import java.text.DecimalFormat


/**
 * The class is open so subclasses can reuse this binding. formatDouble formats kilometre
 * distances, format formats metre distances, and radius rounds the row image's corners.
 */
open class MainZhaozuAdapter(
        val fragment: ZhaozuListFragment,
        @JvmField val list: ArrayList<ZhaozuInfoBean>,
        val baseActivity: BaseActivity,
        private val formatDouble: DecimalFormat,
        private val format: DecimalFormat,
        private val radius: Int,
        layoutId: Int,
        dataList: List<ZhaozuInfoBean>
) : BaseRecyclerAdapter<ZhaozuInfoBean>(layoutId, dataList) {
    /**
     * The list's adapter as the fragment holds it (this adapter, once initMainRecyclerAdapter
     * returned).
     */
    val mAdapter: BaseRecyclerAdapter<ZhaozuInfoBean>
        get() = fragment.mAdapter

    override fun getViewHolder(view: View): RecyclerView.ViewHolder {
        return MainViewHolder(view)
    }

    override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
        // Holders of any other type are left unbound.
        if (holder !is MainViewHolder) {
            return
        }
        val info = list[position]
        val view = holder.itemView
        // The event tag is the hash code of the fragment's adapter, as a string. Binding throws if
        // the fragment's mAdapter is still unset, so it must be set before the first bind.
        val eventType = mAdapter.hashCode().toString()
        // The badge is hidden first, and only the second layout's branches show it again. A
        // recycled row therefore never keeps an old badge, and the isChuzu layout never shows one.
        view.findViewById<ImageView>(R.id.status_tip_img).visibility = View.GONE
        // The slide distance for edit mode is dp2px(22f) plus dp2px(12f).
        val distance = StringUtil.dp2px(22f) + StringUtil.dp2px(12f)
        // A zero duration applies the offset immediately. Each branch also sets the selector's
        // visibility, so recycled rows match their current bean.
        if (info.isShowBianjiBase) {
            ViewAnimator.animate(view.findViewById<FrameLayout>(R.id.content_layout)).translationX(0f, distance.toFloat()).interpolator(
                    AccelerateDecelerateInterpolator()
            ).duration(
                    0
            ).start()
            view.findViewById<ImageButton>(R.id.select_tip_img).visibility = View.VISIBLE
        } else {
            // Returns the content from its current translationX back to 0.
            ViewAnimator.animate(view.findViewById<FrameLayout>(R.id.content_layout)).translationX(
                    view.findViewById<FrameLayout>(R.id.content_layout).translationX,
                    0f
            ).interpolator(
                    AccelerateDecelerateInterpolator()
            ).duration(
                    0
            ).start()
            view.findViewById<ImageButton>(R.id.select_tip_img).visibility = View.GONE
        }
        view.findViewById<ImageButton>(R.id.select_tip_img).isSelected = info.isSelectBase
        // isChuzu is a fragment field, so every row in the list takes the same layout.
        if (fragment.isChuzu) {
            //出租
            view.findViewById<TypeFaceTextView>(R.id.name_text).text = info.title
            view.findViewById<ImageView>(R.id.tag_tip_img).visibility = View.GONE
            view.findViewById<TypeFaceTextView>(R.id.baoming_tip_text).visibility = View.GONE
            val zhaozuKey = "设备："
            // Category and model names are joined with no separator.
            val zhaozuContent = zhaozuKey + info.categoryName + info.modelName
            view.findViewById<TypeFaceTextView>(R.id.zhaozushebei_text).text = AppUtil.SingleKeyWordClickToUserInfo(
                    view.findViewById<TypeFaceTextView>(R.id.zhaozushebei_text),
                    baseActivity,
                    zhaozuKey,
                    zhaozuContent, R.color.gray_9, "", 0, ""
            )

            val didianKey = "地区："
            val didianContent = didianKey + info.localCity
            view.findViewById<TypeFaceTextView>(R.id.shigongdidian_text).text = AppUtil.SingleKeyWordClickToUserInfo(
                    view.findViewById<TypeFaceTextView>(R.id.shigongdidian_text),
                    baseActivity,
                    didianKey,
                    didianContent, R.color.gray_9, "", 0, ""
            )
            // The distance and location views are hidden in this layout.
            view.findViewById<TypeFaceTextView>(R.id.juli_text).visibility = View.GONE
            view.findViewById<View>(R.id.juli_view_tip).visibility = View.GONE
            view.findViewById<ImageView>(R.id.weizhi_tip_img).visibility = View.GONE
            view.findViewById<View>(R.id.weizhi_tip_view).visibility = View.GONE
        } else {
            //求租
            view.findViewById<TypeFaceTextView>(R.id.name_text).text = info.title
            // The tag icon shows only when the fragment's entryType is 10.
            view.findViewById<ImageView>(R.id.tag_tip_img).visibility = if (fragment.entryType == 10)
                View.VISIBLE
            else
                View.GONE
            // The sign-up count shows only for isZhaozuMine lists, though its text is set on every
            // bind.
            view.findViewById<TypeFaceTextView>(R.id.baoming_tip_text).visibility = if (fragment.isZhaozuMine)
                View.VISIBLE
            else
                View.GONE
            view.findViewById<TypeFaceTextView>(R.id.baoming_tip_text).text = "已报名${info.alreadyReportNum}人"
            val zhaozuKey = "招租设备："
            val zhaozuContent = zhaozuKey + info.categoryName + info.modelName
            view.findViewById<TypeFaceTextView>(R.id.zhaozushebei_text).text = AppUtil.SingleKeyWordClickToUserInfo(
                    view.findViewById<TypeFaceTextView>(R.id.zhaozushebei_text),
                    baseActivity,
                    zhaozuKey,
                    zhaozuContent, R.color.gray_9, "", 0, ""
            )

            // This layout shows county where the other shows localCity.
            val didianKey = "施工地点："
            val didianContent = didianKey + info.county
            view.findViewById<TypeFaceTextView>(R.id.shigongdidian_text).text = AppUtil.SingleKeyWordClickToUserInfo(
                    view.findViewById<TypeFaceTextView>(R.id.shigongdidian_text),
                    baseActivity,
                    didianKey,
                    didianContent, R.color.gray_9, "", 0, ""
            )
            val juliKey = "距离："
            // Baidu's DistanceUtil gives the distance in metres between the latitude and longitude
            // saved in preferences and the post's lat and lon.
            val juli = DistanceUtil.getDistance(
                    LatLng(
                            getLatitude(
                                    fragment.mContext
                                            .sharedPreferences()
                            ),
                            getLongitude(
                                    fragment.mContext
                                            .sharedPreferences()
                            )
                    ),
                    LatLng(info.lat, info.lon)
            )
            val juliStr: String
            // Over 1000 m the distance is shown in km with formatDouble: 2500 m becomes 2500 /
            // 1000 = 2.5, then 2.5 in formatDouble's pattern plus "km". Exactly 1000 m stays in
            // metres with format and ends in "m".
            juliStr = if (juli > 1000) {
                formatDouble.format(
                        juli / 1000f
                ) + "km"
            } else {
                format.format(juli) + "m"
            }
            val juliContent = juliKey + juliStr
            view.findViewById<TypeFaceTextView>(R.id.juli_text).text = AppUtil.SingleKeyWordClickToUserInfo(
                    view.findViewById<TypeFaceTextView>(R.id.juli_text),
                    baseActivity,
                    juliKey,
                    juliContent, R.color.gray_9, "", 0, ""
            )
            // isZhaozuMine is checked before isBaoming; with neither flag set, the badge is
            // hidden.
            if (fragment.isZhaozuMine) {
                //招租
                view.findViewById<ImageView>(R.id.status_tip_img).setImageResource(R.drawable.yz_xxyxj)
                // The badge image is always set, but it is shown only when the post's status is 2.
                view.findViewById<ImageView>(R.id.status_tip_img).visibility = if (info.status == 2) View.VISIBLE else View.GONE

            } else if (fragment.isBaoming) {
                //报名
                val userHireDevice = info.userHireDevice
                // The badge follows the sign-up record's status. Statuses 0 and 1 share one image,
                // 2 depends on payment and arrival, 3 to 5 each have their own image, and any
                // other value hides the badge.
                when (userHireDevice.status) {
                    0, 1 -> {
                        view.findViewById<ImageView>(R.id.status_tip_img).visibility = View.VISIBLE
                        view.findViewById<ImageView>(R.id.status_tip_img).setImageResource(R.drawable.yz_shz)
                    }
                    2 -> {
                        view.findViewById<ImageView>(R.id.status_tip_img).visibility = View.VISIBLE
                        // For status 2, isPay of 0 gives yz_yhz. Otherwise a non-zero
                        // isAlreadyArrive gives yz_jxydc and a zero gives yz_yjyjn.
                        view.findViewById<ImageView>(R.id.status_tip_img).setImageResource(if (info.isPay != 0) {
                            if (info.isAlreadyArrive != 0) {
                                R.drawable.yz_jxydc
                            } else {
                                R.drawable.yz_yjyjn
                            }
                        } else {
                            R.drawable.yz_yhz
                        })
                    }
                    3 -> {
                        view.findViewById<ImageView>(R.id.status_tip_img).visibility = View.VISIBLE
                        view.findViewById<ImageView>(R.id.status_tip_img).setImageResource(R.drawable.yz_yjj)
                    }
                    4 -> {
                        view.findViewById<ImageView>(R.id.status_tip_img).visibility = View.VISIBLE
                        view.findViewById<ImageView>(R.id.status_tip_img).setImageResource(R.drawable.yz_bmywc)
                    }
                    5 -> {
                        view.findViewById<ImageView>(R.id.status_tip_img).visibility = View.VISIBLE
                        view.findViewById<ImageView>(R.id.status_tip_img).setImageResource(R.drawable.yz_yqx)
                    }
                    else -> view.findViewById<ImageView>(R.id.status_tip_img).visibility = View.GONE
                }
            } else view.findViewById<ImageView>(R.id.status_tip_img).visibility = View.GONE
        }
        // Swiping is disabled on every bind, so the swipe menu never opens here.
        view.findViewById<SwipeMenuLayout>(R.id.swipe_menu_layout_message).setSwipeEnable(false)
        // The first entry of the parsed photo list is shown with rounded corners. An empty list
        // falls back to the bundled mrtp_jixie image.
        val photoList = StringUtil.getPhotoRealList(info.photo)
        if (photoList.isNotEmpty()) {
            view.findViewById<ImageView>(R.id.content_img).setImageURLRound(
                    photoList[0],
                    radius
            )
        } else {
            view.findViewById<ImageView>(R.id.content_img).setImageURLRound(
                    R.drawable.mrtp_jixie,
                    radius
            )
        }
        // The frame's visibility follows the raw photo string, not the parsed list. It is hidden
        // only for a null or empty photo. A non-empty photo that parses to an empty list still
        // shows the frame, with the default image.
        view.findViewById<FrameLayout>(R.id.content_img_layout).visibility = if (info.photo?.isNotEmpty() == true)
            View.VISIBLE
        else
            View.GONE
        view.findViewById<CircleImageView>(R.id.header_icon_img).setCircleImageUrl(info.userInfo.headIcon)
        // The header listener carries eventType, the shared adapter's hash code, as its event tag.
        view.findViewById<CircleImageView>(R.id.header_icon_img).setOnClickListener(
                ZhaozuListFragmentUserInfoClickListener(
                        eventType,
                        this,
                        info
                )
        )
        view.findViewById<TypeFaceTextView>(R.id.user_name_text).text = info.userInfo.nickname
        // The location button gets a listener in both layouts, though the isChuzu layout hides it.
        view.findViewById<ImageView>(R.id.weizhi_tip_img).setOnClickListener(
                ZhaozuListFragmentMapClickListener(
                        this,
                        info
                )
        )
        view.findViewById<ImageView>(R.id.liaotian_tip_img).setOnClickListener(
                ZhaozuListFragmentChatClickListener(
                        this,
                        info
                )
        )
        view.findViewById<ImageView>(R.id.phone_tip_img).setOnClickListener(
                ZhaozuListFragmentCallClickListener(
                        this,
                        info
                )
        )
        // Taps on the whole row go to ZhaozuListFragmentItemClickListener with this row's bean.
        view.findViewById<FrameLayout>(R.id.content_layout_parent).setOnClickListener(
                ZhaozuListFragmentItemClickListener(
                        this,
                        info
                )
        )
    }
}

/**
 * The type the row listeners (ZhaozuListFragment*ClickListener) know the adapter by.
 */
typealias ZhaozuListFragmentMainAdapter = MainZhaozuAdapter
