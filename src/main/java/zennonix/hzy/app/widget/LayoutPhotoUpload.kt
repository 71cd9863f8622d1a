/*
 * A form widget with two image slots that shows the chosen pictures, opens an image picker for
 * whichever slot is tapped, and uploads both pictures when asked. initData must run first: it
 * stores the request codes and placeholder drawables and wires the click listeners. A slot's value
 * is either a local path or a value starting with "http". requestUploadPhoto starts a chain: the
 * front value is uploaded, then the back value, and only after both does pushEvent post a
 * PhotoSelectEvent on EventBus. A failed upload ends the chain without posting.
 */
package zennonix.hzy.app.widget

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseFragment
import cn.beldarix.baseframe.base.Constant
import cn.beldarix.baseframe.basebean.PhotoSelectEvent
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.util.OSSUploadProgressCallback
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.app
import cn.beldarix.baseframe.util.oss
import cn.beldarix.baseframe.util.setImageURLRound
import cn.beldarix.baseframe.util.showToast
import cn.beldarix.baseframe.util.upload
import cn.beldarix.baseframe.widget.imagepick.MyImageGridActivity

import com.lzy.imagepicker.ImagePicker

import zennonix.hzy.app.R

import kotlinx.android.synthetic.main.widget_layout_photo_upload.view.*

import org.greenrobot.eventbus.EventBus

/**
 *  身份证上传的layout
 */

class LayoutPhotoUpload constructor(mContext: Context, attributeSet: AttributeSet? = null) : FrameLayout(mContext, attributeSet) {

    /**
     * Kotlin runs this block before the property initializers declared below. view and imagePicker
     * are lateinit with no initializer, so the values init assigns to them survive. The fields
     * below that have initializers are set after this block runs.
     */
    init {
        init(mContext)
    }


    private lateinit var view:View
    /**
     * Request codes tell the two slots apart, both for picker results and within the upload chain.
     * initData overwrites them.
     */
    private var requestCodeJust:Int = 114
    private var requestCodeBack:Int = 115
    /**
     * Holds a local file path until uploaded. After an upload succeeds it holds the fileName
     * returned by the upload callback.
     */
    var headIconJust:String = ""
    var headIconBack:String = ""
    private lateinit var imagePicker:ImagePicker
    /**
     * Placeholder drawable ids for empty slots. They stay 0 until initData sets them.
     */
    private var defaultAddImgJust = 0
    private var defaultAddImgBack = 0

    /**
     * These getters call findViewById on every access; the view is not cached.
     */
    val uploadTipText: TextView get() = view.findViewById<TextView>(R.id.upload_tip_text)

    val guohuimianTipText: TextView get() = view.findViewById<TextView>(R.id.guohuimian_tip_text)

    val renxiangmianTipText: TextView get() = view.findViewById<TextView>(R.id.renxiangmian_tip_text)


