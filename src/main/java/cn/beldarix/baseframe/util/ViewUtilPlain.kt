package cn.beldarix.baseframe.util

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

/*
 * The functions of ViewUtil.kt called with the view as first argument.
 */

fun viewSetLayoutParamsWh(view: View, width: Int, height: Int) = view.viewSetLayoutParamsWh(width, height)

fun viewSetLayoutParamsMarginLinear(view: View, left: Int, top: Int, right: Int, bottom: Int) =
        view.viewSetLayoutParamsMarginLinear(left, top, right, bottom)

/**
 * Sets the margins in pixels; the view is taken to sit in a FrameLayout.
 */
fun viewSetLayoutParamsMarginFrame(view: View, left: Int, top: Int, right: Int, bottom: Int) {
    val params = view.layoutParams as? ViewGroup.MarginLayoutParams
            ?: FrameLayout.LayoutParams(view.layoutParams ?: ViewGroup.LayoutParams(-2, -2))
    params.setMargins(left, top, right, bottom)
    view.layoutParams = params
}
