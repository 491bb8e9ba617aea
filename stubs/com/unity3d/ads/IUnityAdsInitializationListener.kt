// Stand-in for the Unity Ads SDK's initialization listener.
package com.unity3d.ads

interface IUnityAdsInitializationListener {
    /**
     * Unity Ads also declares onInitializationFailed.
     */
    fun onInitializationComplete()
}
