/*
 * Hosts a single PersonFragment in search mode inside the shared view-pager layout, under a 添加好友
 * title bar with its more and publish controls hidden. onCreate calls initView, which fits the
 * header below the status bar and then builds the pager. The fragment is created with true,
 * TYPE_SEARCH and the signed-in userID.
 */
package zennonix.hzy.app.module.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout

import cn.beldarix.baseframe.adapter.FragmentAdapter
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.util.StringUtil

import zennonix.hzy.app.R
import zennonix.hzy.app.base.AppBaseActivity
import zennonix.hzy.app.module.fragment.PersonFragment

import kotlinx.android.synthetic.main.common_activity_viewpager.*

/**
 * 添加好友: find users by phone or nickname (user/search); a row opens the person's profile.
 */
class SearchPersonActivity : AppBaseActivity() {

    companion object {
        /**
         * Carries no extras; the fragment's only input, the user id, is read from mContext when
         * the pager is built.
         */
        fun newInstance(mContext: BaseActivity) {
            mContext.startActivity(Intent(mContext, SearchPersonActivity::class.java))
        }
    }

    private lateinit var mAdapter: FragmentAdapter
    private val mList = ArrayList<PersonFragment>()

    override fun getLayoutId(): Int {
        return R.layout.common_activity_viewpager
    }

    override fun getEmptyLayout(): View {
        return findViewById<LinearLayout>(R.id.root_layout)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }

    override fun initView() {
        StringUtil.setFullScreenAndMargin(immersionBar, mContext, header_layout)
        back_img_layout.setOnClickListener { finish() }
        biaoti_text.setText("添加好友")
        more_img.visibility = View.GONE
        fabiao_text.visibility = View.GONE
        initViewpager()
    }

    private fun initViewpager() {
        // Clearing first keeps a repeated initView from stacking a second fragment; with the one
        // page, offscreenPageLimit ends up 1, so that page is never dropped.
        mList.clear()
        mList.add(PersonFragment.newInstance(true, PersonFragment.TYPE_SEARCH, mContext.userID))
        viewpager.offscreenPageLimit = mList.size
        mAdapter = FragmentAdapter(supportFragmentManager, mList)
        viewpager.adapter = mAdapter
    }

}
