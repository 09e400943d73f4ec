/*
 * Pairs badge text with an optional color as an element.
 */
package pelvivel

data class Badge(
    val text: String,
    val color: androidx.compose.ui.graphics.Color?,
) : PelviVelElement()
