package pelvivel

import androidx.compose.ui.layout.boundsInRoot
import androidx.compose.ui.layout.boundsInWindow
import app.actions.DisposeAction
import kotlin.math.roundToInt

/**
 * One adapter serves several callbacks; kind picks how the argument is cast and what reaches the
 * callback, and a kind that does not match the argument type fails the cast.
 */
public class LambdaAdapter(
    public val callback: Function1<Any?, Any?>?,
    public val kind: Int
) : Function1<Object, Object> {
    override fun invoke(p0: Object): Object {
        when(kind) {
            0 -> {
                val eval1 = p0 as pelvivel.EvalState
                // Kind 0 negates truthiness: the wrapped expression's result is tested and the
                // opposite Boolean returned.
                return (!pelvivel.ExpressionEngine.isTruthy((callback as Function1<pelvivel.EvalState, Any?>).invoke(eval1))) as Object
            }
            1 -> {
                val evalState = p0 as pelvivel.EvalState
                // Kind 1 negates numerically, so a result that toNumber reads as 3 comes back as
                // -3.
                return (-pelvivel.ExpressionEngine.toNumber((callback as Function1<pelvivel.EvalState, Any?>).invoke(evalState))) as Object
            }
            2 -> {
                (callback as Function1<Any?, Unit>).invoke((p0 as Float).roundToInt())
                return kotlin.Unit as Object
            }
            3 -> {
                val str = p0 as String
                val cleanRef = str.removePrefix("@")
                (callback as Function1<Any?, Unit>).invoke(cleanRef)
                return kotlin.Unit as Object
            }
            4 -> {
                val layoutCoordinates = p0 as androidx.compose.ui.layout.LayoutCoordinates
                val rect = layoutCoordinates.boundsInWindow()
                (callback as Function1<Any?, Unit>).invoke(rect)
                return kotlin.Unit as Object
            }
            5 -> {
                val btn = p0 as app.ui.compose.BotKeyboardButton
                val json = org.json.JSONObject()
                json.put("type", "button_click")
                json.put("action", btn.getAction())
                // button_type repeats the action value here, while kind 6 sets both fields to
                // "callback".
                json.put("button_type", btn.getAction())
                json.put("payload", btn.getPayload())
                json.put("label", btn.getLabel())
                json.put("url", btn.getUrl())
                json.put("target_pk", btn.getTargetPk())
                json.put("payment_token", btn.getPaymentToken())
                json.put("checkout_url", btn.getCheckoutUrl())
                json.put("amount", btn.getAmount())
                json.put("currency", btn.getCurrency())
                json.put("form_id", btn.getFormId())
                // A fresh random id and timestamp make two clicks on the same button separate
                // events.
                json.put("callback_id", java.util.UUID.randomUUID().toString())
                json.put("created_at", System.currentTimeMillis())
                // The fixed first line marks the format for the receiver and the JSON follows
                // after the newline, so both kinds 5 and 6 must keep this exact prefix.
                val jsonStr = "GARROTEC_BUTTON_CLICK_V1\n" + json.toString()
                (callback as Function1<Any?, Unit>).invoke(jsonStr)
                return kotlin.Unit as Object
            }
            6 -> {
                val action = p0 as pelvivel.PelviVelAction
                val cb = callback
                // With no callback, kind 6 builds nothing and still returns Unit.
                if (cb != null) {
                    val json = org.json.JSONObject()
                    json.put("type", "button_click")
                    json.put("action", "callback")
                    json.put("button_type", "callback")
                    json.put("payload", action.getPayload())
                    json.put("label", action.getLabel())
                    // Any non-blank dismiss value counts as dismissed.
                    json.put("dismissed", action.getDismiss().isNotBlank())
                    val stateJson = org.json.JSONObject()
                    val stateMap = action.getState()
                    for (entry in stateMap.entries) {
                        stateJson.put(entry.key, pelvivel.PelviVelLocals.toJsonValue(entry.value))
                    }
                    json.put("state", stateJson)
                    val scope = action.getScope()
                    // scope is added only when non-empty, so receivers must accept its absence.
                    if (scope.isNotEmpty()) {
                        json.put("scope", pelvivel.PelviVelLocals.toJsonValue(scope))
                    }
                    json.put("callback_id", java.util.UUID.randomUUID().toString())
                    json.put("created_at", System.currentTimeMillis())
                    val jsonStr = "GARROTEC_BUTTON_CLICK_V1\n" + json.toString()
                    cb.invoke(jsonStr)
                }
                return kotlin.Unit as Object
            }
            7 -> {
                val layoutCoordinates = p0 as androidx.compose.ui.layout.LayoutCoordinates
                val rect = layoutCoordinates.boundsInRoot()
                val center = rect.center
                (callback as Function1<Any?, Unit>).invoke(center)
                return kotlin.Unit as Object
            }
            8 -> {
                val str = p0 as String
                // Input longer than 1024 characters is cut to its first 1024.
                val cleanRef = str.take(1024)
                (callback as Function1<Any?, Unit>).invoke(cleanRef)
                return kotlin.Unit as Object
            }
            9 -> {
                // Kind 9 ignores its argument and returns a new DisposeAction that wraps the
                // callback.
                val action = DisposeAction(callback, 7)
                return action as Object
            }
            10 -> {
                val layoutCoordinates = p0 as androidx.compose.ui.layout.LayoutCoordinates
                val rect = layoutCoordinates.boundsInRoot()
                val center = rect.center
                (callback as Function1<Any?, Unit>).invoke(center)
                return kotlin.Unit as Object
            }
            else -> {
                // Every kind not listed above expects a FocusState and passes only whether it is
                // focused.
                val focusState = p0 as androidx.compose.ui.focus.FocusState
                (callback as Function1<Any?, Unit>).invoke(focusState.isFocused)
                return kotlin.Unit as Object
            }
        }
    }
}
