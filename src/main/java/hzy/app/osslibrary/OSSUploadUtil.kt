/*
 * Puts one local file into an OSS bucket and reports progress, success and failure through
 * OSSUploadProgressCallback, each call switched to the activity's UI thread. Every call builds a
 * fresh OSSClient from system properties, the endpoint falling back to HttpClient.httpUrl, and
 * starts an asynchronous put, so uploadOss returns before the upload ends.
 */
package hzy.app.osslibrary

import android.app.Activity
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import hzy.app.networklibrary.base.HttpClient
import java.io.File
import java.util.UUID

/**
 * Uploads to Aliyun OSS as <dir>/<random name> with the OSS SDK. Endpoint, bucket and credentials
 * are settings read like HttpClient's app.server.url: app.oss.endpoint (by default the app
 * server's address), app.oss.bucket (by default "oss"), app.oss.accessKeyId and app.oss.accessKeySecret.
 */
object OSSUploadUtil {
    fun uploadOss(activity: Activity, localPath: String, dir: String, callback: OSSUploadProgressCallback) {
        val file = File(localPath)
        // The key is dir, a slash, a UUID with its dashes removed and the file's extension if it
        // has one; e.g. dir "d" and "a.jpg" give "d/" plus 32 hex characters plus ".jpg".
        val objectKey = "$dir/${UUID.randomUUID().toString().replace("-", "")}" + if (file.extension.isEmpty()) "" else ".${file.extension}"
        val credentials = OSSPlainTextAKSKCredentialProvider(System.getProperty("app.oss.accessKeyId", ""), System.getProperty("app.oss.accessKeySecret", ""))
        // trimEnd drops trailing slashes from the server URL before it is used as the endpoint.
        val oss = OSSClient(activity.applicationContext, System.getProperty("app.oss.endpoint") ?: HttpClient.httpUrl.trimEnd('/'), credentials)
        val bucket = System.getProperty("app.oss.bucket") ?: "oss"
        val request = PutObjectRequest(bucket, objectKey, localPath)
        // Progress is a whole percentage of bytes, e.g. 300 of 1200 gives 25; coerceAtLeast(1)
        // keeps a zero total from dividing by zero.
        request.progressCallback = OSSProgressCallback { _, currentSize, totalSize ->
            activity.runOnUiThread { callback.onUploading((currentSize * 100 / totalSize.coerceAtLeast(1)).toInt(), currentSize.toString(), totalSize.toString()) }
        }
        oss.asyncPutObject(request, object : OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
            override fun onSuccess(request: PutObjectRequest, result: PutObjectResult) {
                // The first argument is the presigned public URL that callers keep, the second the
                // object key.
                activity.runOnUiThread { callback.onSuccess(oss.presignPublicObjectURL(bucket, objectKey), objectKey) }
            }

            // Both exception kinds are dropped; callers only learn that the upload failed.
            override fun onFailure(request: PutObjectRequest, clientException: ClientException?, serviceException: ServiceException?) {
                activity.runOnUiThread { callback.onFail() }
            }
        })
    }
}
