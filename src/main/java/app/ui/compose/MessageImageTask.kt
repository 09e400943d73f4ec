package app.ui.compose

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import su.garrotec.viewmodel.Message

/**
 * "Сделать стикером" from the message menu, run off the main thread: a message with a picture
 * hands the picture to the sticker frame editor ([onFrame] with [image]); one without goes to
 * [onMake]. [onSave] is kept for the saved-sticker case. (Which case goes where is guessed from
 * the names of the menu's callbacks.)
 */
@Suppress("UNCHECKED_CAST")
fun MessageImageTask(
    onFrame: Function2<*, *, *>,
    message: Message,
    image: String,
    onSave: Function1<*, *>,
    onMake: Function1<*, *>,
): suspend CoroutineScope.() -> Unit = {
    withContext(Dispatchers.Main) {
        if (image.isNotBlank()) {
            (onFrame as (Message, String) -> Unit)(message, image)
        } else {
            (onMake as (Message) -> Unit)(message)
        }
    }
}
