/*
 * Holds one full-width, 120dp-tall AudioRecorderButton. It turns the button's finish callback into
 * this class's own listener type, passing seconds and path on unchanged.
 */
package zennonix.hzy.app.widget.record

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout

import cn.beldarix.baseframe.util.StringUtil

/**
 * The recording panel of RecordDialogFragment: one hold-to-talk button, whose result it passes on.
 */
class AudioRecorderLayout(context: Context, attributeSet: AttributeSet? = null) : FrameLayout(context, attributeSet) {

    interface AudioRecorderFinishListener {
        fun onFinishRecorder(audioSeconds: Float, audioFilePath: String?)
    }

    private val recorderButton = AudioRecorderButton(context)

    init {
        addView(recorderButton, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, StringUtil.dp2px(120f)))
    }

    fun setAudioRecorderFinishListener(listener: AudioRecorderFinishListener) {
        // Each call replaces the button's listener. Cancelled or too-short recordings never reach
        // it.
        recorderButton.setAudioRecorderFinishListener(object : AudioRecorderButton.AudioRecorderFinishListener {
            override fun onFinishRecorder(audioSeconds: Float, audioFilePath: String?) {
                listener.onFinishRecorder(audioSeconds, audioFilePath)
            }
        })
    }
}
