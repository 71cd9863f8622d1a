package zennonix.hzy.app.module.fragment

import android.view.View

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.bean.ZhaozuInfoBean

import zennonix.hzy.app.R

import java.text.DecimalFormat

/**
 * The home page's 招租推荐 rows (MainFragment): price, distance, image, title, publisher and views,
 * with the row opening the detail and the publisher, location, chat and phone views handled by the
 * MainFragmentTuijian*ClickListeners.
 */
class MainFragmentTuijianAdapter(
    val fragment: MainFragment,
    val list: ArrayList<ZhaozuInfoBean>,
    val radius: Int,
    val baseActivity: BaseActivity,
    val formatDouble: DecimalFormat,
    val format: DecimalFormat,
    layoutId: Int,
    mList: ArrayList<ZhaozuInfoBean>
) : BaseRecyclerAdapter<ZhaozuInfoBean>(layoutId, mList) {

    /**
     * The adapter the detail screen's events are tagged with (its hash code).
     */
    val mAdapter: BaseRecyclerAdapter<ZhaozuInfoBean>
        get() = this

    override fun onBindViewHolder(holder: Holder, info: ZhaozuInfoBean?, position: Int) {
        holder.setText(
            R.id.item_price_text,
            "￥${formatDouble.format(info?.rentPrice ?: 0.0)}"
        )

        val distance: String? = info?.distanceUnit ?: ""
        // An empty or missing distance hides both the text and its icon, so no bare icon is
        // shown.
        if (distance.isNullOrEmpty()) {
            holder.setVis(R.id.loc_text, View.GONE)
            holder.setVis(R.id.loc_icon, View.GONE)
        } else {
            holder.setVis(R.id.loc_text, View.VISIBLE)
            holder.setVis(R.id.loc_icon, View.VISIBLE)
            holder.setText(R.id.loc_text, info?.distanceUnit ?: "")
        }
        holder.setIvRound(R.id.item_img_item, info?.picUrl ?: "", radius)

        holder.setText(R.id.item_title_text, info?.title ?: "")
        holder.setText(R.id.user_name_text, info?.nickName ?: "")

        //浏览数量
        holder.setText(R.id.look_text, format.format(info?.discoverNum ?: 0))

        if (info == null) {
            return
        }
        // Listeners are set on every bind so a recycled row acts on the row it shows now.
        holder.itemView.setOnClickListener(MainFragmentTuijianDetailClickListener(this, info))
        holder.getView<View>(R.id.user_name_text)?.setOnClickListener(
            MainFragmentTuijianUserInfoClickListener(mAdapter.hashCode().toString(), this, info)
        )
        holder.getView<View>(R.id.loc_icon)?.setOnClickListener(MainFragmentTuijianMapClickListener(this, info))
        holder.getView<View>(R.id.loc_text)?.setOnClickListener(MainFragmentTuijianMapClickListener(this, info))
        holder.getView<View>(R.id.liaotian_tip_img)?.setOnClickListener(MainFragmentTuijianChatClickListener(this, info))
        holder.getView<View>(R.id.phone_tip_img)?.setOnClickListener(MainFragmentTuijianPhoneClickListener(this, info))
    }
}
