/*
 * Shows a two-page tabbed screen: the first page holds UploadInfoFragment and the second holds
 * CzzListFragment. The header's right-hand text acts as a toggle for the list page. The caller
 * puts the starting page in the "position" extra, onCreate reads it, and initView builds the
 * pager. Header taps are passed to the CzzListFragment when it is showing, and the header label is
 * read back from that fragment when the user swipes to it.
 */
package zennonix.hzy.app.module.mine

import android.content.Intent
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.view.View

import cn.beldarix.baseframe.adapter.FragmentAdapter
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseFragment

import zennonix.hzy.app.R
import zennonix.hzy.app.base.AppBaseActivity

import kotlinx.android.synthetic.main.common_activity_tab_viewpager.*

class CzzBanliActivity : AppBaseActivity() {
    private var position: Int = 0
    private val mList = ArrayList<BaseFragment>()
    private lateinit var mAdapter: FragmentAdapter
    companion object {
        /**
         * Starts the screen only when the caller's isNoLoginToLogin is true; otherwise nothing is
         * launched.
         */
        fun newInstance(mContext: BaseActivity, position: Int = 0) {
            if (mContext.isNoLoginToLogin){
                mContext.startActivity(Intent(mContext, CzzBanliActivity::class.java).putExtra("position",position))
            }
        }
    }

    override fun getLayoutId() = R.layout.common_activity_tab_viewpager

    override fun getEmptyLayout() = root_layout
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must be read before initView runs, because initViewpager uses it to pick the starting
        // page.
        position=intent.getIntExtra("position",0)
        initView()
    }

    override fun initView() {
        view_line_title_line.visibility = View.GONE
        initData()
        initViewpager()
    }

    private fun initData() {
    }

    fun setBianjiVisibility(visibility: Int) {
    }

    private fun initViewpager() {
        biaoti_text.text="操作证办理"
        mList.clear()
        val titles = ArrayList<String>()
        titles.add("选择操作证类型")
        titles.add("已办理操作证")
        mList.add(UploadInfoFragment.newInstance())
        mList.add(CzzListFragment.newInstance())
        fabiao_text.text = "管理"
        fabiao_text.setTextColor(resources.getColor(R.color.main_color))
        // The lambda reads mAdapter only when clicked, so it can be registered before the lateinit
        // assignment below. On the first page the click does nothing.
        fabiao_text.setOnClickListener {
            var fragment = mAdapter.instantiateItem(viewpager, viewpager.currentItem)
            if (fragment is CzzListFragment){
                fragment.changeTextStatus(fabiao_text)
            }
        }
        // With a limit equal to the page count, here 2, neither page is torn down when it is off
        // screen.
        viewpager.offscreenPageLimit = mList.size
        mAdapter = FragmentAdapter(supportFragmentManager, mList, titles)
        viewpager.adapter = mAdapter

        // ViewPager clamps the index to the page range, so an extra of 5 opens page 1. This runs
        // before the page listener is added, so that listener never sees this first selection.
        viewpager.setCurrentItem(position, false)
        // Set the way we appear the tabs.
        tab_layout.tabMode = 1
        // Setting the ViewPager For the TabsLayout
        tab_layout.setupWithViewPager(viewpager)

        viewpager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                var fragment = mAdapter.instantiateItem(viewpager, position)
                if (fragment is CzzListFragment) {
                    fabiao_text.text = fragment.returnSubTitle()
                }
            }

        })
    }

    override fun onDestroy() {
        super.onDestroy()
    }

}
