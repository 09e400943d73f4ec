package app.util

import android.webkit.WebView

/**
 * Resumes the WebView when it becomes active and pauses it when it does not (the observers call it
 * on ON_RESUME and ON_PAUSE).
 */
fun setWebViewActive(webView: WebView, active: Boolean) {
    if (active) webView.onResume() else webView.onPause()
}
