/*
 * Asks the Baidu location client for one fix, including its address and the points of interest
 * around it, and builds a filterable list of SearchAddressEvent entries from it. initView wires
 * the search field, the search button and the adapter, shows loading and starts the client. The
 * location callback stores a usable fix, stops the client and refreshes the list. refreshList
 * rebuilds mList from the stored fix and the keyword on every edit, search action or button tap.
 * Tapping a row posts that entry through EventBusUtil and finishes; retry starts the client again
 * for another fix.
 */
package zennonix.hzy.app.module.activity

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.basebean.SearchAddressEvent
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.EventBusUtil
import cn.beldarix.baseframe.util.MainViewHolder

import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption

import zennonix.hzy.app.R
import zennonix.hzy.app.base.AppBaseActivity

import kotlinx.android.synthetic.main.activity_search_address.*

/**
 * 选择地址: the places the location service gives (the current place and the points of interest
 * it reports around it), those whose name holds the typed text; the one tapped is posted as a
 * SearchAddressEvent and the screen closes. Each has a position, as the callers need one.
 *
 * There is no place-search (geocoding) service here: the points of interest carry the current
 * fix's position (the location service gives none of their own).
 */
class SearchAddressActivity : AppBaseActivity() {

    companion object {
        /**
         * city: the city the caller is in.
         */
        fun newInstance(mContext: BaseActivity, city: String) {
            mContext.startActivity(Intent(mContext, SearchAddressActivity::class.java).putExtra("city", city))
        }
    }

    // Stays null until a GPS, network or offline fix arrives; refreshList treats null as a failed
    // location.
    private var location: BDLocation? = null
    private var mLocationClient: LocationClient? = null
    // Assigned in initView before the location client starts, because the location callback's
    // refreshList call needs it.
    private lateinit var mAdapter: BaseRecyclerAdapter<SearchAddressEvent>
    // The adapter's own backing list: refreshList empties and refills it in place, then notifies
    // the adapter.
    private val mList = ArrayList<SearchAddressEvent>()

    override fun getLayoutId(): Int {
        return R.layout.activity_search_address
    }

    override fun getEmptyLayout(): View {
        return root_layout
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }

