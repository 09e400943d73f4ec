/*
 * Fills a produceState holder with the view model's avatar bitmap, or sets null for a blank URL
 * without calling it.
 */
package app.ui.compose

import android.graphics.Bitmap
import androidx.compose.runtime.ProduceStateScope
import kotlin.text.isBlank
import su.garrotec.viewmodel.GarrotecViewModel

suspend fun ProduceStateScope<Bitmap?>.AvatarBitmapLoader(avatarUrl: String, viewModel: GarrotecViewModel) {
    if (avatarUrl.isBlank()) {
        value = null
        return
    }
    value = viewModel.loadAvatarBitmap(avatarUrl)
}
