/*
 * Shows a searchable, letter-indexed list of cities with hot-city shortcuts and a located-city
 * entry, and reports the chosen city to other screens over EventBus before closing. On creation
 * the activity starts a location client whose listener stores the fix in shared preferences and
 * posts RefreshLocationCity, which eventInfo turns into clickable location labels. City names from
 * OptionData are given a pinyin initial, sorted and kept in listCityTemp as the master copy;
 * requestData filters that copy into mListCity, which backs the city RecyclerView. A second list
 * of index letters scrolls the city list, while a scroll listener keeps a floating section title
 * in step with the first visible row. Every selection path posts a CitySelectEvent carrying the
 * caller's fromType and then finishes the activity.
 */
package zennonix.hzy.app.module.address

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout
import android.widget.TextView

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.basebean.Area
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.util.OptionData
import cn.beldarix.baseframe.util.getCity
import cn.beldarix.baseframe.util.getCityLocation
import cn.beldarix.baseframe.util.getDistrict
import cn.beldarix.baseframe.util.getLatitude
import cn.beldarix.baseframe.util.getLongitude
import cn.beldarix.baseframe.util.getProvince
import cn.beldarix.baseframe.util.setCity
import cn.beldarix.baseframe.util.setCityLocation
import cn.beldarix.baseframe.util.setDistrict
import cn.beldarix.baseframe.util.setDistrictLocation
import cn.beldarix.baseframe.util.setLatitude
import cn.beldarix.baseframe.util.setLocationDesc
import cn.beldarix.baseframe.util.setLongitude
import cn.beldarix.baseframe.util.setProvince
import cn.beldarix.baseframe.util.setProvinceLocation
import cn.beldarix.baseframe.util.sharedPreferences
import cn.beldarix.baseframe.widget.TypeFaceTextView

import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.github.promeg.pinyinhelper.Pinyin
import com.github.promeg.pinyinhelper.PinyinMapDict

import zennonix.hzy.app.R
import zennonix.hzy.app.base.AppBaseActivity
import zennonix.hzy.app.widget.LayoutCity

import java.lang.ref.WeakReference
import java.util.Collections

