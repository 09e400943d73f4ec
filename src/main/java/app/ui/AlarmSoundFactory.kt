package app.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import app.ui.compose.emit
import androidx.compose.ui.text.font.FontWeight

/**
 * Button labels of the device auth and login approval screens; DeviceAuthComposables and
 * LoginApprovalComposables wrap them under their trace keys. The button labels are plain
 * (RowScope, Composer, Int) functions: a composable lambda wrapped in another can't be called as one.
 */
object AlarmSoundFactory {
    /** Confirms revoking a device (InfoLineRecomposer kind 0). */
    @JvmField
    val loginPromptLambda = RowLabel("Отозвать", true)

    /** Dismisses the revoke dialog. */
    @JvmField
    val revokeBodyLambda = RowLabel("Отмена", false)

    /** Dismisses the second dialog of the security section. */
    @JvmField
    val cancelLambda = RowLabel("Отмена", false)

    /** Approves a pending login request (LogoutAction kind 0): ButtonTextComposable. */
    @JvmField
    val footerLambda: Function3<RowScope, Composer, Int, Unit> = { scope, composer, _ -> composer.emit { scope.ButtonTextComposable() } }

    /** Declines a pending login request (LogoutAction kind 1). */
    @JvmField
    val headerLambda = RowLabel("Отклонить", false)

    /** Filled button of the login approval card that approves the request (LaunchRequestAction variant 0). */
    @JvmField
    val approveLambda = RowLabel("Одобрить вход", true)

    /** Title of the login approval dialog. */
    @JvmField
    val approvalTitleLambda: @Composable () -> Unit = { Text("Запрос на вход", fontWeight = FontWeight.SemiBold) }

    /** Outlined button of the login approval card: "it was not me" (LaunchRequestAction variant 1). */
    @JvmField
    val actionLambda = RowLabel("Это не я", false)

    /** Text button of the login approval card that hides the request for now (ActionLambda kind 2). */
    @JvmField
    val dialogLambda = RowLabel("Скрыть", false)
}

/** A button label: [text], semi-bold when [bold]. */
class RowLabel(val text: String, val bold: Boolean) : Function3<RowScope, Composer, Int, Unit> {
    override fun invoke(scope: RowScope, composer: Composer, changed: Int) =
        composer.emit { Text(text, fontWeight = if (bold) FontWeight.SemiBold else null) }
}
