/*
 * Keeps one listener for connectivity broadcasts and passes each changed connection state to
 * registered objects by reflection. register calls init on first use, and init registers the
 * receiver once on the application. The receiver maps the active network to NONE, WIFI or MOBILE
 * and hands it to post. post drops a state equal to the last one delivered, then calls the
 * NetWorkState methods found for each target on a snapshot of the map. The methods are looked up
 * on every register call, through the class and its superclasses.
 */
package cn.beldarix.baseframe.util.network

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import cn.beldarix.baseframe.base.App
import java.lang.reflect.Method

/**
 * Tells registered objects when the connection changes. A registered object receives the new
 * NetWorkState through each of its methods that takes one NetWorkState, such as
 * fun netWorkChange(networkState: NetWorkState).
 */
class NetWorkMonitorManager private constructor() {

    /**
     * Non-null once init has run; it is also the flag that makes later init calls return at once.
     */
    private var application: Context? = null

    /**
     * Targets mapped to their handler methods, in registration order; guarded by its own monitor,
     * not by the lock of init.
     */
    private val targets = LinkedHashMap<Any, List<Method>>()

    /**
     * Null until the first broadcast, so the first state is always posted.
     */
    private var lastState: NetWorkState? = null

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (ConnectivityManager.CONNECTIVITY_ACTION == intent.action) {
                post(getNetWorkState(context))
            }
        }
    }

    /**
     * Starts listening; register calls it with the application when it was not called yet.
     */
    @Synchronized
    fun init(application: Application) {
        if (this.application != null) return
        this.application = application
        application.registerReceiver(receiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
    }

    fun register(target: Any) {
        if (application == null) {
            // A Context target supplies its Application; any other target falls back to
            // App.instance().
            val app = (target as? Context)?.applicationContext as? Application ?: App.instance()
            init(app)
        }
        val methods = findMethods(target.javaClass)
        synchronized(targets) {
            targets[target] = methods
        }
    }

    fun unregister(target: Any) {
        synchronized(targets) {
            targets.remove(target)
        }
    }

    private fun findMethods(type: Class<*>): List<Method> {
        val list = ArrayList<Method>()
        var c: Class<*>? = type
        // The walk stops at Object and at classes whose names start with "android.", so framework
        // methods taking a NetWorkState are never picked up.
        while (c != null && c != Any::class.java && !c.name.startsWith("android.")) {
            for (m in c.declaredMethods) {
                if (m.parameterTypes.size == 1 && m.parameterTypes[0] == NetWorkState::class.java && !m.isSynthetic) {
                    m.isAccessible = true
                    list.add(m)
                }
            }
            c = c.superclass
        }
        return list
    }

    private fun post(state: NetWorkState) {
        if (state == lastState) return
        lastState = state
        // Iterating a copy lets a handler call register or unregister without changing the map
        // being looped over.
        val copy = synchronized(targets) { targets.toList() }
        for ((target, methods) in copy) {
            for (m in methods) {
                // A handler that throws is logged, and the remaining handlers still receive the
                // state.
                try {
                    m.invoke(target, state)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    private fun getNetWorkState(context: Context): NetWorkState {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
                ?: return NetWorkState.NONE
        @Suppress("DEPRECATION")
        val info = manager.activeNetworkInfo
        @Suppress("DEPRECATION")
        return when {
            info == null || !info.isConnected -> NetWorkState.NONE
            info.type == ConnectivityManager.TYPE_WIFI -> NetWorkState.WIFI
            else -> NetWorkState.MOBILE
        }
    }

    companion object {
        private val sInstance by lazy { NetWorkMonitorManager() }

        @JvmStatic
        fun getInstance(): NetWorkMonitorManager = sInstance
    }
}
