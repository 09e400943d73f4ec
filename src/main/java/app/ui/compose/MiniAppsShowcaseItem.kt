/*
 * Shows the header of the mini-apps list: a search field and a filter row, both built from the
 * view model's list of the user's mini apps. The text and filter values live in MutableState
 * objects passed in by the caller. Edits made here therefore reach every other place that reads
 * those states and trigger recomposition there.
 */
package app.ui.compose

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import su.garrotec.viewmodel.GarrotecViewModel
import su.garrotec.viewmodel.MiniAppSummary

class MiniAppsShowcaseItem(
    private val viewModel: GarrotecViewModel,
    private val query: MutableState<String>,
    private val miniApps: MutableState<MiniAppFilter>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        Column {
            // The search field is only shown once there are more than three apps
            if (viewModel.myMiniApps.size > 3) {
                val value = query.value
                // remember keeps one lambda across recompositions. It captures the state object
                // rather than its value, so each keystroke still writes to the caller's current
                // query.
                val onQueryChange = remember { { text: String -> query.value = text } }
                BotGlassField(value, onQueryChange, "Поиск приложений", icon = Icons.Default.Search)
                Spacer(Modifier.height(10.dp))
            }
            // If the list is empty, neither block runs and the Column draws nothing.
            if (viewModel.myMiniApps.isNotEmpty()) {
                val myMiniApps: List<MiniAppSummary> = viewModel.myMiniApps
                val value2 = miniApps.value
                val onFilterChange = remember { { filter: MiniAppFilter -> miniApps.value = filter } }
                // The filter row gets the current filter and a remembered setter, which works the
                // same way as the query callback.
                miniAppFilterRow(myMiniApps, value2, onFilterChange)
            }
        }
    }
}
