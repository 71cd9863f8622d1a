package cn.beldarix.baseframe.util

/**
 * Told by KeyboardHeightProvider when the soft keyboard opens or closes.
 */
interface KeyboardHeightObserver {

    fun onKeyboardHeightChanged(isShow: Boolean, height: Int)
}
