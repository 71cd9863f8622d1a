/*
 * Shows the signed-in user's profile and lets them change the avatar, nickname, sex and region,
 * then saves the changes to the server. initView wires the click handlers and calls initData,
 * which calls requestData; when the response arrives, initViewData fills the fields. headIcon is
 * the shared avatar state. It holds the server URL when the profile loads, a local path after the
 * user picks an image in onActivityResult, and the uploaded file name after uploadUrl finishes.
 * Saving runs uploadUrl and then requestUpdateInfo, which posts UpdateEvent and closes the screen.
 */
package zennonix.hzy.app.module.mine

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.BaseView
import cn.beldarix.baseframe.base.Constant
import cn.beldarix.baseframe.base.IHttpResult
import cn.beldarix.baseframe.basebean.BaseDataBean
import cn.beldarix.baseframe.basebean.PersonInfoBean
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.util.OSSUploadProgressCallback
import cn.beldarix.baseframe.util.OptionData
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.app
import cn.beldarix.baseframe.util.getPhone
import cn.beldarix.baseframe.util.oss
import cn.beldarix.baseframe.util.sharedPreferences
import cn.beldarix.baseframe.util.setCircleImageUrl
import cn.beldarix.baseframe.util.showToast
import cn.beldarix.baseframe.util.showToastCenterText
import cn.beldarix.baseframe.util.upload
import cn.beldarix.baseframe.widget.imagepick.MyImageGridActivity
import cn.beldarix.baseframe.widget.wheelview.OptionsPickerView
import cn.beldarix.baseframe.widget.wheelview.TimePickerView

import com.lzy.imagepicker.ImagePicker
import com.lzy.imagepicker.bean.ImageItem

import zennonix.hzy.app.R
import zennonix.hzy.app.base.AppBaseActivity
import zennonix.hzy.app.module.activity.AddressListActivity
import zennonix.hzy.app.module.dialog.InputContentDialogFragment
import zennonix.hzy.app.module.login.LoginDealActivity

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale

import kotlinx.android.synthetic.main.mine_activity_userinfo_update.*

import org.greenrobot.eventbus.EventBus

class UpdateUserInfoActivity : AppBaseActivity() {
    companion object {
        /**
         * 启动界面
         * @param mContext BaseActivity 上下文
         **/
        fun newInstance(mContext: BaseActivity) {
            // The screen is started only when isNoLoginToLogin() returns true; otherwise nothing
            // is launched from here.
            if (mContext.isNoLoginToLogin()) {
                mContext.startActivity(Intent(mContext, UpdateUserInfoActivity::class.java))
            }
        }
    }

    /**
     * Holds the sex labels and the three-level area lists used by the pickers. It is assigned in
     * initView, so no picker may open before initView has run.
     */
    private lateinit var mOptionData: OptionData
    /**
     * option1 to option3 keep the last picked province, city and district indices so showChoose
     * reopens the picker at them. Each starts at 0.
     */
    private var option1 = 0
    private var option2 = 0
    private var option3 = 0
    /**
     * Index into mOptionData.mListSex, and the value sent as sex. initViewData shows 0 as 男 and
     * any other value as 女.
     */
    private var optionSex = 0
    /**
     * Ids of the area entries picked in showChoose, taken at the same indices as option1 to
     * option3.
     */
    private var option1Id: String = ""
    private var option2Id: String = ""
    private var option3Id: String = ""

    override fun getLayoutId(): Int {
        return R.layout.mine_activity_userinfo_update
    }

    override fun getEmptyLayout(): View {
        return findViewById(R.id.root_layout)
    }

