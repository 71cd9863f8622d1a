/*
 * Shows one agreement text screen, chosen by an integer type and headed by a caller-supplied
 * title. onCreate reads both values from the launching intent, then initView sets the heading and
 * starts a loading state and the httpApi.getXieyi(type) request. The callback casts the response
 * data to XieyiBean and either fills the text view or shows a no-data view. retry repeats the same
 * request, and newInstance is the launcher that supplies the two extras.
 */
package zennonix.hzy.app.module.common

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.widget.NestedScrollView
import android.view.View

import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.BaseView
import cn.beldarix.baseframe.base.IHttpResult
import cn.beldarix.baseframe.basebean.BaseDataBean
import cn.beldarix.baseframe.basebean.XieyiBean
import cn.beldarix.baseframe.widget.TypeFaceTextView

import zennonix.hzy.app.R
import zennonix.hzy.app.base.AppBaseActivity

/**
 *
 * 功能描述:协议
 *
 */
class XieyiActivity : AppBaseActivity() {
    /***
     *
     * type 0:用户协议
     *      1:隐私政策
     *
     */
    private var type: Int = 0
    /**
     * Used for the heading and as the suffix of the no-data message; for example, a title of
     * "隐私政策" gives "暂无隐私政策".
     */
    private var title = ""

    override fun getLayoutId(): Int {
        return R.layout.common_activity_xieyi
    }

    override fun getEmptyLayout(): View {
        return findViewById<NestedScrollView>(R.id.root_layout)
    }

    override fun initView() {
        findViewById<TypeFaceTextView>(R.id.biaoti_text).text = title
        initData()
    }


    private fun initData() {
        showLoading()
        requestData()
    }

    /**
     * The request is sent again with the same type that onCreate read, so a retry loads the same
     * document.
     */
    override fun retry() {
        super.retry()
        requestData()
    }

    /**
     * A null bean and a bean whose content is null or empty both lead to the same no-data view.
     * The text view is filled only when the content is non-empty.
     */
    private fun initViewData(data: XieyiBean?) {
        showContentView()
        data?.apply {
            if (content.isNullOrEmpty()) {
                setNoDataView(R.drawable.ic_no_data, "暂无$title")
            } else {
                findViewById<TypeFaceTextView>(R.id.xieyi_text).text = content
            }

        } ?: apply {
            setNoDataView(R.drawable.ic_no_data, "暂无$title")
        }
    }


    override fun onResume() {
        super.onResume()
    }

    private fun requestData() {

        requestApiEntity(
            httpApi.getXieyi(type),
            object : IHttpResult {
                override fun initViewDataEntity(
                    mContext: BaseActivity,
                    mBaseView: BaseView,
                    t: BaseResponse<BaseDataBean>
                ) {
                    // The payload is cast to a nullable XieyiBean, so missing data reaches the
                    // no-data branch in initViewData instead of failing here.
                    val data = t.getData() as XieyiBean?
                    initViewData(data)
                }
            })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // These values must be read before initView runs, because the heading and the no-data text
        // use title and the request uses type.
        title = intent.getStringExtra("title")
        // An intent without a "type" extra falls back to TYPE_XIEYI_PERSON, which is 0.
        type = intent.getIntExtra("type", TYPE_XIEYI_PERSON)
        initView()
    }

    companion object {
        @JvmField
        val TYPE_XIEYI_PERSON = 0 // 用户协议

        @JvmField
        val TYPE_XIEYI_YINSI = 1// 隐私政策

        @JvmField
        val TYPE_UPDATE = -10 // 更新

        @JvmField
        val TYPE_XIEYI_DUIHUAN_GUIZE = 2// 用户兑换规则

        /**
         * Starts the activity directly and returns nothing. The "title" and "type" keys must match
         * the ones read in onCreate.
         */
        fun newInstance(mContext: Context, type: Int, title: String) {
            mContext.startActivity(
                Intent(mContext, XieyiActivity::class.java).putExtra("title", title)
                    .putExtra("type", type)
            )
        }
    }
}
