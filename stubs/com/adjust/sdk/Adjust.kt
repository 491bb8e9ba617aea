// Stand-in for the Adjust SDK: trackEvent logs the event it was given.
package com.adjust.sdk

import android.util.Log

object Adjust {
    @JvmStatic
    fun trackEvent(event: AdjustEvent) {
        // Logs only, where Adjust sends the event.
        Log.i("Adjust", "trackEvent $event")
    }
}
