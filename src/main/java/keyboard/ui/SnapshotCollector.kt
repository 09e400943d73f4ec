package keyboard.ui

import androidx.compose.runtime.snapshotFlow
import keyboard.KeyBox
import kotlin.jvm.internal.Ref

internal suspend fun snapshotCollector(
    viewModel: KeyboardController,
    boxes: List<KeyBox>,
    tracker: TypingSpeedTracker
) {
    val previous = Ref.ObjectRef<Set<Int>>()
    // Starts empty, so keys pressed at the first emission count as new.
    previous.element = emptySet()
    snapshotFlow { viewModel.pendingTouches.values.toSet() }
        .collect(ParticleCollector(previous, viewModel, boxes, tracker))
}
