package app.ui.compose

import android.content.Context
import android.widget.Toast
import kotlinx.coroutines.delay
import su.garrotec.viewmodel.GarrotecViewModel

/** Показывает ошибку длинным тостом, через 3 секунды сбрасывает её во
 *  вьюмодели. */
suspend fun ErrorToast(msg: String, ctx: Context, vm: GarrotecViewModel) {
    Toast.makeText(ctx, msg, Toast.LENGTH_LONG).show()
    // The error is cleared only after the full delay. If the coroutine is cancelled during the
    // wait, vm.error keeps its value.
    delay(3000L); vm.error = null
}