    /**
     * Empty until the profile loads. The Save handler refuses to continue while it is empty, so a
     * profile without an avatar must pick one first.
     */
    var headIcon = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }

    /**
     * 打开输入昵称等dialog
     * @param textView TextView 输入框
     * @param maxLength Int 输入最大长度
     * @param isInputNumber Boolean 是否为数字
     * @param isInputFloat Boolean 是否为浮点数
     **/
    private fun openInputContentDialog(textView: TextView, maxLength: Int = 60, isInputNumber: Boolean = false, isInputFloat: Boolean = false) {
        if (!mContext.isFastClick()) {
            // Passes the view's current hint and text, so the dialog opens with the existing
            // value.
            val dialog = InputContentDialogFragment.newInstance(textView.hint.toString(), textView.text.toString(), maxLength, isInputNumber, isInputFloat)
            dialog.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
                override fun onConfirmClick(text: String) {
                    // The TextView is written only on confirm; dismissing the dialog any other way
                    // leaves the old text.
                    textView.text = text
                }
            }
            dialog.show(supportFragmentManager, InputContentDialogFragment::class.java.name)
        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun initView() {
        mOptionData = OptionData()
        // Fills the area lists that showChoose reads. The selection callback in showChoose checks
        // the lists for emptiness before indexing them.
        mOptionData.getAreaList(mContext)

        StringUtil.setFullScreenAndMargin(immersionBar, mContext, header_layout)
        fabiao_text.setTextColor(resources.getColor(R.color.main_color))
        fabiao_text.text = "保存"
        biaoti_text.text = "个人信息"
        initClickPhoto()

        fabiao_text.setOnClickListener {
            if (!mContext.isFastClick()) {
                // Save needs both an avatar and a non-empty nickname. Only then is the keyboard
                // hidden and the upload and update sequence started.
                if (headIcon.isEmpty()) {
                    showToast("请选择头像")
                } else {
                    if (!nicheng.getContentIsEmpty(mContext)) {
                        AppUtil.hideInput(this@UpdateUserInfoActivity)
                        uploadUrl(headIcon)
                    }
                }
            }
        }
        shouhuodizhi.setOnClickListener {
            if (!isFastClick()) AddressListActivity.newInstance(mContext)
        }
        // Filters emoji from nickname input and passes 20 as the length argument.
        AppUtil.setInputFilterEmoji(nicheng.getContentEdit(), 20)
        shoujihao.setOnClickListener {
            if (!isFastClick()) LoginDealActivity.newInstance(mContext, "更换绑定", 8, 0)
        }
        xingbie.setOnClickListener {
            if (!isFastClick()) changeSex(xingbie.getContentText())
        }
        suozaidi.setOnClickListener {
            if (!isFastClick()) showChoose(suozaidi.getContentText())
        }
        initData()
    }

    private fun changeSex(textView: TextView) {
        AppUtil.hideInput(mContext)
        // The picker opens at the current optionSex. Confirming writes both the label and its
        // index, so the index sent on save matches the text shown.
        val pvOptions = AppUtil.initStringPickerView(mContext, optionSex, mOptionData.mListSex, OptionsPickerView.OnOptionsSelectListener { options1, _, _, _, _ ->
            textView.text = mOptionData.mListSex[options1]
            optionSex = options1
        })
        pvOptions.show()
    }

    private fun changeDate(textView: TextView, ageText: TextView) {
        AppUtil.hideInput(mContext)
        var birthdayStr = textView.text.toString()
        val calendar = Calendar.getInstance()
        // If the text holds no date, the picker starts at today minus 12 years. A non-empty text
        // is parsed as yyyy-MM-dd, and SimpleDateFormat.parse throws ParseException when the text
        // does not match.
        calendar.add(Calendar.YEAR, -12)
        val sdfYMD = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        if (!TextUtils.isEmpty(birthdayStr)) {
            val date = sdfYMD.parse(birthdayStr)
            calendar.time = date
        }
        val startDate = Calendar.getInstance()
        // Calendar months are zero-based, so this is 1 January 1955, the earliest selectable
        // birthday. The latest is today minus 6 years.
        startDate.set(1955, 0, 1)

        val endDate = Calendar.getInstance()
        endDate.add(Calendar.YEAR, -6)

        val pvTime = AppUtil.initTimePickView(mContext, TimePickerView.OnTimeSelectListener { date, _ ->
            val dates = sdfYMD.format(date)
            textView.text = "$dates"
            // The age is derived from the chosen date and written to ageText at the same time as
            // the date text.
            val age = AppUtil.getAgeByBirth(date)
            ageText.text = age.toString()
        }, calendar, startDate, endDate, "生日选择")
        pvTime.show()

    }

    private fun showChoose(textView: TextView) {
        AppUtil.hideInput(mContext)
        val pvOptions = AppUtil.initCityPickView(mContext, option1, option2, option3, mOptionData.areaList1, mOptionData.areaList2, mOptionData.areaList3, OptionsPickerView.OnOptionsSelectListener { options1, options2, options3, _, _ ->
            if (mOptionData.areaList1.isNotEmpty() && mOptionData.areaList2.isNotEmpty() && mOptionData.areaList3.isNotEmpty()) {
                // The three names are joined with no separator. The displayed province, city and
                // district form a single string.
                val tx = mOptionData.areaList1[options1].name + "" + mOptionData.areaList2[options1][options2].name + "" + mOptionData.areaList3[options1][options2][options3].name
                option1Id = mOptionData.areaList1[options1].id
                option2Id = mOptionData.areaList2[options1][options2].id
                option3Id = mOptionData.areaList3[options1][options2][options3].id
                textView.text = tx
                option1 = options1
                option2 = options2
                option3 = options3
            } else {
                LogUtil.show("=====选择区域list为空===", "chooseArea")
            }
        })
        pvOptions.show()
    }

    private fun initData() {
        showLoading()
        requestData()
    }

    override fun retry() {
        showLoading()
        requestData()
    }

    private fun initViewData(info: PersonInfoBean) {
        showContentView()
        fabiao_text.visibility = View.VISIBLE
        // A null avatar becomes an empty string, which shows the default drawable and blocks
        // saving until an image is picked.
        headIcon = info.headIcon ?: ""
        if (headIcon.isEmpty()) {
            header_icon.setCircleImageUrl(R.drawable.morentouxiang)
        } else {
            header_icon.setCircleImageUrl(headIcon)
        }

        nicheng.setContentStr(info.nickname)
        optionSex = info.sex
        xingbie.setContentStr(if (optionSex == 0) "男" else "女")
        var phone_num = info.phone ?: ""
        // Falls back to the phone number stored in shared preferences when the profile has none.
        if (phone_num.isEmpty()) phone_num = sharedPreferences(mContext).getPhone()
        // Masks the middle of any number longer than 7 characters. For example, 12345678901 keeps
        // its first 3 and last 4 characters and becomes 123****8901.
        if (phone_num.length > 7) {
            phone_num = "" + phone_num.subSequence(0, 3) + "****" + phone_num.substring(phone_num.length - 4)
        }
        shoujihao.setContentStr(phone_num)
        suozaidi.setContentStr(info.address)

    }

    private fun requestData() {
        requestApiEntity(httpApi.userInfo(mContext.getUserID()), object : IHttpResult {
            override fun initViewDataEntity(mContext: BaseActivity, mBaseView: BaseView, t: BaseResponse<BaseDataBean>) {
                // When the data is null, initViewData is skipped, so showContentView is not called
                // and the loading state from showLoading stays in place.
                val info = t.data as PersonInfoBean?
                if (info != null) {
                    initViewData(info)
                }
            }
        })
    }

    private fun initClickPhoto() {
        header_icon_layout.setOnClickListener {
            if (!mContext.isFastClick()) {
                photoClick(100)
            }
        }
    }

    @SuppressLint("InflateParams")
    private fun photoClick(type: Int) {
        val imagePicker = ImagePicker.getInstance()
        // Cropping is enabled only for request code 100, the avatar request. Multi mode is off, so
        // a single image comes back.
        imagePicker.isCrop = type == 100
        imagePicker.isMultiMode = false
        imagePicker.isShowCamera = true
        val intent = Intent(mContext, MyImageGridActivity::class.java)
        startActivityForResult(intent, type)
        // Passing 0 and 0 suppresses the activity transition animation.
        overridePendingTransition(0, 0)
    }

    /**
     * 选择照片的返回结果
     * @param resultCode Int 结果码
     * @param data Intent? 返回结果
     **/
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only ImagePicker.RESULT_CODE_ITEMS with request code 100 changes the avatar. The first
        // returned item's path becomes headIcon and is previewed at once.
        when (resultCode) {
            ImagePicker.RESULT_CODE_ITEMS -> {
                if (data != null) {
                    when (requestCode) {
                        100 -> {
                            val images = data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS) as ArrayList<ImageItem>
                            headIcon = images[0].path
                            header_icon.setCircleImageUrl(headIcon)
                        }
                    }
                }
            }
        }
    }


    private fun uploadUrl(url: String) {
        setLoading(true, false)
        if (url.startsWith("http", true)) {
            requestUpdateInfo()
        } else {
            app(this).oss().upload(url, Constant.DIR_IMG, object : OSSUploadProgressCallback {
                // Upload progress is only logged and is not shown to the user.
                override fun onUploading(current: Int, currentSize: String, totalSize: String) {
                    LogUtil.show("=======current=======" + current + "===========currentSize======" + currentSize + "==========totalSize=======" + totalSize + "========" + Thread.currentThread().name)
                }

                override fun onSuccess(fileName: String, filePath: String) {
                    LogUtil.show("====fileName=====" + fileName + "=======filePath=======" + filePath + "========" + Thread.currentThread().name)
                    // The callbacks log their thread name and switch to the UI thread before
                    // changing headIcon or any views.
                    this@UpdateUserInfoActivity.runOnUiThread {
                        // headIcon is replaced with fileName, not filePath, so requestUpdateInfo
                        // sends the name returned by the upload.
                        this@UpdateUserInfoActivity.headIcon = fileName
                        requestUpdateInfo()
                    }
                }

                override fun onFail() {
                    LogUtil.show("========" + Thread.currentThread().name)
                    // On failure, loading ends and a toast is shown. headIcon keeps the local
                    // path, so pressing Save again retries the upload.
                    this@UpdateUserInfoActivity.runOnUiThread {
                        setLoading(false)
                        showToast("上传图片失败")
                    }
                }
            })
        }
    }

    /**
     * Sends headIcon, the nickname text, optionSex and the region text. On success it posts
     * UpdateEvent so subscribers can react, ends loading, shows a toast and finishes the activity.
     */
    fun requestUpdateInfo() {
        //{userId, headIcon, nickname, sex, address}
        setLoading(true)
        requestApiString(httpApi.updateUserInfo(mContext.getUserID(), headIcon, nicheng.getContentTextStr(), optionSex, suozaidi.getContentTextStr()), object : IHttpResult {
            override fun initViewDataString(mContext: BaseActivity, mBaseView: BaseView, t: BaseResponse<String>) {
                EventBus.getDefault().post(UpdateEvent())
                setLoading(false)
                showToastCenterText("保存成功")
                finish()
            }
        })
    }

    /**
     * EventBus message posted after a successful save. Here it is posted with its defaults of
     * jobId 0, type -1 and an empty name.
     */
    class UpdateEvent {
        var jobId = 0
        var type = -1
        var name = ""
    }
}
