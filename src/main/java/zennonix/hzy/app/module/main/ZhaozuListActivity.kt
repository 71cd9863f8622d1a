/*
 * Shows a single ZhaozuListFragment in a ViewPager. Its list type comes from the "entryType"
 * extra, and the header title comes from "title". newInstance writes both extras, with defaults.
 * onCreate reads them before initView, and initViewpager passes entryType straight to the fragment
 * factory, with -1 and false as the other arguments. The header's more_img becomes a search button
 * that opens SearchActivity.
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

class ZhaozuListActivity : AppBaseActivity() {
   
    companion object {
        /**
         * The default launch sends entryType 2, so the fragment is built as newInstance(2, -1,
         * false).
         */
        fun newInstance(mContext: Context, title: String = "机械招租", entryType: Int = 2) {
            mContext.startActivity(Intent(mContext, ZhaozuListActivity::class.java).putExtra("title", title)
                    .putExtra("entryType", entryType))

        }
    }

  
    private lateinit var mFragment: ZhaozuListFragment
    private lateinit var mAdapter: FragmentAdapter
    private var title = ""
    private val mList = arrayListOf<ZhaozuListFragment>()
    // 0 is used only as the fallback at the getIntExtra call, when an intent lacks "entryType".
    private var entryType = 0

    override fun getLayoutId(): Int {

        return R.layout.common_activity_viewpager
    }

    override fun getEmptyLayout(): View {

        return root_layout
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
         title = intent.getStringExtra("title")
        // The current field value serves as the default, so a missing extra leaves entryType at 0.
        entryType=intent.getIntExtra("entryType",entryType)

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
        // Clearing keeps the pager at exactly one fragment if setup runs more than once.
        mList.clear()

            biaoti_text.text=title
            more_img.visibility=View.VISIBLE
            more_img.setImageResource(R.drawable.sy_sousuo)
            more_img.setOnClickListener {
                // A tap is dropped while isFastClick() reports true.
                if (!mContext.isFastClick()) {
                    // search keyword type 4, request code 2
                    SearchActivity.newInstance(mContext, "请输入关键字搜素",4,2)
                }
            }

                mFragment = ZhaozuListFragment.newInstance(entryType, -1, false)
                mList.add(mFragment)

            // Matches the page count of 1, so the only fragment is never destroyed by paging.
            viewpager.offscreenPageLimit = mList.size

                mAdapter = FragmentAdapter(supportFragmentManager, mList)

            viewpager.adapter = mAdapter



    }



}
