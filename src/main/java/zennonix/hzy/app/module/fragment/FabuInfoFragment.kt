/*
 * Builds a form for creating or editing one of five kinds of listing, picked by the "type"
 * argument, and posts it to the server. initViewType hides the rows that kind does not use.
 * initView then wires each row's click to an input dialog, a date picker, an address activity or a
 * kind picker, and each of these writes its result back into the row's TextView or into the
 * private address and category fields. requestUpdateInfo reads all of that back and calls the add
 * or the update API, depending on whether objectId is 0. On success it posts FabuSuccessEvent and
 * finishes the host activity. Existing data comes either as a sticky FabuInfoEvent posted by
 * newInstance before the fragment exists, or from requestData by objectId, and initViewData copies
 * it into the rows and fields.
 */
package zennonix.hzy.app.module.fragment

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
import cn.beldarix.baseframe.basebean.KindInfoBean
import cn.beldarix.baseframe.basebean.PhotoSelectEvent
import cn.beldarix.baseframe.basebean.SearchAddressEvent
import cn.beldarix.baseframe.bean.ZhaozuInfoBean
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.EventBusUtil
import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.util.OptionData
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.baseframe.widget.wheelview.OptionsPickerView
import cn.beldarix.baseframe.widget.wheelview.TimePickerView

