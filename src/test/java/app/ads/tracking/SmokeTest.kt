package app.ads.tracking

import org.robolectric.RuntimeEnvironment
import android.content.Context
import com.samoukale.brushly.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SmokeTest {
    @Test
    fun smoke() {
        val context = RuntimeEnvironment.getApplication()
        assertEquals("ads_analytics", context.getString(R.string.preference_file_key))
    }
}
