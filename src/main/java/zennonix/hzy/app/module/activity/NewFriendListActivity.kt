/*
 * Shows one PersonFragment under a header title, both driven by launch extras. newInstance sends
 * userId, type and title, defaulting type to 2 and title to a fixed string. onCreate reads them
 * back, sets the header title from the title extra and builds the pager with a fragment for that
 * userId and type.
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

class NewFriendListActivity : AppBaseActivity() {

    companion object {
        fun newInstance(mContext: BaseActivity, userId:Int,title:String="新的朋友",type:Int=2) {
            val intent = Intent(mContext, NewFriendListActivity::class.java)
                .putExtra("userId", userId)
                .putExtra("type", type)
                .putExtra("title", title)
            mContext.startActivity(intent)
        }
    }
    private lateinit var mAdapter: FragmentAdapter
    private val mList = ArrayList<PersonFragment>()
    private var userId=0
    private var type=0
    private var title=""


    override fun getLayoutId(): Int {
        return R.layout.common_activity_viewpager
    }

    override fun getEmptyLayout(): View {
        return findViewById<LinearLayout>(R.id.root_layout)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing int extras leave userId and type at 0.
        userId=intent.getIntExtra("userId",userId)
        type=intent.getIntExtra("type",type)
        // The assertion holds when the screen is started through newInstance, which always puts
        // title; an Intent lacking that extra throws here.
        title=intent.getStringExtra("title")!!
        initView()
    }

    override fun initView() {
        StringUtil.setFullScreenAndMargin(immersionBar, mContext, header_layout)
        biaoti_text.setText(title)
        initData()
        initViewpager()
    }

    private fun initData() {
    }


    private fun initViewpager() {
        mList.clear()
        // The fragment gets false plus the type and userId that onCreate read from the Intent.
        val mFragment = PersonFragment.newInstance(false,type,userId)
        mList.add(mFragment)
        viewpager.offscreenPageLimit = mList.size
        mAdapter = FragmentAdapter(supportFragmentManager, mList)
        viewpager.adapter = mAdapter
    }

    override fun onDestroy() {
        super.onDestroy()
    }

}
