/*
 * Loads images into ImageView instances through Glide or Picasso, and reads image headers off the
 * main thread. Most URL loaders follow one path. They check that the view's context is a live
 * Activity, build RequestOptions, use the local copy from the proxy returned by
 * ExecutorObj.newProxy when it reports the URL cached and otherwise the URL itself, attach a
 * failure listener that posts one retry, and finally call cacheData to pre-read the URL through
 * that proxy. Header probes run on ExecutorObj.newExecutorService with inJustDecodeBounds; they
 * try a local file, then the proxy's cached file, then the network, and post the result back to
 * the main thread as a size callback, a GIF flag or a GIF label. The Int overloads take drawable
 * resource ids and use neither the proxy nor listeners.
 */
package cn.beldarix.baseframe.util

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.beldarix.baseframe.R
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.ExecutorObj
import cn.beldarix.baseframe.basebean.BaseDataBean
import cn.beldarix.baseframe.util.glide.RoundedCornersTransformation2
import cn.beldarix.baseframe.widget.imagepick.MyNineGridViewWrapper

import com.baidu.mapapi.NetworkUtil
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.FitCenter
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.danikula.videocache.file.Md5FileNameGenerator
import com.squareup.picasso.Picasso

import java.io.File
import java.net.URL

import jp.wasabeef.glide.transformations.BlurTransformation
import jp.wasabeef.glide.transformations.RoundedCornersTransformation
import jp.wasabeef.picasso.transformations.CropCircleTransformation

//缓存数据
fun cacheData(mContext: Context, cacheUrl: String?) {
    //如果当前无网络，那么直接在加载的时候加载缓存文件即可
    if (!TextUtils.isEmpty(cacheUrl) && NetworkUtil.isNetworkAvailable(mContext)) {
        if (cacheUrl!!.startsWith("http", true)) {
            // A proxy is obtained on each call from ExecutorObj. The pre-read is skipped when
            // isCached reports the URL as already stored, so repeated calls for the same URL cost
            // only that check.
            val proxy = ExecutorObj.newProxy(mContext)
            if (!proxy.isCached(cacheUrl)) {
                // The read runs on a pooled background thread because Android does not allow
                // opening a network stream on the main thread. The caller returns at once and is
                // never told whether the read succeeded.
                ExecutorObj.newExecutorService().execute(object : Runnable {
                    override fun run() {
                        var bitmap: Bitmap? = null
                        try {
                            val options = BitmapFactory.Options()
                            // With inJustDecodeBounds set, BitmapFactory parses only the header
                            // and returns null instead of allocating pixels, so this task
                            // allocates no bitmap memory.
                            options.inJustDecodeBounds = true
                            // The stream is opened on the address from proxy.getProxyUrl rather
                            // than on cacheUrl, so the bytes pass through the proxy. use closes
                            // the stream even when decoding throws.
                            bitmap = URL(proxy.getProxyUrl(cacheUrl)).openStream().use { BitmapFactory.decodeStream(it, null, options) }
                        } catch (e: Exception) {
                            // Failures such as a timeout or a malformed URL are only printed;
                            // nothing is retried and nothing reaches the caller.
                            e.printStackTrace()
                        } finally {
                            if (bitmap != null && !bitmap.isRecycled) {
                                bitmap.recycle()
                            }
                        }
                    }

                })
            }
        }
    }
}

/**
 * Reports an image's pixel size to callback.getWidthHeight on the main thread, and passes info
 * back unchanged so the caller can match the answer to its item. When url is null or empty the
 * method returns without any callback. Otherwise exactly one branch below reports a size, either
 * the decoded one or 0 by 0.
 */
fun getImageWidthHeight(info: BaseDataBean, mContext: BaseActivity, url: String?, callback: GetWidthHeightCallback, isSkipCache: Boolean = false, radius: Int = StringUtil.dp2px(0f)) {
    try {
        if (!TextUtils.isEmpty(url)) {
            // The header probe runs on a pooled background thread. mContext is a BaseActivity so
            // that the result can be handed back with runOnUiThread.
            ExecutorObj.newExecutorService().execute(object : Runnable {
                override fun run() {
                    var bitmap: Bitmap? = null
                    try {
                        val options = BitmapFactory.Options()
                        options.inJustDecodeBounds = true
                        // url is first tried as a local path. For an http URL, File(url).exists()
                        // is false, so control moves on to the proxy.
                        val file = File(url)
                        if (file.exists()) {
                            bitmap = BitmapFactory.decodeFile(file.absolutePath, options)
                        } else {
                            val proxy = ExecutorObj.newProxy(mContext)
                            // When the proxy reports the URL as cached, the stored copy is read
                            // from StorageUtils2's individual cache directory under the name from
                            // Md5FileNameGenerator; every cached-file lookup in this document uses
                            // the same name. If that file is missing, nothing is decoded.
                            val isCached = proxy.isCached(url)
                            if (isCached) {
                                LogUtil.show("====bitmapfactory=" + url + "=====已缓存", "photo")
                                val fileCache = File(StorageUtils2.getIndividualCacheDirectory(mContext), Md5FileNameGenerator().generate(url))
                                if (fileCache.exists()) {
                                    bitmap = BitmapFactory.decodeFile(fileCache.absolutePath, options)
                                }
                            } else {
                                // With no network and no cached copy, no source is read and
                                // options keeps its initial sizes.
                                if (NetworkUtil.isNetworkAvailable(mContext)) {
                                    bitmap = URL(proxy.getProxyUrl(url)).openStream().use { BitmapFactory.decodeStream(it, null, options) }
                                }
                            }
                        }
                        // A new Options starts with outWidth and outHeight at 0, so when no source
                        // was read the callback receives 0 by 0. For a 1080 by 720 JPEG header the
                        // callback receives 1080 and 720. BitmapFactory sets both to -1 when the
                        // header cannot be decoded.
                        val width = options.outWidth
                        val height = options.outHeight
                        LogUtil.show("====bitmapfactory=" + url + "=====" + width + "======" + options.outMimeType + "===" + height, "photo")
                        // The result is posted with runOnUiThread, so getWidthHeight may touch
                        // views directly.
                        mContext.runOnUiThread(object : Runnable {
                            override fun run() {
                                callback.getWidthHeight(info, width, height)
                            }
                        })
                    } catch (e: Exception) {
                        // Any exception in the probe, for example a failed connection or a bad
                        // proxy address, still produces a callback with 0 by 0, so a caller
                        // waiting for a size is not left without an answer.
                        e.printStackTrace()
                        LogUtil.show("==发生异常==bitmapfactory=" + url + "===width==0===height==0", "photo")
                        mContext.runOnUiThread(object : Runnable {
                            override fun run() {
                                callback.getWidthHeight(info, 0, 0)
                            }
                        })
                    } finally {
                        if (bitmap != null && !bitmap.isRecycled) {
                            bitmap.recycle()
                        }
                    }
                }
            })
        }
    } catch (e: Exception) {
        // This outer catch covers failures on the calling thread, such as the executor rejecting
        // the task. It reports 0 by 0 the same way.
        e.printStackTrace()
        LogUtil.show("==发生异常111==bitmapfactory=" + url + "===width==0===height==0", "photo")
        mContext.runOnUiThread(object : Runnable {
            override fun run() {
                callback.getWidthHeight(info, 0, 0)
            }
        })
    }

}

