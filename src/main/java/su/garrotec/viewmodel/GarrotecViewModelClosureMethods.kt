package su.garrotec.viewmodel

import android.net.Uri
import androidx.lifecycle.viewModelScope
import app.share.SharePayload
import kotlinx.coroutines.launch

// The view model's methods whose work is done by a closure of this package: each checks what it
// can on the spot and hands the rest to its closure.

/**
 * Deletes my [bots] on the server one by one (GarrotecViewModelDeleteBotsClosure), with progress;
 * a repeated bot goes once, and a bot without an id can't be deleted and counts as skipped.
 */
fun GarrotecViewModel.deleteBots(bots: List<GarrotecBot>) {
    if (botDeletionInProgress) return
    val withId = bots.filter { it.id.isNotBlank() }
    val uniqueTargets = withId.distinctBy { it.id }
    io(GarrotecViewModelDeleteBotsClosure(this, uniqueTargets, bots.size - withId.size))
}

/**
 * Gives channel [channelId] the accent [hue] (0..359): the open channel and the list show it at once,
 * and a refusal puts both back (GarrotecViewModelSetChannelColorClosure4).
 */
fun GarrotecViewModel.setChannelColor(channelId: String, hue: Int, onResult: (Boolean) -> Unit) {
    val cleanHue = Math.floorMod(hue, 360)
    val beforeCurrent = currentChannel
    val beforeChannels = channels
    if (beforeCurrent?.channelId == channelId) currentChannel = beforeCurrent.copy(accentHue = cleanHue)
    setChannels(beforeChannels.map { if (it.channelId == channelId) it.copy(accentHue = cleanHue) else it })
    io(GarrotecViewModelSetChannelColorClosure4(this, channelId, cleanHue, beforeCurrent, beforeChannels, onResult))
}

/** Publishes the text post [text] in the open channel (GarrotecViewModelPublishPostClosure2); [onResult] tells whether it went. */
fun GarrotecViewModel.publishPost(text: String, onResult: (Boolean) -> Unit) {
    val channel = currentChannel ?: return onResult(false)
    val cleanText = text.trim()
    if (cleanText.isBlank()) return onResult(false)
    io(GarrotecViewModelPublishPostClosure2(this, channel, cleanText, onResult))
}

/** Adds photos [media], [text] and a link [linkUrl] to my encrypted [story] (GarrotecViewModelAppendToStoryClosure). */
fun GarrotecViewModel.appendToStory(story: Story, media: List<StoryUploadItem>, text: String, linkUrl: String) {
    io(GarrotecViewModelAppendToStoryClosure(story, this, media, text, linkUrl))
}

/** Loads document [docId] into memory; [onDone] gets its bytes and file name, or (null, "") (GarrotecViewModelDownloadDocumentClosure). */
fun GarrotecViewModel.downloadDocument(docId: String, onDone: (ByteArray?, String) -> Unit) {
    io(GarrotecViewModelDownloadDocumentClosure(this, docId, onDone))
}

/** Uploads [fileBytes] as document [filename] into [folder] (GarrotecViewModelUploadDocumentClosure); [onDone] gets the outcome. */
fun GarrotecViewModel.uploadDocument(fileBytes: ByteArray, filename: String, folder: String, mimeType: String, onDone: (Boolean, String) -> Unit) {
    io(GarrotecViewModelUploadDocumentClosure(fileBytes, this, filename, folder, mimeType, onDone))
}

/** Joins the discussion whose invite link or code is [rawCode] (GarrotecViewModelJoinRoomByCodeClosure2); [onResult] gets it, or null. */
fun GarrotecViewModel.joinRoomByCode(rawCode: String, onResult: (ChannelGroupChat?) -> Unit) {
    io(GarrotecViewModelJoinRoomByCodeClosure2(rawCode, this, onResult))
}

/** Sends the track kept in my favourites under [key] to the open chat to listen together (GarrotecViewModelListenTogetherFromFavoritesClosure). */
fun GarrotecViewModel.listenTogetherFromFavorites(key: String) {
    io(GarrotecViewModelListenTogetherFromFavoritesClosure(this, key))
}

/**
 * The media of an old message [msg] without a stored file: [onDone] gets "STREAM:" and the URL to
 * play, or the media's data, or "" (GarrotecViewModelLoadLegacyMediaStreamClosure).
 */
fun GarrotecViewModel.loadLegacyMediaStream(videoId: String, mediaId: String, msg: Message?, onDone: (String) -> Unit) {
    io(GarrotecViewModelLoadLegacyMediaStreamClosure(videoId, msg, this, mediaId, onDone))
}

/** Shows the local notification of the new [post] of [channel] (GarrotecViewModelMaybeShowChannelPostNotificationClosure). */
fun GarrotecViewModel.maybeShowChannelPostNotification(channel: Channel, post: ChannelPost) {
    if (post.authorPk == publicKey) return
    io(GarrotecViewModelMaybeShowChannelPostNotificationClosure(channel, post, this))
}

/** Keeps the track of message [messageId] of chat [chatId] in my favourites on the phone (GarrotecViewModelSaveFavoriteMusicClosure). */
fun GarrotecViewModel.saveFavoriteMusic(chatId: String, messageId: String) {
    io(GarrotecViewModelSaveFavoriteMusicClosure(this, chatId, messageId))
}

/** Removes the favourites kept for message [messageId] of chat [chatId], with their files (GarrotecViewModelClosure1x1). */
fun GarrotecViewModel.removeFavoriteMusic(chatId: String, messageId: String) {
    io(GarrotecViewModelClosure1x1(this, chatId, messageId))
}

/** Sends what was shared into the app ([payload], [caption] on the first item) to the chat [fk] named [name] (GarrotecViewModelShareToChatClosure). */
fun GarrotecViewModel.shareToChat(fk: String, name: String, caption: String, payload: SharePayload, onDone: (Boolean) -> Unit) {
    viewModelScope.launch { GarrotecViewModelShareToChatClosure(this@shareToChat, fk, name, caption, payload, onDone)(this) }
}
