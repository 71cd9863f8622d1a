/*
 * Shows the shop's description text, fetched through shopInfo with the id passed in the fragment
 * arguments. onCreateView triggers the first load. setUserVisibleHint loads again only if the view
 * exists, the page is visible and isInitRoot is still false. Pull-to-refresh on srl and retry both
 * repeat the same request. A successful response switches to the content view and stops both srl
 * indicators. An error stops them in the failed state.
 */
package zennonix.hzy.app.module.shopgood

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseFragment
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.BaseView
import cn.beldarix.baseframe.base.IHttpResult
import cn.beldarix.baseframe.basebean.BaseDataBean
import cn.beldarix.baseframe.bean.ShopInfoBean

import zennonix.hzy.app.R

import kotlinx.android.synthetic.main.shop_good_fragment_shop_intro.view.*

/**
 * 店铺介绍
 */
class ShopIntroFragment : BaseFragment() {
    // Read from arguments in onCreate and stays 0 when none were supplied.
    private var objectId = 0
    override fun getEmptyLayout(): View {
        // The !! means this must not be called before onCreateView has set mView.
        return mView!!.findViewById(R.id.srl)
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            objectId = arguments!!.getInt("objectId")
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.shop_good_fragment_shop_intro
    }

    override fun clickBottomRefresh() {
        super.clickBottomRefresh()
        if (!isInitRoot) {
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // All three checks must pass, so hint changes before the view exists or after the root is
        // set up do nothing.
        if (isInitView) {
            if (isVisibleToUser) {
                if (!isInitRoot) {
                    //初始化Rootlayout
                    initRootLayout()
                    //，执行获取数据方法
                    initData()
                }
            }
        }
    }


    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // Loading starts on view creation, not on first visibility, so the host pager's offscreen
        // limit fetches this page early.
        initRootLayout()
        initData()
        return mView
    }

    override fun initView(mView: View) {
        // A pull-to-refresh skips showLoading, so only the srl indicator shows progress.
        mView.srl.setOnRefreshListener { requestData() }
    }

    private fun initData() {
        // The first load and retry both show the loading overlay before requesting.
        showLoading()
        requestData()
    }



    override fun onResume() {
        super.onResume()
        if (!isInitRoot) {
        }
    }

    override fun retry() {
        showLoading()
        requestData()
    }

    private fun initViewData(info: ShopInfoBean) {
        showContentView()
        setLoading(false)
        // Both indicators are ended because either a refresh or a load-more gesture may be
        // running.
        mView!!.srl.finishLoadmore()
        mView!!.srl.finishRefresh()
        // A null or empty description is shown as "无".
        mView!!.content_text.text = if (info.description.isNullOrEmpty()) "无" else info.description
    }

    private fun requestData() {
        requestApiEntity(getHttpApi().shopInfo(objectId), object : IHttpResult {
            override fun initViewDataEntity(mContext: BaseActivity, mBaseView: BaseView, t: BaseResponse<BaseDataBean>) {
                // When data is null nothing else runs, so the loading state and srl indicators are
                // left untouched.
                var shopInfoBean = t.data as ShopInfoBean?
                shopInfoBean?.let { initViewData(it) }
            }

            override fun initViewDataError(mContext: BaseActivity, mBaseView: BaseView, errorInfo: String?) {
                // Base error handling runs first, then passing false marks the srl gestures as
                // failed.
                super.initViewDataError(mContext, mBaseView, errorInfo)
                mView!!.srl.finishLoadmore(false)
                mView!!.srl.finishRefresh(false)
            }
        })
    }

    companion object {
        /**
         * Stores the id under "objectId", the key onCreate reads back.
         */
        fun newInstance(objectId: Int): ShopIntroFragment {
            val fragment = ShopIntroFragment()
            val bundle = Bundle()
            bundle.putInt("objectId", objectId)
            fragment.arguments = bundle
            return fragment
        }
    }
}
