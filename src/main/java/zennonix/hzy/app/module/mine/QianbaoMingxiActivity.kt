/*
 * Shows a single-page wallet detail screen whose title and type come from the launching intent.
 * The companion launcher adds both as extras. onCreate reads them back before initView runs, so
 * the header text and the fragment's type are set before the pager is built.
 */
package zennonix.hzy.app.module.mine

import android.content.Intent
import android.os.Bundle
import android.view.View
import cn.beldarix.baseframe.adapter.FragmentAdapter
import cn.beldarix.baseframe.base.BaseActivity
import zennonix.hzy.app.R
import zennonix.hzy.app.base.AppBaseActivity
import kotlinx.android.synthetic.main.common_activity_viewpager.*

class QianbaoMingxiActivity : AppBaseActivity() {
    override fun getLayoutId(): Int = R.layout.common_activity_viewpager

    override fun getEmptyLayout(): View = root_layout

    private var type = 0
    private var title = ""
    private val mList: MutableList<QianbaoMingxiListFragment> = mutableListOf()
    private lateinit var mAdapter: FragmentAdapter
    private lateinit var mFragment: QianbaoMingxiListFragment

    companion object {
        /**
         * Starts the screen only when isNoLoginToLogin() returns true on the calling activity;
         * otherwise nothing is launched.
         */
        fun newInstance(mContext: BaseActivity, type: Int, title: String) {
            if (mContext.isNoLoginToLogin()) {
                mContext.startActivity(
                    Intent(mContext, QianbaoMingxiActivity::class.java).putExtra("title", title).putExtra("type", type))
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        this.title = intent.getStringExtra("title")
        // Falls back to the field's current value, 0, when the intent carries no "type" extra.
        this.type = intent.getIntExtra("type", type)
        initView()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun initView() {
        biaoti_text.text = title
        initViewpager()
        initData()
    }

    private fun initData() {
    }


    private fun initViewpager() {
        // Clearing first keeps the list at exactly one fragment if the pager is built again.
        mList.clear()
        mFragment = QianbaoMingxiListFragment.newInstance(type)
        mList.add(mFragment)
        // With one fragment this limit works out to 1.
        viewpager.offscreenPageLimit = mList.size
        mAdapter = FragmentAdapter(supportFragmentManager, mList)
        viewpager.adapter = mAdapter
    }

}
