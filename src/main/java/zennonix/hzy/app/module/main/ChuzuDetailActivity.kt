/*
 * Shows one listing's details, either taken from a sticky ChuzuActDataEvent received before the
 * first onResume or fetched from httpApi.chuzuInfo by the objectId passed in the Intent. onCreate
 * reads the extras and calls initView, which sizes the photo carousel and then either renders the
 * stored info or starts a request. Each successful load goes through initViewData, which fills the
 * text fields, click handlers, the two-column equipment grid (mListGrid) and the carousel built by
 * initViewTop. The carousel's auto-slide runnable follows the lifecycle: it is reposted in
 * onResume, removed in onPause and cleared in onDestroy.
 */
package zennonix.hzy.app.module.main

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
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
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.setCircleImageUrl
import cn.beldarix.baseframe.util.setImageURLRound
import cn.beldarix.baseframe.util.toSumTime
import cn.beldarix.baseframe.util.viewSetLayoutParamsWh
import cn.beldarix.baseframe.widget.imagepick.MyImagePreviewActivity
import cn.beldarix.baseframe.widget.pagetrans.ViewPageSlideUtil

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
import zennonix.hzy.app.util.LoginUtil

import java.util.ArrayList

import kotlinx.android.synthetic.main.item_banner_shop.view.*
import kotlinx.android.synthetic.main.item_zhaozu_shebei.view.*
import kotlinx.android.synthetic.main.main_activity_chuzu_detail.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 出租列表的详情
 */
class ChuzuDetailActivity : AppBaseActivity() {
    companion object {
        const val TYPE_NORMAL = 0//正常类型
        const val TYPE_MINE = 1//我的发布

        /**
         * The Intent carries objectId, title, type and eventType, and it is started only when
         * isNoLoginToLogin() returns true; the info argument is not put into the Intent.
         */
        fun newInstance(
            mContext: BaseActivity,
            type: Int,
            objectId: Int, title: String, eventType: String, info: ZhaozuInfoBean?
        ) {
            if (mContext.isNoLoginToLogin()) {
                mContext.startActivity(
                    Intent(
                        mContext,
                        ChuzuDetailActivity::class.java
                    ).putExtra("objectId", objectId)
                        .putExtra("title", title)
                        .putExtra("type", type)
                        .putExtra("eventType", eventType)
                )
            }
        }
    }

    /**
     * Sticky event payload that lets a caller hand over already loaded details, so the page can
     * render without waiting for the request.
     */
    class ChuzuActDataEvent {
        var info: ZhaozuInfoBean? = null
    }

    /**
     * Set either by the sticky event or by initViewData; the edit button reads it when clicked, so
     * it stays null until one of those has happened.
     */
    private var info: ZhaozuInfoBean? = null
    private lateinit var mAdapterGrid: BaseRecyclerAdapter<BaseDataBean>//设备
    private var objectId = 0
    private var type = TYPE_NORMAL
    private var viewPageSlideUtil: ViewPageSlideUtil? = null
    private var title = ""
    private var eventType = ""
    override fun getLayoutId(): Int {
        return R.layout.main_activity_chuzu_detail
    }

    override fun getEmptyLayout(): View = root_layout

    /**
     * Cleared in onResume, so a sticky ChuzuActDataEvent is accepted only before the page first
     * resumes; later deliveries leave info unchanged.
     */
    private var isFirstResume = true


    //首次进入时接收粘性事件传来的详情数据
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun eventInfo(event: ChuzuActDataEvent) {
        if (isFirstResume) {
            info = event.info
        }
    }

