/*
 * Runs one screen for phone-based account flows: code login, password login, registration,
 * password reset, and binding or changing a phone number. The entryType argument picks the flow.
 * newInstance packs entryType and dealType into the arguments, onCreate reads them back, and
 * initViewType hides the input rows that flow does not use. The confirm button checks only the
 * rows still visible, then requestData sends the request for that flow. Each of the six request
 * success handlers passes non-null data to initViewData, which stores it and then opens
 * MainActivity or finishes the host. Sending a code starts a 60-second countdown that a Timer
 * drives through mHandler.
 */
package zennonix.hzy.app.module.login

import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.InputFilter
import android.text.TextUtils
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout

import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseFragment
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.BaseView
import cn.beldarix.baseframe.base.IHttpResult
import cn.beldarix.baseframe.basebean.BaseDataBean
import cn.beldarix.baseframe.basebean.LoginInfoBean
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.showToast
import cn.beldarix.baseframe.widget.TypeFaceEditText
import cn.beldarix.baseframe.widget.TypeFaceTextView

import zennonix.hzy.app.MainActivity
import zennonix.hzy.app.R
import zennonix.hzy.app.util.LoginUtil

import java.util.Timer
import java.util.TimerTask

class LoginFragment : BaseFragment(){

    /**
     * Flow selector read from the arguments; it stays 0 (code login) when no arguments are set.
     * Values 4, 5 and 6 behave like 1, and 7 and 8 are bind and change phone.
     */
    private var entryType = 0
    /**
     * Only the value 1 matters here: with it, isToMain sends the user to MainActivity after
     * success instead of just finishing the host.
     */
    private var dealType = 0
    companion object{
        /**
         * Stores both values in the arguments bundle under the same keys onCreate reads; a
         * fragment built without this leaves both at 0.
         */
        fun newInstance(entryType: Int,dealType: Int): LoginFragment {
            val fragment = LoginFragment()
            val bundle = Bundle()
            //0验证码登录，1密码登录，2密码注册，3忘记密码
            bundle.putInt("entryType", entryType)
            //1 操作完成后进入首页
            bundle.putInt("dealType", dealType)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getEmptyLayout(): View {
        return mView.findViewById(R.id.root_layout)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // getInt returns 0 for a missing key, so an absent value selects code login and no jump to
        // the main page.
        arguments?.let {
            entryType = it.getInt("entryType")
            dealType = it.getInt("dealType")
        }
    }

    fun showKeyBoard(isShow:Boolean,height:Int){

    }

    /**
     * Decides where initViewData goes after success: true for dealType 1, and for reset (3) or
     * bind/change (7, 8) whatever dealType is. For example, entryType 1 with dealType 0 returns
     * false, so the host activity is finished.
     */
    private fun isToMain():Boolean{
        return dealType == 1 || entryType == 7 || entryType == 3 || entryType == 8
    }
    /**
     * Maps entryType to the action number sent with sendCode: 2 gives 0, 3 gives 2, 7 or 8 give 1,
     * and every other value, including unknown ones, gives 3.
     */
    private fun getAction():Int{
        return when(entryType){
            2 ->0
            3 ->2
            7,8->1//绑定-更换手机
            0,1,4,5,6 ->3//登录
            else -> 3
        }
    }
    /**
     * Only hides rows and sets the button label, so each row starts visible and the flow removes
     * what it does not use. Code login and bind/change hide both password rows, password login
     * hides the code and confirm rows, and register and reset keep every input. Unknown values
     * change nothing.
     */
    private fun initViewType(){
        when(entryType){
            0 -> {
                mView.findViewById<LinearLayout>(R.id.pwd_edit_layout).visibility = View.GONE
                mView.findViewById<LinearLayout>(R.id.pwd_edit_layout2).visibility = View.GONE
                mView.findViewById<LinearLayout>(R.id.forget_pwd_register_layout).visibility = View.GONE
                mView.findViewById<TypeFaceTextView>(R.id.confirm_text).text = "登录"

            }
            1,4,5,6 -> {
                mView.findViewById<LinearLayout>(R.id.code_layout).visibility = View.GONE
                mView.findViewById<LinearLayout>(R.id.pwd_edit_layout2).visibility = View.GONE
                mView.findViewById<TypeFaceTextView>(R.id.confirm_text).text = "登录"
            }
            2 -> {
                mView.findViewById<LinearLayout>(R.id.forget_pwd_register_layout).visibility = View.GONE
                mView.findViewById<TypeFaceTextView>(R.id.confirm_text).text = "注册"
            }
            3 -> {
                mView.findViewById<LinearLayout>(R.id.forget_pwd_register_layout).visibility = View.GONE
                mView.findViewById<TypeFaceTextView>(R.id.confirm_text).text = "确定"
            }
            7,8 ->{
                mView.findViewById<LinearLayout>(R.id.pwd_edit_layout).visibility = View.GONE
                mView.findViewById<LinearLayout>(R.id.pwd_edit_layout2).visibility = View.GONE
                mView.findViewById<LinearLayout>(R.id.forget_pwd_register_layout).visibility = View.GONE
                // Entry 7 labels the button for binding and entry 8 for changing; both use only
                // phone and code.
                mView.findViewById<TypeFaceTextView>(R.id.confirm_text).text = if (entryType == 7) "绑定" else "更换"
            }
        }
    }
    override fun getLayoutId(): Int {
        return R.layout.login_fragment_login
    }

    override fun clickBottomRefresh() {
        super.clickBottomRefresh()
        if(!isInitRoot()){
        }
    }

    /**
     * Deferred setup for pages that were not visible when their view was created. It runs once the
     * view exists and the page becomes visible, and isInitRoot stops repeated visibility changes
     * from building it again.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if(isInitView() && isVisibleToUser) {
            if (!isInitRoot()) {
                initRootLayout()
                initData()
            }
        }
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // Both branches do the same thing, so setup here depends only on isUserVisible; otherwise
        // setUserVisibleHint does it later.
        if(isHasPrentFragment() && isUserVisible()) {
            initRootLayout()
            initData()
        }else if(!isHasPrentFragment() && isUserVisible()){
            initRootLayout()
            initData()
        }
        return mView
    }

    override fun initView(mView: View) {
        initViewType()

        // Opens a separate reset-password screen with entryType 3 and dealType 0.
        mView.findViewById<LinearLayout>(R.id.forget_pwd_text).setOnClickListener {
            if(!FastClickUtil.isFastClick()){
                LoginDealActivity.newInstance(mContext,"忘记密码",3,0)
            }
        }
        // The eye button's selected state acts as the toggle: selected shows the password as plain
        // text, and unselected masks it.
        mView.findViewById<ImageButton>(R.id.pwd_eye).setOnClickListener {
            if(!FastClickUtil.isFastClick()){
                mView.findViewById<ImageButton>(R.id.pwd_eye).isSelected = !mView.findViewById<ImageButton>(R.id.pwd_eye).isSelected
                val pwd = mView.findViewById<TypeFaceEditText>(R.id.pwd_edit).text.toString()
                if(mView.findViewById<ImageButton>(R.id.pwd_eye).isSelected){
                    mView.findViewById<TypeFaceEditText>(R.id.pwd_edit).transformationMethod = HideReturnsTransformationMethod.getInstance()
                    // Puts the cursor back at the end of the current text after the display mode
                    // changes.
                    mView.findViewById<TypeFaceEditText>(R.id.pwd_edit).setSelection(pwd.length)
                }else{
                    mView.findViewById<TypeFaceEditText>(R.id.pwd_edit).transformationMethod = PasswordTransformationMethod.getInstance()
                    mView.findViewById<TypeFaceEditText>(R.id.pwd_edit).setSelection(pwd.length)
                }
            }

        }

        // Same toggle for the confirmation field, with its own selected state.
        mView.findViewById<ImageButton>(R.id.pwd_eye2).setOnClickListener {
            if(!FastClickUtil.isFastClick()){
                mView.findViewById<ImageButton>(R.id.pwd_eye2).isSelected = !mView.findViewById<ImageButton>(R.id.pwd_eye2).isSelected
                val pwd = mView.findViewById<TypeFaceEditText>(R.id.pwd_edit2).text.toString()
                if(mView.findViewById<ImageButton>(R.id.pwd_eye2).isSelected){
                    mView.findViewById<TypeFaceEditText>(R.id.pwd_edit2).transformationMethod = HideReturnsTransformationMethod.getInstance()
                    mView.findViewById<TypeFaceEditText>(R.id.pwd_edit2).setSelection(pwd.length)
                }else{
                    mView.findViewById<TypeFaceEditText>(R.id.pwd_edit2).transformationMethod = PasswordTransformationMethod.getInstance()
                    mView.findViewById<TypeFaceEditText>(R.id.pwd_edit2).setSelection(pwd.length)
                }
            }

        }


        // Checks run in a fixed order and stop at the first failure with a toast. Each check
        // applies only when its row is visible, so fields hidden for the current flow are never
        // checked.
        mView.findViewById<TypeFaceTextView>(R.id.confirm_text).setOnClickListener {
            if(!FastClickUtil.isFastClick()){
                if(mView.findViewById<LinearLayout>(R.id.phone_layout).visibility == View.VISIBLE){
                    val phone = mView.findViewById<TypeFaceEditText>(R.id.phone_edit).text.toString()
                    if(!StringUtil.isPhoneNo(phone)){
                        showToast(mContext,"请输入正确的手机号")
                        return@setOnClickListener
                    }
                }
                if(mView.findViewById<LinearLayout>(R.id.code_layout).visibility == View.VISIBLE){
                    val code = mView.findViewById<TypeFaceEditText>(R.id.code_edit).text.toString()
                    if(TextUtils.isEmpty(code)){
                        showToast(mContext,"验证码不能为空")
                        return@setOnClickListener
                    }
                    // Codes must be exactly 6 characters; for example, "12345" passes the empty
                    // check and is rejected here.
                    if(code.length != 6){
                        showToast(mContext,"请输入正确的验证码")
                        return@setOnClickListener
                    }
                }
                if(mView.findViewById<LinearLayout>(R.id.pwd_edit_layout).visibility == View.VISIBLE){
                    val pwd1 = mView.findViewById<TypeFaceEditText>(R.id.pwd_edit).text.toString()
                    if(pwd1.isEmpty()){
                        showToast(mContext,"密码不能为空")
                        return@setOnClickListener
                    }
                    // Minimum of 6 characters; the upper bound of 20 comes from the LengthFilter
                    // set below.
                    if(pwd1.length < 6){
                        showToast(mContext,"密码不能少于6位")
                        return@setOnClickListener
                    }
                }
                if(mView.findViewById<LinearLayout>(R.id.pwd_edit_layout2).visibility == View.VISIBLE){
                    val pwd = mView.findViewById<TypeFaceEditText>(R.id.pwd_edit2).text.toString()
                    if(pwd.isEmpty()){
                        showToast(mContext,"确认密码不能为空")
                        return@setOnClickListener
                    }
                    // Compared with the first password field's current text, so the two must match
                    // exactly.
                    if(pwd != mView.findViewById<TypeFaceEditText>(R.id.pwd_edit).text.toString()){
                        showToast(mContext,"两次密码不一致")
                        return@setOnClickListener
                    }
                }
                AppUtil.hideInput(mContext)
                // The agreement check applies only when the host is
                // LoginRegisterTabLayoutActivity; other hosts skip it.
                if(mContext is LoginRegisterTabLayoutActivity && !(mContext as LoginRegisterTabLayoutActivity).isAgreeXieyi()){
                    showToast(mContext,"请阅读并同意服务协议和隐私协议")
                    return@setOnClickListener
                }
                // All three fields are read whatever the flow, and each request method uses only
                // the ones it needs; for example, code login ignores the password.
                requestData(mView.findViewById<TypeFaceEditText>(R.id.phone_edit).text.toString(),
                    mView.findViewById<TypeFaceEditText>(R.id.code_edit).text.toString(),
                    mView.findViewById<TypeFaceEditText>(R.id.pwd_edit).text.toString())

            }

        }

        // Caps password input at 20 characters, together with the filter from
        // AppUtil.getInputFilterPwd.
        mView.findViewById<TypeFaceEditText>(R.id.pwd_edit).filters = arrayOf(AppUtil.getInputFilterPwd(),InputFilter.LengthFilter(20))

        mView.findViewById<TypeFaceTextView>(R.id.code_time_text).setOnClickListener {
            if(!FastClickUtil.isFastClick()){
                val phone = mView.findViewById<TypeFaceEditText>(R.id.phone_edit).text.toString()
                if(!StringUtil.isPhoneNo(phone)){
                    showToast(mContext,"请输入正确的手机号")
                    return@setOnClickListener
                }
                AppUtil.hideInput(mContext)

                // Disabled before the request so repeated taps cannot send several codes. Success
                // leaves it disabled for the countdown, and an error enables it again.
                mView.findViewById<TypeFaceTextView>(R.id.code_time_text).isEnabled = false
                requestGetCode(phone)
            }

        }


    }
    private fun initData(){


    }

    override fun onResume() {
        super.onResume()
        if(!isInitRoot()){
        }
    }

    /**
     * Turns loading on before dispatching. The unknown branch turns it off at once because no
     * request will follow, and each request's success handler turns it off otherwise.
     */
    fun requestData(phone:String,code:String,pwd:String){
        AppUtil.hideInput(mContext)
        setLoading(true)
        when(entryType){
            0 -> requestLoginByCode(phone,code)
            1,4,5,6 -> requestLoginByPwd(phone,pwd)
            2 -> requestRegister(phone,code,pwd)
            3 -> requestUpdatePwd(phone,code,pwd)
            7 ->requestBindPhone(phone,code)
            8 ->requestBindPhoneUpdate(phone,code)
            else -> {
                setLoading(false)
                showToast(mContext,"未知操作")
            }
        }
    }

    fun requestGetCode(phone:String){
        AppUtil.hideInput(mContext)
        setLoading(true)
        // Success stops the loading indicator and starts the countdown. The error path keeps the
        // base handling and enables the send button again so the user can retry.
        requestApiString(httpApi.sendCode(phone,getAction()),object :IHttpResult{
                override fun initViewDataString(mContext: BaseActivity, mBaseView: BaseView, t: BaseResponse<String>) {
                    setLoading(false)
                    next()
                }

                override fun initViewDataError(mContext: BaseActivity, mBaseView: BaseView, errorInfo: String?) {
                    super.initViewDataError(mContext, mBaseView, errorInfo)
                    mView.findViewById<TypeFaceTextView>(R.id.code_time_text).isEnabled = true
                }
            })
    }
    /**
     * Seconds left in the code countdown; initTime takes one off per tick and sets it back to 60
     * when it reaches 0.
     */
    private var time = 60

    /**
     * Assigned only in next(), just before it is scheduled.
     */
    private lateinit var timerTask: TimerTask

    /**
     * Made with the no-argument Handler, so handleMessage runs on the thread that built the
     * fragment, and views are updated there rather than on the Timer's own thread.
     */
    private val mHandler = object :Handler(){
        override fun handleMessage(msg: Message) {
            initTime()
        }
    }

    private var timer = Timer()
    /**
     * Stops the countdown and drops queued ticks, so no handleMessage touches the view after the
     * fragment is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        timer.cancel()
        mHandler.removeCallbacksAndMessages(null)
    }
    /**
     * Each tick decrements first, so the first tick, which runs at once, shows 59. At 0 it stops
     * the timer, sets the count back to 60 and enables the button with a retry label.
     */
    private fun initTime() {
        time--
        if(time<=0){
            timer.cancel()
            time = 60
            mView.findViewById<TypeFaceTextView>(R.id.code_time_text).isEnabled = true
            mView.findViewById<TypeFaceTextView>(R.id.code_time_text).text = "重新获取"
        }else{
            mView.findViewById<TypeFaceTextView>(R.id.code_time_text).isEnabled = false
            mView.findViewById<TypeFaceTextView>(R.id.code_time_text).text = time.toString()+"秒"
        }



    }
    /**
     * A cancelled Timer accepts no new tasks, so the old one is cancelled and a fresh one is made
     * before scheduling. The task fires at once and then every 1000 ms, and it only posts a
     * message for mHandler.
     */
    private fun next(){
        showToast(mContext,"验证码已发送")
        timer.cancel()
        timer = Timer()
        timerTask = object :TimerTask(){
            override fun run() {
                mHandler.sendEmptyMessage(0)
            }
        }
        timer.schedule(timerTask,0,1000)
    }
    //0验证码登录，1密码登录，2密码注册，3忘记密码
    private fun requestLoginByCode(phone:String,code:String){
        // Code login. The data is cast to LoginInfoBean, and a null body only clears the loading
        // state, with nothing stored and no navigation.
        requestApiEntity(httpApi.loginByCode(phone,code),object : IHttpResult{
            override fun initViewDataEntity(mContext: BaseActivity, mBaseView: BaseView, t: BaseResponse<BaseDataBean>) {
                setLoading(false)

                val data = t.data as LoginInfoBean?
                data?.let {
                    initViewData(it)
                }
            }
        })
    }

    private fun requestBindPhone(phone:String,code:String){
        // Binding (entry 7) sends only phone and code.
        requestApiEntity(httpApi.bindPhone(phone,code),object : IHttpResult{
            override fun initViewDataEntity(mContext: BaseActivity, mBaseView: BaseView, t: BaseResponse<BaseDataBean>) {
                setLoading(false)
                val data = t.data as LoginInfoBean?
                data?.let {
                    initViewData(it)
                }
            }
        })
    }

    private fun requestBindPhoneUpdate(phone:String,code:String){
        // Changing the bound phone (entry 8) calls the same bindPhone endpoint with an empty
        // string and 1 as extra arguments.
        requestApiEntity(httpApi.bindPhone(phone,code,"",1),object : IHttpResult{
            override fun initViewDataEntity(mContext: BaseActivity, mBaseView: BaseView, t: BaseResponse<BaseDataBean>) {
                setLoading(false)
                val data = t.data as LoginInfoBean?
                data?.let {
                    initViewData(it)
                }
            }
        })
    }

    private fun loginTemp(): LoginInfoBean {
        val data = LoginInfoBean().apply {
            token = "token"
            userId = 1
            phone = "10000000000"
        }
        return data
    }

    private fun requestLoginByPwd(phone:String,pwd:String){
        // Password login, used by entry types 1, 4, 5 and 6.
        requestApiEntity(httpApi.loginByPwdPhone(phone,pwd),object : IHttpResult{
            override fun initViewDataEntity(mContext: BaseActivity, mBaseView: BaseView, t: BaseResponse<BaseDataBean>) {
                setLoading(false)
                val data = t.data as LoginInfoBean?
                data?.let {
                    initViewData(it)
                }
            }
        })
    }

    private fun requestRegister(phone:String,code:String,pwd:String){
        // Registration sends phone, code and password, and on success it signs the user in through
        // initViewData like a login.
        requestApiEntity(httpApi.register(phone,code,pwd),object : IHttpResult{
            override fun initViewDataEntity(mContext: BaseActivity, mBaseView: BaseView, t: BaseResponse<BaseDataBean>) {
                setLoading(false)
                val data = t.data as LoginInfoBean?
                data?.let {
                    initViewData(it)
                }

            }
        })
    }
    private fun requestUpdatePwd(phone:String,code:String,pwd:String){
        // Password reset also goes through initViewData, and isToMain is true for entry 3, so a
        // reset that returns data always opens MainActivity.
        requestApiEntity(httpApi.forgetPwd(phone,code,pwd),object : IHttpResult{
            override fun initViewDataEntity(mContext: BaseActivity, mBaseView: BaseView, t: BaseResponse<BaseDataBean>) {
                setLoading(false)
                val data = t.data as LoginInfoBean?
                data?.let {
                    initViewData(it)
                }
            }
        })
    }

    /**
     * Saves the returned login info through LoginUtil first, then opens MainActivity or finishes
     * the host activity, as isToMain decides.
     */
    private fun initViewData(data: LoginInfoBean){
        LoginUtil.setLoginInfo(mContext,data)
        if(isToMain()){
            MainActivity.newInstance(mContext)
        }else{
            mContext.finish()
        }
    }

}
