/*
 * Shows the detail screen for a second-hand trade listing or a piece of equipment, in four display
 * types that differ in which views are visible and whether an edit entry is offered. The data
 * comes either from a bean stored by the sticky-event handler, if one is present when initView
 * runs, or from a detail request chosen by type; both paths end in initViewData, which fills the
 * texts, the contact and chat actions, the image banner and the location block. The banner is
 * built by initViewTop on a ViewPageSlideUtil, whose scroll runnable is restarted, removed and
 * cleared from onResume, onPause and onDestroy. Success events from the edit screens close this
 * screen, and pull-to-refresh repeats the same request.
 */
package zennonix.hzy.app.module.main

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.beldarix.baseframe.base.App
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.BaseView
import cn.beldarix.baseframe.base.IHttpResult
import cn.beldarix.baseframe.basebean.BaseDataBean
import cn.beldarix.baseframe.bean.ZhaozuInfoBean
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.EventBusUtil
import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.toSumTime
import cn.beldarix.baseframe.util.setCircleImageUrl
import cn.beldarix.baseframe.util.setImageURLRound
import cn.beldarix.baseframe.util.viewSetLayoutParamsWh
import cn.beldarix.baseframe.widget.imagepick.MyImagePreviewActivity
import cn.beldarix.baseframe.widget.pagetrans.ViewPageSlideUtil

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.lzy.ninegrid.ImageInfo

import zennonix.hzy.app.R
import zennonix.hzy.app.base.AppBaseActivity
import zennonix.hzy.app.module.activity.FabuInfoActivity
import zennonix.hzy.app.module.activity.UserInfoActivity
import zennonix.hzy.app.module.activity.YijianFankuiActivity
import zennonix.hzy.app.module.chat.AppShareDialogFragment
import zennonix.hzy.app.module.chat.ChatActivity
import zennonix.hzy.app.module.dialog.InputContentDialogFragment
import zennonix.hzy.app.module.fragment.FabuInfoFragment
import zennonix.hzy.app.module.mine.AddUpdateShebeiActivity
import zennonix.hzy.app.util.LoginUtil
import zennonix.hzy.app.util.MapSelectUtil

import kotlinx.android.synthetic.main.item_banner_shop.view.*
import kotlinx.android.synthetic.main.main_activity_ershou_detail.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import rx.Observable

/**
 * 二手交易、设备详情
 */