    override fun initView() {
        biaoti_text.text = "选择地址"
        back_img_layout.setOnClickListener { finish() }
        search_edit.hint = "请输入地址"
        AppUtil.setInputFilterEmoji(search_edit, 100)
        search_edit.addTextChangedListener(object : TextWatcher {
            // Every edit refilters at once; refreshList only filters the stored fix and makes no
            // request.
            override fun afterTextChanged(s: Editable?) {
                refreshList()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        search_edit.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    AppUtil.hideInput(mContext)
                    refreshList()
                }
                // Returning false leaves the keyboard's default handling of the action in place.
                return false
            }
        })
        search_text.setOnClickListener {
            if (!isFastClick()) {
                AppUtil.hideInput(mContext)
                refreshList()
            }
        }
        mAdapter = initMainRecyclerAdapter(recycler_view, mList)
        // The loading view stays until the first location callback calls showContentView.
        showLoading()
        initLocation()
    }

    private fun initLocation() {
        mLocationClient = LocationClient(applicationContext)
        mLocationClient?.registerLocationListener(object : BDAbstractLocationListener() {
            override fun onReceiveLocation(bdLocation: BDLocation?) {
                // Only these three types count as a fix. Any other result, null included, keeps
                // the previous location, so a failed retry still lists an earlier fix.
                if (bdLocation != null && (bdLocation.locType == BDLocation.TypeGpsLocation
                                || bdLocation.locType == BDLocation.TypeNetWorkLocation
                                || bdLocation.locType == BDLocation.TypeOffLineLocation)) {
                    location = bdLocation
                }
                // Stopping after the first callback gives one fix per start; retry starts the
                // client again.
                mLocationClient?.stop()
                showContentView()
                // Runs after showContentView so that an empty result can still switch to the
                // no-data view.
                refreshList()
            }
        })
        val option = LocationClientOption()
        // The point-of-interest list feeds the list entries, and the address supplies the
        // province, city and district.
        option.setIsNeedLocationPoiList(true)
        option.setIsNeedLocationDescribe(true)
        option.setIsNeedAddress(true)
        // bd09ll makes the latitude and longitude in each event use Baidu's BD-09 coordinates.
        option.coorType = "bd09ll"
        option.isOpenGps = true
        option.locationMode = LocationClientOption.LocationMode.Hight_Accuracy
        mLocationClient?.locOption = option
        mLocationClient?.start()
    }

    /**
     * The current place, then the points of interest whose name holds the typed text (all of them
     * when nothing is typed).
     */
    private fun refreshList() {
        // Trimmed, so input of only spaces counts as empty and lists everything.
        val keyword = search_edit.text.toString().trim()
        mList.clear()
        val fix = location
        if (fix != null) {
            // The current place is matched against the full address but named by its street; for
            // example, the keyword "路" keeps it when addrStr contains "路".
            if (keyword.isEmpty() || (fix.addrStr ?: "").contains(keyword)) {
                mList.add(fromFix(fix, fix.address?.street ?: ""))
            }
            fix.poiList?.forEach {
                val name = it.name ?: ""
                // Points of interest without a name are skipped even when no keyword is typed.
                if (name.isNotEmpty() && (keyword.isEmpty() || name.contains(keyword))) {
                    mList.add(fromFix(fix, name))
                }
            }
        }
        mAdapter.notifyDataSetChanged()
        if (mList.isEmpty()) {
            // The message tells a missing fix apart from a keyword that matched nothing.
            setNoDataView(R.drawable.ic_no_data, if (fix == null) "定位失败" else "没有找到相关地址")
        } else {
            // Typing after an empty result brings the list back.
            getMEmptyLayout()?.showContent()
        }
    }

    // Copies the fix's address and coordinates into every entry, so only addressName differs
    // between entries.
    private fun fromFix(fix: BDLocation, name: String): SearchAddressEvent {
        val event = SearchAddressEvent()
        event.addressName = name
        event.address = fix.addrStr ?: ""
        event.addressProvince = fix.address?.province ?: ""
        event.addressCity = fix.address?.city ?: ""
        event.addressArea = fix.address?.district ?: ""
        event.latitude = fix.latitude
        event.longitude = fix.longitude
        return event
    }

    private fun initMainRecyclerAdapter(recyclerView: RecyclerView, list: ArrayList<SearchAddressEvent>): BaseRecyclerAdapter<SearchAddressEvent> {
        val adapter = object : BaseRecyclerAdapter<SearchAddressEvent>(R.layout.item_search_address, list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val info = list[position]
                    // The joined province, city and district are the fallback when the full
                    // address is empty.
                    val region = (info.addressProvince ?: "") + (info.addressCity ?: "") + (info.addressArea ?: "")
                    holder.itemView.findViewById<TextView>(R.id.address_name_text).text =
                            if (info.addressName.isNullOrEmpty()) "当前位置" else info.addressName
                    holder.itemView.findViewById<TextView>(R.id.address_detail_text).text =
                            if (info.address.isNullOrEmpty()) region else info.address
                }
            }
        }
        adapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                if (!isFastClick()) {
                    // Posts the object held in mList itself, then closes the screen.
                    EventBusUtil.post(list[position])
                    finish()
                }
            }
        })
        val layoutManager = LinearLayoutManager(mContext)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
        return adapter
    }

    override fun retry() {
        showLoading()
        // The listener registered in initLocation is still attached, so the next callback runs the
        // same path as the first.
        mLocationClient?.start()
    }

    override fun onDestroy() {
        // Stopped here so the client does not go on reporting after the screen is gone.
        mLocationClient?.stop()
        super.onDestroy()
    }
}
