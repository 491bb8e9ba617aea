// Stand-in for Firebase Analytics: logEvent logs the event's name and every param.
package com.google.firebase.analytics

import android.content.Context
import android.os.Bundle
import android.util.Log

class FirebaseAnalytics private constructor() {
    @Suppress("DEPRECATION")
    fun logEvent(name: String, params: Bundle?) {
        // Logs only, where Firebase Analytics records and uploads the event.
        Log.i("FirebaseAnalytics", "$name " + params?.keySet()?.sorted()?.joinToString { "$it=${params.get(it)}" })
    }

    companion object {
        private val instance = FirebaseAnalytics()

        @JvmStatic
        fun getInstance(context: Context) = instance
    }
}
