/*
 * An activity that shows a Baidu map inside a collapsible app bar, above a one-page ViewPager that
 * holds a device list, with a search box that feeds keywords to that list. onCreate runs initView,
 * which wires up the search widgets and the header, sizes the toolbar and app bar, and calls
 * initMap with the stored coordinates to centre the map. It then calls initData to build the
 * pager. Any search action goes through insertHistory to the fragment on the current page. Two
 * EventBus subscribers react to events: a relocation result recentres the map, but only after this
 * screen has asked for one, and CloseOpenEvent flips the app bar against the isExpand flag, which
 * the offset listener keeps up to date. addMarker plots device markers whose clicks open a detail
 * screen, and the map view's lifecycle is forwarded from onResume, onPause and onDestroy.
 */
package zennonix.hzy.app.module.map

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Rect
import android.os.Bundle
import android.support.design.widget.AppBarLayout
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.support.v4.view.ViewPager

import cn.beldarix.baseframe.adapter.FragmentAdapter
import cn.beldarix.baseframe.base.App
import cn.beldarix.baseframe.bean.ZhaozuInfoBean
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.getLatitude
import cn.beldarix.baseframe.util.getLongitude
import cn.beldarix.baseframe.util.sharedPreferences
import cn.beldarix.baseframe.util.viewSetLayoutParamsWh
import cn.beldarix.baseframe.widget.MyToolbar
import cn.beldarix.baseframe.widget.TypeFaceEditText
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.baseframe.widget.mycardview.CardView

