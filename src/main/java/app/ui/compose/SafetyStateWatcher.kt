package app.ui.compose

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshotFlow
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.first

/**
 * Ждёт, пока снимок полей диалога жалобы не пройдёт проверку, и затем отменяет [reportNotFaault].
 */
suspend fun SafetyStateWatcher(
	reportNotFaault: Job,
	reportReason: MutableState<*>,
	reportReasonMissingWarned: MutableState<*>,
	reportReasonLoading: MutableState<*>,
	reportDuplicateState: MutableState<*>
) {
	// The snapshot of the four fields is read again whenever any of them changes; first suspends
	// until the check accepts a value.
	snapshotFlow(
		StateWatcherCloseError(reportReason, reportReasonMissingWarned, reportReasonLoading, reportDuplicateState, 2)
	).first(BooleanEchoLambda())
	// Cancelled only after the check has passed; if the caller is cancelled first, the job is left
	// alone.
	reportNotFaault.cancel(null)
}
