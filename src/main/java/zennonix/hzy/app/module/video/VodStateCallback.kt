package zennonix.hzy.app.module.video

import android.view.View

import cn.beldarix.baseframe.basebean.DataInfoBean

import zennonix.hzy.app.R
import zennonix.hzy.app.widget.CustomMedia.Jzvd
import zennonix.hzy.app.widget.CustomMedia.MyVodPlayer
import zennonix.hzy.app.widget.musicanim.MusicalNoteLayout

/**
 * Follows a row's player: the music disc turns only while the video plays.
 */
class VodStateCallback(private val itemView: View, private val adapter: MainVideoAdapter, private val info: DataInfoBean) :
        MyVodPlayer.VodStateListener {
    override fun onStateChanged(state: Int) {
        itemView.findViewById<MusicalNoteLayout>(R.id.music_note_layout).setPlaying(state == Jzvd.STATE_PLAYING)
    }
}
