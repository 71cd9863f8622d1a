/*
 * Builds and drives a home screen: a top banner slider, a fixed grid of eight shortcuts, a
 * horizontal two-row strip of goods, and a list of recommended entries filtered by the chosen
 * district. requestData fires five independent network calls, and each success callback fills its
 * backing list, notifies its adapter and ends any running pull-to-refresh. The root layout is
 * built lazily, only once the fragment is visible, and the banner's auto-slide runnable is posted
 * or removed as visibility and lifecycle change. A district picker and city-selection events
 * rewrite location_text, which is both saved to shared preferences and read back as the filter for
 * the recommended list.
 */
package zennonix.hzy.app.module.fragment

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.support.constraint.utils.ImageFilterView
import android.support.v4.view.ViewPager
import android.support.v4.widget.NestedScrollView
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.base.App
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseFragment
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.BaseView
import cn.beldarix.baseframe.base.IHttpResult
import cn.beldarix.baseframe.basebean.Area
import cn.beldarix.baseframe.basebean.BaseDataBean
import cn.beldarix.baseframe.basebean.BasePageInfoBean
import cn.beldarix.baseframe.basebean.KindInfoBean
import cn.beldarix.baseframe.bean.GoodInfoBean
import cn.beldarix.baseframe.bean.QiandaoBean
import cn.beldarix.baseframe.bean.ZhaozuInfoBean
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.util.OptionData
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.getCityLocation
import cn.beldarix.baseframe.util.getDistrict
import cn.beldarix.baseframe.util.getDistrictLocation
import cn.beldarix.baseframe.util.getProvinceLocation
import cn.beldarix.baseframe.util.sharedPreferences
import cn.beldarix.baseframe.util.setDistrict
import cn.beldarix.baseframe.util.viewSetLayoutParamsMarginLinear
import cn.beldarix.baseframe.util.viewSetLayoutParamsWh
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.baseframe.widget.headerrecycler.LinearItemDecoration
import cn.beldarix.baseframe.widget.pagetrans.ViewPageSlideUtil

import com.scwang.smartrefresh.layout.SmartRefreshLayout

import zennonix.hzy.app.MainActivity
import zennonix.hzy.app.R
import zennonix.hzy.app.module.activity.MessageListActivity
import zennonix.hzy.app.module.activity.SearchActivity
import zennonix.hzy.app.module.address.SelectCityActivity
import zennonix.hzy.app.module.dialog.QiandaoDialogFragment
import zennonix.hzy.app.module.main.ChuzuListActivity
import zennonix.hzy.app.module.main.ErshoujyListActivity
import zennonix.hzy.app.module.main.JinbiShangcActivity
import zennonix.hzy.app.module.main.ShebeikuListActivity
import zennonix.hzy.app.module.main.ZhaogzListActivity
import zennonix.hzy.app.module.main.ZhaosijiListActivity
import zennonix.hzy.app.module.main.ZhaozuListActivity
import zennonix.hzy.app.module.map.FujinshebeiActivity
import zennonix.hzy.app.module.mine.UpdateUserInfoActivity
import zennonix.hzy.app.module.shopgood.GoodDetailActivity

import java.text.DecimalFormat

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Home fragment that owns three RecyclerView adapters plus an optional banner slider, all bound to
 * views in fragment_main; its lists are mutated in place so the adapters keep pointing at the same
 * instances.
 */
class MainFragment : BaseFragment() {
    /**
     * Copied from the "type" argument in onCreate.
     */
    private var type = 0
    /**
     * Null until the first non-empty banner response; replaced each time the banner list is
     * rebuilt.
     */
    private var viewPageSlideUtil: ViewPageSlideUtil? = null
    /**
     * Lets onResume skip the unread-count request on the first resume, since initial loading
     * already requested it.
     */
    private var isFirstResume = true
    /**
     * Indices of the last picker selection per level, fed back into initCityPickView so the picker
     * reopens on the previous choice.
     */
    private var option1 = 0
    private var option2 = 0
    private var option3 = 0
    /**
     * Ids of the areas at those indices, stored when a selection is confirmed.
     */
    private var option1Id = ""
    private var option2Id = ""
    private var option3Id = ""
    /**
     * Created on the first showChoose call and reused afterwards, so the extra rows inserted into
     * its area lists persist between openings.
     */
    private var mOptionData: OptionData? = null
    /**
     * Banner items; refilled before each initViewTop call, which then pads it with wrap-around
     * copies.
     */
    private var mListPhoto = ArrayList<KindInfoBean>()
    /**
     * The eight fixed shortcut entries built in initListData.
     */
    private val mList = ArrayList<BaseDataBean>()
    private val mListPeijian = ArrayList<GoodInfoBean>()
    private val mListTuijian = ArrayList<ZhaozuInfoBean>()
    private lateinit var mAdapter: BaseRecyclerAdapter<BaseDataBean>
    private lateinit var mAdapterPeijian: BaseRecyclerAdapter<GoodInfoBean>
    private lateinit var mAdapterTuijian: BaseRecyclerAdapter<ZhaozuInfoBean>
    /**
     * Set from qiandaoInfo on load and forced to 1 after a successful sign-in request.
     */
    var isSignIn: Int = 0//0未签到，1已签到
    /**
     * Shortcut type codes; initListData stores them in typeBase and the grid click listener
     * dispatches on them, so each value must stay unique.
     */
    private val fujinshibei = 1
    private val ershoujiaoyi = 2
    private val shebeiku = 3
    private val jinbishangcheng = 4
    private val jixiezhaozu = 5
    private val jixiechuzu = 6
    private val tuijiansiji = 7
    private val tuijiangongzuo = 8

