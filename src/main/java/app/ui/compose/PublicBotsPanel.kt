/*
 * Draws a search panel over the view model's public bot list: a header row with a close button, a
 * single-line query field, a progress bar while loading, and one row per bot with its trust mark.
 * The query text is owned by the caller: the field only reports edits through onQueryChange and
 * shows whatever query is passed back. The bot list and loading flag are read straight from the
 * view model on each composition.
 */
package app.ui.compose

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.call.ui.ScreenRouter
import app.ui.compose.AppTheme.Palette
import su.garrotec.viewmodel.GarrotecBot
import su.garrotec.viewmodel.GarrotecViewModel

/**
 * The public bots found by [query] (the view model's publicBots, searched by searchPublicBots): the
 * search field ([onQueryChange]), «Закрыть» ([onClose]) and the bots, a tap on one opens it ([onOpen]).
 * Its shape is read from its restart lambda (ScreenRouter kind 6); no caller shows it.
 */
@Composable
fun publicBotsPanel(
    viewModel: GarrotecViewModel,
    query: String,
    onQueryChange: (String) -> Unit,
    onClose: () -> Unit,
    onOpen: (GarrotecBot) -> Unit,
) = currentComposer.restartable(-1869301245, ScreenRouter(viewModel, query, onQueryChange, onClose, onOpen, 0, 6) as (Composer, Int) -> Unit) {
    // Header, field, progress bar and bot rows are spaced 8dp apart.
    Column(Modifier.fillMaxWidth().padding(12.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The weight lets the title take the free width, which pushes «Закрыть» to the row's
            // end.
            Text("Публичные боты", color = Palette.textPrimary, fontSize = 15.sp, fontWeight = FontWeight.SemiBold, modifier = Modifier.weight(1f))
            TextButton(onClick = onClose) { Text("Закрыть") }
        }
        OutlinedTextField(query, onQueryChange, Modifier.fillMaxWidth(), singleLine = true, label = { Text("Поиск") })
        // Only the bar depends on the loading flag; the rows below still show whatever publicBots
        // holds, so earlier results stay on screen during a new search.
        if (viewModel.publicBotsLoading) LinearProgressIndicator(Modifier.fillMaxWidth())
        for (bot in viewModel.publicBots) {
            // The same key is used for both the presence check and the lookup, so TrustLookup gets
            // whether a mark exists plus its value, which is null when absent.
            val trustKey = app.garrotec.payment.TrustUtils.makeKey("bot", bot.id)
            // Each tap lambda captures its own bot, so onOpen receives the row that was tapped.
            PublicBotRow(bot, app.garrotec.payment.TrustLookup(viewModel.trustMarks.containsKey(trustKey), viewModel.trustMarks[trustKey]), { onOpen(bot) }, {})
        }
    }
}
