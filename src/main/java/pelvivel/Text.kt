/*
 * Text node with a style, alignment, optional color and gradient colors.
 */
package pelvivel

import androidx.compose.ui.graphics.Color

data class Text(
    val text: String,
    val style: String,
    val color: Color?,
    val align: String,
    val gradient: List<Color>
) : BaseNode()
