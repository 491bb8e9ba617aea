/*
 * Groups ad-related helpers behind a lazily created singleton: Unity Ads startup, impression
 * tracking sent to Firebase Analytics and Adjust, an MD5-to-hex utility, and a coroutine resume
 * routine built on c0_2's use counter and task queue. Both tracking methods read UTM values from
 * the shared preferences file named by R.string.preference_file_key. trackAdImpression keeps a
 * running impression counter in that file, and trackPaidImpression creates and stores a subid
 * there on first use. resumeOrDispatch sends a continuation to its dispatcher, queues it on an
 * active unconfined loop, or runs it in place and then drains that loop's queue. The Glide
 * Lifecycle, OkHttp Callback and Gson ObjectConstructor overrides have minimal bodies.
 */
package app.ads.tracking

import android.content.Context
import android.telephony.TelephonyManager

import androidx.core.content.edit
import androidx.core.os.bundleOf

import attribution.UtmParams

import ci.a1
import ci.c0_2
import ci.n_2
import ci.p_2
import ci.y0_2

import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustEvent
import com.bumptech.glide.manager.Lifecycle
import com.bumptech.glide.manager.LifecycleListener
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.Gson
import com.google.gson.internal.ObjectConstructor
import com.samoukale.brushly.R
import com.unity3d.ads.IUnityAdsInitializationListener
import com.unity3d.ads.UnityAds
import com.unity3d.ads.metadata.MediationMetaData

import java.io.IOException
import java.security.MessageDigest
import java.util.Objects
import java.util.TreeSet
import java.util.UUID

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.Job

import network.BgHelper

import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

import revenue.AdRevenueEvent
import revenue.AdRevenueInfo

class AdsAnalyticsHelper() : Lifecycle, Callback, ObjectConstructor<Any> {

    constructor(tag: Any?) : this()

