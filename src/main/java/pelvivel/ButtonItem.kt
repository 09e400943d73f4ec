package pelvivel

import androidx.compose.ui.graphics.Color

/**
 * A button node whose action is dispatched as a PelviVelAction.
 */
data class Button(
    val label: String,
    val style: String,
    val icon: String,
    val color: Color?,
    val animation: String,
    val action: PelviVelAction,
    val enabledIf: String,
) : BaseNode()
