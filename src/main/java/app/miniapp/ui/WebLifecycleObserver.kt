/*
 * Relays lifecycle events to an owner whose type depends on mode. With mode 0 the owner is a
 * WebView, and ON_PAUSE and ON_RESUME switch it through setWebViewActive. With any other mode it
 * is a WebScreenHost, and ON_START and ON_STOP set isStarted. All other events change nothing.
 */
package app.miniapp.ui

import android.webkit.WebView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import app.util.setWebViewActive
import host.WebScreenHost

class WebLifecycleObserver(
    private val owner: Any?,
    private val mode: Int,
) : LifecycleEventObserver {
    override fun onStateChanged(
        source: LifecycleOwner,
        event: Lifecycle.Event,
    ) {
        // The cast happens on every event, so an owner that does not match the mode throws
        // ClassCastException on the first event received.
        when (mode) {
            0 -> {
                val webView = owner as WebView
                if (event === Lifecycle.Event.ON_PAUSE) setWebViewActive(webView, false)
                if (event === Lifecycle.Event.ON_RESUME) setWebViewActive(webView, true)
            }

            else -> {
                val page = owner as WebScreenHost
                if (event === Lifecycle.Event.ON_START) {
                    page.isStarted =
                        true
                } else if (event === Lifecycle.Event.ON_STOP) {
                    page.isStarted = false
                }
            }
        }
    }
}
