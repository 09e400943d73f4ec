package app.cat

import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Modifier

/**
 * The composed factory of a perch of the cat: registers the element as perch [id] in [state] and
 * keeps its bounds there (CatPerchModifier). [energy] is how far the cat sinks into the perch
 * (its sagPx) and [processing] puts the cat at the perch's end edge (its alignEnd).
 */
fun perchModifier(
    id: String,
    state: PerchState,
    kind: PerchKind,
    energy: Float,
    processing: Boolean,
): @Composable Modifier.() -> Modifier = {
    CatPerchModifier(energy, kind, state, id, processing).invoke(this, currentComposer, 0)
}
