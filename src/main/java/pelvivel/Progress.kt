/*
 * Immutable BaseNode subtype holding a float value, label and optional colour.
 */
package pelvivel

import androidx.compose.ui.graphics.Color

data class Progress(val value: Float, val label: String, val color: Color?) : BaseNode()
