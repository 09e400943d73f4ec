/*
 * Every 400 ms while the manager runs, flushes acknowledgements for each pending key; the keys are
 * copied first so flushAcks may change pendingAcks mid-pass.
 */
package mesh

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

class PruneLoop(private val owner: MeshManager) {
    suspend fun run(scope: CoroutineScope) {
        if (!scope.isActive || !owner.running) return
        delay(400)
        while (true) {
            owner.pendingAcks.keys.toList().forEach(owner::flushAcks)
            if (!scope.isActive || !owner.running) return
            delay(400)
        }
    }
}
