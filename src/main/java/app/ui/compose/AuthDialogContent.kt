/*
 * Builds a full-screen dialog body: a 55% black backdrop with a card centred inside it that fills
 * the width and scrolls vertically when needed.
 */
package app.ui.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

@Composable
internal fun AuthDialogContent(
    header: (@Composable () -> Unit)?,
    content: @Composable ColumnScope.() -> Unit,
    dismissable: Boolean,
    onDismiss: () -> Unit
) {
    fullScreenDialogWindow()
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black.copy(alpha = 0.55f))
            .systemBarsPadding()
            .imePadding()
            .padding(horizontal = 18.dp, vertical = 16.dp),
        contentAlignment = Alignment.Center
    ) {
        AuthGlassCard(
            modifier = Modifier
                .fillMaxWidth()
                .verticalScrollIfNeeded(),
            content = { remember(header, content, dismissable, onDismiss) {
                    AuthGlassCardContent(header, content, dismissable, onDismiss)
                }(this) }
        )
    }
}
