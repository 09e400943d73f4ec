/*
 * Passes text-input start requests through to the next handler, except in legacyMode, where the
 * request is held suspended until the session is cancelled.
 */
package ui.chat

import androidx.compose.ui.platform.PlatformTextInputInterceptor
import androidx.compose.ui.platform.PlatformTextInputMethodRequest
import androidx.compose.ui.platform.PlatformTextInputSession
import kotlinx.coroutines.awaitCancellation

class CatalogRecord(
    private val legacyMode: Boolean
) : PlatformTextInputInterceptor {
    override suspend fun interceptStartInputMethod(
        request: PlatformTextInputMethodRequest,
        nextHandler: PlatformTextInputSession
    ): Nothing {
        if (legacyMode) {
            // Never starts the input method, so no soft keyboard is shown.
            awaitCancellation()
        } else {
            // startInputMethod also returns Nothing, so this branch stays suspended for the whole
            // session.
            nextHandler.startInputMethod(request)
        }
    }
}
