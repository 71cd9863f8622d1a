/*
 * Displays one place on a Baidu map. onCreate reads lat, lon and an optional SearchAddressEvent
 * from the Intent, falling back to the event's coordinates, and then calls initView. initView
 * fills the name and address texts and, when a position exists, draws a marker rendered from an
 * inflated view and centres the map on it at zoom 16. onResume, onPause and onDestroy pass the
 * matching lifecycle calls on to the MapView.
 */
package zennonix.hzy.app.module.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView

import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.basebean.SearchAddressEvent
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.widget.TypeFaceTextView

import com.baidu.mapapi.map.BitmapDescriptorFactory
import com.baidu.mapapi.map.MapStatus
import com.baidu.mapapi.map.MapStatusUpdateFactory
import com.baidu.mapapi.map.MarkerOptions
import com.baidu.mapapi.model.LatLng

import zennonix.hzy.app.R
import zennonix.hzy.app.base.AppBaseActivity

import kotlinx.android.synthetic.main.activity_show_map_address.*

/**
 * Shows a place (a chat location message) on the map with a marker, and its name and address
 * below.
 */
class ShowMapAddressActivity : AppBaseActivity() {

    companion object {
        /**
         * info may be null; the texts then fall back to empty strings and the position rests on
         * lat and lon alone.
         */
        fun newInstance(mContext: BaseActivity, lat: Double, lon: Double, info: SearchAddressEvent?) {
            mContext.startActivity(Intent(mContext, ShowMapAddressActivity::class.java)
                    .putExtra("lat", lat)
                    .putExtra("lon", lon)
                    .putExtra("info", info))
        }
    }

    private var lat = 0.0
    private var lon = 0.0
    private var info: SearchAddressEvent? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_show_map_address
    }

    override fun getEmptyLayout(): View {
        return root_layout
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lat = intent.getDoubleExtra("lat", lat)
        lon = intent.getDoubleExtra("lon", lon)
        // A missing extra casts to null rather than throwing, because the cast is to the nullable
        // type.
        info = intent.getSerializableExtra("info") as SearchAddressEvent?
        // A message whose own coordinates are unset shows the place's.
        if (lat == 0.0 && lon == 0.0) {
            lat = info?.latitude ?: 0.0
            lon = info?.longitude ?: 0.0
        }
        initView()
    }

    override fun initView() {
        biaoti_text.text = "位置"
        back_img_layout.setOnClickListener { finish() }
        val name = info?.addressName ?: ""
        // Joins province, city and area with no separator, treating each missing part as empty;
        // for example "A", null and "C" give "AC". This region stands in for an empty name and for
        // an empty detailed address.
        val region = (info?.addressProvince ?: "") + (info?.addressCity ?: "") + (info?.addressArea ?: "")
        address_name_text.text = if (name.isEmpty()) region else name
        address_detail_text.text = if (info?.address.isNullOrEmpty()) region else info?.address
        map_view.showZoomControls(false)
        // 0.0 is no location: the map stays where it is and no marker is set.
        if (lat == 0.0 && lon == 0.0) {
            return
        }
        val position = LatLng(lat, lon)
        // The marker icon is a rendered view holding the dt_wdwz image and the name text set
        // above, so address_name_text must be filled first. If rendering yields no bitmap, the
        // marker is skipped but the map is still centred.
        val markerView = layoutInflater.inflate(R.layout.map_item_marker, null)
        markerView.findViewById<ImageView>(R.id.map_marker_img).setImageResource(R.drawable.dt_wdwz)
        markerView.findViewById<TypeFaceTextView>(R.id.map_marker_text).text = address_name_text.text
        val bitmap = AppUtil.loadBitmapFromView(markerView)
        if (bitmap != null) {
            map_view.map.addOverlay(MarkerOptions().position(position).icon(BitmapDescriptorFactory.fromBitmap(bitmap)))
        }
        val mapStatusBuilder = MapStatus.Builder()
        mapStatusBuilder.zoom(16f)
        mapStatusBuilder.target(position)
        map_view.map.setMapStatus(MapStatusUpdateFactory.newMapStatus(mapStatusBuilder.build()))
    }

    override fun onResume() {
        super.onResume()
        map_view.onResume()
    }

    override fun onPause() {
        super.onPause()
        map_view.onPause()
    }

    override fun onDestroy() {
        map_view.onDestroy()
        super.onDestroy()
    }
}
