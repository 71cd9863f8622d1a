/*
 * A Glide bitmap transformation that redraws the input into a pooled bitmap of the same size,
 * painting only a rounded rectangle inset by margin, so the corners and border stay transparent.
 * equals, hashCode and updateDiskCacheKey are all derived from radius and margin, so Glide's
 * caches treat two instances with the same values as the same transformation.
 */
package cn.beldarix.baseframe.util.glide

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

/**
 * Rounds all four corners of the picture with radius (pixels), leaving margin (pixels) clear
 * around it. Chained after CenterCrop/FitCenter, so it rounds the picture at its final size.
 */
class RoundedCornersTransformation2(private val radius: Int, private val margin: Int) : BitmapTransformation() {

    /**
     * outWidth and outHeight are not used; the result keeps the size of toTransform.
     */
    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val width = toTransform.width
        val height = toTransform.height
        val bitmap = pool.get(width, height, Bitmap.Config.ARGB_8888)
        bitmap.setHasAlpha(true)
        val canvas = Canvas(bitmap)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        // The shader maps source pixels one-to-one onto the canvas, so the rounded rect shows the
        // picture cropped, not scaled, to its inset bounds.
        paint.shader = BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        // With a 200x100 bitmap and margin 10, the painted rect runs from (10,10) to (190,90).
        val right = (width - margin).toFloat()
        val bottom = (height - margin).toFloat()
        canvas.drawRoundRect(RectF(margin.toFloat(), margin.toFloat(), right, bottom), radius.toFloat(), radius.toFloat(), paint)
        canvas.setBitmap(null)
        return bitmap
    }

    override fun toString(): String = "RoundedCornersTransformation2(radius=$radius, margin=$margin)"

    override fun equals(other: Any?): Boolean =
            other is RoundedCornersTransformation2 && other.radius == radius && other.margin == margin

    /**
     * For radius 8 and margin 2, this adds 80200 to the ID hash.
     */
    override fun hashCode(): Int = ID.hashCode() + radius * 10000 + margin * 100

    /**
     * The key text carries radius and margin, so results with different settings get different
     * disk cache keys.
     */
    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update((ID + "(radius=" + radius + ",margin=" + margin + ")").toByteArray(CHARSET))
    }

    companion object {
        private const val ID = "cn.beldarix.baseframe.util.glide.RoundedCornersTransformation2"
    }
}
