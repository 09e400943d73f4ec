/*
 * Renders the confirm button of two safety dialogs, picked by which constructor built the object.
 * The case-list branch shows a button only for a case whose status is open. That button is enabled
 * when the case is not busy, responseJobActive is true and the trimmed reason has at least 10
 * characters, and its click runs a LaunchChatJob. The report branch always shows a button,
 * disabled while a report is sending, whose click runs SendReportClick. Both click handlers are
 * remembered on the composer and rebuilt only when their keys change.
 */
package app.ui.compose

import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import kotlinx.coroutines.CoroutineScope
import org.json.JSONObject
import su.garrotec.GarrotecApplication

/**
 * Кнопка подтверждения для диалогов safety: [variant] 0 — список кейсов, 1 — жалоба.
 * В варианте кейсов [onReportReason], [onLoadOpenCase], [onOpenCase] и [onClose] — состояния,
 * в варианте жалобы первое — колбэк, остальные — строки.
 */
class SafetyDialogContent : Function2<Composer, Int, Unit> {
	/**
	 * Set by the constructor used; invoke treats 0 as the case branch and any other value as the
	 * report branch.
	 */
	val variant: Int
	val scope: CoroutineScope
	val app: GarrotecApplication
	val openCase: MutableState<*>
	val openCaseLoading: MutableState<*>
	val responseJobActive: MutableState<*>
	val reportReason: MutableState<*>
	val reportReasonMissingWarned: MutableState<*>
	val reportReasonFetchError: MutableState<*>
	/**
	 * Typed Any because its contents depend on variant; the casts in invoke hold only when variant
	 * matches the constructor that filled these fields.
	 */
	val onReportReason: Any
	val onLoadOpenCase: Any
	val onOpenCase: Any
	val onClose: Any

	constructor(
		openCase: MutableState<*>,
		openCaseLoading: MutableState<*>,
		responseJobActive: MutableState<*>,
		reportReason: MutableState<*>,
		reportReasonMissingWarned: MutableState<*>,
		reportReasonFetchError: MutableState<*>,
		onReportReason: MutableState<*>,
		onLoadOpenCase: MutableState<*>,
		onOpenCase: MutableState<*>,
		onClose: MutableState<*>,
		scope: CoroutineScope,
		app: GarrotecApplication
	) {
		variant = 0
		this.scope = scope
		this.app = app
		this.openCase = openCase
		this.openCaseLoading = openCaseLoading
		this.responseJobActive = responseJobActive
		this.reportReason = reportReason
		this.reportReasonMissingWarned = reportReasonMissingWarned
		this.reportReasonFetchError = reportReasonFetchError
		this.onReportReason = onReportReason
		this.onLoadOpenCase = onLoadOpenCase
		this.onOpenCase = onOpenCase
		this.onClose = onClose
	}

	constructor(
		openCase: MutableState<*>,
		openCaseLoading: MutableState<*>,
		responseJobActive: MutableState<*>,
		reportReason: MutableState<*>,
		reportReasonMissingWarned: MutableState<*>,
		reportReasonFetchError: MutableState<*>,
		onLoadOpenCase: String,
		onOpenCase: String,
		onClose: String,
		onReportReason: () -> Unit,
		scope: CoroutineScope,
		app: GarrotecApplication
	) {
		variant = 1
		this.onReportReason = onReportReason
		this.scope = scope
		this.app = app
		this.onLoadOpenCase = onLoadOpenCase
		this.onOpenCase = onOpenCase
		this.onClose = onClose
		this.openCase = openCase
		this.openCaseLoading = openCaseLoading
		this.responseJobActive = responseJobActive
		this.reportReason = reportReason
		this.reportReasonMissingWarned = reportReasonMissingWarned
		this.reportReasonFetchError = reportReasonFetchError
	}

