package app.ui.compose

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * Action entry whose optional fields are switched by mask bits instead of nullable parameters.
 */
class ActionItem2(
    icon: ImageVector?,
    label: String,
    subtitle: String?,
    key: Color,
    run: () -> Unit,
    mask: Int
) {
    val run: () -> Unit
    val emoji: String
    val enabled: Boolean
    @JvmField val highlighted: Boolean
    val icon: ImageVector?
    val key: Color
    val label: String
    val subtitle: String

    init {
        // Bits of mask: 0x2 empties the emoji, 0x8 the subtitle, 0x20 disables the item, 0x40 highlights it
        this.icon = icon
        // When bit 0x2 is clear, a fixed default emoji is used.
        this.emoji = if ((mask and 2) != 0) "" else "\ud83d\ude42"
        this.label = label
        this.subtitle = if ((mask and 8) != 0) "" else subtitle ?: ""
        this.key = key
        // Items are enabled unless bit 0x20 is set.
        this.enabled = (mask and 0x20) == 0
        this.highlighted = (mask and 0x40) != 0
        this.run = run
    }
}
