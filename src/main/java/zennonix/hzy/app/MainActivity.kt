/*
 * Runs the app's five-tab home screen and the background work tied to it: location fixes, upgrade
 * checks, chat login and routing of push and deep-link intents. Location data flows from the Baidu
 * LocationClient into LocationListener. The listener saves the fix in shared preferences and posts
 * a RefreshLocation on EventBus. eventInfo receives that event on the main thread, uploads the
 * position and writes text into whichever TextViews the event carries. onCreate finishes the other
 * activities, starts the upgrade request and then builds the screen in initView. onResume logs
 * into chat, and onDestroy stops the location client and the network monitor.
 */
package zennonix.hzy.app

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.support.v4.view.ViewPager
import android.util.Log
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import cn.beldarix.baseframe.adapter.FragmentAdapter
import cn.beldarix.baseframe.base.AppManager
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.base.BaseFragment
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.base.IHttpResult
import cn.beldarix.baseframe.basebean.UpgradeInfoBean
import cn.beldarix.baseframe.basebean.XieyiBean
import cn.beldarix.baseframe.jpush.JPushBean
import cn.beldarix.baseframe.util.*
import cn.beldarix.baseframe.util.network.NetWorkMonitorManager
import cn.beldarix.baseframe.util.network.NetWorkState
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.baseframe.widget.download.MyService
import cn.beldarix.baseframe.widget.download.UpdateAppUtils2
import cn.beldarix.baseframe.widget.xtablayout.XTabLayout

import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.hyphenate.EMCallBack
import com.hyphenate.chat.EMClient

import zennonix.hzy.app.base.AppBaseActivity
import zennonix.hzy.app.module.activity.FabuInfoActivity
import zennonix.hzy.app.module.activity.MessageListActivity
import zennonix.hzy.app.module.activity.SysNotifyListActivity
import zennonix.hzy.app.module.activity.ZhaozuDetailActivity
import zennonix.hzy.app.module.chat.ChatActivity
import zennonix.hzy.app.module.chat.IMListener
import zennonix.hzy.app.module.chat.MessageEvent
import zennonix.hzy.app.module.dialog.AppTipDialogFragment
import zennonix.hzy.app.module.fragment.FabuTabFragment
import zennonix.hzy.app.module.fragment.MainFragment
import zennonix.hzy.app.module.fragment.MineFragment
import zennonix.hzy.app.module.main.ZhaozuListFragment
import zennonix.hzy.app.module.mine.UpdateShopInfoActivity
import zennonix.hzy.app.module.shopgood.MainShopFragment
import zennonix.hzy.app.module.shopgood.OrderDetailActivity
import zennonix.hzy.app.util.LoginUtil
import zennonix.hzy.app.widget.CustomMedia.JZMediaExo
import zennonix.hzy.app.widget.CustomMedia.Jzvd

import java.lang.ref.WeakReference

import kotlinx.android.synthetic.main.activity_main.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import rx.android.schedulers.AndroidSchedulers

class MainActivity : AppBaseActivity() {
    override fun supportSlideBack(): Boolean = false


    /**
     * Detaches the remembered TextViews. The listener copies these fields into every event it
     * posts, so later fixes carry null views and their `?.text` writes do nothing until another
     * RefreshLocation supplies views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: RefreshLocation2) {
        addressTipText = null
        addressTipTextCity = null
    }

    /**
     * Handles both location requests posted by other screens and results posted by
     * LocationListener. The event's views are stored first so the listener can copy them into its
     * result. Example: a request carries views A and B, latitude 0 and an empty addressDesc, so A
     * and B are kept and a fix is requested. The fix then comes back with latitude 30.5 and views
     * A and B, so it is uploaded and both views get text.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: RefreshLocation) {
        addressTipText = event.addressTipText
        addressTipTextCity = event.addressTipTextCity
        // A plain RefreshLocation() asks for a new fix; a failed fix (also latitude 0, with
        // addressDesc "定位失败") is only shown, or each failure would ask again at once.
        if (event.latitude == 0.0 && event.addressDesc.isEmpty()) {
            requestLocation()
        } else {
            // Only a successful fix has a nonzero latitude. The uploaded city comes from the saved
            // city in preferences, not from the fix.
            if (event.latitude != 0.0) {
                requestUploadLocation(event.longitude, event.latitude, getCity(mContext.sharedPreferences()))
            }
            // On a failure event both views show "定位失败". On success they show the place
            // description and the saved city.
            event.addressTipText?.text = event.addressDesc
            event.addressTipTextCity?.text = event.addressCity
        }
    }

    /**
     * Views to update with location text, set by the last RefreshLocation and cleared by
     * RefreshLocation2.
     */
    private var addressTipText: TextView? = null
    private var addressTipTextCity: TextView? = null
    /**
     * Stays null until initLocation runs. requestLocation uses the null check to choose between
     * creating the client and asking it for a new fix.
     */
    private var mLocationClient: LocationClient? = null

