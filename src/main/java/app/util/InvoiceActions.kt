/*
 * Renders a relay mirror settings panel. It holds the server list, active base URL, typed input,
 * loading flag, error flag and status text in Compose state. All of these are passed to
 * RelayMirrorsContent, which shares them.
 */
package app.util

import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.platform.LocalContext
import app.ui.compose.GlassComponents
import app.ui.compose.RelayMirrorsContent
import su.garrotec.network.GarrotecAPI
import su.garrotec.network.RelayMirrorPolicy

@Composable
fun RelayMirrorsSettings(api: GarrotecAPI) {
    val context = LocalContext.current
    val appContext = context.applicationContext
    val scope = rememberCoroutineScope()
    // Normalized once and reused; a null result reaches the content as an empty string.
    val normalizedPrimary = remember { RelayMirrorPolicy.normalize("https://api.example/backend") }
    // Read from the API only when the api instance changes, not on every recomposition.
    val serversState = remember(api) { mutableStateOf(api.getServerList()) }
    val baseUrlState = remember(api) { mutableStateOf(api.getBaseUrl()) }
    // Only the typed input survives recreation; loading, status and error start over.
    val inputState = rememberSaveable { mutableStateOf("") }
    val loadingState = remember { mutableStateOf(false) }
    val statusState = remember { mutableStateOf("") }
    val errorState = remember { mutableStateOf(false) }

    GlassComponents.settingsPanel {
        RelayMirrorsContent(appContext, inputState, serversState, baseUrlState, loadingState, errorState, statusState, normalizedPrimary ?: "", scope, api)(currentComposer, 0)
    }
}
