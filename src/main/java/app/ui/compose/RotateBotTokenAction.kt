package app.ui.compose

import androidx.compose.runtime.MutableState
import su.garrotec.viewmodel.GarrotecBot
import su.garrotec.viewmodel.GarrotecViewModel

/**
 * The rotate button of the bot token dialog (BotTokenRotateUi.kt:105): marks [inProgress], clears
 * [errorText] and rotates [bot]'s token; the new token goes to [newToken], a failure to [errorText].
 */
@Suppress("UNCHECKED_CAST")
class RotateBotTokenAction(
    val vm: GarrotecViewModel,
    val bot: GarrotecBot,
    val inProgress: MutableState<*>,
    val errorText: MutableState<*>,
    val newToken: MutableState<*>,
) : () -> Unit {
    override fun invoke() {
        (inProgress as MutableState<Boolean>).value = true
        (errorText as MutableState<String>).value = ""
        vm.rotateBotToken(bot) { result: Result<String> ->
            inProgress.value = false
            result.onSuccess { (newToken as MutableState<String>).value = it }
                .onFailure { errorText.value = it.message.orEmpty() }
        }
    }
}