    /**
     * Builds a new listener on each call and stores it in the companion field. The started client
     * repeats fixes every 30 minutes until onDestroy stops it. Called from initView, and from
     * requestLocation when no client exists yet.
     */
    private fun initLocation() {
        // The companion field is shared by all instances, and onDestroy unregisters whatever
        // listener it holds at that time.
        mLocationListener = LocationListener(this)
        //声明LocationClient类
        mLocationClient = LocationClient(applicationContext)
        //注册监听函数
        mLocationClient?.registerLocationListener(mLocationListener)
        //        若要使用返回周边POI信息，需在LocationClientOption类中设置
        val option = LocationClientOption()
        // The POI list, place description and structured address are all read by LocationListener.
        // Without these options they would be missing from the fix.
        option.setIsNeedLocationPoiList(true)
        option.setIsNeedLocationDescribe(true)
        option.setIsNeedAddress(true)
        // Coordinates saved to preferences and uploaded are in this bd09ll coordinate type.
        option.coorType =  "bd09ll"
        // 1800000 ms is 30 minutes between periodic fixes.
        option.setScanSpan(1800000)
        option.isOpenGps = true
        option.locationMode = LocationClientOption.LocationMode.Hight_Accuracy
        mLocationClient?.locOption = option

        //启动定位监听
        mLocationClient?.start()
    }

    /**
     * A single event type used both ways. Its defaults, latitude 0.0 and an empty addressDesc, are
     * what eventInfo reads as a request for a new fix.
     */
    class RefreshLocation {
        var latitude: Double = 0.0
        var longitude: Double = 0.0
        var address: String = ""
        var addressDesc: String = ""
        var addressCity: String = ""

        var city: String = ""
        var area: String = ""

        /**
         * Carries the target views through EventBus so the handler knows where to write the
         * result.
         */
        var addressTipText: TextView? = null
        var addressTipTextCity: TextView? = null
    }
    /**
     * A marker event with no data. Posting it makes eventInfo forget the stored TextViews.
     */
    class RefreshLocation2 {

    }

    /**
     * Holds the activity through a WeakReference, so the static listener field and the client do
     * not keep a destroyed activity reachable. Once the activity is gone, each callback returns at
     * once.
     */
    class LocationListener(activity: MainActivity) : BDAbstractLocationListener() {
        private val weakReference = WeakReference<MainActivity>(activity)
        override fun onReceiveLocation(location: BDLocation?) {
            val activity = weakReference.get() ?: return
            if (location == null) {
                return
            }
            LogUtil.show(activity.getString(R.string.app_name)+"===返回码==========="+location.locType, "address")

            // Only GPS and network fixes count as success. Any other locType falls through to the
            // failure branch and posts an event with zero coordinates.
            when (location.locType) {
                BDLocation.TypeGpsLocation, BDLocation.TypeNetWorkLocation -> {
                    // The POI list is only logged and is not used further.
                    val poiList = location.poiList
                    if (poiList != null) {
                        for (p in poiList) {
                            LogUtil.show(
                                "====name:" + p.name + "===id:=" + p.id + "=====rank:" + p.rank,
                                "map"
                            )
                        }
                    }
                    val la = location.latitude
                    val lon = location.longitude
                    val addressInfo = location.address
                    LogUtil.show(
                        activity.getString(R.string.app_name)+"======纬度====" + la + "==============经度====" + lon + "========返回码==========="+location.locType+"====" + location.addrStr + "===" + addressInfo?.province + "---" + addressInfo?.city + "--" + addressInfo?.district + '-' + addressInfo?.street + '-' + location.locationDescribe + "----" + location.locTypeDescription,
                        "address"
                    )
                    // Coordinates are saved before the event is built, and the event reads them
                    // back from preferences.
                    setLatitude(activity.sharedPreferences(), la)
                    setLongitude(activity.sharedPreferences(), lon)
                    val locationDescribe=location.locationDescribe
                    setLocationDesc(activity.sharedPreferences(),locationDescribe)
                    // No event is posted when the fix has no address object, even though its
                    // coordinates are already saved above.
                    addressInfo?.let {
                        // A fixed default string is kept in event.address whenever any of
                        // province, city or district is empty.
                        var address = "安徽省六安市"
                        if (addressInfo.province.isNullOrEmpty().not() && addressInfo.city.isNullOrEmpty().not() && addressInfo.district.isNullOrEmpty().not()){
                            // The *Location keys are always overwritten with the latest fix. The
                            // plain province, city and district keys are filled only when at least
                            // one of them is empty. Example: saved city "" means all three are
                            // taken from the fix, while three non-empty saved values are left as
                            // they are.
                            setProvinceLocation(activity.sharedPreferences(), addressInfo.province)
                            setCityLocation(activity.sharedPreferences(), addressInfo.city)
                            setDistrictLocation(activity.sharedPreferences(), addressInfo.district)
                            if (getProvince(activity.sharedPreferences()).isEmpty() || getCity(activity.sharedPreferences()).isEmpty() || getDistrict(activity.sharedPreferences()).isEmpty()) {
                                setProvince(activity.sharedPreferences(), addressInfo.province)
                                setCity(activity.sharedPreferences(), addressInfo.city)
                                setDistrict(activity.sharedPreferences(), addressInfo.district)
                            }
                            address="${addressInfo.province}${addressInfo.city}${addressInfo.district}${addressInfo.street}"
                        }
                        val event = RefreshLocation()
                        event.latitude = getLatitude(activity.sharedPreferences())
                        event.longitude = getLongitude(activity.sharedPreferences())
                        event.address = address
                        // Both city fields come from the saved city, which can differ from the
                        // fix's own city once a region has been stored.
                        event.addressCity = getCity(activity.sharedPreferences())
                        event.city = getCity(activity.sharedPreferences())
                        event.area = getDistrict(activity.sharedPreferences())
                        event.addressTipText = activity.addressTipText
                        event.addressTipTextCity = activity.addressTipTextCity
                        event.addressDesc = locationDescribe
                        EventBus.getDefault().post(event)
                    }
                }
                else -> {
                    // Failure path: city and area still come from preferences so listeners keep
                    // the saved region.
                    LogUtil.show("定位失败")
                    val event = RefreshLocation()
                    event.latitude = 0.0
                    event.longitude = 0.0
                    event.address = ""
                    event.addressTipText = activity.addressTipText
                    event.addressDesc = "定位失败"
                    event.addressCity = "定位失败"
                    event.city = getCity(activity.sharedPreferences())
                    event.area = getDistrict(activity.sharedPreferences())
                    event.addressTipTextCity = activity.addressTipTextCity
                    EventBus.getDefault().post(event)
                }
            }
        }
    }


