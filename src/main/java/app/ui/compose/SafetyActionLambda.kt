package app.ui.compose

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.json.JSONObject
import su.garrotec.GarrotecApplication

/**
 * The safety center's appeal button (GarrotecSafety.kt:152): sends the appeal for the chosen
 * [restriction] with the [details] through SubmitReportLambda; [kind] 1 is the only one called.
 */
@Suppress("UNCHECKED_CAST")
class SafetyActionLambda(
    val scope: CoroutineScope,
    val restriction: MutableState<*>,
    val loading: MutableState<*>,
    val app: GarrotecApplication,
    val details: MutableState<*>,
    val message: MutableState<*>,
    val kind: Int,
) : () -> Unit {
    override fun invoke() {
        val chosen = restriction.value as JSONObject? ?: return
        scope.launch {
            SubmitReportLambda(
                loading as MutableState<Boolean>, app, chosen.optString("restriction_id"), details as MutableState<String?>,
                message as MutableState<String?>, restriction as MutableState<String?>,
            ).invoke(this)
        }
    }
}
