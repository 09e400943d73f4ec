package su.garrotec.notification

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.s_2

class CallPermissionsSheetCallPermissionsSheetLambdaLambdaInlinedOnDisposeClosure10x9x1(
    private val lifecycleOwner: LifecycleOwner,
    private val observer: s_2
) : DisposableEffectResult {
    override fun dispose() {
        // Detaches the observer from the owner's lifecycle when the effect leaves composition, so
        // it stops receiving events.
        lifecycleOwner.lifecycle.b(observer)
    }
}
