/*
 * Callback contract for the MyHttpObserver classes. Each success hook receives the whole
 * BaseResponse for one payload shape and does nothing unless an implementer overrides it, while
 * initViewDataError supplies a shared default for failures.
 */
package cn.beldarix.baseframe.base

import android.text.TextUtils

import cn.beldarix.baseframe.basebean.BaseDataBean
import cn.beldarix.baseframe.basebean.BasePageInfoBean
import cn.beldarix.baseframe.util.showToast

interface IHttpResult {
    /**
     * 设置json数据
     */
    fun initViewDataEntity(mContext: BaseActivity, mBaseView: BaseView, t: BaseResponse<BaseDataBean>) {

    }

    /**
     * 设置string数据
     */
    fun initViewDataString(mContext: BaseActivity, mBaseView: BaseView, t: BaseResponse<String>) {

    }

    /**
     * 设置列表数据
     */
    fun initViewDataList(mContext: BaseActivity, mBaseView: BaseView, t: BaseResponse<List<BaseDataBean>>) {

    }

    /**
     * 设置分页列表数据
     */
    fun initViewDataPageList(mContext: BaseActivity, mBaseView: BaseView, t: BaseResponse<BasePageInfoBean<BaseDataBean>>) {

    }

    /**
     * 设置错误数据
     */
    fun initViewDataError(mContext: BaseActivity, mBaseView: BaseView, errorInfo: String?) {
        // Mirrors HttpObserver's placeholder logic but also clears the activity's own loading
        // state. A null or empty message clears loading without a toast.
        if (mBaseView.loadingIsVisible()) {
            mBaseView.setFailView(errorInfo)
        } else {
            mBaseView.setLoading(false)
            mContext.setLoading(false)
            if (!TextUtils.isEmpty(errorInfo)) {
                mContext.showToast(errorInfo!!)
            }
        }
    }
}
