/*
 * Shows an article. onCreate reads objectId, eventType and an optional DataInfoBean from the
 * Intent. initView either draws that bean at once or shows the loading view, and in both cases
 * requests dongtaiDetail(objectId). When the response carries data, it replaces info and the views
 * are drawn again; retry repeats the request. initViewData fills the title, the author and view
 * count line, the cover image and the content.
 */
package zennonix.hzy.app.module.activity

import android.content.Intent
import android.os.Bundle
import android.view.View

import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.BaseView
import cn.beldarix.baseframe.base.IHttpResult
import cn.beldarix.baseframe.basebean.BaseDataBean
import cn.beldarix.baseframe.basebean.DataInfoBean
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.setImageURL

import zennonix.hzy.app.R
import zennonix.hzy.app.base.AppBaseActivity

import kotlinx.android.synthetic.main.activity_wenzhang_detail.*

/**
 * 资讯详情 (an article shared in a chat): shows the article passed in at once, then the one the
 * server has (information/info).
 */
class WenzhangDetailActivity : AppBaseActivity() {

    companion object {
        fun newInstance(mContext: BaseActivity, objectId: Int, eventType: String = "", info: DataInfoBean? = null) {
            mContext.startActivity(Intent(mContext, WenzhangDetailActivity::class.java)
                    .putExtra("objectId", objectId)
                    .putExtra("eventType", eventType)
                    .putExtra("info", info))
        }
    }

    private var objectId = 0
    private var eventType = ""
    private var info: DataInfoBean? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_wenzhang_detail
    }

    override fun getEmptyLayout(): View {
        return root_layout
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        objectId = intent.getIntExtra("objectId", objectId)
        eventType = intent.getStringExtra("eventType") ?: eventType
        info = intent.getSerializableExtra("info") as DataInfoBean?
        initView()
    }

    override fun initView() {
        back_img_layout.setOnClickListener { finish() }
        val data = info
        if (data != null) {
            initViewData(data)
        } else {
            // With no bean to draw, the loading view stays up until the response handler calls
            // showContentView.
            showLoading()
        }
        requestData()
    }

    override fun retry() {
        super.retry()
        requestData()
    }

    private fun initViewData(data: DataInfoBean) {
        title_text.text = data.title ?: ""
        val author = data.userInfo?.nickname ?: ""
        // An empty nickname drops the author part: viewNum 12 shows "浏览 12", and a nickname "X"
        // gives "X  浏览 12" with two spaces.
        info_text.text = if (author.isEmpty()) "浏览 ${data.viewNum}" else "$author  浏览 ${data.viewNum}"
        // Only the first entry of the parsed photo list becomes the cover. With no photos the
        // cover is set to GONE, so a cover from an earlier draw does not stay visible.
        val photoList = StringUtil.getPhotoRealList(data.photo)
        if (photoList.isNotEmpty()) {
            cover_img.visibility = View.VISIBLE
            cover_img.setImageURL(photoList[0])
        } else {
            cover_img.visibility = View.GONE
        }
        content_text.text = data.content ?: ""
    }

    private fun requestData() {
        requestApiEntity(httpApi.dongtaiDetail(objectId), object : IHttpResult {
            override fun initViewDataEntity(mContext: BaseActivity, mBaseView: BaseView, t: BaseResponse<BaseDataBean>) {
                showContentView()
                // showContentView runs even when data is null; the views then keep whatever was
                // drawn from the Intent's bean, or stay empty.
                val data = t.data as DataInfoBean?
                if (data != null) {
                    info = data
                    initViewData(data)
                }
            }
        })
    }
}
