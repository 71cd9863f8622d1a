/*
 * Shows a feedback form, or a report form when the "isjubao" extra is true, and submits the text
 * with up to four photos. The flow runs in a fixed order. The confirm click checks the text and
 * asks LayoutPhotoSelect to upload the chosen photos. When LayoutPhotoSelect posts a
 * PhotoSelectEvent, eventInfo passes the photo string to requestFabu, which calls the report or
 * feedback API, shows a toast and closes the screen. Photos picked in the image picker come back
 * through onActivityResult under request code 1001.
 */
package zennonix.hzy.app.module.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import cn.beldarix.baseframe.base.App
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.BaseView
import cn.beldarix.baseframe.base.IHttpResult
import cn.beldarix.baseframe.basebean.BaseDataBean
import cn.beldarix.baseframe.basebean.BasePageInfoBean
import cn.beldarix.baseframe.basebean.PhotoSelectEvent
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.showToast
import cn.beldarix.baseframe.util.showToastCenterText
import cn.beldarix.baseframe.widget.TypeFaceEditText
import cn.beldarix.baseframe.widget.TypeFaceTextView
import com.lzy.imagepicker.bean.ImageItem
import zennonix.hzy.app.R
import zennonix.hzy.app.base.AppBaseActivity
import zennonix.hzy.app.widget.LayoutPhotoSelect
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 意见反馈
 */
class YijianFankuiActivity : AppBaseActivity() {

    /**
     * The type codes are sent only with the report request, so they have no effect in feedback
     * mode; TYPE_PERSON is the default.
     */
    companion object {
        val TYPE_PERSON=0
        //找租
        val TYPE_ZHAOZU=1
        //出租
        val TYPE_CHUZU=2
        //二手交易
        val TYPE_ERSHOUJIAOYI=3
        //招聘
        val TYPE_ZHAOPIN=4
        //设备
        val TYPE_SHEBEI=5


        /**
         * Passed to LayoutPhotoSelect as the maximum number of selectable photos.
         */
        val SELECT_LIMIT_NUM=4
        /**
         * 入口，未登录时不进入
         */
        fun newInstance(mContext: BaseActivity,isjubao: Boolean = false,objectId: Int = 0,
                        type: Int = TYPE_PERSON) {
            // The activity is started only when isNoLoginToLogin returns true.
            if (mContext.isNoLoginToLogin()) {
                mContext.startActivity(
                        Intent(mContext, YijianFankuiActivity::class.java)
                        .putExtra("isjubao",isjubao)
                        .putExtra("objectId",objectId)
                                .putExtra("type",type)
                )
            }
        }
    }

    /**
     * These fields hold the defaults until onCreate overwrites them from the launching intent.
     */
    private var isjubao=false
    private var objectId=0
    private var type=TYPE_PERSON

    override fun getLayoutId(): Int {
        return R.layout.activity_yijianfankui
    }

