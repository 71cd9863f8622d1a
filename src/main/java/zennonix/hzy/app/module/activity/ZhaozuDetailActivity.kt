/*
 * Shows the detail screen of one rental listing and runs the signup, payment and contact actions
 * on it. The listing arrives either through a sticky ZhaozuActDataEvent or through requestData,
 * and both paths end in initViewData. initViewData fills the static sections and then calls
 * initStatus, which builds the bottom bar from the listing status and the viewer's signup record.
 * Each action that changes that record (sign up, cancel, pay, machine arrival) edits the cached
 * info in place, redraws through initStatus and, by its default isRefresh, fetches the listing
 * again so the server copy replaces the local change. WeChat payment results return as BusEvent
 * messages and are matched to this instance by the hash code string placed in the request's
 * extData.
 */
package zennonix.hzy.app.module.activity

import android.content.Intent
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.base.App
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.BaseView
import cn.beldarix.baseframe.base.IHttpResult
import cn.beldarix.baseframe.basebean.BaseDataBean
import cn.beldarix.baseframe.basebean.BusEvent
import cn.beldarix.baseframe.bean.ZhaozuInfoBean
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.EventBusUtil
import cn.beldarix.baseframe.util.getLatitude
import cn.beldarix.baseframe.util.getLongitude
import cn.beldarix.baseframe.util.sharedPreferences
import cn.beldarix.baseframe.util.showToast
import cn.beldarix.baseframe.util.showToastCenterText
import cn.beldarix.baseframe.util.toSumTime
import cn.beldarix.baseframe.util.setCircleImageUrl
import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.viewSetLayoutParamsWh
import cn.beldarix.baseframe.widget.CircleImageView
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.baseframe.widget.pagetrans.ViewPageSlideUtil

import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.utils.DistanceUtil
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import zennonix.hzy.app.R
import zennonix.hzy.app.base.AppBaseActivity
import zennonix.hzy.app.module.chat.AppShareDialogFragment
import zennonix.hzy.app.module.chat.ChatActivity
import zennonix.hzy.app.module.dialog.BaomingResultDialogFragment
import zennonix.hzy.app.module.dialog.InputContentDialogFragment
import zennonix.hzy.app.module.fragment.FabuInfoFragment
import zennonix.hzy.app.module.fragment.JixieRuchangInfoFragment
import zennonix.hzy.app.module.mine.BaomingPersonListActivity
import zennonix.hzy.app.module.mine.UpdateUserInfoActivity
import zennonix.hzy.app.util.LoginUtil
import zennonix.hzy.app.util.MapSelectUtil
import zennonix.hzy.app.widget.LayoutTextWithTipGradient

import java.text.DecimalFormat
import java.util.ArrayList

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

/**
 * Holds the loaded listing in info and its id in objectId; type switches the layout between a
 * visitor's view (TYPE_NORMAL) and the owner's view (TYPE_MINE).
 */
class ZhaozuDetailActivity : AppBaseActivity() {
    private val statusHezuozhong = 1 //1:发布中,2:下架
    private val statusyixiajia = 2 //1:发布中,2:下架
    /**
     * requestPayBaoming and dealPay read this at call time, so it must hold the chosen method
     * before a payment request starts; dealPay acts only on 0 and 1.
     */
    internal var way = 0 //支付方式 0使用支付宝1使用微信支付
    /**
     * Signup status codes compared with userHireDevice.status in initStatus; each handler that
     * changes the record writes one of these back into info before redrawing.
     */
    private val baomingShenhezhong = 1 //1:审核中;2:合作中;3:已拒绝;4:已完成;5:已取消
    private val baomingHezuozhong = 2
    private val baomingYijujue = 3
    private val baomingYiwancheng = 4
    private val baomingQuxiao = 5
    private var type = TYPE_NORMAL //1我发布的
    private var title = ""
    private var eventType = ""
    private var viewPageSlideUtil: ViewPageSlideUtil? = null
    /**
     * Set by the sticky ZhaozuActDataEvent or by initViewData after a fetch; the event handlers
     * and payment callbacks do nothing to the screen while it is null.
     */
    private var info: ZhaozuInfoBean? = null //外部查看详联传进来的数据
    private var objectId = 0 //id
    /**
     * Backing list of the two-column device grid; initListData replaces its contents with three
     * rows.
     */
    private val mListGrid = ArrayList<BaseDataBean>()
    private lateinit var mAdapterGrid: BaseRecyclerAdapter<BaseDataBean>
    /**
     * Status 0 is grouped with baomingShenhezhong in initStatus, so a record with no status yet is
     * drawn as under review.
     */
    private var baomingYibaoming = 0
    private var statusDaihezuo = 0

    override fun getLayoutId(): Int
        = R.layout.activity_zhaozu_detail

    /**
     * Returns root_layout as the view this override hands to the base activity for its empty
     * layout.
     */
    override fun getEmptyLayout(): View
        {
            val layout: LinearLayout = findViewById(R.id.root_layout) as LinearLayout
            return layout
        }

    /**
     * Carries a preloaded listing so the screen can draw before any request returns; it is
     * received as a sticky event, so a subscriber registered after the post still gets it.
     */
    class ZhaozuActDataEvent {
        var info: ZhaozuInfoBean? = null
    }


    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun eventInfo(event: ZhaozuActDataEvent) {
        // Only stores the listing; initView decides between drawing it and fetching, so the event
        // must arrive before initView runs for the first request to be skipped.
        info = event.info
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: FabuInfoFragment.FabuSuccessEvent) {
        // Closes this screen once a publish or edit succeeds, so the old copy of the listing is
        // not left on screen.
        finish()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: JixieRuchangInfoFragment.JixieRuchangEvent) {
        // Marks the machine as arrived locally; initStatus then shows the arrived state and, with
        // its default isRefresh, fetches the listing again.
        info?.let {
            it.userHireDevice.isAlreadyArrive = 1
            initStatus(it)
        }
    }

