/*
 * Toggles voice playback for a left-side bubble of ChatActivity, using the media manager of
 * activity.mFragment. A tap on the bubble whose animation is current while sound plays only pauses
 * it. Any other tap plays this message, starts the bubble animation and records the bubble in
 * activity.mLastAnimViewLeft. A first listen also marks the message listened, both locally and
 * through the Hyphenate EMClient.
 */
package zennonix.hzy.app.module.chat

import android.graphics.drawable.AnimationDrawable
import android.support.v7.widget.RecyclerView
import android.view.View

import com.hyphenate.chat.EMClient

import zennonix.hzy.app.R
import zennonix.hzy.app.widget.record.FileUtils

class VoiceLeftClickListener(
    private val rootView: View,
    private val activity: ChatActivity,
    private val info: MessageBean,
    private val position: Int,
    private val holder: RecyclerView.ViewHolder
) : View.OnClickListener {
    override fun onClick(v: View) {
        // Taps that isFastClick reports as too fast are ignored. With a null mediaManager, nothing
        // happens after stopPlay.
        if (!activity.isFastClick()) {
            activity.stopPlay()
            val mediaManager = activity.mFragment.mediaManager
            if (mediaManager != null) {
                if (mediaManager.isPlaying) {
                    mediaManager.pause()
                    // Matching mLastAnimViewLeft turns a second tap on the playing bubble into a
                    // stop: the tag and reference are cleared and nothing restarts.
                    if (rootView.findViewById<View>(R.id.voice_view_chat_left) == activity.mLastAnimViewLeft) {
                        activity.mLastAnimViewLeft?.tag = null
                        activity.mLastAnimViewLeft = null
                        return
                    }
                }
                // When no local file exists at voicePath, it is overwritten with remoteVoicePath,
                // so later taps go straight to the remote path.
                if (!FileUtils.isFileExists(info.voicePath))
                    info.voicePath = info.remoteVoicePath
                rootView.findViewById<View>(R.id.voice_view_chat_left)
                    .setBackgroundResource(R.drawable.anim_chat_voice_left)
                val animDrawable =
                    rootView.findViewById<View>(R.id.voice_view_chat_left).background as AnimationDrawable
                animDrawable.start()
                mediaManager.playSound(info.voicePath)
                activity.mLastAnimViewLeft = rootView.findViewById(R.id.voice_view_chat_left)
                // The tag records which path this bubble is playing.
                activity.mLastAnimViewLeft?.tag = info.voicePath
                //更改成已读的状态
                if (info.isReadedVoice() == 0) {
                    // State changes only on the first listen: the unread dot is recomputed from
                    // the new flag, and only messages backed by an emMessage are reported to the
                    // SDK.
                    info.setReadedVoice(1)
                    rootView.findViewById<View>(R.id.voice_unread_tip_chat_left).visibility =
                        if (info.isReadedVoice() == 0) View.VISIBLE else View.INVISIBLE
                    //未读状态更新
                    if (info.emMessage != null) {
                        EMClient.getInstance().chatManager()
                            .setVoiceMessageListened(info.emMessage)
                    }
                }
            }
        }
    }
}
