package cn.beldarix.baseframe.util

import cn.beldarix.baseframe.basebean.BaseDataBean

/**
 * Answer of getImageWidthHeight: the image's size in pixels, 0 and 0 when it could not be read.
 */
interface GetWidthHeightCallback {

    fun getWidthHeight(info: BaseDataBean, width: Int, height: Int)
}