    override fun onStart() {
        super.onStart()
        // Clears every sticky event once the activity starts, so a preloaded listing is consumed
        // once and is not handed to a later detail screen.
        EventBusUtil.removeAllSticky()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // These extras are the ones newInstance puts; type and objectId keep their defaults when
        // absent.
        type = intent.getIntExtra("type", type)
        objectId = intent.getIntExtra("objectId", objectId)
        title = intent.getStringExtra("title")
        eventType = intent.getStringExtra("eventType")
        initView()
    }

    override fun initView() {
        initViewType()
        val titleText: TypeFaceTextView = findViewById(R.id.biaoti_text) as TypeFaceTextView
        titleText.text = title
        val mSmartRefreshLayout: SmartRefreshLayout = findViewById(R.id.srl) as SmartRefreshLayout
        mSmartRefreshLayout.setEnableRefresh(true)
        mSmartRefreshLayout.setOnRefreshListener {
            //刷新
            requestData()
        }
        // The banner box is the screen width minus 12dp on each side, at a 2:1 ratio; e.g. if
        // dp2px(12f) gives 36 on a 1080-pixel display, width is 1008 and height 504.
        val width = App.displayW - StringUtil.dp2px(12f) * 2
        val height = (width / 2f).toInt()
        viewSetLayoutParamsWh(findViewById(R.id.viewpager_layout_main_top), width, height)

        // The adapter must exist before initViewData runs, because initListData calls
        // notifyDataSetChanged on it.
        mAdapterGrid = initMainRecyclerAdapterGrid(mContext, findViewById(R.id.recycler_view_shebei) as RecyclerView, mListGrid)
        // A preloaded listing is drawn at once without a loading view; otherwise initData shows
        // the loading view and starts the first request.
        info?.let {
            initViewData(it)
        } ?: let {
            initData()
        }
    }


    private fun initViewType() {
        // Only TYPE_NORMAL and TYPE_MINE change the layout; any other value leaves the views as
        // inflated.
        when (type) {
            TYPE_NORMAL -> {
                val baoming_chakan: LinearLayout = findViewById(R.id.chakan_baoming_layout) as LinearLayout
                baoming_chakan.setVisibility(View.GONE)
            }
            // The owner's view hides the visitor bottom bar, the tips and the status stamp, and
            // adds an edit button and the entry to the signup list.
            TYPE_MINE -> {
                val fabu: TypeFaceTextView = findViewById(R.id.fabiao_text) as TypeFaceTextView
                fabu.setVisibility(View.VISIBLE)
                (findViewById(R.id.fabiao_text) as TypeFaceTextView).text = "编辑"
                (findViewById(R.id.fabiao_text) as TypeFaceTextView).setOnClickListener {
                    if (!mContext.isFastClick()) {
                        // Passes the current info, which is still null if the listing has not
                        // loaded yet.
                        FabuInfoActivity.newInstance(mContext, "编辑招租", 1, eventType, objectId, info)
                    }
                }
                val baoming_chakan: LinearLayout = findViewById(R.id.chakan_baoming_layout) as LinearLayout
                baoming_chakan.setVisibility(View.VISIBLE)
                val bot_view: View = findViewById(R.id.bot_view_temp)
                bot_view.setVisibility(View.GONE)
                val bot_layout: LinearLayout = findViewById(R.id.bot_layout) as LinearLayout
                bot_layout.setVisibility(View.GONE)
                val tip: TypeFaceTextView = findViewById(R.id.tip_text) as TypeFaceTextView
                tip.setVisibility(View.GONE)
                val sm_tip: TypeFaceTextView = findViewById(R.id.shengming_tip_text) as TypeFaceTextView
                sm_tip.setVisibility(View.GONE)
                val status_img: ImageView = findViewById(R.id.status_tip_img) as ImageView
                status_img.setVisibility(View.GONE)

                (findViewById(R.id.chakan_baoming_layout) as LinearLayout).setOnClickListener {
                    if (!isFastClick()) {
                        BaomingPersonListActivity.newInstance(mContext, objectId)
                    }
                }
            }
        }
    }


    /**
     * First load: shows the loading view, which initViewData replaces on success.
     */
    private fun initData() {
        showLoading()
        requestData()
    }

    /**
     * Retrying from the error state repeats the first-load sequence.
     */
    override fun retry() {
        showLoading()
        requestData()
    }

    private fun isFromMine(): Boolean {
        return type == TYPE_MINE
    }

