/*
 * Resets storage through AppState.resetStorage, using the Context passed to the constructor.
 */
package app.call.ui

import android.content.Context
import app.link.AppState

class ResetStorageAction(private val context: Context) {
    suspend operator fun invoke() {
        val app = AppState.appContext
        AppState.resetStorage(context)
    }
}