    /**
     * mLocationListener lives here, so it is shared by every MainActivity instance rather than
     * owned by one.
     */
    companion object {
        private var mLocationListener: BDAbstractLocationListener? = null
        /**
         * Starts this screen with a plain intent. Its onCreate then finishes the other open
         * activities.
         */
        fun newInstance(mContext: BaseActivity) {
            val intent = Intent(mContext, MainActivity::class.java)
            mContext.startActivity(intent)
        }
    }


    /**
     * The first call creates and starts the client, which produces a fix. Later calls ask the
     * running client for one more fix.
     */
    private fun requestLocation() {
        if (mLocationClient == null) {
            initLocation();
        } else {
            mLocationClient?.requestLocation();
        }

    }


    /**
     * Takes longitude first, then latitude; the caller passes them in that order. Nothing is sent
     * when no user is logged in, and the empty IHttpResult discards the response.
     */
    private fun requestUploadLocation(jingdu:Double,weidu:Double,address:String) {
        if(mContext.isLoginOnly().not()){
            return
        }
        requestApiString(getHttpApi().uploadLocation(mContext.userID, jingdu.toString(), weidu.toString(), address), object : IHttpResult {})
    }

    /**
     * Index of the last content tab the user selected. openFabuDialog reselects it, so the publish
     * tab never stays selected.
     */
    private var lastPosition = 0
    private lateinit var mMainFragment: MainFragment
    private lateinit var mFaxianFragment: ZhaozuListFragment
    private lateinit var mPublishFragment: FabuTabFragment
    private lateinit var mDouyingFragment: MainShopFragment
    private lateinit var mMineFragment: MineFragment
    /**
     * The order of this list fixes the tab order: 0 home, 1 zhaozu list, 2 publish, 3 shop, 4
     * mine. The title and icon lists in initViewpager must follow the same order.
     */
    private val mList = ArrayList<BaseFragment>()
    private lateinit var mAdapter: FragmentAdapter

    /**
     * Time of the back press that showed the exit toast. 0 means the next press always shows the
     * toast.
     */
    private var exitTime: Long = 0

    private var unReadNum=0

    var unreadNum: Int
        get() = unReadNum
        set(value) {
        }

