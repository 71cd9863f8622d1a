/*
 * Edits one address. It reads coordinates and address parts from launch extras, shows a region
 * line and a detail text, and lets the user pick a new region through SearchAddressActivity. The
 * picked region comes back as a SearchAddressEvent to eventInfo, which overwrites the stored
 * fields and the region line. On confirm, the stored fields and the edited detail text are packed
 * into an UpdateEvent. That event is posted on the default EventBus and the screen closes, so
 * callers get the result as an event and not as an activity result.
 */
package zennonix.hzy.app.module.address

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import cn.beldarix.baseframe.basebean.SearchAddressEvent
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.showToast

import zennonix.hzy.app.R
import zennonix.hzy.app.base.AppBaseActivity
import zennonix.hzy.app.module.activity.SearchAddressActivity

import kotlinx.android.synthetic.main.activity_address_current.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class AddressCurrentActivity : AppBaseActivity() {
    private var lat:Double = 0.0
    private var lng:Double = 0.0
    private var mapArea: String = ""
    private var addressName: String = ""
    private var city:String = ""
    private var province:String = ""
    private var country:String = ""
    private var title:String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If an extra is missing, lat and lng keep their initial 0.0.
        lat = intent.getDoubleExtra("lat", lat)
        lng = intent.getDoubleExtra("lng", lng)
        // newInstance always puts every string extra, with empty strings as defaults, so these
        // reads find a value when the screen is launched through it.
        title = intent.getStringExtra("title")
        mapArea = intent.getStringExtra("mapArea")
        addressName = intent.getStringExtra("addressName")
        province = intent.getStringExtra("province")
        city = intent.getStringExtra("city")
        country = intent.getStringExtra("country")
        initView()
    }

    override
    fun onResume() {
        super.onResume()
    }

    override fun getEmptyLayout(): View {
        return root_layout as View
    }

    override fun getLayoutId(): Int {
        return zennonix.hzy.app.R.layout.activity_address_current
    }

    override fun retry() {
    }

    override fun initView() {
        biaoti_text.text = title
        tijiao_text.text = "确定"

        AppUtil.setInputFilterEmoji(xiangxidizhi_edit_address, 100)

        tijiao_text.setOnClickListener {
            if (isFastClick()) {
                return@setOnClickListener
            }
            // Only the region line is required; an empty detail text still passes. Opened with all
            // defaults, the region line is "" and the user gets a toast and no event.
            val mapquyu = map_quyu_text_address.text.toString()
            if(mapquyu.isEmpty()){
                showToast("请选择地址")
                return@setOnClickListener
            }
            requestCreateUpdateAddress()
        }

        // The parts are joined with no separator: province "A", city "B", country "C" and mapArea
        // "D" give "ABCD".
        map_quyu_text_address.text = province+city+country+mapArea

        xiangxidizhi_edit_address.setText(addressName)
        // Puts the cursor after the prefilled detail text.
        xiangxidizhi_edit_address.setSelection(addressName.length)

        //地址选择
        map_quyu_text_address.setOnClickListener {
            if (isFastClick()) { return@setOnClickListener }
            // Passes the current city so the search starts from it.
            SearchAddressActivity.newInstance(mContext,city)
        }

        initData()
    }

    /**
     * Runs on the main thread, so the view can be updated directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: SearchAddressEvent) {
        mapArea = event.addressName
        lat = event.latitude
        lng = event.longitude
        province = event.addressProvince
        city = event.addressCity
        country = event.addressArea
        map_quyu_text_address.text = province+city+country+mapArea
    }

    private fun initData() {

    }

    private fun requestCreateUpdateAddress(){
        val event = UpdateEvent()
        // The "" prefixes force string concatenation of the two CharSequence values. Region "ABCD"
        // and detail "Room 5" give "ABCDRoom 5".
        event.name = ""+map_quyu_text_address.text+""+xiangxidizhi_edit_address.text
        event.lat = lat
        event.lon = lng
        event.addressName = xiangxidizhi_edit_address.text.toString()
        event.mapArea = mapArea
        event.province = province
        event.city = city
        event.country = country
        // The post comes before finish so subscribers get the event while this screen is still
        // alive.
        EventBus.getDefault().post(event)
        finish()
    }

    /**
     * Result payload. type is never set here, so it stays -1.
     */
    class UpdateEvent {
        var lat:Double = 0.0
        var lon:Double = 0.0
        var type:Int = -1
        var name:String = ""
        var province = ""
        var city = ""
        var country = ""
        var mapArea = ""
        var addressName = ""
    }

    companion object {

        /**
         * Only mContext and title are required; omitted parts go out as empty strings and
         * coordinates as 0.0.
         */
        fun newInstance(
            mContext: Context,
            title:String,
            mapArea: String = "",
            addressName: String = "",
            province:String = "",
            city:String = "",
            country:String = "",
            lat:Double = 0.0,
            lng:Double = 0.0) {
            mContext.startActivity(Intent(mContext, AddressCurrentActivity::class.java)
                .putExtra("mapArea", mapArea)
                .putExtra("addressName", addressName)
                .putExtra("title", title)
                .putExtra("province", province)
                .putExtra("city", city)
                .putExtra("country", country)
                .putExtra("lat", lat)
                .putExtra("lng", lng))
        }
    }
}