/**
 * 设置图片url
 */
fun ImageView.setImageURL(url: String?, placeholder: Int = R.drawable.default_placeholder) {
    // Loads url as a bitmap, with placeholder shown while loading and used again as the error
    // image. Nothing happens when url is empty or the context is not an Activity. A finishing or
    // destroyed Activity is also skipped, because Glide.with throws for a destroyed Activity.
    val context = this.context
    if (context != null) {
        try {
            if (!TextUtils.isEmpty(url)) {
                LogUtil.show("===context is Activity==" + (context is Activity) + "===" + context.javaClass.name + "===", "glide")
                if (context is Activity) {
                    if (!context.isFinishing && !context.isDestroyed) {
                        // DiskCacheStrategy.ALL stores both the original data and the transformed
                        // result, so later loads of the same url with these options can skip the
                        // network. dontAnimate makes Glide return a static image even for an
                        // animated source.
                        val requestOptions = RequestOptions()
                                .placeholder(placeholder) //加载成功之前占位图
                                .error(placeholder) //加载错误之后的错误图
                                .diskCacheStrategy(DiskCacheStrategy.ALL)   //使用Glide 缓存机制
                                .dontAnimate() //不加载任何动画
                        val builder = Glide.with(context).asBitmap().load(url).apply(requestOptions)
                        // The listener from getRequestListenerBitmap takes over failure handling
                        // and posts one retry with the same options. into(this) also cancels any
                        // earlier Glide request on this view.
                        builder.listener(getRequestListenerBitmap(this, url, requestOptions)).into(this)
                        // cacheData runs after the Glide request is queued and warms the proxy
                        // cache alongside it; it does nothing when offline or for non-http values.
                        cacheData(context, url)
                    }
                }
            }
        } catch (e: Exception) {
            // Errors while building the request are printed, and the view keeps whatever it showed
            // before.
            e.printStackTrace()
        }
    }
}

/**
 * 设置图片 url
 * 本地文件
 */
fun ImageView.setImageURLGif(url: String?) {
    // Accepts any image, not only GIFs. The header is probed first; GIFs get an animated drawable
    // load and other formats get a static bitmap load. A numeric string is treated as a drawable
    // resource id instead.
    try {
        val context = this.context
        if (context != null) {
            if (!TextUtils.isEmpty(url)) {
                val proxy = ExecutorObj.newProxy(context)
                // 0 is the marker for "not a resource id". A string such as "123" parses to 123
                // and takes the resource branch below. A path or URL makes toInt throw
                // NumberFormatException, which is swallowed, so urlInt stays 0.
                var urlInt = 0
                try {
                    urlInt = url!!.toInt()
                }catch (e1:Exception){

                }
                // The path and URL branch; the literal string "0" also lands here because it
                // parses to the marker value.
                if (urlInt == 0) {
                    ExecutorObj.newExecutorService().execute(object : Runnable {
                        override fun run() {
                            var bitmap: Bitmap? = null
                            try {
                                val options = BitmapFactory.Options()
                                options.inJustDecodeBounds = true
                                // Same probe order as getImageWidthHeight: an existing local file,
                                // then the proxy's cached file, then the network through the proxy
                                // address.
                                val file = File(url)
                                if (file.exists()) {
                                    bitmap = BitmapFactory.decodeFile(file.absolutePath, options)
                                } else {
                                    val isCached = proxy.isCached(url)
                                    if (isCached) {
                                        LogUtil.show("====bitmapfactory=" + url + "=====已缓存", "photo")
                                        val fileCache = File(StorageUtils2.getIndividualCacheDirectory(context), Md5FileNameGenerator().generate(url))
                                        if (fileCache.exists()) {
                                            bitmap = BitmapFactory.decodeFile(fileCache.absolutePath, options)
                                        }
                                    } else {
                                        if (NetworkUtil.isNetworkAvailable(context)) {
                                            bitmap = URL(proxy.getProxyUrl(url)).openStream().use { BitmapFactory.decodeStream(it, null, options) }
                                        }
                                    }
                                }
                                val width = options.outWidth
                                val height = options.outHeight
                                LogUtil.show("====bitmapfactory==" + url + "====" + width + "======" + options.outMimeType + "===" + height, "photo")
                                // The format decision and all Glide calls run in a Runnable posted
                                // to this view, which puts them on the main thread where Glide
                                // requires into to be called.
                                this@setImageURLGif.post(object : Runnable {
                                    override fun run() {
                                        val outMimeType = options.outMimeType
                                        // outMimeType is the type read from the header, for
                                        // example image/gif. A null value, meaning nothing was
                                        // read, is handled like any still image.
                                        if (outMimeType != null && outMimeType.contains("gif", true)) {
                                            LogUtil.show("===context is Activity==" + (context is Activity) + "===" + context.javaClass.name + "===", "glide")
                                            if (context is Activity) {
                                                if (!context.isFinishing && !context.isDestroyed) {
                                                    // The GIF options leave out dontAnimate, which would
                                                    // otherwise make Glide return a static image.
                                                    // SIZE_ORIGINAL keeps frames at source size instead
                                                    // of the view's size, and Priority.HIGH moves this
                                                    // request ahead of lower-priority Glide loads.
                                                    val requestOptions = RequestOptions()
                                                            .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                                                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                                                            .priority(Priority.HIGH)
                                                    // isCached is checked again on the main thread,
                                                    // because the proxy may have finished storing the
                                                    // file since the background probe ran. If the proxy
                                                    // reports the URL cached but the file is absent, no
                                                    // load is started and the view keeps its current
                                                    // content.
                                                    val isCached = proxy.isCached(url)
                                                    if (isCached) {
                                                        LogUtil.show("====bitmapfactory=" + url + "=====已缓存", "photo")
                                                        val fileCache = File(StorageUtils2.getIndividualCacheDirectory(context), Md5FileNameGenerator().generate(url))
                                                        if (fileCache.exists()) {
                                                            // The cached copy is loaded as a File, so no network
                                                            // is needed. Failures go to
                                                            // getRequestListenerDrawable, which retries as a
                                                            // drawable with these options.
                                                            val builder = Glide.with(context).load(fileCache).apply(requestOptions)
                                                            //加载gif 图是asBitmap 无法播放，需要标识 format
                                                            builder.listener(getRequestListenerDrawable(this@setImageURLGif, url, requestOptions)).into(this@setImageURLGif)
                                                        }
                                                    } else {
                                                        val builder = Glide.with(context).load(url).apply(requestOptions)
                                                        //加载gif 图是asBitmap 无法播放，需要标识 format
                                                        builder.listener(getRequestListenerDrawable(this@setImageURLGif, url, requestOptions)).into(this@setImageURLGif)

                                                    }
                                                }
                                            }
                                        } else {
                                            LogUtil.show("===context is Activity==" + (context is Activity) + "===" + context.javaClass.name + "===", "glide")
                                            if (context is Activity) {
                                                if (!context.isFinishing && !context.isDestroyed) {
                                                    // Non-GIF images are loaded as a static bitmap at
                                                    // original size, with full disk caching, from the
                                                    // proxy file when one is stored.
                                                    val requestOptions = RequestOptions()
                                                            .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                                                            .diskCacheStrategy(DiskCacheStrategy.ALL)   //使用Glide 缓存机制
                                                            .dontAnimate() //不加载任何动画
                                                    val isCached = proxy.isCached(url)
                                                    if (isCached) {
                                                        LogUtil.show("====bitmapfactory=" + url + "=====已缓存", "photo")
                                                        val fileCache = File(StorageUtils2.getIndividualCacheDirectory(context), Md5FileNameGenerator().generate(url))
                                                        if (fileCache.exists()) {
                                                            val builder = Glide.with(context).asBitmap()
                                                            // The listener is set before load and apply here.
                                                            // These builder calls do not depend on order, so the
                                                            // request matches the ones built the other way round
                                                            // elsewhere.
                                                            builder.listener(getRequestListenerBitmap(this@setImageURLGif, url, requestOptions)).load(fileCache).apply(requestOptions).into(this@setImageURLGif)
                                                        }
                                                    } else {
                                                        val builder = Glide.with(context).asBitmap()
                                                        builder.listener(getRequestListenerBitmap(this@setImageURLGif, url, requestOptions)).load(url).apply(requestOptions).into(this@setImageURLGif)
                                                    }
                                                }
                                            }
                                        }

                                    }

                                })

                            } catch (e: Exception) {
                                // If the probe throws, the image is still shown. The fallback
                                // posts the same static bitmap load as the non-GIF branch, so a
                                // GIF whose header could not be read appears as a still frame.
                                e.printStackTrace()
                                LogUtil.show("===context is Activity==" + (context is Activity) + "===" + context.javaClass.name + "===", "glide")

                                this@setImageURLGif.post(object : Runnable {
                                    override fun run() {
                                        if (context is Activity) {
                                            if (!context.isFinishing && !context.isDestroyed) {
                                                val requestOptions = RequestOptions()
                                                        .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                                                        .diskCacheStrategy(DiskCacheStrategy.ALL)   //使用Glide 缓存机制
                                                        .dontAnimate() //不加载任何动画
                                                // Same cached-file lookup as the normal path,
                                                // repeated here because this Runnable has no probe
                                                // result to reuse.
                                                val isCached = proxy.isCached(url)
                                                if (isCached) {
                                                    LogUtil.show("====bitmapfactory=" + url + "=====已缓存", "photo")
                                                    val fileCache = File(StorageUtils2.getIndividualCacheDirectory(context), Md5FileNameGenerator().generate(url))
                                                    if (fileCache.exists()) {
                                                        val builder = Glide.with(context).asBitmap()
                                                        builder.listener(getRequestListenerBitmap(this@setImageURLGif, url, requestOptions)).load(fileCache).apply(requestOptions).into(this@setImageURLGif)
                                                    }
                                                } else {
                                                    val builder = Glide.with(context).asBitmap()
                                                    builder.listener(getRequestListenerBitmap(this@setImageURLGif, url, requestOptions)).load(url).apply(requestOptions).into(this@setImageURLGif)
                                                }
                                            }
                                        }
                                    }
                                })
                            } finally {
                                if (bitmap != null && !bitmap!!.isRecycled) {
                                    bitmap!!.recycle()
                                }
                            }
                        }
                    })
                    // cacheData is called on the calling thread right after the probe task is
                    // queued, so the proxy pre-read runs alongside the probe.
                    cacheData(context, url)
                }else{
                    // Resource ids skip the probe and the proxy and load straight away as a static
                    // bitmap.
                    LogUtil.show("urlInt:"+urlInt+"===context is Activity==" + (context is Activity) + "===" + context.javaClass.name + "===", "glide")
                    if (context is Activity) {
                        if (!context.isFinishing && !context.isDestroyed) {
                            val requestOptions = RequestOptions()
                                    .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)   //使用Glide 缓存机制
                                    .dontAnimate() //不加载任何动画
                            // asBitmap decodes an animated resource as its first frame only; there
                            // is no listener, so a failed resource load gets no retry.
                            Glide.with(context).asBitmap().load(urlInt).apply(requestOptions).into(this@setImageURLGif)
                        }
                    }
                }
            }
        }
    } catch (e: Exception) {
        // Catches failures on the calling thread, such as creating the proxy or submitting the
        // task; failures inside the background task are handled within it.
        e.printStackTrace()
    }
}