    //发布成功后关闭页面
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: FabuInfoFragment.FabuSuccessEvent) {
        // Any FabuSuccessEvent closes this page, whichever listing was published.
        this.finish()
    }

    override fun onStart() {
        super.onStart()
        // Clears every sticky event, so a ChuzuActDataEvent already consumed here is not delivered
        // again to this or the next detail page.
        EventBusUtil.removeAllSticky()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        type = intent.getIntExtra("type", type)
        objectId = intent.getIntExtra("objectId", objectId)
        // title and eventType are Kotlin non-null Strings, so callers must always supply these
        // extras.
        title = intent.getStringExtra("title")
        eventType = intent.getStringExtra("eventType")
        initView()
    }

    override fun onResume() {
        super.onResume()
        isFirstResume = false
        // viewPageSlideUtil stays null until the first data render, so before that this call and
        // the remove calls do nothing.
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

    private fun initViewType() {
        when (type) {
            TYPE_MINE -> {
                // Only TYPE_MINE shows the edit button; TYPE_NORMAL keeps the layout's default and
                // instead shows more_img in initViewData.
                fabiao_text.visibility = View.VISIBLE
                fabiao_text.text = "编辑"
                fabiao_text.setOnClickListener {
                    // The info passed here is read at click time, so it is null if the click comes
                    // before any data has been rendered.
                    if (!mContext.isFastClick()) {
                        //编辑
                        FabuInfoActivity.newInstance(mContext, "编辑出租", 2, eventType, objectId, info)
                    }
                }
            }
        }
    }

    override fun initView() {
        initViewType()

        biaoti_text.text = title
        srl.setEnableRefresh(true)
        srl.setOnRefreshListener {
            requestData()
        }
        // The adapter holds mListGrid itself, so initListData only has to change that list and
        // notify.
        mAdapterGrid = initMainRecyclerAdapterGrid(mContext, recycler_view_shebei, mListGrid)
        //==========================viewpage=========================================
        val displayW = App.displayW - StringUtil.dp2px(12f) * 2
        // The carousel is as wide as the screen minus 12dp on each side, with half that height;
        // for example, on a 1080px screen at 3x density that is 1080 - 72 = 1008 by 504.
        val displayH = (displayW / 2f).toInt()
        viewSetLayoutParamsWh(viewpager_layout_main_top, displayW, displayH)
        //==========================每页布局=========================================
        if (info != null) {
            // If the sticky event already filled info by this point, the page renders immediately
            // without a network call; otherwise it shows the loading state and requests.
            initViewData(info!!)
        } else {
            initData()
        }
    }

    /**
     * Links a counter TextView to an edit field with a 200-character limit: the counter tracks the
     * current length, and tapping the layout opens the input dialog.
     */
    private fun setXuqiu(
        text_num_tip_text_xuqiu: TextView,
        xuqiu_edit: TextView,
        xuqiu_edit_layout: FrameLayout
    ) {
        text_num_tip_text_xuqiu.text = "0/200"
        //字数提示
        xuqiu_edit.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (s != null) {
                    // Example: 37 characters typed show "37/200"; a null Editable resets the
                    // counter to "0/200".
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
     * Edits a TextView through a dialog: the view's hint and current text are passed in, maxLength
     * defaults to 60, and the number and float flags go to the dialog unchanged.
     */
    private fun openInputContentDialog(
        textView: TextView,
        maxLength: Int = 60,
        isInputNumber: Boolean = false,
        isInputFloat: Boolean = false
    ) {
        if (!mContext.isFastClick()) {
            val fragment = InputContentDialogFragment.newInstance(
                (textView.hint).toString(),
                textView.text.toString(), maxLength, isInputNumber, isInputFloat
            )
            fragment.setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
                override fun onConfirmClick(content: String) {
                    // Only a confirm writes back; dismissing the dialog any other way leaves the
                    // TextView unchanged.
                    textView.text = content
                }
            })
            fragment.show(supportFragmentManager, InputContentDialogFragment::class.java.name)
        }
    }

    private fun initListData(info: ZhaozuInfoBean) {
        // Clearing first keeps a pull-to-refresh from adding the three rows a second time.
        mListGrid.clear()
        val arrShebeiTitle = arrayOf("设备类别", "设备型号", "出租数量")
        // Titles and contents are matched by index, so both arrays must keep the same length and
        // order; a num of 5 shows as "5台".
        val arrShebeiContent = arrayOf(
            info.categoryName,
            info.modelName,
            "${info.num}台"
        )
        arrShebeiTitle.forEachIndexed { index, s ->
            val data = BaseDataBean()
            data.titleBase = s
            data.contentBase = arrShebeiContent[index]
            mListGrid.add(data)
        }
        mAdapterGrid.notifyDataSetChanged()
    }

    private fun initData() {
        showLoading()
        // showLoading covers the page until initViewData or the error path ends it.
        requestData()
    }

    override fun retry() {
        showLoading()
        requestData()
    }

    private fun initViewData(info: ZhaozuInfoBean) {
        showContentView()
        srl.finishLoadmore()
        srl.finishRefresh()
        // The click handlers below capture the parameter rather than the field, so each handler
        // uses the data from the render that set it.
        this.info = info
        // The more button, which opens the share dialog, is hidden on the TYPE_MINE page, which
        // shows the edit button instead.
        more_img.visibility = if (type == TYPE_MINE) View.GONE else View.VISIBLE
        more_img.setImageResource(R.drawable.ic_more_title)
        more_img.setOnClickListener {
            if (!mContext.isFastClick()) {
                val appShareDialogFragment = AppShareDialogFragment.newInstance(
                    objectId,
                    info.userInfo.userId,
                    "",
                    "",
                    "",
                    4,
                    YijianFankuiActivity.TYPE_CHUZU
                )
                appShareDialogFragment.show(
                    supportFragmentManager,
                    AppShareDialogFragment::class.java.name
                )
            }
        }
        //==========================viewpage=========================================
        val listPhoto = StringUtil.getPhotoRealList(info.photo)
        // initViewTop pads this list in place and builds a new ViewPageSlideUtil on every render,
        // including each refresh.
        initViewTop(mContext, listPhoto)
        //==========================每页布局=========================================
        viewpager_layout_main_top.visibility = if (info.photo.isNullOrEmpty()) View.GONE else View.VISIBLE
        name_text.text = info.title
        liulan_text.text = "浏览 ${info.viewNum}"
        time_text.text = info.createTime.toSumTime()
        //设备
        val shebei = "设备："
        val shebeiContent = "$shebei${info.categoryName}${info.modelName}"
        // The label and content are joined into one string before they go to
        // SingleKeyWordClickToUserInfo, with R.color.gray_9 passed as its color.
        shebei_text.text = AppUtil.SingleKeyWordClickToUserInfo(
            shebei_text,
            mContext, shebei, shebeiContent, R.color.gray_9,
            "", 0, ""
        )
        //地区
        val diqu = "地区："
        val diquContent = "$diqu${info.address}"
        diqu_text.text = AppUtil.SingleKeyWordClickToUserInfo(
            diqu_text, mContext, diqu, diquContent, R.color.gray_9,
            "", 0, ""
        )

        //发布人
        person_head_icon.setCircleImageUrl(info.userInfo.headIcon)
        // setOnClickListener replaces the previous listener, so rendering again after a refresh
        // does not stack handlers.
        person_layout.setOnClickListener {
            if (!isFastClick()) {
                UserInfoActivity.newInstance(mContext, info.userInfo.userId)
            }
        }
        person_name_text.text = info.userInfo.nickname
        //聊天
        person_liaotian.setOnClickListener {
            if (!isFastClick()) {
                ChatActivity.newInstance(
                    mContext, info.userInfo.nickname,
                    info.userInfo.userId.toString(), info.userInfo.userId, false
                )
            }
        }
        //电话
        person_dianhua.setOnClickListener {
            if (!isFastClick()) {
                StringUtil.callPhoneToActivity(mContext, info.contactPhone)
            }
        }
        //==================================================================
        //在线聊天
        xianshangliaotian.setOnClickListener {
            if (!isFastClick()) {
                ChatActivity.newInstance(
                    mContext, info.userInfo.nickname,
                    info.userInfo.userId.toString(), info.userInfo.userId, false
                )
            }
        }
        //电话联系
        dianhualianxi.setOnClickListener {
            if (!isFastClick()) {
                StringUtil.callPhoneToActivity(mContext, info.contactPhone)
            }
        }

        // The grid rows are rebuilt from the same info object, and a null or empty description is
        // shown as "无".
        initListData(info)
        //详细介绍
        xiangxi_jieshao.text =
            LoginUtil.putUrlClick(
                xiangxi_jieshao, mContext,
                if (info.description.isNullOrEmpty()) "无" else info.description,
                R.color.url_color
            )
    }

    /**
     * Shared between initListData, which fills it, and the grid adapter, which reads it by
     * position.
     */
    private val mListGrid = ArrayList<BaseDataBean>()
    private fun initMainRecyclerAdapterGrid(
        mContext: BaseActivity,
        recyclerView: RecyclerView,
        list: ArrayList<BaseDataBean>
    ): BaseRecyclerAdapter<BaseDataBean> {
        // Nested scrolling is turned off so the grid scrolls with its parent instead of on its
        // own.
        recyclerView.isNestedScrollingEnabled = false
        val mAdapter = object :
            BaseRecyclerAdapter<BaseDataBean>(R.layout.item_zhaozu_shebei, list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    // The list is read at bind time, so rows always show the current contents of
                    // mListGrid.
                    val info = list[position]
                    holder.itemView.apply {
                        this.title_text_zzsb.text = "${info.titleBase}:"
                        this.content_text_zzsb.text = info.contentBase
                    }
                }
            }
        }

        //==================================recycler====================================
        val layoutManager = GridLayoutManager(mContext, 2).apply {
            orientation = GridLayoutManager.VERTICAL
        }
        //局部刷新不做动画
        recyclerView.itemAnimator.changeDuration = 0
        // Two columns, so the three equipment rows fill one full row and half of a second.
        recyclerView.layoutManager = layoutManager

        recyclerView.adapter = mAdapter
        return mAdapter
    }

    //==================================================viewpager===========================================
    private fun initViewTop(
        mContext: BaseActivity,
        mListBanner: ArrayList<String>
    ): ViewPageSlideUtil {
        // Uses the same width and height calculation as initView, so the images are loaded at the
        // size of the carousel frame.
        val radius = StringUtil.dp2px(8f)
        val displayW = App.displayW - StringUtil.dp2px(12f) * 2
        val displayH = (displayW / 2f).toInt()
        viewSetLayoutParamsWh(viewpager_layout_main_top, displayW, displayH)
        if (mListBanner.size > 1) {
            // For more than one photo, the last photo is put in front and the first real photo at
            // the end; [a, b, c] becomes [c, a, b, c, a], giving the slider an extra copy at each
            // end for wrapping.
            mListBanner.add(0, mListBanner[mListBanner.size - 1])
            mListBanner.add(mListBanner.size, mListBanner[1])
        }
        //======================集合最后前加一个最后一个，最后再加一个第一个=======================================

        val viewPageSlideUtil = ViewPageSlideUtil(mContext, viewpager_main_top,
            mListBanner, object : ViewPageSlideUtil.AddViewListener {
                override fun addView(position: Int): View {
                    val view = LayoutInflater.from(mContext)
                        .inflate(R.layout.item_banner_shop, null)
                    val info = mListBanner[position]
                    view.image_banner.setImageURLRound(
                        info,
                        radius,
                        false,
                        displayW,
                        displayH
                    )
                    //图片查看
                    view.image_banner.setOnClickListener {
                        if (!mContext.isFastClick()) {
                            //预览图片
                            val listImgInfo = ArrayList<ImageInfo>() //大图集合
                            // The preview skips the two padding copies; for [c, a, b, c, a] it
                            // gets [a, b, c], while a single unpadded photo is kept.
                            mListBanner.forEachIndexed { index, s ->
                                //第一个和最后一个只加载一次
                                if (mListBanner.size <= 1 || (index != 0 && index != mListBanner.size - 1)) {
                                    val imageInfo = ImageInfo()
                                    imageInfo.bigImageUrl = s
                                    imageInfo.thumbnailUrl = s
                                    //计算图片的位置和大小
                                    imageInfo.imageViewWidth =
                                        view.image_banner.width
                                    imageInfo.imageViewHeight = view.image_banner.height
                                    val location = IntArray(2)
                                    view.image_banner.getLocationInWindow(location) //获取在当前窗口内的绝对坐标
                                    imageInfo.imageViewX = location[0]
                                    // The window Y coordinate minus the status bar height; every
                                    // entry uses the clicked view's size and position.
                                    imageInfo.imageViewY =
                                        location[1] - AppUtil.getStatusBar(mContext)
                                    listImgInfo.add(imageInfo)
                                }
                            }
                            // Maps a padded index to its preview index: with five padded items, 0
                            // (the copy of c) gives 2, 4 (the copy of a) gives 0, and 1 to 3 give
                            // 0 to 2.
                            val realPosition = when (position) {
                                0 -> {//第一个
                                    listImgInfo.size - 1
                                }
                                mListBanner.size - 1 -> { //最后一个
                                    0
                                }
                                else -> {
                                    position - 1
                                }
                            }

                            LogUtil.show("=====点击position:$position=====实际position:$realPosition", "position")
                            //预览图片
                            val intent = Intent(mContext, MyImagePreviewActivity::class.java)
                            val bundle = Bundle()
                            // The preview activity reads the image list and the starting index
                            // from these two bundle keys.
                            bundle.putSerializable("IMAGE_INFO", listImgInfo)
                            bundle.putInt("CURRENT_ITEM", realPosition)
                            intent.putExtras(bundle)
                            mContext.startActivity(intent)
                            // A zero transition hands the opening animation over to the preview,
                            // which gets each image's on-screen rectangle.
                            mContext.overridePendingTransition(0, 0)
                        }
                    }
                    return view
                }

                override fun initPointParams(index: Int, lastPosition: Int): ImageView? {
                    val pointImage = ImageView(mContext)
                    pointImage.setBackgroundResource(R.drawable.shape_point_selector_line)
                    val params = LinearLayout.LayoutParams(
                        StringUtil.dp2px(6f),
                        StringUtil.dp2px(6f)
                    )//大小
                    // Only the point at lastPosition starts selected; the selector background
                    // switches its look.
                    pointImage.isSelected = index == lastPosition
                    params.leftMargin = StringUtil.dp2px(4f)//间距
                    pointImage.layoutParams = params
                    return pointImage
                }

                override fun selectPointParams(
                    params: ViewGroup.LayoutParams,
                    isSelect: Boolean
                ): ViewGroup.LayoutParams? {
                    // Selected and unselected points keep the same 6dp size, so only the selector
                    // background changes.
                    params.width = StringUtil.dp2px(6f)
                    params.height = StringUtil.dp2px(6f)
                    return params
                }

            },
            point_layout_main_top,
            position_tip_text
        )
        //隐藏指示点
        point_layout_main_top.visibility = View.GONE
        // The points are still set up and tracked even though their layout is hidden above.
        val adapter = viewPageSlideUtil.SlideViewPagerAdapter()
        viewpager_main_top.adapter = adapter
        viewPageSlideUtil.setPoint()
        // Stored so the lifecycle methods can pause and resume the slide runnable on the most
        // recent carousel.
        this.viewPageSlideUtil = viewPageSlideUtil
        return viewPageSlideUtil
    }

    private fun removeAllCallback() {
        // Called from onDestroy so no posted slide callbacks outlive the activity.
        viewPageSlideUtil?.removeAllCallback()
    }

    private fun removeRunnable() {
        viewPageSlideUtil?.removeRunnable()
    }

    /**
     * Removes any pending slide runnable before posting it again, so repeated resumes don't queue
     * it twice.
     */
    private fun removeAndPostRunnable() {
        viewPageSlideUtil?.removeAndPostRunnable()
    }

    private fun requestData() {
        // Used both for the first load and for pull-to-refresh; both results end the refresh and
        // load-more states of srl.
        requestApiEntity(
            httpApi.chuzuInfo(objectId),
            object : IHttpResult {
                override fun initViewDataEntity(
                    mContext: BaseActivity,
                    mBaseView: BaseView,
                    t: BaseResponse<BaseDataBean>
                ) {
                    // If the response has no data, nothing is updated and the loading and
                    // refresh states end as failed.
                    val data: ZhaozuInfoBean? = t.data as ZhaozuInfoBean?
                    data?.let {
                        // Goes through the same render path as the sticky-event case, which also
                        // stores the data in info.
                        initViewData(data)
                    } ?: run {
                        showContentView()
                        srl.finishLoadmore(false)
                        srl.finishRefresh(false)
                    }
                }

                override fun initViewDataError(
                    mContext: BaseActivity,
                    mBaseView: BaseView,
                    errorInfo: String?
                ) {
                    // The base handling runs first and then the refresh and load-more states end
                    // as failed, so the user can pull again.
                    super.initViewDataError(mContext, mBaseView, errorInfo)
                    srl.finishLoadmore(false)
                    srl.finishRefresh(false)
                }
            })


    }
}