    companion object {

        @JvmField
        var instance: AdsAnalyticsHelper? = null

        @JvmField
        var sharedHelper: AdsAnalyticsHelper? = null

        @JvmField
        var defaultHelper: AdsAnalyticsHelper? = null

        const val DEFAULT_MODE = 0

        @JvmField
        val UNDEFINED = ce.c_2("UNDEFINED", 4)

        @JvmField
        val REUSABLE_CLAIMED = ce.c_2("REUSABLE_CLAIMED", 4)

        // Lowercase digits indexed by a nibble value from 0 to 15, used by bytesToHex.
        @JvmField
        val HEX_DIGITS = charArrayOf('0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f')

        // Styleable attributes of the navigation tab bar
        @JvmField
        val NAVIGATION_TAB_BAR_ATTRS = intArrayOf(
            R.attr.ntb_active_color, R.attr.ntb_animation_duration, R.attr.ntb_badge_bg_color,
            R.attr.ntb_badge_gravity, R.attr.ntb_badge_position, R.attr.ntb_badge_size,
            R.attr.ntb_badge_title_color, R.attr.ntb_badge_use_typeface, R.attr.ntb_badged, R.attr.ntb_bg_color,
            R.attr.ntb_corners_radius, R.attr.ntb_icon_size_fraction, R.attr.ntb_inactive_color,
            R.attr.ntb_preview_colors, R.attr.ntb_scaled, R.attr.ntb_swiped, R.attr.ntb_tinted,
            R.attr.ntb_title_mode, R.attr.ntb_title_size, R.attr.ntb_titled, R.attr.ntb_typeface
        )

        // Synchronized, so concurrent first calls create only one helper through this path;
        // instance stays a public var and can still be replaced directly.
        @JvmStatic
        @Synchronized
        fun getInstance(): AdsAnalyticsHelper {
            if (instance == null) {
                instance = AdsAnalyticsHelper()
            }
            return instance!!
        }

        // Returns null for null or empty input and when hashing throws; otherwise returns the
        // 16-byte MD5 digest as 32 lowercase hex characters.
        @JvmStatic
        fun md5Hex(str: String?): String? {
            try {
                if (!str.isNullOrEmpty()) {
                    val digest = MessageDigest.getInstance("MD5")
                    digest.update(str.toByteArray())

                    val hash = digest.digest()
                    return bytesToHex(hash)
                }
            } catch (ignored: Exception) {
            }
            return null
        }

        // Each byte becomes two characters, high nibble first, so the output is twice the input
        // length; for example 0xAB masks to 171, 171 shr 4 is 10 giving 'a' and 171 and 0xf is 11
        // giving 'b'.
        @JvmStatic
        fun bytesToHex(bytes: ByteArray?): String {
            // A null argument throws NullPointerException with the given message instead of
            // returning an empty string.
            val data = Objects.requireNonNull<ByteArray>(bytes, "bytes is null")
            val length = data.size
            if (0 + length > data.size) {
                throw IndexOutOfBoundsException()
            }
            val outLength = length * 2
            val chars = CharArray(outLength)
            var position = 0
            for (index in 0 until length) {
                // The 0xff mask turns negative Kotlin bytes into 0..255, so -1 becomes 255 and
                // encodes as "ff" rather than indexing out of range.
                val value = data[index].toInt() and 0xff
                chars[position++] = HEX_DIGITS[value shr 4]
                chars[position++] = HEX_DIGITS[value and 0xf]
            }
            return String(chars, 0, outLength)
        }

        // Resumes the continuation: dispatches it when needed, queues it on an active
        // unconfined event loop, or runs it directly on the current thread's loop.
        @JvmStatic
        @OptIn(InternalCoroutinesApi::class)
        fun resumeOrDispatch(continuation: Continuation<Any?>, result: Result<Any?>, onCancellation: ((Throwable) -> Unit)?) {
            // Only continuations of type ei.d go through the dispatch and event-loop logic; any
            // other continuation is resumed directly.
            if (continuation is ei.d<Any?>) {
                val state = r4.b_2.D(result, onCancellation)
                // The state and mode 1 are stored before dispatch(), so they are in place when
                // the dispatcher runs the continuation.
                if (continuation.d.isDispatchNeeded(continuation.context)) {
                    continuation.f = state
                    continuation.c = 1
                    continuation.d.dispatch(continuation.context, continuation)
                } else {
                    val eventLoop: c0_2 = y0_2.a()
                    // True when the use count is at least 1 shl 32, meaning an unconfined resume
                    // is already running on this thread; the task is then queued instead of run
                    // recursively, and the outer call's drain loop runs it later.
                    if (eventLoop.isUnconfinedLoopActive()) {
                        continuation.f = state
                        continuation.c = 1
                        eventLoop.dispatchUnconfined(continuation)
                    } else {
                        // Adds 1 shl 32 to the use count, so any resume that happens inside this
                        // block sees an active unconfined loop and is queued rather than nested.
                        eventLoop.incrementUseCount(true)
                        try {
                            val job: Job? = continuation.context[Job]
                            val cancelled: Boolean
                            // In this branch the delegate is resumed with the job's exception
                            // instead of the result, so the result is never delivered.
                            if (job != null && !job.isActive) {
                                val exception = job.getCancellationException()
                                if (state is n_2) {
                                    state.b(exception)
                                }
                                continuation.resumeWith(Result.failure(exception))
                                cancelled = true
                            } else {
                                cancelled = false
                            }
                            if (!cancelled) {
                                val delegate = continuation.e
                                val countOrElement = continuation.g
                                val context: CoroutineContext = delegate.context
                                val oldValue = ei.n_2.b(context, countOrElement)
                                val undispatched: a1? = if (oldValue !== ei.n_2.a_5) {
                                    p_2.a(delegate, context, oldValue)
                                } else {
                                    null
                                }
                                try {
                                    continuation.e.resumeWith(result)
                                } finally {
                                    if (undispatched == null || undispatched.O()) {
                                        ei.n_2.a(context, oldValue)
                                    }
                                }
                            }
                            // Each processUnconfinedEvent call takes the task at the ring buffer's
                            // head and runs it, returning false once the queue is empty or was
                            // never created; tasks queued while others run are picked up in the
                            // same loop.
                            while (eventLoop.processUnconfinedEvent()) {
                            }
                        } catch (exception: Throwable) {
                            try {
                                continuation.g(exception, null)
                            } catch (fatal: Throwable) {
                                // The count is lowered before rethrowing, so a fatal error does
                                // not leave the loop marked active.
                                eventLoop.decrementUseCount(true)
                                throw fatal
                            }
                        }
                        // Undoes the increment made above; decrementUseCount calls shutdown only
                        // when the count drops to zero or below after a confined user was
                        // registered.
                        eventLoop.decrementUseCount(true)
                    }
                }
            } else {
                continuation.resumeWith(result)
            }
        }

        // Delegates to resumeOrDispatch without a cancellation callback.
        @JvmStatic
        fun resumeOrDispatchDefault(continuation: Continuation<Any?>, result: Result<Any?>, onCancellation: ((Throwable) -> Unit)?, mask: Int) {
            resumeOrDispatch(continuation, result, null)
        }
    }


