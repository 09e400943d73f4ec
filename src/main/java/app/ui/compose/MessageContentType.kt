package app.ui.compose

import su.garrotec.viewmodel.Message

/**
 * The message list's content type for the row at an index (ChatLazyListBuilder), so that rows of
 * one kind reuse each other's compositions. This is the app's part of the R8-merged
 * `app/async2/ItemTypeProvider` (its kind 5); that class's other kinds are CameraX internals and
 * it stays out of the build.
 */
class MessageContentType(private val messages: List<Message>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        val message = messages[index]
        // Order decides overlaps: a video message wins over video, video over image, and only a
        // message with none of these counts as text.
        return if (message.isVideoMessage) "video_message"
        else if (MessageDialogs.hasVideo(message)) "video"
        else if (MessageDialogs.hasImage(message)) "photo"
        else if (!message.voice.isBlank()) "voice"
        else if (!message.docId.isBlank() || !message.docFilename.isBlank()) "document"
        else "text"
    }
}
