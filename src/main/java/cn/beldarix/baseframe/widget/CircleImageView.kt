/*
 * Clips all drawing to a circle. onSizeChanged rebuilds a path centred in the view with radius
 * half the shorter side, and draw clips the canvas to it, so background and image are both cut.
 * Example: a 100×60 view gets a circle of radius 30 at (50, 30).
 */
package cn.beldarix.baseframe.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.util.AttributeSet
import android.widget.ImageView

/**
 * An ImageView that shows its image (and background) inside the largest circle that fits its
 * bounds.
 */
open class CircleImageView @JvmOverloads constructor(mContext: Context, paramAttributeSet: AttributeSet? = null, defStyleAttr: Int = 0) : ImageView(mContext, paramAttributeSet, defStyleAttr) {

    private val clipPath = Path()

    init {
        scaleType = ScaleType.CENTER_CROP
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        clipPath.reset()
        clipPath.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW)
    }

    override fun draw(canvas: Canvas) {
        // Before the first size change the path is empty, and clipping to it would hide
        // everything.
        if (clipPath.isEmpty) {
            super.draw(canvas)
            return
        }
        val save = canvas.save()
        canvas.clipPath(clipPath)
        super.draw(canvas)
        canvas.restoreToCount(save)
    }
}
