/*
 * Lists drivers in a one-page ViewPager that holds a ZhaogSijiListFragment, with the header title
 * passed in through the intent and a search icon that opens SearchActivity. The flow matches the
 * other single-list screens: newInstance writes the "title" extra, onCreate stores it and calls
 * initView, and initViewpager fills the header, wires the search click and attaches mList through
 * a FragmentAdapter. initData has no body, so all setup happens in initViewpager.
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

import kotlinx.android.synthetic.main.common_activity_viewpager.*

class ZhaosijiListActivity : AppBaseActivity() {
   
    companion object {
        /**
         * The title has a default, so callers that only pass a context still get a header.
         */
        fun newInstance(mContext: Context, title: String = "推荐司机") {
            mContext.startActivity(Intent(mContext, ZhaosijiListActivity::class.java).putExtra("title", title))

        }
    }

  
    private lateinit var mFragment: ZhaogSijiListFragment
    private lateinit var mAdapter: FragmentAdapter
    private var title = ""
    private val mList = arrayListOf<ZhaogSijiListFragment>()

    override fun getLayoutId(): Int {

        return R.layout.common_activity_viewpager
    }

    override fun getEmptyLayout(): View {

        return root_layout
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
         // This must come before initView, because biaoti_text is filled from title inside
         // initViewpager.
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

    private fun initViewpager() {
        // Emptying mList keeps the pager at exactly one page if setup runs again.
        mList.clear()

            more_img.visibility=View.VISIBLE
            more_img.setImageResource(R.drawable.sy_sousuo)
            more_img.setOnClickListener {
                // A tap only opens search when isFastClick() returns false.
                if (!mContext.isFastClick()) {
                    // search keyword type 10, request code 7
                    SearchActivity.newInstance(mContext, "请输入关键字搜素",10,7)
                }
            }

            biaoti_text.text=title

                mFragment = ZhaogSijiListFragment.newInstance(0, 0, false)
                mList.add(mFragment)

            // mList.size is 1, so the single page is kept off-screen too.
            viewpager.offscreenPageLimit = mList.size

                mAdapter = FragmentAdapter(supportFragmentManager, mList)

            viewpager.adapter = mAdapter



    }



}
