/*
 * Shows one shop item's detail screen. It reads the item id, title, screen type and event tag from
 * the launching Intent. If a GoodInfoBean arrives as a sticky GoodActDataEvent, that data is used;
 * otherwise the item is fetched with httpApi.goodInfo. The data fills the price and text fields
 * and a ViewPageSlideUtil image banner whose scrolling runnable is started and stopped from the
 * lifecycle callbacks. Every purchase button opens SelectGoodDialogFragment, and the chosen spec
 * either only updates the label, is posted to the cart API, or becomes a one-shop CarInfoBean list
 * handed to OrderSureActivity.
 */
package zennonix.hzy.app.module.shopgood

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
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
import cn.beldarix.baseframe.base.ExecutorObj
import cn.beldarix.baseframe.base.IHttpResult
import cn.beldarix.baseframe.basebean.BaseDataBean
import cn.beldarix.baseframe.bean.AddCarInfo
import cn.beldarix.baseframe.bean.CarInfoBean
import cn.beldarix.baseframe.bean.GoodInfoBean
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.EventBusUtil
import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.util.StorageUtils2
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.cacheData
import cn.beldarix.baseframe.util.setImageURLRound
import cn.beldarix.baseframe.util.showToast
import cn.beldarix.baseframe.util.showToastCenterText
import cn.beldarix.baseframe.util.viewSetLayoutParamsWh
import cn.beldarix.baseframe.widget.imagepick.MyImagePreviewActivity
import cn.beldarix.baseframe.widget.pagetrans.ViewPageSlideUtil

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.danikula.videocache.file.Md5FileNameGenerator
import com.google.gson.Gson
import com.lzy.ninegrid.ImageInfo

import zennonix.hzy.app.R
import zennonix.hzy.app.base.AppBaseActivity
import zennonix.hzy.app.module.chat.ChatActivity
import zennonix.hzy.app.module.dialog.InputContentDialogFragment

import java.io.File
import java.net.URL

import kotlinx.android.synthetic.main.shop_good_activity_good_detail.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import uk.co.senab.photoview.PhotoView

/**
 ** 商品详情
 */
class GoodDetailActivity : AppBaseActivity() {

    /**
     * Carrier for a preloaded item, received through the sticky subscriber eventInfo; its info
     * ends up in the activity's info field.
     */
    class GoodActDataEvent() {
        var info: GoodInfoBean? = null
    }

    /**
     * Item id sent to httpApi.goodInfo and written into cart and order payloads; stays 0 when the
     * Intent has no "objectId" extra.
     */
    private var objectId = 0
    /**
     * Screen mode from the Intent, compared against TYPE_GOOD_JINBI in initViewType and passed on
     * to OrderSureActivity; this can differ from the item's own info.type used for price
     * formatting.
     */
    private var type = 0
    /**
     * Current banner helper; null until initViewTop runs, so the lifecycle delegates below do
     * nothing before the first render.
     */
    private var viewPageSlideUtil: ViewPageSlideUtil? = null
    private var title = ""
    private var eventType = ""

