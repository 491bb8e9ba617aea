// Stand-in for the Unity Ads SDK: it serves no ads; initialize logs what it was given, becomes
// initialized and tells the listener.
package com.unity3d.ads

import android.content.Context
import android.util.Log

object UnityAds {
    private var initialized = false

    @JvmStatic
    fun isInitialized() = initialized

    @JvmStatic
    fun getVersion() = "stand-in"

    @JvmStatic
    fun initialize(context: Context, gameId: String, testMode: Boolean, listener: IUnityAdsInitializationListener) {
        Log.i("UnityAds", "initialize gameId=$gameId testMode=$testMode")
        // Completes at once, unlike Unity Ads, which initializes asynchronously.
        initialized = true
        listener.onInitializationComplete()
    }
}
