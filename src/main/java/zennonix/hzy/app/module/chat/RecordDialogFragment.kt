/*
 * Shows a centered dialog that holds an AudioRecorderLayout and reports each finished recording
 * through the default EventBus. onCreateView builds the root layout and returns mView, initView
 * attaches the finish listener, and onStart measures the root layout to size the dialog window.
 * When recording ends, the listener packs the truncated seconds, the file path and a tag made from
 * the host context's hash code into a RecordEvent, posts it and dismisses the dialog.
 */
package zennonix.hzy.app.module.chat

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.util.LogUtil

import zennonix.hzy.app.R
import zennonix.hzy.app.widget.record.AudioRecorderLayout

import java.lang.ref.WeakReference

import org.greenrobot.eventbus.EventBus

class RecordDialogFragment : BaseDialogFragment() {
    /**
     * Read from the "type" argument in onCreate; newInstance always stores 0 there.
     */
    private var type: Int = 0


    /**
     * eventType holds the decimal string of mContext.hashCode(), not a kind name, so a subscriber
     * can tell which context opened the recorder.
     */
    class RecordEvent {
        var audioSeconds: Int = 0
        var audioFilePath: String = ""
        var eventType: String = ""

    }

    companion object {
        fun newInstance(): RecordDialogFragment {
            val fragment = RecordDialogFragment()
            val bundle = Bundle()
            bundle.putInt("type", 0)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getEmptyLayout(): View {
        return mView.findViewById<FrameLayout>(R.id.root_layout)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A fragment created without newInstance has no arguments, and type then keeps its default
        // of 0.
        if (arguments != null) {
            type = arguments!!.getInt("type")
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.chat_fragment_record_dialog
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (!isInitView) {

        }

    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        initData()
        return mView
    }

    override fun onStart() {
        super.onStart()
        val viewById = this.mView.findViewById<FrameLayout>(R.id.root_layout)
        // A spec of 0 is MeasureSpec.UNSPECIFIED, so the layout reports the height its content
        // needs, and that height then sizes the dialog.
        viewById.measure(0, 0)
        val findViewById = this.mView.findViewById<FrameLayout>(R.id.root_layout)
        val height = findViewById.measuredHeight
        setDialogHeight(height, Gravity.CENTER, -1, android.R.style.Animation_Dialog)
    }

    private fun initRecord() {
        val viewById = this.mView.findViewById<AudioRecorderLayout>(R.id.record_layout)
        viewById.setAudioRecorderFinishListener(AudioRecorderListener(this))
    }

    override fun initView(mView: View) {
        initRecord()
    }

    private fun initData() {

    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot) {

        }
    }


    /**
     * Holds the fragment only through a WeakReference, so the recorder widget's listener does not
     * keep a dismissed fragment alive.
     */
    class AudioRecorderListener(recordDialogFragment: RecordDialogFragment) :
        AudioRecorderLayout.AudioRecorderFinishListener {
        private val weakReference: WeakReference<RecordDialogFragment> =
            WeakReference(recordDialogFragment)

        override fun onFinishRecorder(audioSeconds: Float, audioFilePath: String?) {
            LogUtil.show(
                "===============录音完成====$audioSeconds========${audioSeconds.toInt()}=======$audioFilePath",
                "record"
            )
            val recordDialogFragment = weakReference.get()
            // If the fragment was already collected, no event is posted and nothing is dismissed.
            if (recordDialogFragment != null) {
                val recordEvent = RecordEvent()
                recordEvent.audioFilePath = audioFilePath ?: ""
                // toInt truncates toward zero, so 3.9 seconds is reported as 3.
                recordEvent.audioSeconds = audioSeconds.toInt()
                recordEvent.eventType = recordDialogFragment.mContext.hashCode().toString()
                EventBus.getDefault().post(recordEvent)
                recordDialogFragment.dismiss()
            }
        }

    }
}
