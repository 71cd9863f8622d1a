package cn.beldarix.baseframe.base

import android.app.Activity
import android.content.Context
import java.util.Stack

/**
 * The stack of live activities. BaseActivity adds itself in onCreate and removes itself in
 * onDestroy, so the top is the activity opened last.
 */
object AppManager {

    private val activityStack = Stack<Activity>()

    fun addActivity(activity: Activity) {
        activityStack.add(activity)
    }

    fun removeActivity(activity: Activity) {
        activityStack.remove(activity)
    }

    /**
     * True when the activity on top of the stack is of class className (a fully qualified name).
     */
    fun isForeground(context: Context, className: String): Boolean {
        if (activityStack.isEmpty()) {
            return false
        }
        return activityStack.peek().javaClass.name == className
    }

    /**
     * Finishes every activity on the stack; each removes itself when it is destroyed.
     */
    fun finishAllActivity() {
        for (activity in ArrayList(activityStack)) {
            if (!activity.isFinishing) {
                activity.finish()
            }
        }
    }
}