    /**
     * The fullscreen flag is cleared and the other activities are finished before super.onCreate
     * runs. The player settings are made before initView creates the fragments that may play
     * video.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        AppManager.finishAllActivity()
        super.onCreate(savedInstanceState)
        Jzvd.SAVE_PROGRESS = false
        Jzvd.setMediaInterface(JZMediaExo())
        requestUpgrade()
        initView()
    }

    override fun initView() {

        // Dark status-bar text over a transparent bar suits the first tab. onPageSelected applies
        // the same chain for pages 0, 1 and 3.
        mContext.immersionBar?.statusBarDarkFont(true, 0.2F)?.keyboardEnable(false, WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)?.fitsSystemWindows(false)?.transparentStatusBar()
            ?.init()
        mContext.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        // Registration is paired with unregister in onDestroy.
        NetWorkMonitorManager.getInstance().register(this)
        // gestureDetector is lateinit and dispatchTouchEvent uses it on every touch, so it must be
        // set here in onCreate before any touch arrives.
        gestureDetector = GestureDetector(mContext, MyGestureListener())
        initOpenNotifyDialog()
        // Starts periodic fixes. Results reach the screen only through RefreshLocation events.
        initLocation()
        initViewpager()
        // Routes the launching intent. Later intents come through onNewIntent.
        initData()
    }

    /**
     * Switches pages without animation. The tab strip follows because it was bound to the pager
     * with setupWithViewPager.
     */
    fun goToMain() {
        viewpager.setCurrentItem(mList.indexOf(mMainFragment), false)
    }

