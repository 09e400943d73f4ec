package app.util

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import app.ui.compose.GlassComponents
import app.ui.compose.RelayMirrorsContent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import su.garrotec.R
import su.garrotec.network.GarrotecAPI
import su.garrotec.network.RelayMirrorPolicy

@Composable
fun RelayMirrorsSettings(api: GarrotecAPI) {
    val context = LocalContext.current
    val appContext = context.applicationContext
    val scope = rememberCoroutineScope()
    // This is normalized once and kept, so it matches the form used for the later comparisons.
    val normalizedPrimary = remember { RelayMirrorPolicy.normalize("https://api.example/backend") }
    // Keyed on api, so this state resets when a different api instance is passed in.
    var servers by remember(api) { mutableStateOf(api.getServerList()) }
    var baseUrl by remember(api) { mutableStateOf(api.getBaseUrl()) }
    var inputUrl by rememberSaveable { mutableStateOf("") }
    var isLoading by remember { mutableStateOf(false) }
    var status by remember { mutableStateOf("") }
    var isError by remember { mutableStateOf(false) }

    fun refreshState() {
        servers = api.getServerList()
        baseUrl = api.getBaseUrl()
    }

    fun setLoading(loading: Boolean) {
        isLoading = loading
    }

    fun setStatus(message: String, error: Boolean) {
        status = message
        isError = error
    }

    fun saveMirrors(newList: List<String>) {
        isLoading = true
        scope.launch {
            try {
                val result = api.updateServerListRemote(newList)
                val message = if (result.success) {
                    refreshState()
                    if (api.hasConfiguredMirrors()) {
                        appContext.getString(R.string.relay_mirrors_updated)
                    } else {
                        appContext.getString(R.string.relay_mirrors_cleared)
                    }
                } else result.message
                // On failure the server's message is shown and the status is marked as an error.
                withContext(Dispatchers.Main) { setStatus(message, !result.success) }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    setStatus(appContext.getString(R.string.relay_mirrors_update_failed), true)
                }
            } finally {
                // The loading flag is cleared on success, on failure and after an exception alike.
                withContext(Dispatchers.Main) { setLoading(false) }
            }
        }
    }

    fun normalizedInputOrNull(): String? {
        val normalized = RelayMirrorPolicy.normalize(inputUrl)
        // An empty result after normalizing means the input was not accepted; an error status is
        // set and null is returned.
        return (normalized ?: "").ifEmpty {
            setStatus(appContext.getString(R.string.relay_mirrors_invalid), true)
            null
        }
    }

    fun removeMirror(url: String) {
        // The list is reloaded from the api first, so the filter runs on the current entries and
        // not on a stale snapshot.
        refreshState()
        // Entries are compared after normalizing, so the same mirror written in another form is
        // still removed.
        val newList = servers.filterNot { RelayMirrorPolicy.normalize(it) == url }
        saveMirrors(newList)
    }

    GlassComponents.settingsPanel {
        RelayMirrorsContent(appContext, inputUrl, { inputUrl = it }, servers, baseUrl, isLoading, isError, status, normalizedPrimary, { refreshState() }, { val n = normalizedInputOrNull()
                if(n != null) { val newList = servers.filter { val s = it; val norm = RelayMirrorPolicy.normalize(s); norm != n }; saveMirrors(newList)}}, { val vn = normalizedInputOrNull()
                // The primary address is refused as a mirror, so only other servers are added to
                // the list.
                if(vn != null) { if(RelayMirrorPolicy.normalize(vn) == normalizedPrimary) setStatus(appContext.getString(R.string.relay_mirrors_invalid), true); else saveMirrors(servers + vn)}}, { removeMirror(it)})
    }
}
