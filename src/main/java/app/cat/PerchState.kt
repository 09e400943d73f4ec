/*
 * Shared Compose state for the cat: perches by id, the cat layer's offset and an optional target
 * id, all observable by snapshot readers.
 */
package app.cat

import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.geometry.Offset

class PerchState {
    val perches = mutableStateMapOf<String, CatPerch>()
    val catPosition = mutableStateOf(Offset.Zero)
    val targetId = mutableStateOf<String?>(null)

    fun findPerch(id: String): CatPerch? = perches[id]
}