/**
 * Builds a listener that answers a failed drawable load by posting one retry to the view: an http
 * or https url is reloaded with a java.net.URL model, and any other non-empty url is reloaded as a
 * File when that file exists. The retry carries no listener, so a second failure goes through
 * Glide's normal error handling. Returns null when the view has no context.
 */
fun getRequestListenerDrawable(imageView: ImageView, url: String?, requestOptions: RequestOptions): RequestListener<Drawable>? {
    val context = imageView.context
    return if (context != null) {
        object : RequestListener<Drawable> {
            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                Log.wtf("Glide", e)
                // The retry is posted to the view instead of being started inside the callback, so
                // it begins in a later main-thread message, after Glide has finished reporting
                // this failure.
                imageView.post(object : Runnable {
                    override fun run() {
                        LogUtil.show("===context is Activity==" + (context is Activity) + "===" + context.javaClass.name + "===", "glide")
                        if (context is Activity) {
                            if (!context.isFinishing && !context.isDestroyed) {
                                if (!TextUtils.isEmpty(url) && url!!.startsWith("http", true)) {
                                    Glide.with(context).load(URL(url)).apply(requestOptions).into(imageView)
                                } else {
                                    // A value that is neither a web address nor an existing file
                                    // gets no retry, and the view keeps the placeholder shown when
                                    // the request began.
                                    if (!TextUtils.isEmpty(url)) {
                                        val file = File(url)
                                        if (file.exists()) {
                                            Glide.with(context).load(file).apply(requestOptions).into(imageView)
                                        }
                                    }
                                }
                            }
                        }
                    }

                })
                // Returning true tells Glide the failure is handled, so the target's error
                // drawable is not applied and the posted retry can take over.
                return true
            }

            override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                // Returning false lets Glide deliver the resource to the view as usual.
                return false
            }
        }
    } else {
        null
    }
}

/**
 * Same retry scheme as getRequestListenerDrawable, for Bitmap requests. The retry calls load
 * without asBitmap, so it requests a drawable. It reuses the original requestOptions, including
 * any dontAnimate, transforms and error image, and attaches no further listener.
 */