    companion object {
        const val TYPE_GOOD_JINBI = 1//1金币兑换
        const val TYPE_GOOD_NORMAL = 0//0正常商品

        /**
         * Starts the screen with four Intent extras: objectId, title, type and eventType. The info
         * argument is not put into the Intent.
         */
        fun newInstance(mContext: Context, type: Int, objectId: Int, title: String, eventType: String, info: GoodInfoBean?) {
            mContext.startActivity(
                Intent(mContext, GoodDetailActivity::class.java)
                    .putExtra("objectId", objectId)
                    .putExtra("title", title)
                    .putExtra("type", type)
                    .putExtra("eventType", eventType)
            )
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.shop_good_activity_good_detail
    }

    /**
     * The base activity uses root_layout as the container for its loading, empty and content
     * states.
     */
    override fun getEmptyLayout(): View {
        return root_layout
    }

    /**
     * Item currently shown; set by the sticky event or by initViewData, and the same object is
     * passed to the dialog callbacks, which may mutate it.
     */
    private var info: GoodInfoBean? = null

    /**
     * Sticky, main-thread subscriber: an event posted before this activity registered is still
     * delivered. Its info only affects the first render if it is stored before initView checks it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun eventInfo(event: GoodActDataEvent) {
        info = event.info
    }

    override fun onStart() {
        super.onStart()
        // Calls EventBusUtil.removeAllSticky each time the activity becomes visible.
        EventBusUtil.removeAllSticky()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Each extra falls back to the field's current value, which is 0 here, when it is absent.
        type = intent.getIntExtra("type", type)
        objectId = intent.getIntExtra("objectId", objectId)
        title = intent.getStringExtra("title")
        eventType = intent.getStringExtra("eventType")
        initView()
    }

    override fun onResume() {
        super.onResume()
        // Restarts the banner's scheduled runnable when the screen returns to the foreground;
        // onPause removes it and onDestroy clears all of the helper's callbacks.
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

    /**
     * Only the TYPE_GOOD_JINBI mode changes the layout: it recolours the payer count, hides the
     * spec selector and cart/buy bar, and shows the redeem bar. Any other type keeps the XML
     * defaults.
     */
    private fun initViewType() {
        when (type) {
            TYPE_GOOD_JINBI -> {//金币兑换
                fukuan_num_text.setTextColor(resources.getColor(R.color.red_f0))
                xuanzeshangpin_text.visibility = View.GONE
                xuanzeshangpin_view_tip.visibility = View.GONE
                jinbi_duihuan_layout.visibility = View.VISIBLE
                add_car_buy_layout.visibility = View.GONE
            }
        }
    }

    /**
     * Pull-to-refresh always re-requests the item. The first render uses the preloaded info if
     * present; otherwise it shows the loading state and requests it.
     */
    override fun initView() {
        initViewType()
        biaoti_text.text = title
        srl.setEnableRefresh(true)
        srl.setOnRefreshListener { requestData() }
        // Banner size is the screen width minus 12dp on each side, with height at half of that;
        // e.g. displayW 1080 and dp2px(12)=36 give 1008 x 504.
        val width = App.displayW - StringUtil.dp2px(12f) * 2
        val height = width.div(2f).toInt()
        viewpager_layout_main_top.viewSetLayoutParamsWh(width, height)
        info?.let {
            initViewData(it)
        } ?: initData()
    }

    /**
     * Keeps a "length/200" counter in sync with xuqiu_edit and opens the input dialog with a
     * 200-character limit when its frame is tapped; a null Editable resets the counter to 0/200.
     */
    private fun setXuqiu(text_num_tip_text_xuqiu: TextView,
                         xuqiu_edit: TextView,
                         xuqiu_edit_layout: FrameLayout) {
        text_num_tip_text_xuqiu.text = "0/200"
        xuqiu_edit.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                s?.let {
                    text_num_tip_text_xuqiu.text = "${s.length}/200"
                } ?: run {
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
     * Opens InputContentDialogFragment prefilled with the TextView's hint and text. A confirmed
     * value is written back into the same TextView, which also fires any TextWatcher attached to
     * it, such as the counter in setXuqiu. Rapid repeated taps are ignored through isFastClick.
     */
    private fun openInputContentDialog(textView: TextView,
                                       maxLength: Int = 60,
                                       isInputNumber: Boolean = false,
                                       isInputFloat: Boolean = false) {
        if (!mContext.isFastClick()) {
            val newInstance = InputContentDialogFragment.newInstance(
                textView.hint.toString(),
                textView.text.toString(), maxLength, isInputNumber, isInputFloat)
            newInstance.setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
                override fun onConfirmClick(content: String) {
                    textView.text = content
                }
            })
            newInstance.show(supportFragmentManager, InputContentDialogFragment::class.java.name)
        }
    }

    private fun initData() {
        showLoading()
        requestData()
    }

    /**
     * Same path as initData: shows the loading state and then requests the item again.
     */
    override fun retry() {
        showLoading()
        requestData()
    }

    /**
     * Renders a loaded item. It ends both refresh animations, stores the item, rebuilds the banner
     * from the photo list and binds every button. It runs again on each refresh, so listeners are
     * replaced rather than stacked.
     */
    @SuppressLint("SetTextI18n")
    private fun initViewData(info: GoodInfoBean) {
        showContentView()
        srl.finishLoadmore()
        srl.finishRefresh()
        this.info = info
        val listPhoto = StringUtil.getPhotoRealList(info.photo)
        // The photo list goes straight into initViewTop, which pads it in place when it holds more
        // than one URL.
        initViewTop(mContext, listPhoto)
        /**
         * type  类型 0 普通商品 1金币商品
         */
        if (info.type == TYPE_GOOD_NORMAL) {
            price_text.text = StringUtil.formatPriceWithRmb(info.price)
            fukuan_num_text.text = "${info.saleNum}人付款"
        } else {
            price_text.text = StringUtil.formatPrice(info.price)
            fukuan_num_text.text = "金币"
            jinbi_num_text_bot.text = StringUtil.formatPrice(info.price)
        }
        name_text.text = info.name
        // A null or empty description is shown as "无".
        xiangqingjieshao_text.text = if (info.description.isNullOrEmpty()) {
            "无"
        } else {
            info.description
        }
        dianpu_text.setOnClickListener {
            if (!isFastClick()) {
                ShopDetailActivity.newInstance(mContext, info.shopId)
            }
        }
        kefu_text.setOnClickListener {
            if (!mContext.isFastClick()) {
                // The chat screen is opened only when the seller's userId is non-zero; the id is
                // passed both as a String and as an Int.
                if (info.userInfo.userId != 0) {
                    ChatActivity.newInstance(mContext, info.userInfo.nickname.toString(), info.userInfo
                        .userId.toString(), info.userInfo
                        .userId, false)
                }
            }
        }
        gouwuche_text.setOnClickListener {
            if (!isFastClick()) {
                CarListActivity.newInstance(mContext)
            }
        }
        // The four purchase buttons share one dialog and differ only by mode: 1 adds to the cart,
        // 2 only selects a spec, and 0 (used by two buttons) goes to order confirmation. Each one
        // first requires a login through isNoLoginToLogin.
        add_car_text.setOnClickListener {
            if (!isFastClick() && mContext.isNoLoginToLogin()) {
                selectGoodDialog(1, info)
            }
        }
        xuanzeshangpin_text.setOnClickListener {
            if (!isFastClick() && mContext.isNoLoginToLogin()) {
                selectGoodDialog(2, info)
            }
        }
        lijigoumai_text.setOnClickListener {
            if (!isFastClick() && mContext.isNoLoginToLogin()) {
                selectGoodDialog(0, info)
            }
        }
        xiadanduihuan_text.setOnClickListener {
            if (!isFastClick() && mContext.isNoLoginToLogin()) {
                selectGoodDialog(0, info)
            }
        }
    }

    /**
     * Sends a one-element JSON array to httpApi.addCar, holding the current objectId with the
     * chosen spec's id and quantity; the loading flag set here is cleared in the success callback.
     */
    private fun requestAddCar(shopId: Int, goodsSpecInfo: GoodInfoBean.GoodsSpecAttrInfoBean) {
        setLoading(true)
        val list = arrayListOf<AddCarInfo>()
        val info = AddCarInfo()
        info.goodsId = objectId
        info.goodsSpecId = goodsSpecInfo.id
        info.num = goodsSpecInfo.goodsNum
        list.add(info)
        val json = Gson().toJson(list)
        LogUtil.show("json:" + json, "car")
        requestApiString(httpApi.addCar(shopId, json), object : IHttpResult {
            override fun initViewDataString(mContext: BaseActivity, mBaseView: BaseView, t: BaseResponse<String>) {
                setLoading(false)
                mContext.showToastCenterText("已添加到购物车")
            }
        })
    }

    /**
     * Shows the spec picker, and its confirm callback acts on the mode it returns. Only a
     * GoodsSpecAttrInfoBean result is handled; any other BaseDataBean is ignored. In every handled
     * mode the chosen spec's name is written into the selector label.
     */
    private fun selectGoodDialog(type: Int, goodInfoBean: GoodInfoBean) {
        val newInstance = SelectGoodDialogFragment.newInstance(type, goodInfoBean)
        newInstance.setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
            override fun onConfirmClick(type: Int, info: BaseDataBean) {
                when (type) {
                    1 -> {
                        if (info is GoodInfoBean.GoodsSpecAttrInfoBean) {
                            xuanzeshangpin_text.contentText.text = info.name
                            requestAddCar(goodInfoBean.shopId, info)
                        }
                    }
                    2 -> {
                        if (info is GoodInfoBean.GoodsSpecAttrInfoBean) {
                            xuanzeshangpin_text.contentText.text = info.name
                        }
                    }
                    else -> {
                        // Builds the single-shop, single-item list OrderSureActivity expects. The
                        // shop's id, name and logo come from the item. The item's own
                        // goodsSpecInfo and goodsNum are overwritten with the chosen spec, so
                        // this.info keeps those values for later taps.
                        if (info is GoodInfoBean.GoodsSpecAttrInfoBean) {
                            xuanzeshangpin_text.contentText.text = info.name
                            val carInfoList = arrayListOf<CarInfoBean>()
                            val carInfo = CarInfoBean()
                            carInfo.id = goodInfoBean.shopId
                            carInfo.name = goodInfoBean.shopName
                            carInfo.logo = goodInfoBean.shopLogo
                            goodInfoBean.goodsSpecInfo.let {
                                it.id = info.id
                                it.goodsId = objectId
                                it.goodsNum = info.goodsNum
                                goodInfoBean.goodsNum = info.goodsNum
                                it.name = info.name
                                it.price = info.price
                                it.stock = info.stock
                            }
                            carInfo.goodsList.add(goodInfoBean)
                            carInfoList.add(carInfo)
                            // The qualified this@ reference passes the activity's screen type, not
                            // the callback's type parameter, which shadows it here.
                            OrderSureActivity.newInstance(mContext, this@GoodDetailActivity.type, carInfoList)
                        }
                    }
                }
            }
        })
        newInstance.show(supportFragmentManager, SelectGoodDialogFragment::class.java.name)
    }

    /**
     * Builds the banner. Each page is an item_banner_shop view with a rounded image, and tapping
     * it opens MyImagePreviewActivity. The result is stored in viewPageSlideUtil after any
     * previous helper's callbacks are cleared.
     */
    private fun initViewTop(mContext: BaseActivity, mListBanner: ArrayList<String>): ViewPageSlideUtil {
        val radius = StringUtil.dp2px(8f)
        //商品详情最上面Banner界面
        val width = App.displayW - StringUtil.dp2px(12f) * 2
        val height = width.div(2f).toInt()
        viewpager_layout_main_top.viewSetLayoutParamsWh(width, height)
        // Wrap-around padding for more than one image: a copy of the last image goes first and a
        // copy of the first goes last. For example [A,B,C] becomes [C,A,B,C,A]. This mutates the
        // caller's list, and a single image is left unpadded.
        if (mListBanner.size > 1) {
            mListBanner.add(0, mListBanner[mListBanner.size - 1])
            mListBanner.add(mListBanner.size, mListBanner[1])
        }
        val viewContent = object : ViewPageSlideUtil.AddViewListener {
            override fun addView(position: Int): View {
                val banner = LayoutInflater.from(mContext).inflate(R.layout.item_banner_shop, null)
                val info = mListBanner[position]
                banner.findViewById<ImageView>(R.id.img_tip_banner).visibility = View.GONE
                banner.findViewById<ImageView>(R.id.image_banner)
                    .setImageURLRound(
                        info,
                        radius,
                        false,
                        width,
                        height
                    )
                banner.findViewById<ImageView>(R.id.image_banner)
                    .setOnClickListener {
                        // Returns early on rapid repeat taps so that only one preview activity is
                        // started.
                        if (mContext.isFastClick()) {
                            return@setOnClickListener
                        }
                        val listImgInfo = arrayListOf<ImageInfo>()
                        // Maps a padded banner position to its index in the unpadded preview list.
                        // With [C,A,B,C,A]: 0 maps to 2 (C), 4 maps to 0 (A), and any middle
                        // position p maps to p-1, e.g. 2 maps to 1 (B). With one unpadded image, 0
                        // maps to size-1, which is 0.
                        fun getReal(index: Int): Int {
                            var last = listImgInfo.size - 1
                            if (index == 0) {
                                last = listImgInfo.size - 1
                            } else if (index == mListBanner.size - 1) {
                                last = 0
                            } else {
                                last = index - 1
                            }
                            return last
                        }
                        // Builds one ImageInfo per real image. Every entry uses the tapped view's
                        // size and window position, with the status bar height taken off Y so the
                        // preview can animate from that spot.
                        mListBanner.forEachIndexed { index, s ->
                            //如果是头尾要跳过
                            if (mListBanner.size > 1 && (index == 0 || index == mListBanner.size - 1)) {
                                return@forEachIndexed
                            }
                            val imageInfo = ImageInfo()
                            imageInfo.bigImageUrl = s
                            imageInfo.thumbnailUrl = s
                            imageInfo.imageViewWidth = banner.findViewById<ImageView>(R.id.image_banner).width
                            imageInfo.imageViewHeight = banner.findViewById<ImageView>(R.id.image_banner).height
                            val array = IntArray(2)
                            banner.findViewById<ImageView>(R.id.image_banner).getLocationInWindow(array)
                            imageInfo.imageViewX = array[0]
                            imageInfo.imageViewY = array[1] - AppUtil.getStatusBar(mContext)
                            listImgInfo.add(imageInfo)
                        }
                        LogUtil
                            .show(
                                "=====点击position:$position" +
                                    "=====实际position:" +
                                    getReal(
                                        position
                                    ), "position"
                            )
                        val intent = Intent(mContext, MyImagePreviewActivity::class.java)
                        val bundle = Bundle()
                        bundle.putSerializable("IMAGE_INFO", listImgInfo)
                        bundle.putInt("CURRENT_ITEM", getReal(position))
                        intent.putExtras(bundle)
                        mContext.startActivity(intent)
                        mContext.overridePendingTransition(0, 0)
                    }
                return banner
            }

            // Each indicator dot is 6dp square with a 4dp left gap, and it is selected when its
            // index equals lastPosition.
            override fun initPointParams(index: Int, lastPosition: Int): ImageView? {
                val pointImage = ImageView(mContext)
                pointImage.setBackgroundResource(R.drawable.shape_point_selector_line)
                val lp = LinearLayout.LayoutParams(StringUtil.dp2px(6f), StringUtil.dp2px(6f))
                pointImage.isSelected = index == lastPosition
                lp.leftMargin = StringUtil.dp2px(4f)
                pointImage.layoutParams = lp
                return pointImage
            }

            // Selected and unselected dots both stay 6dp, so isSelect does not change the size.
            override fun selectPointParams(params: ViewGroup.LayoutParams, isSelect: Boolean): ViewGroup.LayoutParams? {
                params.width = StringUtil.dp2px(6f)
                params.height = StringUtil.dp2px(6f)
                return params
            }
        }

        // At this point the field still holds the helper from any earlier render, so its runnables
        // are removed before the new one replaces it; otherwise the old banner would keep
        // scheduling page changes.
        removeAllCallback()
        val viewPageSlideUtil = ViewPageSlideUtil(
                mContext, viewpager_main_top, mListBanner,
                viewContent, point_layout_main_top, position_tip_text)

        //隐藏指示点
        point_layout_main_top.visibility = View.GONE
        val viewPagerAdapter = viewPageSlideUtil.SlideViewPagerAdapter()
        viewpager_main_top.adapter = viewPagerAdapter
        viewPageSlideUtil.setPoint()

        this.viewPageSlideUtil = viewPageSlideUtil
        return viewPageSlideUtil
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
     * Fetches the item by objectId. It is used for the first load, pull-to-refresh and retry, and
     * on success it renders through initViewData.
     */
    private fun requestData() {
        requestApiEntity(httpApi.goodInfo(objectId), object : IHttpResult {
            override fun initViewDataEntity(mContext: BaseActivity, mBaseView: BaseView, t: BaseResponse<BaseDataBean>) {
                t.data?.let {
                    // The response data is cast to GoodInfoBean. Null data ends the loading
                    // and refresh states without rendering.
                    initViewData(it as GoodInfoBean)
                } ?: run {
                    showContentView()
                    srl.finishLoadmore(false)
                    srl.finishRefresh(false)
                }
            }

            // On error the base handling runs first, then both refresh animations are ended with a
            // failure flag.
            override fun initViewDataError(mContext: BaseActivity, mBaseView: BaseView, errorInfo: String?) {
                super.initViewDataError(mContext, mBaseView, errorInfo)
                srl.finishLoadmore(false)
                srl.finishRefresh(false)
            }
        })
    }

    /**
     * Scales uniformly so the width matches the screen. For example, a 750 x 2000 bitmap on a
     * 1080-wide display uses factor 1.44 and becomes 1080 x 2880; filtering is on for smoother
     * output.
     */
    private fun scaleBitmapByWidth(bm: Bitmap): Bitmap {
        //得到图片的宽,高
        val width = bm.width
        val height = bm.height
        //得到新的图片的宽
        val newWidth = App.displayW.toFloat()
        //计算出缩放比例
        val scaleWidth = newWidth / width
        //取得想要缩放的matrix参数
        val matrix = Matrix()
        matrix.postScale(scaleWidth, scaleWidth)

        return Bitmap.createBitmap(bm, 0, 0, width, height, matrix,
                true)
    }

    /**
     * Glide callback target: it does nothing if the activity is finishing or destroyed, then sets
     * the scaled bitmap on the UI thread, fitted to center and with zoom turned off.
     */
    fun displayLongPic(bmp: Bitmap, longImg: PhotoView) {
        if (mContext.isFinishing || mContext.isDestroyed) {
            return
        }
        mContext.runOnUiThread {
            longImg.scaleType = ImageView.ScaleType.FIT_CENTER
            longImg.setZoomable(false)
            longImg.setImageBitmap(scaleBitmapByWidth(bmp))
        }
    }

    /**
     * Rebuilds photo_parent_layout with one LayoutPhotoMain per non-empty URL; empty entries are
     * skipped and not added. Images load at original size with full disk caching, and each loaded
     * bitmap goes to displayLongPic.
     */
    private fun initPhotoData(list: ArrayList<String>) {
        photo_parent_layout.removeAllViews()
        list.forEachIndexed { index, str ->
            val photoView = LayoutPhotoMain(mContext)

            if (TextUtils.isEmpty(str)) {
                photoView.findViewById<PhotoView>(R.id.longImg2).visibility = View.GONE
            } else {
                photoView.findViewById<PhotoView>(R.id.longImg2).visibility = View.VISIBLE
                val proxy = ExecutorObj.newProxy(mContext)
                if (!mContext.isFinishing && !mContext.isDestroyed) {
                    val requestOptions = RequestOptions()
                        .placeholder(R.drawable.default_placeholder).error(R.drawable.default_placeholder)
                        .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)//根据实际大小
                        .diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate()
                    // When the proxy reports the URL as cached, the file is looked up in the
                    // individual cache directory under the MD5 name of the URL. Glide loads it
                    // only if that file exists; otherwise no load starts for that entry.
                    if (proxy.isCached(str)) {
                        LogUtil.show("==长图==" + str + "=====已缓存", "photo")
                        val cacheKey = Md5FileNameGenerator().generate(str)
                        val file = File(StorageUtils2.getIndividualCacheDirectory(mContext), cacheKey)
                        if (file.exists()) {
                            Glide.with(mContext).asBitmap().load(file)
                                .apply(requestOptions)
                                .into(object : SimpleTarget<Bitmap>() {
                                    override fun onLoadFailed(errorDrawable: Drawable?) {
                                        super.onLoadFailed(errorDrawable)
                                        LogUtil.show("已缓存==长图==onLoadFailed=====${Thread.currentThread().name}", "photo")
                                        if (mContext.isFinishing || mContext.isDestroyed) {
                                            return
                                        }
                                        mContext.runOnUiThread {
                                            mContext.showToast("加载图片失败")
                                        }
                                    }

                                    override fun onResourceReady(resource: Bitmap, glideAnimation: Transition<in Bitmap>?) {
                                        LogUtil.show("已缓存==长图==onResourceReady=====${Thread.currentThread().name}", "photo")
                                        displayLongPic(resource, photoView.findViewById<PhotoView>(R.id.longImg2))
                                    }
                                })
                        }
                    } else {
                        // Uncached URLs are handed to cacheData and loaded from the string at the
                        // same time.
                        mContext.cacheData(str)
                        Glide.with(mContext).asBitmap().load(str)
                            .apply(requestOptions)
                            .into(object : SimpleTarget<Bitmap>() {
                                override fun onLoadFailed(errorDrawable: Drawable?) {
                                    super.onLoadFailed(errorDrawable)
                                    LogUtil.show("==长图==onLoadFailed====", "photo")
                                    try {
                                        // A failed load is retried once by passing a java.net.URL,
                                        // but only for strings starting with "http", ignoring
                                        // case. A malformed string makes the URL constructor
                                        // throw, and the catch below shows the failure toast
                                        // instead.
                                        if (!mContext.isFinishing && !mContext.isDestroyed && str.startsWith("http", true)) {
                                            //以URL形式重新加载
                                            Glide.with(mContext).asBitmap().load(URL(str))
                                                .apply(requestOptions)
                                                .into(object : SimpleTarget<Bitmap>() {
                                                    override fun onLoadFailed(errorDrawable: Drawable?) {
                                                        super.onLoadFailed(errorDrawable)
                                                        LogUtil.show("==长图URL(url)==onLoadFailed===${Thread.currentThread().name}==", "photo")
                                                        if (mContext.isFinishing || mContext.isDestroyed) {
                                                            return
                                                        }
                                                        mContext.runOnUiThread {
                                                            mContext.showToast("加载图片失败")
                                                        }
                                                    }

                                                    override fun onResourceReady(resource: Bitmap, glideAnimation: Transition<in Bitmap>?) {
                                                        LogUtil.show("==长图URL(url)==onResourceReady====${Thread.currentThread().name}", "photo")
                                                        displayLongPic(resource, photoView.findViewById<PhotoView>(R.id.longImg2))
                                                    }
                                                })
                                        }
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                        if (!mContext.isFinishing && !mContext.isDestroyed) {
                                            mContext.runOnUiThread {
                                                mContext.showToast("加载图片失败")
                                            }
                                        }
                                    }
                                }

                                override fun onResourceReady(resource: Bitmap, glideAnimation: Transition<in Bitmap>?) {
                                    LogUtil.show("==长图==onResourceReady=====${Thread.currentThread().name}", "photo")
                                    displayLongPic(resource, photoView.findViewById<PhotoView>(R.id.longImg2))
                                }
                            })
                    }
                }
                // Leaves the image disabled, alongside the zoom being turned off in
                // displayLongPic, while taps are handled by the listener on long_root_layout.
                photoView.findViewById<PhotoView>(R.id.longImg2).isEnabled = false
                photoView.findViewById<FrameLayout>(R.id.long_root_layout).setOnClickListener {
                    // The preview list contains every entry of the original list, empty strings
                    // included, so CURRENT_ITEM can be the loop index without remapping. Every
                    // entry borrows this image's size and window position.
                    val listImgInfo = arrayListOf<ImageInfo>()
                    list.forEach {
                        val imageInfo = ImageInfo()
                        imageInfo.bigImageUrl = it
                        imageInfo.thumbnailUrl = it
                        imageInfo.imageViewWidth = photoView.findViewById<PhotoView>(R.id.longImg2).width
                        imageInfo.imageViewHeight = photoView.findViewById<PhotoView>(R.id.longImg2).height
                        val array = IntArray(2)
                        photoView.findViewById<PhotoView>(R.id.longImg2).getLocationInWindow(array)
                        imageInfo.imageViewX = array[0]
                        imageInfo.imageViewY = array[1] - AppUtil.getStatusBar(mContext)
                        listImgInfo.add(imageInfo)
                    }
                    val intent = Intent(mContext, MyImagePreviewActivity::class.java)
                    val bundle = Bundle()
                    bundle.putSerializable("IMAGE_INFO", listImgInfo)
                    bundle.putInt("CURRENT_ITEM", index)
                    intent.putExtras(bundle)
                    mContext.startActivity(intent)
                    mContext.overridePendingTransition(0, 0)
                }
                photo_parent_layout.addView(photoView)
            }
        }
    }
}
