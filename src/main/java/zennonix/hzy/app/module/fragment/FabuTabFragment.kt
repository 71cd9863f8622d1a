/*
 * Fragment whose content is set up lazily. The root layout and data are built in onCreateView when
 * the fragment is already visible. Otherwise they are built in setUserVisibleHint when it becomes
 * visible after its view exists, and only while isInitRoot() reports false. newInstance passes a
 * type argument, which onCreate reads back, and initView pushes the header below the status bar.
 */
package zennonix.hzy.app.module.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout

import cn.beldarix.baseframe.adapter.FragmentAdapter
import cn.beldarix.baseframe.base.BaseFragment
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.viewSetLayoutParamsMarginFrame

import zennonix.hzy.app.R

class FabuTabFragment : BaseFragment() {
    private var mAdapter: FragmentAdapter?=null
    private var type=0
    override fun getEmptyLayout(): View
        = mView!!.findViewById<LinearLayout>(R.id.root_layout)
    override fun getLayoutId(): Int {
        return R.layout.fragment_fabu_tab
    }
    private val mList = ArrayList<BaseFragment>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val arguments=arguments
        if (arguments!=null){
            // type stays 0 when no arguments were set, and getInt also returns 0 for a missing
            // key.
            type= arguments.getInt("type")
        }
    }
    override fun clickBottomRefresh() {
        super.clickBottomRefresh()
        if (!isInitRoot())
        {
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isInitView() && isVisibleToUser)
        {
            if (!isInitRoot())
            {
                initRootLayout()
                initData()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,  savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // Both branches run the same setup, so setup happens whenever isUserVisible() is true,
        // whatever the parent check returns.
        if (isHasPrentFragment() && isUserVisible())
        {
            initRootLayout()
            initData()
        } else if (!isHasPrentFragment() && isUserVisible()) {
            initRootLayout()
            initData()
        }
        return mView
    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot())
        {
        }
    }

    override fun initView(mView: View) {
        val linearLayout=mView.findViewById<FrameLayout>(R.id.header_layout)
        // The top margin equals the status bar height, so the header starts just below it.
        viewSetLayoutParamsMarginFrame(linearLayout,0,StringUtil.getStatusHeight(mContext),0,0)

    }

    private fun initData() {
        initViewpager()
    }

    private fun initViewpager() {
    }

    companion object {
        /**
         * Stores type under the "type" key that onCreate reads back; the default is 0.
         */
        fun newInstance(type:Int=0):FabuTabFragment{
            val fragment=FabuTabFragment()
            val args=Bundle()
            args.putInt("type",type)
            fragment.arguments=args
            return fragment
        }
    }


}
