package keyboard.ui

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * Content of SelectionActionButton's 48 dp icon button: the icon with the label as its
 * accessibility text, in the tint, dimmed to 30% alpha while the action is disabled (as Action in
 * SelectionActionStrip.kt does).
 */
class SelectionActionIcon(
    val enabled: Boolean,
    val tint: Long,
    val icon: ImageVector,
    val label: String,
) : Function2<Composer, Int, Unit> {
    private val content: @Composable () -> Unit = {
        val color = Color(tint.toULong())
        Icon(icon, contentDescription = label, tint = if (enabled) color else color.copy(alpha = 0.30f))
    }

    // Runs the composable body with the composer and change flags it is invoked with.
    @Suppress("UNCHECKED_CAST")
    override fun invoke(composer: Composer, changed: Int) {
        (content as (Composer, Int) -> Unit)(composer, changed)
    }
}
