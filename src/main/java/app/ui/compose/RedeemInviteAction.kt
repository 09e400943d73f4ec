/*
 * Redeems an invite code on the IO dispatcher, then writes the outcome into Compose state: the
 * owner's key and display name on success, otherwise a Russian error message. The loading flag is
 * cleared before either branch, so a failed redeem also stops loading.
 */
package app.ui.compose

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import su.garrotec.GarrotecApplication

suspend fun RedeemInviteAction(
    application: GarrotecApplication,
    inviteCode: String,
    loadingState: MutableState<Boolean>,
    ownerState: MutableState<Pair<String, String>?>,
    errorState: MutableState<String?>
) {
    val response = withContext(Dispatchers.IO) {
        InviteRedeemer(application, inviteCode).invoke(this)
    }
    loadingState.value = false
    if (response.optBoolean("success")) {
        val ownerPk = response.optString("owner_pk")
        val ownerUsername = response.optString("owner_username")
        // optString yields an empty string for a missing username, so blank names fall back to a
        // generic label and the pair always has something to show.
        if (ownerUsername.isBlank()) {
            ownerState.value = Pair(ownerPk, "Garrotec user")
        } else {
            ownerState.value = Pair(ownerPk, ownerUsername)
        }
    } else {
        val error = response.optString("error")
        // Any unknown or missing error code gets the generic failure message.
        val errorText = when (error) {
            "unauthorized" -> "Войдите в аккаунт"
            "invalid_or_expired" -> "Приглашение недействительно или просрочено"
            "cannot_redeem_own" -> "Нельзя использовать своё приглашение"
            "owner_not_found" -> "Создатель приглашения не найден"
            "rate_limited" -> "Слишком много попыток, попробуйте позже"
            else -> "Не удалось принять приглашение"
        }
        errorState.value = errorText
    }
}
