package app.ui.compose

import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.TextFieldColors
import androidx.compose.runtime.Composable
import app.ui.compose.AppTheme.ChannelPalette

/** The colours of the outlined text fields on channel and payment forms: the palette's accent over its surfaces. */
@Composable
fun channelTextFieldColors(palette: ChannelPalette = ChannelPalette()): TextFieldColors =
    OutlinedTextFieldDefaults.colors(
        focusedTextColor = palette.text,
        unfocusedTextColor = palette.text,
        disabledTextColor = palette.textMuted,
        cursorColor = palette.accent,
        focusedBorderColor = palette.accent,
        unfocusedBorderColor = palette.outline,
        focusedLabelColor = palette.accent,
        unfocusedLabelColor = palette.textMuted,
    )
