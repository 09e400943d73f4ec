/*
 * Compose disposable-effect result that, when the effect leaves composition, removes the given
 * observer from the owner's lifecycle so it stops receiving events.
 */
package su.garrotec.notification

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleEventObserver

class CallPermissionsSheetCallPermissionsSheetLambdaLambdaInlinedOnDisposeClosure10x9x1(
    private val lifecycleOwner: LifecycleOwner,
    private val observer: LifecycleEventObserver
) : DisposableEffectResult {
    override fun dispose() {
        lifecycleOwner.lifecycle.removeObserver(observer)
    }
}