class ErshouDetailActivity : AppBaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.main_activity_ershou_detail
    }

    /**
     * The whole root layout is returned as the view used for the empty, loading and content states
     * driven by showLoading and showContentView.
     */
    override fun getEmptyLayout(): View {
        return root_layout
    }

    /**
     * The type constants decide both the visible views in initViewType and the endpoint in
     * requestData: 0 and 1 load a trade listing, and 2 and 3 load a device.
     */
    companion object {
        const val TYPE_ERSHOU = 0//二手交易
        const val TYPE_ERSHOU_MINE = 1//我的二手交易
        const val TYPE_SHEBEI = 2//设备列表
        const val TYPE_SHEBEI_MINE = 3//我的设备列表

        /**
         * Passes objectId, title, type and eventType as intent extras. The screen reads these same
         * keys back in onCreate.
         */
        fun newInstance(
            mContext: BaseActivity,
            type: Int,
            objectId: Int,
            title: String,
            eventType: String,
            info: ZhaozuInfoBean?
        ) {
            // The activity is started only when isNoLoginToLogin() returns true.
            if (mContext.isNoLoginToLogin()) {
                mContext.startActivity(
                    Intent(mContext, ErshouDetailActivity::class.java)
                        .putExtra("objectId", objectId)
                        .putExtra("title", title)
                        .putExtra("type", type)
                        .putExtra("eventType", eventType)
                )

            }
        }
    }

    /**
     * Holds the bean now on screen. It is set by the sticky event, or by initViewData after a
     * request. The edit screens receive it as their starting data.
     */
    private var info: ZhaozuInfoBean? = null

    /**
     * Carries a prepared bean to this screen through a sticky event, so the detail can be shown
     * without waiting for the request.
     */
    class ErshouActDataEvent {
        var info: ZhaozuInfoBean? = null

    }

    /**
     * Sticky delivery hands over the last posted event of this type. Storing it here lets initView
     * bind it at once, but only if it arrived before initView checks info.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)//在ui线程执行
    fun eventInfo(event: ErshouActDataEvent) {
        info = event.info
    }

    override fun onStart() {
        super.onStart()
        // Drops every sticky event once the screen starts, so a bean posted for this screen is not
        // handed again to a later subscriber.
        EventBusUtil.removeAllSticky()
    }

    private var objectId: Int = 0//id
    /**
     * The type is read from the intent in onCreate and falls back to 0, a plain trade listing,
     * when the extra is absent.
     */
    private var type: Int = 0//0二手交易  1我的二手交易  2设备列表 3我的设备列表
    private var title: String = ""//标题
    private var eventType: String = ""
    /**
     * The extras must be read before initView, because initViewType and the title binding depend
     * on type and title.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        type = intent.getIntExtra("type", type)
        objectId = intent.getIntExtra("objectId", objectId)
        title = intent.getStringExtra("title")
        eventType = intent.getStringExtra("eventType")

        initView()
    }

    override fun onResume() {
        super.onResume()
        // Restarts the banner's scroll runnable whenever the screen returns to the foreground.
        // Before any data has arrived, viewPageSlideUtil is null and the call does nothing.
        removeAndPostRunnable()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears every pending banner callback, so no scroll step runs against views of a
        // destroyed activity.
        removeAllCallback()
    }

    override fun onPause() {
        super.onPause()
        // Stops the scroll runnable while the screen is not in front. onResume posts it again.
        removeRunnable()
    }

    override fun onStop() {
        super.onStop()
    }

    /**
     * True for both device types, whether listed or the user's own. This picks the report category
     * passed to the share dialog.
     */
    private fun isShebei(): Boolean {
        return type == TYPE_SHEBEI || type == TYPE_SHEBEI_MINE
    }

    /**
     * Sets the visibility of each section for the display type. It runs before any data is bound,
     * so initViewData can later check ershou_info_layout.visibility to decide whether to fill the
     * trade-only block.
     */
    private fun initViewType() {
        when (type) {
            TYPE_ERSHOU -> {
                ershou_info_layout.visibility = View.VISIBLE
                bianji_layout.visibility = View.GONE
                name_text_top.visibility = View.GONE
                suozaidiqu_text.visibility = View.GONE
                shuliang_layout.visibility = View.GONE
            }
            // Own trade listing: fabiao_text is reused as an edit button that opens the publish
            // screen in edit mode with the current id, eventType and bean.
            TYPE_ERSHOU_MINE -> {//我的二手交易
                ershou_info_layout.visibility = View.VISIBLE
                fabiao_text.visibility = View.VISIBLE
                fabiao_text.setText("编辑")
                // isFastClick guards against a double tap opening two edit screens.
                fabiao_text.setOnClickListener {
                    if (!mContext.isFastClick()) {
                        FabuInfoActivity.newInstance(
                            mContext,
                            "编辑二手交易",
                            3,
                            eventType,
                            objectId,
                            info

                        )
                    }
                }
                bianji_layout.visibility = View.GONE
                name_text_top.visibility = View.GONE
                suozaidiqu_text.visibility = View.GONE
                shuliang_layout.visibility = View.GONE
            }
            // Public device view: the price, name, factory-date and view-count parts are hidden,
            // so only the device fields and the contact actions remain.
            TYPE_SHEBEI -> {
                ershou_info_layout.visibility = View.GONE
                bianji_layout.visibility = View.GONE
                price_text.visibility = View.GONE
                name_text.visibility = View.GONE
                chuchangshijian_layout.visibility = View.GONE
                liulan_text.visibility = View.GONE
                liulan_view_tip.visibility = View.GONE

            }
            // Own device view: the contact bar, the notices and the view count are hidden, and
            // bianji_layout becomes the edit entry.
            TYPE_SHEBEI_MINE -> {
                ershou_info_layout.visibility = View.GONE
                bianji_layout.visibility = View.VISIBLE
                bot_view_temp.visibility = View.GONE
                liulan_text.visibility = View.GONE
                liulan_view_tip.visibility = View.GONE
                bot_layout.visibility = View.GONE
                tip_text.visibility = View.GONE
                shengming_tip_text.visibility = View.GONE
                price_text.visibility = View.GONE
                name_text.visibility = View.GONE
                chuchangshijian_layout.visibility = View.GONE
                // Opens the device edit screen with the current bean. A successful save posts
                // ShebeiAddSuccessEvent, which closes this screen.
                bianji_layout.setOnClickListener {
                    if (!isFastClick()) {
                        AddUpdateShebeiActivity.newInstance(mContext, "编辑设备", objectId, eventType, info)
                    }
                }
            }
        }
    }

    override fun initView() {
        initViewType()
        biaoti_text.text = title

        // Pull-to-refresh calls requestData without showLoading, so the current content stays
        // visible while the list indicator runs.
        srl.setEnableRefresh(true)
        srl.setOnRefreshListener {
            requestData()
        }

        // Gives the banner the screen width minus 12dp on each side and half that as its height.
        // For example, with displayW 1080 and 12dp = 36px, the size is 1008 by 504.
        val width = App.displayW - StringUtil.dp2px(12f) * 2
        val height = (width / 2f).toInt()
        viewSetLayoutParamsWh(viewpager_layout_main_top, width, height)
        // A bean from the sticky event is bound directly with no request. Otherwise the loading
        // state is shown and the detail is fetched.
        if (info != null) {
            initViewData(info!!)
        } else {
            initData()
        }
    }

    /**
     * Connects a text view to a live "n/200" counter and to the input dialog, which is limited to
     * 200 characters.
     */
    private fun setXuqiu(
        text_num_tip_text_xuqiu: TextView,
        xuqiu_edit: TextView,
        xuqiu_edit_layout: FrameLayout
    ) {
        text_num_tip_text_xuqiu.text = "0/200"
        xuqiu_edit.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (s != null) {
                    // Counts the characters of the current text. For example, a 37-character entry
                    // shows "37/200".
                    text_num_tip_text_xuqiu.text = "${s.length}/200"
                } else {
                    text_num_tip_text_xuqiu.text = "0/200"
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })

        xuqiu_edit_layout.setOnClickListener {
            openInputContentDialog(xuqiu_edit, 200)
        }
    }

    /**
     * 输入弹框
     */
    private fun openInputContentDialog(
        textView: TextView,
        maxLength: Int = 60,
        isInputNumber: Boolean = false,
        isInputFloat: Boolean = false
    ) {
        // Fast-click check: repeated taps cannot stack several dialogs. The dialog starts with the
        // view's hint as its prompt and the view's current text as its content.
        if (!mContext.isFastClick()) {
            var dialog = InputContentDialogFragment.newInstance(
                textView.hint.toString(), textView.text.toString(), maxLength,
                isInputNumber, isInputFloat
            )
            // On confirm, the entered content is written back into the same view that opened the
            // dialog. If that view is watched by setXuqiu, its counter then updates too.
            dialog.setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
                override fun onConfirmClick(content: String) {
                    textView.text = content
                }
            })
            dialog.show(supportFragmentManager, InputContentDialogFragment::class.java.name)
        }
    }

    /**
     * First load and retry behave the same: show the loading view, then request. Only the refresh
     * path skips showLoading.
     */
    private fun initData() {
        showLoading()
        requestData()
    }

    override fun retry() {
        showLoading()
        requestData()
    }

    /**
     * Binds a detail bean to every view. It is called with the sticky-event bean or with a request
     * result, so it must work whether or not a refresh is in progress.
     */
    private fun initViewData(info: ZhaozuInfoBean) {
        showContentView()

        // Ends both refresh and load-more as successful. This is harmless when neither one was
        // running, such as on the first bind.
        findViewById<SmartRefreshLayout>(R.id.srl).finishLoadmore()
        findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh()

        this.info = info
        // The more-menu (share and report) is shown only for other users' items, not for the
        // user's own trade listing or device.
        more_img.visibility = if (type != TYPE_SHEBEI_MINE && type != TYPE_ERSHOU_MINE) View.VISIBLE else View.GONE
        more_img.setImageResource(R.drawable.ic_more_title)
        // The share dialog gets the item id, the owner's user id and a report category that
        // depends on whether this is a device or a trade listing.
        more_img.setOnClickListener {
            if (!mContext.isFastClick()) {
                AppShareDialogFragment.newInstance(
                    objectId,
                    info.userInfo.userId,
                    "",
                    "",
                    "",
                    4,
                    if (isShebei()) YijianFankuiActivity.TYPE_SHEBEI else YijianFankuiActivity.TYPE_ERSHOUJIAOYI
                ).show(supportFragmentManager, AppShareDialogFragment::class.java.name)
            }
        }

        // The photo field is turned into a list of URLs. initViewTop then changes this same list
        // in place for looping.
        val listBanner: ArrayList<String> =
            StringUtil.getPhotoRealList(info.photo)
        initViewTop(mContext, listBanner)
        // The banner area is hidden when the bean has no photo string, even though the adapter was
        // still set up above.
        viewpager_layout_main_top.visibility =
            if (info.photo.isNullOrEmpty()) View.GONE else View.VISIBLE

        // The minimum price is formatted and shown in units of 万 (ten thousand).
        price_text.text = "${StringUtil.formatPrice(info.minPrice)}万"
        name_text.text = info.title
        name_text_top.text = info.title
        // Trade listings show the address field as the region, and devices show localCity.
        when (type) {
            TYPE_ERSHOU, TYPE_ERSHOU_MINE -> {
                suozaidiqu_text.text = "所在地区：${info.address}"
            }
            else -> {
                suozaidiqu_text.text = "所在地区：${info.localCity}"
            }
        }


        liulan_text.text = "浏览 ${info.viewNum}"
        time_text.text = toSumTime(info.createTime)

        person_head_icon.setCircleImageUrl(info.userInfo.headIcon)
        person_name_text.text = info.userInfo.nickname
        person_layout.setOnClickListener {
            if (!isFastClick()) {
                UserInfoActivity.newInstance(
                    mContext, info.userInfo.userId
                )
            }
        }
        // The chat button and the bottom online-chat button start the same chat with the owner.
        // The user id is passed both as a string and as an int.
        person_liaotian.setOnClickListener {
            if (!isFastClick()) {
                ChatActivity.newInstance(
                    mContext,
                    info.userInfo.nickname,
                    info.userInfo.userId.toString(),
                    info.userInfo.userId,
                    false
                )
            }
        }
        xianshangliaotian.setOnClickListener {
            if (!isFastClick()) {
                ChatActivity.newInstance(
                    mContext,
                    info.userInfo.nickname,
                    info.userInfo.userId.toString(),
                    info.userInfo.userId,
                    false
                )
            }
        }
        // Both phone buttons call the same contactPhone through StringUtil.callPhoneToActivity.
        person_dianhua.setOnClickListener {
            if (!isFastClick()) {
                StringUtil.callPhoneToActivity(mContext, info.contactPhone)
            }
        }
        dianhualianxi.setOnClickListener {
            if (!isFastClick()) {
                StringUtil.callPhoneToActivity(mContext, info.contactPhone)
            }
        }
        leibie_text.text = info.categoryName
        xinghao_text.text = info.modelName
        gongzuonianxian_text.text = "${StringUtil.formatPrice(info.workYears)}年"
        chuchangshijian_text.text = info.leaveFactoryTimeStr
        shuliang_text.text = "${info.num}台"
        // An empty or null description is shown as "无" before putUrlClick processes the text with
        // the URL colour.
        xiangxi_jieshao.text =
            LoginUtil.putUrlClick(
                xiangxi_jieshao,
                mContext,
                if (info.description.isNullOrEmpty()) "无" else info.description,
                R.color.url_color
            )

        // The trade-only block is filled only when initViewType left it visible, which happens for
        // the two trade types.
        if (ershou_info_layout.visibility == View.VISIBLE) {
            // Null parts become empty strings before joining. For example, province "P", city
            // null, county "C" and nothing else gives "PC", and all nulls give "".
            val address = "${info.province ?: ""}${info.city ?: ""}${info.county ?: ""}${info.localCity ?: ""}${info.address?:""}"
            // An empty address shows a placeholder and hides navigation. Navigation uses lat and
            // lon, with localCity as the label or "未知" when it is null.
            address_juli_text.text = if (address.isNullOrEmpty()) "暂无机械停放位置" else address
            daohang_text.visibility = if (address.isNullOrEmpty()) View.GONE else View.VISIBLE
            daohang_text.setOnClickListener {
                if (!isFastClick()) {
                    MapSelectUtil.selectMapDialogFragment(
                        mContext,
                        info.lat,
                        info.lon,
                        info.localCity ?: "未知"
                    )
                }
            }
            val baomingKey = "机械品牌："
            // A null or empty brand is shown as "无" after the key. SingleKeyWordClickToUserInfo
            // gets the key text and gray_9 for the key part.
            val baomingContent = "$baomingKey${info.brand.let { if (it.isNullOrEmpty()) "无" else info.brand }}"
            jiezhi_baoming_text.text = AppUtil.SingleKeyWordClickToUserInfo(
                jiezhi_baoming_text,
                mContext,
                baomingKey,
                baomingContent,
                R.color.gray_9,
                "",
                0,
                ""
            )

            val ruchangKey = "有无发票："
            // Any nonzero isInvoice is shown as having an invoice, and 0 as none.
            val ruchangContent =
                "$ruchangKey${if (info.isInvoice != 0) "有发票" else "无发票"}"
            jiezhi_ruchang_text.text = AppUtil.SingleKeyWordClickToUserInfo(
                jiezhi_ruchang_text,
                mContext,
                ruchangKey,
                ruchangContent,
                R.color.gray_9,
                "",
                0,
                ""
            )
        }
    }


    private var viewPageSlideUtil: ViewPageSlideUtil? = null//滚动图片
    /**
     * Builds the looping image banner on the shared ViewPager, stores the helper in
     * viewPageSlideUtil for the lifecycle hooks and returns it.
     */
    private fun initViewTop(
        mContext: BaseActivity,
        mListBanner: ArrayList<String>
    ): ViewPageSlideUtil {
        val radius = StringUtil.dp2px(8f)
        val width = App.displayW - StringUtil.dp2px(12f) * 2
        val height = (width / 2f).toInt()
        viewSetLayoutParamsWh(viewpager_layout_main_top, width, height)

        // 首尾各补一张，用于循环滚动
        if (mListBanner.size > 1) {
            // With more than one image, a copy of the last image is added at the front and a copy
            // of the first at the end. For example, [a,b,c] becomes [c,a,b,c] and then
            // [c,a,b,c,a], because index 1 now holds the original first image.
            mListBanner.add(0, mListBanner[mListBanner.size - 1])
            mListBanner.add(mListBanner.size, mListBanner[1])
        }
        viewPageSlideUtil = ViewPageSlideUtil(
            mContext,
            viewpager_main_top,
            mListBanner,
            object : ViewPageSlideUtil.AddViewListener {
                override fun addView(position: Int): View {
                    val view = LayoutInflater.from(mContext)
                        .inflate(R.layout.item_banner_shop, null)
                    // Pages index the padded list directly, so position 0 and the last position
                    // show the copies.
                    var info = mListBanner[position]
                    view.image_banner.setImageURLRound(info, radius, false, width, height)
                    view.image_banner.setOnClickListener {
                        if (!mContext.isFastClick()) {
                            val listImgInfo = arrayListOf<ImageInfo>()
                            // The preview list leaves out the two padded copies when there is more
                            // than one image. From [c,a,b,c,a] it keeps [a,b,c].
                            mListBanner.forEachIndexed { index, url ->
                                if (!(mListBanner.size > 1 && (index == 0 || index == mListBanner.size - 1))) {
                                    val imageInfo = ImageInfo()
                                    imageInfo.bigImageUrl = url
                                    imageInfo.thumbnailUrl = url
                                    // Every entry gets the size and window position of the tapped
                                    // image, minus the status bar height. The preview then opens
                                    // from the tapped spot whichever image is shown.
                                    imageInfo.imageViewWidth = view.image_banner.width
                                    imageInfo.imageViewHeight = view.image_banner.height
                                    val points = IntArray(2)
                                    view.image_banner.getLocationInWindow(points)
                                    imageInfo.imageViewX = points[0]
                                    imageInfo.imageViewY =
                                        points[1] - AppUtil.getStatusBar(
                                            mContext
                                        )
                                    listImgInfo.add(imageInfo)
                                }
                            }
                            LogUtil.show(
                                "=====点击position:$position=====实际position:${when (position) {
                                    0 -> listImgInfo.size - 1
                                    mListBanner.size - 1 -> 0
                                    else -> position - 1
                                }}", "position"
                            )
                            val intent = Intent(mContext, MyImagePreviewActivity::class.java)
                            val bundle = Bundle()
                            bundle.putSerializable("IMAGE_INFO", listImgInfo)
                            // Maps the padded page to the real index. For [c,a,b,c,a] with 3 real
                            // images: position 0 gives 3-1=2 (c), position 4 gives 0 (a), and
                            // position 2 gives 1 (b). With one image, the first branch matches
                            // first and gives 0.
                            bundle.putInt(
                                "CURRENT_ITEM", when (position) {
                                    0 -> listImgInfo.size - 1
                                    mListBanner.size - 1 -> 0
                                    else -> position - 1
                                }
                            )
                            intent.putExtras(bundle)
                            mContext.startActivity(intent)
                            // A zero-duration transition lets the preview's own animation run
                            // without the default activity switch.
                            mContext.overridePendingTransition(0, 0)
                        }
                    }
                    return view
                }

                // Each indicator dot is 6dp square with a 4dp left margin, and is selected when
                // its index equals lastPosition.
                override fun initPointParams(index: Int, lastPosition: Int): ImageView? {
                    val pointImage = ImageView(mContext)
                    pointImage.setBackgroundResource(R.drawable.shape_point_selector_line)
                    val params = LinearLayout.LayoutParams(
                        StringUtil.dp2px(6f),
                        StringUtil.dp2px(6f)
                    )
                    pointImage.isSelected = index == lastPosition
                    params.leftMargin = StringUtil.dp2px(4f)
                    pointImage.layoutParams = params
                    return pointImage
                }

                // The dot keeps its 6dp size whether or not it is selected. Only the selector
                // background marks the current page.
                override fun selectPointParams(
                    params: ViewGroup.LayoutParams,
                    isSelect: Boolean
                ): ViewGroup.LayoutParams? {
                    params.width = StringUtil.dp2px(6f)
                    params.height = StringUtil.dp2px(6f)
                    return params
                }

            }, point_layout_main_top, position_tip_text
        )


        // The dot row is hidden after setup, so position_tip_text is the visible page indicator.
        point_layout_main_top.visibility = View.GONE
        viewpager_main_top.adapter = viewPageSlideUtil?.SlideViewPagerAdapter();
        viewPageSlideUtil?.setPoint()
        // The helper was assigned just above, so the non-null assertion cannot fail here.
        return viewPageSlideUtil!!

    }

    private fun removeAllCallback() {
        viewPageSlideUtil?.removeAllCallback()
    }

    private fun removeRunnable() {
        viewPageSlideUtil?.removeRunnable()
    }

    private fun removeAndPostRunnable() {
        viewPageSlideUtil?.removeAndPostRunnable()
    }

    /**
     * A successful device save from the edit screen closes this screen, so the stale detail is not
     * left behind.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: AddUpdateShebeiActivity.ShebeiAddSuccessEvent) {
        finish()
    }

    /**
     * A successful publish or edit from the publish screen closes this screen as well.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: FabuInfoFragment.FabuSuccessEvent) {
        finish()
    }

    /**
     * 请求详情
     */
    private fun requestData() {
        // Both trade types use the trade-detail endpoint, and every other type value uses the
        // device endpoint.
        val observable: Observable<BaseResponse<ZhaozuInfoBean>> = when (type) {
            TYPE_ERSHOU, TYPE_ERSHOU_MINE -> {
                httpApi.ershoujiaoyiInfo(objectId)
            }
            else -> {
                httpApi.shebeiInfo(objectId)

            }
        }

        requestApiEntity(observable, object : IHttpResult {
            override fun initViewDataEntity(
                mContext: BaseActivity,
                mBaseView: BaseView,
                t: BaseResponse<BaseDataBean>
            ) {
                // The data is cast to ZhaozuInfoBean. When it is null, nothing is bound and the
                // loading and refresh states end as failed.
                t.data?.let {
                    initViewData(it as ZhaozuInfoBean)
                } ?: run {
                    // The content view is still shown so that loading ends, but the old bindings
                    // stay, and the refresh indicators stop as failed.
                    showContentView()
                    findViewById<SmartRefreshLayout>(R.id.srl).finishLoadmore(false)
                    findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh(false)
                }
            }

            override fun initViewDataError(
                mContext: BaseActivity,
                mBaseView: BaseView,
                errorInfo: String?
            ) {
                // The base error handling runs first, then the refresh and load-more indicators
                // are stopped as failed so the list does not keep spinning.
                super.initViewDataError(mContext, mBaseView, errorInfo)

                findViewById<SmartRefreshLayout>(R.id.srl).finishLoadmore(false)
                findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh(false)

            }

        })
    }

}
