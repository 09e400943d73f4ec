/*
 * Casts p1 and p2 to the types the chosen branch expects and writes the result into flagState,
 * textState or both. A wrongly typed argument, or a null given to a non-null cast, throws. Some
 * branches leave one of the two states untouched, so the values seen there depend on earlier
 * calls.
 */
package app.ui.compose

import android.net.Uri
import androidx.compose.runtime.MutableState

// Several two-argument callbacks share this class; caseIndex selects which one runs.
class StateUpdateHandler(
    val caseIndex: Int,
    val flagState: MutableState<Any?>,
    val textState: MutableState<Any?>
) : Function2<Any?, Any?, Unit> {
    override fun invoke(p1: Any?, p2: Any?) {
        when (caseIndex) {
            0 -> {
                val code = p1 as String?
                val message = p2 as String
                // Case 0: a null code puts the message into flagState. Any non-null code is turned
                // into user-facing text in textState, and flagState is left as it was.
                if (code == null) {
                    flagState.value = message
                } else {
                    val friendly = ChatHints.profileTips
                    // Known codes map to fixed texts. Any other code falls to a generic message
                    // that embeds it, so code "timeout" yields text containing "(timeout)".
                    textState.value = when (code) {
                        "official_account_protected" ->
                            "Официальный аккаунт Vellum удалить нельзя."
                        "account_deletion_already_requested" ->
                            "Удаление этого аккаунта уже запрошено и выполняется."
                        "invalid_or_expired_challenge" ->
                            "Подтверждение устарело. Нажмите «Удалить аккаунт» ещё раз."
                        "network" ->
                            "Нет связи с сервером. Проверьте интернет и повторите."
                        "rate_limited" ->
                            "Слишком много попыток. Подождите несколько минут и повторите."
                        "account_not_found" ->
                            "Аккаунт на сервере не найден — возможно, он уже удалён."
                        else ->
                            "Не получилось удалить аккаунт (" + code + "). Повторите позже или напишите в поддержку: support@vellum.example."
                    }
                }
            }
            1 -> {
                val uri = p1 as Uri?
                val mime = p2 as String
                // Case 1: the flag is set to false on every call. Only a non-null uri replaces
                // textState, with a Pair of uri and mime; a null uri leaves the previous pair in
                // place.
                flagState.value = false
                if (uri != null) {
                    textState.value = uri to mime
                }
            }
            2 -> {
                val ok = p1 as Boolean
                // Case 2: the flag is always set to false, and textState is reset to false only
                // when p1 is true.
                flagState.value = false
                if (ok) {
                    textState.value = false
                }
            }
            3 -> {
                val open = p1 as Boolean
                val message = p2 as String
                // Cases 3 and 7 set the flag to null when p1 is true, while cases 4, 5 and the
                // default set it to false. In every one of these cases a false p1 stores the
                // message in textState and leaves the flag as it was.
                if (open) {
                    flagState.value = null
                } else {
                    textState.value = message
                }
            }
            4 -> {
                val open = p1 as Boolean
                val message = p2 as String
                if (open) {
                    flagState.value = false
                } else {
                    textState.value = message
                }
            }
            5 -> {
                val open = p1 as Boolean
                val message = p2 as String
                if (open) {
                    flagState.value = false
                } else {
                    textState.value = message
                }
            }
            6 -> {
                // Case 6: arguments such as (12L, 40L) set flagState to 12 and textState to 40. A
                // boxed Int fails the Long cast.
                val posterId = p1 as Long
                val memberId = p2 as Long
                flagState.value = posterId
                textState.value = memberId
            }
            7 -> {
                val open = p1 as Boolean
                val message = p2 as String
                if (open) {
                    flagState.value = null
                } else {
                    textState.value = message
                }
            }
            else -> {
                // Reached by any caseIndex outside 0 to 7, negatives included.
                val open = p1 as Boolean
                val message = p2 as String
                if (open) {
                    flagState.value = false
                } else {
                    textState.value = message
                }
            }
        }
    }
}
