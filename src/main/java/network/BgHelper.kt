/*
 * Posts JSON through one shared OkHttpClient without blocking; the AdsAnalyticsHelper singleton
 * gets the outcome, and a failed call ends up reported as an IOException.
 */
package network

import app.ads.tracking.AdsAnalyticsHelper
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

object BgHelper {
    private val client = OkHttpClient()

    // Posts the JSON body in the background; the helper is the call's callback.
    @JvmStatic
    fun postData(url: String, json: String) {
        val request = Request.Builder().url(url).post(json.toRequestBody("application/json".toMediaType())).build()
        client.newCall(request).enqueue(AdsAnalyticsHelper.getInstance())
    }
}
