/*
 * Exposes each SharedPreferences extension from SharedPreferencesUtil.kt as a plain top-level
 * function that takes the preferences as its first argument and forwards straight to the extension
 * of the same name. Callers without extension syntax, such as StringUtil.isLogin, can then read
 * and write the same keys with the same defaults. Get sp from sharedPreferences(context), which
 * opens the app's single private file through the application context, so both call styles see the
 * same values.
 */
package cn.beldarix.baseframe.util

import android.content.Context
import android.content.SharedPreferences

/*
 * The functions of SharedPreferencesUtil.kt called with the receiver as first argument:
 * getCity(sp) is sp.getCity().
 */

fun sharedPreferences(context: Context): SharedPreferences = context.sharedPreferences()

fun getToken(sp: SharedPreferences): String = sp.getToken()

/**
 * A null token is stored as an empty string, so getToken then reads empty and StringUtil.isLogin
 * reports logged out.
 */
fun setToken(sp: SharedPreferences, value: String?) = sp.setToken(value)

fun setPhone(sp: SharedPreferences, value: String?) = sp.setPhone(value)

fun setUrl(sp: SharedPreferences, value: String?) = sp.setUrl(value)

fun setName(sp: SharedPreferences, value: String?) = sp.setName(value)

fun setLocationDesc(sp: SharedPreferences, value: String?) = sp.setLocationDesc(value)

fun setProvinceLocation(sp: SharedPreferences, value: String?) = sp.setProvinceLocation(value)

fun setCityLocation(sp: SharedPreferences, value: String?) = sp.setCityLocation(value)

fun setDistrictLocation(sp: SharedPreferences, value: String?) = sp.setDistrictLocation(value)

fun getProvince(sp: SharedPreferences): String = sp.getProvince()

fun setProvince(sp: SharedPreferences, value: String?) = sp.setProvince(value)

fun getCity(sp: SharedPreferences): String = sp.getCity()

fun setCity(sp: SharedPreferences, value: String?) = sp.setCity(value)

fun getDistrict(sp: SharedPreferences): String = sp.getDistrict()

fun setDistrict(sp: SharedPreferences, value: String?) = sp.setDistrict(value)

fun getBindZfb(sp: SharedPreferences): String = sp.getBindZfb()

fun setBindZfb(sp: SharedPreferences, value: String?) = sp.setBindZfb(value)

fun getBindZfbName(sp: SharedPreferences): String = sp.getBindZfbName()

fun setBindZfbName(sp: SharedPreferences, value: String?) = sp.setBindZfbName(value)

/**
 * Reads 0 when no id was ever written, the same value a logged-out state gives.
 */
fun getId(sp: SharedPreferences): Int = sp.getId()

fun setId(sp: SharedPreferences, value: Int) = sp.setId(value)

fun setVipStatus(sp: SharedPreferences, value: Int) = sp.setVipStatus(value)

/**
 * The stored long bits are turned back into the exact double that was written; 0.0 comes back only
 * when the key is absent.
 */
fun getYue(sp: SharedPreferences): Double = sp.getYue()

/**
 * Any Number is widened to Double and saved as its raw long bits, so setYue(sp, 5) reads back
 * through getYue as 5.0.
 */
fun setYue(sp: SharedPreferences, value: Number) = sp.setYue(value)

fun setJinbi(sp: SharedPreferences, value: Number) = sp.setJinbi(value)

fun setYongjin(sp: SharedPreferences, value: Number) = sp.setYongjin(value)

fun getCzzMoney(sp: SharedPreferences): Double = sp.getCzzMoney()

fun setCzzMoney(sp: SharedPreferences, value: Number) = sp.setCzzMoney(value)

fun getLatitude(sp: SharedPreferences): Double = sp.getLatitude()

/**
 * Stored as raw double bits like the money values, so a real position of exactly 0.0 cannot be
 * told apart from no position.
 */
fun setLatitude(sp: SharedPreferences, value: Double) = sp.setLatitude(value)

fun getLongitude(sp: SharedPreferences): Double = sp.getLongitude()

fun setLongitude(sp: SharedPreferences, value: Double) = sp.setLongitude(value)

/**
 * Takes no value: it always writes false, and no function here sets the flag back to true.
 */
fun setFirstGuideApp(sp: SharedPreferences) = sp.setFirstGuideApp()

fun getFirstResumeApp(sp: SharedPreferences): Boolean = sp.getFirstResumeApp()

fun setFirstResumeApp(sp: SharedPreferences) = sp.setFirstResumeApp()

fun getShengyinNotify(sp: SharedPreferences): Boolean = sp.getShengyinNotify()

fun setShengyinNotify(sp: SharedPreferences, value: Boolean) = sp.setShengyinNotify(value)

fun getZhendongNotify(sp: SharedPreferences): Boolean = sp.getZhendongNotify()

fun setZhendongNotify(sp: SharedPreferences, value: Boolean) = sp.setZhendongNotify(value)

fun setTikuVersionLatestLocalSaving(sp: SharedPreferences, value: Boolean) = sp.setTikuVersionLatestLocalSaving(value)
