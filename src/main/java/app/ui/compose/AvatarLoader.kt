/*
 * Loads the bitmap for one avatar URL through the view model and publishes the result as the
 * produceState value.
 */
package app.ui.compose

import androidx.compose.runtime.ProduceStateScope
import su.garrotec.viewmodel.GarrotecViewModel

class AvatarLoader(
    private val model: GarrotecViewModel,
    private val avatarUrl: String
) {
    suspend fun load(scope: ProduceStateScope<Any?>) {
        val result = model.loadAvatarBitmap(avatarUrl)
        scope.value = result
    }
}