    companion object {
        /**
         * The type is kept in the arguments Bundle so it survives fragment re-creation and is read
         * back in onCreate.
         */
        fun newInstance(type: Int = 0): MainFragment {
            val fragment = MainFragment()
            val args = Bundle()
            args.putInt("type", type)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Hands the base class the root_layout view from the inflated layout.
     */
    override fun getEmptyLayout(): View {
        return (mView as View).findViewById<LinearLayout>(R.id.root_layout)
    }

    /**
     * Restores the type passed through newInstance; stays 0 when there are no arguments.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            type = it.getInt("type")
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_main

    /**
     * Scrolls the page back to the top and starts a refresh programmatically, only when the root
     * is built and pull-to-refresh is enabled.
     */
    override fun clickBottomRefresh() {
        super.clickBottomRefresh()
        // fling(0) stops any running scroll momentum before the smooth scroll; the header drag
        // rate is lowered to 1 just for autoRefresh(0) and then set back to 2.5 for manual pulls.
        if (isInitRoot() && (mView as View).findViewById<SmartRefreshLayout>(R.id.srl).isEnableRefresh) {
            (mView as View).findViewById<NestedScrollView>(R.id.nest_scroll_view).fling(0)
            (mView as View).findViewById<NestedScrollView>(R.id.nest_scroll_view).smoothScrollTo(0, 0)
            (mView as View).findViewById<SmartRefreshLayout>(R.id.srl).setHeaderMaxDragRate(1f)
            (mView as View).findViewById<SmartRefreshLayout>(R.id.srl).autoRefresh(0)
            (mView as View).findViewById<SmartRefreshLayout>(R.id.srl).setHeaderMaxDragRate(2.5f)
        }
    }

    /**
     * Lazy loading for pager use: the first time the fragment becomes visible it builds the root
     * and loads data, and afterwards it only resumes or pauses the banner's auto-slide and
     * refreshes the unread count.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isInitView()) {
            if (isVisibleToUser) {
                if (!isInitRoot()) {
                    initRootLayout()
                    initData()
                }
                // Checked again because initRootLayout above may have just built the root; the
                // runnable is removed before posting so it is never queued twice.
                if (isInitRoot()) {
                    removeAndPostRunnable()
                }
                requestUnreadNum()
            } else {
                // Hidden pages stop the banner timer so it does not keep sliding off-screen.
                if (isInitRoot()) {
                    removeRunnable()
                }
            }
        }
    }

    /**
     * Builds the root right away only when isUserVisible() is true, with or without a parent
     * fragment; otherwise setUserVisibleHint builds it when the page is first shown.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        if (isHasPrentFragment() && isUserVisible()) {
            initRootLayout()
            initData()
        } else if (!isHasPrentFragment() && isUserVisible()) {
            initRootLayout()
            initData()
        }
        return mView
    }

    //更新用户信息
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: UpdateUserInfoActivity.UpdateEvent) {
        // Reloads everything after the profile changes, but only once the root exists, since the
        // requests look up views from mView.
        if (isInitRoot()) {
            requestData()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: MainActivity.RefreshLocation) {
        if (isInitRoot()) {
            // Fills the location only when it is still empty, so a district the user already
            // picked is not overwritten by the refreshed location.
            if ((mView as View).findViewById<TypeFaceTextView>(R.id.location_text).text.isNullOrEmpty()) {
                (mView as View).findViewById<TypeFaceTextView>(R.id.location_text).text =
                    mContext.sharedPreferences().getDistrict()
            }
        }
    }

    //选择城市
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: SelectCityActivity.CitySelectEvent) {
        // Only events with fromType 1 apply here; other values belong to other screens and are
        // ignored.
        if (isInitRoot() && event.fromType == 1) {
            (mView as View).findViewById<TypeFaceTextView>(R.id.location_text).text = event.cityName
        }
    }

    /**
     * Wires click handlers, sizes the banner frame and header, creates the three adapters and sets
     * up pull-to-refresh; must run before any request callback, because those use the lateinit
     * adapters.
     */
    override fun initView(mView: View) {
        mView.findViewById<TypeFaceTextView>(R.id.chakanquanbu).setOnClickListener {
            // Click handlers here and below skip the action when isFastClick reports a repeated
            // tap.
            if (!mContext.isFastClick()) {
                ZhaozuListActivity.newInstance(mContext, "招租推荐", 10)
            }
        }
        //banner
        val itemW = App.getDisplayW() - (StringUtil.dp2px(12f) * 2)
        // Banner keeps a 2.2:1 ratio at screen width minus 12dp on each side; for example a 1080px
        // screen at 3x density gives 1080 - 72 = 1008px wide and 1008 / 2.2 = 458px high after
        // truncation.
        val itemH = (itemW / 2.2f).toInt()
        mView.findViewById<FrameLayout>(R.id.viewpager_layout_main_top).viewSetLayoutParamsWh(
            itemW,
            itemH
        )
        //顶部留出状态栏高度
        mView.findViewById<LinearLayout>(R.id.header_layout)
            .viewSetLayoutParamsMarginLinear(0, StringUtil.getStatusHeight(mContext), 0, 0)

        // Adapters are created here, before the location text is set, so requestTuijianList later
        // finds both the adapter and the stored district.
        initListData()

        //获取默认地址
        val province = mContext.sharedPreferences().getDistrict()
        // Starts with the district saved in shared preferences; requestTuijianList reads this text
        // as its filter.
        mView.findViewById<TypeFaceTextView>(R.id.location_text).text = province
        //点击定位
        mView.findViewById<TypeFaceTextView>(R.id.location_text)
            .setOnClickListener(LocationClickListener(mView, this))
        //搜索
        mView.findViewById<TypeFaceTextView>(R.id.search_text).setOnClickListener {
            if (!mContext.isFastClick()) {
                SearchActivity.newInstance(
                    mContext,
                    "请输入关键词搜索",
                    5,
                    0
                )
            }
        }
        mView.findViewById<ImageButton>(R.id.rl_img_btn)
            .setOnClickListener(RlImgBtnClickListener(mView, this))
        mView.findViewById<FrameLayout>(R.id.msg_notify_layout).setOnClickListener {
            if (!mContext.isFastClick()) {
                MessageListActivity.newInstance(mContext)
            }
        }

        // Pull-to-refresh reruns the whole requestData batch; whichever response arrives first
        // ends the refresh animation.
        mContext.initSrlMaterialHeader(mView.findViewById(R.id.srl))
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshListener {
            requestData()
        }
    }

    /**
     * Initial load is the same batch that pull-to-refresh and retry use.
     */
    private fun initData() {
        requestData()
    }

    /**
     * Retry from the base class's error state reloads all sections.
     */
    override fun retry() {
        requestData()
    }

    /**
     * The five calls are started together and not chained; each one updates its own section and
     * none waits for another, so they can finish in any order.
     */
    private fun requestData() {
        requestUnreadNum()
        requestQiandaoInfo()
        requestBanner()
        requestGoodList()
        requestTuijianList()
    }

    private fun requestUnreadNum() {
        // Skipped before the root exists or when no user is logged in.
        if (isInitRoot() && mContext.isLoginOnly()) {
            requestApiString(getHttpApi().getUnreadNum(), object : IHttpResult {

            })
        }
    }

    /**
     * Loads recommended entries filtered by the text in location_text.
     */
    private fun requestTuijianList() {
        val location = (mView as View).findViewById<TypeFaceTextView>(R.id.location_text).text.toString()

        // The "不限" entry picked in showChoose is sent as an empty string, so choosing it removes
        // the location filter.
        requestApiPageList(getHttpApi().zhaozuList(
            1, null,
            null,
            if (location == "不限") "" else location, 1
        ),
            object : IHttpResult {

                override fun initViewDataPageList(
                    mContext: BaseActivity,
                    mBaseView: BaseView,
                    t: BaseResponse<BasePageInfoBean<BaseDataBean>>
                ) {
                    (mView as View).findViewById<SmartRefreshLayout>(R.id.srl).finishLoadmore()
                    (mView as View).findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh()
                    // A null data field leaves the previous list and visibility untouched; an
                    // empty list hides both the list and the chakanquanbu link.
                    t.data?.let {
                        mListTuijian.clear()
                        // The page items are cast unchecked to ZhaozuInfoBean; the backing list is
                        // cleared and refilled rather than replaced, because the adapter holds a
                        // reference to it.
                        mListTuijian.addAll(it.list as List<ZhaozuInfoBean>)
                        mAdapterTuijian.notifyDataSetChanged()

                        if (mListTuijian.isEmpty()) {
                            (mView as View).findViewById<TypeFaceTextView>(R.id.chakanquanbu).visibility =
                                View.GONE
                            (mView as View).findViewById<RecyclerView>(R.id.recycler_view_tuijian).visibility =
                                View.GONE
                        } else {
                            (mView as View).findViewById<TypeFaceTextView>(R.id.chakanquanbu).visibility =
                                View.VISIBLE
                            (mView as View).findViewById<RecyclerView>(R.id.recycler_view_tuijian).visibility =
                                View.VISIBLE
                        }

                    }

                }

                // On failure the base error handling runs first, then the refresh and load-more
                // indicators are closed as failed.
                override fun initViewDataError(
                    mContext: BaseActivity,
                    mBaseView: BaseView,
                    errorInfo: String?
                ) {
                    super.initViewDataError(mContext, mBaseView, errorInfo)
                    (mView as View).findViewById<SmartRefreshLayout>(R.id.srl).finishLoadmore(false)
                    (mView as View).findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh(false)
                }

            })
    }

    /**
     * Loads the goods strip shown in recycler_view_peijian.
     */
    private fun requestGoodList() {
        requestApiList(getHttpApi().goodListMain(), object : IHttpResult {

            override fun initViewDataList(
                mContext: BaseActivity,
                mBaseView: BaseView,
                t: BaseResponse<List<BaseDataBean>>
            ) {
                (mView as View).findViewById<SmartRefreshLayout>(R.id.srl).finishLoadmore()
                (mView as View).findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh()
                // Null data changes nothing; an empty list hides the strip, a non-empty one shows
                // it again.
                t.data?.let {
                    mListPeijian.clear()
                    // Unchecked cast of the response list; mListPeijian is refilled in place for
                    // the same adapter-reference reason as the recommended list.
                    mListPeijian.addAll(it as MutableList<GoodInfoBean>)
                    mAdapterPeijian.notifyDataSetChanged()

                    if (mListPeijian.isEmpty()) {
                        (mView as View).findViewById<RecyclerView>(R.id.recycler_view_peijian).visibility =
                            View.GONE
                    } else {
                        (mView as View).findViewById<RecyclerView>(R.id.recycler_view_peijian).visibility =
                            View.VISIBLE
                    }

                }
            }

            // Ends refresh and load-more as failed after the base error handling.
            override fun initViewDataError(
                mContext: BaseActivity,
                mBaseView: BaseView,
                errorInfo: String?
            ) {
                super.initViewDataError(mContext, mBaseView, errorInfo)
                (mView as View).findViewById<SmartRefreshLayout>(R.id.srl).finishLoadmore(false)
                (mView as View).findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh(false)
            }
        }
        )
    }


    /**
     * Restarts the banner timer on every resume once the root exists; only resumes after the first
     * also refresh the unread count.
     */
    override fun onResume() {
        super.onResume()
        if (isInitRoot()) {
            if (!isFirstResume) {
                //切换到此页面，重新请求刷新
                requestUnreadNum()
            }
            removeAndPostRunnable()
            isFirstResume = false
        }
    }

    /**
     * Stops the banner timer whenever the fragment is paused, even if no slider has been created
     * yet, since the calls are null-safe.
     */
    override fun onPause() {
        super.onPause()
        removeRunnable()
    }

    /**
     * Releases all slider callbacks through the slider's own destroy cleanup.
     */
    override fun onDestroy() {
        super.onDestroy()
        removeAllCallbackOnDestroy()
    }

    /**
     * These wrappers are null-safe, so they are no-ops until initViewTop has created a slider.
     */
    private fun removeAllCallback() {
        viewPageSlideUtil?.removeAllCallback()
    }

    private fun removeAllCallbackOnDestroy() {
        viewPageSlideUtil?.removeAllCallBackOnMainOnDestroy()
    }

    private fun removeRunnable() {
        viewPageSlideUtil?.removeRunnable()
    }

    private fun removeAndPostRunnable() {
        viewPageSlideUtil?.removeAndPostRunnable()
    }

    /**
     * Rebuilds the banner slider from mListBanner and stores it as the current viewPageSlideUtil;
     * callbacks of the previous slider are removed first so two timers never drive the same
     * ViewPager.
     */
    private fun initViewTop(mListBanner: ArrayList<KindInfoBean>): ViewPageSlideUtil {
        removeAllCallback()
        // Rounded-corner radius for the images and side padding used for the frame size; the size
        // math matches the one in initView.
        val radius = StringUtil.dp2px(8f)
        val padding = StringUtil.dp2px(12f)
        val itemW = App.getDisplayW() - (padding * 2)
        val itemH = (itemW / 2.2f).toInt()
        mView.findViewById<FrameLayout>(R.id.viewpager_layout_main_top).viewSetLayoutParamsWh(
            itemW,
            itemH
        )
        //首尾各补一张，用于循环滑动
        if (mListBanner.size > 1) {
            // With [A, B, C], inserting the last item at the front gives [C, A, B, C], then
            // appending the item now at index 1 gives [C, A, B, C, A]; a single banner gets no
            // copies and does not loop.
            mListBanner.add(0, mListBanner[mListBanner.size - 1])
            mListBanner.add(mListBanner.size, mListBanner[1])
        }
        val slideUtil = ViewPageSlideUtil(
            mContext,
            mView.findViewById<ViewPager>(R.id.viewpager_main_top),
            mListBanner,
            object : ViewPageSlideUtil.AddViewListener {
                override fun addViewToParent(
                    view: View,
                    position: Int,
                    mList: MutableList<KindInfoBean>
                ) {
                    // Runs only when path contains "&"; the part before the first "&" is passed
                    // together with the item's ident and type to jumpActivityKindJustString.
                    val path = mListBanner[position].path
                    if (!path.isNullOrEmpty() && path.contains("&")) {
                        val arr = path.split("&")
                        mContext.jumpActivityKindJustString(
                            arr[0],
                            mListBanner[position].ident,
                            mListBanner[position].type
                        )
                    }
                }

                // Sizes each page to the banner frame and loads its picture from picUrl, formatted
                // through the url_write string resource with 1 as the first argument and passed
                // through StringUtil.getImgUrl.
                override fun initItemView(
                    mContext: Context,
                    view: View,
                    position: Int,
                    mList: MutableList<KindInfoBean>
                ) {
                    view.findViewById<FrameLayout>(R.id.activity_adapter_width_height_same)
                        .viewSetLayoutParamsWh(
                            itemW,
                            itemH
                        )
                    val imageView = view.findViewById<ImageFilterView>(R.id.activity_adapter_online_image)
                    imageView.round = radius.toFloat()
                    imageView.setImageURI(
                        Uri.parse(
                            StringUtil.getImgUrl(
                                String.format(
                                    mContext.resources.getString(R.string.url_write),
                                    1, mListBanner[position].picUrl
                                )
                            )
                        )
                    )
                }
            },
            mView.findViewById(R.id.point_layout_main_top)
        )
        // The adapter comes from the slider instance so pages and indicator dots share its list
        // and position state.
        mView.findViewById<ViewPager>(R.id.viewpager_main_top).adapter =
            slideUtil.SlideViewPagerAdapter()
        slideUtil.setPoint()
        viewPageSlideUtil = slideUtil

        return slideUtil
    }

    /**
     * Opens a three-level province/city/district picker; confirming a different district updates
     * tv, saves it, and reloads the recommended list.
     */
    fun showChoose(tv: TextView) {
        AppUtil.hideInput(mContext)
        if (mOptionData == null) {
            mOptionData = OptionData()
        }
        mOptionData?.run {
            // Loads the area lists into mOptionData before the extra rows are inserted.
            getAreaList(mContext)
            // Once inserted, index 0 holds the current-location row and index 1 the "不限" row, so
            // this check keeps the rows from being added again on later openings; an empty list
            // gets no extra rows.
            if (areaList1.isNotEmpty() && areaList1.getOrNull(1)?.name != "不限") {
                // The "不限" row is added to all three levels at index 0 so the level lists stay
                // index-aligned: [P1, P2] becomes [不限, P1, P2].
                val all = Area()
                all.id = "10000"
                all.name = "不限"
                areaList1.add(0, all)

                val list1 = ArrayList<Area>()
                val all1 = Area()
                all1.id = "10001"
                all1.name = "不限"
                list1.add(all1)
                areaList2.add(0, list1)

                val area222 = ArrayList<List<Area>>()
                area222.add(list1)
                areaList3.add(0, area222)
                // A row made of the saved province, city and district is then placed in front of
                // it, giving [location, 不限, P1, P2]; each level falls back to a fixed name when
                // its saved value is empty.
                val area = Area()
                area.id = "1000"
                area.name = mContext.sharedPreferences().getProvinceLocation().takeIf {
                    it.isNotEmpty()
                } ?: "安徽省"
                areaList1.add(0, area)

                val list11 = ArrayList<Area>()
                val area1 = Area()
                area1.id = "1001"
                area1.name = mContext.sharedPreferences().getCityLocation().takeIf {
                    it.isNotEmpty()
                } ?: "六安市"
                list11.add(area1)
                areaList2.add(0, list11)

                val area2221 = ArrayList<List<Area>>()
                val list111 = ArrayList<Area>()
                val area11 = Area()
                area11.id = "1002"
                area11.name = mContext.sharedPreferences().getDistrictLocation().takeIf {
                    it.isNotEmpty()
                } ?: "叶集区"
                list111.add(area11)
                area2221.add(list111)
                areaList3.add(0, area2221)
            }
            //条件选择器
            val pvOptions = AppUtil.initCityPickView(mContext, option1, option2, option3,
                    areaList1, areaList2, areaList3
            ) { options1, options2, options3, _, _ ->
                if (areaList1.isNotEmpty() && areaList2.isNotEmpty() && areaList3.isNotEmpty()) {
                    val chooseArea = areaList3[options1][options2][options3].name
                    option1Id = areaList1[options1].id
                    option2Id = areaList2[options1][options2].id
                    option3Id = areaList3[options1][options2][options3].id
                    // An unchanged district neither rewrites the preference nor reloads the list,
                    // but the indices and ids above are still stored.
                    if (chooseArea != tv.text.toString()) {
                        tv.text = chooseArea
                        mContext.sharedPreferences().setDistrict(chooseArea)
                        requestTuijianList()
                    }
                    option1 = options1
                    option2 = options2
                    option3 = options3
                } else {
                    LogUtil.show("=====选择区域list为空===", "chooseArea")
                }
            }
            pvOptions.show()
        }
    }

    /**
     * Builds the eight shortcut entries from three parallel arrays, joined by index, so every
     * array must keep the same length and order.
     */
    private fun initListData() {
        val arrayTitles = arrayOf(
            "附近设备",
            "二手交易",
            "设备库",
            "金币商城",
            "机械招租",
            "机械出租",
            "推荐司机",
            "推荐工作"
        )
        val arrayImgs = arrayOf(
            R.drawable.sy_fjsb,
            R.drawable.sy_esjy,
            R.drawable.sy_sbk,
            R.drawable.sy_jbsc,
            R.drawable.sy_jxzz,
            R.drawable.sy_jxcz,
            R.drawable.sy_tjsi,
            R.drawable.sy_tjgz
        )
        val arrayTypes = arrayOf(
            fujinshibei,
            ershoujiaoyi,
            shebeiku,
            jinbishangcheng,
            jixiezhaozu,
            jixiechuzu,
            tuijiansiji,
            tuijiangongzuo
        )
        // Cleared first so calling this again does not duplicate the shortcuts.
        mList.clear()
        for (i in arrayTitles.indices) {
            val baseDataBean = BaseDataBean()
            baseDataBean.imgResourceBase = arrayImgs[i]
            baseDataBean.titleBase = arrayTitles[i]
            baseDataBean.typeBase = arrayTypes[i]
            mList.add(baseDataBean)
        }
        // The three adapters are stored in the lateinit fields that the request callbacks notify.
        mAdapter = initMainRecyclerAdapter(
            mContext,
            mView.findViewById(R.id.recycler_view_list),
            mList
        )

        mAdapterPeijian = initMainPeijianRecyclerAdapter(
            mContext,
            mView.findViewById(R.id.recycler_view_peijian),
            mListPeijian
        )
        mAdapterTuijian = initMainTuijianRecyclerAdapter(
            mContext,
            mView.findViewById(R.id.recycler_view_tuijian),
            mListTuijian
        )
    }

    /**
     * Sets up the shortcut grid: four columns, so the eight entries form two rows.
     */
    private fun initMainRecyclerAdapter(
        baseActivity: BaseActivity,
        recyclerView: RecyclerView,
        list: ArrayList<BaseDataBean>
    ): BaseRecyclerAdapter<BaseDataBean> {
        // Scrolling is left to the enclosing NestedScrollView; the same setting is used for the
        // other two lists.
        recyclerView.isNestedScrollingEnabled = false
        val mAdapter = MainFragmentMainAdapter(list, R.layout.item_mine_order, list)
        mAdapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                if (!baseActivity.isFastClick()) {
                    val info = list[position]
                    // Each type code opens its screen; a code that matches no branch does nothing.
                    when (info.typeBase) {
                        fujinshibei -> FujinshebeiActivity.newInstance(mContext)
                        ershoujiaoyi -> ErshoujyListActivity.newInstance(mContext)
                        shebeiku -> ShebeikuListActivity.newInstance(mContext)
                        jinbishangcheng -> JinbiShangcActivity.newInstance(mContext)
                        jixiezhaozu -> ZhaozuListActivity.newInstance(mContext)
                        jixiechuzu -> ChuzuListActivity.newInstance(mContext)
                        tuijiansiji -> ZhaosijiListActivity.newInstance(mContext)
                        tuijiangongzuo -> ZhaogzListActivity.newInstance(mContext)
                    }
                }
            }
        })
        val manager = GridLayoutManager(baseActivity, 4)
        manager.orientation = GridLayoutManager.VERTICAL
        // A zero change duration keeps notifyDataSetChanged from cross-fading rows.
        recyclerView.itemAnimator.changeDuration = 0L
        recyclerView.layoutManager = manager
        recyclerView.adapter = mAdapter
        return mAdapter
    }

    /**
     * Sets up the recommended list as a vertical list with a thin divider between rows, none after
     * the last one.
     */
    private fun initMainTuijianRecyclerAdapter(
        baseActivity: BaseActivity,
        recyclerView: RecyclerView,
        list: ArrayList<ZhaozuInfoBean>
    ): BaseRecyclerAdapter<ZhaozuInfoBean> {
        recyclerView.isNestedScrollingEnabled = false
        val radius = StringUtil.dp2px(6f)
        // Two number formats, one with exactly two decimals and one with none, handed to the row
        // adapter together with a 6dp radius.
        val formatDouble = DecimalFormat("0.00")
        val format = DecimalFormat("0")
        val mAdapter = MainFragmentTuijianAdapter(
            this, list, radius, baseActivity, formatDouble, format,
            R.layout.item_main_list_zhaozu, list
        )
        val manager = LinearLayoutManager(baseActivity)
        manager.orientation = LinearLayoutManager.VERTICAL
        val itemDecoration = LinearItemDecoration.Builder(mContext)
            .setSpan(R.dimen.dp_05)
            .setLeftPadding(R.dimen.dp_12)
            .setRightPadding(R.dimen.dp_12)
            .setShowLastLine(false)
            .setColorResource(R.color.gray_e1)
            .build()
        recyclerView.addItemDecoration(itemDecoration)
        recyclerView.itemAnimator.changeDuration = 0L
        recyclerView.layoutManager = manager
        recyclerView.adapter = mAdapter
        return mAdapter
    }

    /**
     * Sets up the goods strip as a horizontal grid of two rows, each cell half the padded screen
     * width.
     */
    private fun initMainPeijianRecyclerAdapter(
        baseActivity: BaseActivity,
        recyclerView: RecyclerView,
        list: ArrayList<GoodInfoBean>
    ): BaseRecyclerAdapter<GoodInfoBean> {
        recyclerView.isNestedScrollingEnabled = false
        val padding = StringUtil.dp2px(12f)
        // clipToPadding false lets items scroll under the 12dp side padding instead of being cut
        // at it.
        recyclerView.setPadding(padding, 0, padding, 0)
        recyclerView.clipToPadding = false
        val width = App.getDisplayW() - padding * 2
        val itemWidth = width / 2
        // Cell height is width / 1.2; with 1008px of usable width, each cell is 504 by 420 px.
        val itemHeight = (itemWidth / 1.2f).toInt()
        val leftPadding = StringUtil.dp2px(4f)
        val paddingTop = StringUtil.dp2px(2f)
        val radius = StringUtil.dp2px(6f)
        val mAdapter = PeijianRecyclerAdapter(
            list, itemWidth, itemHeight, radius, leftPadding, paddingTop,
            R.layout.item_img_list_main, list
        )
        mAdapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                if (!baseActivity.isFastClick()) {
                    val info = list[position]
                    // Any type other than 0 is passed as 1; a null name becomes an empty string,
                    // and the adapter's hash code is passed as a string alongside the item.
                    GoodDetailActivity.newInstance(
                        mContext,
                        if (info.type == 0) 0 else 1,
                        info.goodsId,
                        info.name ?: "",
                        mAdapter.hashCode().toString(),
                        info
                    )
                }
            }
        })
        val manager = GridLayoutManager(baseActivity, 2)
        // Every position takes one span, so with two spans the horizontal grid fills columns top
        // then bottom.
        manager.spanSizeLookup = PeijianSpanSizeLookup()
        manager.orientation = GridLayoutManager.HORIZONTAL
        recyclerView.itemAnimator.changeDuration = 0L
        recyclerView.layoutManager = manager
        recyclerView.adapter = mAdapter
        return mAdapter
    }

    /**
     * Shortcut row binder: shows the icon and title, falling back to 0 and an empty string when
     * the item is null.
     */
    private class MainRecyclerAdapter(
        val list: ArrayList<BaseDataBean>,
        layoutId: Int, mList: ArrayList<BaseDataBean>
    ) : BaseRecyclerAdapter<BaseDataBean>(layoutId, mList) {
        override fun onBindViewHolder(holder: Holder?, `object`: BaseDataBean?, position: Int) {
            holder?.setIcon(R.id.item_index_icon, `object`?.imgResourceBase ?: 0)
            holder?.setText(R.id.item_index_title, `object`?.titleBase ?: "")
        }
    }

    /**
     * Goods cell binder that sizes each image to the precomputed width and height and rounds it
     * with radius.
     */
    private class PeijianRecyclerAdapter(
        list: ArrayList<GoodInfoBean>,
        val itemWidth: Int,
        val itemHeight: Int,
        val radius: Int,
        val leftPadding: Int,
        val paddingTop: Int,
        layoutId: Int, mList: ArrayList<GoodInfoBean>
    ) : BaseRecyclerAdapter<GoodInfoBean>(layoutId, mList) {
        override fun onBindViewHolder(holder: Holder, info: GoodInfoBean?, position: Int) {
            holder.setText(
                R.id.item_originalprice_text,
                "￥${(info?.originalPrice ?: "")}"
            )
            holder.setText(R.id.item_price_text, "￥${(info?.price ?: "")}")
            // Even positions sit in the top row and odd ones in the bottom row, so the top cell
            // gets bottom padding and the bottom cell top padding, giving a 2 * paddingTop gap
            // between rows.
            if (position % 2 == 0) {
                holder.setPadding(leftPadding, 0, leftPadding, paddingTop)
            } else {
                holder.setPadding(leftPadding, paddingTop, leftPadding, 0)
            }
            holder.setLayoutParamsWhL(
                R.id.item_img_layout,
                itemWidth.toFloat(),
                itemHeight.toFloat()
            )
            holder.setIvRound(R.id.item_img_item, info?.picUrl ?: "", radius)

            holder.setText(R.id.item_title_text, info?.name ?: "")
            // The title view is hidden when the name is null or empty, so cells without a name
            // take no title space.
            holder.setVis(R.id.item_title_text, if (info?.name.isNullOrEmpty()) View.GONE else View.VISIBLE)
        }

    }

    /**
     * Gives every item one span of the two-span grid.
     */
    class PeijianSpanSizeLookup : GridLayoutManager.SpanSizeLookup() {
        override fun getSpanSize(position: Int): Int {
            return 1
        }
    }

    /**
     * Sign-in button handler; it holds the root view and the fragment and passes the button itself
     * to requestQiandao.
     */
    class RlImgBtnClickListener(val mView: View, val fragment: MainFragment) :
        View.OnClickListener {
        override fun onClick(v: View?) {
            if (!fragment.mContext.isFastClick()) {
                //点击签到
                fragment.requestQiandao(mView.findViewById<ImageButton>(R.id.rl_img_btn))
            }
        }
    }

    /**
     * Opens the district picker, bound to location_text in the root view.
     */
    class LocationClickListener(val mView: View, val fragment: MainFragment) : View.OnClickListener {
        override fun onClick(v: View?) {
            if (!fragment.mContext.isFastClick()) {
                fragment.showChoose(mView.findViewById(R.id.location_text))
            }
        }

    }

    /**
     * Reads whether the user has already signed in, only when logged in; it stores the flag and
     * ends a running refresh but leaves the button's state unchanged.
     */
    private fun requestQiandaoInfo() {
        if (mContext.isLoginOnly()) {
            requestApiEntity(
                getHttpApi().qiandaoInfo(),
                object : IHttpResult {

                    override fun initViewDataEntity(
                        mContext: BaseActivity,
                        mBaseView: BaseView,
                        t: BaseResponse<BaseDataBean>
                    ) {
                        (mView as View).findViewById<SmartRefreshLayout>(R.id.srl).finishLoadmore()
                        (mView as View).findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh()
                        // The entity is cast to QiandaoBean; a null entity leaves isSignIn as it
                        // was.
                        val qiandaoBean = t.data as QiandaoBean?
                        qiandaoBean?.let {
                            isSignIn = it.isSignIn
                        }
                    }

                })
        }
    }

    /**
     * Sends the sign-in request and, on a non-null result, marks the user signed in and shows the
     * result dialog.
     */
    fun requestQiandao(v: View) {
        // The button stays disabled while the sign-in request runs, which blocks a second sign-in
        // from a repeated tap. Both the result and the error callback turn it back on.
        setLoading(true)
        v.isEnabled = false
        requestApiEntity(
            getHttpApi().qiandao(),
            object : IHttpResult {

                override fun initViewDataEntity(
                    mContext: BaseActivity,
                    mBaseView: BaseView,
                    t: BaseResponse<BaseDataBean>
                ) {
                    setLoading(false)
                    v.isEnabled = true
                    val qiandaoBean = t.data as QiandaoBean?
                    if (qiandaoBean != null) {
                        isSignIn = 1
                        // Selected state follows isSignIn, which was just set to 1, so the button
                        // always shows as selected here.
                        v.isSelected = isSignIn != 0
                        // The dialog is shown through childFragmentManager, tagged with the dialog
                        // class name.
                        val fragment = QiandaoDialogFragment.newInstance(qiandaoBean)
                        fragment.show(
                            childFragmentManager,
                            QiandaoDialogFragment::class.java.name
                        )
                    }
                }

                override fun initViewDataError(
                    mContext: BaseActivity,
                    mBaseView: BaseView,
                    errorInfo: String?
                ) {
                    super.initViewDataError(mContext, mBaseView, errorInfo)
                    v.isEnabled = true
                }
            }
        )
    }

    /**
     * Loads the banner list and either rebuilds the slider or hides the banner.
     */
    private fun requestBanner() {
        requestApiList(getHttpApi().bannerList(1), object : IHttpResult {

            override fun initViewDataList(
                mContext: BaseActivity,
                mBaseView: BaseView,
                t: BaseResponse<List<BaseDataBean>>
            ) {
                (mView as View).findViewById<SmartRefreshLayout>(R.id.srl).finishLoadmore()
                (mView as View).findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh()
                t.data?.let {
                    // A non-empty list replaces mListPhoto and rebuilds the slider; an empty one
                    // hides the frame and stops the old slider's callbacks so a hidden banner
                    // keeps no timer running.
                    if (it.isNotEmpty()) {
                        (mView as View).findViewById<FrameLayout>(R.id.viewpager_layout_main_top).visibility =
                            View.VISIBLE
                        mListPhoto.clear()
                        // Unchecked cast of the response items; mListPhoto is cleared first so the
                        // wrap-around copies from the last build do not pile up.
                        mListPhoto.addAll(it as MutableList<KindInfoBean>)
                        initViewTop(mListPhoto)
                    } else {
                        (mView as View).findViewById<FrameLayout>(R.id.viewpager_layout_main_top).visibility =
                            View.GONE
                        removeAllCallback()
                    }
                }
            }

            override fun initViewDataError(
                mContext: BaseActivity,
                mBaseView: BaseView,
                errorInfo: String?
            ) {
                // Errors keep the current banner as it is and only close the refresh indicators as
                // failed.
                super.initViewDataError(mContext, mBaseView, errorInfo)
                (mView as View).findViewById<SmartRefreshLayout>(R.id.srl).finishLoadmore(false)
                (mView as View).findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh(false)
            }
        })
    }

}
