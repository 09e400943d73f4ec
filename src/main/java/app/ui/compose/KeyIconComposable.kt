/*
 * Supplies a reusable 18 dp key icon, tinted with the primary accent at 70% opacity.
 */
package app.ui.compose

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Key
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.theme.ThemeAccents

/**
 * A null content description marks the icon as decorative for accessibility services.
 */
val KeyIconComposable: @Composable () -> Unit = {
    Icon(Icons.Default.Key, contentDescription = null, modifier = Modifier.size(18.dp), tint = ThemeAccents.primaryState.copy(alpha = 0.7f))
}
