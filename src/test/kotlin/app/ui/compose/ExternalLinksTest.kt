/*
 * Checks how ExternalLinkWebViewClient decides on a link tapped in a WebView under Robolectric.
 * Each tap passes a fake main-frame GET request to shouldOverrideUrlLoading, whose Boolean says
 * whether the WebView is kept from loading the URL. Robolectric's shadow of the application
 * records any activity the client starts. Each nextStartedActivity read takes the next recorded
 * intent, or null when none is left.
 */
package app.ui.compose

import android.app.Application
import android.content.Intent
import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebView
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * External links from a web page in the app: a link of the page's own site loads in the
 * WebView, another https link opens outside in the browser, anything else is stopped.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ExternalLinksTest {
    private val app get() = ApplicationProvider.getApplicationContext<Application>()

    /**
     * Only the URL differs between taps; every other property is fixed as a main-frame,
     * non-redirect GET with a gesture.
     */
    private fun request(url: String) = object : WebResourceRequest {
        override fun getUrl() = Uri.parse(url)
        override fun isForMainFrame() = true
        override fun isRedirect() = false
        override fun hasGesture() = true
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }

    @Test
    fun siteLinksStayInsideOtherHttpsLinksOpenOutsideTheRestIsStopped() {
        val client = ExternalLinkWebViewClient(app, "https://shop.example.org/app")
        val view = WebView(app)
        fun tap(url: String) = client.shouldOverrideUrlLoading(view, request(url))

        // A subdomain of the configured site returns false, so the WebView loads it itself and no
        // activity is started.
        assertFalse(tap("https://cdn.shop.example.org/page"))
        assertNull(shadowOf(app).nextStartedActivity)

        // This host only begins with the site's name and is really a different domain, so it
        // returns true and hands the URL to an ACTION_VIEW intent.
        assertTrue(tap("https://shop.example.org.evil.com/pay"))
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW to "https://shop.example.org.evil.com/pay", opened.action to opened.dataString)
        // NEW_TASK is required because the intent is started from the application context rather
        // than from an activity.
        assertTrue(opened.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)

        assertTrue(tap("http://shop.example.org/app"))
        assertTrue(tap("intent://scan#Intent;scheme=market;end"))
        assertNull(shadowOf(app).nextStartedActivity)
    }
}
