/*
 * Draws the full-screen submissions screen for a mini-app: a backdrop, a top bar with back
 * navigation, and either an empty-state placeholder or a scrolling list of submissions from the
 * view model. Whether miniAppSubmissions is empty picks the branch. miniAppLoading only changes
 * the placeholder title, so an empty list still loading shows a reading message rather than the
 * no-submissions text.
 */
package app.ui.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Inbox
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import su.garrotec.viewmodel.GarrotecViewModel

class MiniAppSubmissionsContent(
    private val subtitle: String,
    private val onBack: () -> Unit,
    private val viewModel: GarrotecViewModel,
) {
    @Composable
    operator fun invoke() {
        // The hosting dialog window is stretched over the whole screen before the Box is laid
        // out, as the other mini-app screens do.
        fullScreenDialogWindow()
        Box(modifier = Modifier.fillMaxSize()) {
            // It is drawn first inside the Box, so the column below is stacked on top of it.
            BotsBackdrop(null)
            // System-bar insets keep the top bar and list clear of the status and navigation bars,
            // while the backdrop still fills the whole screen.
            Column(
                Modifier.fillMaxSize().windowInsetsPadding(WindowInsets.systemBars)
            ) {
                miniAppsTopBar(
                    title = "Заявки",
                    subtitle = subtitle,
                    onBack = onBack,
                )
                if (viewModel.miniAppSubmissions.isEmpty()) {
                    // weight(1f) gives the placeholder all the height left under the top bar, and
                    // it sits at the top of that space.
                    Box(
                        modifier = Modifier.weight(1f).fillMaxWidth().padding(16.dp),
                        contentAlignment = Alignment.TopCenter,
                    ) {
                        BotEmptyState(
                            icon = Icons.Default.Inbox,
                            title = (if (viewModel.miniAppLoading) "Читаем…" else "Заявок пока нет"),
                            sub = "Здесь появится то, что люди отправят через приложение.",
                        )
                    }
                } else {
                    // There is no top padding, so the first card starts right under the top bar,
                    // and the 24 dp at the bottom keeps the last card off the edge.
                    LazyColumn(
                        modifier = Modifier.weight(1f).fillMaxWidth(),
                        contentPadding = PaddingValues(start = 16.dp, end = 16.dp, bottom = 24.dp),
                        verticalArrangement = Arrangement.spacedBy(10.dp),
                    ) {
                        miniAppSubmissionItems(viewModel)
                    }
                }
            }
        }
    }
}
