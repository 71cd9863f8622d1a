/*
 * Builds a route URI for one of two map apps and starts it with an ACTION_VIEW intent bound to
 * that app's package. The installation checks ask the package manager of App.instance(). Both
 * route builders leave out the origin when it is 0.0/0.0 and URL-encode place names, treating null
 * as empty. The PN_GAODE_MAP builder first converts each point with bd09ToGcj02. A failed start is
 * printed and shown as a toast.
 */
package cn.beldarix.baseframe.util

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import cn.beldarix.baseframe.base.App

/**
 * Route planning in the Baidu or Gaode map app. Positions are Baidu coordinates (BD-09, what the
 * app's location gives); for Gaode they are converted to GCJ-02. An origin of 0.0/0.0 means "from
 * where the phone is".
 */
object MapNaviUtils {

    private const val PN_BAIDU_MAP = "com.baidu.BaiduMap"
    private const val PN_GAODE_MAP = "com.autonavi.minimap"

    fun isBaiduMapInstalled(): Boolean = isInstalled(PN_BAIDU_MAP)

    fun isGdMapInstalled(): Boolean = isInstalled(PN_GAODE_MAP)

    private fun isInstalled(packageName: String): Boolean {
        return try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed,
            // which maps to false.
            App.instance().packageManager.getPackageInfo(packageName, 0) != null
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    fun openBaiDuNavi(context: Context, fromLat: Double, fromLng: Double, fromName: String?, toLat: Double, toLng: Double, toName: String?) {
        val sb = StringBuilder("baidumap://map/direction?")
        // The origin is dropped only when both coordinates are 0.0; a point such as 0.0/12.5 is
        // still sent.
        if (fromLat != 0.0 || fromLng != 0.0) {
            sb.append("origin=latlng:").append(fromLat).append(',').append(fromLng)
                    .append("|name:").append(Uri.encode(fromName ?: "")).append('&')
        }
        // The destination coordinates go as given, with coord_type naming their system, driving
        // mode, and this package as src.
        sb.append("destination=latlng:").append(toLat).append(',').append(toLng)
                .append("|name:").append(Uri.encode(toName ?: ""))
                .append("&coord_type=bd09ll&mode=driving&src=").append(context.packageName)
        start(context, sb.toString(), PN_BAIDU_MAP)
    }

    fun openGaoDeNavi(context: Context, fromLat: Double, fromLng: Double, fromName: String?, toLat: Double, toLng: Double, toName: String?) {
        val sb = StringBuilder("amapuri://route/plan/?sourceApplication=").append(context.packageName)
        if (fromLat != 0.0 || fromLng != 0.0) {
            val from = bd09ToGcj02(fromLat, fromLng)
            sb.append("&slat=").append(from[0]).append("&slon=").append(from[1])
                    .append("&sname=").append(Uri.encode(fromName ?: ""))
        }
        // The destination is always converted, even when it is 0.0/0.0.
        val to = bd09ToGcj02(toLat, toLng)
        sb.append("&dlat=").append(to[0]).append("&dlon=").append(to[1])
                .append("&dname=").append(Uri.encode(toName ?: ""))
                .append("&dev=0&t=0")
        start(context, sb.toString(), PN_GAODE_MAP)
    }

    private fun start(context: Context, uri: String, packageName: String) {
        try {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri))
            // setPackage limits the intent to that one app, so if it is missing, startActivity
            // throws and the catch below shows the toast.
            intent.setPackage(packageName)
            // NEW_TASK lets a non-activity context, such as the application, start the activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
            showToast(context, "打开地图失败")
        }
    }

    /**
     * BD-09 to GCJ-02: [lat, lng].
     */
    private fun bd09ToGcj02(lat: Double, lng: Double): DoubleArray {
        // The fixed offsets are removed first. The point's distance and angle are then corrected
        // by small sine and cosine terms, and the result goes back to [lat, lng].
        val xPi = Math.PI * 3000.0 / 180.0
        val x = lng - 0.0065
        val y = lat - 0.006
        val z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * xPi)
        val theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * xPi)
        return doubleArrayOf(z * Math.sin(theta), z * Math.cos(theta))
    }
}
