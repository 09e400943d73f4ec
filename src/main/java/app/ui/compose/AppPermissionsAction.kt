package app.ui.compose

import android.content.Context
import androidx.compose.runtime.MutableState
import app.attachment.AppScanner
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Refresh of the privacy center's app list: the launchable apps (other than this one) with their
 * sensitive accesses (AppScanner), those with the most granted first, then by
 * label (app.compat.SortComparator 1 over app.attachment.SortComparator 0), into [apps]. [loading]
 * is raised for the pass; a failure sets [error] and keeps the old list. A finished reload clears
 * the search [query], so the new list is shown in full.
 */
class AppPermissionsAction(
    private val scope: CoroutineScope,
    private val loading: MutableState<Boolean>,
    private val context: Context,
    private val query: MutableState<String>,
    private val error: MutableState<Boolean>,
    private val apps: MutableState<List<String>>,
) : () -> Unit {
    override fun invoke() {
        scope.launch {
            loading.value = true
            error.value = false
            runCatching {
                withContext(Dispatchers.IO) {
                    AppScanner.listLauncherApps(context)
                        .sortedWith(app.compat.SortComparator(app.attachment.SortComparator(0), String.CASE_INSENSITIVE_ORDER, 1))
                }
            }
                .onSuccess {
                    // The list holds the scanned apps (AppInfo2), as the list's rows read them.
                    @Suppress("UNCHECKED_CAST")
                    apps.value = it as List<String>
                    query.value = ""
                }
                .onFailure { error.value = true }
            loading.value = false
        }
    }
}
