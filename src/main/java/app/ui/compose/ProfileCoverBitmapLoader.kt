/*
 * Fills a produced-state bitmap with the profile cover that the view model loads.
 */
package app.ui.compose

import android.graphics.Bitmap
import androidx.compose.runtime.ProduceStateScope
import kotlin.text.isBlank
import su.garrotec.viewmodel.GarrotecViewModel

internal suspend fun ProduceStateScope<Bitmap?>.ProfileCoverBitmapLoader(
    coverUrl: String,
    viewModel: GarrotecViewModel
) {
    // Blank URLs skip loading and yield null.
    value = if (coverUrl.isBlank()) null else viewModel.loadProfileCoverBitmap(coverUrl)
}
