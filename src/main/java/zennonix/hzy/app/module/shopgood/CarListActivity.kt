/*
 * Shows the shopping cart as a ViewPager holding a single CarListFragment, reusing a shared tab
 * layout whose tab bar and title divider are hidden. initViewpager builds the fragment, sets the
 * title and takes the top-right button's label from the fragment. Taps on that button go to the
 * same fragment through changeTextStatus. The button starts hidden, and the fragment controls it
 * later through setBianjiVisibility.
 */
package zennonix.hzy.app.module.shopgood

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.LinearLayout

import cn.beldarix.baseframe.adapter.FragmentAdapter
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.baseframe.widget.xtablayout.XTabLayout

import zennonix.hzy.app.R
import zennonix.hzy.app.base.AppBaseActivity

/**
 * 购物车: hosts one CarListFragment; the 管理 button switches it between buying and deleting.
 */
class CarListActivity : AppBaseActivity() {

    override fun getLayoutId(): Int
        = R.layout.common_activity_tab_viewpager

    override fun getEmptyLayout(): View
        = findViewById<LinearLayout>(R.id.root_layout)

    private val mList = ArrayList<CarListFragment>()

    private lateinit var mAdapter: FragmentAdapter

    private lateinit var mFragment: CarListFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }

    override fun initView() {
        findViewById<View>(R.id.view_line_title_line).visibility = View.GONE
        findViewById<XTabLayout>(R.id.tab_layout).visibility = View.GONE
        initViewpager()
    }

    // Called by CarListFragment once the cart has loaded.
    fun setBianjiVisibility(visibility: Int) {
        findViewById<TypeFaceTextView>(R.id.fabiao_text).visibility = visibility
    }

    private fun initViewpager() {
        findViewById<TypeFaceTextView>(R.id.biaoti_text).text = "购物车"
        // Clearing first means a repeated call replaces the page instead of adding a second
        // fragment.
        mList.clear()
        // Kept in its own field so the button handler reaches the same instance the pager shows.
        mFragment = CarListFragment.newInstance(CarListFragment.ENTRY_TYPE_NORMAL, 0, false)
        mList.add(mFragment)
        //管理
        findViewById<TypeFaceTextView>(R.id.fabiao_text).text = mFragment.returnSubTitle()
        findViewById<TypeFaceTextView>(R.id.fabiao_text).setTextColor(resources.getColor(R.color.main_color))
        // Hidden until the fragment has loaded the cart and shows it again.
        findViewById<TypeFaceTextView>(R.id.fabiao_text).visibility = View.GONE
        findViewById<TypeFaceTextView>(R.id.fabiao_text).setOnClickListener {
            // The view is looked up on each tap and handed to the fragment as the button to act
            // on.
            mFragment.changeTextStatus(findViewById<TypeFaceTextView>(R.id.fabiao_text))
        }
        // The limit equals the page count (1 here), so the page stays loaded.
        findViewById<ViewPager>(R.id.viewpager).offscreenPageLimit = mList.size
        mAdapter = FragmentAdapter(supportFragmentManager, mList)
        findViewById<ViewPager>(R.id.viewpager).adapter = mAdapter
    }

    companion object {

        fun newInstance(mContext: Context) {
            mContext.startActivity(Intent(mContext, CarListActivity::class.java))
        }
    }

}
