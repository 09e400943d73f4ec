package su.garrotec.viewmodel

/**
 * The view model's steps that only hand a result to the caller's callback (no model state is touched);
 * the Java step classes (LoadTask, MediaStreamTask) run them on the main thread.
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
}