    private fun init(mContext: Context) {
        // Because this layout is passed as the root, inflate attaches the XML to it and returns
        // the root itself. So view is this FrameLayout, and the layout params below apply to the
        // whole widget.
        view = LayoutInflater.from(mContext).inflate(R.layout.widget_layout_photo_upload,this)
        view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT)
        //初始化Imagepicker的配置
        imagePicker = ImagePicker.getInstance()
        imagePicker.setCrop(false)           //不裁剪
        imagePicker.isMultiMode = false       //单选
        imagePicker.isShowCamera = true         //显示相机
    }



    /**
     * setData("","") right after storing the placeholders makes both slots show their placeholders
     * at the start.
     */
    fun initData(baseActivity:BaseActivity, fragment:BaseFragment? = null, requestCodeJust:Int = 114, requestCodeBack:Int = 115,defaultAddImgJust:Int = R.drawable.scsfzzm, defaultAddImgBack:Int = R.drawable.scsfzfm) {
        this.defaultAddImgJust = defaultAddImgJust
        this.defaultAddImgBack = defaultAddImgBack
        this.requestCodeJust = requestCodeJust
        this.requestCodeBack = requestCodeBack
        initClickPhoto(baseActivity,fragment)
        setData("","")
    }

    /**
     * A null value is stored as "". An empty value clears the image and shows the placeholder
     * background. A non-empty value clears the background (resource 0) and loads the image with a
     * 4dp rounded corner.
     */
    fun setData(just:String?, back:String?) {
        headIconJust = just ?: ""
        headIconBack = back ?: ""
        if (headIconJust.isEmpty()) {
            view.renxiangmian_img.setImageDrawable(null)
            view.renxiangmian_img.setBackgroundResource(defaultAddImgJust)  // 设置默认的添加背景图
        } else {
            view.renxiangmian_img.setBackgroundResource(0)
            view.renxiangmian_img.setImageURLRound(headIconJust, StringUtil.dp2px(4f))//添加图片
        }

        if (headIconBack.isEmpty()) {
            view.guohuimian_img.setImageDrawable(null)
            view.guohuimian_img.setBackgroundResource(defaultAddImgBack)
        } else {
            view.guohuimian_img.setBackgroundResource(0)
            view.guohuimian_img.setImageURLRound(headIconBack, StringUtil.dp2px(4f))
        }
    }




    /**
     * Each slot passes its own request code. isFastClick drops repeated taps, so the picker is not
     * launched twice.
     */
    private fun initClickPhoto(baseActivity: BaseActivity, fragment: BaseFragment?) {
        view.renxiangmian_img.setOnClickListener {
            if (!baseActivity.isFastClick()) {
                photoClick(requestCodeJust, baseActivity, fragment)     // 正面照
            }
        }
        view.guohuimian_img.setOnClickListener {
            if (!baseActivity.isFastClick()) {
                photoClick(requestCodeBack, baseActivity, fragment)    // 反面照
            }
        }
    }

    /**
     * The picker options are set again on every click, so changes made elsewhere to the instance
     * returned by getInstance do not carry over to this launch.
     */
    fun photoClick(requestCode: Int,baseActivity: BaseActivity,fragment: BaseFragment?) {
        imagePicker.setCrop(false)           //不裁剪
        imagePicker.isMultiMode = false       //单选
        imagePicker.isShowCamera = true         //显示相机
        uploadPhoto(requestCode, baseActivity, fragment)
    }

    //上传图片相关
    @SuppressLint("InflateParams")
    private fun uploadPhoto(requestCode:Int, baseActivity:BaseActivity, fragment:BaseFragment?) {
        //正式打开图片选择器
        val intent = Intent(baseActivity, MyImageGridActivity::class.java)
        // Starting the picker from the fragment sends the result to the fragment's
        // onActivityResult rather than the activity's.
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode)   // 给Fragment中用  这样在onActivityResult中能接收到
        } else {
            baseActivity.startActivityForResult(intent, requestCode)
        }
        // Passing 0, 0 turns off the transition animation.
        baseActivity.overridePendingTransition(0, 0)
    }



    internal fun pushEvent(baseActivity: BaseActivity, baseFragment: BaseFragment?) {
        val event = PhotoSelectEvent()
        // The host's hashCode becomes the event type, so a subscriber can tell whether an event
        // belongs to its own host.
        event.eventType = if (baseFragment != null) baseFragment.hashCode().toString() else baseActivity.hashCode().toString()
        // Only one request code fits in the event, so the front code identifies both images.
        event.requestCode = requestCodeJust  // 以正面的requestCode为准
        event.cardJust = headIconJust
        event.cardBack = headIconBack
        EventBus.getDefault().post(event)
    }



    //*************************************************上传图片到Oss服务器*************************************
    internal fun uploadUrlJust(imageUrl: String,requestCode: Int, baseActivity: BaseActivity, baseFragment: BaseFragment? = null) {
        // The chain calls this method again for the back image, so the loading state is set a
        // second time at that step.
        if (baseFragment != null) {
            baseFragment.setLoading(true, false)
        } else {
            baseActivity.setLoading(true, false)
        }
        // The "http" check ignores case. A value starting with "http" counts as already uploaded
        // and skips straight to the next step. For example, if the front value is "HTTP…" and the
        // back value is a local path, only the back is uploaded before the event is posted.
        if (imageUrl.startsWith("http",true)) {
            if (requestCode == requestCodeJust) {
                uploadUrlJust(headIconBack, requestCodeBack, baseActivity, baseFragment)// 上传Just成功后再次上传Back
            } else if (requestCode == requestCodeBack) {
                pushEvent(baseActivity, baseFragment)
            }
        } else {
            // Progress and result callbacks are posted back to the UI thread before they touch
            // fields or views.
            app(baseActivity).oss().upload(imageUrl,Constant.DIR_IMG,object : OSSUploadProgressCallback {
                override fun onUploading(current: Int, currentSize: String, totalSize: String) {
                    LogUtil.show("=======current=======$current===========currentSize======$currentSize==========totalSize=======$totalSize========${Thread.currentThread().name}")
                }
                override fun onSuccess(fileName: String, filePath: String) {
                    LogUtil.show("====fileName=====$fileName=======filePath=======$filePath========${Thread.currentThread().name}")
                    baseActivity.runOnUiThread {
                        // After the front upload succeeds, its fileName replaces the local path,
                        // and the method then runs for the back value.
                        if (requestCode == requestCodeJust) {
                            headIconJust = fileName
                            uploadUrlJust(headIconBack, requestCodeBack, baseActivity, baseFragment)// 上传Just成功后再次上传Back
                        } else if (requestCode == requestCodeBack) {
                            headIconBack = fileName
                            pushEvent(baseActivity, baseFragment)
                        }
                    }
                }
                // On failure the loading state is cleared and a toast is shown. Nothing else is
                // called, so no event is posted. A front value already replaced by its fileName
                // stays replaced.
                override fun onFail() {
                    LogUtil.show("========${Thread.currentThread().name}")
                    baseActivity.runOnUiThread {
                        if (baseFragment != null) {
                            baseFragment.setLoading(false)
                        } else {
                            baseActivity.setLoading(false)
                        }
                        baseActivity.showToast("上传图片失败")
                    }
                }
            })
        }
    }




    /**
     * The keyboard is hidden first. The chain always starts from the front value with the front
     * request code.
     */
    fun requestUploadPhoto(baseActivity:BaseActivity, baseFragment: BaseFragment? = null) {
        // 关闭软件盘
        AppUtil.hideInput(baseActivity)
        uploadUrlJust(headIconJust, requestCodeJust, baseActivity, baseFragment)  // 以requestCodeJust作为唯一标准 然后在上传成功后再次上传headIconBack

    }


}
