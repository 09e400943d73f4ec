/*
 * Pushes dialog state into the page's bridge object, and only while viewportState is false. It
 * first sends the current DialogMode name to _setViewport, then sends whether the lifecycle owner
 * is at least RESUMED to _setActive. Each call reads the WebView from webViewState when it runs,
 * so nothing is sent while that state is null.
 */
package app.miniapp.ui

import android.webkit.WebView
import androidx.compose.runtime.MutableState
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import org.json.JSONObject
import java.util.Locale

internal class ViewportSyncCoroutine(
    private val lifecycleOwner: LifecycleOwner,
    private val viewportState: MutableState<Boolean>,
    private val webViewState: MutableState<WebView?>,
    private val modeState: MutableState<DialogMode>,
) : suspend (Any?) -> Unit {
    override suspend fun invoke(scope: Any?) {
        if (!viewportState.value) {
            val view = webViewState.value
            if (view != null) {
                // Locale.ROOT keeps the lowercasing independent of the device language, so
                // EXPANDED always becomes "expanded", the string the script compares against.
                val mode =
                    modeState.value.name
                        .lowercase(Locale.ROOT)
                view.evaluateJavascript(
                    "window.GarrotecWebApp && window.GarrotecWebApp._setViewport(${JSONObject.quote(mode)});",
                    null,
                )
            }
            // Active means at least RESUMED. The "window.GarrotecWebApp &&" guard makes the call a
            // no-op before the bridge is installed.
            val active = lifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)
            webViewState.value?.evaluateJavascript(
                "window.GarrotecWebApp && window.GarrotecWebApp._setActive($active);",
                null,
            )
        }
    }
}