import kotlinx.android.synthetic.main.address_activity_select_city.*
import kotlinx.android.synthetic.main.item_city_letter.view.*
import kotlinx.android.synthetic.main.item_city_select.view.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SelectCityActivity : AppBaseActivity() {

    companion object {

        /**
         * Values callers pass as fromType; this activity only copies the value into
         * CitySelectEvent, so its meaning is decided by whoever receives the event.
         */
        const val TYPE_MAIN = 1
        const val TYPE_SELECT = 2
        const val TYPE_UPDATE = 3


        /**
         * Kept so that onDestroy can unregister the same listener instance that initLocation
         * registered on the client.
         */
        private var mLocationListener: BDAbstractLocationListener? = null

        /**
         * Starts the screen with fromType in the "fromType" extra, which onCreate reads back; no
         * result comes back through the Intent, because selections arrive as a CitySelectEvent
         * instead.
         */
        fun newInstance(mContext: Context, fromType: Int) {
            mContext.startActivity(
                Intent(
                    mContext,
                    SelectCityActivity::class.java
                ).putExtra("fromType", fromType)
            )
        }
    }

    /**
     * Stays 0 when the extra is missing, so events then carry 0.
     */
    private var fromType = 0

    /**
     * Posted on the default EventBus when a city is picked. cityId stays empty when the chosen
     * name matches no row in mListCity.
     */
    class CitySelectEvent {
        var fromType = 0
        var cityName = ""
        var cityId = ""
    }

    /**
     * Carries one location result from LocationListener to eventInfo; a latitude of 0.0 marks a
     * failed fix.
     */
    class RefreshLocationCity {
        var latitude: Double = 0.toDouble()
        var longitude: Double = 0.toDouble()
        var address = ""
        var addressDesc = ""
        var city = ""
    }

    /**
     * ThreadMode.MAIN delivers the event on the main thread, so the label updates happen there
     * whatever thread posted it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(refreshLocationCity: RefreshLocationCity) {
        // A zero latitude marks the failure event that LocationListener posts, so this shows the
        // failure text instead of a city. Any other value updates both location labels.
        if (refreshLocationCity.latitude == 0.0) {
            dingweichengshi_tip.text = getString(R.string.dingwei_city_fromat, refreshLocationCity.city)
        } else {
            requestUploadLocation(
                refreshLocationCity.longitude,
                refreshLocationCity.latitude,
                refreshLocationCity.city
            )
        }
    }

    /**
     * Measured after layout in initView; the scroll listener compares row tops against it.
     */
    private var titleLayoutHeight: Int = 0
    /**
     * The floating section header drawn over the city list; the scroll listener shifts its y.
     */
    private lateinit var titleLayout: LinearLayout
    private lateinit var titleText: TextView
    private lateinit var mOptionData: OptionData
    private lateinit var mAdapterCity: BaseRecyclerAdapter<Area>
    private lateinit var mAdapterLetter: BaseRecyclerAdapter<Area>

    /**
     * Full sorted city list, built once in initCityData. Searches filter from this copy, so
     * clearing the keyword can restore every city.
     */
    private val listCityTemp = ArrayList<Area>()

    /**
     * Rows the city adapter currently shows: either all of listCityTemp or only the search
     * matches.
     */
    private val mListCity = ArrayList<Area>()
    /**
     * Index entries for the letter column, filled by initLetter.
     */
    private val mListLetter = ArrayList<Area>()

    /**
     * Turns location fixes into RefreshLocationCity events. It holds the activity only weakly, so
     * a fix that arrives after the activity is gone is dropped instead of keeping the activity
     * alive.
     */
    class LocationListener(activity: SelectCityActivity) : BDAbstractLocationListener() {

        private val weakReference: WeakReference<SelectCityActivity> = WeakReference(activity)

        override fun onReceiveLocation(location: BDLocation?) {
            val baseActivity = weakReference.get()
            if (baseActivity != null && location != null) {
                LogUtil.show(
                    baseActivity.getString(R.string.app_name) + "===返回码===========" + location.locType,
                    "address"
                )
                // Only GPS and network fixes count as success; any other result type posts the
                // failure event below.
                if (location.locType == BDLocation.TypeGpsLocation || location.locType == BDLocation.TypeNetWorkLocation) {
                    val weidu = location.latitude
                    val jingdu = location.longitude
                    val address = location.address
                    LogUtil.show(
                        "" + baseActivity.getString(R.string.app_name) + "======纬度====" + weidu + "==============经度====" + jingdu +
                            "========返回码===========" + location.locType + "====" + location.addrStr + "===" +
                            address?.province + "---" + address?.city + "--" + address?.district + "-" + address?.street + "-" + location.locationDescribe
                            + "----" + location.locTypeDescription, "address"
                    )
                    // Coordinates and the location description are saved before the address
                    // checks, so they are stored even when the address is incomplete.
                    baseActivity.sharedPreferences().setLatitude(weidu)
                    baseActivity.sharedPreferences().setLongitude(jingdu)
                    baseActivity.sharedPreferences().setLocationDesc(location.locationDescribe)
                    // Fallback text used as the event address when the province, city or district
                    // is missing.
                    var addressStr = "安徽省六安市"
                    if (null != address) {
                        // The located province, city and district are written only when all three
                        // are present.
                        if (!address.province.isNullOrEmpty() && !address.city.isNullOrEmpty() && !address.district.isNullOrEmpty()) {
                            baseActivity.sharedPreferences().setProvinceLocation(address.province)
                            baseActivity.sharedPreferences().setCityLocation(address.city)
                            baseActivity.sharedPreferences().setDistrictLocation(address.district)

                            // The selected region is seeded from the fix only while any of its
                            // three parts is still empty, so a region chosen earlier is not
                            // overwritten by later fixes.
                            if (baseActivity.sharedPreferences()
                                    .getProvince()
                                    .isEmpty() || baseActivity.sharedPreferences()
                                    .getCity()
                                    .isEmpty() || baseActivity.sharedPreferences().getDistrict()
                                    .isEmpty()
                            ) {
                                baseActivity.sharedPreferences().setProvince(address.province)
                                baseActivity.sharedPreferences().setCity(address.city)
                                baseActivity.sharedPreferences().setDistrict(address.district)
                            }
                            // The parts are joined with no separator, for example province, city,
                            // district and street as one string.
                            addressStr = address.province + address.city + address.district + address.street
                        }

                        // The success event is posted only inside this non-null address branch.
                        val refreshLocationCity = RefreshLocationCity()
                        // The event reads coordinates and the located city back from preferences.
                        refreshLocationCity.latitude = baseActivity.sharedPreferences().getLatitude()
                        refreshLocationCity.longitude = baseActivity.sharedPreferences().getLongitude()
                        refreshLocationCity.address = addressStr
                        refreshLocationCity.city = baseActivity.sharedPreferences().getCityLocation()
                        refreshLocationCity.addressDesc = location.locationDescribe
                        EventBus.getDefault().post(refreshLocationCity)
                    }
                } else {
                    LogUtil.show("定位失败")
                    val refreshLocationCity = RefreshLocationCity()
                    refreshLocationCity.latitude = 0.0
                    refreshLocationCity.longitude = 0.0
                    refreshLocationCity.address = ""
                    // eventInfo sees latitude 0.0 and shows this text in the tip label.
                    refreshLocationCity.city = "定位失败"
                    refreshLocationCity.addressDesc = "定位失败"
                    EventBus.getDefault().post(refreshLocationCity)
                }
            }
        }
    }

    /**
     * Builds a new client on each call, registers the weak listener and starts it; fixes then
     * arrive in LocationListener.onReceiveLocation.
     */
    private fun initLocation() {
        mLocationListener = LocationListener(this)
        mLocationClient = LocationClient(applicationContext)
        mLocationClient!!.registerLocationListener(mLocationListener)
        val option = LocationClientOption()
        option.isNeedLocationPoiList = true
        option.isNeedLocationDescribe = true
        option.isNeedAddress = true
        option.coorType = "bd09ll"
        // 3600 * 1000 = 3,600,000 ms, so the running client repeats its request once an hour.
        option.setScanSpan(3600 * 1000)//可选，设置发起定位请求的间隔，int类型，单位ms
        option.setOpenGps(true)//可选，设置是否使用gps
        option.locationMode = LocationClientOption.LocationMode.Hight_Accuracy//可选，设置定位模式，LocationMode.Hight_Accuracy：高精度
        mLocationClient!!.locOption = option
        mLocationClient!!.start()
    }

    /**
     * Reuses the running client for a one-off request, or builds and starts a client if none
     * exists yet.
     */
    private fun requestLocation() {
        if (mLocationClient == null) {
            initLocation()
        } else {
            mLocationClient!!.requestLocation()
        }
    }

    /**
     * Shows the located city in both labels and makes each one clickable; both clicks report the
     * same city.
     */
    private fun requestUploadLocation(jingdu: Double, weidu: Double, city: String) {
        dingweichengshi_tip.text = getString(R.string.dingwei_city_fromat, city)
        dingweichengshi_tip.setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                val cityName = city
                val citySelectEvent = CitySelectEvent()
                citySelectEvent.cityName = cityName
                // Finds the id by substring: the first row of mListCity whose name contains the
                // located name, ignoring case, supplies cityId. mListCity may be filtered by an
                // active search, so the lookup can find nothing and leave cityId empty.
                for (i in 0 until mListCity.size) {
                    val bean = mListCity[i]
                    if (bean.name.contains(citySelectEvent.cityName, true)) {
                        citySelectEvent.cityId = bean.id
                        break
                    }
                }
                citySelectEvent.fromType = fromType
                EventBus.getDefault().post(citySelectEvent)
                finish()
            }
        }
        dangqiandingwei.text = city
        dangqiandingwei.setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                val cityName = city
                val citySelectEvent = CitySelectEvent()
                citySelectEvent.cityName = cityName
                for (i in 0 until mListCity.size) {
                    val bean = mListCity[i]
                    if (bean.name.contains(citySelectEvent.cityName, true)) {
                        citySelectEvent.cityId = bean.id
                        break
                    }
                }
                citySelectEvent.fromType = fromType
                EventBus.getDefault().post(citySelectEvent)
                finish()
            }
        }
    }

    override fun onStart() {
        super.onStart()
    }

    /**
     * Unregisters the listener before stopping the client; both calls are skipped if no client was
     * ever created.
     */
    override fun onDestroy() {
        mLocationClient?.unRegisterLocationListener(mLocationListener)
        mLocationClient?.stop()
        super.onDestroy()
    }

    override fun getLayoutId(): Int = R.layout.address_activity_select_city

    override fun getEmptyLayout(): View {
        return root_layout
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Falls back to the field's current value, 0, when no extra is given.
        fromType = intent.getIntExtra("fromType", fromType)
        initView()
    }

    override fun initView() {
        // Placeholder text shown until the first location event replaces it.
        dingweichengshi_tip.text = getString(R.string.dingwei_city_fromat, "定位中...")
        initLocation()
        mOptionData = OptionData()
        // Loads area data into mOptionData; initCityData later reads areaList2 from it, so this
        // must run first.
        mOptionData.getAreaList(mContext)
        titleLayout = title_tip_text_layout
        titleText = title_tip_text
        // The height is read in post because it is 0 until the first layout pass has run.
        title_tip_text_layout.post {
            titleLayoutHeight = title_tip_text_layout.height
        }
        //搜索框禁止输入表情
        AppUtil.setInputFilterEmoji(search_edit, 12)
        // The button ignores an empty box, so it never restores the full list; only the text
        // watcher does that, when the text becomes empty.
        search_imgbtn.setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                AppUtil.hideInput(mContext as Activity)
                val s = search_edit.text.toString()
                if (!TextUtils.isEmpty(s)) {
                    mAdapterCity.keyWord = s
                    requestData()
                }
            }
        }

        search_edit.addTextChangedListener(object : TextWatcher {
            // Filters on every edit, including deleting down to empty, in which case requestData
            // restores the full list.
            override fun afterTextChanged(s: Editable?) {
                val s = search_edit.text.toString()
                mAdapterCity.keyWord = s
                requestData()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        search_edit.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                AppUtil.hideInput(mContext as Activity)
                val s = search_edit.text.toString()
                if (!TextUtils.isEmpty(s)) {
                    mAdapterCity.keyWord = s
                    requestData()
                }
            }
            // Returning false lets the editor's default action handling continue.
            return@setOnEditorActionListener false
        }
        // Both adapters must exist before initData runs, because initCityData notifies them and
        // requestData reads mAdapterCity.keyWord.
        mAdapterCity = initCityRecyclerAdapter(mContext, recycler_view_city, mListCity)
        mAdapterLetter = initLetterRecyclerAdapter(mContext, recycler_view_city_letter, mListLetter)
        initData()
    }

    /**
     * Rebuilds mListCity from listCityTemp using the adapter's keyWord. An empty keyword keeps
     * every city; otherwise only names containing the keyword, ignoring case, are kept, and if
     * none match the no-data view replaces the list.
     */
    private fun requestData() {
        if (mAdapterCity.keyWord.isEmpty()) {
            showContentView()
            mListCity.clear()
            mListCity.addAll(listCityTemp)
            mAdapterCity.notifyDataSetChanged()
            // The floating title is refreshed after each rebuild, because the first visible row
            // may now have a different letter.
            updateTitleTip()
        } else {
            mListCity.clear()
            listCityTemp.forEach {
                if (it.name.contains(mAdapterCity.keyWord, true)) {
                    mListCity.add(it)
                }
            }
            mAdapterCity.notifyDataSetChanged()
            updateTitleTip()
            if (mListCity.isEmpty()) {
                setNoDataView()
            } else {
                showContentView()
            }
        }
    }

    private fun initCityData() {
        //多音字城市名的拼音修正
        Pinyin.init(Pinyin.newConfig().with(object : PinyinMapDict() {
            // Entries here replace the library's readings for these words when pinyin is built,
            // which changes the index letter they get.
            override fun mapping(): Map<String, Array<String>> {
                val map = HashMap<String, Array<String>>()
                map["重庆"] = arrayOf("CHONG", "QING")
                map["长"] = arrayOf("CHANG")
                return map
            }
        }))

        val hotCitys = ArrayList<String>()
        hotCitys.add("北京")
        hotCitys.add("上海")
        hotCitys.add("广州")
        hotCitys.add("深圳")
        hotCitys.add("南京")
        hotCitys.add("杭州")
        // The hot-city views are cleared and rebuilt, so a repeat call does not duplicate them.
        auto_layout.removeAllViews()
        hotCitys.forEach { item ->
            val cityLayout = LayoutCity(mContext)
            cityLayout.findViewById<TypeFaceTextView>(R.id.hot_city_text).text = item
            // Uses the same name lookup as the location labels: the first row of mListCity whose
            // name contains the hot city's name supplies cityId.
            cityLayout.findViewById<TypeFaceTextView>(R.id.hot_city_text).setOnClickListener {
                if (!FastClickUtil.isFastClick()) {
                    val cityName = cityLayout.findViewById<TypeFaceTextView>(R.id.hot_city_text).text.toString()
                    val citySelectEvent = CitySelectEvent()
                    citySelectEvent.cityName = cityName
                    for (i in 0 until mListCity.size) {
                        val bean = mListCity[i]
                        if (bean.name.contains(citySelectEvent.cityName, true)) {
                            citySelectEvent.cityId = bean.id
                            break
                        }
                    }
                    citySelectEvent.fromType = fromType
                    EventBus.getDefault().post(citySelectEvent)
                    finish()
                }
            }
            auto_layout.addView(cityLayout)
        }
        // Cleared so that a repeat call rebuilds the list instead of appending to it.
        listCityTemp.clear()

        // Every area in areaList2's nested lists that has a non-empty name gets a full pinyin and
        // an index letter; areas without a name are left out.
        mOptionData.areaList2.forEach { list ->
            list.forEach {
                if (!it.name.isNullOrEmpty()) {
                    val pinyin: String = Pinyin.toPinyin(it.name, "")
                    // Takes the first character of the pinyin, or an empty string when there is
                    // none.
                    val sortStr = if (pinyin.isNullOrEmpty()) "" else pinyin.substring(0, 1)
                    val pinyinFull: String = Pinyin.toPinyin(it.name, "")
                    LogUtil.show("==pinyin:$pinyinFull===sortStr:$sortStr====it.name:${it.name}", "选择")
                    it.letterFull = pinyinFull
                    // Only a single character from A to Z is kept as the letter; anything else,
                    // such as a name starting with a digit or an empty sortStr, is filed under
                    // "#".
                    it.letter = if ("[A-Z]".toRegex().matches(sortStr)) {
                        sortStr
                    } else {
                        "#"
                    }
                    listCityTemp.add(it)
                }
            }
        }
        // The city adapter shows a header wherever a row's letter differs from the row before it,
        // so the order set here decides where headers appear.
        Collections.sort(listCityTemp, PinyinComparator())
        mListLetter.clear()
        mListCity.clear()
        // initLetter only appends, so mListLetter is cleared first.
        initLetter()
        mListCity.addAll(listCityTemp)
        mAdapterLetter.notifyDataSetChanged()
        mAdapterCity.notifyDataSetChanged()
        updateTitleTip()
        showContentView()
    }

    /**
     * Builds 28 index entries in display order: the hot-cities entry, "#", then A to Z. Only
     * letter is set, because clicks match rows by letter alone.
     */
    private fun initLetter() {
        val bean0 = Area()
        bean0.letter = "热门"
        mListLetter.add(bean0)
        val bean = Area()
        bean.letter = "#"
        mListLetter.add(bean)

        val bean1 = Area()
        bean1.letter = "A"
        mListLetter.add(bean1)

        val bean2 = Area()
        bean2.letter = "B"
        mListLetter.add(bean2)

        val bean3 = Area()
        bean3.letter = "C"
        mListLetter.add(bean3)

        val bean4 = Area()
        bean4.letter = "D"
        mListLetter.add(bean4)

        val bean5 = Area()
        bean5.letter = "E"
        mListLetter.add(bean5)

        val bean6 = Area()
        bean6.letter = "F"
        mListLetter.add(bean6)

        val bean7 = Area()
        bean7.letter = "G"
        mListLetter.add(bean7)

        val bean8 = Area()
        bean8.letter = "H"
        mListLetter.add(bean8)

        val bean9 = Area()
        bean9.letter = "I"
        mListLetter.add(bean9)

        val bean10 = Area()
        bean10.letter = "J"
        mListLetter.add(bean10)

        val bean11 = Area()
        bean11.letter = "K"
        mListLetter.add(bean11)

        val bean12 = Area()
        bean12.letter = "L"
        mListLetter.add(bean12)

        val bean13 = Area()
        bean13.letter = "M"
        mListLetter.add(bean13)

        val bean14 = Area()
        bean14.letter = "N"
        mListLetter.add(bean14)

        val bean15 = Area()
        bean15.letter = "O"
        mListLetter.add(bean15)

        val bean16 = Area()
        bean16.letter = "P"
        mListLetter.add(bean16)

        val bean17 = Area()
        bean17.letter = "Q"
        mListLetter.add(bean17)

        val bean18 = Area()
        bean18.letter = "R"
        mListLetter.add(bean18)

        val bean19 = Area()
        bean19.letter = "S"
        mListLetter.add(bean19)

        val bean20 = Area()
        bean20.letter = "T"
        mListLetter.add(bean20)

        val bean21 = Area()
        bean21.letter = "U"
        mListLetter.add(bean21)

        val bean22 = Area()
        bean22.letter = "V"
        mListLetter.add(bean22)

        val bean23 = Area()
        bean23.letter = "W"
        mListLetter.add(bean23)

        val bean24 = Area()
        bean24.letter = "X"
        mListLetter.add(bean24)

        val bean25 = Area()
        bean25.letter = "Y"
        mListLetter.add(bean25)

        val bean26 = Area()
        bean26.letter = "Z"
        mListLetter.add(bean26)
    }

    /**
     * Reapplies the current keyword filter.
     */
    override fun retry() {
        super.retry()
        requestData()
    }

    /**
     * Loading is shown first; initCityData ends by calling showContentView.
     */
    private fun initData() {
        showLoading()
        initCityData()
    }

    /**
     * Binds one row per city and adds the scroll listener that drives the floating header.
     */
    private fun initCityRecyclerAdapter(
        baseActivity: BaseActivity,
        recyclerView: RecyclerView,
        list: ArrayList<Area>
    ): BaseRecyclerAdapter<Area> {
        val mAdapter =
            object : BaseRecyclerAdapter<Area>(R.layout.item_city_select, list) {

                override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                    return MainViewHolder(view)
                }

                override fun initView(
                    holder: RecyclerView.ViewHolder,
                    position: Int
                ) {

                    if (holder is MainViewHolder) {
                        val info = list[position]
                        holder.itemView.title_tip_text.text = info.letter
                        // A header is shown on the first row and wherever the letter changes from
                        // the row above, so each run of equal letters gets one header. Example:
                        // letters A, A, B put headers on rows 0 and 2.
                        if (position == 0) {
                            holder.itemView.title_tip_text_layout.visibility = View.VISIBLE
                        } else {
                            val bean = list[position - 1]
                            if (info.letter == bean.letter) {
                                holder.itemView.title_tip_text_layout.visibility = View.GONE
                            } else {
                                holder.itemView.title_tip_text_layout.visibility = View.VISIBLE
                            }
                        }
                        // The city name is shown with any part matching the current keyword
                        // highlighted.
                        holder.itemView.city_text_item.text = AppUtil.putStrSearch(
                            baseActivity, keyWord,
                            info.name,
                            R.color.main_color//匹配关键字颜色
                        )
                        // A row reports its own id directly, with no name lookup.
                        holder.itemView.city_text_item.setOnClickListener {
                            if (!FastClickUtil.isFastClick()) {
                                val citySelectEvent = CitySelectEvent()
                                citySelectEvent.cityName = info.name
                                citySelectEvent.cityId = info.id
                                citySelectEvent.fromType = fromType
                                EventBus.getDefault().post(citySelectEvent)
                                finish()
                            }
                        }
                    }
                }
            }
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView?, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Nothing to track while either list is empty.
                if (mListCity.isEmpty() || mListLetter.isEmpty()) {
                    return
                }
                val mLinearLayoutManager = recyclerView.layoutManager
                if (mLinearLayoutManager is LinearLayoutManager) {
                    // Pushes the floating title up as the next section approaches. When the row
                    // after the first visible one has a visible header and its top is within
                    // titleLayoutHeight of the list top, y becomes -(titleLayoutHeight - top);
                    // otherwise y resets to 0. Example: height 40 and top 25 give y = -15.
                    val nextView = mLinearLayoutManager
                        .findViewByPosition(mCurrentPosition + 1)
                    if (null != nextView && nextView.top <= titleLayoutHeight) {
                        val titleLayout = nextView.findViewById<LinearLayout>(R.id.title_tip_text_layout)
                        if (titleLayout.visibility == View.VISIBLE) {
                            //当前锚点item的头部距离RecyclerView的顶部的距离小于title的高度的时候使用title偏移动画
                            LogUtil.show(
                                "====nextView.top=======${nextView.top}========titleLayoutHeight======$titleLayoutHeight",
                                "manager"
                            )
                            this@SelectCityActivity.titleLayout.y =
                                -((titleLayoutHeight - nextView.top).toFloat())
                        } else {
                            this@SelectCityActivity.titleLayout.y = 0.0F
                        }
                    } else {
                        this@SelectCityActivity.titleLayout.y = 0.0F
                    }
                    val firstVisibleItemPosition =
                        mLinearLayoutManager.findFirstVisibleItemPosition()
                    // When the first visible row changes, the offset is cleared and updateTitleTip
                    // refreshes both the text and mCurrentPosition.
                    if (mCurrentPosition != firstVisibleItemPosition) {
                        this@SelectCityActivity.titleLayout.y = 0.0F
                        updateTitleTip()
                    }
                }
            }
        })
        val manager = LinearLayoutManager(baseActivity)
        manager.orientation = RecyclerView.VERTICAL
        val itemAnimator = recyclerView.itemAnimator
        // A zero change duration means rebound rows are not cross-faded.
        itemAnimator.changeDuration = 0
        recyclerView.layoutManager = manager
        recyclerView.adapter = mAdapter
        return mAdapter
    }

    /**
     * Letter column adapter; tapping a letter scrolls the city list to the first row carrying that
     * letter.
     */
    private fun initLetterRecyclerAdapter(
        baseActivity: BaseActivity,
        recyclerView: RecyclerView,
        list: ArrayList<Area>
    ): BaseRecyclerAdapter<Area> {
        val mAdapter =
            object : BaseRecyclerAdapter<Area>(R.layout.item_city_letter, list) {

                override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                    return MainViewHolder(view)
                }

                override fun initView(
                    holder: RecyclerView.ViewHolder,
                    position: Int
                ) {

                    if (holder is MainViewHolder) {
                        val info = list[position]
                        holder.itemView.letter_text_item.text = info.letter
                        //设置选择背景
                        holder.itemView.letter_text_item.isSelected = info.isSelect
                    }
                }
            }
        mAdapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(
                position: Int,
                holder: RecyclerView.ViewHolder
            ) {
                if (!FastClickUtil.isFastClick()) {
                    val info = list[position]
                    scrollToPositionLetter(position)
                    val letter = info.letter
                    // The hot entry has no matching rows, so it expands the app bar instead of
                    // scrolling the list.
                    if (letter == "热门") {
                        appBarLayout.setExpanded(true)
                        return
                    }
                    // Searches the current, possibly filtered list for the first row with the
                    // tapped letter; if none exists nothing scrolls. An offset of 0 places the
                    // found row at the top.
                    var isFind = false
                    var sum = 0
                    for ((index, bean) in mListCity.withIndex()) {
                        if (bean.letter == letter) {
                            isFind = true
                            sum = index
                            break
                        }
                    }
                    if (isFind) {
                        val mLinearLayoutManager = recycler_view_city.layoutManager
                        if (mLinearLayoutManager is LinearLayoutManager) {
                            mLinearLayoutManager
                                .scrollToPositionWithOffset(sum, 0)
                        }
                    }
                }
            }
        })
        val manager = LinearLayoutManager(baseActivity)
        manager.orientation = RecyclerView.VERTICAL
        val itemAnimator = recyclerView.itemAnimator
        itemAnimator.changeDuration = 0
        recyclerView.layoutManager = manager
        recyclerView.adapter = mAdapter
        return mAdapter
    }

    private fun scrollToPositionLetter(position: Int) {
    }

    /**
     * Stores the first visible row in mCurrentPosition and shows its letter in the floating title.
     * The range check covers NO_POSITION (-1) from an empty list and a position beyond a list that
     * has just shrunk.
     */
    private fun updateTitleTip() {
        val layoutManager = recycler_view_city.layoutManager
        mCurrentPosition = (layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
        if (mCurrentPosition >= 0 && mCurrentPosition <= mListCity.size - 1) {
            val bean = mListCity[mCurrentPosition]
            titleText.text = bean.letter
        }
    }

    /**
     * Created by initLocation and null until then, which requestLocation and onDestroy check for.
     */
    private var mLocationClient: LocationClient? = null
    /**
     * Index of the first visible city row as of the last updateTitleTip call; the scroll listener
     * looks at the row after it.
     */
    var mCurrentPosition = 0
}
