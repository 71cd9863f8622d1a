/*
 * Feeds a looping banner built by ViewPageSlideUtil. addView makes one page per entry of
 * mListBanner and loads its image with rounded corners at the given size; initPointParams and
 * selectPointParams shape the indicator dots. A tap on any page opens MyImagePreviewActivity over
 * the real images, starting at the tapped one. mListBanner is the looped list, which carries an
 * extra copy at each end when it holds more than one image.
 */
package zennonix.hzy.app.module.activity

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.setImageURLRound
import cn.beldarix.baseframe.widget.imagepick.MyImagePreviewActivity
import cn.beldarix.baseframe.widget.pagetrans.ViewPageSlideUtil
import com.lzy.ninegrid.ImageInfo
import zennonix.hzy.app.R
import kotlinx.android.synthetic.main.item_banner_shop.view.*

class ViewPageAddViewListener(private val mContext: BaseActivity, private val mListBanner: ArrayList<String>, private val radius: Int, private val width: Int, private val height: Int) : ViewPageSlideUtil.AddViewListener {
    override fun addView(position: Int): View {
        val mView = LayoutInflater.from(mContext).inflate(R.layout.item_banner_shop, null)
        val info = mListBanner[position]
        mView.image_banner.setImageURLRound(info, radius, false, width, height)

        mView.image_banner.setOnClickListener {
            if (!mContext.isFastClick) {
                val imageInfo = ArrayList<ImageInfo>()
                for ((index, url) in mListBanner.withIndex()) {
                    // A single-entry list has no padding copies, so its only image is kept.
                    if (mListBanner.size > 1 && ((index == 0) || (index == mListBanner.size - 1))) { // 去掉第一张和最后一张
                    } else {
                        val img = ImageInfo()
                        img.bigImageUrl = url
                        img.thumbnailUrl = url
                        // Every preview entry gets the tapped view's size and position, not a size
                        // and position of its own.
                        img.imageViewWidth = mView.image_banner.width
                        img.imageViewHeight = mView.image_banner.height
                        val points = IntArray(2)
                        //获取在当前窗口内的绝对坐标
                        mView.image_banner.getLocationInWindow(points)
                        img.imageViewX = points[0]
                        // The y position is shifted up by the status-bar height.
                        img.imageViewY = points[1] - AppUtil.getStatusBar(mContext)
                        imageInfo.add(img)
                    }
                }
                LogUtil.show("=====点击position:$position=====实际position:${if (position == 0) imageInfo.size - 1 else if (position == mListBanner.size - 1) 0 else position - 1}", "position")
                val intent = Intent(mContext, MyImagePreviewActivity::class.java)
                val bundle = Bundle()
                bundle.putSerializable("IMAGE_INFO", imageInfo)
                // 轮播首尾各多出一位，换算为真实数据的下标
                bundle.putInt("CURRENT_ITEM", if (position == 0) imageInfo.size - 1 else if (position == mListBanner.size - 1) 0 else position - 1) // 点击的下标
                intent.putExtras(bundle)
                mContext.startActivity(intent)
                // Passing 0, 0 turns off the screen-switch animation.
                mContext.overridePendingTransition(0, 0)
            }
        }
        return mView
    }

    override fun initPointParams(index: Int, lastPosition: Int): ImageView? {
        val pointImage = ImageView(mContext)
        pointImage.setBackgroundResource(R.drawable.shape_point_selector_line)
        val params = LinearLayout.LayoutParams(
                StringUtil.dp2px(6F), StringUtil.dp2px(6F))
        // Only the dot whose index equals lastPosition starts selected; the selector background
        // draws the difference.
        pointImage.isSelected = index == lastPosition
        params.leftMargin = StringUtil.dp2px(4.0F)
        pointImage.layoutParams = params
        return pointImage
    }

    override fun selectPointParams(params: ViewGroup.LayoutParams, isSelect: Boolean): ViewGroup.LayoutParams? {
        // Selected and unselected dots are both set to 6dp square; the same params object is
        // changed and returned.
        params.width = StringUtil.dp2px(6F)
        params.height = StringUtil.dp2px(6F)
        return params
    }
}
