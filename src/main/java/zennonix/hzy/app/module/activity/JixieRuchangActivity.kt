/*
 * Shows one JixieRuchangInfoFragment for a given objectId and type in the shared view-pager
 * layout, sliding in from the bottom. newInstance sends objectId and type as extras and plays
 * push_bottom_in on entry. onCreate reads the extras back before initView, so initViewpager can
 * pass them to the fragment. finish is overridden to play push_bottom_out, so closing through
 * finish slides the screen back down.
 */
package zennonix.hzy.app.module.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout

import cn.beldarix.baseframe.adapter.FragmentAdapter
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.bean.ZhaozuInfoBean
import cn.beldarix.baseframe.util.StringUtil

import zennonix.hzy.app.R
import zennonix.hzy.app.base.AppBaseActivity
import zennonix.hzy.app.module.fragment.JixieRuchangInfoFragment

import kotlinx.android.synthetic.main.common_activity_viewpager.*

/**
 * 查看进场信息
 */
class JixieRuchangActivity : AppBaseActivity() {
    companion object {
        fun newInstance(mContext: BaseActivity, objectId:Int, info: ZhaozuInfoBean?, type: Int) {
            val intent = Intent(mContext, JixieRuchangActivity::class.java)
                .putExtra("objectId", objectId)
                .putExtra("type", type)
            mContext.startActivity(intent)
            // This must come right after startActivity to apply to that transition; the incoming
            // screen uses push_bottom_in.
            mContext.overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_no)
        }
    }


    private lateinit var mAdapter: FragmentAdapter
    private lateinit var mFragment: JixieRuchangInfoFragment
    private val mList = ArrayList<JixieRuchangInfoFragment>()
    private var objectId = 0
    private var type = 0

    override fun getLayoutId(): Int {
        return R.layout.common_activity_viewpager
    }

    override fun finish() {
        super.finish()
        // This runs after super.finish() so the exit animation replaces the default one for this
        // closing transition.
        mContext.overridePendingTransition(R.anim.push_bottom_no, R.anim.push_bottom_out)
    }

    override fun getEmptyLayout(): View {
        return findViewById<LinearLayout>(R.id.root_layout)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the extra is missing, objectId stays at 0, and the same holds for type.
        objectId = intent.getIntExtra("objectId", objectId)
        type = intent.getIntExtra("type", type)
        initView()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun initView() {
        StringUtil.setFullScreenAndMargin(immersionBar, mContext, header_layout)
        initData()
        initViewpager()
    }

    private fun initData() {
    }

    private fun initViewpager() {
        mList.clear()
        // The back image and the title are set here rather than in initView, so they are reapplied
        // whenever the pager is rebuilt.
        back_img_layout.setImageResource(R.drawable.tc_tc)
        biaoti_text.setText("机械到场信息")
        mFragment = JixieRuchangInfoFragment.newInstance(objectId,type)
        mList.add(mFragment)
        viewpager.offscreenPageLimit = mList.size
        mAdapter = FragmentAdapter(supportFragmentManager, mList)
        viewpager.adapter = mAdapter
    }

}
