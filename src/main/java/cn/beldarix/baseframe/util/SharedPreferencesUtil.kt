package cn.beldarix.baseframe.util

import android.content.Context
import android.content.SharedPreferences

/*
 * The app's stored settings and login data, in one private preferences file. Each value is kept
 * under its own name ("token", "city"...). SharedPreferencesUtilPlain.kt has the same functions
 * with the preferences as first argument.
 */

private const val PREFS_NAME = "baseframe_config"

fun Context.sharedPreferences(): SharedPreferences =
        applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

private fun SharedPreferences.putString(key: String, value: String?) {
    edit().putString(key, value ?: "").apply()
}

private fun SharedPreferences.putDouble(key: String, value: Number) {
    edit().putLong(key, java.lang.Double.doubleToRawLongBits(value.toDouble())).apply()
}

private fun SharedPreferences.readDouble(key: String): Double =
        if (contains(key)) java.lang.Double.longBitsToDouble(getLong(key, 0L)) else 0.0

private fun SharedPreferences.putBoolean(key: String, value: Boolean) {
    edit().putBoolean(key, value).apply()
}

/** Login token, sent as header token_jwd; empty when logged out. */
fun SharedPreferences.getToken(): String = getString("token", "") ?: ""

fun SharedPreferences.setToken(value: String?) = putString("token", value)

/** The logged-in user's phone number. */
fun SharedPreferences.getPhone(): String = getString("phone", "") ?: ""

fun SharedPreferences.setPhone(value: String?) = putString("phone", value)

/** The logged-in user's avatar URL. */
fun SharedPreferences.getUrl(): String = getString("url", "") ?: ""

fun SharedPreferences.setUrl(value: String?) = putString("url", value)

/** The logged-in user's nickname. */
fun SharedPreferences.getName(): String = getString("name", "") ?: ""

fun SharedPreferences.setName(value: String?) = putString("name", value)

/** Description of the last located place. */
fun SharedPreferences.setLocationDesc(value: String?) = putString("locationDesc", value)

/** Province of the last located position. */
fun SharedPreferences.getProvinceLocation(): String = getString("provinceLocation", "") ?: ""

fun SharedPreferences.setProvinceLocation(value: String?) = putString("provinceLocation", value)

/** City of the last located position. */
fun SharedPreferences.getCityLocation(): String = getString("cityLocation", "") ?: ""

fun SharedPreferences.setCityLocation(value: String?) = putString("cityLocation", value)

/** District of the last located position. */
fun SharedPreferences.getDistrictLocation(): String = getString("districtLocation", "") ?: ""

fun SharedPreferences.setDistrictLocation(value: String?) = putString("districtLocation", value)

/** The chosen province (may differ from the located one). */
fun SharedPreferences.getProvince(): String = getString("province", "") ?: ""

fun SharedPreferences.setProvince(value: String?) = putString("province", value)

/** The chosen city. */
fun SharedPreferences.getCity(): String = getString("city", "") ?: ""

fun SharedPreferences.setCity(value: String?) = putString("city", value)

/** The chosen district. */
fun SharedPreferences.getDistrict(): String = getString("district", "") ?: ""

fun SharedPreferences.setDistrict(value: String?) = putString("district", value)

/** Image of the last splash advert. */
fun SharedPreferences.getSplashUrl(): String = getString("splashUrl", "") ?: ""

fun SharedPreferences.setSplashUrl(value: String?) = putString("splashUrl", value)

/** Link of the last splash advert. */
fun SharedPreferences.getSplashSkipHtml(): String = getString("splashSkipHtml", "") ?: ""

fun SharedPreferences.setSplashSkipHtml(value: String?) = putString("splashSkipHtml", value)

/** The Alipay account last used for a withdrawal. */
fun SharedPreferences.getBindZfb(): String = getString("bindZfb", "") ?: ""

fun SharedPreferences.setBindZfb(value: String?) = putString("bindZfb", value)

/** The real name of that Alipay account. */
fun SharedPreferences.getBindZfbName(): String = getString("bindZfbName", "") ?: ""

fun SharedPreferences.setBindZfbName(value: String?) = putString("bindZfbName", value)

/** The logged-in user's id, 0 when logged out. */
fun SharedPreferences.getId(): Int = getInt("id", 0)

fun SharedPreferences.setId(value: Int) = edit().putInt("id", value).apply()

/** The user's VIP status. */
fun SharedPreferences.setVipStatus(value: Int) = edit().putInt("vipStatus", value).apply()

/** Wallet balance. */
fun SharedPreferences.getYue(): Double = readDouble("yue")

fun SharedPreferences.setYue(value: Number) = putDouble("yue", value)

/** Gold coins. */
fun SharedPreferences.setJinbi(value: Number) = putDouble("jinbi", value)

/** Commission. */
fun SharedPreferences.setYongjin(value: Number) = putDouble("yongjin", value)

/** Fee of the operator certificate. */
fun SharedPreferences.getCzzMoney(): Double = readDouble("czzMoney")

fun SharedPreferences.setCzzMoney(value: Number) = putDouble("czzMoney", value)

/** Last located latitude, 0.0 when unknown. */
fun SharedPreferences.getLatitude(): Double = readDouble("latitude")

fun SharedPreferences.setLatitude(value: Double) = putDouble("latitude", value)

/** Last located longitude, 0.0 when unknown. */
fun SharedPreferences.getLongitude(): Double = readDouble("longitude")

fun SharedPreferences.setLongitude(value: Double) = putDouble("longitude", value)

/** True until the guide pages have been shown once. */
fun SharedPreferences.getFirstGuideApp(): Boolean = getBoolean("firstGuideApp", true)

/** Marks the guide pages as shown. */
fun SharedPreferences.setFirstGuideApp() = putBoolean("firstGuideApp", false)

/** True until the first-start privacy notice has been accepted. */
fun SharedPreferences.getFirstResumeApp(): Boolean = getBoolean("firstResumeApp", true)

/** Marks the first-start privacy notice as accepted. */
fun SharedPreferences.setFirstResumeApp() = putBoolean("firstResumeApp", false)

/** Sound on new messages, on by default. */
fun SharedPreferences.getShengyinNotify(): Boolean = getBoolean("shengyinNotify", true)

fun SharedPreferences.setShengyinNotify(value: Boolean) = putBoolean("shengyinNotify", value)

/** Vibration on new messages, on by default. */
fun SharedPreferences.getZhendongNotify(): Boolean = getBoolean("zhendongNotify", true)

fun SharedPreferences.setZhendongNotify(value: Boolean) = putBoolean("zhendongNotify", value)

/** Whether the newest question bank is saved locally (reset when the main screen closes). */
fun SharedPreferences.setTikuVersionLatestLocalSaving(value: Boolean) = putBoolean("tikuVersionLatestLocalSaving", value)
