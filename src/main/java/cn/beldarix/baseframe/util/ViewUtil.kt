package cn.beldarix.baseframe.util

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

/*
 * Layout parameter helpers. ViewUtilPlain.kt has the same functions with the view as first
 * argument.
 */

/**
 * Sets the width and height (-1 MATCH_PARENT, -2 WRAP_CONTENT, else pixels).
 */
fun View.viewSetLayoutParamsWh(width: Int, height: Int) {
    val params = layoutParams ?: ViewGroup.LayoutParams(width, height)
    params.width = width
    params.height = height
    layoutParams = params
}

/**
 * Sets the margins in pixels; the view is taken to sit in a LinearLayout.
 */
fun View.viewSetLayoutParamsMarginLinear(left: Int, top: Int, right: Int, bottom: Int) {
    val params = layoutParams as? ViewGroup.MarginLayoutParams
            ?: LinearLayout.LayoutParams(layoutParams ?: ViewGroup.LayoutParams(-2, -2))
    params.setMargins(left, top, right, bottom)
    layoutParams = params
}

/**
 * A short bounce of a tapped tab icon: it shrinks a little and springs back.
 */
fun initAnimator(view: View) {
    val scaleX = ObjectAnimator.ofFloat(view, "scaleX", 1f, 0.8f, 1.1f, 1f)
    val scaleY = ObjectAnimator.ofFloat(view, "scaleY", 1f, 0.8f, 1.1f, 1f)
    val set = AnimatorSet()
    set.playTogether(scaleX, scaleY)
    set.duration = 300
    set.start()
}
