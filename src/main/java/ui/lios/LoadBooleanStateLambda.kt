package ui.lios

import androidx.compose.runtime.MutableState
import lios.AppSession
import kotlinx.coroutines.withContext
import kotlinx.coroutines.Dispatchers

class LoadBooleanStateLambda(
    private val source: AppSession,
    private val targetState: MutableState<Boolean?>
) {

    suspend fun load() {
        // The check runs on the dispatcher given by Dispatchers.IO, and only the Boolean result is written
        // back to the state.
        val result = withContext(Dispatchers.IO) {
            CheckResultLambda(source).check()
        }
        targetState.value = result
    }
}
