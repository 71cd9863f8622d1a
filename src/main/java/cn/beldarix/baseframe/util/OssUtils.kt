package cn.beldarix.baseframe.util

import android.content.Context
import cn.beldarix.baseframe.base.App
import cn.beldarix.baseframe.base.HttpClient
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.Response
import okio.BufferedSink
import okio.Okio
import java.io.File
import java.io.IOException
import java.util.Locale
import java.util.concurrent.TimeUnit

/*
 * File upload: app().oss().upload(localPath, dir, callback). The file goes by HTTP multipart POST
 * to the backend (HttpClient.baseURL + UPLOAD_PATH), with the parts "file" and "dir" and the login
 * token header. The backend stores it and answers, in the usual response shape, the URL it is
 * served under: {"status":200,"msg":"...","data":"http://..."}. That URL is what onSuccess gets as
 * fileName.
 */

/** Path of the upload, relative to HttpClient.baseURL. */
const val UPLOAD_PATH = "platform/upload"

fun Context.app(): App = App.instance()

@JvmName("appOf")
fun app(context: Context): App = context.app()

/**
 * The uploader of the app.
 */
fun App.oss(): OssUploader = OssUploader

/**
 * Sends the file at localPath into dir (Constant.DIR_IMG, DIR_VOD or DIR_AUDIO). The callback is
 * called on a background thread: onUploading while the file goes out, then onSuccess(URL,
 * localPath) or onFail, the results of concurrent uploads one at a time.
 */
fun OssUploader.upload(localPath: String, dir: String, callback: OSSUploadProgressCallback) = send(localPath, dir, callback)

/**
 * Appended to a video's URL, gives the URL of its cover picture (the storage makes a snapshot of
 * the first second).
 */
fun getOssVodThumb(): String = "?x-oss-process=video/snapshot,t_1000,f_jpg,m_fast"

object OssUploader {

    private val client: OkHttpClient by lazy {
        OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(120, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .build()
    }

    internal fun send(localPath: String, dir: String, callback: OSSUploadProgressCallback) {
        val file = File(localPath)
        if (!file.isFile) {
            LogUtil.show("upload: no file $localPath", "upload")
            callback.onFail()
            return
        }
        val fileBody = ProgressRequestBody(file, guessType(file.name), callback)
        val body = MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("dir", dir)
                .addFormDataPart("file", file.name, fileBody)
                .build()
        val token = try {
            sharedPreferences(App.instance()).getToken()
        } catch (e: Exception) {
            ""
        }
        val request = okhttp3.Request.Builder()
                .url(HttpClient.baseURL.trimEnd('/') + "/" + UPLOAD_PATH)
                .addHeader("token_jwd", token)
                .post(body)
                .build()
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                LogUtil.show("upload failed: ${e.message}", "upload")
                synchronized(OssUploader) { callback.onFail() }
            }

            override fun onResponse(call: Call, response: Response) {
                val url = response.use {
                    if (it.isSuccessful) readUrl(it.body()?.string()) else null
                }
                synchronized(OssUploader) {
                    if (url.isNullOrEmpty()) {
                        LogUtil.show("upload refused: ${response.code()}", "upload")
                        callback.onFail()
                    } else {
                        callback.onSuccess(url, localPath)
                    }
                }
            }
        })
    }

    /**
     * The URL in the answer, or null when the answer is no success.
     */
    private fun readUrl(text: String?): String? {
        if (text.isNullOrEmpty()) return null
        return try {
            val json = JsonParser().parse(text).asJsonObject
            val status = json.get("status")?.takeIf { !it.isJsonNull }?.asInt ?: return null
            if (status != 0 && status != 200) return null
            val data: JsonElement = json.get("data") ?: return null
            if (data.isJsonPrimitive) data.asString else null
        } catch (e: Exception) {
            null
        }
    }

    private fun guessType(name: String): MediaType? {
        val type = when (name.substringAfterLast('.', "").toLowerCase(Locale.ROOT)) {
            "jpg", "jpeg" -> "image/jpeg"
            "png" -> "image/png"
            "gif" -> "image/gif"
            "webp" -> "image/webp"
            "mp4" -> "video/mp4"
            "3gp" -> "video/3gpp"
            "amr" -> "audio/amr"
            "mp3" -> "audio/mpeg"
            "aac", "m4a" -> "audio/aac"
            else -> "application/octet-stream"
        }
        return MediaType.parse(type)
    }

    /**
     * The file's bytes, reporting each step of 1% to the callback.
     */
    private class ProgressRequestBody(private val file: File, private val type: MediaType?, private val callback: OSSUploadProgressCallback) : RequestBody() {

        override fun contentType(): MediaType? = type

        override fun contentLength(): Long = file.length()

        override fun writeTo(sink: BufferedSink) {
            val total = contentLength()
            val totalText = formatSize(total)
            var sent = 0L
            var lastPercent = -1
            Okio.source(file).use { source ->
                val buffer = okio.Buffer()
                while (true) {
                    val read = source.read(buffer, 8192)
                    if (read == -1L) break
                    sink.write(buffer, read)
                    sent += read
                    val percent = if (total > 0) (sent * 100 / total).toInt() else 100
                    if (percent != lastPercent) {
                        lastPercent = percent
                        callback.onUploading(percent, formatSize(sent), totalText)
                    }
                }
            }
        }
    }

    internal fun formatSize(size: Long): String {
        return when {
            size >= 1024 * 1024 -> String.format(Locale.US, "%.1fMB", size / 1024f / 1024f)
            size >= 1024 -> String.format(Locale.US, "%.1fKB", size / 1024f)
            else -> "${size}B"
        }
    }
}