fun getRequestListenerBitmap(imageView: ImageView, url: String?, requestOptions: RequestOptions): RequestListener<Bitmap>? {
    val context = imageView.context
    return if (context != null) {
        object : RequestListener<Bitmap> {
            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Bitmap>?, isFirstResource: Boolean): Boolean {
                // The GlideException is logged at assert level under the tag Glide before the
                // retry is scheduled.
                Log.wtf("Glide", e)
                imageView.post(object : Runnable {
                    override fun run() {
                        LogUtil.show("===context is Activity==" + (context is Activity) + "===" + context.javaClass.name + "===", "glide")

                        if (context is Activity) {
                            if (!context.isFinishing && !context.isDestroyed) {
                                if (!TextUtils.isEmpty(url) && url!!.startsWith("http", true)) {
                                    // Web addresses are retried with a java.net.URL model; the
                                    // prefix test ignores case.
                                    Glide.with(context).load(URL(url)).apply(requestOptions).into(imageView)
                                } else {
                                    if (!TextUtils.isEmpty(url)) {
                                        // Local paths are retried as a File only when the file
                                        // exists on disk; otherwise the view keeps its
                                        // placeholder.
                                        val file = File(url)
                                        if (file.exists()) {
                                            Glide.with(context).load(file).apply(requestOptions).into(imageView)
                                        }
                                    }
                                }
                            }
                        }
                    }

                })
                // Returning true keeps Glide from applying the error drawable, so the posted retry
                // decides what the view shows.
                return true
            }

            override fun onResourceReady(resource: Bitmap?, model: Any?, target: Target<Bitmap>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                return false
            }
        }
    } else {
        null
    }
}

/**
 * Retry listener for the blurred loader. Only web URLs are retried, and the retry stays in bitmap
 * mode with the original options. A failing local path gets no retry and keeps the placeholder.
 */
fun getRequestListenerBitmapGs(imageView: ImageView, url: String?, requestOptions: RequestOptions): RequestListener<Bitmap>? {
    val context = imageView.context
    return if (context != null) {
        object : RequestListener<Bitmap> {
            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Bitmap>?, isFirstResource: Boolean): Boolean {
                Log.wtf("Glide", e)
                imageView.post(object : Runnable {
                    override fun run() {
                        LogUtil.show("===context is Activity==" + (context is Activity) + "===" + context.javaClass.name + "===", "glide")
                        if (context is Activity) {
                            if (!context.isFinishing && !context.isDestroyed) {
                                if (!TextUtils.isEmpty(url) && url!!.startsWith("http", true)) {
                                    // requestOptions carries the BlurTransformation, so the
                                    // retried image is blurred the same way as the first attempt.
                                    val builder = Glide.with(context).asBitmap().load(URL(url))
                                    builder.apply(requestOptions).into(imageView)
                                }
                            }
                        }
                    }

                })
                return true
            }

            override fun onResourceReady(resource: Bitmap?, model: Any?, target: Target<Bitmap>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                // false lets Glide place the bitmap into the view normally.
                return false
            }
        }
    } else {
        null
    }
}

/**
 * Resource overload: it uses the fixed default placeholder and has no listener and no cacheData
 * call, since a resource id needs no network.
 */