import com.lzy.imagepicker.bean.ImageItem
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import zennonix.hzy.app.R
import zennonix.hzy.app.module.activity.SearchAddressActivity
import zennonix.hzy.app.module.address.AddressCurrentActivity
import zennonix.hzy.app.module.dialog.InputContentDialogFragment
import zennonix.hzy.app.module.dialog.KindSelectMoreDialogFragment
import zennonix.hzy.app.widget.LayoutPhotoSelect
import zennonix.hzy.app.widget.LayoutTextWithContent

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class FabuInfoFragment : BaseFragment() {

    companion object {
        /**
         * Posts the optional info as a sticky FabuInfoEvent before the fragment is created, so the
         * sticky subscriber eventInfo(FabuInfoEvent) can hand it over once the fragment
         * subscribes. type and objectId travel in the arguments and are read back in onCreate.
         * objectId 0 stands for a new listing: requestData then skips the network, and
         * requestUpdateInfo calls the Add endpoints.
         */
        fun newInstance(type: Int, objectId: Int, info: ZhaozuInfoBean? = null): FabuInfoFragment {
            if (info != null) {
                val event = FabuInfoEvent()
                event.info = info
                EventBusUtil.postSticky(event)
            }
            val f = FabuInfoFragment()
            val bundle = Bundle()
            bundle.putInt("type", type)
            bundle.putInt("objectId", objectId)
            f.arguments = bundle
            return f
        }

        /**
         * The value kept in the field type. It selects the rows hidden by initViewType, the
         * endpoints in requestUpdateInfo and requestData, and the dialog flag in changeKindDialog.
         * Any other value hides nothing in initViewType and falls into the else branches, which
         * use the zhaozu calls.
         */
        const val TYPE_ZHAOZU = 0
        const val TYPE_CHUZU = 1
        const val TYPE_ERSHOUJIAOYI = 2
        const val TYPE_ZHAOSIJI = 3
        const val TYPE_ZHAOGONGZUO = 4

        /**
         * Passed to LayoutPhotoSelect.initData together with request code 1001, the same code that
         * onActivityResult and the PhotoSelectEvent handler check.
         */
        const val SELECT_LIMIT_NUM = 9
    }

    /**
     * Set either by the sticky FabuInfoEvent or by initViewData. When it is non-null by the time
     * initView runs, the form is filled from it and no detail request is made.
     */
    private var info: ZhaozuInfoBean? = null
    private var type = 0
    /**
     * The address fields from here down to lat are shared by both address event handlers,
     * initViewData and requestUpdateInfo. lat and lon are sent as six-decimal strings.
     */
    private var province = ""
    private var city = ""
    private var country = ""
    private var mapArea = ""
    private var addressName = ""
    private var lon = 0.0
    private var lat = 0.0
    /**
     * Filled from SearchAddressEvent.addressArea, from info.localCity in initViewData, or from the
     * third picker level in showChoose. It is sent only by the chuzu and zhaopin calls.
     */
    private var diquCounty = ""
    /**
     * typeLeixingXinghao, typeShebieLieBie and typeYouwufapiao are selector values 0, 1 and 2 for
     * requestKindList and changeKindDialog, not listing kinds. Inside those methods a parameter
     * named type hides the field type, so this.type is needed to reach the listing kind.
     */
    internal var typeLeixingXinghao = 0
    internal val typeShebieLieBie = 1
    internal val typeYouwufapiao = 2
    /**
     * An empty list means the category tree is not loaded yet, and requestKindList fetches it.
     * Once loaded it holds two entries: a wrapper whose items are all categories, then the first
     * category itself.
     */
    private var mListKindLeiBieXinghao = arrayListOf<KindInfoBean>()
    /**
     * Stays "-1" until the kind dialog returns at least two picks or initViewData copies the ids
     * from the detail, and is sent unchanged in whichever state it is in.
     */
    private var categoryIdLeiBie = "-1"
    private var categoryIdXinghhao = "-1"
    private var mListKindShebeileibie = arrayListOf<KindInfoBean>()
    private var categoryIdShebeiliebie = "-1"
    /**
     * Filled lazily with the two invoice labels. categoryIdFapiao is the chosen index as a string,
     * so "0" for the first label and "1" for the second.
     */
    private var mListKindFapiao = arrayListOf<String>()
    private var categoryIdFapiao = "0"

    //选则地址
    private var option1 = 0
    /**
     * option1 to option3 keep the last indices picked in showChoose, so the city picker reopens on
     * them. The three id fields keep the matching area ids.
     */
    private var option2 = 0
    private var option3 = 0
    private var option1Id = ""
    private var option2Id = ""
    private var option3Id = ""
    private var optionFapiao = 0
    private var mOptionData: OptionData? = null

    //详情id
    var objectId = 0


    /**
     * Hands root_layout to BaseFragment as this screen's empty layout.
     */
    override fun getEmptyLayout(): View {
        return mView.findViewById<LinearLayout>(R.id.root_layout)
    }

    /**
     * Without arguments, type stays 0 (TYPE_ZHAOZU) and objectId stays 0, which gives a new zhaozu
     * form. objectId is overwritten later by initViewData with info.id, so a loaded detail is
     * always submitted through an update call.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = arguments
        if (bundle != null) {
            objectId = bundle.getInt("objectId")
            type = bundle.getInt("type")
        }
    }

    //获取事件更新
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun eventInfo(event: FabuInfoEvent) {
        // Only stores the bean here. The rows are filled from it in initView, or directly by
        // initViewData.
        this.info = event.info
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * Calls EventBusUtil.removeAllSticky after start, so the FabuInfoEvent left by newInstance is
     * not kept for the next instance that subscribes with sticky = true.
     */
    override fun onStart() {
        super.onStart()
        EventBusUtil.removeAllSticky()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_fabu_info
    }

    override fun clickBottomRefresh() {
        super.clickBottomRefresh()
        if (!isInitRoot()) {
        }
    }

    /**
     * Lazy path for fragments that get their view before they become visible. The isInitRoot check
     * keeps the root layout and the kind lists from being set up twice when visibility toggles.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isInitView() && isVisibleToUser) {
            if (!isInitRoot()) {
                //懒加载数据
                initRootLayout()
                initData()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Both branches run the same setup, so in practice the root layout and the kind lists load
     * here only when the fragment is already user-visible. Otherwise setUserVisibleHint does it
     * later.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        when {
            !isHasPrentFragment() && isUserVisible -> {
                initRootLayout()
                initData()
            }
            isHasPrentFragment() && isUserVisible -> {
                initRootLayout()
                initData()
            }
        }
        return mView
    }

    //设置需求
    private fun setXuqiu(text_num_tip_text_xuqiu: TextView, xuqiu_edit: TextView, xuqiu_edit_layout: FrameLayout) {
        // Shows a running count against a 500 limit: after 37 characters the tip reads "37/500",
        // and a null Editable counts as 0. Clicking the frame opens the input dialog with the same
        // 500 limit.
        text_num_tip_text_xuqiu.setText("0/500")
        xuqiu_edit.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                text_num_tip_text_xuqiu.text = "${s?.length ?: 0}/500"
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        xuqiu_edit_layout.setOnClickListener {
            openInputContentDialog(xuqiu_edit, 500)
        }
    }

    //图片选择结果
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: PhotoSelectEvent) {
        // Reacts only to events whose eventType equals the hash code string of this fragment or of
        // its context, so another visible screen's photo result is ignored. Request code 1001
        // matches the one passed to LayoutPhotoSelect.initData and leads straight to
        // requestUpdateInfo, which submits the whole form.
        if (isInitRoot() && isUserVisible && (hashCode().toString() == event.eventType
                        || mContext.hashCode().toString() == event.eventType)) {
            if (event.requestCode == 1001) {
                LogUtil.show("=event.photo==" + event.photo + "==", "fabu")
                requestUpdateInfo()
            }

        }
    }

    /**
     * Copies every address field from the result of AddressCurrentActivity, which is started from
     * the two address rows in initView. The display name goes only into whichever of shigongdidian
     * and jixietingfangweizhi is visible for the current type. The isInitRoot and isUserVisible
     * guard keeps fragments that are not shown from taking the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: AddressCurrentActivity.UpdateEvent) {
        if (isInitRoot() && isUserVisible) {
            lat = event.lat
            lon = event.lon
            addressName = event.addressName
            province = event.province
            city = event.city
            country = event.country
            mapArea = event.mapArea
            //施工地点
            if (mView.findViewById<LayoutTextWithContent>(R.id.shigongdidian).visibility == View.VISIBLE)
                mView.findViewById<LayoutTextWithContent>(R.id.shigongdidian).contentText.text = event.name
            //机械停放位置
            if (mView.findViewById<LayoutTextWithContent>(R.id.jixietingfangweizhi).visibility == View.VISIBLE)
                mView.findViewById<LayoutTextWithContent>(R.id.jixietingfangweizhi).contentText.text = event.name
        }
    }

    /**
     * Applied only while diqu_text is visible, which after initViewType means TYPE_CHUZU,
     * TYPE_ZHAOSIJI and TYPE_ZHAOGONGZUO. The shown text is the plain join of the four parts, so
     * province "A", city "B", area "C" and name "D" display as "ABCD". Here mapArea takes the
     * address name, not a separate area value.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: SearchAddressEvent) {
        if (isInitRoot() && isUserVisible) {
            //区域
            if (mView.findViewById<LayoutTextWithContent>(R.id.diqu_text).visibility == View.VISIBLE) {
                mapArea = event.addressName
                lat = event.latitude
                lon = event.longitude
                province = event.addressProvince
                city = event.addressCity
                diquCounty = event.addressArea
                mView.findViewById<LayoutTextWithContent>(R.id.diqu_text).setContentStr(province + city + diquCounty + mapArea)
            }
        }
    }

    //类型界面处理
    private fun initViewType() {
        // Only changes visibility, so rows it does not touch keep the state the layout gives them.
        // The TYPE_ERSHOUJIAOYI branch is the only one that sets jixietingfangweizhi, youwufapiao
        // and jixiepinpai to VISIBLE. This must run before the address handlers, because they
        // decide by visibility where to write.
        val view = mView
        when (type) {
            TYPE_ZHAOZU -> {
                view.findViewById<LinearLayout>(R.id.photo_info_layout).visibility = View.GONE
                view.findViewById<LayoutPhotoSelect>(R.id.layout_photo_select).visibility = View.GONE
                view.findViewById<View>(R.id.view_tip_layout_photo).visibility = View.GONE
                view.findViewById<LayoutTextWithContent>(R.id.shuliang).setContentHint("请输入招租数量")
                view.findViewById<LayoutTextWithContent>(R.id.shuliang).setTitleStr("*招租数量(单位:台)")

                view.findViewById<LinearLayout>(R.id.jixie_jiage_layout).visibility = View.GONE
                view.findViewById<View>(R.id.view_tip_jixiejiage).visibility = View.GONE
                view.findViewById<LayoutTextWithContent>(R.id.chuchangshijian).visibility = View.GONE
                view.findViewById<LayoutTextWithContent>(R.id.diqu_text).visibility = View.GONE

                view.findViewById<LayoutTextWithContent>(R.id.shebeileibie).visibility = View.GONE
                view.findViewById<LayoutTextWithContent>(R.id.shebeileibie_zhunjia).visibility = View.GONE
                view.findViewById<LayoutTextWithContent>(R.id.gongzuonianxian).visibility = View.GONE
                view.findViewById<LayoutTextWithContent>(R.id.zhaozushijian).visibility = View.GONE
                view.findViewById<LayoutTextWithContent>(R.id.jiezhishijian).visibility = View.GONE
            }
            TYPE_CHUZU -> {
                view.findViewById<LayoutTextWithContent>(R.id.shuliang).setContentHint("请输入出租数量")
                view.findViewById<LayoutTextWithContent>(R.id.shuliang).setTitleStr("*出租数量(单位:台)")
                view.findViewById<LinearLayout>(R.id.jixie_jiage_layout).visibility = View.GONE
                view.findViewById<View>(R.id.view_tip_jixiejiage).visibility = View.GONE
                view.findViewById<LayoutTextWithContent>(R.id.chuchangshijian).visibility = View.GONE
                view.findViewById<LayoutTextWithContent>(R.id.shigongdidian).visibility = View.GONE

                view.findViewById<LayoutTextWithContent>(R.id.shebeileibie).visibility = View.GONE
                view.findViewById<LayoutTextWithContent>(R.id.shebeileibie_zhunjia).visibility = View.GONE
                view.findViewById<LayoutTextWithContent>(R.id.gongzuonianxian).visibility = View.GONE
                view.findViewById<LayoutTextWithContent>(R.id.zhaozushijian).visibility = View.GONE
                view.findViewById<LayoutTextWithContent>(R.id.jiezhishijian).visibility = View.GONE
            }
            TYPE_ERSHOUJIAOYI -> {
                view.findViewById<LayoutTextWithContent>(R.id.jixietingfangweizhi).visibility = View.VISIBLE
                view.findViewById<LayoutTextWithContent>(R.id.youwufapiao).visibility = View.VISIBLE
                view.findViewById<LayoutTextWithContent>(R.id.jixiepinpai).visibility = View.VISIBLE
                view.findViewById<LayoutTextWithContent>(R.id.shuliang).setContentHint("请输入交易数量")
                view.findViewById<LayoutTextWithContent>(R.id.shuliang).setTitleStr("*交易数量(单位:台)")

                view.findViewById<LayoutTextWithContent>(R.id.shigongdidian).visibility = View.GONE
                view.findViewById<LayoutTextWithContent>(R.id.diqu_text).visibility = View.GONE
                view.findViewById<LayoutTextWithContent>(R.id.shebeileibie).visibility = View.GONE
                view.findViewById<LayoutTextWithContent>(R.id.shebeileibie_zhunjia).visibility = View.GONE
                view.findViewById<LayoutTextWithContent>(R.id.zhaozushijian).visibility = View.GONE
                view.findViewById<LayoutTextWithContent>(R.id.jiezhishijian).visibility = View.GONE
            }
            TYPE_ZHAOSIJI -> {
                view.findViewById<LayoutTextWithContent>(R.id.shuliang).visibility = View.GONE
                view.findViewById<LinearLayout>(R.id.photo_info_layout).visibility = View.GONE
                view.findViewById<LayoutPhotoSelect>(R.id.layout_photo_select).visibility = View.GONE
                view.findViewById<View>(R.id.view_tip_layout_photo).visibility = View.GONE
                view.findViewById<LinearLayout>(R.id.jixie_jiage_layout).visibility = View.GONE
                view.findViewById<View>(R.id.view_tip_jixiejiage).visibility = View.GONE
                view.findViewById<LayoutTextWithContent>(R.id.chuchangshijian).visibility = View.GONE
                view.findViewById<LayoutTextWithContent>(R.id.shigongdidian).visibility = View.GONE
                view.findViewById<LayoutTextWithContent>(R.id.jixie_leixing_xinghao).visibility = View.GONE
                view.findViewById<LayoutTextWithContent>(R.id.shebeileibie_zhunjia).visibility = View.GONE
                view.findViewById<LayoutTextWithContent>(R.id.zhaozushijian).visibility = View.GONE
                view.findViewById<LayoutTextWithContent>(R.id.jiezhishijian).visibility = View.GONE
            }
            TYPE_ZHAOGONGZUO -> {
                view.findViewById<LayoutTextWithContent>(R.id.shuliang).visibility = View.GONE
                view.findViewById<LinearLayout>(R.id.photo_info_layout).visibility = View.GONE
                view.findViewById<LayoutPhotoSelect>(R.id.layout_photo_select).visibility = View.GONE
                view.findViewById<View>(R.id.view_tip_layout_photo).visibility = View.GONE
                view.findViewById<LinearLayout>(R.id.jixie_jiage_layout).visibility = View.GONE
                view.findViewById<View>(R.id.view_tip_jixiejiage).visibility = View.GONE
                view.findViewById<LayoutTextWithContent>(R.id.chuchangshijian).visibility = View.GONE
                view.findViewById<LayoutTextWithContent>(R.id.shigongdidian).visibility = View.GONE
                view.findViewById<LayoutTextWithContent>(R.id.jixie_leixing_xinghao).visibility = View.GONE
                view.findViewById<LayoutTextWithContent>(R.id.shebeileibie).visibility = View.GONE
                view.findViewById<LayoutTextWithContent>(R.id.zhaozushijian).visibility = View.GONE
                view.findViewById<LayoutTextWithContent>(R.id.jiezhishijian).visibility = View.GONE
            }
        }
    }

    /**
     * initViewType runs first so that visibility is settled before any data arrives.
     * Pull-to-refresh is enabled only for an existing detail (objectId not 0).
     */
    override fun initView(mView: View) {
        initViewType()
        //设置下拉刷新
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setEnableRefresh(objectId != 0)
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshListener { requestData() }
        //输入标题
        mView.findViewById<LayoutTextWithContent>(R.id.biaoti_text_fabu).setOnClickListener {
            openInputContentDialog(mView.findViewById<LayoutTextWithContent>(R.id.biaoti_text_fabu).contentText)
        }
        //输入机械价格
        mView.findViewById<LayoutTextWithContent>(R.id.jixie_jiage).setOnClickListener {
            // The price field allows at most 10 characters, in number mode with decimals allowed.
            openInputContentDialog(mView.findViewById<LayoutTextWithContent>(R.id.jixie_jiage).contentText, 10, true, true)
        }
        //施工地点
        mView.findViewById<LayoutTextWithContent>(R.id.shigongdidian).setOnClickListener {
            if (!mContext.isFastClick()) {
                // Passes the current address state so the activity starts from it. The chosen
                // place comes back as AddressCurrentActivity.UpdateEvent.
                AddressCurrentActivity.newInstance(mContext, "施工地点", mapArea, addressName, province, city, country, lat, lon)
            }
        }
        //区域
        mView.findViewById<LayoutTextWithContent>(R.id.diqu_text).setOnClickListener {
            if (!mContext.isFastClick()) {
                // Only the current city is passed. The result comes back as SearchAddressEvent.
                SearchAddressActivity.newInstance(mContext, city)
            }
        }
        //输入机械类型型号
        mView.findViewById<LayoutTextWithContent>(R.id.jixie_leixing_xinghao).setOnClickListener {
            // Loads the category tree on the first click, then opens the two-level kind dialog.
            // Later clicks reuse the cached list.
            requestKindList(typeLeixingXinghao, mView.findViewById<LayoutTextWithContent>(R.id.jixie_leixing_xinghao).contentText)
        }
        //输入设备类别
        mView.findViewById<LayoutTextWithContent>(R.id.shebeileibie).setOnClickListener {
            requestKindList(typeShebieLieBie, mView.findViewById<LayoutTextWithContent>(R.id.shebeileibie).contentText)
        }
        //输入设备准驾条件
        mView.findViewById<LayoutTextWithContent>(R.id.shebeileibie_zhunjia).setOnClickListener {
            // Shares the typeShebieLieBie list with the shebeileibie row, so a pick from either
            // row sets the same categoryIdShebeiliebie.
            requestKindList(typeShebieLieBie, mView.findViewById<LayoutTextWithContent>(R.id.shebeileibie_zhunjia).contentText)
        }
        //输入有无发票
        mView.findViewById<LayoutTextWithContent>(R.id.youwufapiao).setOnClickListener {
            requestKindList(typeYouwufapiao, mView.findViewById<LayoutTextWithContent>(R.id.youwufapiao).contentText)
        }
        //输入机械品牌
        mView.findViewById<LayoutTextWithContent>(R.id.jixiepinpai).setOnClickListener {
            openInputContentDialog(mView.findViewById<LayoutTextWithContent>(R.id.jixiepinpai).contentText)
        }
        //机械停放位置
        mView.findViewById<LayoutTextWithContent>(R.id.jixietingfangweizhi).setOnClickListener {
            if (!mContext.isFastClick()) {
                AddressCurrentActivity.newInstance(mContext, "机械停放位置", mapArea, addressName, province, city, country, lat, lon)
            }
        }
        //输入数量
        mView.findViewById<LayoutTextWithContent>(R.id.shuliang).setOnClickListener {
            // Quantity allows at most 10 characters, in number mode without decimals. Work years,
            // below, allows at most 4.
            openInputContentDialog(mView.findViewById<LayoutTextWithContent>(R.id.shuliang).contentText, 10, true)
        }
        //工作年限
        mView.findViewById<LayoutTextWithContent>(R.id.gongzuonianxian).setOnClickListener {
            openInputContentDialog(mView.findViewById<LayoutTextWithContent>(R.id.gongzuonianxian).contentText, 4, true)
        }
        //选择出厂时间
        mView.findViewById<LayoutTextWithContent>(R.id.chuchangshijian).setOnClickListener {
            // The date and time picker writes "yyyy-MM-dd HH:mm". The two listing-period rows
            // below use chooseDate, which writes "yyyy-MM-dd".
            chooseDateWithHM(mView.findViewById<LayoutTextWithContent>(R.id.chuchangshijian).contentText, "出厂")
        }
        //招租开始时间
        mView.findViewById<LayoutTextWithContent>(R.id.zhaozushijian).setOnClickListener {
            chooseDate(mView.findViewById<LayoutTextWithContent>(R.id.zhaozushijian).contentText, "开始时间")
        }
        //招租结束时间
        mView.findViewById<LayoutTextWithContent>(R.id.jiezhishijian).setOnClickListener {
            chooseDate(mView.findViewById<LayoutTextWithContent>(R.id.jiezhishijian).contentText, "结束时间")
        }
        //输入联系人名字
        mView.findViewById<LayoutTextWithContent>(R.id.lianxirenxingming).setOnClickListener {
            openInputContentDialog(mView.findViewById<LayoutTextWithContent>(R.id.lianxirenxingming).contentText)
        }
        //输入联系人电话
        mView.findViewById<LayoutTextWithContent>(R.id.lianxidianhua).setOnClickListener {
            openInputContentDialog(mView.findViewById<LayoutTextWithContent>(R.id.lianxidianhua).contentText)
        }
        //输入详细介绍
        mView.findViewById<LayoutTextWithContent>(R.id.xiangxijieshao).setOnClickListener {
            openInputContentDialog(mView.findViewById<LayoutTextWithContent>(R.id.xiangxijieshao).contentText, 500)
        }
        //图片选择处理
        mView.findViewById<LinearLayout>(R.id.photo_info_layout).setOnClickListener {
            PhotoSelectClickListener(mView, this).onClick(it)
        }
        // Photo grid setup: a limit of 9, request code 1001, and the counter view. The width is
        // the screen width minus 12 dp on each side, so a 1080 px screen with dp2px(12) = 36 gives
        // 1080 - 72 = 1008. The 4 and the drawable are passed through as they are.
        mView.findViewById<LayoutPhotoSelect>(R.id.layout_photo_select).initData(
                mContext,
                SELECT_LIMIT_NUM,
                1001,
                mView.findViewById<TypeFaceTextView>(R.id.photo_num_tip_text),
                App.displayW - StringUtil.dp2px(12f) * 2, 4, R.drawable.default_add_img
                , this)
        //确认发布
        mView.findViewById<TypeFaceTextView>(R.id.confirm_text).setOnClickListener {
            SubmitClickListener(mView, this).onClick(it)
        }

        // A bean from the sticky event fills the form without a request. Otherwise requestData
        // runs behind the loading view, and when objectId is 0 it only ends the refresh and shows
        // the content.
        if (info != null) {
            initViewData(info!!)
        } else {
            showLoading()
            requestData()
        }
    }

    /**
     * Same as the no-bean branch of initView: show the loading view again, then ask for the
     * detail.
     */
    override fun retry() {
        showLoading()
        requestData()
    }

    /**
     * Parses the row's current text, so the picker opens on the value already chosen, and empty
     * text opens on now. Text in any other pattern makes SimpleDateFormat.parse throw
     * ParseException. The selectable range is now minus 10 years to now plus 10 years, both
     * computed at the moment of the click.
     */
    internal fun chooseDateWithHM(textView: TextView, title: String) {
        if (!mContext.isFastClick()) {
            AppUtil.hideInput(mContext)
            val timeStr = textView.text.toString()
            val calendar = Calendar.getInstance()
            val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA)
            if (!TextUtils.isEmpty(timeStr)) {
                calendar.time = sdf.parse(timeStr)
            }
            val startCalendar = Calendar.getInstance()
            startCalendar.add(Calendar.YEAR, -10)
            val endCalendar = Calendar.getInstance()
            endCalendar.add(Calendar.YEAR, 10)
            val timePickerView = AppUtil.initTimePickViewWithHourMinute(mContext, object : TimePickerView.OnTimeSelectListener {
                override fun onTimeSelect(time: Date, clickView: View) {
                    textView.text = sdf.format(time)
                }
            }, calendar, startCalendar, endCalendar, title)
            timePickerView.show()
        }
    }

    /**
     * Same flow as chooseDateWithHM but date-only, using the "yyyy-MM-dd" pattern for both parsing
     * and writing back, so the row holds exactly what the picker produced.
     */
    internal fun chooseDate(textView: TextView, title: String) {
        if (!mContext.isFastClick()) {
            AppUtil.hideInput(mContext)
            val timeStr = textView.text.toString()
            val calendar = Calendar.getInstance()
            val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
            if (!TextUtils.isEmpty(timeStr)) {
                calendar.time = sdf.parse(timeStr)
            }
            val startCalendar = Calendar.getInstance()
            startCalendar.add(Calendar.YEAR, -10)
            val endCalendar = Calendar.getInstance()
            endCalendar.add(Calendar.YEAR, 10)
            val timePickerView = AppUtil.initTimePickView(mContext, object : TimePickerView.OnTimeSelectListener {
                override fun onTimeSelect(time: Date, clickView: View) {
                    textView.text = sdf.format(time)
                }
            }, calendar, startCalendar, endCalendar, title)
            timePickerView.show()
        }
    }

    /**
     * The row's hint becomes the dialog title and its text the starting content. On confirm the
     * result is written back into the same TextView, which is where requestUpdateInfo reads its
     * values. Without extra arguments the limit is 500 plain-text characters.
     */
    internal fun openInputContentDialog(textView: TextView, maxLength: Int = 500, isInputNumber: Boolean = false, isInputFloat: Boolean = false) {
        if (!mContext.isFastClick()) {
            val dialog = InputContentDialogFragment.newInstance(textView.hint.toString(), textView.text.toString(), maxLength, isInputNumber, isInputFloat)
            dialog.setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
                override fun onConfirmClick(content: String) {
                    textView.text = content
                }
            })
            dialog.show(childFragmentManager, InputContentDialogFragment::class.java.name)
        }
    }

    //传递详情数据
    class FabuInfoEvent() {
        /**
         * Carries a detail bean from newInstance to the sticky subscriber. Null means the form is
         * loaded by requestData.
         */
        var info: ZhaozuInfoBean? = null
    }

    /**
     * Carries no data. It is posted only after a successful add or update in requestUpdateInfo.
     */
    class FabuSuccessEvent()

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        /**
         * Only result code 1004 with data is handled, and only for request 1001, the code given to
         * the photo grid.
         */
        if (isUserVisible && resultCode == 1004 && data != null) {
            if (requestCode == 1001) {
                // The picked images replace the grid's data with false as the fourth argument,
                // while initViewData passes true when loading server photos.
                val images = data.getSerializableExtra("extra_result_items") as ArrayList<ImageItem>
                mView.findViewById<LayoutPhotoSelect>(R.id.layout_photo_select).setData(mContext, images, mView.findViewById(R.id.photo_num_tip_text), false, this)
            }
        }
    }

    /**
     * Preloads all three kind lists without a TextView, so no dialog opens now. Later clicks then
     * open the dialog at once from the cache.
     */
    private fun initData() {
        requestKindList(typeLeixingXinghao)
        requestKindList(typeShebieLieBie)
        requestKindList(typeYouwufapiao)
    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot()) {
        }
    }

    /**
     * 请求更新信息
     */
    internal fun requestUpdateInfo() {
        // Reads each value from its row TextView or field at the moment of the call, so it must
        // run after the rows have been filled.
        setLoading(true)
        // Locale.US forces a dot as decimal separator. The pattern gives exactly six decimals with
        // no forced integer digit: 31.2 becomes "31.200000", and an unset 0.0 becomes ".000000".
        val df = DecimalFormat("#.000000", DecimalFormatSymbols(Locale.US))
        val view = mView
        // Each branch calls Update with objectId when objectId is not 0, otherwise Add with the
        // same fields. The else branch repeats the zhaozu calls for unknown type values.
        val observable = when (type) {
            TYPE_ZHAOZU -> {
                if (objectId != 0) {
                    getHttpApi().zhaozuUpdate(objectId, view.findViewById<LayoutTextWithContent>(R.id.biaoti_text_fabu).getContentTextStr(),
                            view.findViewById<LayoutPhotoSelect>(R.id.layout_photo_select).photo, province, city, country, mapArea,
                            df.format(lat), df.format(lon), addressName, categoryIdLeiBie, categoryIdXinghhao,
                            view.findViewById<LayoutTextWithContent>(R.id.shuliang).getContentTextStr(),
                            view.findViewById<LayoutTextWithContent>(R.id.lianxirenxingming).getContentTextStr(),
                            view.findViewById<LayoutTextWithContent>(R.id.lianxidianhua).getContentTextStr(),
                            view.findViewById<LayoutTextWithContent>(R.id.zhaozushijian).getContentTextStr(),
                            view.findViewById<LayoutTextWithContent>(R.id.jiezhishijian).getContentTextStr(),
                            view.findViewById<LayoutTextWithContent>(R.id.xiangxijieshao).getContentTextStr())
                } else {
                    getHttpApi().zhaozuAdd(view.findViewById<LayoutTextWithContent>(R.id.biaoti_text_fabu).getContentTextStr(),
                            view.findViewById<LayoutPhotoSelect>(R.id.layout_photo_select).photo, province, city, country, mapArea,
                            df.format(lat), df.format(lon), addressName, categoryIdLeiBie, categoryIdXinghhao,
                            view.findViewById<LayoutTextWithContent>(R.id.shuliang).getContentTextStr(),
                            view.findViewById<LayoutTextWithContent>(R.id.lianxirenxingming).getContentTextStr(),
                            view.findViewById<LayoutTextWithContent>(R.id.lianxidianhua).getContentTextStr(),
                            view.findViewById<LayoutTextWithContent>(R.id.zhaozushijian).getContentTextStr(),
                            view.findViewById<LayoutTextWithContent>(R.id.jiezhishijian).getContentTextStr(),
                            view.findViewById<LayoutTextWithContent>(R.id.xiangxijieshao).getContentTextStr())
                }
            }
            // Rental sends diquCounty and the diqu_text text in place of the separate province,
            // city and county fields.
            TYPE_CHUZU -> {
                if (objectId != 0) {
                    getHttpApi().chuzuUpdate(objectId, view.findViewById<LayoutTextWithContent>(R.id.biaoti_text_fabu).getContentTextStr(),
                            view.findViewById<LayoutPhotoSelect>(R.id.layout_photo_select).photo, diquCounty, view.findViewById<LayoutTextWithContent>(R.id.diqu_text).getContentTextStr(),
                            df.format(lat), df.format(lon), categoryIdLeiBie, categoryIdXinghhao,
                            view.findViewById<LayoutTextWithContent>(R.id.shuliang).getContentTextStr(),
                            view.findViewById<LayoutTextWithContent>(R.id.lianxirenxingming).getContentTextStr(),
                            view.findViewById<LayoutTextWithContent>(R.id.lianxidianhua).getContentTextStr(),
                            view.findViewById<LayoutTextWithContent>(R.id.xiangxijieshao).getContentTextStr())
                } else {
                    getHttpApi().chuzuAdd(view.findViewById<LayoutTextWithContent>(R.id.biaoti_text_fabu).getContentTextStr(),
                            view.findViewById<LayoutPhotoSelect>(R.id.layout_photo_select).photo, diquCounty, view.findViewById<LayoutTextWithContent>(R.id.diqu_text).getContentTextStr(),
                            df.format(lat), df.format(lon), categoryIdLeiBie, categoryIdXinghhao,
                            view.findViewById<LayoutTextWithContent>(R.id.shuliang).getContentTextStr(),
                            view.findViewById<LayoutTextWithContent>(R.id.lianxirenxingming).getContentTextStr(),
                            view.findViewById<LayoutTextWithContent>(R.id.lianxidianhua).getContentTextStr(),
                            view.findViewById<LayoutTextWithContent>(R.id.xiangxijieshao).getContentTextStr())
                }

            }
            // Second-hand sends the price row's text in both price parameters, then the quantity,
            // work-years and factory-time rows, the full address state, the brand and
            // categoryIdFapiao ("0" or "1").
            TYPE_ERSHOUJIAOYI -> {
                if (objectId != 0) {
                    getHttpApi().ershoujiaoyiUpdate(objectId, view.findViewById<LayoutTextWithContent>(R.id.biaoti_text_fabu).getContentTextStr(),
                            view.findViewById<LayoutPhotoSelect>(R.id.layout_photo_select).photo,
                            view.findViewById<LayoutTextWithContent>(R.id.jixie_jiage).getContentTextStr(),
                            view.findViewById<LayoutTextWithContent>(R.id.jixie_jiage).getContentTextStr(),
                            categoryIdLeiBie, categoryIdXinghhao,
                            view.findViewById<LayoutTextWithContent>(R.id.shuliang).getContentTextStr(),
                            view.findViewById<LayoutTextWithContent>(R.id.gongzuonianxian).getContentTextStr(),
                            view.findViewById<LayoutTextWithContent>(R.id.chuchangshijian).getContentTextStr(),
                            view.findViewById<LayoutTextWithContent>(R.id.lianxirenxingming).getContentTextStr(),
                            view.findViewById<LayoutTextWithContent>(R.id.lianxidianhua).getContentTextStr(),
                            view.findViewById<LayoutTextWithContent>(R.id.xiangxijieshao).getContentTextStr(),
                            province, city, country, mapArea,
                            df.format(lat), df.format(lon), addressName,
                            view.findViewById<LayoutTextWithContent>(R.id.jixiepinpai).getContentTextStr(), categoryIdFapiao)
                } else {
                    getHttpApi().ershoujiaoyiAdd(view.findViewById<LayoutTextWithContent>(R.id.biaoti_text_fabu).getContentTextStr(),
                            view.findViewById<LayoutPhotoSelect>(R.id.layout_photo_select).photo,
                            view.findViewById<LayoutTextWithContent>(R.id.jixie_jiage).getContentTextStr(),
                            view.findViewById<LayoutTextWithContent>(R.id.jixie_jiage).getContentTextStr(),
                            categoryIdLeiBie, categoryIdXinghhao,
                            view.findViewById<LayoutTextWithContent>(R.id.shuliang).getContentTextStr(),
                            view.findViewById<LayoutTextWithContent>(R.id.gongzuonianxian).getContentTextStr(),
                            view.findViewById<LayoutTextWithContent>(R.id.chuchangshijian).getContentTextStr(),
                            view.findViewById<LayoutTextWithContent>(R.id.lianxirenxingming).getContentTextStr(),
                            view.findViewById<LayoutTextWithContent>(R.id.lianxidianhua).getContentTextStr(),
                            view.findViewById<LayoutTextWithContent>(R.id.xiangxijieshao).getContentTextStr(),
                            province, city, country, mapArea,
                            df.format(lat), df.format(lon), addressName,
                            view.findViewById<LayoutTextWithContent>(R.id.jixiepinpai).getContentTextStr(), categoryIdFapiao)
                }
            }
            // TYPE_ZHAOSIJI and TYPE_ZHAOGONGZUO share the zhaopin endpoints and differ only in
            // the trailing 0 or 1. categoryIdShebeiliebie may be a comma-joined list from
            // changeKindDialog, such as "3,7".
            TYPE_ZHAOSIJI -> {
                if (objectId != 0) {
                    getHttpApi().zhaopinUpdate(objectId, view.findViewById<LayoutTextWithContent>(R.id.biaoti_text_fabu).getContentTextStr(),
                            diquCounty, view.findViewById<LayoutTextWithContent>(R.id.diqu_text).getContentTextStr(),
                            df.format(lat), df.format(lon), categoryIdShebeiliebie,
                            view.findViewById<LayoutTextWithContent>(R.id.gongzuonianxian).getContentTextStr(),
                            view.findViewById<LayoutTextWithContent>(R.id.lianxirenxingming).getContentTextStr(),
                            view.findViewById<LayoutTextWithContent>(R.id.lianxidianhua).getContentTextStr(),
                            view.findViewById<LayoutTextWithContent>(R.id.xiangxijieshao).getContentTextStr(), 0)
                } else {
                    getHttpApi().zhaopinInfoAdd(view.findViewById<LayoutTextWithContent>(R.id.biaoti_text_fabu).getContentTextStr(),
                            diquCounty, view.findViewById<LayoutTextWithContent>(R.id.diqu_text).getContentTextStr(),
                            df.format(lat), df.format(lon), categoryIdShebeiliebie,
                            view.findViewById<LayoutTextWithContent>(R.id.gongzuonianxian).getContentTextStr(),
                            view.findViewById<LayoutTextWithContent>(R.id.lianxirenxingming).getContentTextStr(),
                            view.findViewById<LayoutTextWithContent>(R.id.lianxidianhua).getContentTextStr(),
                            view.findViewById<LayoutTextWithContent>(R.id.xiangxijieshao).getContentTextStr(), 0)

                }
            }
            TYPE_ZHAOGONGZUO -> {
                if (objectId != 0) {
                    getHttpApi().zhaopinUpdate(objectId, view.findViewById<LayoutTextWithContent>(R.id.biaoti_text_fabu).getContentTextStr(),
                            diquCounty, view.findViewById<LayoutTextWithContent>(R.id.diqu_text).getContentTextStr(),
                            df.format(lat), df.format(lon), categoryIdShebeiliebie,
                            view.findViewById<LayoutTextWithContent>(R.id.gongzuonianxian).getContentTextStr(),
                            view.findViewById<LayoutTextWithContent>(R.id.lianxirenxingming).getContentTextStr(),
                            view.findViewById<LayoutTextWithContent>(R.id.lianxidianhua).getContentTextStr(),
                            view.findViewById<LayoutTextWithContent>(R.id.xiangxijieshao).getContentTextStr(), 1)
                } else {
                    getHttpApi().zhaopinInfoAdd(view.findViewById<LayoutTextWithContent>(R.id.biaoti_text_fabu).getContentTextStr(),
                            diquCounty, view.findViewById<LayoutTextWithContent>(R.id.diqu_text).getContentTextStr(),
                            df.format(lat), df.format(lon), categoryIdShebeiliebie,
                            view.findViewById<LayoutTextWithContent>(R.id.gongzuonianxian).getContentTextStr(),
                            view.findViewById<LayoutTextWithContent>(R.id.lianxirenxingming).getContentTextStr(),
                            view.findViewById<LayoutTextWithContent>(R.id.lianxidianhua).getContentTextStr(),
                            view.findViewById<LayoutTextWithContent>(R.id.xiangxijieshao).getContentTextStr(), 1)
                }
            }
            else -> {
                if (objectId != 0) {
                    getHttpApi().zhaozuUpdate(objectId, view.findViewById<LayoutTextWithContent>(R.id.biaoti_text_fabu).getContentTextStr(),
                            view.findViewById<LayoutPhotoSelect>(R.id.layout_photo_select).photo, province, city, country, mapArea,
                            df.format(lat), df.format(lon), addressName, categoryIdLeiBie, categoryIdXinghhao,
                            view.findViewById<LayoutTextWithContent>(R.id.shuliang).getContentTextStr(),
                            view.findViewById<LayoutTextWithContent>(R.id.lianxirenxingming).getContentTextStr(),
                            view.findViewById<LayoutTextWithContent>(R.id.lianxidianhua).getContentTextStr(),
                            view.findViewById<LayoutTextWithContent>(R.id.zhaozushijian).getContentTextStr(),
                            view.findViewById<LayoutTextWithContent>(R.id.jiezhishijian).getContentTextStr(),
                            view.findViewById<LayoutTextWithContent>(R.id.xiangxijieshao).getContentTextStr())
                } else {
                    getHttpApi().zhaozuAdd(view.findViewById<LayoutTextWithContent>(R.id.biaoti_text_fabu).getContentTextStr(),
                            view.findViewById<LayoutPhotoSelect>(R.id.layout_photo_select).photo, province, city, country, mapArea,
                            df.format(lat), df.format(lon), addressName, categoryIdLeiBie, categoryIdXinghhao,
                            view.findViewById<LayoutTextWithContent>(R.id.shuliang).getContentTextStr(),
                            view.findViewById<LayoutTextWithContent>(R.id.lianxirenxingming).getContentTextStr(),
                            view.findViewById<LayoutTextWithContent>(R.id.lianxidianhua).getContentTextStr(),
                            view.findViewById<LayoutTextWithContent>(R.id.zhaozushijian).getContentTextStr(),
                            view.findViewById<LayoutTextWithContent>(R.id.jiezhishijian).getContentTextStr(),
                            view.findViewById<LayoutTextWithContent>(R.id.xiangxijieshao).getContentTextStr())
                }
            }
        }
        // Only success is handled here, and the response body is not read: it broadcasts
        // FabuSuccessEvent, then finishes the activity handed to the callback.
        requestApiString(observable, object : IHttpResult {
            override fun initViewDataString(mContext: BaseActivity, mBaseView: BaseView, t: BaseResponse<String>) {
                EventBusUtil.post(FabuSuccessEvent())
                mContext.finish()
            }
        })
    }

    //请求获取详情
    private fun requestData() {
        // With no detail id there is nothing to load, so the refresh indicators stop and the empty
        // form is shown.
        if (objectId == 0) {
            mView.findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh()
            mView.findViewById<SmartRefreshLayout>(R.id.srl).finishLoadmore()
            showContentView()
        } else {
            // Both zhaopin types read the same zhaopinInfo endpoint. Unknown types fall back to
            // zhaozuInfo.
            val observable = when (type) {
                TYPE_ZHAOZU -> {
                    getHttpApi().zhaozuInfo(objectId)
                }
                TYPE_CHUZU -> {
                    getHttpApi().chuzuInfo(objectId)
                }
                TYPE_ERSHOUJIAOYI -> {
                    getHttpApi().ershoujiaoyiInfo(objectId)
                }
                TYPE_ZHAOSIJI -> {
                    getHttpApi().zhaopinInfo(objectId)
                }
                TYPE_ZHAOGONGZUO -> {
                    getHttpApi().zhaopinInfo(objectId)
                }
                else -> {
                    getHttpApi().zhaozuInfo(objectId)
                }
            }
            requestApiEntity(observable, object : IHttpResult {
                override fun initViewDataEntity(mContext: BaseActivity, mBaseView: BaseView, t: BaseResponse<BaseDataBean>) {
                    // The data is cast to ZhaozuInfoBean for every type. Null data leaves the form
                    // as it was.
                    val bean = t.data as ZhaozuInfoBean?
                    if (bean != null) {
                        initViewData(bean)
                    }
                }

                // After the base error handling, the refresh and load-more indicators stop with
                // false.
                override fun initViewDataError(mContext: BaseActivity, mBaseView: BaseView, errorInfo: String?) {
                    super.initViewDataError(mContext, mBaseView, errorInfo)
                    mView.findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh(false)
                    mView.findViewById<SmartRefreshLayout>(R.id.srl).finishLoadmore(false)
                }
            })
        }
    }

    /**
     * 填充界面
     *
     */
    private fun initViewData(info: ZhaozuInfoBean) {
        // Fills every row, hidden or not, so switching type visibility never leaves stale blanks.
        mView.findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh()
        mView.findViewById<SmartRefreshLayout>(R.id.srl).finishLoadmore()
        showContentView()
        // Takes the id from the bean, which switches later submits to the update endpoints.
        objectId = info.id
        this.info = info
        val images = ArrayList<ImageItem>()
        // Photos go to the grid only when getPhotoRealList returns at least one path, each wrapped
        // as an ImageItem whose path is the string.
        val listPhoto = StringUtil.getPhotoRealList(info.photo)
        if (listPhoto.isNotEmpty()) {
            for (photoStr in listPhoto) {
                val imageItem = ImageItem()
                imageItem.path = photoStr
                images.add(imageItem)
            }
            mView.findViewById<LayoutPhotoSelect>(R.id.layout_photo_select).setData(mContext, images, mView.findViewById(R.id.photo_num_tip_text), true)
        }

        //填充详情信息
        mView.findViewById<LayoutTextWithContent>(R.id.biaoti_text_fabu).setContentStr(info.title ?: "")
        mView.findViewById<LayoutTextWithContent>(R.id.jixie_jiage).setContentStr(StringUtil.formatPrice(info.minPrice))
        lat = info.lat
        lon = info.lon
        addressName = info.address ?: ""
        province = info.province ?: ""
        city = info.city ?: ""
        country = info.county ?: ""
        mapArea = info.localCity ?: ""
        //施工地点
        mView.findViewById<LayoutTextWithContent>(R.id.shigongdidian).setContentStr(province + city + country + mapArea+addressName)
        //机械停放位置
        mView.findViewById<LayoutTextWithContent>(R.id.jixietingfangweizhi).setContentStr(province + city + country + mapArea+addressName)
        //设置区域
        diquCounty = info.localCity ?: ""
        // diqu_text shows info.address, while diquCounty, set just above, holds localCity. The two
        // site rows above show the plain join province + city + county + localCity + address.
        mView.findViewById<LayoutTextWithContent>(R.id.diqu_text).setContentStr(info.address ?: "")
        // Both ids are turned into strings for the request calls, replacing the "-1" defaults.
        categoryIdLeiBie = info.categoryId.toString()
        categoryIdXinghhao = info.modelId.toString()

        mView.findViewById<LayoutTextWithContent>(R.id.jixie_leixing_xinghao).setContentStr("" + (info.categoryName ?: "") + "" + (info.modelName ?: ""))
        mView.findViewById<LayoutTextWithContent>(R.id.shuliang).setContentStr(info.num.toString())
        //品牌、有无发票
        mView.findViewById<LayoutTextWithContent>(R.id.jixiepinpai).setContentStr(info.brand ?: "")
        // Any non-zero isInvoice counts as yes: 2 gives 1, which shows the second label and sends
        // "1". The picker in changeKindChoose then opens at that index.
        optionFapiao = if (info.isInvoice != 0) 1 else 0
        categoryIdFapiao = optionFapiao.toString()
        mView.findViewById<LayoutTextWithContent>(R.id.youwufapiao).setContentStr(if (optionFapiao != 0) "有发票" else "无发票")

        //设备类型准驾条件
        if (type == TYPE_ZHAOSIJI || type == TYPE_ZHAOGONGZUO) {
            // The zhaopin types carry several categories as categoryIds and categoryNames. Other
            // types use the single categoryId and categoryName.
            categoryIdShebeiliebie = info.categoryIds
            mView.findViewById<LayoutTextWithContent>(R.id.shebeileibie).setContentStr(info.categoryNames ?: "")
            mView.findViewById<LayoutTextWithContent>(R.id.shebeileibie_zhunjia).setContentStr(info.categoryNames ?: "")
        } else {
            categoryIdShebeiliebie = info.categoryId.toString()
            mView.findViewById<LayoutTextWithContent>(R.id.shebeileibie).setContentStr(info.categoryName ?: "")
            mView.findViewById<LayoutTextWithContent>(R.id.shebeileibie_zhunjia).setContentStr(info.categoryName ?: "")
        }
        mView.findViewById<LayoutTextWithContent>(R.id.gongzuonianxian).setContentStr(StringUtil.formatPrice(info.workYears))
        mView.findViewById<LayoutTextWithContent>(R.id.chuchangshijian).setContentStr(info.leaveFactoryTimeStr ?: "")
        mView.findViewById<LayoutTextWithContent>(R.id.zhaozushijian).setContentStr(info.startTimeStr ?: "")
        mView.findViewById<LayoutTextWithContent>(R.id.jiezhishijian).setContentStr(info.endTimeStr ?: "")
        mView.findViewById<LayoutTextWithContent>(R.id.lianxirenxingming).setContentStr(info.contactName ?: "")
        mView.findViewById<LayoutTextWithContent>(R.id.lianxidianhua).setContentStr(info.contactPhone ?: "")
        mView.findViewById<LayoutTextWithContent>(R.id.xiangxijieshao).setContentStr(info.description ?: "")
    }

    //请求类型
    internal fun requestKindList(type: Int, textView: TextView? = null) {
        // A kind list is fetched only while its cache is empty. A null response leaves it empty,
        // so the next click asks again. The dialog opens only when a TextView is given, which is
        // how initData preloads without showing anything.
        if (type == typeLeixingXinghao) {
            if (mListKindLeiBieXinghao.isEmpty()) {
                // Marks the first category and its first sub-item as selected and confirmed. A
                // response [A(a1, a2), B] marks A and a1, and the cache becomes [wrapper{A, B},
                // A].
                requestApiList(getHttpApi().kindListLeixing(0), object : IHttpResult {
                    override fun initViewDataList(mContext: BaseActivity, mBaseView: BaseView, t: BaseResponse<List<BaseDataBean>>) {
                        val list = t.data
                        if (list != null) {
                            mListKindLeiBieXinghao.clear()
                            val mLeixinfInfoBean = KindInfoBean()
                            mLeixinfInfoBean.nameTitle = "类别"
                            for ((index, bean) in list.withIndex()) {
                                val b = bean as KindInfoBean
                                b.nameTitle = "型号"
                                b.isSelect = index == 0
                                b.isConfirmSelect = index == 0
                                if (b.items.isNotEmpty()) {
                                    b.items[0].isSelect = true
                                    b.items[0].isConfirmSelect = true
                                }
                            }
                            mLeixinfInfoBean.items.addAll(list as List<KindInfoBean>)
                            mListKindLeiBieXinghao.add(mLeixinfInfoBean)
                            if (mLeixinfInfoBean.items.isNotEmpty()) {
                                mListKindLeiBieXinghao.add(mLeixinfInfoBean.items[0])
                            }
                            if (textView != null) {
                                changeKindDialog(textView, type)
                            }
                        }
                    }
                })
            } else {
                if (textView != null) {
                    changeKindDialog(textView, type)
                }
            }
        } else if (type == typeShebieLieBie) {
            if (mListKindShebeileibie.isEmpty()) {
                requestApiList(getHttpApi().kindList(0), object : IHttpResult {
                    override fun initViewDataList(mContext: BaseActivity, mBaseView: BaseView, t: BaseResponse<List<BaseDataBean>>) {
                        val list = t.data
                        if (list != null) {
                            mListKindShebeileibie.clear()
                            // The device-category cache is a single wrapper holding the whole
                            // response, with its first entry preselected.
                            val mLeixinfInfoBean = KindInfoBean()
                            mLeixinfInfoBean.name = "设备类别"
                            if (list.isNotEmpty()) {
                                (list[0] as KindInfoBean).isSelect = true
                                (list[0] as KindInfoBean).isConfirmSelect = true
                            }
                            mLeixinfInfoBean.items.addAll(list as List<KindInfoBean>)
                            mListKindShebeileibie.add(mLeixinfInfoBean)
                            if (textView != null) {
                                changeKindDialog(textView, type)
                            }
                        }
                    }
                })
            } else {
                if (textView != null) {
                    changeKindDialog(textView, type)
                }
            }
        } else if (type == typeYouwufapiao) {
            // The invoice labels are local: index 0 is no invoice and index 1 is invoice, matching
            // categoryIdFapiao.
            if (mListKindFapiao.isEmpty()) {
                mListKindFapiao.clear()
                mListKindFapiao.add("无发票")
                mListKindFapiao.add("有发票")
                if (textView != null) {
                    changeKindChoose(textView, type)
                }
            } else {
                if (textView != null) {
                    changeKindChoose(textView, type)
                }
            }
        }
    }

    /**
     * 弹出一个dialog
     */
    private fun changeKindDialog(textView: TextView, type: Int) {
        // Here type is the list selector. this.type, the listing kind, sets the dialog's boolean
        // to false for both zhaopin types and true otherwise. The last argument is 2 for the
        // category-and-model list and 0 otherwise.
        if (!mContext.isFastClick()) {
            val mListKindInfo = when (type) {
                typeLeixingXinghao -> {
                    mListKindLeiBieXinghao
                }
                typeShebieLieBie -> {
                    mListKindShebeileibie
                }
                else -> {
                    mListKindLeiBieXinghao
                }
            }
            val dialog = KindSelectMoreDialogFragment.newInstance(mListKindInfo, when (this.type) {
                TYPE_ZHAOSIJI, TYPE_ZHAOGONGZUO -> {
                    false
                }
                else -> {
                    true
                }
            }, if (type == typeLeixingXinghao) {
                2
            } else {
                0
            })
            dialog.setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
                override fun onConfirmClick(list: ArrayList<KindInfoBean>) {
                    // Names are joined with no separator and ids with commas. Picks (id "3",
                    // parent 1) then (id "7", parent 3) give ids "3,7" and parentIds "1,3". The
                    // row text is updated in every case.
                    var name = ""
                    var ids = "0"
                    var parentIds = "0"
                    for (it in list) {
                        if (name.isEmpty()) {
                            name = it.name ?: ""
                        } else {
                            name += (it.name ?: "")
                        }
                        if (ids == "0") {
                            ids = it.id ?: ""
                        } else {
                            ids += ("," + (it.id ?: ""))
                        }
                        if (parentIds == "0") {
                            parentIds = it.parentId.toString()
                        } else {
                            parentIds += ("," + it.parentId)
                        }
                    }
                    textView.text = name
                    LogUtil.show("ids:$ids====parentIds：$parentIds", "changeKindDialog")
                    //处理赋值
                    when (type) {

                        typeLeixingXinghao -> {
                            // At least two picks are needed: the first becomes the category id and
                            // the second the model id. With fewer picks both ids keep their old
                            // values.
                            if (list.size > 1) {
                                categoryIdLeiBie = list[0].id
                                categoryIdXinghhao = list[1].id
                            }
                        }
                        typeShebieLieBie -> {
                            categoryIdShebeiliebie = ids
                        }
                        else -> {
                            if (list.size > 1) {
                                categoryIdLeiBie = list[0].id
                                categoryIdXinghhao = list[1].id
                            }
                        }
                    }
                }
            })
            dialog.show(childFragmentManager, KindSelectMoreDialogFragment::class.java.name)
        }
    }

    //选择发票
    private fun changeKindChoose(textView: TextView, type: Int) {
        // Only the invoice selector is handled. The picker opens at optionFapiao, and picking the
        // second entry stores 1, sends "1" and shows its label.
        if (!mContext.isFastClick()) {
            if (type == typeYouwufapiao) {
                val pickerView = AppUtil.initStringPickerView(mContext, optionFapiao, mListKindFapiao, OptionsPickerView.OnOptionsSelectListener { options1, _, _, _, _ ->
                    optionFapiao = options1
                    categoryIdFapiao = optionFapiao.toString()
                    textView.text = mListKindFapiao[optionFapiao]
                }, "有无发票", R.color.black)
                pickerView.show()
            }
        }
    }

    /**
     * OptionData is created on first use and reused. getAreaList(mContext) runs before its three
     * level lists are read.
     */
    private fun showChoose(textView: TextView) {
        if (!mContext.isFastClick()) {
            AppUtil.hideInput(mContext)
            if (mOptionData == null) {
                mOptionData = OptionData()
            }
            mOptionData?.let {
                it.getAreaList(mContext)
                val pickerView = AppUtil.initCityPickView(mContext, option1, option2, option3,
                        it.getAreaList1(), it.getAreaList2(), it.getAreaList3(),
                        OptionsPickerView.OnOptionsSelectListener { options1, options2, options3, _, _ ->
                            if (!it.getAreaList1().isEmpty() && !it.getAreaList2().isEmpty() && !it.getAreaList3().isEmpty()) {
                                // The text joins the three level names. The ids are always
                                // recorded, but diquCounty and the text change only when the
                                // joined text differs. The indices are saved so the next opening
                                // starts on them.
                                val tx = (it.getAreaList1()[options1]
                                        .name + it.getAreaList2()[options1][options2].name + it.getAreaList3()[options1][options2][options3].name)

                                option1Id = it.getAreaList1()[options1].id
                                option2Id = it.getAreaList2()[options1][options2].id
                                option3Id = it.getAreaList3()[options1][options2][options3].id
                                if (tx != textView.text.toString()) {
                                    diquCounty = it.getAreaList3()[options1][options2][options3].name
                                    textView.text = tx
                                }
                                option1 = options1
                                option2 = options2
                                option3 = options3
                            } else {
                                LogUtil.show("=====选择区域list为空===", "chooseArea")
                            }
                        })
                pickerView.show()
            }
        }
    }
}
