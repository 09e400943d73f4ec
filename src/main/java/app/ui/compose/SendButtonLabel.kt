/*
 * Provides a reusable label row for send buttons.
 */
package app.ui.compose

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.ui.arrowhint.SendGlyph

/**
 * Runs in a Button's RowScope, and the glyph takes LocalContentColor so it matches the colour the
 * enclosing button gives its text.
 */
val SendButtonLabel: @Composable RowScope.() -> Unit = {
    SendGlyph(null, 17.dp, LocalContentColor.current)
    Spacer(Modifier.width(7.dp))
    Text("Отправить")
}
