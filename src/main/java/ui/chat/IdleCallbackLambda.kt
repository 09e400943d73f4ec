/*
 * Reports activity to the current callback: with no session it sends "idle" only if flags[0] says
 * a loop ran, otherwise it sets flags[0] and repeats session.kind every 3000 ms until cancelled.
 */
package ui.chat

import androidx.compose.runtime.State
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class IdleCallbackLambda(
    private val session: ActivityKind?,
    private val flags: BooleanArray,
    private val callbackState: State<(String?) -> Unit>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (session == null) {
            if (flags[0]) {
                callbackState.value.invoke("idle")
            }

            flags[0] = false
            return
        }

        flags[0] = true
        while (true) {
            // Reading the state on each pass picks up a replaced callback.
            callbackState.value.invoke(session.kind)
            delay(3000L)
        }
    }
}
