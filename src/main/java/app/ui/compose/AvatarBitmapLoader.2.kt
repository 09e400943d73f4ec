package app.ui.compose

import android.graphics.Bitmap
import androidx.compose.runtime.ProduceStateScope
import su.garrotec.viewmodel.Channel
import su.garrotec.viewmodel.GarrotecViewModel

class AvatarBitmapLoader(
    val viewModel: GarrotecViewModel,
    val channel: Channel
) : suspend (ProduceStateScope<Bitmap?>) -> Unit {

    override suspend fun invoke(producer: ProduceStateScope<Bitmap?>) {
        // A channel with no avatars, or a blank first id, yields a null bitmap instead of a load.
        val s = channel.avatarIds.firstOrNull() ?: ""
        val b = if (!s.isBlank()) {
            viewModel.loadAvatarBitmap(s)
        } else {
            null
        }
        producer.value = b
    }
}