    override fun getEmptyLayout(): View {
        return findViewById(R.id.root_layout) as LinearLayout
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The current field value is passed as the fallback, so a missing extra leaves the default
        // in place.
        isjubao=intent.getBooleanExtra("isjubao",isjubao)
        objectId=intent.getIntExtra("objectId",objectId)
        type=intent.getIntExtra("type",type)
        // initView must run after the extras are read, because its labels depend on isjubao; if it
        // ran earlier, every screen would show the feedback texts.
        initView()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun initView() {
        (findViewById<View>(R.id.fabiao_text) as TypeFaceTextView).text="提交"
        if (isjubao) {
            (findViewById<View>(R.id.biaoti_text) as TypeFaceTextView).text="举报"
            (findViewById<View>(R.id.jubao_content_tip_text) as TypeFaceTextView).text="举报原因"
            (findViewById<View>(R.id.yijian_edit) as TypeFaceEditText).setHint("必填，请简单描述你的举报理由")
            (findViewById<View>(R.id.jubao_photo_tip_text) as TypeFaceTextView).text="图片（选填，提供举报截图）"
        }else {
            (findViewById<View>(R.id.biaoti_text) as TypeFaceTextView).text="意见反馈"
            (findViewById<View>(R.id.jubao_content_tip_text) as TypeFaceTextView).text="您的建议"
            (findViewById<View>(R.id.yijian_edit) as TypeFaceEditText).setHint("必填，请简单描述你的建议与反馈")
            (findViewById<View>(R.id.jubao_photo_tip_text) as TypeFaceTextView).text="图片（选填，提供问题截图）"
        }
        //---------图片选择-----------
        findViewById<LayoutPhotoSelect>(R.id.layout_photo_select).initData(getMContext(),
                SELECT_LIMIT_NUM/*最大可选择数*/, 1001/*请求码*/,
                findViewById<TypeFaceTextView>(R.id.photo_num_tip_text),
                App.displayW, 4/*每行显示图片数*/, R.drawable.fb_jsl_sctp/*默认图*/)

        // Applies AppUtil's emoji input filter to the content box, with 200 as its limit argument.
        AppUtil.setInputFilterEmoji(findViewById<TypeFaceEditText>(R.id.yijian_edit),200)
        findViewById<TypeFaceTextView>(R.id.confirm_text).setOnClickListener {
            // Ignores rapid repeat taps, which could otherwise start duplicate uploads and
            // duplicate submissions.
            if (isFastClick()) return@setOnClickListener
            val content=(findViewById<TypeFaceEditText>(R.id.yijian_edit)).text.toString()
            // Only an empty string is rejected; text made only of spaces passes this check.
            if(content.isEmpty()){//判断内容
                showToast(if (isjubao) "请简单描述你的举报理由" else "请简单描述你的建议与反馈")
                return@setOnClickListener
            }
            // This call does not submit the form. Submission waits for the PhotoSelectEvent that
            // reaches eventInfo.
            findViewById<LayoutPhotoSelect>(R.id.layout_photo_select).requestUploadPhoto(getMContext())
        }
        initData()
    }

    private fun initData(){}

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 添加图片返回
        if (resultCode == 1004 && data != null && requestCode == 1001) {
            val images = data!!.getSerializableExtra("extra_result_items") as ArrayList<ImageItem>
            // Replaces the shown photo selection with the returned list and refreshes the count
            // text.
            findViewById<LayoutPhotoSelect>(R.id.layout_photo_select).setData(getMContext(),
                    images, findViewById<TypeFaceTextView>(R.id.photo_num_tip_text))
        }
    }

    /**
     * 事件接收
     *
     * eventType 用mContext的hashcode来标识
     * requestCode 请求码
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: PhotoSelectEvent) {
        // Events are matched by this activity's hashCode string and request code 1001, so upload
        // events meant for other screens are ignored.
        if (mContext.hashCode().toString() == event.eventType && event.requestCode==1001/*请求码*/) {
            //===========图片上传成功==============
            requestFabu((findViewById<TypeFaceEditText>(R.id.yijian_edit)).text.toString(),event.photo)
        }
    }

    /**
     * In report mode the request sends type, objectId, content and photo to jubao; otherwise it
     * sends only content and photo to fankui.
     */
    private fun requestFabu(content: String,photo: String) {
        requestApiString(  if (isjubao)  {
            getHttpApi().jubao(type,objectId,content,photo)
        }else {
            getHttpApi().fankui(content,photo)
        } , object : IHttpResult {
            override fun initViewDataEntity(mContext:BaseActivity, mBaseView: BaseView, t: BaseResponse<BaseDataBean>) {
                super.initViewDataEntity(mContext, mBaseView, t)
            }

            override fun initViewDataString(mContext:BaseActivity, mBaseView: BaseView, t: BaseResponse<String>) {
                // Clears the loading state, shows the server's msg or the default success text,
                // then closes the form.
                setLoading(false)
                showToastCenterText(if (t.msg!=null) t.msg!! else if (isjubao) "举报成功" else "反馈成功")
                finish()
            }

            override fun initViewDataPageList(mContext:BaseActivity, mBaseView: BaseView, t: BaseResponse<BasePageInfoBean<BaseDataBean>>) {
                super.initViewDataPageList(mContext, mBaseView, t)
            }

            override fun initViewDataList(mContext:BaseActivity, mBaseView: BaseView, t: BaseResponse<List<BaseDataBean>>) {
                super.initViewDataList(mContext, mBaseView, t)
            }

            // Errors use the default IHttpResult handling, and the form stays open so the user can
            // try again.
            override fun initViewDataError(mContext:BaseActivity, mBaseView: BaseView, errorInfo:String?) {
                super.initViewDataError(mContext, mBaseView, errorInfo)
            }

        })
    }




}
