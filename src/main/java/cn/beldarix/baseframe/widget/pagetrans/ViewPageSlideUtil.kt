package cn.beldarix.baseframe.widget.pagetrans

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.os.Handler
import android.os.Looper
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.beldarix.baseframe.R
import cn.beldarix.baseframe.basebean.KindInfoBean

/**
 * An auto-scrolling banner on a ViewPager. With more than one entry, callers pad list with a copy
 * of the last entry in front and of the first at the end ([c, a, b, c, a]); paging onto a copy
 * jumps to the real page, so the banner loops. pointLayout gets one dot per real page and
 * positionText shows "page/count". Pages come from AddViewListener.addView, or else from the
 * default banner layout filled by AddViewListener.initItemView; a tap on a default page reaches
 * AddViewListener.addViewToParent.
 */
class ViewPageSlideUtil @JvmOverloads constructor(
    private val mContext: Context,
    private val viewPager: ViewPager,
    private val list: List<*>,
    private val listener: AddViewListener,
    private val pointLayout: LinearLayout? = null,
    private val positionText: TextView? = null
) {

    interface AddViewListener {
        /** The page view at position of list; null for the default banner page. */
        fun addView(position: Int): View? = null

        /** The dot of page index; null for the default dot. */
        fun initPointParams(index: Int, lastPosition: Int): ImageView? = null

        /** The layout params of a dot once it is (or is no longer) the current one. */
        fun selectPointParams(params: ViewGroup.LayoutParams, isSelect: Boolean): ViewGroup.LayoutParams? = params

        /** A tap on the default page at position. */
        fun addViewToParent(view: View, position: Int, list: MutableList<KindInfoBean>) {}

        /** Fills the default page at position. */
        fun initItemView(ctx: Context, view: View, position: Int, list: MutableList<KindInfoBean>) {}
    }

    private val handler = Handler(Looper.getMainLooper())
    private val isLoop = list.size > 1
    private val realCount = if (isLoop) list.size - 2 else list.size
    private var lastPosition = 0

    private val slideRunnable = object : Runnable {
        override fun run() {
            if (isLoop && viewPager.adapter != null) {
                viewPager.currentItem = viewPager.currentItem + 1
                handler.postDelayed(this, SLIDE_DELAY)
            }
        }
    }

    private val pageChangeListener = object : ViewPager.OnPageChangeListener {
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

        override fun onPageSelected(position: Int) {
            selectPoint(realIndex(position))
        }

        override fun onPageScrollStateChanged(state: Int) {
            when (state) {
                ViewPager.SCROLL_STATE_DRAGGING -> removeRunnable()
                ViewPager.SCROLL_STATE_IDLE -> {
                    if (isLoop) {
                        // Leaving a copy for its real page, without animation.
                        val current = viewPager.currentItem
                        if (current == 0) {
                            viewPager.setCurrentItem(list.size - 2, false)
                        } else if (current == list.size - 1) {
                            viewPager.setCurrentItem(1, false)
                        }
                    }
                    removeAndPostRunnable()
                }
            }
        }
    }

    /** The index among the real pages of a position of the padded list. */
    private fun realIndex(position: Int): Int {
        if (!isLoop) return position
        return when (position) {
            0 -> realCount - 1
            list.size - 1 -> 0
            else -> position - 1
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun kindList(): MutableList<KindInfoBean> = list as MutableList<KindInfoBean>

    /**
     * Builds the dots, shows the first real page and starts sliding. Call after the adapter is set.
     */
    fun setPoint() {
        lastPosition = 0
        pointLayout?.let { layout ->
            layout.removeAllViews()
            for (i in 0 until realCount) {
                val point = listener.initPointParams(i, lastPosition) ?: defaultPoint(i == lastPosition)
                point.isSelected = i == lastPosition
                point.layoutParams?.let { params ->
                    listener.selectPointParams(params, i == lastPosition)?.let { point.layoutParams = it }
                }
                layout.addView(point)
            }
        }
        showPositionText(lastPosition)
        viewPager.removeOnPageChangeListener(pageChangeListener)
        viewPager.addOnPageChangeListener(pageChangeListener)
        if (isLoop) {
            viewPager.setCurrentItem(1, false)
        }
        removeAndPostRunnable()
    }

    private fun selectPoint(index: Int) {
        pointLayout?.let { layout ->
            for (i in 0 until layout.childCount) {
                val point = layout.getChildAt(i)
                val select = i == index
                point.isSelected = select
                point.layoutParams?.let { params ->
                    listener.selectPointParams(params, select)?.let { point.layoutParams = it }
                }
            }
        }
        lastPosition = index
        showPositionText(index)
    }

    private fun showPositionText(index: Int) {
        positionText?.text = if (realCount > 0) "${index + 1}/$realCount" else ""
    }

    private fun defaultPoint(select: Boolean): ImageView {
        val size = dp(6f)
        val point = ImageView(mContext)
        val on = GradientDrawable()
        on.shape = GradientDrawable.OVAL
        on.setColor(0xFFFFFFFF.toInt())
        val off = GradientDrawable()
        off.shape = GradientDrawable.OVAL
        off.setColor(0x80FFFFFF.toInt())
        val states = StateListDrawable()
        states.addState(intArrayOf(android.R.attr.state_selected), on)
        states.addState(intArrayOf(), off)
        point.setImageDrawable(states)
        point.isSelected = select
        val params = LinearLayout.LayoutParams(size, size)
        params.leftMargin = dp(4f)
        point.layoutParams = params
        return point
    }

    private fun dp(value: Float): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, mContext.resources.displayMetrics).toInt()

    /** Stops sliding. */
    fun removeRunnable() {
        handler.removeCallbacks(slideRunnable)
    }

    /** (Re)starts sliding: the next page shows after the slide delay. */
    fun removeAndPostRunnable() {
        handler.removeCallbacks(slideRunnable)
        if (isLoop) {
            handler.postDelayed(slideRunnable, SLIDE_DELAY)
        }
    }

    /** Stops everything this banner has posted. */
    fun removeAllCallback() {
        handler.removeCallbacksAndMessages(null)
    }

    /** Stops everything and lets go of the pager, when its screen is destroyed. */
    fun removeAllCallBackOnMainOnDestroy() {
        handler.removeCallbacksAndMessages(null)
        viewPager.removeOnPageChangeListener(pageChangeListener)
    }

    /** The pages of list. */
    inner class SlideViewPagerAdapter : PagerAdapter() {

        override fun getCount(): Int = list.size

        override fun isViewFromObject(view: View, `object`: Any): Boolean = view === `object`

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val view: View = listener.addView(position) ?: run {
                val page = LayoutInflater.from(mContext).inflate(R.layout.widget_slide_item, container, false)
                listener.initItemView(mContext, page, position, kindList())
                page.setOnClickListener { listener.addViewToParent(page, position, kindList()) }
                page
            }
            (view.parent as? ViewGroup)?.removeView(view)
            container.addView(view)
            return view
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(`object` as View)
        }
    }

    companion object {
        private const val SLIDE_DELAY = 3000L
    }
}
