package hzy.app.osslibrary

/**
 * Called on the main thread. onSuccess: fileName is the uploaded file's URL, filePath its object key.
 */
interface OSSUploadProgressCallback {
    fun onUploading(current: Int, currentSize: String, totalSize: String)
    fun onSuccess(fileName: String, filePath: String)
    fun onFail()
}
