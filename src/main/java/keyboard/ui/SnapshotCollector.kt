/*
 * Turns the controller's pending touches into a flow of value sets with snapshotFlow. The flow
 * emits again whenever the snapshot state it reads changes. Each set goes to ParticleCollector.
 */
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
    // Starting empty makes every key in the first emission count as new.
    previous.element = emptySet()
    snapshotFlow { viewModel.pendingTouches.values.toSet() }
        .collect(ParticleCollector(previous, viewModel, boxes, tracker))
}

/** The effect body that throws sparks from newly pressed keys (InfoLineRecomposer's TypingFlowDriver). */
class SnapshotCollector(
    private val viewModel: KeyboardController,
    private val boxes: List<KeyBox>,
    private val tracker: TypingSpeedTracker,
) : suspend (kotlinx.coroutines.CoroutineScope) -> Unit {
    override suspend fun invoke(scope: kotlinx.coroutines.CoroutineScope) = snapshotCollector(viewModel, boxes, tracker)
}
