/*
 * Runs the onboarding screen: a paging ViewPager of three full-screen guide images, with the
 * system bars hidden. On create it reads a shared-preferences flag. If the flag is set, it shows
 * FirstAppTipDialogFragment, whose confirm stores the flag state and requests permissions and
 * whose dismiss finishes the activity. Otherwise it requests permissions at once. The confirm text
 * saves the guide as seen, opens MainActivity and finishes. ViewPageSlideUtil's runnable is
 * reposted in onResume, removed in onPause, and all its callbacks are cleared in onDestroy.
 */
package zennonix.hzy.app.module.common

import android.content.Intent
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.getFirstResumeApp
import cn.beldarix.baseframe.util.setFirstGuideApp
import cn.beldarix.baseframe.util.setFirstResumeApp
import cn.beldarix.baseframe.util.sharedPreferences
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.baseframe.widget.pagetrans.ViewPageSlideUtil

import com.gyf.barlibrary.BarHide

import zennonix.hzy.app.MainActivity
import zennonix.hzy.app.R
import zennonix.hzy.app.base.AppBaseActivity
import zennonix.hzy.app.module.dialog.FirstAppTipDialogFragment

class GuideActivity : AppBaseActivity() {

    /**
     * Set in initViewTop; nullable so the lifecycle helpers below do nothing before it exists.
     */
    private var viewPageSlideUtil: ViewPageSlideUtil? = null

    companion object {
        fun newInstance(mContext: BaseActivity) {
            mContext.startActivity(Intent(mContext,GuideActivity::class.java))
        }
    }

    override fun getEmptyLayout(): View {
        return findViewById<LinearLayout>(R.id.root_layout)
    }

    override fun getLayoutId(): Int {
        return R.layout.common_activity_guide
    }

    override fun initView() {
        // A transparent status bar, no fitting to system windows and hidden bars let the guide
        // images fill the whole screen.
        immersionBar?.transparentStatusBar()?.fitsSystemWindows(false)
            ?.hideBar(BarHide.FLAG_HIDE_BAR)?.init()
        val mListBanner = ArrayList<Int>()
        mListBanner.add(R.drawable.ydy_1)
        mListBanner.add(R.drawable.ydy_2)
        mListBanner.add(R.drawable.ydy_3)
        initViewTop(mContext, mListBanner)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Builds the pager before the tip dialog is shown, so the guide is already in place behind
        // it.
        initView()
        // A set flag shows the tip dialog first; permissions are then requested only after the
        // user confirms.
        if (getFirstResumeApp(mContext.sharedPreferences())) {
            FirstAppTipDialogFragment.newInstance().apply {
                setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
                    override fun onConfirmClick() {
                        setFirstResumeApp(this@GuideActivity.mContext.sharedPreferences())
                        this@GuideActivity.requestPermissions()
                    }

                    override fun onDismissClick() {
                        // Declining the tip closes the guide without requesting permissions.
                        this@GuideActivity.finish()
                    }
                })
            }.show(supportFragmentManager, FirstAppTipDialogFragment::class.java.name)
        } else {
            requestPermissions()
        }
    }

    override fun onStart() {
        super.onStart()
    }

    override fun initHandler() {
        super.initHandler()
        findViewById<TypeFaceTextView>(R.id.confirm_text).visibility = View.VISIBLE
        findViewById<TypeFaceTextView>(R.id.confirm_text).setOnClickListener {
            // isFastClick drops rapid repeat taps, and the button is also disabled, so
            // MainActivity is opened only once.
            if (!isFastClick()) {
                setFirstGuideApp(mContext.sharedPreferences())
                findViewById<TypeFaceTextView>(R.id.confirm_text).isEnabled = false
                LogUtil.show("===tiaoguotiaoguotiaoguo====", "点击")
                MainActivity.newInstance(mContext)
                finish()
                // Called right after finish so the custom enter and exit animations replace the
                // default transition.
                overridePendingTransition(R.anim.start_anim, R.anim.out_anim)

            }
        }

    }


    /**
     * banner 顶部
     */
    private fun initViewTop(mContext: BaseActivity, mListBanner: ArrayList<Int>): ViewPageSlideUtil {
        // Pads the list for wrap-around paging: [a, b, c] becomes [c, a, b, c] after the first
        // insert, then [c, a, b, c, a], because index 1 now holds the original first item. A list
        // of one item is left unpadded.
        if (mListBanner.size > 1) {
            mListBanner.add(0, mListBanner[mListBanner.size - 1])
            mListBanner.add(mListBanner.size, mListBanner[1])
        }

        val listener = object : ViewPageSlideUtil.AddViewListener {
            override fun initPointParams(
                index: Int,
                lastPosition: Int
            ): ImageView? {
                val pointImage = ImageView(mContext)
                pointImage.setBackgroundResource(R.drawable.shape_point_selector_line_guide)
                val layoutParams = LinearLayout.LayoutParams(
                    StringUtil.dp2px(10f),
                    StringUtil.dp2px(4f)
                )
                // Only the point whose index equals lastPosition starts selected.
                pointImage.isSelected = index == lastPosition
                layoutParams.leftMargin = StringUtil.dp2px(4f)
                pointImage.layoutParams = layoutParams

                return pointImage

            }

            override fun addView(position: Int): View {
                val view = LayoutInflater.from(mContext)
                    .inflate(R.layout.item_banner_shop, null)
                // position indexes the padded list, so the copied end pages show the same images
                // as their originals.
                val resourceId = mListBanner[position]
                view.findViewById<ImageView>(R.id.image_banner).setImageResource(resourceId)
                view.findViewById<View>(R.id.view_banner_top).visibility = View.GONE
                return view
            }

            override fun selectPointParams(
                params: ViewGroup.LayoutParams,
                isSelect: Boolean
            ): ViewGroup.LayoutParams? {
                // The size is 10×4 dp whether or not isSelect is set, so only the selected state
                // set on the point changes its look.
                params.width = StringUtil.dp2px(10f)
                params.height = StringUtil.dp2px(4f)
                return params
            }
        }

        viewPageSlideUtil = ViewPageSlideUtil(
            mContext,
            findViewById(R.id.viewpager_main_top),
            mListBanner,
            listener,
            findViewById(R.id.point_layout_main_top)
        )

        // SlideViewPagerAdapter is an inner class of the util instance, so the util must be built
        // first.
        val slideViewPagerAdapter = viewPageSlideUtil!!.SlideViewPagerAdapter()
        (findViewById<View>(R.id.viewpager_main_top) as ViewPager).adapter = slideViewPagerAdapter
        viewPageSlideUtil!!.setPoint()
        // The indicator points are built by setPoint and then hidden, so the guide shows no page
        // indicator.
        findViewById<View>(R.id.point_layout_main_top).visibility = View.GONE
        return viewPageSlideUtil!!

    }


    private fun removeAllCallback() {
        viewPageSlideUtil?.removeAllCallback()

    }

    private fun removeRunnable() {
        viewPageSlideUtil?.removeRunnable()

    }

    private fun removeAndPostRunnable() {
        viewPageSlideUtil?.removeAndPostRunnable()


    }

    override fun onResume() {
        super.onResume()
        // Reposts the runnable that onPause removed, so paging resumes when the screen returns.
        removeAndPostRunnable()


    }

    override fun onPause() {
        super.onPause()
        removeRunnable()
    }

    override fun onDestroy() {
        super.onDestroy()
        removeAllCallback()
    }


    override fun supportSlideBack(): Boolean {
        // Swipe-back is disabled, so the guide can only be left through its own buttons or dialog.
        return false
    }

}
