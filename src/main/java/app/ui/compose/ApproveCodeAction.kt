/*
 * Acts as a one-argument callback that sends either an activity result or a list of picked URI
 * strings down one of two paths. Both paths get the same scope, context and four MutableState
 * flags.
 */
package app.ui.compose

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope as E_2
import kotlinx.coroutines.launch

class ApproveCodeAction(val kind: Int, val scope: E_2, val context: Context, val selectedUris: MutableState<Boolean>, val isLoading: MutableState<Boolean>, val errorState: MutableState<Boolean>, val progressState: MutableState<Boolean>) : Function1<Any?, Unit> {

    // kind 0 handles an activity result, any other kind handles a list of picked URIs
    override fun invoke(p1: Any?) {
        when (kind) {
            0 -> {
                // The cast only checks the type, and the result itself is never read. An argument
                // of any other type throws ClassCastException here.
                p1 as androidx.activity.result.ActivityResult
                CallSetupHelper.refreshStatus(scope, context, selectedUris, isLoading, errorState, progressState)
                return
            }

            else -> {
                val uris = p1 as List<String>
                // An empty pick starts no coroutine, so the state flags keep their current values.
                if (uris.isNotEmpty()) scope.launch(block = MediaPickerLoader(uris, context, selectedUris, isLoading, errorState, progressState))
                return
            }
        }
    }
}
