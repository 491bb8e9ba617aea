// Stand-in for the crash-reporting service: c records the exception by logging it.
package zc

import android.util.Log

class e_2 private constructor() {
    fun c(throwable: Throwable) {
        Log.e("CrashReporting", "recorded", throwable)
    }

    companion object {
        private val instance = e_2()

        @JvmStatic
        fun a() = instance
    }
}
