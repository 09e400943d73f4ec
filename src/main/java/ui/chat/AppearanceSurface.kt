/*
 * Wraps the chat appearance editor in a full-width, rounded, elevated Surface and forwards the
 * settings, theme colors, shared selected index and all three callbacks unchanged to
 * ChatAppearanceContent.
 */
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

@Composable
fun AppearanceSurface(
    theme: ChatColors,
    appearance: ChatAppearance,
    selectedIndex: MutableIntState,
    onSelect: (ChatAppearance) -> Unit,
    onCancel: () -> Unit,
    onSave: () -> Unit
) {
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 18.dp),
        shape = RoundedCornerShape(24.dp),
        color = AppColors.ThemeAccents.accentIndigo,
        shadowElevation = 18.dp,
        border = BorderStroke(1.dp, theme.accent.copy(alpha = 0.32f))
    ) {
        // ChatAppearanceContent is called first and its result is then called with no arguments;
        // selectedIndex is the caller's own MutableIntState, so changes made inside are visible
        // outside.
        ChatAppearanceContent(
            settings = appearance,
            theme = theme,
            bubbleStyleIndex = selectedIndex,
            onSelect = onSelect,
            onCancel = onCancel,
            onSave = onSave
        )()
    }
}
