/*
 * Loads the avatar bitmap through the view model into a produceState holder; a blank URL skips
 * loading and leaves the initial value.
 */
package app.ui.compose

import android.graphics.Bitmap
import androidx.compose.runtime.ProduceStateScope
import su.garrotec.viewmodel.GarrotecViewModel

class LoadAvatarBitmap(val avatarUrl: String, val viewModel: GarrotecViewModel) :
    suspend (ProduceStateScope<Bitmap?>) -> Unit {

    override suspend fun invoke(producescope: ProduceStateScope<Bitmap?>) {
        if (!avatarUrl.isBlank()) {
            producescope.value = viewModel.loadAvatarBitmap(avatarUrl)
        }
    }
}
