package cn.beldarix.baseframe.util

/**
 * Result of an upload (see upload in OssUtils.kt). The calls come from a background thread.
 */
interface OSSUploadProgressCallback {

    /**
     * @param current percent sent, 0..100
     * @param currentSize bytes sent so far, for display ("1.2MB")
     * @param totalSize file size, for display
     */
    fun onUploading(current: Int, currentSize: String, totalSize: String)

    /**
     * @param fileName what the server keeps for the file (the URL it answered)
     * @param filePath the local path that was uploaded
     */
    fun onSuccess(fileName: String, filePath: String)

    fun onFail()
}
