/*
 * Shows, and in edit mode changes, the machine entry details for one record: arrival time,
 * location and entry photos. The record comes either from a sticky JixieRuchangDataEvent stored in
 * info before the views are set up, or from baomingInfo through requestData; initViewData then
 * fills the views and the location fields. On submit, confirm_text checks the inputs and starts
 * the photo upload in LayoutPhotoSelect. A later PhotoSelectEvent with request code 1001 calls
 * requestUpdateInfo, which posts JixieRuchangEvent and finishes the host activity. The location
 * fields are shared state: initViewData and AddressCurrentActivity.UpdateEvent write them, and
 * requestUpdateInfo reads them.
 */
package zennonix.hzy.app.module.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import cn.beldarix.baseframe.base.App
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.base.BaseFragment
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.BaseView
import cn.beldarix.baseframe.base.IHttpResult
import cn.beldarix.baseframe.basebean.BaseDataBean
import cn.beldarix.baseframe.basebean.PhotoSelectEvent
import cn.beldarix.baseframe.bean.ZhaozuInfoBean
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.EventBusUtil
import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.showToast
import cn.beldarix.baseframe.util.showToastCenterText
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.baseframe.widget.wheelview.TimePickerView

import com.lzy.imagepicker.bean.ImageItem
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import zennonix.hzy.app.R
import zennonix.hzy.app.module.address.AddressCurrentActivity
import zennonix.hzy.app.module.dialog.InputContentDialogFragment
import zennonix.hzy.app.widget.LayoutPhotoSelect

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Locale

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class JixieRuchangInfoFragment : BaseFragment() {
    /**
     * Record last shown or received from the sticky event; when it is set before initView runs, no
     * network request is made.
     */
    private var info: ZhaozuInfoBean?=null
    companion object {
        const val SELECT_LIMIT_NUM=9//选择图片最大数量
        //查看详情
        const val TYPE_CHAKAN=0
        //修改
        const val TYPE_UPDATE=1
        /**
         * An objectId of 0 means there is no saved record: pull-to-refresh stays off, and
         * requestData shows an empty ZhaozuInfoBean instead of calling the API.
         */
        fun newInstance(objectId: Int, type:Int): JixieRuchangInfoFragment {
            val fragment = JixieRuchangInfoFragment()
            val args = Bundle()
            args.putInt("type",type)
            args.putInt("objectId",objectId)
            fragment.arguments = args
            return fragment
        }

    }
    override fun getEmptyLayout(): View {
        return (mView!!.findViewById<LinearLayout>(R.id.root_layout))
    }
    private var type: Int=TYPE_CHAKAN
    private var objectId: Int=0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if(arguments != null){
            // The !! calls hold because arguments was just checked and getInt returns 0 for a
            // missing key.
            objectId = arguments?.getInt("objectId")!!
            type = arguments?.getInt("type")!!
        }
    }


    /**
     * Being sticky, this handler can receive a JixieRuchangDataEvent posted before this fragment
     * subscribed, so the data can be ready when initView checks info.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun eventInfo(event: JixieRuchangDataEvent) {
        this.info=event.info
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onStart() {
        super.onStart()
        // Clears every sticky event once the fragment starts, so the same JixieRuchangDataEvent is
        // not delivered again to a later subscriber.
        EventBusUtil.removeAllSticky()
    }


    override fun getLayoutId(): Int {
        return R.layout.fragment_jixie_ruchang_info
    }
    override fun clickBottomRefresh() {
        super.clickBottomRefresh()
        if (!isInitRoot()){
        }
    }

    /**
     * Lazy setup for pager use: the root layout and data are built only when the page becomes
     * visible, the view exists and the root is not built yet.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isInitView()){
            if (isVisibleToUser){
                if(isInitRoot()){
                }else{
                    initRootLayout()
                    initData()
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }
    /**
     * Builds the root here right away, so the lazy branch in setUserVisibleHint only runs if
     * isInitRoot still reports false.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        initData()
        return mView
    }

    class JixieRuchangDataEvent(){
        var info: ZhaozuInfoBean?=null
    }
    class JixieRuchangEvent(){

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: PhotoSelectEvent) {
        // The event is handled only while the root is built and the page is visible. eventType
        // must equal the host context's hashCode string, so uploads from other screens are
        // ignored. 1001 is the request code given to LayoutPhotoSelect.initData.
        if (isInitRoot()&&isUserVisible()){
            if (mContext.hashCode().toString()==event.eventType&&event.requestCode== 1001){
                LogUtil.show("=event.photo==${event.photo}==","fabu")
                requestUpdateInfo()
            }
        }

    }
    /**
     * Keeps a counter in the form length/200, for example "35/200" after 35 characters. Tapping
     * the layout opens the input dialog with a limit of 200.
     */
    private fun setXuqiu(
        text_num_tip_text_xuqiu: TextView,
        xuqiu_edit: TextView,
        xuqiu_edit_layout: FrameLayout,
    ) {
        text_num_tip_text_xuqiu.text="0/200"
        xuqiu_edit.addTextChangedListener(object :TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
            override fun afterTextChanged(s: Editable?) {
                if (s!=null){
                    text_num_tip_text_xuqiu.text="${s.length}/200"
                }else{
                    text_num_tip_text_xuqiu.text="0/200"
                }
            }
        })
        xuqiu_edit_layout.setOnClickListener {
            openInputContentDialog(xuqiu_edit,200)
        }
    }
    /**
     * Location state shared by the address event, initViewData and requestUpdateInfo. The
     * coordinates start at 0.0 until one of the first two sets them.
     */
    private var lat:Double=0.0
    private var lon:Double=0.0
    private var province:String=""
    private var city:String=""
    private var country:String=""
    private var mapArea:String=""
    private var addressName:String=""
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: AddressCurrentActivity.UpdateEvent) {
        lat=event.lat
        lon=event.lon
        addressName=event.addressName
        province=event.province
        city=event.city
        country=event.country
        mapArea=event.mapArea
        mView!!.findViewById<TypeFaceTextView>(R.id.address_text).text=event.name
    }

    /**
     * Read-only when opened as TYPE_CHAKAN; every edit handler checks this first.
     */
    internal fun isDisAllowUpdate():Boolean{
        return type== TYPE_CHAKAN
    }

    override fun initView(mView: View) {
        // Refresh reloads from the server, so it is only enabled when a saved record id exists.
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setEnableRefresh(objectId!=0)
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshListener(object : OnRefreshListener{
            override fun onRefresh(refreshLayout: RefreshLayout) {
                requestData()
            }
        })
        mView.findViewById<LinearLayout>(R.id.daochangshijian_layout).setOnClickListener {
            if (!isDisAllowUpdate()){
                chooseDate(mView.findViewById<TypeFaceTextView>(R.id.daochangshijian_text),"选择到场时间")
            }
        }
        mView.findViewById<LinearLayout>(R.id.wodeweizhi_layout).setOnClickListener {
            if (!isDisAllowUpdate()) {
                if (!mContext.isFastClick()){
                    AddressCurrentActivity.newInstance(mContext,"我的位置",mapArea,addressName,province,city,country,lat,lon)
                }
            }
        }

        mView.findViewById<TypeFaceTextView>(R.id.photo_num_tip_text).visibility=if(isDisAllowUpdate()) View.GONE else View.VISIBLE

        mView.findViewById<LinearLayout>(R.id.photo_info_layout).setOnClickListener {
            if (!isDisAllowUpdate()&&!mContext.isFastClick()){
                mView.findViewById<LayoutPhotoSelect>(R.id.layout_photo_select).photoClick(mContext,this@JixieRuchangInfoFragment)
            }
        }
        // The request code 1001 passed here must match the code checked in onActivityResult and in
        // the PhotoSelectEvent handler. SELECT_LIMIT_NUM is passed as the selection limit, and the
        // read-only flag is passed last.
        mView.findViewById<LayoutPhotoSelect>(R.id.layout_photo_select).initData(mContext,
            SELECT_LIMIT_NUM, 1001,
            mView.findViewById<TypeFaceTextView>(R.id.photo_num_tip_text),
            App.displayW,
            4, R.drawable.default_add_img, this@JixieRuchangInfoFragment, false, false,isDisAllowUpdate())

        mView.findViewById<TypeFaceTextView>(R.id.confirm_text).visibility=if(isDisAllowUpdate()) View.GONE else View.VISIBLE
        mView.findViewById<TypeFaceTextView>(R.id.confirm_text).setOnClickListener {
            if (!mContext.isFastClick()){
                // The checks run in order: arrival time, address, then at least one photo. An
                // empty field's hint text is shown as the toast. Only when all pass does the
                // upload start; the update request itself is sent later, from the PhotoSelectEvent
                // handler.
                if(mView.findViewById<TypeFaceTextView>(R.id.daochangshijian_text).text.isNullOrEmpty()){
                    mContext.showToast("${mView.findViewById<TypeFaceTextView>(R.id.daochangshijian_text).hint}")
                }else if(mView.findViewById<TypeFaceTextView>(R.id.address_text).text.isNullOrEmpty()){
                    mContext.showToast("${mView.findViewById<TypeFaceTextView>(R.id.address_text).hint}")
                }else if(mView.findViewById<LayoutPhotoSelect>(R.id.layout_photo_select).getCurrentRealImgListSize()<=0){
                    mContext.showToast("请上传设备入场图片")
                }else{
                    mView.findViewById<LayoutPhotoSelect>(R.id.layout_photo_select).requestUploadPhoto(mContext)
                }
            }
        }
        // Data from the sticky event is shown directly; otherwise a loading state is shown and the
        // record is requested.
        if (info!=null){
            initViewData(info!!)
        }else{
            showLoading()
            requestData()
        }

    }

    /**
     * Opens the time picker at the time already in textView, or at now if it is empty. The range
     * is ten years back to ten years ahead of now. The existing text must match yyyy-MM-dd HH:mm
     * or parse throws.
     */
    internal fun chooseDate(textView: TextView, title:String){
        if (!mContext.isFastClick()) {
            AppUtil.hideInput(mContext as Activity)
            val timeStr = textView.text.toString()
            //时间选择器
            val nowDate = Calendar.getInstance()
            val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA)
            if (!TextUtils.isEmpty(timeStr)) {
                nowDate.time = sdf.parse(timeStr) as Date
            }
            val startDate = Calendar.getInstance()
            startDate.add(Calendar.YEAR, -10)
            val endDate = Calendar.getInstance()
            endDate.add(Calendar.YEAR,10)
            val pvTime = AppUtil.initTimePickViewWithHourMinute(
                mContext as Context,
                object : TimePickerView.OnTimeSelectListener {
                    override fun onTimeSelect(date: Date, v: View?) {
                        // Uses the same sdf pattern as the parse above, so the chosen value can be
                        // parsed again the next time the picker opens.
                        val time = sdf.format(date)
                        textView.text=time
                    }
                },
                nowDate,
                startDate,
                endDate,
                title
            )
            pvTime.show()
        }
    }

    private fun openInputContentDialog(
        textView: TextView,
        maxLength:Int=60,
        isInputNumber:Boolean=false,
        isInputFloat:Boolean=false
    ){
        //输入内容对话框
        if (!mContext.isFastClick()) {
            // The dialog's title is the field's hint and it starts with the current text. On
            // confirm, the entered content replaces the text of textView.
            val inputContentDialogFragment = InputContentDialogFragment.newInstance(
                "${textView.hint}",
                textView.text.toString(),
                maxLength,
                isInputNumber,
                isInputFloat
            )
            inputContentDialogFragment.setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
                override fun onConfirmClick(content: String) {
                    textView.text=content
                }

            })
            inputContentDialogFragment.show(
                childFragmentManager,
                InputContentDialogFragment::class.java.name
            )
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (isUserVisible()){
            // Result code 1004 with request code 1001 is the picker returning the selected
            // ImageItem list under extra_result_items; the list is handed to LayoutPhotoSelect.
            if (resultCode == 1004) {
                if (data != null) {
                    when (requestCode) {
                        1001 -> {//从相册回来的，选择相册
                            //添加图片返回
                            val images =
                                data.getSerializableExtra("extra_result_items") as ArrayList<ImageItem>
                            mView!!.findViewById<LayoutPhotoSelect>(R.id.layout_photo_select).setData(mContext,
                                images, mView!!.findViewById(R.id.photo_num_tip_text), false,this@JixieRuchangInfoFragment
                            )
                        }
                    }
                }
            }
        }
    }

    private fun initData() {

    }


    /**
     * Retry after an error screen shows loading again and repeats the same request path as the
     * first load.
     */
    override fun retry() {
        showLoading()
        requestData()
    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot()){
        }
    }



    private fun requestUpdateInfo() {
        setLoading(true)
        // US symbols keep the decimal separator a dot under any device locale. The pattern always
        // writes six decimals, for example 31.2 gives "31.200000". The optional integer digit
        // means 0.5 gives ".500000".
        val df = DecimalFormat("#.000000", DecimalFormatSymbols(Locale.US))
        requestApiString(getHttpApi().baomingUpdate(objectId,
            null,
            mView!!.findViewById<TypeFaceTextView>(R.id.daochangshijian_text).text.toString(),
            df.format(lat),
            df.format(lon),
            "${province}${city}${country}${mapArea}",
            addressName,
            1,
            mView!!.findViewById<LayoutPhotoSelect>(R.id.layout_photo_select).photo), object :IHttpResult{
            override fun initViewDataString(
                mContext: BaseActivity,
                mBaseView: BaseView,
                t: BaseResponse<String>,
            ) {
                // On success the host activity is closed after JixieRuchangEvent is posted, so
                // this screen does not stay open after submitting.
                setLoading(false)
                mContext.showToastCenterText("机械入场信息\n已提交")
                EventBusUtil.post(JixieRuchangEvent())
                mContext.finish()
            }
        })
    }

    private fun requestData() {
        // With no saved record, an empty bean runs through initViewData so that the refresh
        // finishes and the content view is shown.
        if (objectId==0){
            initViewData(ZhaozuInfoBean())
        }else{
            requestApiEntity(getHttpApi().baomingInfo(objectId), object : IHttpResult {
                override fun initViewDataEntity(
                    mContext: BaseActivity,
                    mBaseView: BaseView,
                    t: BaseResponse<BaseDataBean>
                ) {
                    // A null data field leaves the views and the loading state unchanged.
                    if (t.data!=null){
                        initViewData(t.data as ZhaozuInfoBean)
                    }
                }
                override fun initViewDataError(
                    mContext: BaseActivity,
                    mBaseView: BaseView,
                    errorInfo: String?
                ) {
                    super.initViewDataError(mContext, mBaseView, errorInfo)
                    // Stops both refresh indicators with the failed state; the error display
                    // itself is left to the super call.
                    mView!!.findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh(false)
                    mView!!.findViewById<SmartRefreshLayout>(R.id.srl).finishLoadmore(false)
                }
            });
        }
    }
    private fun initViewData(data:ZhaozuInfoBean) {
        mView!!.findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh()
        mView!!.findViewById<SmartRefreshLayout>(R.id.srl).finishLoadmore()
        showContentView()
        // Takes the record's id as objectId, which later refreshes and requestUpdateInfo use.
        objectId=data.id
        info=data
        // Read-only mode shows 未填写 for a missing arrival time. Edit mode leaves the field empty,
        // so the confirm check shows its hint.
        mView!!.findViewById<TypeFaceTextView>(R.id.daochangshijian_text).text= if(isDisAllowUpdate()){
            if (data.arriveTimeStr.isNullOrEmpty()) "未填写" else data.arriveTimeStr
        }else{
            data.arriveTimeStr?:""
        }
        // The region parts are cleared because the record carries only localCity and address. This
        // leaves requestUpdateInfo's combined area string equal to mapArea.
        province=""
        city=""
        country=""
        mapArea=data.localCity?:""
        addressName=data.address?:""
        lat=data.lat
        lon=data.lon
        mView!!.findViewById<TypeFaceTextView>(R.id.address_text).text= if(isDisAllowUpdate()){
           // The combined string is never null; it is empty only when mapArea and addressName are
           // both empty. For example, "A" and "B" show as "AB".
           if("${mapArea}${addressName}".isNullOrEmpty()) "未填写" else "${mapArea}${addressName}"
        }else{
            "${mapArea}${addressName}"
        }
        val listImages = ArrayList<ImageItem>()
        // The photo string is split into paths, each wrapped in an ImageItem. An empty list skips
        // setData, so the photo layout keeps its current contents.
        val listPhoto = StringUtil.getPhotoRealList(data.photo)
        if (listPhoto.isNotEmpty()) {
            for (str in listPhoto) {
                val img = ImageItem()
                img.path = str
                listImages.add(img)
            }
            mView!!.findViewById<LayoutPhotoSelect>(R.id.layout_photo_select).setData(mContext,
                listImages,
                mView!!.findViewById(R.id.photo_num_tip_text),true);
        }
    }

}
