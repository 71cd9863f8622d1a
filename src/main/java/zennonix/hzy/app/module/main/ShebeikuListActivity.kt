/*
 * Shows one ShebeiListFragment in a view pager under a header whose title comes from the "title"
 * intent extra, with a search button that opens SearchActivity. The companion newInstance starts
 * the screen and puts that extra; onCreate reads it before initView builds the pager.
 */
package zennonix.hzy.app.module.main

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import cn.beldarix.baseframe.adapter.FragmentAdapter

import zennonix.hzy.app.R
import zennonix.hzy.app.base.AppBaseActivity
import zennonix.hzy.app.module.activity.SearchActivity
import zennonix.hzy.app.module.mine.ShebeiListFragment

import kotlinx.android.synthetic.main.common_activity_viewpager.*

/**
 * 设备库列表
 */
class ShebeikuListActivity : AppBaseActivity() {
    private var title: String = ""
    private val mList = ArrayList<ShebeiListFragment>()
    override fun getLayoutId() = R.layout.common_activity_viewpager
    override fun getEmptyLayout(): View {
        return root_layout
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before initView, because initViewpager writes this title into the header.
        title = intent.getStringExtra("title")
        initView()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun initView() {
        initData()
        initViewpager()
    }

    private fun initData() {
    }

    private lateinit var mAdapter: FragmentAdapter
    private lateinit var mFragment: ShebeiListFragment
    private fun initViewpager() {
        // Clearing first keeps repeated calls from adding a second fragment to the adapter's list.
        mList.clear()
        biaoti_text.text = title
        more_img.visibility = View.VISIBLE
        more_img.setImageResource(R.drawable.sy_sousuo)
        more_img.setOnClickListener {
            // Skips the launch when isFastClick reports a rapid repeat tap, so one search screen
            // opens per tap.
            if (!mContext.isFastClick())
                SearchActivity.newInstance(mContext, "请输入关键字搜素", 7, 3)
        }

        mFragment = ShebeiListFragment.newInstance(2, 0, false)
        mList.add(mFragment)
        // The limit equals the page count (here 1), so every page is kept alive.
        viewpager.offscreenPageLimit = mList.size
        mAdapter = FragmentAdapter(supportFragmentManager, mList)
        viewpager.adapter = mAdapter
    }

    companion object {
        fun newInstance(mContext: Context, title: String = "设备库") {
            mContext.startActivity(Intent(mContext, ShebeikuListActivity::class.java).putExtra("title", title))
        }
    }
}
