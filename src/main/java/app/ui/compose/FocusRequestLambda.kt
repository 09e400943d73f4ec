package app.ui.compose

suspend fun FocusRequestLambda(
    scope: kotlinx.coroutines.CoroutineScope,
    focusRequester: androidx.compose.ui.focus.FocusRequester
) {
    // Failures while requesting focus are ignored
    runCatching {
        // requestFocus can throw when the requester is not attached yet; runCatching swallows it
        // so the coroutine keeps going.
        focusRequester.requestFocus()
    }
}
