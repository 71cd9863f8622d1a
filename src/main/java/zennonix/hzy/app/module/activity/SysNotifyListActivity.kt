/*
 * Shows one NotifyListFragment, built from the type, title and imgResource extras, in the shared
 * view-pager layout. The title bar's fabiao_text is the mode toggle: a click goes to the
 * fragment's changeTextStatus, and the fragment calls back setBianjiVisibility to show the button
 * and set its text from returnSubTitle. initView builds the pager, which assigns mFragment, before
 * it wires that click, so the click handler always finds mFragment set.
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
import zennonix.hzy.app.module.fragment.NotifyListFragment

import kotlinx.android.synthetic.main.common_activity_viewpager.*

/**
 * 系统通知 (type 0) / 消息推送 (type 1): one NotifyListFragment, with the title bar's 管理/完成
 * button switching its edit (batch delete) mode.
 */
class SysNotifyListActivity : AppBaseActivity() {

    companion object {
        /**
         * imgResource is the icon every row of the list shows. Opens only when isNoLoginToLogin()
         * returns true.
         */
        fun newInstance(mContext: BaseActivity, type: Int, title: String, imgResource: Int) {
            if (mContext.isNoLoginToLogin()) {
                val intent = Intent(mContext, SysNotifyListActivity::class.java)
                    .putExtra("type", type)
                    .putExtra("title", title)
                    .putExtra("imgResource", imgResource)
                mContext.startActivity(intent)
            }
        }
    }

    private lateinit var mAdapter: FragmentAdapter
    private lateinit var mFragment: NotifyListFragment
    private val mList = ArrayList<NotifyListFragment>()
    private var type = 0
    private var title = ""
    private var imgResource = 0

    override fun getLayoutId(): Int {
        return R.layout.common_activity_viewpager
    }

    override fun getEmptyLayout(): View {
        return findViewById<LinearLayout>(R.id.root_layout)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing extras keep the defaults: type 0, an empty title and imgResource 0.
        type = intent.getIntExtra("type", type)
        title = intent.getStringExtra("title") ?: title
        imgResource = intent.getIntExtra("imgResource", imgResource)
        initView()
    }

    override fun initView() {
        StringUtil.setFullScreenAndMargin(immersionBar, mContext, header_layout)
        back_img_layout.setOnClickListener { finish() }
        biaoti_text.setText(title)
        more_img.visibility = View.GONE
        // Hidden until the list has loaded; the fragment shows it (setBianjiVisibility).
        fabiao_text.visibility = View.GONE
        initData()
        initViewpager()
        // isFastClick filters out a tap that follows the previous one too closely, so a double tap
        // toggles the mode only once.
        fabiao_text.setOnClickListener {
            if (!isFastClick()) {
                mFragment.changeTextStatus(fabiao_text)
            }
        }
    }

    private fun initData() {
    }

    private fun initViewpager() {
        mList.clear()
        mFragment = NotifyListFragment.newInstance(type, title, imgResource)
        mList.add(mFragment)
        // With the single page this sets offscreenPageLimit to 1.
        viewpager.offscreenPageLimit = mList.size
        mAdapter = FragmentAdapter(supportFragmentManager, mList)
        viewpager.adapter = mAdapter
    }

    /**
     * Shows or hides the 管理/完成 button; its text follows the fragment's edit mode.
     */
    fun setBianjiVisibility(visibility: Int) {
        fabiao_text.visibility = visibility
        fabiao_text.text = mFragment.returnSubTitle()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

}
