/*
 * Loads an approval request on the IO dispatcher, always clears the loading flag, and fills the
 * result state on success.
 */
package app.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import app.attachment.ApprovalRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import su.garrotec.network.GarrotecAPI

suspend fun FetchResultCoroutine(context: Context, api: GarrotecAPI, key: String, loadingState: MutableState<Boolean>, resultState: MutableState<ApprovalRequest?>, errorState: MutableState<String?>) {
    val resultObj = withContext(Dispatchers.IO) { FetchCoroutine(context, api, key) }
    loadingState.value = false
    if (resultObj.isSuccess) {
        resultState.value = resultObj.getOrNull()
    }
    // A failure sets the error text, using the fixed fallback when the exception has no message,
    // and leaves the result state as it was.
    resultObj.exceptionOrNull()?.let {
        errorState.value = it.message ?: "Не удалось"
    }
}
