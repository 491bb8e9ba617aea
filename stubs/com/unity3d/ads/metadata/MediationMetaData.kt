// Stand-in for the Unity Ads SDK's mediation metadata: it collects the values and logs them on commit.
package com.unity3d.ads.metadata

import android.content.Context
import android.util.Log

class MediationMetaData(context: Context) {
    private val values = LinkedHashMap<String, Any?>()

    fun setName(name: String) = set("name", name)

    fun setVersion(version: String) = set("version", version)

    fun set(key: String, value: Any?) {
        values[key] = value
    }

    fun commit() {
        // Logs only; Unity Ads stores the values.
        Log.i("MediationMetaData", "commit $values")
    }
}
