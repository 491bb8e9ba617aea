/*
 * Drives the AdsAnalyticsHelper singleton under Robolectric and checks it only from outside. The
 * checks use the log lines written by the Firebase, Adjust, Unity and crash-reporting classes, the
 * shared preference file, and a MockWebServer that receives the revenue posts. The order of the
 * log messages stands for the order of the helper's calls.
 */
package app.ads.tracking

import android.content.Context
import android.telephony.TelephonyManager
import com.bumptech.glide.manager.LifecycleListener
import com.google.gson.Gson
import com.samoukale.brushly.R
import com.unity3d.ads.IUnityAdsInitializationListener
import java.io.IOException
import java.util.TreeSet
import java.util.concurrent.TimeUnit
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import revenue.AdRevenueEvent
import revenue.AdRevenueInfo

@RunWith(RobolectricTestRunner::class)
class AdsAnalyticsHelperTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private val helper = AdsAnalyticsHelper.getInstance()
    /**
     * This is the same preference file the helper reads its utm values from, so values written
     * here change what it sends.
     */
    private val preferences = context.getSharedPreferences(context.getString(R.string.preference_file_key), 0)

    private fun logs(tag: String) = ShadowLog.getLogsForTag(tag).map { it.msg }

    @Test
    fun md5HexGivesLowerCaseHexOrNull() {
        // Expects 32 lower-case hex digits; the empty string gives null, just like null does.
        assertEquals("5d41402abc4b2a76b9719d911017c592", AdsAnalyticsHelper.md5Hex("hello"))
        assertNull(AdsAnalyticsHelper.md5Hex(null))
        assertNull(AdsAnalyticsHelper.md5Hex(""))
    }

    @Test
    fun adImpressionsFireFirstAndConversionEventsOnce() {
        // commit writes synchronously, so the values are in place before the first impression is
        // tracked.
        preferences.edit().putString("utm_source", "s").putString("utm_medium", "m").putString("utm_campaign", "c").commit()
        repeat(3) { helper.trackAdImpression(context, "home") }

        val params = "campaign=c, medium=m, placement=home, source=s"
        // Three impressions give five events: every impression logs app_ad_impression, the first
        // also logs a first-impression event, and the third adds a conversion event after its
        // impression; params come out sorted by key.
        assertEquals(
            listOf("app_ad_impression", "app_ad_first_impression", "app_ad_impression", "app_ad_impression", "app_ad_conversion_impression")
                .map { "$it $params" },
            logs("FirebaseAnalytics")
        )
        // Three impressions send only two Adjust events, in this order, and neither carries
        // revenue.
        assertEquals(listOf("trackEvent 7xb5sz revenue=null", "trackEvent 5v899s revenue=null"), logs("Adjust"))
        assertEquals(3, preferences.getInt("app_ad_impression", 0))
    }

    @Test
    fun paidImpressionIsPostedAndAFailedPostIsReported() {
        val info = AdRevenueInfo(1_500_000, "USD", 1, "unit-1", "banner")
        shadowOf(context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).setNetworkCountryIso("de")
        val server = MockWebServer()
        server.enqueue(MockResponse())
        server.enqueue(MockResponse())
        server.start(48080)
        // Split on ---, the third part, us, becomes country_code; a---b below has no third part,
        // so the network country de is sent instead.
        preferences.edit().putString("utm_source", "a---b---us").commit()
        helper.trackPaidImpression(context, info, "Adapter")
        val first = server.takeRequest(10, TimeUnit.SECONDS)!!
        assertEquals("POST", first.method)
        assertTrue(first.getHeader("Content-Type")!!.startsWith("application/json"))
        // Gson reads every JSON number as a Double, hence 1_500_000.0.
        val sent = Gson().fromJson(first.body.readUtf8(), Map::class.java)
        assertEquals("app.ads.tracking", sent["app_property"])
        assertEquals(1_500_000.0, sent["micro"])
        assertEquals("banner", sent["unit_name"])
        assertEquals("Adapter", sent["mediation_class_name"])
        assertEquals("unit-1", sent["in_app_unit_name"])
        assertEquals("a---b---us", sent["utm_source"])
        assertEquals("us", sent["country_code"])
        // The subid is read back from key_subid rather than written into the test, and the second
        // post must send the same one.
        assertEquals(preferences.getString("key_subid", null), sent["user_subid"])

        preferences.edit().putString("utm_source", "a---b").commit()
        helper.trackPaidImpression(context, info, "Adapter")
        val second = Gson().fromJson(server.takeRequest(10, TimeUnit.SECONDS)!!.body.readUtf8(), Map::class.java)
        assertEquals("de", second["country_code"])
        assertEquals(sent["user_subid"], second["user_subid"])
        // Adjust revenue is micros divided by a million: 1_500_000 gives 1.5, once for each post.
        assertEquals(List(2) { "trackEvent k6j4na revenue=1.5 USD" }, logs("Adjust"))
        assertEquals("paid_ad_impression adunitid=unit-1, currency=USD, precision=1, valuemicros=1500000", logs("FirebaseAnalytics")[0])
        // Any AdRevenueEvent other than AdRevenueInfo fails a cast instead of being skipped.
        assertThrows(ClassCastException::class.java) { helper.trackPaidImpression(context, object : AdRevenueEvent {}, "Adapter") }

        server.shutdown()
        helper.trackPaidImpression(context, info, "Adapter")
        val deadline = System.currentTimeMillis() + 10_000
        // The failed post is reported from OkHttp's callback thread, so the test polls for up to
        // ten seconds.
        while (ShadowLog.getLogsForTag("CrashReporting").isEmpty() && System.currentTimeMillis() < deadline) Thread.sleep(20)
        assertTrue(ShadowLog.getLogsForTag("CrashReporting").single().throwable is IOException)
    }

    @Test
    fun unityAdsCommitsMetadataBeforeInitializingOnce() {
        var completed = 0
        val listener = object : IUnityAdsInitializationListener {
            override fun onInitializationComplete() {
                completed++
            }
        }
        helper.initUnityAds(context, "game", listener)
        // The mediation metadata is committed before Unity Ads is initialized.
        assertEquals(
            listOf("commit {name=AdMob, version=stand-in, adapter_version=4.2.1.0}", "initialize gameId=game testMode=false"),
            ShadowLog.getLogs().filter { it.tag == "MediationMetaData" || it.tag == "UnityAds" }.map { it.msg }
        )
        // The second call still tells the listener but commits no new metadata.
        helper.initUnityAds(context, "game", listener)
        assertEquals(2, completed)
        assertEquals(1, logs("MediationMetaData").size)
    }

    @Test
    fun navigationTabBarAttrsReadAStyledValue() {
        val attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.ntb_bg_color, "#ff0000").build()
        val values = context.obtainStyledAttributes(attrs, AdsAnalyticsHelper.NAVIGATION_TAB_BAR_ATTRS)
        // Index 9 of the attrs array must be ntb_bg_color; #ff0000 reads back as opaque red,
        // 0xffff0000.
        assertEquals(0xffff0000.toInt(), values.getColor(9, 0))
        values.recycle()
    }

    @Test
    fun lifecycleStartsTheListenerAndConstructGivesNewSets() {
        var started = 0
        helper.addListener(object : LifecycleListener {
            override fun onStart() {
                started++
            }

            override fun onStop() {}

            override fun onDestroy() {}
        })
        // addListener calls onStart right away, exactly once.
        assertEquals(1, started)
        val set = helper.construct()
        assertTrue(set is TreeSet<*> && set.isEmpty())
        // Each call to construct gives a new empty TreeSet.
        assertNotSame(set, helper.construct())
    }
}
