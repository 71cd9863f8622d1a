/*
 * Shows the device management screen, with a header action that opens the add-device form and a
 * second action that forwards taps to the embedded list fragment. onCreate takes the title extra
 * and then builds the header and a one-page pager that hosts that fragment. Two public setters let
 * other code show or hide either header action.
 */
package zennonix.hzy.app.module.mine

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import cn.beldarix.baseframe.adapter.FragmentAdapter
import zennonix.hzy.app.R
import zennonix.hzy.app.base.AppBaseActivity
import kotlinx.android.synthetic.main.mine_activity_shebei_list.*

class ShebeiGuanliListActivity : AppBaseActivity() {
    override fun getLayoutId(): Int = R.layout.mine_activity_shebei_list

    override fun getEmptyLayout(): View = root_layout

    private lateinit var mAdapter: FragmentAdapter
    private val mList: MutableList<ShebeiListFragment> = mutableListOf()
    private lateinit var mFragment: ShebeiListFragment
    private var title = ""

    companion object {
        /**
         * Callers that pass no title get the default device-management heading.
         */
        fun newInstance(mContext: Context, title: String = "设备管理") {
            mContext.startActivity(Intent(mContext, ShebeiGuanliListActivity::class.java).putExtra("title", title))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.title = intent.getStringExtra("title")
        initView()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun initView() {
        confirm_text.visibility = View.VISIBLE
        confirm_text.text = "新增设备"
        confirm_text.setOnClickListener {
            // The add-device form opens only when isFastClick() returns false, so a rapid second
            // tap does nothing. It is launched with the label, 0, an empty string and null.
            if (!isFastClick()) {
                AddUpdateShebeiActivity.newInstance(mContext, "新增设备", 0, "", null)
            }
        }

        initData()
        initViewpager()
    }

    private fun initData() {
    }

    // Changes only the visibility of the management label; its text and click handler stay as
    // initViewpager set them.
    fun setBianjiVisibility(visibility: Int) {
        fabiao_text.visibility = visibility
    }

    fun confirmVisibility(visibility: Int) {
        confirm_text.visibility = visibility
    }

    private fun initViewpager() {
        mList.clear()

        biaoti_text.text = title
        fabiao_text.text = "管理"
        // The listener reads mFragment only when it is tapped. The fragment is assigned later in
        // this method, so it is already set before any tap can arrive.
        fabiao_text.setOnClickListener {
            mFragment.changeTextStatus(fabiao_text as TextView)
        }

        // The fragment is built with 3, the current user's ID from getUserID() and false.
        mFragment = ShebeiListFragment.newInstance(3, mContext.getUserID(), false)
        mList.add(mFragment)

        viewpager.offscreenPageLimit = mList.size
        mAdapter = FragmentAdapter(supportFragmentManager, mList)
        viewpager.adapter = mAdapter
    }

}
