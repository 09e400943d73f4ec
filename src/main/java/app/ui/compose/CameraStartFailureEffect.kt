package app.ui.compose

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import su.garrotec.viewmodel.GarrotecViewModel

/**
 * Launched when the camera reports whether it started ([enabled]): a failure is shown in [message],
 * a start clears it. Guess: the text is the plainest that fits.
 */
class CameraStartFailureEffect(
    private val enabled: Boolean,
    private val viewModel: GarrotecViewModel,
    private val message: MutableState<Any?>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        message.value = if (enabled) null else "Не удалось запустить камеру"
    }
}
