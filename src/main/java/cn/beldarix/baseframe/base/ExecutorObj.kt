package cn.beldarix.baseframe.base

import android.content.Context
import cn.beldarix.baseframe.util.StorageUtils2
import com.danikula.videocache.HttpProxyCacheServer
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Shared background executor and the shared video/image cache proxy.
 */
object ExecutorObj {

    private val executorService: ExecutorService by lazy { Executors.newCachedThreadPool() }

    private var proxy: HttpProxyCacheServer? = null

    /**
     * The one background pool of the app (threads are reused, idle ones end after a minute).
     */
    fun newExecutorService(): ExecutorService = executorService

    /**
     * The one cache proxy. Its files sit in StorageUtils2.getIndividualCacheDirectory, named by
     * Md5FileNameGenerator (the proxy's default), which is where ImageUtils looks for them.
     */
    @Synchronized
    fun newProxy(context: Context): HttpProxyCacheServer {
        return proxy ?: HttpProxyCacheServer.Builder(context.applicationContext)
            .cacheDirectory(StorageUtils2.getIndividualCacheDirectory(context))
            .build().also { proxy = it }
    }
}
