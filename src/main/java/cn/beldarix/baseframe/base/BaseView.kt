package cn.beldarix.baseframe.base

/**
 * What the HTTP observers need from a screen (activity, fragment or dialog). The defaults of
 * setLoading live here, because overrides cannot declare them.
 */
interface BaseView {

    fun httpMessage(message: String) {
    }

    /**
     * Shows the error view with this text.
     */
    fun setFailView(errorText: String?)

    /**
     * True while the loading view of the EmptyLayout is shown.
     */
    fun loadingIsVisible(): Boolean

    fun getToken(): String

    /**
     * Shows or hides the loading popup. isShowProgress adds a percentage (progress) to it.
     */
    fun setLoading(isActive: Boolean, isOutsideTouchable: Boolean = true, isShowProgress: Boolean = false, progress: Int = 0)

    fun setNoDataView()
}
