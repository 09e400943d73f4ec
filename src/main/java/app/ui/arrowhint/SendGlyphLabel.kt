package app.ui.arrowhint

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.Dp

/** The static send arrow, announced by [contentDescription] when one is given (null: decorative). */
@Composable
fun SendGlyph(
    contentDescription: String?,
    size: Dp,
    tint: Color
) = SendGlyph(
    if (contentDescription != null) Modifier.semantics { this.contentDescription = contentDescription } else Modifier,
    size,
    tint
)
