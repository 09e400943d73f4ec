/*
 * Suspending loader that resets the display states, then resolves a URL string to a Uri on the IO
 * dispatcher and publishes it. A blank URL ends early, and a null result switches states to the
 * failure layout.
 */
package app.ui.compose

import app.ui.compose.MessageContent.Companion.setIsExpanded as setExpanded
import app.ui.compose.MessageContent.Companion.setIsVisible as setVisible
import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class UriLoadingEffect(
    val url: String,
    val context: Context,
    val resolver: (String, Context) -> Uri?,
    val uriState: MutableState<Uri?>,
    val loadingState: MutableState<Boolean>,
    val blankState: MutableState<Boolean>,
    val visibleState: MutableState<Boolean>
) {
    suspend fun load() {
        uriState.value = null
        loadingState.value = url.isNotBlank()
        setVisible(blankState, url.isBlank())
        setExpanded(visibleState, false)
        // Blank example: loadingState becomes false, blankState is made visible, and no resolver
        // call happens.
        if (url.isBlank()) return
        val loaded = withContext(Dispatchers.IO) { resolver(url, context) }
        uriState.value = loaded
        loadingState.value = false
        // On a null result, visibleState is expanded and blankState hidden, marking a failed load.
        if (uriState.value == null) { setExpanded(visibleState, true); setVisible(blankState, false) }
    }
}
