package cn.beldarix.baseframe.base

/**
 * Result of StringUtil.requestPermissions, called once per requested permission.
 */
interface BasePermission {
    /** The permission was granted. */
    fun grantPermission(name: String)

    /** Denied, and the system will ask again next time. */
    fun deniedAskPermission(name: String)

    /** Denied with "don't ask again": only the app settings can grant it now. */
    fun deniedNoAskPermission(name: String)
}
