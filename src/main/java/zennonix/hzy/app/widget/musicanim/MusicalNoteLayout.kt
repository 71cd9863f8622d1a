/*
 * Shows a turning disc with notes rising from it. setPlaying is the single switch for both effects
 * and stores its value in isPlaying. The rotation animator exists only while the view is attached,
 * so a value set earlier is applied on attach. While playing, noteTask reposts itself to add one
 * note each NOTE_INTERVAL, and each note removes itself when its own animation ends.
 */
package zennonix.hzy.app.widget.musicanim

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.TextView

import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.setCircleImageUrl
import cn.beldarix.baseframe.widget.CircleImageView

/**
 * The music disc of a video row: the author's avatar in a dark ring, turning with music notes
 * rising from it and fading while the video plays.
 */
class MusicalNoteLayout @JvmOverloads constructor(mContext: Context, attributeSet: AttributeSet? = null) : FrameLayout(mContext, attributeSet) {

    /**
     * Side of the disc, 46dp. It is also the base of a note's path: a rise of 1.5 times, so 69dp
     * up and 34.5dp left.
     */
    private val discSize = StringUtil.dp2px(46f)
    private val disc = CircleImageView(mContext)
    private var discAnimator: ObjectAnimator? = null
    private var isPlaying = false
    /**
     * Reposts itself after each note, so it runs until removeCallbacks in setPlaying or on detach.
     */
    private val noteTask = object : Runnable {
        override fun run() {
            addNote()
            postDelayed(this, NOTE_INTERVAL)
        }
    }

    init {
        // Lets the notes, which move and grow to 1.4 times, draw past their own bounds.
        clipChildren = false
        disc.setBackgroundColor(Color.parseColor("#FF222222"))
        val padding = StringUtil.dp2px(8f)
        disc.setPadding(padding, padding, padding, padding)
        addView(disc, LayoutParams(discSize, discSize, Gravity.BOTTOM or Gravity.END))
    }

    /** Shows url (the author's avatar) in the disc. */
    fun setImageUrl(url: String?) {
        setCircleImageUrl(disc, url)
    }

    /** The disc turns and notes rise only while the row's video plays. */
    fun setPlaying(isPlaying: Boolean) {
        this.isPlaying = isPlaying
        // Removing first keeps at most one pending note task, so repeated setPlaying(true) calls
        // do not start extra chains of notes.
        removeCallbacks(noteTask)
        // Before attach there is no animator: only the flag is stored, and onAttachedToWindow
        // applies it.
        val animator = discAnimator ?: return
        if (isPlaying) {
            // A paused animator goes on from its current angle; a new one starts from 0°.
            if (animator.isPaused) animator.resume() else if (!animator.isStarted) animator.start()
            postDelayed(noteTask, NOTE_INTERVAL)
        } else {
            animator.pause()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Built again on each attach because detach cancels it and drops it, so the disc restarts
        // at 0°. It makes one linear turn every 5 s and repeats forever.
        discAnimator = ObjectAnimator.ofFloat(disc, "rotation", 0f, 360f).apply {
            duration = 5000
            repeatCount = ValueAnimator.INFINITE
            interpolator = LinearInterpolator()
        }
        // Applies the state that was set while detached.
        setPlaying(isPlaying)
    }

    override fun onDetachedFromWindow() {
        discAnimator?.cancel()
        discAnimator = null
        removeCallbacks(noteTask)
        super.onDetachedFromWindow()
    }

    /** One note rises from the disc up and to the left, growing and fading, then goes away. */
    private fun addNote() {
        val note = TextView(context)
        // Math.random() is in [0, 1), so the index is 0, 1 or 2.
        note.text = NOTES[(Math.random() * NOTES.size).toInt()]
        note.setTextColor(Color.WHITE)
        note.textSize = 12f
        addView(note, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM or Gravity.END))
        val rise = discSize * 1.5f
        val set = AnimatorSet()
        set.playTogether(
            ObjectAnimator.ofFloat(note, "translationY", 0f, -rise),
            ObjectAnimator.ofFloat(note, "translationX", 0f, -rise / 2),
            ObjectAnimator.ofFloat(note, "alpha", 1f, 0f),
            ObjectAnimator.ofFloat(note, "scaleX", 0.6f, 1.4f),
            ObjectAnimator.ofFloat(note, "scaleY", 0.6f, 1.4f)
        )
        // 2400 ms is twice NOTE_INTERVAL, so about two notes are in the air at once.
        set.duration = 2400
        set.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                // Without this, each note would stay as a child and the layout would keep growing.
                removeView(note)
            }
        })
        set.start()
    }

    companion object {
        private const val NOTE_INTERVAL = 1200L
        private val NOTES = arrayOf("♪", "♫", "♬")
    }
}
