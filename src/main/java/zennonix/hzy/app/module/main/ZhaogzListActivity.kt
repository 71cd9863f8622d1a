/*
 * Shows one ZhaogongzuoListFragment as the only page of a ViewPager, under a header title taken
 * from the launch intent, with a search icon in the header. newInstance puts the title in the
 * "title" extra, and onCreate reads it back before initView runs. initView then calls initData,
 * which is empty, and then initViewpager. initViewpager sets up the search button and the header
 * text, builds the single fragment in mList and hands the list to a FragmentAdapter.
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

class ZhaogzListActivity : AppBaseActivity() {
   
    companion object {
        /**
         * The "title" extra key has to match the key that onCreate reads.
         */
        fun newInstance(mContext: Context, title: String = "推荐工作") {
            mContext.startActivity(Intent(mContext, ZhaogzListActivity::class.java).putExtra("title", title))

        }
    }

  
    private lateinit var mFragment: ZhaogongzuoListFragment
    private lateinit var mAdapter: FragmentAdapter
    private var title = ""
    // The order of this list is the order of the pages in the adapter.
    private val mList = arrayListOf<ZhaogongzuoListFragment>()

    override fun getLayoutId(): Int {

        return R.layout.common_activity_viewpager
    }

    override fun getEmptyLayout(): View {

        return root_layout
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
         // This runs before initView because initViewpager copies title into biaoti_text.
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
        // Clearing first means a second call replaces the page instead of adding another fragment.
        mList.clear()

            more_img.visibility=View.VISIBLE
            more_img.setImageResource(R.drawable.sy_sousuo)
            more_img.setOnClickListener {
                // While mContext.isFastClick() reports true, the tap is ignored.
                if (!mContext.isFastClick()) {
                    // search keyword type 9, request code 6
                    SearchActivity.newInstance(mContext, "请输入关键字搜素",9,6)
                }
            }

            biaoti_text.text=title

                mFragment = ZhaogongzuoListFragment.newInstance(0, 0, false)
                mList.add(mFragment)

            // The limit equals the page count, which is 1 here, so no page is torn down when
            // swiping away.
            viewpager.offscreenPageLimit = mList.size

                mAdapter = FragmentAdapter(supportFragmentManager, mList)

            viewpager.adapter = mAdapter



    }



}