    /**
     * When Unity Ads is already initialized, the listener is called at once and no metadata is
     * written; otherwise the mediation metadata is committed before initialize, and test mode is
     * passed as false.
     */
    fun initUnityAds(context: Context, key: String, listener: IUnityAdsInitializationListener) {
        if (UnityAds.isInitialized()) {
            listener.onInitializationComplete()
            return
        }
        val mediationMetaData = MediationMetaData(context)
        mediationMetaData.setName("AdMob")
        mediationMetaData.setVersion(UnityAds.getVersion())
        mediationMetaData.set("adapter_version", "4.2.1.0")
        mediationMetaData.commit()
        UnityAds.initialize(context, key, false, listener)
    }


    /**
     * Missing preference values default to empty strings, and the placement name is sent with each
     * event's parameters.
     */
    fun trackAdImpression(context: Context, name: String) {
        val preferences = context.getSharedPreferences(
            context.getString(R.string.preference_file_key), Context.MODE_PRIVATE
        )
        val data = UtmParams(
            source = preferences.getString("utm_source", ""),
            medium = preferences.getString("utm_medium", ""),
            campaign = preferences.getString("utm_campaign", ""),
            subid = preferences.getString("subid", ""),
            tracker = preferences.getString("utm_tracker", ""),
            creative = preferences.getString("utm_creative", ""),
            deepLink = preferences.getString("deep_link", "")
        )
        val source = data.source
        val medium = data.medium
        val campaign = data.campaign

        val params = bundleOf(
            "source" to source,
            "medium" to medium,
            "campaign" to campaign,
            "placement" to name
        )
        val firebaseAnalytics = FirebaseAnalytics.getInstance(context)
        firebaseAnalytics.logEvent("app_ad_impression", params)

        val userPreferences = context.getSharedPreferences(
            context.getString(R.string.preference_file_key),
            Context.MODE_PRIVATE
        )

        val appAdImpression = userPreferences.edit()
        // The counter is read before incrementing, so a stored 0 becomes 1 and triggers the
        // first-impression events, and a stored 2 becomes 3 and triggers the conversion events;
        // later impressions only raise the count.
        var impressionCount = userPreferences.getInt("app_ad_impression", 0)
        impressionCount++

        appAdImpression.putInt("app_ad_impression", impressionCount)

        if (impressionCount == 1) {
            firebaseAnalytics.logEvent("app_ad_first_impression", params)
            Adjust.trackEvent(AdjustEvent("7xb5sz"))
        }

        if (impressionCount == 3) {
            firebaseAnalytics.logEvent("app_ad_conversion_impression", params)
            Adjust.trackEvent(AdjustEvent("5v899s"))
        }

        // commit writes synchronously, so the next call reads the updated count; if it is skipped,
        // the counter never advances and the first-impression events repeat.
        appAdImpression.commit()
    }

