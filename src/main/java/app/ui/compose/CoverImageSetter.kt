/*
 * Stores the cover bytes in coverState when they are present; for null it leaves coverState
 * unchanged and asks the view model to show a toast message instead.
 */
package app.ui.compose

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import su.garrotec.viewmodel.GarrotecViewModel

suspend fun CoroutineScope.CoverImageSetter(
    coverBytes: ByteArray?,
    viewModel: GarrotecViewModel,
    coverState: MutableState<ByteArray?>
) {
    if (coverBytes == null) {
        viewModel.setToast("\u041d\u0435 \u0443\u0434\u0430\u043b\u043e\u0441\u044c \u043e\u0442\u043a\u0440\u044b\u0442\u044c \u043e\u0431\u043b\u043e\u0436\u043a\u0443")
    } else {
        coverState.value = coverBytes
    }
}
