/*
 * Supplies the label for a delete-confirm button as a three-argument function taking the row
 * scope, the composer and the change flags.
 */
package app.ui.compose

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight

internal class ChatDeleteButtonContent(
    private val isDeleting: Boolean,
    private val selectedIds: Set<*>,
    private val deleteModeState: MutableState<DeleteDialogState>
) : Function3<RowScope, Composer, Int, Unit> {
    override fun invoke(buttonScope: RowScope, composer: Composer, changed: Int) = composer.emit {
        Text(
            text = if (isDeleting) "Удаление..." else when (deleteModeState.value) {
                DeleteDialogState.ALL -> "Продолжить"
                else -> "Удалить (${selectedIds.size})"
            },
            color = Color.White,
            fontWeight = FontWeight.Bold
        )
    }
}
