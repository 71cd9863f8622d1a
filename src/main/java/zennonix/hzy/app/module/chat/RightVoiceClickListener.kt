/*
 * Mirrors the left-side listener for outgoing voice messages, using the right-side view id,
 * animation and mLastAnimViewRight. A click stops current playback and pauses the shared media
 * manager. If the bubble is the one recorded as playing, it stops there. Otherwise it starts the
 * right-side animation, plays the message URL and records this bubble, tagged with that URL.
 */
package zennonix.hzy.app.module.chat

import android.graphics.drawable.AnimationDrawable
import android.support.v7.widget.RecyclerView
import android.view.View

import cn.beldarix.baseframe.bean.ConversationRecordInfoBean

import zennonix.hzy.app.R

internal class RightVoiceClickListener(
    private val root: View, private val recycler: ChatRecycler
    , private val info: ConversationRecordInfoBean
    , private val position: Int
    , private val holder: RecyclerView.ViewHolder
) : View.OnClickListener {

    override fun onClick(v: View?) {
        if (!recycler.activity.isFastClick()) {
            recycler.activity.stopPlay()
            val mediaManager = recycler.activity.mFragment.getMediaManager()
            if (mediaManager != null) {
                if (mediaManager.isPlaying()) {
                    mediaManager.pause()
                    // A match means this bubble was the one playing, so clearing the record and
                    // returning turns this click into a stop.
                    if (root.findViewById<View>(R.id.voice_view_chat_right) === recycler.activity.mLastAnimViewRight) {
                        recycler.activity.mLastAnimViewRight?.tag = null
                        recycler.activity.mLastAnimViewRight = null
                        return
                    }
                }
                root.findViewById<View>(R.id.voice_view_chat_right).setBackgroundResource(R.drawable.anim_chat_voice_right)
                root.findViewById<View>(R.id.voice_view_chat_right).background.run {
                    (this as AnimationDrawable).start()
                }
                // The record is updated only after playback starts, so the next click compares
                // against this bubble.
                mediaManager.playSound(info!!.getVideoUrl())
                recycler.activity.mLastAnimViewRight = root.findViewById<View>(R.id.voice_view_chat_right)
                recycler.activity.mLastAnimViewRight?.tag = info.getVideoUrl()
            }
        }
    }
}