import com.baidu.mapapi.map.BaiduMap
import com.baidu.mapapi.map.BitmapDescriptorFactory
import com.baidu.mapapi.map.MapStatus
import com.baidu.mapapi.map.MapStatusUpdateFactory
import com.baidu.mapapi.map.MarkerOptions
import com.baidu.mapapi.map.Overlay
import com.baidu.mapapi.map.OverlayOptions
import com.baidu.mapapi.map.TextureMapView
import com.baidu.mapapi.model.LatLng
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import zennonix.hzy.app.MainActivity
import zennonix.hzy.app.R
import zennonix.hzy.app.base.AppBaseActivity
import zennonix.hzy.app.module.main.ErshouDetailActivity
import zennonix.hzy.app.module.mine.ShebeiListFragment

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class FujinshebeiActivity : AppBaseActivity() {
    companion object {
        /**
         * Starts the screen with no extras. The location is read from shared preferences, and the
         * list comes from the fragment.
         */
        fun newInstance(mContext: Context) {
             mContext.startActivity(Intent(mContext, FujinshebeiActivity::class.java))
        }
    }

    /**
     * Stays null until initMap assigns it. Every use goes through ?., so map calls made before
     * then do nothing.
     */
    private var baiduMap: BaiduMap?=null
    private var locationOverLay: Overlay?=null
    private lateinit var mAdapter: FragmentAdapter
    //展开标记
    private var isExpand = true
    /**
     * Holds the pages in adapter order. insertHistory indexes it by the ViewPager's currentItem,
     * so it must hold exactly the fragments given to mAdapter.
     */
    private val mList = ArrayList<ShebeiListFragment>()

    override fun getLayoutId(): Int {
        return R.layout.map_activity_fujin_shebei
    }

    override fun getEmptyLayout(): View {
        return findViewById<FrameLayout>(R.id.root_layout)
    }

    /**
     * Removes every sticky event from the default bus each time the screen starts, so an old event
     * is not replayed to subscribers.
     */
    override fun onStart() {
        super.onStart()
        /*********删除所有的粘性事件***********/
        EventBus.getDefault().removeAllStickyEvents()
    }

    override fun onPause() {
        super.onPause()
        // A TextureMapView has to get the activity's lifecycle calls, so pause, resume and destroy
        // are each forwarded.
        findViewById<TextureMapView>(R.id.mapview).onPause()
    }
    /**
     * 将地图移动到定位位置
     */
    private fun addMarkerLocation(lat: Double, lon: Double, resource: Int, type: Int, title: String) {
        // A latitude of exactly 0.0 counts as "no fix" and leaves the camera where it is. Only
        // latitude is tested, so (30.5, 0.0) would still move the camera.
        if (lat != 0.0) {
            if (locationOverLay != null) {
                locationOverLay?.remove()
            }
            // The camera is moved to zoom 14, centred on the given point; no marker is drawn here.
            val mapStatusBuilder = MapStatus.Builder()
            mapStatusBuilder.zoom(14f)
            mapStatusBuilder.target(LatLng(lat, lon))
            baiduMap?.setMapStatus(MapStatusUpdateFactory.newMapStatus(mapStatusBuilder.build()))
        }
    }
    /**
     * Maps category ids 1 to 6 to marker drawables. Any other id, such as 0 or 7, falls back to
     * dt_wj_2, the same image as 1.
     */
    private fun getImageTipResource(categoryId:Int): Int{
        var img = R.drawable.dt_wj_2
        when(categoryId){
            1->img = R.drawable.dt_wj_2
            2-> img =R.drawable.dt_ttj_2
            3->img =R.drawable.dt_ce_2
            4-> img = R.drawable.dt_ylj_2
            5-> img = R.drawable.dt_dc_2
            6-> img = R.drawable.dt_tc_2
        }
    return  img
    }
    /**
     * 添加设备标记
     */
    fun addMarker(list:ArrayList<ZhaozuInfoBean>,isClearMarker:Boolean) {
        // With true, all existing overlays are removed first. With false, the new markers are
        // added on top of those already on the map.
        if (isClearMarker){
            baiduMap?.clear()

        }
        val options = ArrayList<OverlayOptions>()
        list?.forEach {res->
            if (res.lat != 0.0&&res.lon!= 0.0) {
                val llA = LatLng(res.lat, res.lon)
                //构建Marker图标
                val bitmap: Bitmap?
                val infoMarkLevelView = mContext.layoutInflater.inflate(R.layout.map_item_marker, null)
                val ivMyLocation = infoMarkLevelView.findViewById<ImageView>(R.id.map_marker_img)
                ivMyLocation.setImageResource(getImageTipResource(res.categoryId))
                val title = res.title?:""
                val tvTitle: TypeFaceTextView = infoMarkLevelView.findViewById(R.id.map_marker_text)
                tvTitle.text = title
                infoMarkLevelView.findViewById<TypeFaceTextView>(R.id.map_marker_text).visibility = View.GONE

                // If the view cannot be drawn to a bitmap, the item is left out without any error.
                bitmap = AppUtil.loadBitmapFromView(infoMarkLevelView)
                if (bitmap != null) {
                    val bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(bitmap)
                    //配置MarkerOptions，其中包含：坐标，图标
                    val bundle = Bundle()
                    // The marker click listener below reads this id back under the same "objectId"
                    // key.
                    bundle.putInt("objectId", res.id)
                    val option = MarkerOptions()
                            .position(llA)
                            .icon(bitmapDescriptor)
                            .extraInfo(bundle)
                    options.add(option)
                }
            }
        }
        // The camera goes to zoom 14, centred on the first entry only if that entry has non-zero
        // coordinates. For the list [(0,0), (30,120)] only the zoom changes and the centre stays
        // put.
        val mapStatusBuilder = MapStatus.Builder()
        mapStatusBuilder.zoom(14f)
        if (!list.isEmpty()){
            if (list[0].lat != 0.0&&list[0].lon!= 0.0){
                mapStatusBuilder.target(LatLng(list[0].lat, list[0].lon))
            }
        }
        baiduMap?.setMapStatus(MapStatusUpdateFactory.newMapStatus(mapStatusBuilder.build()))
        // Registered again on every call, so it replaces the previous listener instead of adding
        // one. The only thing it does is log the zoom when a move ends.
        baiduMap?.setOnMapStatusChangeListener(object :BaiduMap.OnMapStatusChangeListener{
            override fun onMapStatusChangeStart(mapStatus: MapStatus?) {
            }

            override fun onMapStatusChangeStart(mapStatus: MapStatus?, i: Int) {

            }

            override fun onMapStatusChange(mapStatus: MapStatus?) {

            }

            override fun onMapStatusChangeFinish(mapStatus: MapStatus?) {
                LogUtil.show("======onMapStatusChangeFinish=zoom:${mapStatus?.zoom}==","map")
            }
        })
        //点击标记打开设备详情
        baiduMap?.setOnMarkerClickListener { marker ->
            if (marker != null) {
                // Markers without an "objectId" extra are ignored. The handler returns true, which
                // consumes the click either way.
                val extraInfo = marker.extraInfo
                if (extraInfo != null && extraInfo.containsKey("objectId")) {
                    val bundleObjectId = extraInfo.getInt("objectId")
                    LogUtil.show("===marker:objectId:$bundleObjectId=======", "mapview")
                    // Opens the detail screen with the fixed arguments 2, the marker's id, and the
                    // title "设备详情".
                    ErshouDetailActivity.newInstance(mContext,2, bundleObjectId,"设备详情","",null )
                }
            }
            true
        }

        //在地图上批量添加
        if (!options.isEmpty()){
            baiduMap?.addOverlays(options)
        }
    }
    private fun initMap(lat: Double, lon: Double) {
        // The scale and zoom controls are hidden; zooming is left to gestures.
        findViewById<TextureMapView>(R.id.mapview).showScaleControl(false)
        findViewById<TextureMapView>(R.id.mapview).showZoomControls(false)
        //隐藏百度的LOGO
        val child = findViewById<TextureMapView>(R.id.mapview).getChildAt(1)
        if (child != null && child is ImageView) {
            child.visibility = View.GONE
        }
        //获取我们的位置信息
        val myLat = sharedPreferences().getLatitude()
        val myLng = sharedPreferences().getLongitude()
        LogUtil.show("==myLat====" + myLat + "=====myLng====" + myLng + "=", "mapview")
        baiduMap = findViewById<TextureMapView>(R.id.mapview).map
        baiduMap?.setMapType(BaiduMap.MAP_TYPE_NORMAL)
        //开启交通图
        baiduMap?.setTrafficEnabled(true)
        val uiSettings = baiduMap?.uiSettings
        uiSettings?.isCompassEnabled = false //指南针
        uiSettings?.isScrollGesturesEnabled = true //滑动
        uiSettings?.isZoomGesturesEnabled = true //缩放
        uiSettings?.isRotateGesturesEnabled = false //旋转
        uiSettings?.setAllGesturesEnabled(true) // 所有手势
        // On touch down, the map asks its parent not to intercept, so dragging the map does not
        // scroll the enclosing layout. On up or cancel, the parent may intercept again.
        baiduMap?.setOnMapTouchListener { event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                findViewById<TextureMapView>(R.id.mapview).parent.requestDisallowInterceptTouchEvent(true)
            } else if (event.action == MotionEvent.ACTION_UP
                    || event.action == MotionEvent.ACTION_CANCEL) {
                findViewById<TextureMapView>(R.id.mapview).parent.requestDisallowInterceptTouchEvent(false)
            }
        }
        // Only the latitude and lon reach the camera logic; the drawable, type and title are
        // passed along with them.
        addMarkerLocation(lat, lon, R.drawable.dt_wdwz, -1, "我的位置")
        baiduMap?.showMapPoi(true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }

    override fun onResume() {
        super.onResume()
        findViewById<TextureMapView>(R.id.mapview).onResume()
    }

    /**
     * Set only by the relocation button and cleared once a usable location arrives, so location
     * events this screen did not ask for are ignored.
     */
    private var isRetryLocation = false

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: MainActivity.RefreshLocation) {
        // A result with latitude 0.0 leaves the flag set, so the next non-zero result is still
        // used.
        if (isRetryLocation && event.latitude != 0.0) {
            isRetryLocation = false
            addMarkerLocation(event.latitude, event.longitude, R.drawable.dt_wdwz, -1, "我的位置")
        }
    }
    /**
     * Shows the given drawable at the right end as a clear icon when there is text, with 6dp
     * padding. It removes every compound drawable when the text is empty.
     */
    private fun setDrawable(mContext: Context, editText: EditText,rightResource:Int) {
        if (editText.length() < 1) {
            editText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
        } else {
            editText.setCompoundDrawablesWithIntrinsicBounds(null, null, mContext.resources.getDrawable(rightResource), null)
            editText.compoundDrawablePadding = StringUtil.dp2px(6f)
        }
    }
    /**
     * Turns the visible rect into the hit area of the clear icon. Since the local visible left is
     * usually 0, left becomes width − 48dp. For a 300px wide field at density 3 (144px), a touch
     * at x from 156 up to 300 clears the text.
     */
    private fun setRect(editText: EditText, event: MotionEvent) {
        val editTextX = event.x.toInt()
        val editTextY = event.y.toInt()
        val rect = Rect()
        editText.getLocalVisibleRect(rect)
        rect.left = rect.right - rect.left - StringUtil.dp2px(48f)
        if (rect.contains(editTextX, editTextY)) {
            editText.setText("")
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: CloseOpenEvent) {
         if (isExpand) {
           findViewById<AppBarLayout>(R.id.appBarLayout).setExpanded(false)
        } else {
            findViewById<AppBarLayout>(R.id.appBarLayout).setExpanded(true)

        }
    }
     /**
      * A marker event with no data. Its type alone triggers the app bar toggle.
      */
     class CloseOpenEvent
    override fun initView() {
        // Emoji are filtered out, and input is capped at 100 characters.
        findViewById<TypeFaceEditText>(R.id.search_edit).filters = arrayOf(AppUtil.getInputFilterEmoji(),
                InputFilter.LengthFilter(100))
        findViewById<ImageButton>(R.id.search_imgbtn).setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                AppUtil.hideInput(mContext as Activity)
                val keyword = findViewById<TypeFaceEditText>(R.id.search_edit).text?.toString()
                // The keyword is passed on as typed, so an empty one still starts a search.
                insertHistory(keyword!!)
            }
        }
        findViewById<TypeFaceTextView>(R.id.search_text).setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                AppUtil.hideInput(mContext as Activity)
                val keyword = findViewById<TypeFaceEditText>(R.id.search_edit).text?.toString()
                insertHistory(keyword!!)
            }
        }
        // Returns false so the EditText still handles the touch for focus and cursor, after the
        // clear-icon check.
        findViewById<TypeFaceEditText>(R.id.search_edit).setOnTouchListener { v, event -> setRect(findViewById<TypeFaceEditText>(R.id.search_edit), event)
            false }
        findViewById<TypeFaceEditText>(R.id.search_edit).addTextChangedListener(object : TextWatcher {
            override  fun afterTextChanged(s: Editable?) {
                setDrawable(mContext, findViewById<TypeFaceEditText>(R.id.search_edit),R.drawable.ic_delete_gray )
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }
            override  fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
        // Returns false, so the IME's default handling of the action still runs after the search.
        findViewById<TypeFaceEditText>(R.id.search_edit).setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                AppUtil.hideInput(mContext as Activity)
                val keyword = findViewById<TypeFaceEditText>(R.id.search_edit).text?.toString()
                insertHistory(keyword!!)
            }
            false
        }
        findViewById<TypeFaceTextView>(R.id.biaoti_text).text = "附近设备"
        findViewById<View>(R.id.view_line_title_line).visibility = View.GONE
        StringUtil.setFullScreenAndMargin(immersionBar, mContext, findViewById<RelativeLayout>(R.id.header_layout))
        findViewById<RelativeLayout>(R.id.header_layout).setBackgroundColor(resources.getColor(R.color.transparent))
        findViewById<ImageButton>(R.id.more_img).visibility = View.VISIBLE
        findViewById<ImageButton>(R.id.more_img).setImageResource(R.drawable.ssk_sousuo)
        // Toggles the search card. Hiding it also closes the soft keyboard.
        findViewById<ImageButton>(R.id.more_img).setOnClickListener {
            if (findViewById<CardView>(R.id.search_layout).getVisibility() != View.VISIBLE) {
                findViewById<CardView>(R.id.search_layout).setVisibility(View.VISIBLE)
            } else {
                findViewById<CardView>(R.id.search_layout).setVisibility(View.GONE)
                AppUtil.hideInput(mContext as Activity)
            }
        }
        // The toolbar height is 60dp + 48dp + the status bar. At density 3 with a 72px status bar,
        // that gives 180 + 144 + 72 = 396px.
        viewSetLayoutParamsWh(findViewById<MyToolbar>(R.id.toolbar), ViewGroup.LayoutParams.MATCH_PARENT,
                StringUtil.dp2px(60f)+StringUtil.dp2px(48f)+ StringUtil.getStatusHeight(mContext))
        // The app bar takes three quarters of the display height, for example 1800px on a 2400px
        // screen, which leaves the rest for the list.
        viewSetLayoutParamsWh(findViewById<AppBarLayout>(R.id.appBarLayout), ViewGroup.LayoutParams.MATCH_PARENT,App.displayH*3/4)
        findViewById<AppBarLayout>(R.id.appBarLayout).addOnOffsetChangedListener { appBarLayout, verticalOffset ->
            LogUtil.show("=======verticalOffset=====$verticalOffset======\n" +
                    "Math.abs(verticalOffset * 1F) / appBarLayout.totalScrollRange:${Math.abs(verticalOffset * 1F) / appBarLayout.totalScrollRange}",
                    "offset")
            // The bar counts as fully collapsed when |verticalOffset| reaches totalScrollRange.
            // For example, a range of 1500 and an offset of −1500 gives 0 and sets isExpand false.
            // The flag and the log change only on transitions.
            if (appBarLayout.totalScrollRange - Math.abs(verticalOffset) <= 0) {
//                完全折叠
                if (isExpand) {
                    this.isExpand = false
                    LogUtil.show("完全折叠", "expand")
                }
            } else {
                if (!this.isExpand) {
                    this.isExpand = true
                    LogUtil.show("展开", "expand")
                }
            }
        }
        mContext.initCoordinatorRecycler(
                findViewById<SmartRefreshLayout>(R.id.srl),
                findViewById<AppBarLayout>(R.id.appBarLayout), false, false)
        // The map is set up before initData, so baiduMap exists by the time the list page is
        // created.
        initMap(sharedPreferences().getLatitude(),
                sharedPreferences().getLongitude())
        // Asks for a fresh location over the bus and arms isRetryLocation, so the RefreshLocation
        // subscriber recentres the map when the answer comes back.
        findViewById<ImageButton>(R.id.chongxindingwei_address).setOnClickListener {
            if (!mContext.isFastClick()) {
                isRetryLocation = true
                EventBus.getDefault().post(MainActivity.RefreshLocation())
            }
        }
        initData()
    }
    private fun initData() {
        initViewpager()
    }
    private fun initViewpager() {
        // Cleared first so that building the pager again does not leave stale fragments in front
        // of the new ones.
        mList.clear()

        val fragment1 = ShebeiListFragment.newInstance(4,0,false)

        mList.add(fragment1)

        // A limit equal to the page count keeps every page alive, so a fragment from mList is
        // never torn down while search still targets it.
        findViewById<ViewPager>(R.id.viewpager).offscreenPageLimit = mList.size

        mAdapter = FragmentAdapter(supportFragmentManager, mList)

        findViewById<ViewPager>(R.id.viewpager).adapter = mAdapter

    }
    private fun insertHistory(keyword: String) {

        // With the single page built in initViewpager, currentItem is always 0.
        val fragment = mList[findViewById<ViewPager>(R.id.viewpager).currentItem]

        // The keyword must be set before the request, which then runs with true as its argument.
        fragment.setKeyWord(keyword)
        fragment.requestSearchData(true)

    }

    override fun onDestroy() {
        super.onDestroy()
        findViewById<TextureMapView>(R.id.mapview).onDestroy()
    }
}
