package app.ui.compose

import android.graphics.Bitmap
import androidx.compose.runtime.ProduceStateScope
import su.garrotec.viewmodel.GarrotecViewModel
import su.garrotec.viewmodel.Message

/** Loading state of a view-once photo: still loading, not available, or decoded. */
sealed interface BitmapState

/** The photo is still being fetched and decoded. */
object IdleState : BitmapState

/** The photo could not be fetched or decoded. */
object BitmapUnavailable : BitmapState

/** The decoded photo. */
class ReadyBitmap(val bitmap: Bitmap) : BitmapState

/** Producer of a view-once photo's state: loads the message's photo through the view model. */
class ChatPhotoLoader(
    private val model: GarrotecViewModel,
    private val message: Message,
) : suspend (ProduceStateScope<BitmapState>) -> Unit {
    override suspend fun invoke(scope: ProduceStateScope<BitmapState>) {
        // The loader (ChatPhotoLoader.kt) writes ReadyBitmap or BitmapUnavailable.
        @Suppress("UNCHECKED_CAST")
        (scope as ProduceStateScope<Any?>).loadChatPhoto(model, message)
    }
}
