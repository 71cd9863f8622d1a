package cn.beldarix.baseframe.base

/**
 * The envelope of every API answer: status 0 or 200 is success, 401 means not logged in.
 * T is covariant, so a BaseResponse<ZhaozuInfoBean> is a BaseResponse<BaseDataBean>, which the
 * request helpers (Observable<out BaseResponse<out BaseDataBean>>) rely on.
 */
class BaseResponse<out T>(
    val status: Int = 0,
    val msg: String? = null,
    @get:JvmName("getDataProperty") val data: T? = null
) {
    /** Java accessor form of data, as one caller uses it. */
    fun getData(): T? = data
}
