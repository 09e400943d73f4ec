package su.garrotec.viewmodel

/**
 * The view model's steps that touch no model state: results handed to the caller's callback, and the small
 * field readers, filters and keys of its lambdas. The Java step classes of this package call them (LoadTask,
 * MediaStreamTask, MultiActionTask, MultiArgStep, JsonStringStep, MessageFilterFunction, MessageStep,
 * MessageSendCallback).
 */
object ViewModelCallbacks {

    // Documents: creating a folder, deleting, renaming or sharing a document failed.
    @JvmStatic fun reportFolderProgress(onDone: (Boolean) -> Unit) = onDone(false)
    @JvmStatic fun reportNotDeleted(onDone: (Boolean) -> Unit) = onDone(false)
    @JvmStatic fun notifyRenameFailure(onDone: (Boolean) -> Unit) = onDone(false)
    @JvmStatic fun onShareFailure(onDone: (Boolean) -> Unit) = onDone(false)

    // Legacy media: "" means nothing could be loaded; "STREAM:" marks a URL rather than inline data.
    @JvmStatic fun invokeWithEmptyString(onDone: (String) -> Unit) = onDone("")
    @JvmStatic fun invokeWithStreamOrEmpty(url: String, onDone: (String) -> Unit) =
        if (url.isNotBlank()) onDone("STREAM:$url") else onDone("")
    @JvmStatic fun invokeWithStreamPrefix(mediaUrl: String, onDone: (String) -> Unit) = onDone("STREAM:$mediaUrl")
    @JvmStatic fun invokeWithStreamId(data: String, onDone: (String) -> Unit) = onDone(data)

    // Stories and profiles: nothing loaded.
    @JvmStatic fun notifyEmpty(onResult: (List<Pair<String, String>>) -> Unit) = onResult(emptyList())
    @JvmStatic fun deliverEmpty(onResult: (List<Pair<String, app.sorting.SeenState>>) -> Unit) = onResult(emptyList())
    @JvmStatic fun invokeWithNull(onResult: (UserProfile?) -> Unit) = onResult(null)
    @JvmStatic fun notifyNoReply(onDone: (Boolean) -> Unit) = onDone(false)

    // Comments: failed (the error, if any, is shown elsewhere) or sent.
    @JvmStatic fun failWithoutError(onResult: (Boolean) -> Unit) = onResult(false)
    @JvmStatic fun failQuietly(onResult: (Boolean) -> Unit) = onResult(false)
    @JvmStatic fun onSuccess(onResult: (Boolean) -> Unit) = onResult(true)
    @JvmStatic fun succeedQuietly(onResult: (Boolean) -> Unit) = onResult(true)

    // A video message sent over Mesh.
    @JvmStatic fun completeSuccess(onDone: (Boolean) -> Unit) = onDone(true)

    /** A chat document fetched to [file] (null: not fetched), named as the message names it. */
    @JvmStatic fun deliverDocumentFile(onDone: (java.io.File?, String) -> Unit, file: java.io.File?, message: Message, docId: String) =
        onDone(file, message.docFilename.ifBlank { "document_" + docId.take(8) })

    /** The profile as cached after an edit: each field trimmed (the request sent them untrimmed). */
    @JvmStatic fun trimProfileFields(firstName: String, lastName: String, about: String, birthDate: String, profile: UserProfile): UserProfile =
        profile.copy(
            firstName = firstName.trim(),
            lastName = lastName.trim(),
            about = about.trim(),
            birthDate = birthDate.trim(),
        )

    /** The string under [key] of a server object, as the WebSocket handler reads fields ("" when absent). */
    @JvmStatic fun optStringValue(key: String, json: org.json.JSONObject): String = json.optString(key)

    // Message filters over a set of message ids: the message's id is in it, or not.
    @JvmStatic fun containsMessageId(ids: Set<String>, message: Message): Boolean = message.id in ids
    @JvmStatic fun lacksMessageId(ids: Set<String>, message: Message): Boolean = message.id !in ids

    /** One byte as two lower-case hex digits (digests are shown this way). */
    @JvmStatic fun formatByte(b: Byte): String = "%02x".format(b)

    /** Whether [other] is the optimistic [message] shown while sending (same id). */
    @JvmStatic fun isSameMessage(message: Message, other: Message): Boolean = other.id == message.id
}
