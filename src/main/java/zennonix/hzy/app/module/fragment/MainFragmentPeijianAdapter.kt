/*
 * Lays out grid cells of parts images: the first cell uses the full item size, and later cells use
 * half the height with padding that depends on whether the position is odd or even. The cell
 * sizes, corner radius and padding all come from the constructor. initView picks the case from the
 * position, resizes the FrameLayout and its ImageView, then loads the first photo with rounded
 * corners, or a bundled drawable when there is none. MainFragmentPeijianSpanSizeLookup likewise
 * treats position 0 specially.
 */
package zennonix.hzy.app.module.fragment

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.bean.GoodInfoBean
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.setImageURLRound
import cn.beldarix.baseframe.util.viewSetLayoutParamsWh

import zennonix.hzy.app.R

/**
 * itemHeight is halved for every cell after the first, and leftPadding and paddingTop are
 * subtracted from the image size so the image fits inside the padded frame.
 */
class MainFragmentPeijianAdapter(private val list: ArrayList<GoodInfoBean>,//配件列表
                                 private val itemWidth: Int,//item的宽度
                                 private val itemHeight: Int,//item的高度
                                 private val radius: Int,//圆角
                                 private val leftPadding: Int,//左侧填充
                                 private val paddingTop: Int,//顶部填充
                                 layoutType: Int, items: List<GoodInfoBean>) : BaseRecyclerAdapter<GoodInfoBean>(layoutType, items) {
    override fun getViewHolder(view: View): RecyclerView.ViewHolder {
        return MainViewHolder(view)
    }

    override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is MainViewHolder) {
            val view = holder.itemView
            val info = list[position]
            // Padding is reset to zero here because a recycled view may still carry the padding
            // set by the other branches.
            if (position == 0) {//第一个原图显示
                view.findViewById<FrameLayout>(R.id.image_peijian_layout).viewSetLayoutParamsWh(itemWidth, itemHeight)//图片
                view.findViewById<FrameLayout>(R.id.image_peijian_layout).setPadding(0, 0, 0, 0)//图片
                view.findViewById<ImageView>(R.id.image_peijian).viewSetLayoutParamsWh(itemWidth, itemHeight)//图片
                // Only the first entry of the list returned for info.photo is shown; an empty list
                // falls back to the sy_pj_1 drawable.
                val photoRealList = StringUtil.getPhotoRealList(info.photo)
                if (photoRealList.isNotEmpty()) {
                    view.findViewById<ImageView>(R.id.image_peijian).setImageURLRound(photoRealList[0], radius, false, itemWidth, itemHeight)//图片加载
                } else {
                    view.findViewById<ImageView>(R.id.image_peijian).setImageURLRound(R.drawable.sy_pj_1, radius, false, itemWidth, itemHeight)//图片加载
                }
            } else {
                // Odd positions pad left and bottom, and even positions from 2 pad left and top;
                // both use half height. Example: itemWidth 300, itemHeight 401, leftPadding 10 and
                // paddingTop 8 give a 300x200 frame, since integer division drops the remainder,
                // and a 290x192 image.
                if (position % 2 == 1) {
                    view.findViewById<FrameLayout>(R.id.image_peijian_layout).viewSetLayoutParamsWh(itemWidth, itemHeight / 2)//图片
                    view.findViewById<FrameLayout>(R.id.image_peijian_layout).setPadding(leftPadding, 0, 0, paddingTop)//图片
                    view.findViewById<ImageView>(R.id.image_peijian).viewSetLayoutParamsWh(itemWidth - leftPadding, itemHeight / 2 - paddingTop)//图片
                    val photoRealList = StringUtil.getPhotoRealList(info.photo)
                    // Each parity branch has its own fallback drawable: sy_pj_2 here and sy_pj_3
                    // for even positions.
                    if (photoRealList.isNotEmpty()) {
                        view.findViewById<ImageView>(R.id.image_peijian).setImageURLRound(photoRealList[0], radius, false, itemWidth - leftPadding, itemHeight / 2 - paddingTop)//图片加载
                    } else {
                        view.findViewById<ImageView>(R.id.image_peijian).setImageURLRound(R.drawable.sy_pj_2, radius, false, itemWidth - leftPadding, itemHeight / 2 - paddingTop)//图片加载
                    }
                } else {
                    view.findViewById<FrameLayout>(R.id.image_peijian_layout).viewSetLayoutParamsWh(itemWidth, itemHeight / 2)//图片
                    // Top padding is used instead of bottom; the image size and load arguments
                    // match the odd branch.
                    view.findViewById<FrameLayout>(R.id.image_peijian_layout).setPadding(leftPadding, paddingTop, 0, 0)//图片
                    view.findViewById<ImageView>(R.id.image_peijian).viewSetLayoutParamsWh(itemWidth - leftPadding, itemHeight / 2 - paddingTop)//图片
                    val photoRealList = StringUtil.getPhotoRealList(info.photo)
                    if (photoRealList.isNotEmpty()) {
                        view.findViewById<ImageView>(R.id.image_peijian).setImageURLRound(photoRealList[0], radius, false, itemWidth - leftPadding, itemHeight / 2 - paddingTop)//图片加载
                    } else {
                        view.findViewById<ImageView>(R.id.image_peijian).setImageURLRound(R.drawable.sy_pj_3, radius, false, itemWidth - leftPadding, itemHeight / 2 - paddingTop)//图片加载
                    }
                }
            }
        }
    }
}
