package cn.beldarix.baseframe.util.network

/**
 * The kind of connection the phone has.
 */
enum class NetWorkState {
    /** No connection. */
    NONE,
    WIFI,
    /** Mobile data (or any other connected network). */
    MOBILE
}
