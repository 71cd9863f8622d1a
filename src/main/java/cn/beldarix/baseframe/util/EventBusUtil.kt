package cn.beldarix.baseframe.util

import org.greenrobot.eventbus.EventBus

object EventBusUtil {

    fun post(event: Any) {
        EventBus.getDefault().post(event)
    }

    /**
     * The event stays with EventBus and also reaches subscribers that register later.
     */
    fun postSticky(event: Any) {
        EventBus.getDefault().postSticky(event)
    }

    fun removeAllSticky() {
        EventBus.getDefault().removeAllStickyEvents()
    }
}
