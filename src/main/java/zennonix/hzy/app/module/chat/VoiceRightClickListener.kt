package zennonix.hzy.app.module.chat

import android.graphics.drawable.AnimationDrawable
import android.support.v7.widget.RecyclerView
import android.view.View

import com.hyphenate.chat.EMClient

import zennonix.hzy.app.R
import zennonix.hzy.app.widget.record.FileUtils

/**
 * Does for right-side bubbles what the left listener does, using mLastAnimViewRight and the right
 * animation drawable. A tap on the playing bubble pauses it; any other tap plays info.voicePath
 * and animates the bubble.
 */
class VoiceRightClickListener(
    private val rootView: View,
    private val activity: ChatActivity,
    private val info: MessageBean,
    private val position: Int,
    private val holder: RecyclerView.ViewHolder
) : View.OnClickListener {
    override fun onClick(v: View) {
        // Fast repeat taps are skipped, and nothing plays without a mediaManager.
        if (!activity.isFastClick()) {
            activity.stopPlay()
            val mediaManager = activity.mFragment.mediaManager
            if (mediaManager != null) {
                if (mediaManager.isPlaying) {
                    mediaManager.pause()
                    // When the playing bubble is this one, the pause acts as a stop: the reference
                    // and tag are cleared and the method returns.
                    if (rootView.findViewById<View>(R.id.voice_view_chat_right) == activity.mLastAnimViewRight) {
                        activity.mLastAnimViewRight?.tag = null
                        activity.mLastAnimViewRight = null
                        return
                    }
                }
                // A missing local file makes voicePath fall back to remoteVoicePath, and this
                // change persists in info.
                if (!FileUtils.isFileExists(info.voicePath))
                    info.voicePath = info.remoteVoicePath
                rootView.findViewById<View>(R.id.voice_view_chat_right)
                    .setBackgroundResource(R.drawable.anim_chat_voice_right)
                val animDrawable =
                    rootView.findViewById<View>(R.id.voice_view_chat_right).background as AnimationDrawable
                animDrawable.start()
                mediaManager.playSound(info.voicePath)
                activity.mLastAnimViewRight = rootView.findViewById(R.id.voice_view_chat_right)
                activity.mLastAnimViewRight?.tag = info.voicePath
                //更改成已读的状态
                if (info.isReadedVoice() == 0) {
                    // A first play sets the listened flag and tells the SDK when an emMessage
                    // exists; unlike the left side, there is no unread dot to hide.
                    info.setReadedVoice(1)
                    if (info.emMessage != null) {
                        EMClient.getInstance().chatManager().setVoiceMessageListened(info.emMessage)
                    }
                }
            }
        }
    }
}
