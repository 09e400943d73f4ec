/*
 * Value holder pairing an icon with a tint and a short label. Its string form uses a custom
 * format.
 */
package app.ui.compose

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

data class TintedShortIcon(val icon: ImageVector, @get:JvmName("getTint") val tint: Color, val shortLabel: String) {
    override fun toString(): String = "TrustLook(icon=$icon, tint=$tint, short=$shortLabel)"
}
