package ui.chat

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.theme.AppColors

/**
 * Body of ChatAppearanceDialog: the appearance panel on a rounded surface. A choice goes out
 * through onChange, Cancel through onReset, Save closes the dialog.
 */
@Composable
internal fun appearanceDialogContent(
    appearance: ChatAppearance,
    colors: ChatColors,
    sectionState: MutableIntState,
    onReset: () -> Unit,
    onDismiss: () -> Unit,
    onChange: (ChatAppearance.() -> ChatAppearance) -> Unit
) {
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 18.dp),
        shape = RoundedCornerShape(24.dp),
        color = AppColors.ThemeAccents.accentIndigo,
        shadowElevation = 18.dp,
        border = BorderStroke(1.dp, colors.accent.copy(alpha = 0.32f))
    ) {
        ChatAppearanceContent(
            settings = appearance,
            theme = colors,
            bubbleStyleIndex = sectionState,
            onCancel = onReset,
            onSave = onDismiss,
            onSelect = { picked -> onChange { picked } }
        )()
    }
}
