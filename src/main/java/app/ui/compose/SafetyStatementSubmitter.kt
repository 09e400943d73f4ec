package app.ui.compose

import androidx.compose.runtime.MutableState
import org.json.JSONObject

/* ── Submit safety statement ── */
class SafetyStatementSubmitter(
    private val application: su.garrotec.GarrotecApplication, private val caseJson: JSONObject,
    private val caseIdState: MutableState<String>, private val statementState: MutableState<String>,
    private val answerState: MutableState<String>, private val flagState: MutableState<Boolean>
) {
    /**
     * Any failure from the API call yields null instead of throwing, so callers must treat null as
     * a failed submission.
     */
    suspend fun submit(): Any? = runCatching {
        application.garrotecApi.safetyStatement(
            caseJson.optString("case_id"), caseIdState.value, statementState.value,
            answerState.value, flagState.value
        )
    }.getOrNull()
}
