package cn.beldarix.baseframe.util

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.widget.Toast
import cn.beldarix.baseframe.base.App

/*
 * Toasts. One Toast is reused, so a new message replaces the one on screen instead of queueing
 * behind it. ToastUtilPlain.kt has the same functions with the context as first argument.
 */

@SuppressLint("StaticFieldLeak")
private var mToast: Toast? = null

@SuppressLint("StaticFieldLeak")
private var mToastCenter: Toast? = null

private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

private fun runOnMain(block: () -> Unit) {
    if (Looper.myLooper() == Looper.getMainLooper()) block() else mainHandler.post(block)
}

/**
 * The shared Toast of showToast, made on first use.
 */
fun toast(): Toast = toast(App.instance())

private fun toast(context: Context): Toast {
    return mToast ?: Toast.makeText(context.applicationContext, "", Toast.LENGTH_SHORT).also { mToast = it }
}

/**
 * A short toast at the bottom. Empty messages are not shown.
 */
fun Context.showToast(msg: String?) {
    if (msg.isNullOrEmpty()) return
    val context = this
    runOnMain {
        val t = toast(context)
        t.setText(msg)
        t.duration = Toast.LENGTH_SHORT
        t.show()
    }
}

/**
 * A short toast in the middle of the screen, for confirmations ("删除成功").
 */
fun Context.showToastCenterText(msg: String?) {
    if (msg.isNullOrEmpty()) return
    val context = this
    runOnMain {
        mToast?.cancel()
        val t = mToastCenter
                ?: Toast.makeText(context.applicationContext, "", Toast.LENGTH_SHORT).also { mToastCenter = it }
        t.setText(msg)
        t.duration = Toast.LENGTH_SHORT
        t.setGravity(Gravity.CENTER, 0, 0)
        t.show()
    }
}
