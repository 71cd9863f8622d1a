/*
 * Reads a list of video beans, a start position and a local-only flag from its arguments. It shows
 * them in a RecyclerView with a LinearLayoutManager and a PagerSnapHelper, so each page snaps into
 * place, and starts the player of whichever row comes to rest. playingPosition records the row
 * last started; onPause clears it and stops playback through Jzvd.releaseAllVideos, so the next
 * settled scroll starts a player again. The nested GestureListener turns a single tap into the row
 * player's own click and a double tap into a click on the row's like button.
 */
package zennonix.hzy.app.module.video

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.PagerSnapHelper
import android.support.v7.widget.RecyclerView
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.base.BaseFragment
import cn.beldarix.baseframe.basebean.DataInfoBean
import cn.beldarix.baseframe.widget.TypeFaceTextView

import zennonix.hzy.app.R
import zennonix.hzy.app.widget.CustomMedia.Jzvd
import zennonix.hzy.app.widget.CustomMedia.MyVodPlayer

import kotlin.jvm.internal.Ref

/**
 * Vertical video pager: one full-screen MainVideoAdapter row per video, paged by a snap helper;
 * the row on screen plays, the others stop.
 */
class VideoPlayFragment : BaseFragment() {

    /** Local (chat or picked) videos: playback only, no feed parts. */
    var isLocalVod = false
    /**
     * Filled once in onCreate from the arguments; the adapter built in initView receives this same
     * list instance.
     */
    private val mList = ArrayList<DataInfoBean>()
    private var startPosition = 0
    /**
     * -1 means no row has been started yet; playAt compares against it so it does not restart a
     * row that is already playing.
     */
    private var playingPosition = -1

    companion object {
        /**
         * The list travels in the Bundle as a Serializable, so DataInfoBean must be serializable;
         * position is the index to open at and is clamped later in initView.
         */
        fun newInstance(list: ArrayList<DataInfoBean>, position: Int, isLocalVod: Boolean): VideoPlayFragment {
            return VideoPlayFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("list", list)
                    putInt("position", position)
                    putBoolean("isLocalVod", isLocalVod)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.apply {
            @Suppress("UNCHECKED_CAST")
            (getSerializable("list") as? ArrayList<DataInfoBean>)?.let { mList.addAll(it) }
            startPosition = getInt("position")
            isLocalVod = getBoolean("isLocalVod")
        }
    }

    override fun getLayoutId(): Int = R.layout.video_fragment_play

    override fun getEmptyLayout(): View = mView.findViewById<RecyclerView>(R.id.recycler_view)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        return mView
    }

    override fun initView(rootView: View) {
        val recyclerView = rootView.findViewById<RecyclerView>(R.id.recycler_view)
        // The adapter takes a holder that must point back at the adapter itself, so the holder is
        // created empty and filled right after construction.
        val adapterRef = Ref.ObjectRef<BaseRecyclerAdapter<Any>>()
        val adapter = MainVideoAdapter(this, mList, adapterRef, mContext, R.layout.video_item_main, mList)
        @Suppress("UNCHECKED_CAST")
        adapterRef.element = adapter as BaseRecyclerAdapter<Any>
        val manager = LinearLayoutManager(mContext)
        recyclerView.layoutManager = manager
        recyclerView.adapter = adapter
        val snapHelper = PagerSnapHelper()
        snapHelper.attachToRecyclerView(recyclerView)
        // Only a scroll that has come to rest picks the row to play, so a fling through several
        // pages starts only the page it ends on.
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    snapHelper.findSnapView(manager)?.let { playAt(recyclerView, manager.getPosition(it)) }
                }
            }
        })
        if (mList.isNotEmpty()) {
            // An out-of-range start is clamped; with 3 videos, position 5 opens the last row
            // (index 2) and -1 opens the first.
            val position = startPosition.coerceIn(0, mList.size - 1)
            manager.scrollToPosition(position)
            // Posted so the scroll and layout happen first; before that,
            // findViewHolderForAdapterPosition can return null and playAt would start nothing.
            recyclerView.post { playAt(recyclerView, position) }
        }
    }

    /** Plays the row at position unless it already plays. */
    private fun playAt(recyclerView: RecyclerView, position: Int) {
        // If the row is not laid out there is no holder, and nothing starts.
        val holder = recyclerView.findViewHolderForAdapterPosition(position) ?: return
        val player = holder.itemView.findViewById<MyVodPlayer>(R.id.vod_player)
        // Starts when the row differs from the one last started, or when its player is no longer
        // the current one (after onPause, or after another player took over). A settled scroll
        // back onto the row that is still playing leaves it alone.
        if (position != playingPosition || !player.isCurrentPlay) {
            playingPosition = position
            player.startVideo()
        }
    }

    override fun onPause() {
        super.onPause()
        // Clearing the position makes the next playAt start the row again, even when it is the
        // same row.
        playingPosition = -1
        Jzvd.releaseAllVideos()
    }

    /**
     * Taps on a row: one tap plays or pauses its video; a double tap on a feed video likes it
     * (through the row's like button, which only likes when not yet liked here).
     */
    class GestureListener(
            private val rootView: RelativeLayout,
            private val fragment: VideoPlayFragment,
            private val info: DataInfoBean,
            private val dianzanText: TypeFaceTextView
    ) : GestureDetector.SimpleOnGestureListener() {

        /**
         * Returning true from onDown lets the detector go on to report single and double taps.
         */
        override fun onDown(e: MotionEvent): Boolean = true

        /**
         * Single taps are reported only once they cannot become a double tap; they then go through
         * the player's own onClick, which pauses, resumes or starts the video.
         */
        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            val player = rootView.findViewById<MyVodPlayer>(R.id.vod_player)
            player.onClick(player)
            return true
        }

        override fun onDoubleTap(e: MotionEvent): Boolean {
            // Local videos never like, and a bean already marked isPraise or a button already
            // selected skips the click, so a double tap clicks the button only while it is not
            // selected.
            if (!fragment.isLocalVod && info.isPraise == 0 && !dianzanText.isSelected) {
                dianzanText.performClick()
            }
            return true
        }
    }
}
