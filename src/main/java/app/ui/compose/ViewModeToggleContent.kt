/*
 * Draws a square toggle button whose icon and accessibility click label depend on isList, and
 * passes taps to the supplied callback. invoke builds the modifier chain first, then puts one
 * centred icon in a Box that uses it. The button keeps no state: the caller owns isList and must
 * change it in onClick for the icon to switch.
 */
package app.ui.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ViewList
import androidx.compose.material.icons.filled.GridView
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.theme.AppColors
import app.compose.ModifierHelpers

class ViewModeToggleContent(
    val isList: Boolean,
    val onClick: () -> Unit
) {
    @Composable
    operator fun invoke() {

                // The clip and the border use the same radius, so the outline follows the clipped
                // corners.
                val cornerRadius = 14f
                // Size and clip are applied before background, so the translucent fill stays
                // inside the rounded shape. The border wraps that result, and clickable is added
                // last.
                val spacingSides = ModifierHelpers.ModifierHelper.roundedBorder(
                    cornerRadius,
                    ModifierHelpers.ModifierHelper.roundedClip(
                        Modifier.size(46.dp),
                        cornerRadius
                    ).background(Color.White.copy(alpha = 0.05f)),
                    1.dp,
                    Color.White.copy(alpha = 0.1f)
                ).clickable(
                    onClickLabel = if (isList) "Списком" else "Сеткой",
                    onClick = onClick as () -> Unit
                )

                Box(
                    contentAlignment = Alignment.Center,
                    modifier = spacingSides
                ) {
                    Icon(
                        imageVector = if (isList) Icons.AutoMirrored.Filled.ViewList else Icons.Default.GridView,
                        contentDescription = null,
                        tint = AppColors.ThemeAccents.primary,
                        modifier = Modifier.size(24.dp)
                    )
                }

    }
}
