/*
 * Shows a tabbed order list with one OrderListFragment per status tab in a ViewPager that is
 * linked to an XTabLayout. Callers open it through the companion newInstance, which puts position,
 * title, isOrderGuanli and objectId into the intent; onCreate reads them back before it builds the
 * pager. All pages share one title-bar text button: a click goes to the fragment on the current
 * page, and a page change resets the button text from that fragment.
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

class OrderListActivity : AppBaseActivity() {

    override fun getLayoutId(): Int
        = R.layout.common_activity_tab_viewpager

    override fun getEmptyLayout(): View
        =  findViewById<LinearLayout>(R.id.root_layout)

    private var position = 0
    private var objectId = 0
    //是否是订单管理
    private var isOrderGuanli = 0
    private var title = ""


    private val mList = ArrayList<OrderListFragment>()

    private lateinit var mAdapter: FragmentAdapter


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra falls back to the field's current value, which is 0 here.
        position = intent.getIntExtra("position", position)
        objectId = intent.getIntExtra("objectId", objectId)
        isOrderGuanli = intent.getIntExtra("isOrderGuanli", isOrderGuanli)
        title = intent.getStringExtra("title")
        initView()
    }

    override fun initView() {
        // Hides the divider line under the title bar.
        findViewById<View>(R.id.view_line_title_line).visibility = View.GONE
        initData()
        initViewpager()
    }

    private fun initData() {

    }

    /**
     * Public, so code outside this activity can show or hide the shared title-bar button.
     */
    fun setBianjiVisibility(visibility: Int) {
        findViewById<TypeFaceTextView>(R.id.fabiao_text).visibility = visibility
    }

    private fun initViewpager() {
        findViewById<TypeFaceTextView>(R.id.biaoti_text).text = title
        mList.clear()
        val titles = ArrayList<String>()
        titles.add("全部")
        titles.add("待发货")
        titles.add("待收货")
        titles.add("已完成")
        // Matched to titles by index, so tab 2 (待收货) gets type 2; the two lists must keep the same
        // length and order.
        val types = arrayOf(0, 1, 2, 3)

        for ((index, _) in titles.withIndex()) {
            // Every tab gets the same objectId and isOrderGuanli and differs only by its status
            // type.
            val fragment = OrderListFragment.newInstance(types[index], objectId, false, isOrderGuanli)
            mList.add(fragment)
        }
        //管理
        findViewById<TypeFaceTextView>(R.id.fabiao_text).text="管理"
        findViewById<TypeFaceTextView>(R.id.fabiao_text).setTextColor(resources.getColor(R.color.main_color))
        findViewById<TypeFaceTextView>(R.id.fabiao_text).setOnClickListener {
            // Reads the current page when clicked, so the button acts on the visible tab.
            mList[findViewById<ViewPager>(R.id.viewpager).currentItem].run {
                changeTextStatus(findViewById<TypeFaceTextView>(R.id.fabiao_text))
            }
        }
        // With four pages and a limit of 4, every fragment stays alive and keeps its state when
        // tabs change.
        findViewById<ViewPager>(R.id.viewpager).offscreenPageLimit = mList.size

        mAdapter = FragmentAdapter(supportFragmentManager, mList, titles)
        findViewById<ViewPager>(R.id.viewpager).adapter = mAdapter
        // Jumps to the requested tab with no animation, and position must be 0 to 3.
        findViewById<ViewPager>(R.id.viewpager).setCurrentItem(position, false)
        findViewById<XTabLayout>(R.id.tab_layout).setupWithViewPager(findViewById(R.id.viewpager))

        findViewById<ViewPager>(R.id.viewpager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            override fun onPageSelected(position: Int) {
                // Added after setCurrentItem, so the opening page keeps 管理 until the user picks a
                // tab.
                findViewById<TypeFaceTextView>(R.id.fabiao_text).text=mList[position].returnSubTitle()
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
    }

    override fun onDestroy() {
        super.onDestroy()
    }


    companion object {

        /**
         * Starts the activity rather than returning one, and all extras have defaults.
         */
        fun newInstance(mContext: Context, objectId: Int = 0, position: Int = 0, isOrderGuanli: Int = 0, title: String="我的订单") {
            mContext.startActivity(Intent(mContext, OrderListActivity::class.java)
                    .putExtra("position", position)
                    .putExtra("title", title)
                    .putExtra("isOrderGuanli", isOrderGuanli)
                    .putExtra("objectId", objectId))


        }
    }

}
