/*
 * Top-level wrappers forward to the ImageView extension functions of the same names, with the view
 * moved to the first argument, plus a Context-receiver form of cacheData. clickSinglePhoto builds
 * a one-item ImageInfo list holding the view's size and window position and starts
 * MyImagePreviewActivity with it.
 */
package cn.beldarix.baseframe.util

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import cn.beldarix.baseframe.R
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.widget.imagepick.MyImagePreviewActivity
import com.lzy.ninegrid.ImageInfo

/*
 * The image functions of ImageUtils.kt in the other call form: the extensions with the image view
 * as first argument, and cacheData with the context as receiver.
 */

fun setCircleImageUrl(view: ImageView, urlEmpty: String?, skipCache: Boolean = false, defaultHolder: Int = R.drawable.morentouxiang) =
        view.setCircleImageUrl(urlEmpty, skipCache, defaultHolder)

/**
 * Overload taking a drawable resource instead of a URL; its defaults match the String version.
 */
fun setCircleImageUrl(view: ImageView, resource: Int, skipCache: Boolean = false, defaultHolder: Int = R.drawable.morentouxiang) =
        view.setCircleImageUrl(resource, skipCache, defaultHolder)

fun setImageURL(view: ImageView, url: String?, placeholder: Int = R.drawable.default_placeholder) =
        view.setImageURL(url, placeholder)

fun setImageURLRound(view: ImageView, url: String?, radius: Int = StringUtil.dp2px(0f), isSkipCache: Boolean = false, overrideWidth: Int = 0, overrideHeight: Int = 0, gifTip: TextView? = null, placeholder: Int = R.drawable.default_placeholder, isPicasso: Boolean = false, isUseCached: Boolean = false, isCenterCrop: Boolean = true) =
        view.setImageURLRound(url, radius, isSkipCache, overrideWidth, overrideHeight, gifTip, placeholder, isPicasso, isUseCached, isCenterCrop)

fun setImageURLRound(view: ImageView, url: Int, radius: Int = StringUtil.dp2px(0f), isSkipCache: Boolean = false, overrideWidth: Int = 0, overrideHeight: Int = 0, placeholder: Int = R.drawable.default_placeholder) =
        view.setImageURLRound(url, radius, isSkipCache, overrideWidth, overrideHeight, placeholder)

/**
 * The receiver becomes the context argument of the two-argument cacheData.
 */
fun Context.cacheData(cacheUrl: String?) = cacheData(this, cacheUrl)

/**
 * Opens the full-screen preview of one image, growing out of view.
 */
fun clickSinglePhoto(context: BaseActivity, view: ImageView, url: String?) {
    // A null or empty URL opens nothing.
    if (url.isNullOrEmpty()) return
    val info = ImageInfo()
    info.bigImageUrl = url
    // The same URL serves as both thumbnail and full image, because only one is known.
    info.thumbnailUrl = url
    info.imageViewWidth = view.width
    info.imageViewHeight = view.height
    val points = IntArray(2)
    view.getLocationInWindow(points)
    info.imageViewX = points[0]
    // getLocationInWindow counts from the window top, status bar included; subtracting the bar
    // height stores y from below it. For example, a window y of 300 with a 72-pixel bar gives 228.
    info.imageViewY = points[1] - AppUtil.getStatusBar(context)
    val imageInfo = ArrayList<ImageInfo>()
    imageInfo.add(info)
    val intent = Intent(context, MyImagePreviewActivity::class.java)
    val bundle = Bundle()
    bundle.putSerializable("IMAGE_INFO", imageInfo)
    // The list and index 0, its only entry, go under the keys IMAGE_INFO and CURRENT_ITEM.
    bundle.putInt("CURRENT_ITEM", 0)
    intent.putExtras(bundle)
    context.startActivity(intent)
    // Passing 0, 0 turns off the default activity transition animation.
    context.overridePendingTransition(0, 0)
}
