package ui.lios

import androidx.compose.runtime.MutableState
import lios.AppSession
import r4.H_2
import r4.T_2

class LoadBooleanStateLambda(
    private val source: AppSession,
    private val targetState: MutableState<Boolean?>
) {

    suspend fun load() {
        // The check runs on the dispatcher given by T_2.b, and only the Boolean result is written
        // back to the state.
        val result = H_2.p(T_2.b) {
            CheckResultLambda(source).check()
        }
        targetState.value = result
    }
}
