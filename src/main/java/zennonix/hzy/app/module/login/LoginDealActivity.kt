/*
 * Shows one LoginFragment in a ViewPager below a title chosen by the caller. Callers start it
 * through newInstance, which puts the title and two integer modes into the Intent. onCreate reads
 * them back before it calls initView, so the fragment is built with the caller's entryType and
 * dealType.
 */
package zennonix.hzy.app.module.login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import cn.beldarix.baseframe.adapter.FragmentAdapter

import zennonix.hzy.app.R
import zennonix.hzy.app.base.AppBaseActivity
import kotlinx.android.synthetic.main.common_activity_viewpager.*

class LoginDealActivity:AppBaseActivity(){
    private var dealType=0
    private var entryType=0
    private var title=""
    private val mList = ArrayList<LoginFragment>()
    private lateinit var mAdapter : FragmentAdapter
    private lateinit var mFragment: LoginFragment

    companion object {
        /**
         * The extra keys must match the ones read in onCreate, because a missing int extra there
         * falls back to the field's starting value of 0.
         */
        fun newInstance(mContext: Context, title:String, entryType:Int,dealType: Int) {
            mContext.startActivity(Intent(mContext, LoginDealActivity::class.java)
                    .putExtra("entryType", entryType)
                    .putExtra("title", title)
                    .putExtra("dealType", dealType)

            )
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.common_activity_viewpager
    }

    override fun getEmptyLayout(): View {
        return root_layout
    }

    // The Intent reads come before initView because initViewpager uses title, entryType and
    // dealType.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        dealType=intent.getIntExtra("dealType",dealType)
        entryType = intent.getIntExtra("entryType", entryType)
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
        mList.clear()

        /***标题**/
        biaoti_text.text = title

        mFragment= LoginFragment.newInstance(entryType,dealType)
        mList.add(mFragment)

        // There is only one page, so the limit is 1. Switching pages is not possible here, and the
        // setting only keeps the page set up in the usual way.
        viewpager.offscreenPageLimit = mList.size
        mAdapter = FragmentAdapter(supportFragmentManager, mList)
        viewpager.adapter = mAdapter
    }


}
