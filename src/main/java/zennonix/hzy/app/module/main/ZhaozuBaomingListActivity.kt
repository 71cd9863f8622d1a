/*
 * Shows a tabbed screen of four ZhaozuListFragment pages, one per status tab, each built with its
 * own list type and the current user's ID. The launcher only opens it when isNoLoginToLogin()
 * returns true, and passes a starting tab index in "position". onCreate reads that index and calls
 * initView, which hides the title divider and then builds the pager. setBianjiVisibility is
 * public, so a caller holding this activity can show or hide fabiao_text.
 */
package zennonix.hzy.app.module.main

import android.content.Intent
import android.os.Bundle
import android.view.View

import cn.beldarix.baseframe.adapter.FragmentAdapter
import cn.beldarix.baseframe.base.BaseActivity

import zennonix.hzy.app.R
import zennonix.hzy.app.base.AppBaseActivity

import kotlinx.android.synthetic.main.common_activity_tab_viewpager.*

class ZhaozuBaomingListActivity : AppBaseActivity() {
    companion object {
        fun newInstance(mContext: BaseActivity, position: Int = 0) {
            // If the login check returns false, nothing is started from here.
            if(mContext.isNoLoginToLogin()){
                mContext.startActivity(Intent(mContext, ZhaozuBaomingListActivity::class.java).putExtra("position", position))
            }

        }
    }

    private var position = 0
    private lateinit var mAdapter: FragmentAdapter
    private val mList = arrayListOf<ZhaozuListFragment>()

    override fun getLayoutId(): Int {

        return R.layout.common_activity_tab_viewpager
    }

    override fun getEmptyLayout(): View {
        return root_layout
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra falls back to 0, the first tab.
        position = intent.getIntExtra("position", 0)
        initView()
    }

    override fun initView() {
        view_line_title_line.visibility = View.GONE
        initData()
        initViewpager()
    }

    private fun initData() {

    }

    // Expects a View visibility constant such as View.VISIBLE or View.GONE.
    fun setBianjiVisibility(visibility: Int) {
        fabiao_text.visibility = visibility
    }

    private fun initViewpager() {
        biaoti_text.text = "报名"
        mList.clear()
        val titles = arrayListOf<String>()
        titles.add("全部")
        titles.add("待确定")
        titles.add("已确定")
        titles.add("已完成")
        // list types matching the tab titles above
        val types = arrayOf(3, 4, 5, 6)


        // Index i pairs titles[i] with types[i]. For example, index 2 ("已确定") builds a fragment of
        // type 5. Both lists must keep the same length, or types[index] throws
        // ArrayIndexOutOfBoundsException.
        titles.forEachIndexed { index, s ->


            val mFragment = ZhaozuListFragment.newInstance(types[index], mContext.userID, false)
            mList.add(mFragment)
        }
        // With four tabs the limit is 4, so every tab stays loaded.
        viewpager.offscreenPageLimit = mList.size

        // Passing titles lets the adapter supply a label for each page.
        mAdapter = FragmentAdapter(supportFragmentManager, mList, titles)
        viewpager.adapter = mAdapter

        // The false argument jumps to the page without animation. ViewPager clamps an out-of-range
        // position to the last page.
        viewpager.setCurrentItem(position, false)

        // The tabs take their labels from the adapter's page titles, so this call has to come
        // after the adapter is set.
        tab_layout.setupWithViewPager(viewpager)


    }

    override fun onDestroy() {
        super.onDestroy()
    }


}