    private fun initViewpager() {


        // Cleared so that a second call does not duplicate pages.
        mList.clear()

        // Titles and icons are read by tab index i, in parallel with mList, so a new page needs an
        // entry in both lists at the same position.
        val listTtile = ArrayList<String>()
        val listNormal = ArrayList<Int>()
        listTtile.add("首页")
        listTtile.add("招租")
        listTtile.add("发布")
        listTtile.add("商城")
        listTtile.add("我的")

        listNormal.add(R.drawable.main_selector)
        listNormal.add(R.drawable.message_selector)
        listNormal.add(R.drawable.fabu_selector)
        listNormal.add(R.drawable.shop_selector)
        listNormal.add(R.drawable.mine_selector)

        mMainFragment = MainFragment.newInstance()
        mFaxianFragment = ZhaozuListFragment.newInstance(0, -1, false)
        mPublishFragment = FabuTabFragment.newInstance()
        mDouyingFragment = MainShopFragment.newInstance()
        mMineFragment = MineFragment.newInstance()

        mList.add(mMainFragment)
        mList.add(mFaxianFragment)
        mList.add(mPublishFragment)

        mList.add(mDouyingFragment)
        mList.add(mMineFragment)

        // A limit of 5 keeps every page alive, so the reselect loop always finds the visible
        // fragment among live ones.
        viewpager.offscreenPageLimit = mList.size
        mAdapter = FragmentAdapter(supportFragmentManager, mList)
        viewpager.adapter = mAdapter

        // Creates one tab per adapter page. The custom views are attached only after this, which
        // is why the loop runs here.
        tab_layout.setupWithViewPager(viewpager)

        val count = mList.size
        for (i in 0 until count) {
            // A missing tab returns from initViewpager entirely, so the tab and page listeners
            // below would not be attached either.
            val tab = tab_layout.getTabAt(i) ?: return
            val tabView = LayoutInflater.from(mContext).inflate(R.layout.item_tab_main_bot, null)
            tab.setCustomView(tabView)
            val tabImg = tabView.findViewById<ImageView>(R.id.tab_img)
            tabImg.setImageResource(listNormal[i])
            if (i == mList.indexOf(mPublishFragment)) {
            }
            tabImg.visibility = View.VISIBLE
            val tabText = tabView.findViewById<TypeFaceTextView>(R.id.tab_text)
            tabText.text = listTtile[i]

            // Only the first tab starts marked selected, matching pager item 0.
            tabView.isSelected = i == 0

        }


        // The publish tab has a page but never shows it. Selecting or reselecting it launches
        // FabuInfoActivity instead.
        tab_layout.setOnTabSelectedListener(object : XTabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: XTabLayout.Tab) {
                // Re-tapping publish opens it again. Re-tapping any other tab asks whichever
                // fragment is visible to refresh.
                tab.customView?.let { view ->
                    initAnimator(view)
                    if (tab.position == mList.indexOf(mPublishFragment)) {
                        openFabuDialog()
                    } else {
                        mList.forEach {
                            if (it.isUserVisible) {
                                it.clickBottomRefresh()
                            }
                        }
                    }
                }

            }

            override fun onTabUnselected(tab: XTabLayout.Tab) {

            }

            override fun onTabSelected(tab: XTabLayout.Tab) {
                tab.customView?.let { view ->

                    val mDecorateImgTip= findViewById<ImageView>(R.id.decorate_img_tip)
                    mDecorateImgTip.setSelected(false)
                    initAnimator(view)

                    if (tab.position == mList.indexOf(mPublishFragment)) {

                        mDecorateImgTip.setSelected(true)
                        openFabuDialog()
                    } else {
                        // lastPosition changes only for content tabs, so it never points at
                        // publish.
                        lastPosition = tab.position
                        viewpager.setCurrentItem(tab.position, false)
                    }
                }

            }

        })

        viewpager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {

            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // Pages 0, 1 and 3 get dark status-bar text, and any other page, in practice mine at
            // 4, gets light text.
            override fun onPageSelected(position: Int) {

                if (position == mList.indexOf(mMainFragment)||position == mList.indexOf(
                        mFaxianFragment
                    )||position == mList.indexOf(
                        mDouyingFragment
                    )) {
                    mContext.immersionBar?.statusBarDarkFont(true, 0.2F)?.keyboardEnable(false, WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)?.fitsSystemWindows(false)?.transparentStatusBar()
                        ?.init()

                }else    {
                    mContext.immersionBar?.statusBarDarkFont(false)?.keyboardEnable(false, WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)?.fitsSystemWindows(false)?.transparentStatusBar()
                            ?.init()
                }

            }

        })

    }

    /**
     * Moves the selection back to the previous content tab before starting the publish screen, so
     * returning lands on that tab.
     */
    private fun openFabuDialog() {
        tab_layout.getTabAt(lastPosition)?.select()

        FabuInfoActivity.newInstance(mContext)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_main
    }

    /**
     * root_layout is the container the base class uses as its empty-state host.
     */
    override fun getEmptyLayout(): View = findViewById<FrameLayout>(R.id.root_layout)

    /**
     * Stops any playing video when the screen leaves the foreground.
     */
    override fun onPause() {
        super.onPause()
        Jzvd.releaseAllVideos()
    }

    /**
     * Runs on every return to the screen. It starts MyService if it is not running, clears saved
     * login data when no user is logged in, and logs into chat again.
     */
    override fun onResume() {
        super.onResume()
        val myService =Intent(mContext,MyService::class.java)
        if (AppUtil.isServiceRunning(mContext,MyService::class.java.name).not()){
            startService(myService)
        }
        Log.e("包名","LogUtil.DEBUG:${LogUtil.DEBUG}")
        // Looks up package info twice, only to log the version name and code.
        LogUtil.show("packageName:$packageName\n===versionName:${packageManager.getPackageInfo(packageName, 0).versionName}==\n===versionCode:${packageManager.getPackageInfo(packageName, 0).versionCode}", "包名")

        if (!mContext.isLoginOnly()) {
            LoginUtil.clearLoginInfo(mContext)
        }
        Jzvd.releaseAllVideos()
        loginIM()
        addIMListener()
    }

    /**
     * Checked once per initView. The dialog appears only when notifications are off, and its
     * confirm button opens the notification settings.
     */
    private fun initOpenNotifyDialog() {
        val enabled = AppUtil.isNotificationEnabled(mContext)

        if (!enabled) {
            val dialog = AppTipDialogFragment.newInstance("打开通知栏，即时获取最新${getString(R.string.app_name)}相关消息，如果通知栏未打开，将会影响相关消息的接收，是否打开？", true, true, "去打开", "取消", R.color.main_color, R.color.black, true)
            dialog.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
                override fun onConfirmClick() {
                    super.onConfirmClick()
                    AppUtil.goOpenNotify(mContext)
                }
            }
            dialog.show(supportFragmentManager, AppTipDialogFragment::class.java.name)
        }


    }

    /**
     * Skipped when no user is logged in. On success it loads groups and conversations into memory
     * and then posts MessageEvent so subscribers can refresh unread state. Failures are only
     * logged.
     */
    private fun loginIM() {
        if (isLoginOnly()) {
            EMClient.getInstance().login(mContext.userID.toString(),"IM_PASSWORD_PLACEHOLDER", object : EMCallBack {// 回调
                override fun onSuccess() {
                    LogUtil.show("登录聊天服务器成功===" + Thread.currentThread().name, "环信")
                    EMClient.getInstance().groupManager().loadAllGroups()
                    EMClient.getInstance().chatManager().loadAllConversations()
                    EventBus.getDefault().post(MessageEvent())
                }

                override fun onProgress(progress: Int, status: String?) {
                    LogUtil.show("登录聊天服务器执行中。。。===" + Thread.currentThread().name, "环信")
                }

                override fun onError(code: Int, message: String?) {
                    LogUtil.show("登录聊天服务器失败======" + Thread.currentThread().name, "环信")
                }
            })

        }
    }

    /**
     * Listeners are built from the application context, so they do not hold this activity. The
     * call repeats on every onResume.
     */
    private fun addIMListener() {
        val applicationContext = mContext.applicationContext
        EMClient.getInstance().chatManager().addMessageListener(IMListener.getMsgListener(applicationContext))
        EMClient.getInstance().addConnectionListener(IMListener.getConnectionListener(applicationContext))
        EMClient.getInstance().groupManager().addGroupChangeListener(IMListener.getGroupChangeListener(applicationContext))  //需要的话，加上群组监听
        EMClient.getInstance().contactManager().setContactListener(IMListener.getFriendListener(applicationContext))
    }


    /**
     * Records the vertical direction of a drag. It returns false everywhere, so touches are never
     * consumed and normal dispatch continues.
     */
    inner class MyGestureListener : GestureDetector.SimpleOnGestureListener() {


        override fun onScroll(e1: MotionEvent?, e2: MotionEvent?, distanceX: Float, distanceY: Float): Boolean {

            if (e1 != null && e2 != null) {
                // Movement must exceed the touch slop. Example with distance 24: a down at y=500
                // and a move to y=460 gives 500-460=40 > 24, so isSlideToTop becomes true.
                if (e2.y - e1.y > distance) {
                    isSlideToTop = false
                }

                if (e1.y - e2.y > distance) {
                    isSlideToTop = true
                }
            }
            return false
        }


        override fun onFling(e1: MotionEvent?, e2: MotionEvent?, velocityX: Float, velocityY: Float): Boolean {
            if (e1 != null && e2 != null) {
                if (e2.y - e1.y > distance) {
                }

                if (e1.y - e2.y > distance) {
                }
            }
            return false
        }

    }

    /**
     * Routes a push intent by its JPushBean type. Types 0 and 1 open notice lists, 2 and 3 open
     * the same detail screen, 4 opens chat, 5 and 6 open order detail, and 7 opens shop info.
     * Unknown types do nothing.
     */
    private fun jPush(intent: Intent?) {
        intent?.let {


            if (it.hasExtra("action")) {
                val obj = it.getSerializableExtra("action")
                if (obj is JPushBean) {
                    when (obj.type) {
                        0 -> {
                            SysNotifyListActivity.newInstance(mContext, 0, "系统通知", R.drawable.xx_xttz)
                        }
                        1 -> {
                            SysNotifyListActivity.newInstance(mContext, 1, "消息推送", R.drawable.xx_xxts)
                        }
                        2 -> {
                            try {
                                // A non-numeric id throws inside toInt and is only printed, so
                                // nothing opens.
                                ZhaozuDetailActivity.newInstance(mContext, 0, obj.id.toInt(), "机械招租详情", "", null)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                        3 -> {
                            try {
                                ZhaozuDetailActivity.newInstance(mContext, 0, obj.id.toInt(), "机械招租详情", "", null)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                        4 -> {
                            if (obj.objectInfo != null) {
                                val ChatName = ChatActivity::class.java.name
                                // When that conversation is already showing, the return leaves
                                // jPush entirely, so the "actionmessage" extra below is not read
                                // for this intent.
                                if (AppManager.isForeground(mContext, ChatName) && obj.id == ChatActivity.conversationId) {
                                    return
                                } else {
                                    // The peer is the other side of the message. Example: when
                                    // fromId equals the current user, the current user sent it, so
                                    // the chat opens with toName and toId.
                                    val userName =
                                        if (obj.objectInfo!!.fromId == mContext.userID) {
                                            obj.objectInfo!!.toName
                                        } else {
                                            obj.objectInfo!!.fromName
                                        }
                                    val userId =
                                        if (obj.objectInfo!!.fromId == mContext.userID) {
                                            obj.objectInfo!!.toId
                                        } else {
                                            obj.objectInfo!!.fromId

                                        }
                                    ChatActivity.newInstance(mContext, userName, obj.id, userId,false)
                                }
                            } else {
                                MessageListActivity.newInstance(mContext)

                            }
                        }
                        5 -> {
                            //订单消息
                            OrderDetailActivity.newInstance(mContext, obj.id, 0, "", 1)
                        }
                        6 -> {
                            //订单消息
                            OrderDetailActivity.newInstance(mContext, obj.id, 0, "")
                        }
                        7 -> {
                            UpdateShopInfoActivity.newInstance(mContext, obj.id.toInt())
                        }
                    }
                }
            }
            // A chat id beginning with "-" is ignored. Otherwise chat opens unless ChatActivity is
            // already in the foreground on that same conversation.
            if (it.hasExtra("actionmessage")) {
                val id = it.getStringExtra("actionmessage")
                val type = it.getStringExtra("actionmessagetype")


                if (id.startsWith("-").not()) {
                    val ChatName = ChatActivity::class.java.name
                    if (AppManager.isForeground(mContext, ChatName) && id == ChatActivity.conversationId) {

                    } else {
                        ChatActivity.newInstance(mContext, "", id, id.toInt(),false)
                    }
                }
            }
        }

    }


    /**
     * super.onNewIntent does not replace getIntent(), so the new intent is passed directly to both
     * routers.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        LogUtil.show("====onNewIntent=========", "scheme")
        getSchemeData(intent)

        jPush(intent)
    }

    /**
     * Push extras are handled before the deep-link URI. Either can start another activity.
     */
    private fun initData() {
        jPush(intent)

        getSchemeData(getIntent())

    }


    /**
     * Returns at once when the intent has no data URI. The URI parts are logged: path segments are
     * joined with "+++", so segments a and b log as "a+++b". Without both id and type the method
     * stops before the type switch.
     */
    private fun getSchemeData(intent: Intent?) {
        val schemeData = intent?.data ?: return
        //完整的url信息
        val url = schemeData?.toString()
        LogUtil.show("完整的url信息" + url, "scheme")
        //scheme部分
        val scheme = schemeData?.getScheme()
        LogUtil.show("scheme部分" + scheme, "scheme")
        //host部分
        val host = schemeData?.getHost()
        LogUtil.show("host部分" + host, "scheme")
        //port部分
        val port = schemeData?.getPort()
        LogUtil.show("port部分" + port, "scheme")
        val authority = schemeData?.getAuthority()
        LogUtil.show("authority部分" + authority, "scheme")
        //访问路径
        val path = schemeData?.getPath()
        LogUtil.show("访问路径" + path, "scheme")
        //访问分段
        val pathList = schemeData?.getPathSegments()
        var pathStr = ""
        pathList?.forEach {
            if (pathStr.isEmpty()) {
                pathStr = it
            } else {
                pathStr = "$pathStr+++$it"
            }
        }
        LogUtil.show("访问路径pathSegments    $pathStr", "scheme")
        //Query部分
        val query = schemeData?.getQuery()
        LogUtil.show("Query部分    " + query, "scheme")
        //获取指定参数值
        val id = schemeData.getQueryParameter("id")
        val type = schemeData?.getQueryParameter("type")
        val userId = schemeData?.getQueryParameter("userId")

        if (id.isNullOrEmpty() || type.isNullOrEmpty()) {
            return
        }

        LogUtil.show("获取指定参数值id" + "    " + id, "scheme")
        LogUtil.show("获取指定参数值type" + "    " + type, "scheme")

        when (type) {
            "0" -> {
                try {
                    id.toInt()
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
            "1" -> {
                try {
                    id.toInt()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            "2" -> {
                try {
                    id.toInt()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

        }
    }

    /**
     * Exit handling runs only when mFaxianFragment.onBackPressed() returns true. Otherwise the
     * press does nothing here. A second press within 2000 ms exits: a press at t shows the toast,
     * t+1500 exits, and t+2500 shows the toast again.
     */
    override fun onBackPressed() {
        if (mFaxianFragment.onBackPressed()) {
            if (System.currentTimeMillis() - exitTime > 2000) {
                showToast("再次点击退出" + getString(R.string.app_name))
                exitTime = System.currentTimeMillis()
            } else {
                super.onBackPressed()
            }

        }
    }

    /**
     * Only logs the new network state.
     */
    fun netWorkChange(networkState: NetWorkState) {
        LogUtil.show("====networkState" + networkState.name + "========", "network")
    }

    /**
     * Undoes the registrations made in initView and stops periodic fixes. It also resets the saved
     * local-version flag to false.
     */
    override fun onDestroy() {
        super.onDestroy()
        NetWorkMonitorManager.getInstance().unregister(this)
        mLocationClient?.unRegisterLocationListener(mLocationListener)
        mLocationClient?.stop()
        toast().cancel()
        setTikuVersionLatestLocalSaving(mContext.sharedPreferences(),false)

    }

    /**
     * 解析服务端返回来的 ext Json 串成 UpgradeInfo 对象
     *
     * @return UpgradeInfo
     */
    private fun getUpgradeExt(json: String?): UpgradeInfoBean? {
        // Returns null for null input, for text not starting with "{", and for JSON that Gson
        // cannot parse.
        json?.let {
            try {
                if (it.startsWith("{").not()) {
                    return null
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            val gson = Gson()
            val type = object : TypeToken<UpgradeInfoBean>() {}.type
            try {
                return gson.fromJson<UpgradeInfoBean>(it, type)
            } catch (e: Exception) {
                e.printStackTrace()
            }


        }
        return null
    }
    private fun requestUpgrade() {
        // Fetches record -10 and reads its content as upgrade JSON. The result is delivered on the
        // main thread, and error is left empty, so a failed request is ignored.
        mContext.addSub().add(HttpClient.create().getXieyi(-10).observeOn(AndroidSchedulers.mainThread()).subscribe(object : HttpObserver<XieyiBean?>(mContext, this@MainActivity) {
            override fun next(t: BaseResponse<XieyiBean?>) {
                t.data?.let {
                    if (it.content.isNullOrEmpty()) {
                        return@next
                    }
                    try {
                        getUpgradeExt(it.content)?.run {
                            checkAndroidO(this)
                            return@next
                        }
                    }catch (e:Exception){
                        e.printStackTrace()
                    }
                }
            }

            override fun error(errorInfo: String?) {

            }
        }))

    }
    /**
     * checkAndroidO starts an update only when softType is above the installed versionCode.
     * Example: installed 15, server 16 updates, server 15 does nothing. On API 26 and later the
     * app must be allowed to install packages first. Otherwise a dialog is shown, cancelable only
     * for non-forced updates.
     */
    @SuppressLint("NewApi")
    private fun checkAndroidO(upgradeInfo: UpgradeInfoBean) {
        Log.e("version","softType----"+upgradeInfo.softType+"\nversionCode----"+packageManager.getPackageInfo(packageName, 0).versionCode)
        if (upgradeInfo.softType > packageManager.getPackageInfo(packageName, 0).versionCode) {
            val myService =Intent(mContext,MyService::class.java)

            if (Build.VERSION.SDK_INT >= 26) {
                var flag = packageManager.canRequestPackageInstalls()
                if (flag) {
                    //有安装未知来源权限再 安装
                    if (AppUtil.isServiceRunning(mContext,MyService::class.java.name).not()){
                        startService(myService)
                    }
                    // The builder gets the server version, name, APK URL and description, plus the
                    // force flag, so the update screen can show the change and whether it can be
                    // skipped.
                    UpdateAppUtils2.from(this)
                        .checkBy(1002)
                        .serverVersionCode(upgradeInfo.softType)
                        .serverVersionName(upgradeInfo.version)
                        .apkPath(upgradeInfo.downloadUrl)
                        .showNotification(true)
                        .updateInfo(upgradeInfo.description)
                        .downloadBy(1003)
                        .isForce(upgradeInfo.isForceUpdating)
                        .update()

                } else {
                    //没有安装未知来源权限去打开,第一次引导开启权限
                    val dialog =AppTipDialogFragment.newInstance("升级新版本安装应用需要打开未知来源权限，请去设置中开启权限",true,upgradeInfo.isForceUpdating.not())
                    // Opens this app's unknown-sources settings with request code 10012.
                    // onActivityResult reruns requestUpgrade when that returns RESULT_OK.
                    dialog.mOnDismissListener = object :BaseDialogFragment.OnDismissListener{
                        override fun onConfirmClick() {
                            val uri = Uri.parse("package:$packageName")

                            startActivityForResult(Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, uri), 10012)
                        }
                    }
                    dialog.show(supportFragmentManager,AppTipDialogFragment::class.java.name)
                }
            } else {
                if (AppUtil.isServiceRunning(mContext,MyService::class.java.name).not()){
                    startService(myService)
                }
                UpdateAppUtils2.from(this)
                    .checkBy(1002)
                    .serverVersionCode(upgradeInfo.softType)
                    .serverVersionName(upgradeInfo.version)
                    .apkPath(upgradeInfo.downloadUrl)
                    .showNotification(true)
                    .updateInfo(upgradeInfo.description)
                    .downloadBy(1003)
                    .isForce(upgradeInfo.isForceUpdating)
                    .update()
            }
        }
    }

    /**
     * Only 10012 with RESULT_OK triggers a new upgrade check. Other results are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                10012 -> {
                    requestUpgrade()
                }
            }
        }
    }
    /**
     * The system touch slop in pixels, used as the least vertical movement counted as a drag.
     */
    private val distance = ViewConfiguration.getTouchSlop()
    private var isSlideToTop = false
    private lateinit var gestureDetector: GestureDetector
    /**
     * Every touch goes to the gesture detector before normal dispatch. The detector never consumes
     * it, and the direction flag is reset when a gesture ends or is cancelled.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        gestureDetector.onTouchEvent(ev)
        if (ev?.action == MotionEvent.ACTION_UP || ev?.action == MotionEvent.ACTION_CANCEL) {
            isSlideToTop = false
        }
        return super.dispatchTouchEvent(ev)
    }


}
