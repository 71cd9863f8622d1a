/*
 * Shows the current user's own posts in five swipeable tabs, each a list fragment built for that
 * user. One shared header button is wired to whichever tab is showing: a tap is passed to the
 * current page's fragment, and on every page change the button takes its label from the newly
 * selected fragment. onCreate reads the requested start tab from the intent before initView builds
 * the pager, so the pager can open on that tab.
 */
package zennonix.hzy.app.module.mine

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.view.View

import cn.beldarix.baseframe.adapter.FragmentAdapter
import cn.beldarix.baseframe.base.BaseFragment

import zennonix.hzy.app.R
import zennonix.hzy.app.base.AppBaseActivity
import zennonix.hzy.app.module.main.ErshoujyListFragment
import zennonix.hzy.app.module.main.ZhaogSijiListFragment
import zennonix.hzy.app.module.main.ZhaogongzuoListFragment
import zennonix.hzy.app.module.main.ZhaozuListFragment

import kotlinx.android.synthetic.main.common_activity_tab_viewpager.*

import java.util.ArrayList

/**
 * zennonix.hzy.app.module.mine
 * 描述：发布管理
 */
@Suppress("DEPRECATION")
class FabuGuanliActivity : AppBaseActivity() {
    companion object {
        /**
         * Starts this screen; position is the index of the tab to open, in the same order as the
         * titles list in initViewpager, so 0 is the first tab.
         */
        fun newInstance(mContext: Context, position: Int = 0) {
            val intent = Intent(mContext, FabuGuanliActivity::class.java)
                    .putExtra("position", position)
            mContext.startActivity(intent)
        }
    }

    /**
     * Start tab index read from the intent in onCreate; it is 0 when the extra is missing.
     */
    private var position = 0
    private var mAdapter: FragmentAdapter? = null
    /**
     * Page fragments, kept in the same order as the tab titles. The click and page-change handlers
     * look up the current fragment by pager index, so that order must not change.
     */
    private val mList = ArrayList<BaseFragment>()

    override fun getLayoutId(): Int {
        return R.layout.common_activity_tab_viewpager
    }

    override fun getEmptyLayout(): View {
        return root_layout
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must be read before initView, because initViewpager uses it to select the start tab.
        position = intent.getIntExtra("position",0)
        initView()
    }

    override fun initView() {
        view_line_title_line.visibility = View.GONE
        initData()
        initViewpager()
    }

    private fun initData() {

    }

    //设置编辑按钮的显示状态
    fun setBianjiVisibility(visibility: Int) {
        // Lets callers show or hide the shared header button, passing a View visibility constant.
        fabiao_text.visibility = visibility
    }

    @SuppressLint("SetTextI18n")
    private fun initViewpager() {
        biaoti_text.text = "我的发布"
        // Emptied first so that building the pages a second time does not add duplicate pages.
        mList!!.clear()

        val titles = java.util.ArrayList<String>().apply {
            add("机械招租")
            add("机械出租")
            add("二手交易")
            add("找工作")
            add("找司机")
        }
        // The adapter pairs fragments with titles by index, so these five lines must stay in step
        // with the titles list.
        mList.add(ZhaozuListFragment.newInstance(9,mContext.userID,false))
        mList.add(ZhaozuListFragment.newInstance(8,mContext.userID,false))
        mList.add(ErshoujyListFragment.newInstance(2,mContext.userID,false))
        mList.add(ZhaogongzuoListFragment.newInstance(2,mContext.userID,false))
        mList.add(ZhaogSijiListFragment.newInstance(2,mContext.userID,false))

        fabiao_text.text = "管理"
        fabiao_text.setTextColor(resources.getColor(R.color.main_color))

        // Hands the tap, with the button itself, to the fragment on the visible page so it can
        // switch its own mode and relabel the button. Fragments of any other type are ignored.
        fabiao_text.setOnClickListener {
            var fragment: BaseFragment = mList!!.get(viewpager.currentItem)
            if (fragment is ZhaozuListFragment) {
                fragment.changeTextStatus(fabiao_text)
            } else if (fragment is ErshoujyListFragment) {
                fragment.changeTextStatus(fabiao_text)
            } else if (fragment is ZhaogSijiListFragment) {
                fragment.changeTextStatus(fabiao_text)
            } else if (fragment is ZhaogongzuoListFragment) {
                fragment.changeTextStatus(fabiao_text)
            }
        }

        // Keeps every page alive, so switching tabs does not recreate fragments or lose their
        // state.
        viewpager.offscreenPageLimit = mList!!.size
        mAdapter = FragmentAdapter(supportFragmentManager, mList, titles)
        viewpager.adapter = mAdapter
        // Jumps with no animation. The listener is added later, so onPageSelected does not run for
        // this start page, and the button keeps the label "管理" until the user changes tabs.
        viewpager.setCurrentItem(position, false)

        tab_layout.tabMode = 0
        tab_layout.setupWithViewPager(viewpager)

        viewpager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            @SuppressLint("SetTextI18n")
            override fun onPageSelected(position: Int) {
                // Takes the button label from the newly selected fragment, so it shows that page's
                // own state.
                var fragment: BaseFragment = mList!!.get(position)
                if (fragment is ZhaozuListFragment) {
                    fabiao_text.text = fragment.returnSubTitle()
                } else if (fragment is ErshoujyListFragment) {
                    fabiao_text.text = fragment.returnSubTitle()
                } else if (fragment is ZhaogSijiListFragment) {
                    fabiao_text.text = fragment.returnSubTitle()
                } else if (fragment is ZhaogongzuoListFragment) {
                    fabiao_text.text = fragment.returnSubTitle()
                }
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
    }

}
