/*
 * Shows two PersonFragment pages under tabs in a ViewPager for one user. The launching intent
 * supplies the user id and the page to open first; newInstance in the companion builds that
 * intent. onCreate reads both extras, then initView builds the two fragments and wires them to the
 * tabs.
 */
package zennonix.hzy.app.module.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout

import cn.beldarix.baseframe.adapter.FragmentAdapter
import cn.beldarix.baseframe.base.BaseActivity

import zennonix.hzy.app.R
import zennonix.hzy.app.base.AppBaseActivity
import zennonix.hzy.app.module.fragment.PersonFragment
import kotlinx.android.synthetic.main.activity_tab_viewpager_care_fans.*

/**
 * 关注/粉丝 列表界面
 */
class CareFansListActivity : AppBaseActivity() {
    private lateinit var mAdapter: FragmentAdapter
    private val mList = ArrayList<PersonFragment>()
    // Index of the page to show first, read from the "position" extra and 0 when it is absent.
    private var position = 0

    private var userId = 0
    override fun getLayoutId(): Int {
        return R.layout.activity_tab_viewpager_care_fans
    }

    override fun getEmptyLayout(): View {
        return findViewById<LinearLayout>(R.id.root_layout)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The extras must be read before initView, because initViewpager passes userId to both
        // fragments and selects position.
        position = intent.getIntExtra("position",position)
        userId = intent.getIntExtra("userId",userId)
        initView()

    }

    override fun initView() {
        findViewById<FrameLayout>(R.id.tab_layout_parent).setBackgroundColor(resources.getColor(R.color.transparent))
        initData()
        initViewpager()
    }
    private fun initData() {
    }

    private fun initViewpager() {
        val titles = ArrayList<String>()
        titles.add("关注")
        titles.add("粉丝")
        // Clearing first keeps mList at exactly two fragments if this runs again.
        mList.clear()
        val f1 = PersonFragment.newInstance(false, 0,userId)
        val f2 = PersonFragment.newInstance(false, 1,userId)
        mList.add(f1)
        mList.add(f2)

        // The limit equals the page count, 2, so neither fragment is destroyed while swiping
        // between them.
        viewpager.offscreenPageLimit = mList.size
        mAdapter = FragmentAdapter(supportFragmentManager, mList, titles)
        viewpager.adapter = mAdapter
        tab_layout.setupWithViewPager(viewpager)
        // Passing false jumps to the page without animation; ViewPager clamps an index outside
        // 0..1 to the nearest page.
        viewpager.setCurrentItem(position, false)
    }
    companion object {

        /**
         * Starts the activity rather than returning an instance; position 1 opens on the second
         * tab.
         */
        fun newInstance(mContext: BaseActivity, position: Int,userId:Int) {
            mContext.startActivity(Intent(mContext, CareFansListActivity::class.java).putExtra("position", position)
                    .putExtra("userId", userId))
        }
    }
    override fun onDestroy() {
        super.onDestroy()
    }

}
