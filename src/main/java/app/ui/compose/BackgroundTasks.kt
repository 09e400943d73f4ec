package app.ui.compose

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * A card of the background tasks (FlagsComposableLambda kinds 2 and 3 restart it). No caller shows
 * its content: a guess, a card with its title only.
 */
@Composable
fun BackgroundTasksCard() {
    Card(Modifier.fillMaxWidth()) { Text("Фоновые задачи", Modifier.padding(16.dp)) }
}