    fun trackPaidImpression(context: Context, adValue: AdRevenueEvent, adapterClassName: String) {
        val preferences = context.getSharedPreferences(
            context.getString(R.string.preference_file_key), Context.MODE_PRIVATE
        )
        val utm_source = preferences.getString("utm_source", "")
        val utm_medium = preferences.getString("utm_medium", "")
        val utm_campaign = preferences.getString("utm_campaign", "")
        val subid = preferences.getString("subid", "")
        val utm_tracker = preferences.getString("utm_tracker", "")
        val utm_creative = preferences.getString("utm_creative", "")
        val deepLink = preferences.getString("deep_link", "")
        val telephonyManager =
            context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        // The country is the third "---" separated part of utm_source when there are at least
        // three parts; "a---b---us" gives "us", while "a---b" or a missing source falls back to
        // the network country ISO.
        val countryCodeValue = utm_source?.split("---")
        val country =
            if (countryCodeValue != null && countryCodeValue.size > 2) countryCodeValue[2] else telephonyManager.networkCountryIso

        // adValue must be an AdRevenueInfo; any other AdRevenueEvent makes this cast throw
        // ClassCastException.
        val revenueInfo = adValue as AdRevenueInfo
        val params3rd = bundleOf(
            "valuemicros" to revenueInfo.valueMicros,
            "currency" to revenueInfo.currencyCode,
            "precision" to revenueInfo.precision,
            "adunitid" to revenueInfo.adUnitId
        )
        FirebaseAnalytics.getInstance(context).logEvent("paid_ad_impression", params3rd)

        // The map is serialized by Gson into the JSON body posted to the URL from
        // R.string.admob_impression_url.
        val queryParams = mapOf(
            "app_property" to context.resources.getString(R.string.app_property),
            "app_name" to context.applicationInfo.loadLabel(context.packageManager).toString(),
            "micro" to revenueInfo.valueMicros,
            "unit_name" to revenueInfo.unitName,
            "mediation_class_name" to adapterClassName,
            "in_app_unit_name" to revenueInfo.adUnitId,
            "utm_source" to utm_source,
            "utm_medium" to utm_medium,
            "utm_campaign" to utm_campaign,
            "country_code" to country,
            "deep_link" to deepLink,
            "user_subid" to (context.getSharedPreferences(
                context.getString(R.string.preference_file_key),
                Context.MODE_PRIVATE
            )
                .getString("key_subid", null)
                ?: UUID.randomUUID().toString().also {
                    // The new UUID is committed synchronously, so later calls read the same
                    // user_subid instead of generating another.
                    context.getSharedPreferences(
                        context.getString(R.string.preference_file_key),
                        Context.MODE_PRIVATE
                    )
                        .edit(commit = true) {
                            putString("key_subid", it)
                        }
                }),

            )

        val jsonBody = Gson().toJson(queryParams)
        val adRevenueUrl = context.resources.getString(R.string.admob_impression_url)
        BgHelper.postData(adRevenueUrl, jsonBody)

        //Send to Adjust
        val adjustEvent = AdjustEvent("k6j4na")
        // Micro units are divided by one million for Adjust, so 1_500_000 micros is reported as
        // 1.5 in the ad's currency.
        adjustEvent.setRevenue(revenueInfo.valueMicros / 1_000_000.0, revenueInfo.currencyCode)
        Adjust.trackEvent(adjustEvent)
    }

    /**
     * Listeners are started as soon as they are added, because this lifecycle has no stopped state
     * to wait for.
     */
    override fun addListener(listener: LifecycleListener) {
        listener.onStart()
    }

    override fun onFailure(call: Call, e: IOException) {
        zc.e_2.a().c(e)
    }

    /**
     * Each call returns a new empty TreeSet, whose elements must be mutually comparable under
     * natural ordering.
     */
    override fun construct(): Any {
        return TreeSet<Any>()
    }

    override fun onResponse(call: Call, response: Response) {
    }

    override fun removeListener(listener: LifecycleListener) {
    }

}