    /**
     * Draws the bottom action bar from the listing status and the viewer's signup record.
     * isRefresh defaults to true so that handlers which changed info locally also fetch again;
     * initViewData passes false, because a fetch result itself comes back through initViewData and
     * true there would request again and again.
     */
    private fun initStatus(info: ZhaozuInfoBean, isRefresh: Boolean = true) {
        // Status 2 (off the shelf) wins over every signup state: both contact buttons only show a
        // toast and the confirm button becomes a disabled label.
        if (info.status == statusyixiajia) {//下架
            findViewById<View>(R.id.bot_view_temp).visibility = View.GONE
            findViewById<View>(R.id.bot_layout).visibility = View.GONE

            findViewById<View>(R.id.xianshangliaotian).visibility = View.VISIBLE
            findViewById<View>(R.id.dianhualianxi).visibility = View.VISIBLE
            (findViewById(R.id.xianshangliaotian) as TypeFaceTextView).text = "线上聊天"
            (findViewById(R.id.dianhualianxi) as TypeFaceTextView).text = "电话联系"
            (findViewById(R.id.xianshangliaotian) as TypeFaceTextView).setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.lx_xx, 0, 0)
            (findViewById(R.id.dianhualianxi) as TypeFaceTextView).setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.lx_dh, 0, 0)
            (findViewById(R.id.xianshangliaotian) as TypeFaceTextView).setOnClickListener {
                if (!isFastClick()) {
                    showToast(mContext, "信息已下架")
                }
            }
            (findViewById(R.id.dianhualianxi) as TypeFaceTextView).setOnClickListener {
                if (!isFastClick()) {
                    showToast(mContext, "信息已下架")
                }
            }
            (findViewById(R.id.confirm_text) as TypeFaceTextView).visibility = View.VISIBLE
            (findViewById(R.id.confirm_text) as TypeFaceTextView).text = "已下架"
            (findViewById(R.id.confirm_text) as TypeFaceTextView).isEnabled = false
            (findViewById(R.id.confirm_text) as TypeFaceTextView).setTextColor(resources.getColor(R.color.gray_9))
            (findViewById(R.id.status_tip_img) as ImageView).visibility = View.VISIBLE
            (findViewById(R.id.status_tip_img) as ImageView).setImageResource(R.drawable.yz_xxyxj)
        } else {//正常
            // The visitor bar comes back only while the signup-list entry is hidden, that is when
            // the viewer is not the owner, so the owner's screen keeps it hidden.
            if ((findViewById(R.id.chakan_baoming_layout) as LinearLayout).visibility == View.GONE) {
                findViewById<View>(R.id.bot_view_temp).visibility = View.VISIBLE
                findViewById<View>(R.id.bot_layout).visibility = View.VISIBLE
            }
            // A userHireDevice id of 0 means the viewer has no signup record, which leads to the
            // sign-up-now layout at the end of this method.
            if (info.getUserHireDevice().getId() != 0) {//用户已报名
                val baoming_status = info.getUserHireDevice().getStatus()
                // Under review: the left button turns into cancel-signup through
                // BaomingChatListener, the phone button is hidden and the confirm button is a
                // disabled waiting notice.
                if (baoming_status == baomingYibaoming || baoming_status == baomingShenhezhong) {//审核中
                    (findViewById(R.id.xianshangliaotian) as TypeFaceTextView).visibility = View.VISIBLE
                    (findViewById(R.id.dianhualianxi) as TypeFaceTextView).visibility = View.GONE
                    (findViewById(R.id.confirm_text) as TypeFaceTextView).visibility = View.VISIBLE
                    // The status stamp is drawn only on the visitor's view; every branch below
                    // repeats this check.
                    if (!isFromMine()) {
                        (findViewById(R.id.status_tip_img) as ImageView).visibility = View.VISIBLE
                        (findViewById(R.id.status_tip_img) as ImageView).setImageResource(R.drawable.yz_shz)
                    }
                    (findViewById(R.id.xianshangliaotian) as TypeFaceTextView).setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.qxbm, 0, 0)
                    (findViewById(R.id.xianshangliaotian) as TypeFaceTextView).text = "取消报名"
                    (findViewById(R.id.confirm_text) as TypeFaceTextView).text = "等待发布人确定合作"
                    (findViewById(R.id.confirm_text) as TypeFaceTextView).setTextColor(resources.getColor(R.color.black))
                    (findViewById(R.id.confirm_text) as TypeFaceTextView).isEnabled = false
                    (findViewById(R.id.xianshangliaotian) as TypeFaceTextView).setOnClickListener(BaomingChatListener(this@ZhaozuDetailActivity, info))
                } else if (baoming_status == baomingHezuozhong) {//合作中
                    (findViewById(R.id.xianshangliaotian) as TypeFaceTextView).visibility = View.VISIBLE
                    (findViewById(R.id.dianhualianxi) as TypeFaceTextView).visibility = View.VISIBLE
                    (findViewById(R.id.xianshangliaotian) as TypeFaceTextView).text = "线上聊天"
                    (findViewById(R.id.dianhualianxi) as TypeFaceTextView).text = "电话联系"
                    (findViewById(R.id.xianshangliaotian) as TypeFaceTextView).setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.lx_xx, 0, 0)
                    (findViewById(R.id.dianhualianxi) as TypeFaceTextView).setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.lx_dh, 0, 0)
                    (findViewById(R.id.xianshangliaotian) as TypeFaceTextView).setOnClickListener {
                        if (!isFastClick()) {
                            ChatActivity.newInstance(mContext, info.userInfo.nickname, info.userInfo.userId.toString(), info.userInfo.userId, false)
                        }
                    }
                    (findViewById(R.id.dianhualianxi) as TypeFaceTextView).setOnClickListener {
                        if (!isFastClick()) {
                            StringUtil.callPhoneToActivity(mContext, info.contactPhone)
                        }
                    }
                    // Stamp and confirm text follow the same three steps: isPay 0 asks for the
                    // signup commission, then isAlreadyArrive 0 offers machine entry, otherwise
                    // machine arrived; the button stays enabled in all three and
                    // BaomingPayListener is given info to act on them.
                    if (!isFromMine()) {
                        (findViewById(R.id.status_tip_img) as ImageView).visibility = View.VISIBLE
                        (findViewById(R.id.status_tip_img) as ImageView).setImageResource(
                                if (info.userHireDevice.isPay == 0) R.drawable.yz_yhz else {
                                    if (info.userHireDevice.isAlreadyArrive == 0) R.drawable.yz_yjyjn else R.drawable.yz_jxydc
                                }
                        )
                    }
                    (findViewById(R.id.confirm_text) as TypeFaceTextView).visibility = View.VISIBLE
                    (findViewById(R.id.confirm_text) as TypeFaceTextView).text =
                            if (info.userHireDevice.isPay == 0) "支付报名佣金" else if (info.userHireDevice.isAlreadyArrive == 0) "机械入场" else "机械已到场"

                    (findViewById(R.id.confirm_text) as TypeFaceTextView).isEnabled = true
                    (findViewById(R.id.confirm_text) as TypeFaceTextView).setTextColor(resources.getColor(R.color.white))
                    (findViewById(R.id.confirm_text) as TypeFaceTextView).setOnClickListener(BaomingPayListener(this@ZhaozuDetailActivity, info))
                } else if (baoming_status == baomingYiwancheng) {//已完成
                    (findViewById(R.id.xianshangliaotian) as TypeFaceTextView).visibility = View.VISIBLE
                    (findViewById(R.id.dianhualianxi) as TypeFaceTextView).visibility = View.VISIBLE
                    (findViewById(R.id.xianshangliaotian) as TypeFaceTextView).text = "线上聊天"
                    (findViewById(R.id.dianhualianxi) as TypeFaceTextView).text = "电话联系"
                    (findViewById(R.id.xianshangliaotian) as TypeFaceTextView).setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.lx_xx, 0, 0)
                    (findViewById(R.id.dianhualianxi) as TypeFaceTextView).setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.lx_dh, 0, 0)
                    (findViewById(R.id.xianshangliaotian) as TypeFaceTextView).setOnClickListener {
                        if (!isFastClick()) {
                            ChatActivity.newInstance(mContext, info.userInfo.nickname, info.userInfo.userId.toString(), info.userInfo.userId, false)
                        }
                    }
                    (findViewById(R.id.dianhualianxi) as TypeFaceTextView).setOnClickListener {
                        if (!isFastClick()) {
                            StringUtil.callPhoneToActivity(mContext, info.contactPhone)
                        }
                    }
                    // Completed signups keep chat and phone but show a disabled completed label.
                    if (!isFromMine()) {
                        (findViewById(R.id.status_tip_img) as ImageView).visibility = View.VISIBLE
                        (findViewById(R.id.status_tip_img) as ImageView).setImageResource(R.drawable.yz_bmywc)
                    }
                    (findViewById(R.id.confirm_text) as TypeFaceTextView).visibility = View.VISIBLE
                    (findViewById(R.id.confirm_text) as TypeFaceTextView).text = "已完成报名"
                    (findViewById(R.id.confirm_text) as TypeFaceTextView).isEnabled = false
                    (findViewById(R.id.confirm_text) as TypeFaceTextView).setTextColor(resources.getColor(R.color.black))
                } else if (baoming_status == baomingYijujue || baoming_status == baomingQuxiao) {
                    // Rejected (3) and cancelled (5) fall back to the fresh signup layout labelled
                    // for signing up again; any other status code changes nothing more in the bar.
                    initBaomingData(info, "重新报名")
                }
            } else {
                // No signup record yet: chat, phone and an enabled sign-up-now button.
                initBaomingData(info, "立即报名")
            }
        }
        // Fetches after a local change so the server copy replaces the locally set state.
        if (isRefresh) {
            requestData()
        }

    }

    /**
     * Shared layout for a viewer who may sign up: chat and phone both work, the stamp is hidden on
     * the visitor view, and the confirm button carries tip and opens signup through
     * BaomingRegisterListener.
     */
    private fun initBaomingData(info: ZhaozuInfoBean, tip: String) {
        (findViewById(R.id.xianshangliaotian) as TypeFaceTextView).visibility = View.VISIBLE
        (findViewById(R.id.dianhualianxi) as TypeFaceTextView).visibility = View.VISIBLE
        (findViewById(R.id.xianshangliaotian) as TypeFaceTextView).text = "线上聊天"
        (findViewById(R.id.dianhualianxi) as TypeFaceTextView).text = "电话联系"
        (findViewById(R.id.xianshangliaotian) as TypeFaceTextView).setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.lx_xx, 0, 0)
        (findViewById(R.id.dianhualianxi) as TypeFaceTextView).setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.lx_dh, 0, 0)
        (findViewById(R.id.xianshangliaotian) as TypeFaceTextView).setOnClickListener {
            if (!isFastClick()) {
                ChatActivity.newInstance(mContext, info.userInfo.nickname, info.userInfo.userId.toString(), info.userInfo.userId, false)
            }
        }
        (findViewById(R.id.dianhualianxi) as TypeFaceTextView).setOnClickListener {
            if (!isFastClick()) {
                StringUtil.callPhoneToActivity(mContext, info.contactPhone)
            }
        }
        if (!isFromMine()) {
            (findViewById(R.id.status_tip_img) as ImageView).visibility = View.GONE
        }
        (findViewById(R.id.confirm_text) as TypeFaceTextView).visibility = View.VISIBLE
        (findViewById(R.id.confirm_text) as TypeFaceTextView).text = tip
        (findViewById(R.id.confirm_text) as TypeFaceTextView).isEnabled = true
        (findViewById(R.id.confirm_text) as TypeFaceTextView).setTextColor(resources.getColor(R.color.white))
        (findViewById(R.id.confirm_text) as TypeFaceTextView).setOnClickListener(BaomingRegisterListener(this@ZhaozuDetailActivity))
    }

    /**
     * Wires a 200-character text field: the counter starts at 0/200, XuqiuTextWatcher is given the
     * counter view, and tapping the frame opens the input dialog with the same limit.
     */
    private fun setXuqiu(text_num: TextView, et: TextView, fl_edit_wd: FrameLayout) {
        text_num.setText("0/200")
        et.addTextChangedListener(XuqiuTextWatcher(text_num))
        fl_edit_wd.setOnClickListener {
            openInputContentDialog(et, 200)
        }
    }

    /**
     * Edits a TextView through a dialog that uses its hint as the prompt and its current text as
     * the starting value; repeated fast taps are ignored.
     */
    private fun openInputContentDialog(textView: TextView, maxLength: Int = 60, isInputNumber: Boolean = false, isInputFloat: Boolean = false) {
        if (!mContext.isFastClick()) {//快速点击
            val inputContentDialog = InputContentDialogFragment.newInstance(textView.hint.toString(), textView.text.toString(), maxLength, isInputNumber, isInputFloat);
            // The dismiss listener is given the target view, so the dialog's result can be routed
            // back into it.
            inputContentDialog.mOnDismissListener = InputDismissListener(textView)
            inputContentDialog.show(supportFragmentManager, InputContentDialogFragment::class.java.name)
        }
    }

    /**
     * Ends the loading and refresh states, stores info, then fills every section; it runs for a
     * preloaded listing and for each fetch result alike.
     */
    private fun initViewData(info: ZhaozuInfoBean) {
        showContentView()
        (findViewById(R.id.srl) as SmartRefreshLayout).finishLoadmore()
        (findViewById(R.id.srl) as SmartRefreshLayout).finishRefresh()
        this.info = info
        // The listing owner gets the signup-list entry and loses the visitor bar and stamp, even
        // when the screen was opened as TYPE_NORMAL.
        if (mContext.userID.equals(info.userInfo.userId)) {
            (findViewById(R.id.chakan_baoming_layout) as LinearLayout).visibility = View.VISIBLE
            findViewById<View>(R.id.bot_view_temp).visibility = View.GONE
            findViewById<View>(R.id.bot_layout).visibility = View.GONE
            findViewById<View>(R.id.status_tip_img).visibility = View.GONE
            (findViewById(R.id.chakan_baoming_layout) as LinearLayout).setOnClickListener {
                if (!isFastClick()) {
                    BaomingPersonListActivity.newInstance(mContext, objectId)
                }
            }
        }
        (findViewById(R.id.more_img) as ImageButton).visibility = if (type == TYPE_MINE) View.GONE else View.VISIBLE
        (findViewById(R.id.more_img) as ImageButton).setImageResource(R.drawable.ic_more_title)
        (findViewById(R.id.more_img) as ImageButton).setOnClickListener {
            // The share dialog receives the listing id, the owner's user id and the feedback type
            // for rental listings.
            if (!mContext.isFastClick()) {
                AppShareDialogFragment.newInstance(objectId, info.userInfo.userId, "", "", "", 4,
                        YijianFankuiActivity.TYPE_ZHAOZU).show(supportFragmentManager, AppShareDialogFragment::class.java.name)
            }
        }
        // Banner visibility is decided from the raw photo string, while the parsed list feeds the
        // pager.
        val photos = StringUtil.getPhotoRealList(info.photo)
        if (info.photo == null || info.photo.isEmpty()) {
            (findViewById(R.id.viewpager_layout_main_top) as FrameLayout).visibility = View.GONE
        } else {
            (findViewById(R.id.viewpager_layout_main_top) as FrameLayout).visibility = View.VISIBLE
        }
        // initViewTop may insert copies into photos, so the list is not read again afterwards.
        initViewTop(mContext, photos);
        (findViewById(R.id.name_text) as TypeFaceTextView).text = info.title
        (findViewById(R.id.liulan_text) as TypeFaceTextView).text = "浏览 " + info.viewNum;
        (findViewById(R.id.time_text) as TypeFaceTextView).text = toSumTime(info.createTime)
        // Each labelled line is built as label plus value and handed to
        // SingleKeyWordClickToUserInfo with the label passed on its own.
        var shebeiStr = "设备：";
        shebeiStr += info.categoryName + info.modelName
        (findViewById(R.id.shebei_text) as TypeFaceTextView).text = AppUtil.SingleKeyWordClickToUserInfo((findViewById(R.id.shebei_text) as TypeFaceTextView), mContext, "设备：", shebeiStr, R.color.gray_9, "", 0, "");
        var diquStr = "地区：";
        diquStr += info.city + "·" + info.county;
        (findViewById(R.id.diqu_text) as TypeFaceTextView).text = AppUtil.SingleKeyWordClickToUserInfo((findViewById(R.id.diqu_text) as TypeFaceTextView), mContext, "地区：", diquStr, R.color.gray_9, "", 0, "");
        (findViewById(R.id.person_layout) as LinearLayout).setOnClickListener {
            if (!isFastClick()) {
                // Owner profile, chat, phone and navigation all show a toast instead of acting
                // while the listing is off the shelf.
                if (info.status == statusyixiajia) {
                    showToast(mContext, "信息已下架")
                } else {
                    UserInfoActivity.newInstance(mContext, info.userInfo.userId);
                }
            }
        };
        setCircleImageUrl((findViewById(R.id.person_head_icon) as CircleImageView), info.userInfo.headIcon);
        (findViewById(R.id.person_name_text) as TypeFaceTextView).text = info.userInfo.nickname;
        (findViewById(R.id.person_liaotian) as ImageView).setOnClickListener {
            if (!isFastClick()) {
                if (info.status == statusyixiajia) {
                    showToast(mContext, "信息已下架")
                } else {
                    ChatActivity.newInstance(mContext, info.userInfo.nickname, info.userInfo.userId.toString(), info.userInfo.userId, false)
                }
            }
        };
        (findViewById(R.id.person_dianhua) as ImageView).setOnClickListener {
            if (!isFastClick()) {
                if (info.status == statusyixiajia) {
                    showToast(mContext, "信息已下架")
                } else {
                    StringUtil.callPhoneToActivity(mContext, info.contactPhone)
                }
            }
        };

        val decimalFormat2 = DecimalFormat("0.00"); //构造方法的字符格式这里如果小数不足2位会以0补足.
        val decimalFormat3 = DecimalFormat("0");
        // Distance in metres between the position saved in shared preferences and the listing's
        // coordinates.
        val dis = DistanceUtil.getDistance(LatLng(getLatitude(sharedPreferences(mContext)), getLongitude(sharedPreferences(mContext))), LatLng(info.lat, info.lon));//获取两点间的距离
        var distanceText: String = ""
        // Above 1000 the distance is shown in km with two decimals, otherwise in whole metres;
        // e.g. 1534.2 gives 1.53km, 850.4 gives 850m, and exactly 1000 stays 1000m.
        if (dis > 1000) {
            distanceText = decimalFormat2.format(dis / 1000f) + "km";
        } else {
            distanceText = decimalFormat3.format(dis) + "m";
        }
        (findViewById(R.id.address_juli_text) as TypeFaceTextView).text = info.province + info.city + info.county + info.localCity + info.address + "\n距离我的位置：" + distanceText;
        (findViewById(R.id.daohang_text) as TypeFaceTextView).setOnClickListener {
            if (!isFastClick()) {
                if (info.status == statusyixiajia) {
                    showToast(mContext, "信息已下架")
                } else {
                    // A null localCity is passed to the map picker as the unknown label.
                    MapSelectUtil.selectMapDialogFragment(mContext, info.lat, info.lon, if (info.localCity == null) "未知" else info.localCity);
                }
            }
        }
        // The work-site section is hidden for listings that are off the shelf.
        if (info.status == statusyixiajia) {
            (findViewById(R.id.shigongdidian) as LayoutTextWithTipGradient).visibility = View.GONE;
            findViewById<View>(R.id.shigongdidian_layout).visibility = View.GONE;
        } else {
            (findViewById(R.id.shigongdidian) as LayoutTextWithTipGradient).visibility = View.VISIBLE;
            findViewById<View>(R.id.shigongdidian_layout).visibility = View.VISIBLE;
        }
        var baomingStr = "截止报名时间：";
        baomingStr += info.startTimeStr
        (findViewById(R.id.jiezhi_baoming_text) as TypeFaceTextView).text = AppUtil.SingleKeyWordClickToUserInfo((findViewById(R.id.jiezhi_baoming_text) as TypeFaceTextView), mContext, "截止报名时间：", baomingStr, R.color.gray_9, "", 0, "");
        var ruchangStr = "截止入场时间：";
        ruchangStr += info.endTimeStr
        (findViewById(R.id.jiezhi_ruchang_text) as TypeFaceTextView).text = AppUtil.SingleKeyWordClickToUserInfo((findViewById(R.id.jiezhi_ruchang_text) as TypeFaceTextView), mContext, "截止入场时间：", ruchangStr, R.color.gray_9, "", 0, "");
        // Fills the device grid from the same info before the status bar is drawn.
        initListData(info);
        (findViewById(R.id.xiangxi_jieshao) as TextView).text = LoginUtil.putUrlClick((findViewById(R.id.xiangxi_jieshao) as TextView), mContext, if (info.description.isNullOrEmpty()) "无" else info.description, R.color.url_color)

        // Passes false because this method is already the end of a fetch.
        initStatus(info, false)
    }

    /**
     * Builds three label/value rows for the two-column grid, so they fill two rows; num gets the
     * unit 台 appended, e.g. 3 becomes 3台.
     */
    private fun initListData(info: ZhaozuInfoBean) {
        val arrayTitle = arrayOf("设备类别", "设备型号", "招租数量")
        val arrayContent = arrayOf(info.categoryName, info.modelName, "" + info.num + "台")
        // Cleared first so repeated fetches do not append duplicate rows.
        mListGrid.clear()

        for (i in arrayTitle.indices) {
            val title = arrayTitle[i]
            val data = BaseDataBean()
            data.titleBase = title
            data.contentBase = arrayContent[i]
            mListGrid.add(data)
        }
        mAdapterGrid.notifyDataSetChanged();
    }

    //报名成功 后重新请求最新合作状态  //1:审核中;2:合作中;3:已拒绝;4:已完成;
    internal fun baomingResultDialog(shebeiInfo: ZhaozuInfoBean, shebeiId: Int) {
        // Signs up to this listing with shebeiId; on success the local status becomes under
        // review, initStatus redraws and fetches again, and a result dialog shows the site address
        // and the device.
        setLoading(true)
        requestApiString(httpApi.baoming(objectId, shebeiId), object : IHttpResult {
            override fun initViewDataString(mContext: BaseActivity, mBaseView: BaseView, t: BaseResponse<String>) {
                setLoading(false)
                info?.let {
                    it.userHireDevice.status = baomingShenhezhong
                    initStatus(it)
                    // Each address part falls back to an empty string, so a missing field is
                    // skipped instead of printed as null.
                    val dizhi = "" + (it.province ?: "") + "" + (it.city ?: "") + "" + (it.county ?: "") + "" + (it.localCity ?: "") + "" + (it.address ?: "")
                    // A device id of 0 means the signup was made without a device, and both device
                    // fields then show the no-device text.
                    val shebeizhong = if (shebeiInfo.id == 0) "无设备报名" else shebeiInfo.categoryName ?: ""
                    val jixiexinghao = if (shebeiInfo.id == 0) "无设备报名" else shebeiInfo.modelName ?: ""
                    val fragment = BaomingResultDialogFragment.newInstance(dizhi, shebeizhong, jixiexinghao);
                    fragment.mOnDismissListener = BaomingResultDismissListener(mContext, it)
                    fragment.show(supportFragmentManager, BaomingResultDialogFragment::class.java.name)
                }
            }

            override fun initViewDataError(mContext: BaseActivity, mBaseView: BaseView, errorInfo: String?) {
                super.initViewDataError(mContext, mBaseView, errorInfo)
                // On failure the window alpha is set back to fully opaque.
                val lp = mContext.window.attributes
                lp.alpha = 1f
                mContext.window.attributes = lp
            }
        })
    }

    /**
     * The objectId parameter shadows the field and is the id sent to baomingUpdate with status 5;
     * on success the local status becomes cancelled, so initStatus shows the sign-up-again layout.
     */
    internal fun requestCancelBaoming(objectId: Int) {

        setLoading(true)
        requestApiString(httpApi.baomingUpdate(objectId, baomingQuxiao), object : IHttpResult {
            override fun initViewDataString(mContext: BaseActivity, mBaseView: BaseView, t: BaseResponse<String>) {
                setLoading(false)
                showToastCenterText(mContext, "已取消报名")
                info?.let {
                    it.userHireDevice.status = baomingQuxiao
                    initStatus(it)
                }
            }

            override fun initViewDataError(mContext: BaseActivity, mBaseView: BaseView, errorInfo: String?) {
                super.initViewDataError(mContext, mBaseView, errorInfo)
            }
        })
    }

    internal fun requestPayBaoming(baomingId: Int) {

        setLoading(true)
        // Requests a payment order for the signup, using whichever method way holds at this
        // moment.
        requestApiString(httpApi.zhifuYongjin(way, baomingId), object : IHttpResult {
            override fun initViewDataString(mContext: BaseActivity, mBaseView: BaseView, t: BaseResponse<String>) {
                setLoading(false)
                val data: String = t.data ?: ""
                // An empty order string needs no external payment and is treated as paid at once;
                // a non-empty one goes to the Alipay or WeChat flow.
                if (data.isNullOrEmpty()) {
                    paySuccess()
                } else {
                    dealPay(data)
                }
            }

            override fun initViewDataError(mContext: BaseActivity, mBaseView: BaseView, errorInfo: String?) {
                super.initViewDataError(mContext, mBaseView, errorInfo)
            }
        })
    }

    private fun dealPay(data: String) {
        if (data.isNullOrEmpty()) {
            showToast(mContext, "支付失败")
        } else {
            when (way) {
                0 -> {
                    // Alipay needs its app installed; PayRunnable is given the activity and the
                    // order string and runs on a new thread.
                    if (AppUtil.checkAliPayInstalled(mContext)) {
                        val alithread = Thread(PayRunnable(this, data))
                        alithread.start()
                    } else {
                        showToast(mContext, "需要安装支付宝应用")
                    }
                }

                1 -> {
                    val msgApi = WXAPIFactory.createWXAPI(mContext.applicationContext, "YOUR_WX_APP_ID", true);
                    if (msgApi.isWXAppInstalled) {
                        // The WeChat order string is parsed as a JSON object whose partnerid,
                        // prepayid, noncestr, timestamp, package and sign fields are copied into a
                        // PayReq on a background thread.
                        val wxthread = Thread(Runnable {
                            // 将该app注册到微信
                            msgApi.registerApp("YOUR_WX_APP_ID")
                            val req = PayReq()
                            val json = JSONObject(data)
                            req.appId = "YOUR_WX_APP_ID"
                            req.partnerId = json.getString("partnerid")
                            req.prepayId = json.getString("prepayid")
                            req.nonceStr = json.getString("noncestr")
                            req.timeStamp = json.getString("timestamp")
                            req.packageValue = json.getString("package")
                            req.sign = json.getString("sign")
                            // The activity's hash code goes into extData; eventPay compares a
                            // result's extData with it to accept only payments started here.
                            req.extData = "" + mContext.hashCode()
                            LogUtil.show("==req.extData:" + req.extData, "BusEvent")
                            // 在支付之前，如果应用没有注册到微信，应该先调用IWXMsg.registerApp将应用注册到微信
                            msgApi.sendReq(req)
                        })
                        wxthread.start()
                    } else {
                        showToast(mContext, "需要安装微信应用")
                    }
                }
            }
        }
    }

    /**
     * Reached from the direct path in requestPayBaoming and from the WeChat result in eventPay:
     * posts UpdateEvent, marks the record paid and redraws, which also fetches again.
     */
    internal fun paySuccess() {
        EventBusUtil.post(UpdateUserInfoActivity.UpdateEvent())
        showToast(mContext, "支付成功")
        info?.let {
            it.userHireDevice.isPay = 1
            initStatus(it)
        }
    }

    private fun initMainRecyclerAdapterGrid(baseActivity: BaseActivity, recyclerView: RecyclerView, list: ArrayList<BaseDataBean>): BaseRecyclerAdapter<BaseDataBean> {
        // Nested scrolling is off so the grid moves with the page instead of scrolling on its own.
        recyclerView.isNestedScrollingEnabled = false
        val mAdapter: BaseRecyclerAdapter<BaseDataBean> = ShebeiRecyclerAdapter(list, R.layout.item_zhaozu_shebei, list)
        val gridLayoutManager = GridLayoutManager(baseActivity, 2)
        gridLayoutManager.orientation = GridLayoutManager.VERTICAL
        // A zero change duration removes the change animation when rows are updated.
        recyclerView.itemAnimator.changeDuration = 0
        recyclerView.layoutManager = gridLayoutManager;
        recyclerView.adapter = mAdapter
        return mAdapter
    }

    //轮播
    private fun initViewTop(mContext: BaseActivity, mListBanner: ArrayList<String>): ViewPageSlideUtil {
        // Corner radius and box size are passed to ViewPageAddViewListener for each page view.
        val radius = StringUtil.dp2px(8f)
        val width = App.displayW - StringUtil.dp2px(12f) * 2
        val height = (width / 2f).toInt()

        viewSetLayoutParamsWh(findViewById(R.id.viewpager_layout_main_top), width, height);
        // With more than one image the last is copied to the front and the first to the end, so
        // the pager can wrap; e.g. [a, b, c] becomes [c, a, b, c, a]. A single image is left
        // alone, and the list passed in is changed in place.
        if (mListBanner.size > 1) {
            mListBanner.add(0, mListBanner[mListBanner.size - 1])
            mListBanner.add(mListBanner.size, mListBanner[1])
        }
        val mSlideUtil = ViewPageSlideUtil(
                mContext,
                findViewById(R.id.viewpager_main_top) as ViewPager,
                mListBanner,
                ViewPageAddViewListener(mContext, mListBanner, radius, width, height),
                findViewById(R.id.point_layout_main_top) as LinearLayout,
                findViewById(R.id.position_tip_text) as TypeFaceTextView
        )
        (findViewById(R.id.point_layout_main_top) as LinearLayout).visibility = View.GONE
        (findViewById(R.id.viewpager_main_top) as ViewPager).adapter = mSlideUtil.SlideViewPagerAdapter()
        mSlideUtil.setPoint()
        // Stored so the lifecycle methods can stop and restart its callbacks.
        viewPageSlideUtil = mSlideUtil
        return mSlideUtil
    }

    private fun removeAllCallback() {
        // Called from onDestroy to drop every pending banner callback.
        viewPageSlideUtil?.removeAllCallback()
    }

    private fun removeRunnable() {
        // Called from onPause so the banner stops while the screen is not in front.
        viewPageSlideUtil?.removeRunnable()
    }

    private fun removeAndPostRunnable() {
        // Called from onResume to restart the banner after a pause.
        viewPageSlideUtil?.removeAndPostRunnable()
    }

    /**
     * Fetches the listing by objectId; a result goes through initViewData, which also ends the
     * refresh, while errors end the refresh as failed.
     */
    private fun requestData() {
        requestApiEntity(httpApi.zhaozuInfo(objectId), object : IHttpResult {
            override fun initViewDataEntity(mContext: BaseActivity, mBaseView: BaseView, t: BaseResponse<BaseDataBean>) {
                // A null data field ends the loading and refresh states without rendering.
                val temp = t.data as ZhaozuInfoBean?
                temp?.let {
                    initViewData(it)
                } ?: run {
                    showContentView()
                    (findViewById(R.id.srl) as SmartRefreshLayout).finishLoadmore(false)
                    (findViewById(R.id.srl) as SmartRefreshLayout).finishRefresh(false)
                }
            }


            override fun initViewDataError(mContext: BaseActivity, mBaseView: BaseView, errorInfo: String?) {
                super.initViewDataError(mContext, mBaseView, errorInfo)
                (findViewById(R.id.srl) as SmartRefreshLayout).finishLoadmore(false)
                (findViewById(R.id.srl) as SmartRefreshLayout).finishRefresh(false)
            }
        })
    }

    override fun onResume() {
        super.onResume()
        removeAndPostRunnable()
    }

    override fun onDestroy() {
        super.onDestroy()
        removeAllCallback()
    }

    override fun onPause() {
        super.onPause()
        removeRunnable()
    }

    override fun onStop() {
        super.onStop()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventPay(eventBus: BusEvent) {
        LogUtil.show("==eventBus.extData:" + eventBus.extData, "BusEvent")
        // Results whose extData is not this activity's hash code are ignored; for type 1 the code
        // counts errCode 0 as success, -2 as cancelled and any other code as failure.
        if (eventBus.extData == "" + mContext.hashCode()) {
            if (eventBus.type == 1) {
                if (eventBus.errCode == 0) {
                    paySuccess()
                } else if (eventBus.errCode == -2) {
                    showToast(mContext, "取消支付")
                } else {
                    showToast(mContext, "支付失败")
                }
            }
        }
    }

    companion object {
        const val TYPE_NORMAL = 0
        const val TYPE_MINE = 1
        /**
         * Starts the screen only when isNoLoginToLogin returns true; only objectId, title, type
         * and eventType go into the intent, so info is filled either by ZhaozuActDataEvent or by
         * the first fetch.
         */
        fun newInstance(mContext: BaseActivity, type: Int, objectId: Int, title: String, eventType: String, info: ZhaozuInfoBean?) {
            if (mContext.isNoLoginToLogin()) {
                mContext.startActivity(Intent(mContext, ZhaozuDetailActivity::class.java)
                        .putExtra("objectId", objectId)
                        .putExtra("title", title)
                        .putExtra("type", type)
                        .putExtra("eventType", eventType)
                )
            }
        }
    }
}
