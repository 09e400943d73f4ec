/*
 * Immutable value pairing a photo id with start and end offsets.
 */
package ui.chat

import androidx.compose.ui.geometry.Offset

data class StackFlight(
    val photoId: String,
    val from: Offset,
    val to: Offset
)
