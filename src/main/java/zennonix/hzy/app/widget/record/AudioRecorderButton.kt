/*
 * Records voice while held down, driven by onTouchEvent. DOWN calls startRecord. MOVE flags a
 * cancel once the finger is more than cancelDistance above the button. UP finishes with that flag,
 * and CANCEL always discards. recorder is non-null only while recording, and finishRecord returns
 * at once without it, so the MAX_SECONDS timer and a later UP cannot both finish one recording.
 */
package zennonix.hzy.app.widget.record

import android.content.Context
import android.media.MediaRecorder
import android.support.v7.widget.AppCompatTextView
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent

import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.showToast

import java.io.File

/**
 * Hold to talk: pressing starts recording, releasing sends it to the listener with its length in
 * seconds. Sliding up out of the button and releasing cancels; a recording shorter than
 * MIN_SECONDS is dropped; at MAX_SECONDS the recording ends by itself.
 */
class AudioRecorderButton(context: Context, attributeSet: AttributeSet? = null) : AppCompatTextView(context, attributeSet) {

    interface AudioRecorderFinishListener {
        fun onFinishRecorder(audioSeconds: Float, audioFilePath: String?)
    }

    companion object {
        const val MIN_SECONDS = 1f
        const val MAX_SECONDS = 60
    }

    private var listener: AudioRecorderFinishListener? = null
    private var recorder: MediaRecorder? = null
    private var filePath: String? = null
    private var startTime = 0L
    private var isCancel = false
    /**
     * event.y is measured from the button's top, so a cancel needs y below -50dp.
     */
    private val cancelDistance = StringUtil.dp2px(50f)
    /**
     * Passing false sends the clip rather than discarding it; startRecord schedules this task.
     */
    private val maxTask = Runnable { finishRecord(false) }

    init {
        gravity = Gravity.CENTER
        text = "按住 说话"
    }

    fun setAudioRecorderFinishListener(listener: AudioRecorderFinishListener) {
        this.listener = listener
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> startRecord()
            MotionEvent.ACTION_MOVE -> if (recorder != null) {
                isCancel = event.y < -cancelDistance
                text = if (isCancel) "松开手指，取消发送" else "松开 结束"
            }
            MotionEvent.ACTION_UP -> finishRecord(isCancel)
            MotionEvent.ACTION_CANCEL -> finishRecord(true)
        }
        // Consuming every event keeps MOVE, UP and CANCEL coming to this view after DOWN.
        return true
    }

    private fun startRecord() {
        isCancel = false
        // The millisecond timestamp gives each recording its own file.
        val file = File(FileUtils.getRecordDir(context), "voice_${System.currentTimeMillis()}.amr")
        val mediaRecorder = MediaRecorder()
        try {
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC)
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB)
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB)
            mediaRecorder.setOutputFile(file.absolutePath)
            mediaRecorder.prepare()
            mediaRecorder.start()
            // Set only after start succeeds, so a failed start leaves nothing for finishRecord to
            // act on.
            recorder = mediaRecorder
            filePath = file.absolutePath
            startTime = System.currentTimeMillis()
            text = "松开 结束"
            isPressed = true
            postDelayed(maxTask, MAX_SECONDS * 1000L)
        } catch (e: Exception) {
            // Any failure in setup or start frees the recorder and deletes the partial file.
            e.printStackTrace()
            recorder = null
            mediaRecorder.release()
            file.delete()
            context.showToast("录音失败，请检查录音权限")
        }
    }

    private fun finishRecord(cancel: Boolean) {
        // A second finish, for example UP after the timer fired, stops here.
        val mediaRecorder = recorder ?: return
        removeCallbacks(maxTask)
        recorder = null
        isPressed = false
        text = "按住 说话"
        try {
            // MediaRecorder.stop can throw, for example when almost nothing was recorded; catching
            // it still lets release run.
            mediaRecorder.stop()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        mediaRecorder.release()
        // Example: released after 800 ms gives 0.8, which is below MIN_SECONDS, so the file is
        // deleted.
        val seconds = (System.currentTimeMillis() - startTime) / 1000f
        val path = filePath
        if (cancel) {
            path?.let { File(it).delete() }
        } else if (seconds < MIN_SECONDS) {
            path?.let { File(it).delete() }
            context.showToast("录音时间太短")
        } else {
            // The timer can fire slightly after 60000 ms, so the length is capped at 60.
            listener?.onFinishRecorder(Math.min(seconds, MAX_SECONDS.toFloat()), path)
        }
    }
}
