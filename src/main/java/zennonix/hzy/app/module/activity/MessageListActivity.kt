/*
 * Hosts two tabs, a ChatFragment and a FriendFragment, over a ViewPager linked to a TabLayout.
 * Launch requires isNoLoginToLogin() to return true. There are no extras, so onCreate goes
 * straight to initView. initViewpager builds the fragment list and its tab labels, then the
 * adapter, and attaches the TabLayout last, so the tabs come from the configured pager.
 */
package zennonix.hzy.app.module.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout

import cn.beldarix.baseframe.adapter.FragmentAdapter
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseFragment

import zennonix.hzy.app.R
import zennonix.hzy.app.base.AppBaseActivity
import zennonix.hzy.app.module.chat.ChatFragment
import zennonix.hzy.app.module.fragment.FriendFragment

import kotlinx.android.synthetic.main.activity_tab_viewpager_care_fans.*

class MessageListActivity : AppBaseActivity() {

    companion object {
        fun newInstance(mContext: BaseActivity) {
            if (mContext.isNoLoginToLogin()) {
                val intent = Intent(mContext, MessageListActivity::class.java)
                mContext.startActivity(intent)
            }
        }
    }
    private lateinit var mAdapter: FragmentAdapter
    private lateinit var mFragment: ChatFragment
    private lateinit var mFriendFragment: FriendFragment
    private val mList = ArrayList<BaseFragment>()

    override fun getLayoutId(): Int {
        return R.layout.activity_tab_viewpager_care_fans
    }

    override fun getEmptyLayout(): View {
        return findViewById<LinearLayout>(R.id.root_layout)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }


    override fun initView() {
        tab_layout_parent.setBackgroundColor(resources.getColor(R.color.transparent))
        initData()
        initViewpager()
    }

    private fun initData() {
    }


    private fun initViewpager() {
        // Labels are added in the same order as mList, so the first label pairs with ChatFragment
        // and the second with FriendFragment.
        val tabs: ArrayList<String> = ArrayList()
        tabs.add("消息")
        tabs.add("好友")
        mList.clear()
        mFragment = ChatFragment.newInstance()
        mList.add(mFragment)
        // Positionally this passes isAte=false, ate="", isYuedan=false, objectId=0,
        // isSelectSingle=false and isFromChat=true.
        mFriendFragment = FriendFragment.newInstance(false, "", false, 0, false, true)
        mList.add(mFriendFragment)
        // With two pages this is 2, so neither fragment is destroyed while the other tab is shown.
        viewpager.offscreenPageLimit = mList.size
        mAdapter = FragmentAdapter(supportFragmentManager, mList, tabs)
        viewpager.adapter = mAdapter
        tab_layout.setupWithViewPager(viewpager)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

}
