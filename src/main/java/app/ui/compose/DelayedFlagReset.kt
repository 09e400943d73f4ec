package app.ui.compose

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

class DelayedFlagReset(
    val flag: MutableState<Boolean>,
    val resultState: MutableState<Boolean>
) {
    // Clears the flag after three minutes if it is still set and raises the result flag.
    suspend fun resetAfterDelay() {
                // Returns right away when the flag is already clear, so no timer starts.
                if (!flag.value) return
                delay(180000L)
                // The flag is read again after the wait, so clearing it during the 180000 ms
                // (three minutes) cancels the reset.
                if (flag.value) {
                    flag.value = false
                    resultState.value = true
                }
    }
}
