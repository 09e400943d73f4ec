package app.ui.effects

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import app.media2.CameraRecordSession
import app.resources.ResourceHolder
import su.garrotec.viewmodel.GarrotecViewModel
import java.util.concurrent.ExecutorService
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The cleanup of a DisposableEffect; [kind] picks what is released when the effect leaves.
 * 6: a camera recording session (released, its half-written file deleted) and the state that shows it;
 * 8: a running flag and the set of pending work it guards;
 * 13: an executor (shut down) and the resource it worked on;
 * 17: the status text a screen announced is taken back from the view model.
 */
class DisposeHandler(private val kind: Int, private val first: Any?, private val second: Any?) : DisposableEffectResult {

    constructor(viewModel: GarrotecViewModel, status: String) : this(17, viewModel, status)

    constructor(scope: DisposableEffectScope, executor: ExecutorService, holder: ResourceHolder, kind: Int) :
        this(kind, executor, holder)

    @Suppress("UNCHECKED_CAST")
    override fun dispose() {
        when (kind) {
            6 -> {
                (first as CameraRecordSession).release(true, false)
                (second as MutableState<Any?>).value = null
            }
            8 -> {
                (first as AtomicBoolean).set(false)
                (second as? MutableSet<Any?>)?.clear()
            }
            13 -> {
                (first as ExecutorService).shutdownNow()
                (second as ResourceHolder).release()
            }
            17 -> {
                // Guessed: the screen's status is withdrawn only if no other screen replaced it.
                val viewModel = first as GarrotecViewModel
                if (viewModel.toast == second) viewModel.setToast(null)
            }
        }
    }
}