fun ImageView.setImageURL(resource: Int) {
    val context = this.context
    if (context != null) {
        try {
            LogUtil.show("===context is Activity==" + (context is Activity) + "===" + context.javaClass.name + "===", "glide")
            if (context is Activity) {
                if (!context.isFinishing && !context.isDestroyed) {
                    val requestOptions = RequestOptions()
                            .placeholder(R.drawable.default_placeholder) //加载成功之前占位图
                            .error(R.drawable.default_placeholder) //加载错误之后的错误图
                            .diskCacheStrategy(DiskCacheStrategy.ALL)   //使用Glide 缓存机制
                            .dontAnimate() //不加载任何动画
                    val builder = Glide.with(context).asBitmap().load(resource)?.apply(requestOptions)
                    builder?.into(this)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}

/**
 * 高斯模糊
 */
fun ImageView.setImageURLGs(resource: Int, default_placeholder: Int = R.drawable.default_placeholder, radius: Int = 25) {
    // Blurs a drawable resource. BlurTransformation(radius, 4) scales the image down by a factor
    // of 4 on each side before blurring with radius. A 400 by 400 image is therefore blurred at
    // 100 by 100, one sixteenth of the pixels, and the default radius of 25 gives a strong blur.
    val context = this.context
    if (context != null) {
        try {
            LogUtil.show("===context is Activity==" + (context is Activity) + "===" + context.javaClass.name + "===", "glide")
            if (context is Activity) {
                if (!context.isFinishing && !context.isDestroyed) {
                    // Glide does not transform placeholder or error drawables, so
                    // default_placeholder is shown sharp and only the loaded image is blurred.
                    val requestOptions = RequestOptions()
                            .placeholder(default_placeholder) //加载成功之前占位图
                            .error(default_placeholder) //加载错误之后的错误图
                            .transforms(BlurTransformation(radius, 4))
                            .diskCacheStrategy(DiskCacheStrategy.ALL)   //使用Glide 缓存机制
                            .dontAnimate() //不加载任何动画
                    val builder = Glide.with(context).asBitmap().load(resource)?.apply(requestOptions)
                    builder?.into(this)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}

/**
 * URL version of the blur loader. url is non-null, but an empty string still returns without
 * loading. Failures retry through getRequestListenerBitmapGs, which reapplies the blur.
 */
fun ImageView.setImageURLGs(url: String, default_placeholder: Int = R.drawable.default_placeholder, radius: Int = 25) {
    val context = this.context
    if (context != null) {
        try {
            if (!TextUtils.isEmpty(url)) {
                LogUtil.show("===context is Activity==" + (context is Activity) + "===" + context.javaClass.name + "===", "glide")
                if (context is Activity) {
                    if (!context.isFinishing && !context.isDestroyed) {
                        val requestOptions = RequestOptions()
                                .placeholder(default_placeholder) //加载成功之前占位图
                                .error(default_placeholder) //加载错误之后的错误图
                                .transforms(BlurTransformation(radius, 4))
                                .diskCacheStrategy(DiskCacheStrategy.ALL)   //使用Glide 缓存机制
                                .dontAnimate() //不加载任何动画
                        val builder = Glide.with(context).asBitmap()
                        // The listener is attached first and then the model and blur options; the
                        // finished builder targets this view.
                        builder?.listener(getRequestListenerBitmapGs(this, url, requestOptions))?.load(url)?.apply(requestOptions)?.into(this)

                        // Warms the proxy cache for web addresses after the blurred load has been
                        // queued.
                        cacheData(context, url)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}

/**
 * 圆角处理
 * @param gifTip gif 标识
 */
fun ImageView.setImageURLRound(url: String?, radius: Int = StringUtil.dp2px(0f), isSkipCache: Boolean = false, overrideWidth: Int = 0, overrideHeight: Int = 0, gifTip: TextView? = null, placeholder: Int = R.drawable.default_placeholder, isPicasso: Boolean = false, isUseCached: Boolean = false, isCenterCrop: Boolean = true) {
    // Rounded-corner loader with two modes. A MyNineGridViewWrapper is loaded with rounded corners
    // only, and the image header is then probed so the wrapper can be told through setGifOrCt
    // whether the image is a GIF (1) or not (0). Any other ImageView is loaded through Picasso or
    // Glide, gets a GIF label in gifTip when one is given, and ends with a cacheData call.
    val context = this.context
    try {
        if (context != null) {
            if (!TextUtils.isEmpty(url)) {
                // One proxy instance serves both the main-thread cache checks and the background
                // probes started below.
                val proxy = ExecutorObj.newProxy(context)
                if (this is MyNineGridViewWrapper) {
                    LogUtil.show("===context is Activity==" + (context is Activity) + "===" + context.javaClass.name + "===", "glide")
                    if (context is Activity) {
                        if (!context.isFinishing && !context.isDestroyed) {
                            val requestOptions: RequestOptions
                            // override is applied only when both sizes are non-zero. 300 and 200
                            // request a 300 by 200 result, while 300 and 0 leave Glide to size the
                            // image from the view.
                            if (overrideWidth != 0 && overrideHeight != 0) {
                                requestOptions = RequestOptions()
                                        .transforms(RoundedCornersTransformation(radius, 0))
                                        .override(overrideWidth, overrideHeight)
                                        .placeholder(placeholder) //加载成功之前占位图
                                        .error(placeholder) //加载错误之后的错误图
                                        .skipMemoryCache(isSkipCache)//跳过内存缓存
                                        .diskCacheStrategy(DiskCacheStrategy.ALL)   //使用Glide 缓存机制
                                        .dontAnimate() //不加载任何动画
                            } else {
                                requestOptions = RequestOptions()
                                        .transforms(RoundedCornersTransformation(radius, 0))
                                        .placeholder(placeholder) //加载成功之前占位图
                                        .error(placeholder) //加载错误之后的错误图
                                        .skipMemoryCache(isSkipCache)//跳过内存缓存
                                        .diskCacheStrategy(DiskCacheStrategy.ALL)   //使用Glide 缓存机制
                                        .dontAnimate() //不加载任何动画
                            }
                            // A cached URL is loaded from the proxy's file so no network is
                            // needed. Failures in either case retry through
                            // getRequestListenerBitmap with the same rounded options.
                            val isCached = proxy.isCached(url)
                            if (isCached) {
                                LogUtil.show("====bitmapfactory=" + url + "=====已缓存", "photo")
                                val fileCache = File(StorageUtils2.getIndividualCacheDirectory(context), Md5FileNameGenerator().generate(url))
                                if (fileCache.exists()) {
                                    Glide.with(context).asBitmap().listener(getRequestListenerBitmap(this, url, requestOptions)).load(fileCache).apply(requestOptions).into(this)
                                }
                            } else {
                                Glide.with(context).asBitmap().listener(getRequestListenerBitmap(this, url, requestOptions)).load(url).apply(requestOptions).into(this)
                            }
                        }
                    }
                    // The GIF probe sits outside the Activity check, so it runs even when the load
                    // above was skipped. Its result reaches the wrapper through a post on the
                    // view.
                    ExecutorObj.newExecutorService().execute(object : Runnable {
                        override fun run() {
                            var bitmap: Bitmap? = null
                            try {
                                val options = BitmapFactory.Options()
                                options.inJustDecodeBounds = true
                                val file = File(url)
                                // Same probe order as the other loaders: local file, then the
                                // proxy's cached file, then the network when available.
                                if (file.exists()) {
                                    bitmap = BitmapFactory.decodeFile(file.absolutePath, options)
                                } else {
                                    val isCached = proxy.isCached(url)
                                    if (isCached) {
                                        LogUtil.show("====bitmapfactory=" + url + "=====已缓存", "photo")
                                        val fileCache = File(StorageUtils2.getIndividualCacheDirectory(context), Md5FileNameGenerator().generate(url))
                                        if (fileCache.exists()) {
                                            bitmap = BitmapFactory.decodeFile(fileCache.absolutePath, options)
                                        }
                                    } else {
                                        if (NetworkUtil.isNetworkAvailable(context)) {
                                            bitmap = URL(proxy.getProxyUrl(url)).openStream().use { BitmapFactory.decodeStream(it, null, options) }
                                        }
                                    }
                                }
                                val width = options.outWidth
                                val height = options.outHeight
                                LogUtil.show("====bitmapfactory==" + url + "====" + width + "======" + options.outMimeType + "===" + height, "photo")
                                this@setImageURLRound.post(object : Runnable {
                                    override fun run() {
                                        // A null MIME type, meaning nothing was read or the header
                                        // was not understood, maps to 0, the same as a still
                                        // image.
                                        if (options.outMimeType != null) {
                                            val outMimeType = options.outMimeType
                                            if (outMimeType!!.contains("gif", true)) {
                                                (this@setImageURLRound as MyNineGridViewWrapper).setGifOrCt(1)
                                            } else {
                                                (this@setImageURLRound as MyNineGridViewWrapper).setGifOrCt(0)
                                            }
                                        } else {
                                            (this@setImageURLRound as MyNineGridViewWrapper).setGifOrCt(0)
                                        }

                                    }

                                })
                            } catch (e: Exception) {
                                e.printStackTrace()
                                // On any probe error the wrapper is told 0, so an image of unknown
                                // format is treated as still.
                                this@setImageURLRound.post(object : Runnable {
                                    override fun run() {
                                        (this@setImageURLRound as MyNineGridViewWrapper).setGifOrCt(0)
                                    }
                                })
                            } finally {
                                if (bitmap != null && !bitmap!!.isRecycled) {
                                    bitmap!!.recycle()
                                }
                            }
                        }
                    })
                } else {
                    LogUtil.show("===context is Activity==" + (context is Activity) + "===" + context.javaClass.name + "===", "glide")
                    if (context is Activity) {
                        if (!context.isFinishing && !context.isDestroyed) {
                            // isPicasso switches to Picasso with only placeholder and error.
                            // radius, the override sizes, isSkipCache and isCenterCrop are not
                            // applied on this path.
                            if (isPicasso) {
                                if (isUseCached) {
                                    // With isUseCached, the proxy's file is used whenever isCached
                                    // is true, without checking that it exists; a missing file
                                    // then ends in Picasso showing placeholder as the error image.
                                    val isCached = proxy.isCached(url)
                                    if (isCached) {
                                        LogUtil.show("isPicasso====bitmapfactory=" + url + "=====已缓存", "photo")
                                        val fileCache = File(StorageUtils2.getIndividualCacheDirectory(context), Md5FileNameGenerator().generate(url))
                                        Picasso.with(context).load(fileCache).placeholder(placeholder).error(placeholder).into(this)
                                    } else {
                                        // Without a stored copy, a path that exists on disk loads
                                        // as a File and anything else is passed to Picasso as a
                                        // string to fetch.
                                        val file = File(url)
                                        if (file.exists()) {
                                            Picasso.with(context).load(file).placeholder(placeholder).error(placeholder).into(this)
                                        } else {
                                            Picasso.with(context).load(url).placeholder(placeholder).error(placeholder).into(this)
                                        }
                                    }
                                } else {
                                    val file = File(url)
                                    if (file.exists()) {
                                        Picasso.with(context).load(file).placeholder(placeholder).error(placeholder).into(this)
                                    } else {
                                        Picasso.with(context).load(url).placeholder(placeholder).error(placeholder).into(this)
                                    }
                                }
                            } else {
                                val requestOptions: RequestOptions
                                // placeholder 0 means keep the current picture: the view's present
                                // drawable is used as both placeholder and error image, so the old
                                // picture stays until the new one arrives or the load fails.
                                if (placeholder != 0) {
                                    if (overrideWidth != 0 && overrideHeight != 0) {
                                        // The crop or fit runs before
                                        // RoundedCornersTransformation2, so corners are cut on the
                                        // already scaled bitmap. isCenterCrop false uses
                                        // FitCenter, which keeps the whole image visible inside
                                        // the view's bounds.
                                        requestOptions = RequestOptions()
                                                .transforms(if (isCenterCrop) CenterCrop() else FitCenter(), RoundedCornersTransformation2(radius, 0))
                                                .override(overrideWidth, overrideHeight)
                                                .placeholder(placeholder) //加载成功之前占位图
                                                .error(placeholder) //加载错误之后的错误图
                                                .skipMemoryCache(isSkipCache)//跳过内存缓存
                                                .diskCacheStrategy(DiskCacheStrategy.ALL)   //使用Glide 缓存机制
                                                .dontAnimate() //不加载任何动画
                                    } else {
                                        requestOptions = RequestOptions()
                                                .transforms(if (isCenterCrop) CenterCrop() else FitCenter(), RoundedCornersTransformation2(radius, 0))
                                                .placeholder(placeholder) //加载成功之前占位图
                                                .error(placeholder) //加载错误之后的错误图
                                                .skipMemoryCache(isSkipCache)//跳过内存缓存
                                                .diskCacheStrategy(DiskCacheStrategy.ALL)   //使用Glide 缓存机制
                                                .dontAnimate() //不加载任何动画
                                    }
                                } else {
                                    if (overrideWidth != 0 && overrideHeight != 0) {
                                        requestOptions = RequestOptions()
                                                .transforms(if (isCenterCrop) CenterCrop() else FitCenter(), RoundedCornersTransformation2(radius, 0))
                                                .override(overrideWidth, overrideHeight)
                                                .placeholder(this.drawable) //加载成功之前占位图
                                                .error(this.drawable) //加载错误之后的错误图
                                                .skipMemoryCache(isSkipCache)//跳过内存缓存
                                                .diskCacheStrategy(DiskCacheStrategy.ALL)   //使用Glide 缓存机制
                                                .dontAnimate() //不加载任何动画
                                    } else {
                                        requestOptions = RequestOptions()
                                                .transforms(if (isCenterCrop) CenterCrop() else FitCenter(), RoundedCornersTransformation2(radius, 0))
                                                .placeholder(this.drawable) //加载成功之前占位图
                                                .error(this.drawable) //加载错误之后的错误图
                                                .skipMemoryCache(isSkipCache)//跳过内存缓存
                                                .diskCacheStrategy(DiskCacheStrategy.ALL)   //使用Glide 缓存机制
                                                .dontAnimate() //不加载任何动画
                                    }
                                }
                                // The cached-file path applies only when the file exists;
                                // otherwise the string url is loaded, and both attach the retry
                                // listener.
                                val isCached = proxy.isCached(url)
                                if (isCached) {
                                    LogUtil.show("====bitmapfactory=" + url + "=====已缓存", "photo")
                                    val fileCache = File(StorageUtils2.getIndividualCacheDirectory(context), Md5FileNameGenerator().generate(url))
                                    if (fileCache.exists()) {
                                        Glide.with(context).asBitmap().listener(getRequestListenerBitmap(this, url, requestOptions)).load(fileCache).apply(requestOptions).into(this)
                                    }
                                } else {
                                    Glide.with(context).asBitmap().listener(getRequestListenerBitmap(this, url, requestOptions)).load(url).apply(requestOptions).into(this)
                                }
                            }
                            // When gifTip is given, its own background header probe decides the
                            // label. INVISIBLE is used instead of GONE, so the label keeps its
                            // layout space and the layout around it does not move.
                            if (gifTip != null) {
                                ExecutorObj.newExecutorService().execute(object : Runnable {
                                    override fun run() {
                                        var bitmap: Bitmap? = null
                                        try {
                                            val options = BitmapFactory.Options()
                                            options.inJustDecodeBounds = true
                                            val file = File(url)
                                            if (file.exists()) {
                                                bitmap = BitmapFactory.decodeFile(file.absolutePath, options)
                                            } else {
                                                val isCached = proxy.isCached(url)
                                                if (isCached) {
                                                    LogUtil.show("====bitmapfactory=" + url + "=====已缓存", "photo")
                                                    val fileCache = File(StorageUtils2.getIndividualCacheDirectory(context), Md5FileNameGenerator().generate(url))
                                                    if (fileCache.exists()) {
                                                        bitmap = BitmapFactory.decodeFile(fileCache.absolutePath, options)
                                                    }
                                                } else {
                                                    if (NetworkUtil.isNetworkAvailable(context)) {
                                                        // A network read through the proxy address happens
                                                        // only when the device is online and no cached copy
                                                        // exists.
                                                        bitmap = URL(proxy.getProxyUrl(url)).openStream().use { BitmapFactory.decodeStream(it, null, options) }
                                                    }
                                                }
                                            }

                                            val width = options.outWidth
                                            val height = options.outHeight
                                            LogUtil.show("====bitmapfactory==" + url + "====" + width + "======" + options.outMimeType + "===" + height, "photo")
                                            // The label is changed inside gifTip.post so it runs
                                            // on the main thread. A GIF header sets the text to
                                            // GIF and shows it, and any other type or a missing
                                            // type hides it.
                                            gifTip.post(object : Runnable {
                                                override fun run() {
                                                    if (options.outMimeType != null) {
                                                        val outMimeType = options.outMimeType
                                                        if (outMimeType!!.contains("gif", true)) {
                                                            gifTip.text = "GIF"
                                                            gifTip.visibility = View.VISIBLE
                                                        } else {
                                                            gifTip.visibility = View.INVISIBLE
                                                        }
                                                    } else {
                                                        gifTip.visibility = View.INVISIBLE
                                                    }

                                                }

                                            })
                                        } catch (e: Exception) {
                                            // A failed probe hides the label, so an image of
                                            // unknown format is never marked as GIF.
                                            e.printStackTrace()
                                            gifTip.post(object : Runnable {
                                                override fun run() {
                                                    gifTip.visibility = View.INVISIBLE
                                                }
                                            })
                                        } finally {
                                            if (bitmap != null && !bitmap!!.isRecycled) {
                                                bitmap!!.recycle()
                                            }
                                        }
                                    }
                                })
                            }
                            // In this branch cacheData runs for both the Picasso and Glide modes;
                            // for local paths and other non-http values it returns without work.
                            cacheData(context, url)
                        }
                    }
                }
            }
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

/**
 * Resource version of setImageURLRound. The wrapper gets rounded corners only, and other views get
 * CenterCrop followed by RoundedCornersTransformation. There is no probe, listener or cacheData
 * call, so the wrapper's GIF flag is not updated here.
 */
fun ImageView.setImageURLRound(url: Int, radius: Int = StringUtil.dp2px(0f), isSkipCache: Boolean = false, overrideWidth: Int = 0, overrideHeight: Int = 0, placeholder: Int = R.drawable.default_placeholder) {
    val context = this.context
    try {
        if (context != null) {
            if (this is MyNineGridViewWrapper) {
                LogUtil.show("===context is Activity==" + (context is Activity) + "===" + context.javaClass.name + "===", "glide")
                if (context is Activity) {
                    if (!context.isFinishing && !context.isDestroyed) {
                        val requestOptions: RequestOptions
                        // The override sizes follow the same rule as the URL version: both must be
                        // non-zero to take effect.
                        if (overrideWidth != 0 && overrideHeight != 0) {
                            requestOptions = RequestOptions()
                                    .transforms(RoundedCornersTransformation(radius, 0))
                                    .override(overrideWidth, overrideHeight)
                                    .placeholder(placeholder) //加载成功之前占位图
                                    .error(placeholder) //加载错误之后的错误图
                                    .skipMemoryCache(isSkipCache)//跳过内存缓存
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)   //使用Glide 缓存机制
                                    .dontAnimate() //不加载任何动画
                        } else {
                            requestOptions = RequestOptions()
                                    .transforms(RoundedCornersTransformation(radius, 0))
                                    .placeholder(placeholder) //加载成功之前占位图
                                    .error(placeholder) //加载错误之后的错误图
                                    .skipMemoryCache(isSkipCache)//跳过内存缓存
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)   //使用Glide 缓存机制
                                    .dontAnimate() //不加载任何动画
                        }
                        val builder = Glide.with(context).asBitmap()?.load(url)?.apply(requestOptions)
                        builder?.into(this)
                    }
                }
            } else {
                LogUtil.show("===context is Activity==" + (context is Activity) + "===" + context.javaClass.name + "===", "glide")
                if (context is Activity) {
                    if (!context.isFinishing && !context.isDestroyed) {
                        val requestOptions: RequestOptions
                        // For ordinary views CenterCrop fills the target size first, so the
                        // rounded corners sit on the view's edges rather than on the letterboxed
                        // image.
                        if (overrideWidth != 0 && overrideHeight != 0) {
                            requestOptions = RequestOptions()
                                    .transforms(CenterCrop(), RoundedCornersTransformation(radius, 0))
                                    .override(overrideWidth, overrideHeight)
                                    .placeholder(placeholder) //加载成功之前占位图
                                    .error(placeholder) //加载错误之后的错误图
                                    .skipMemoryCache(isSkipCache)//跳过内存缓存
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)   //使用Glide 缓存机制
                                    .dontAnimate() //不加载任何动画
                        } else {
                            requestOptions = RequestOptions()
                                    .transforms(CenterCrop(), RoundedCornersTransformation(radius, 0))
                                    .placeholder(placeholder) //加载成功之前占位图
                                    .error(placeholder) //加载错误之后的错误图
                                    .skipMemoryCache(isSkipCache)//跳过内存缓存
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)   //使用Glide 缓存机制
                                    .dontAnimate() //不加载任何动画
                        }
                        val builder = Glide.with(context).asBitmap()?.load(url)?.apply(requestOptions)
                        builder?.into(this)
                    }
                }
            }
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

/**
 * 针对top  做的处理
 */
fun ImageView.setImageURLRoundTop(url: String?, radius: Int = StringUtil.dp2px(6f)) {
    // CenterCrop fills the view, then CornerType.TOP rounds only the two top corners, with margin
    // 0. Failures retry through getRequestListenerBitmap, and because the retry reuses these
    // options, the retried image keeps the same corners.
    val context = this.context
    if (context != null) {
        try {
            if (!TextUtils.isEmpty(url)) {
                LogUtil.show("===context is Activity==" + (context is Activity) + "===" + context.javaClass.name + "===", "glide")
                if (context is Activity) {
                    if (!context.isFinishing && !context.isDestroyed) {
                        val requestOptions = RequestOptions()
                                .transforms(CenterCrop(), RoundedCornersTransformation(radius, 0, RoundedCornersTransformation.CornerType.TOP))
                                .placeholder(R.drawable.default_placeholder) //加载成功之前占位图
                                .error(R.drawable.default_placeholder) //加载错误之后的错误图
                                .diskCacheStrategy(DiskCacheStrategy.ALL)   //使用Glide 缓存机制
                                .dontAnimate() //不加载任何动画
                        val builder = Glide.with(context).asBitmap()
                        // The listener is attached before load and apply; order does not matter
                        // for these builder calls.
                        builder.listener(getRequestListenerBitmap(this, url, requestOptions)).load(url).apply(requestOptions).into(this)
                        // Warms the proxy cache for web addresses after the request is queued.
                        cacheData(context, url)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}

/**
 * 针对left 做处理
 */
fun ImageView.setImageURLRoundLeft(url: String?, radius: Int = StringUtil.dp2px(6f)) {
    // Same as setImageURLRoundTop, but CornerType.LEFT rounds only the top-left and bottom-left
    // corners.
    val context = this.context
    if (context != null) {
        try {
            if (!TextUtils.isEmpty(url)) {
                LogUtil.show("===context is Activity==" + (context is Activity) + "===" + context.javaClass.name + "===", "glide")
                if (context is Activity) {
                    if (!context.isFinishing && !context.isDestroyed) {
                        val requestOptions = RequestOptions()
                                .transforms(CenterCrop(), RoundedCornersTransformation(radius, 0, RoundedCornersTransformation.CornerType.LEFT))
                                .placeholder(R.drawable.default_placeholder) //加载成功之前占位图
                                .error(R.drawable.default_placeholder) //加载错误之后的错误图
                                .diskCacheStrategy(DiskCacheStrategy.ALL)   //使用Glide 缓存机制
                                .dontAnimate() //不加载任何动画
                        val builder = Glide.with(context).asBitmap()
                        builder.listener(getRequestListenerBitmap(this, url, requestOptions)).load(url).apply(requestOptions).into(this)
                        cacheData(context, url)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}

/**
 * 针对bottom 做处理
 */

fun ImageView.setImageURLRoundBottom(url: String?, radius: Int = StringUtil.dp2px(6f)) {
    // Same as setImageURLRoundTop, but CornerType.BOTTOM rounds only the two bottom corners.
    val context = this.context
    if (context != null) {
        try {
            if (!TextUtils.isEmpty(url)) {
                LogUtil.show("===context is Activity==" + (context is Activity) + "===" + context.javaClass.name + "===", "glide")
                if (context is Activity) {
                    if (!context.isFinishing && !context.isDestroyed) {
                        val requestOptions = RequestOptions()
                                .transforms(CenterCrop(), RoundedCornersTransformation(radius, 0, RoundedCornersTransformation.CornerType.BOTTOM))
                                .placeholder(R.drawable.default_placeholder) //加载成功之前占位图
                                .error(R.drawable.default_placeholder) //加载错误之后的错误图
                                .diskCacheStrategy(DiskCacheStrategy.ALL)   //使用Glide 缓存机制
                                .dontAnimate() //不加载任何动画
                        val builder = Glide.with(context).asBitmap()
                        builder.listener(getRequestListenerBitmap(this, url, requestOptions)).load(url).apply(requestOptions).into(this)
                        // cacheData returns without work for local paths and offline devices.
                        cacheData(context, url)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}

/**
 * Resource version of the top-rounded loader: the same transforms and placeholder, with no
 * listener and no cacheData.
 */
fun ImageView.setImageURLRoundTop(url: Int, radius: Int = StringUtil.dp2px(6f)) {
    val context = this.context
    if (context != null) {
        try {
            LogUtil.show("===context is Activity==" + (context is Activity) + "===" + context.javaClass.name + "===", "glide")
            if (context is Activity) {
                if (!context.isFinishing && !context.isDestroyed) {
                    val requestOptions = RequestOptions()
                            .transforms(CenterCrop(), RoundedCornersTransformation(radius, 0, RoundedCornersTransformation.CornerType.TOP))
                            .placeholder(R.drawable.default_placeholder) //加载成功之前占位图
                            .error(R.drawable.default_placeholder) //加载错误之后的错误图
                            .diskCacheStrategy(DiskCacheStrategy.ALL)   //使用Glide 缓存机制
                            .dontAnimate() //不加载任何动画
                    Glide.with(context).asBitmap().load(url).apply(requestOptions).into(this)

                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}

/**
 * Resource version of the left-rounded loader; a failed resource load shows the default
 * placeholder and gets no retry.
 */
fun ImageView.setImageURLRoundLeft(url: Int, radius: Int = StringUtil.dp2px(6f)) {
    val context = this.context
    if (context != null) {
        try {
            LogUtil.show("===context is Activity==" + (context is Activity) + "===" + context.javaClass.name + "===", "glide")
            if (context is Activity) {
                if (!context.isFinishing && !context.isDestroyed) {
                    val requestOptions = RequestOptions()
                            .transforms(CenterCrop(), RoundedCornersTransformation(radius, 0, RoundedCornersTransformation.CornerType.LEFT))
                            .placeholder(R.drawable.default_placeholder) //加载成功之前占位图
                            .error(R.drawable.default_placeholder) //加载错误之后的错误图
                            .diskCacheStrategy(DiskCacheStrategy.ALL)   //使用Glide 缓存机制
                            .dontAnimate() //不加载任何动画
                    Glide.with(context).asBitmap().load(url).apply(requestOptions).into(this)

                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}

/**
 * Resource version of the bottom-rounded loader, built the same way as the top and left variants.
 */
fun ImageView.setImageURLRoundBottom(url: Int, radius: Int = StringUtil.dp2px(6f)) {
    val context = this.context
    if (context != null) {
        try {
            LogUtil.show("===context is Activity==" + (context is Activity) + "===" + context.javaClass.name + "===", "glide")
            if (context is Activity) {
                if (!context.isFinishing && !context.isDestroyed) {
                    val requestOptions = RequestOptions()
                            .transforms(CenterCrop(), RoundedCornersTransformation(radius, 0, RoundedCornersTransformation.CornerType.BOTTOM))
                            .placeholder(R.drawable.default_placeholder) //加载成功之前占位图
                            .error(R.drawable.default_placeholder) //加载错误之后的错误图
                            .diskCacheStrategy(DiskCacheStrategy.ALL)   //使用Glide 缓存机制
                            .dontAnimate() //不加载任何动画
                    Glide.with(context).asBitmap().load(url).apply(requestOptions).into(this)

                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}

/**
 * No crop runs before rounding here, so corners are cut on the image at its own aspect ratio, and
 * the placeholder is the fixed default.
 */
fun ImageView.setImageURLRound2(resource: Int, radius: Int = StringUtil.dp2px(0f)) {
    val context = this.context
    if (context != null) {
        try {
            LogUtil.show("===context is Activity==" + (context is Activity) + "===" + context.javaClass.name + "===", "glide")
            if (context is Activity) {
                if (!context.isFinishing && !context.isDestroyed) {
                    val requestOptions = RequestOptions()
                            .placeholder(R.drawable.default_placeholder) //加载成功之前占位图
                            .error(R.drawable.default_placeholder) //加载错误之后的错误图
                            .transforms(RoundedCornersTransformation(radius, 0))
                            .diskCacheStrategy(DiskCacheStrategy.ALL)   //使用Glide 缓存机制
                            .dontAnimate() //不加载任何动画
                    val builder = Glide.with(context).asBitmap().load(resource)?.apply(requestOptions)
                    builder?.into(this)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}

/**
 * 加载圆型  url 图像
 */
fun ImageView.setCircleImageUrl(urlEmpty: String?, skipCache: Boolean = false, defaultHolder: Int = R.drawable.morentouxiang) {
    // Circular avatar loader using Picasso's CropCircleTransformation. An empty url falls back to
    // the resource overload showing defaultHolder. skipCache has no effect on the Picasso path.
    val context = this.context
    try {
        if (context != null) {
            if (TextUtils.isEmpty(urlEmpty)) {
                // Empty or null input shows defaultHolder through the Glide resource overload;
                // skipCache is passed as false there.
                this.setCircleImageUrl(defaultHolder, false)
            } else {
                LogUtil.show("===context is Activity==" + (context is Activity) + "===" + context.javaClass.name + "===", "glide")
                if (context is Activity) {
                    if (!context.isFinishing && !context.isDestroyed) {
                        // The background is cleared because the circle crop leaves transparent
                        // corners, through which a layout background would otherwise show.
                        this.setBackgroundResource(0)
                        var url = urlEmpty
                        // URLs on the thirdwx.qlogo.cn host are rewritten by
                        // StringUtil.getWxHeaderUrl. The rewritten value is then used for the
                        // cache lookup, the load and cacheData.
                        if (url!!.contains("thirdwx.qlogo.cn")) {
                            url = StringUtil.getWxHeaderUrl(url)
                        }
                        val proxy = ExecutorObj.newProxy(context)
                        // Lookup order: the proxy's file when cached, then an existing local file,
                        // then the string for Picasso to fetch. The cached file is used without an
                        // existence check.
                        val isCached = proxy.isCached(url)
                        if (isCached) {
                            val fileCache = File(StorageUtils2.getIndividualCacheDirectory(context), Md5FileNameGenerator().generate(url))
                            Picasso.with(context).load(fileCache).transform(CropCircleTransformation()).placeholder(defaultHolder).error(defaultHolder).into(this)
                        } else {
                            val file = File(url)
                            if (file.exists()) {
                                Picasso.with(context).load(file).transform(CropCircleTransformation()).placeholder(defaultHolder).error(defaultHolder).into(this)
                            } else {
                                Picasso.with(context).load(url).transform(CropCircleTransformation()).placeholder(defaultHolder).error(defaultHolder).into(this)
                            }
                        }

                        // Warms the proxy cache with the possibly rewritten url; non-http values
                        // return without work.
                        cacheData(context, url)
                    }
                }
            }
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

/**
 * Resource overload using Glide's circleCropTransform. skipCache maps to skipMemoryCache, so true
 * forces a fresh decode instead of a memory-cache hit.
 */
fun ImageView.setCircleImageUrl(resource: Int, skipCache: Boolean = false, defaultHolder: Int = R.drawable.morentouxiang) {
    val context = this.context
    if (context != null) {
        try {
            LogUtil.show("===context is Activity==" + (context is Activity) + "===" + context.javaClass.name + "===", "glide")
            if (context is Activity) {
                if (!context.isFinishing && !context.isDestroyed) {
                    this.setBackgroundResource(0)
                    val options = RequestOptions
                            .circleCropTransform()
                            .placeholder(defaultHolder)
                            .error(defaultHolder)
                            .skipMemoryCache(skipCache)
                            .dontAnimate()
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                    // load without asBitmap requests a drawable; dontAnimate keeps an animated
                    // resource static.
                    Glide.with(context).load(resource).apply(options).into(this)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