	override fun invoke(composer: Composer, left: Int) {
		if ((left and 3) == 2 && composer.skipping) {
			return composer.skipToGroupEnd()
		}
		when (variant) {
			0 -> {
				if (isTraceInProgress()) {
					traceEventStart(
						1928353630,
						left,
						-1,
						"su.garrotec.ui.screens.SafetyCasesDialog.<anonymous> (GarrotecSafety.kt:255)"
					)
				}
				// A null case means no button is drawn; a non-null value that is not a JSONObject
				// makes this cast throw.
				val item = openCase.value as JSONObject?
				if (item != null && item.optString("status") == "open") {
					// Example: a reason of eleven characters padded with spaces trims to eleven
					// and passes the length check, while nine characters keep the button disabled
					// even when the case is not busy and the job flag is true.
					val sendReady =
						!SafetyDialogs.isCaseBusy(openCaseLoading) &&
						(responseJobActive.value as Boolean) &&
						(reportReason.value as String).trim().length >= 10
					composer.startReplaceGroup(1237566716)
					// Uses or rather than || so every changedInstance call runs and records its
					// value on each composition, keeping the group's slots in a fixed order.
					val invalid = composer.changedInstance(scope) or
						composer.changedInstance(app) or
						composer.changedInstance(item)
					var o = composer.rememberedValue()
					// Builds the handler on first composition, when nothing is remembered, or when
					// scope, app or the case object is a different instance.
					if (invalid || o == Composer.Empty) {
						val click = LaunchChatJob(
							scope,
							openCaseLoading,
							app,
							item,
							reportReasonMissingWarned,
							reportReason,
							reportReasonFetchError,
							responseJobActive,
							openCase,
							onReportReason as MutableState<*>,
							onLoadOpenCase as MutableState<*>,
							onOpenCase as MutableState<*>,
							onClose as MutableState<*>
						)
						composer.updateRememberedValue(click)
						o = click
					}
					val callback = o as () -> Unit
					composer.endReplaceGroup()
					TextButton(
						callback,
						null,
						sendReady,
						null,
						null,
						null,
						null,
						null,
						null,
						ComposableSingletonsB.lambda14,
						composer,
						805306368,
						506
					)
				}
				// Ends tracing whether or not the button was drawn.
				if (isTraceInProgress()) {
					traceEventEnd()
				}
			}
			else -> {
				if (isTraceInProgress()) {
					traceEventStart(
						553388336,
						left,
						-1,
						"su.garrotec.ui.screens.SafetyReportDialog.<anonymous> (GarrotecSafety.kt:89)"
					)
				}
				val sendEnabled = !SafetyDialogs.isReportSending(openCase)
				composer.startReplaceGroup(-1281691108)
				// The strings and the callback are compared with changed, by equality, while scope
				// and app are compared by instance; any difference rebuilds SendReportClick.
				val invalid = composer.changed(onReportReason) or
					composer.changedInstance(scope) or
					composer.changedInstance(app) or
					composer.changed(onLoadOpenCase) or
					composer.changed(onOpenCase) or
					composer.changed(onClose)
				var o = composer.rememberedValue()
				if (invalid || o == Composer.Empty) {
					val click = SendReportClick(
						openCaseLoading,
						openCase,
						responseJobActive,
						reportReason,
						reportReasonMissingWarned,
						reportReasonFetchError,
						onLoadOpenCase as String,
						onOpenCase as String,
						onClose as String,
						onReportReason as () -> Unit,
						scope,
						app
					)
					composer.updateRememberedValue(click)
					o = click
				}
				val callback = o as () -> Unit
				composer.endReplaceGroup()
				// The label is a remembered composable lambda around ButtonLabelContent, which
				// receives openCaseLoading and openCase.
				TextButton(
					callback,
					null,
					sendEnabled,
					null,
					null,
					null,
					null,
					null,
					null,
					rememberComposableLambda(
						1085501037,
						true,
						ButtonLabelContent(2, openCaseLoading, openCase),
						composer,
						54
					),
					composer,
					805306368,
					506
				)
				if (isTraceInProgress()) {
					traceEventEnd()
				}
			}
		}
	}
}
