package hzy.app.osslibrary

import android.app.Activity
import hzy.app.networklibrary.base.HttpClient
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import java.io.File
import java.io.IOException
import java.util.UUID

/**
 * Uploads with PUT <server>oss/<dir>/<random name> and the file's bytes; GET on that URL serves it.
 */
object OSSUploadUtil {
    private val client = OkHttpClient()

    fun uploadOss(activity: Activity, localPath: String, dir: String, callback: OSSUploadProgressCallback) {
        val file = File(localPath)
        val objectKey = "$dir/${UUID.randomUUID().toString().replace("-", "")}" + if (file.extension.isEmpty()) "" else ".${file.extension}"
        val url = HttpClient.httpUrl + "oss/" + objectKey
        val request = Request.Builder().url(url).put(RequestBody.create(null, file)).build()
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                activity.runOnUiThread { callback.onFail() }
            }

            override fun onResponse(call: Call, response: Response) {
                val isSuccess = response.isSuccessful
                response.close()
                activity.runOnUiThread {
                    if (isSuccess) {
                        val size = file.length().toString()
                        callback.onUploading(100, size, size)
                        callback.onSuccess(url, objectKey)
                    } else {
                        callback.onFail()
                    }
                }
            }
        })
    }
}
