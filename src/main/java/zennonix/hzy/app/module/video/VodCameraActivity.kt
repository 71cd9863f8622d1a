/*
 * Offers photo, video and cancel buttons; photo and video launch the system capture intents. The
 * captured file is copied into cacheDir/camera and posted on the EventBus, and then the screen
 * finishes. For a photo, a MediaStore entry is created first as the capture target. Its uri
 * survives recreation through the saved state and is deleted after the copy, or on any result that
 * is not OK. A failed copy shows a toast and leaves the screen open.
 */
package zennonix.hzy.app.module.video

import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.widget.LinearLayout

import cn.beldarix.baseframe.basebean.TakePhotoEvent
import cn.beldarix.baseframe.basebean.VideoEventBean
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.showToast
import cn.beldarix.baseframe.widget.TypeFaceTextView

import zennonix.hzy.app.R
import zennonix.hzy.app.base.AppBaseActivity

import org.greenrobot.eventbus.EventBus

import java.io.File

/**
 * The chat camera: takes a photo or records a video with the device's camera app, copies it into
 * the app's cache and posts it (TakePhotoEvent, or VideoEventBean with a thumbnail and the length
 * in milliseconds), then closes.
 */
class VodCameraActivity : AppBaseActivity() {

    companion object {
        /**
         * Request codes that send onActivityResult into the photo branch or the video branch.
         */
        private const val REQUEST_PHOTO = 1
        private const val REQUEST_VIDEO = 2

        fun newInstance(mContext: Context) {
            mContext.startActivity(Intent(mContext, VodCameraActivity::class.java))
        }
    }

    /** Where the camera app writes the photo (a MediaStore entry, removed once copied). */
    private var photoUri: Uri? = null

    override fun getLayoutId(): Int = R.layout.video_activity_camera

    override fun getEmptyLayout(): View = findViewById<LinearLayout>(R.id.root_layout)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Restores the photo target when the activity was recreated while the camera app was in
        // front; it is null on a fresh start.
        photoUri = savedInstanceState?.getParcelable("photoUri")
        initView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable("photoUri", photoUri)
    }

    override fun initView() {
        findViewById<TypeFaceTextView>(R.id.paizhao_text).setOnClickListener {
            if (!isFastClick()) takePhoto()
        }
        findViewById<TypeFaceTextView>(R.id.luxiang_text).setOnClickListener {
            if (!isFastClick()) recordVideo()
        }
        findViewById<TypeFaceTextView>(R.id.cancel_text).setOnClickListener { finish() }
    }

    private fun takePhoto() {
        // If the MediaStore insert throws or returns null, the capture runs without EXTRA_OUTPUT;
        // photoUri then stays null, and the photo branch reports failure because it reads only
        // from photoUri.
        val uri = try {
            contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentValues())
        } catch (e: Exception) {
            null
        }
        photoUri = uri
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        if (uri != null) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri)
        }
        startCamera(intent, REQUEST_PHOTO)
    }

    private fun recordVideo() {
        startCamera(Intent(MediaStore.ACTION_VIDEO_CAPTURE), REQUEST_VIDEO)
    }

    private fun startCamera(intent: Intent, requestCode: Int) {
        // If no app can handle the intent, the user gets a toast and the activity stays open.
        if (intent.resolveActivity(packageManager) == null) {
            showToast("没有可用的相机")
            return
        }
        startActivityForResult(intent, requestCode)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled or failed capture also deletes the pending photo entry, so no empty
        // MediaStore row is left behind.
        if (resultCode != Activity.RESULT_OK) {
            removePhotoEntry()
            return
        }
        when (requestCode) {
            REQUEST_PHOTO -> {
                // The copy must run before removePhotoEntry, which deletes the entry and clears
                // photoUri.
                val file = photoUri?.let { copyToCache(it, "jpg") }
                removePhotoEntry()
                if (file == null) {
                    showToast("拍照失败")
                    return
                }
                EventBus.getDefault().post(TakePhotoEvent().apply { path = file.absolutePath })
                finish()
            }
            REQUEST_VIDEO -> {
                // The recording is read from the uri the camera app returns in data; missing data
                // or an unreadable uri counts as a failure.
                val file = data?.data?.let { copyToCache(it, "mp4") }
                if (file == null) {
                    showToast("录制失败")
                    return
                }
                val info = AppUtil.getVideoInfo(mContext, file.absolutePath)
                EventBus.getDefault().post(VideoEventBean().apply {
                    path = file.absolutePath
                    thumbPath = info.thumbPath
                    // The duration from getVideoInfo is multiplied by 1000, so a value of 12 is
                    // posted as 12000.
                    duration = info.duration * 1000
                })
                finish()
            }
        }
    }

    private fun removePhotoEntry() {
        // Deletion errors are only logged; photoUri is cleared either way, so a second call does
        // nothing.
        photoUri?.let {
            try {
                contentResolver.delete(it, null, null)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        photoUri = null
    }

    /** Copies what uri holds into cache/camera; null when nothing could be read. */
    private fun copyToCache(uri: Uri, extension: String): File? {
        return try {
            // The result of mkdirs is not checked; if the directory cannot be made, opening the
            // output stream throws and the catch returns null.
            val dir = File(cacheDir, "camera")
            dir.mkdirs()
            // The name carries the current time in milliseconds, e.g. camera_<millis>.jpg, so
            // separate captures get separate files.
            val file = File(dir, "camera_" + System.currentTimeMillis() + "." + extension)
            val input = contentResolver.openInputStream(uri) ?: return null
            // use closes both streams even when the copy throws.
            input.use { stream -> file.outputStream().use { stream.copyTo(it) } }
            // An empty file counts as a failed read and returns null.
            if (file.length() > 0) file else null
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}
