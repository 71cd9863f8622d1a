/*
 * Shows a one-page ViewPager screen that holds a single ErshoujyListFragment, with a search button
 * in the toolbar. newInstance passes the heading as a "title" extra, and onCreate stores it before
 * calling initView. initView runs the empty initData hook and then initViewpager, which sets up
 * the toolbar, the heading and the pager adapter.
 */
package zennonix.hzy.app.module.main

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.ImageButton
import cn.beldarix.baseframe.adapter.FragmentAdapter
import cn.beldarix.baseframe.widget.TypeFaceTextView
import zennonix.hzy.app.R
import zennonix.hzy.app.base.AppBaseActivity
import zennonix.hzy.app.module.activity.SearchActivity

/**
 * 二手交易Activity
 */
class ErshoujyListActivity : AppBaseActivity() {

    companion object {

        /**
         * The default heading applies when callers pass no title, and onCreate reads it back under
         * the same "title" key.
         */
        fun newInstance(mContext: Context, title: String = "二手交易") {
            mContext.startActivity(Intent(mContext, ErshoujyListActivity::class.java).putExtra("title", title))
        }


    }

    private var title = ""

    override fun getLayoutId(): Int {
        return R.layout.common_activity_viewpager
    }

    override fun getEmptyLayout(): View {
        return findViewById(R.id.root_layout)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Expects the title extra that newInstance always sets, because the field is a non-null
        // String.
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

    private fun initData() {}

    private var mAdapter: FragmentAdapter? = null

    private var mFragment: ErshoujyListFragment? = null

    private val mList = ArrayList<ErshoujyListFragment>()


    private fun initViewpager() {
        // Emptying the list first means a second call still hands the adapter exactly one
        // fragment.
        mList.clear()
        findViewById<ImageButton>(R.id.more_img).visibility = View.VISIBLE
        findViewById<ImageButton>(R.id.more_img).setImageResource(R.drawable.sy_sousuo)
        findViewById<ImageButton>(R.id.more_img).setOnClickListener {
            // Starts the search screen only when mContext.isFastClick() returns false.
            if (!mContext.isFastClick()) {
                SearchActivity.newInstance(mContext, "请输入关键字搜素", 6, 5)
            }

        }
        findViewById<TypeFaceTextView>(R.id.biaoti_text).text = title
        mFragment = ErshoujyListFragment.newInstance(0, 0, false)
        mList.add(mFragment!!)
        // mList.size is 1 here, so the pager keeps its single page attached.
        findViewById<ViewPager>(R.id.viewpager).offscreenPageLimit = mList.size
        mAdapter = FragmentAdapter(supportFragmentManager, mList)
        findViewById<ViewPager>(R.id.viewpager).adapter = mAdapter
    }


}
