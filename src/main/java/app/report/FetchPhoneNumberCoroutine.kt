package app.report

import androidx.compose.runtime.MutableState
import app.moderation.ReportReason
import app.moderation.ReportTarget
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/**
 * The send step of a report form (ActionLambda2 case 2, which sets [sending] before launching it).
 * Stand-in: the form that creates that case is lost and nothing shows where the report goes, so it
 * only ends the sending state.
 */
class FetchPhoneNumberCoroutine(
    val target: ReportTarget,
    val reason: ReportReason,
    val result: MutableState<*>,
    val sending: MutableState<Boolean>,
    val done: MutableState<*>,
    val reasonState: MutableState<ReportReason?>,
    val error: MutableState<String?>,
    continuation: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        sending.value = false
    }
}
