/*
 * A node that carries an optional colour, which may be null.
 */
package pelvivel

import androidx.compose.ui.graphics.Color

data class Divider(val color: Color?) : BaseNode()
