/*
 * Wraps a privacy-status refresh as a no-argument callback: invoking it passes the held scope,
 * context, and loading, error, content and data states to refreshPrivacyStatus.
 */
package app.ui.compose

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

internal class PrivacyCenterRefresher(
    private val scope: CoroutineScope,
    private val loading: MutableState<Boolean>,
    private val context: Context,
    private val errorState: MutableState<Boolean?>,
    private val contentState: MutableState<Boolean>,
    private val dataState: MutableState<Boolean?>
) : () -> Unit {
    override fun invoke() {
        refreshPrivacyStatus(scope, context, loading, errorState, contentState, dataState)
    }
}
