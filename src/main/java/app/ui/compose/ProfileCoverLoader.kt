/*
 * Publishes a profile cover bitmap into produced state, giving null for a blank URL without asking
 * the view model.
 */
package app.ui.compose

import android.graphics.Bitmap
import androidx.compose.runtime.ProduceStateScope
import su.garrotec.viewmodel.GarrotecViewModel

suspend fun ProduceStateScope<Bitmap?>.ProfileCoverLoader(
    coverUrl: String,
    viewModel: GarrotecViewModel
) {
    value = if (coverUrl.isBlank()) {
        null
    } else {
        viewModel.loadProfileCoverBitmap(coverUrl)
    }
}
