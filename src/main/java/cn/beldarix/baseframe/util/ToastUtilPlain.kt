package cn.beldarix.baseframe.util

import android.content.Context

/*
 * The functions of ToastUtil.kt called with the context as first argument.
 */

fun showToast(context: Context, msg: String?) = context.showToast(msg)

fun showToastCenterText(context: Context, msg: String?) = context.showToastCenterText(msg)
