/*
 * Coroutine effect that calls onChange with the target's play and volume only when checked goes
 * from false to true, then stores checked so reruns stay silent.
 */
package pelvivel

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

class PelviVelCheckEffect(
    private val checked: Boolean,
    private val onChange: (String, Float) -> Unit,
    private val target: Sound,
    private val state: MutableState<Boolean>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (checked && !state.value) onChange(target.play, target.volume)
        state.value = checked
    }
}
