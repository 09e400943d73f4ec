package app.ui.compose

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import app.camera2.BigTile

/**
 * A navigation card of the chat attachment sheet ("Игры", "Приложения", ...): the sheet's big tile
 * with [icon], [title], [subtitle] and its accent [colors]; [onClick] opens the section.
 */
@Composable
fun attachmentNavCard(
    modifier: Modifier,
    icon: ImageVector,
    title: String,
    subtitle: String,
    colors: List<Color>,
    onClick: () -> Unit,
) = androidx.compose.runtime.currentComposer.restartable(-772894730, app.camera2.IconLabelButton(title, subtitle, icon, colors, onClick, modifier, 0) as (androidx.compose.runtime.Composer, Int) -> Unit) {
    // Recomposed alone, the card runs again with the same arguments (IconLabelButton, kind 1).
    BigTile(icon, title, subtitle, colors, modifier, onClick)
}
