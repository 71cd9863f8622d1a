/*
 * Turns each BaseResponse from a request into either a success callback or a user-facing error
 * message for the screen that issued it. onNext sorts outcomes by status code and onError by
 * exception type. Both send failures through error, which subclasses may override and which by
 * default reaches showPlaceView. Every UI step is skipped once the activity is finishing or
 * destroyed.
 */
package cn.beldarix.baseframe.base

import android.text.TextUtils
import android.util.Log

import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.util.showToast

import com.baidu.mapapi.NetworkUtil
import com.google.gson.JsonParseException

import java.io.IOException
import java.net.SocketException
import java.net.SocketTimeoutException

import retrofit2.HttpException

import rx.Subscriber

abstract class HttpObserver<T>(val mContext: BaseActivity, val view: BaseView) : Subscriber<BaseResponse<T>>() {

    override fun onCompleted() {
    }

    /**
     * With the full-page loading placeholder showing, the failure text replaces it. Otherwise the
     * loading state is cleared and a non-empty message is shown as a toast, so a null or empty
     * message clears loading silently.
     */
    private fun showPlaceView(errorText: String?) {
        if (view.loadingIsVisible()) {
            view.setFailView(errorText)
        } else {
            view.setLoading(false)
            if (!TextUtils.isEmpty(errorText)) {
                mContext.showToast(errorText!!)
            }
        }
    }

    open fun error(errorInfo: String?) {
        showPlaceView(errorInfo)
    }

    abstract fun next(t: BaseResponse<T>)

    override fun onNext(response: BaseResponse<T>) {
        LogUtil.show("====onNext.status:${response.status}=======", "BaseResponse")
        // Both 0 and 200 count as success. 401 reports an expired login and then opens the login
        // screen. Any other status shows the server's msg, or a generic unknown-error text when
        // msg is null.
        when (response.status) {
            0, 200 -> {
                if (!mContext.isFinishing && !mContext.isDestroyed) {
                    next(response)
                }
            }
            //未登录
            401 -> {
                if (!mContext.isFinishing && !mContext.isDestroyed) {
                    error("登录失效，请重新登录")
                    mContext.startLoginFragment()
                }
            }
            else -> {
                if (!mContext.isFinishing && !mContext.isDestroyed) {
                    val msg = response.msg
                    error(if (msg == null) "未知错误" else msg)
                }
            }
        }
    }

    /**
     * Triggered when error is triggered
     */
    override fun onError(e: Throwable) {
        try {
            if (!mContext.isFinishing && !mContext.isDestroyed) {
                // Connectivity is checked before the exception type, so with no network every
                // failure shows the poor-network message whatever its cause.
                if (!NetworkUtil.isNetworkAvailable(mContext)) {
                    error("当前网络较差，请稍后再试")
                } else {
                    if (e is HttpException) {
                        if (e.code() == 404) {
                            error("系统升级维护中，请稍后再试")
                        } else {
                            error("服务器出了点小问题")
                        }
                    } else if (e is JsonParseException) {
                        error("json转换格式错误")
                    } else if (e is SocketException) {
                        error("系统升级中，请稍后再试")
                    } else if (e is SocketTimeoutException) {
                        error("当前网络较差，请稍后再试")
                    } else if (e is IOException) {
                        error("系统升级中，请稍后再试")
                    } else {
                        error("未知错误")
                    }
                }
            }
            // This logs even when the activity is gone, and the catch stops a failure inside error
            // handling from propagating out of onError.
            Log.wtf("HttpObserver", e)
        } catch (e1: Exception) {
            e1.printStackTrace()
        }

    }
}
