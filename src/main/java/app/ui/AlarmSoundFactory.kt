package app.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

/**
 * Button labels of the device auth and login approval screens; DeviceAuthComposables and
 * LoginApprovalComposables wrap them under their trace keys.
 */
object AlarmSoundFactory {
    /** Confirms revoking a device (InfoLineRecomposer kind 0). */
    @JvmField
    val loginPromptLambda: @Composable RowScope.() -> Unit = { Text("Отозвать", fontWeight = FontWeight.SemiBold) }

    /** Dismisses the revoke dialog. */
    @JvmField
    val revokeBodyLambda: @Composable RowScope.() -> Unit = { Text("Отмена") }

    /** Dismisses the second dialog of the security section. */
    @JvmField
    val cancelLambda: @Composable RowScope.() -> Unit = { Text("Отмена") }

    /** Approves a pending login request (LogoutAction kind 0). */
    @JvmField
    val footerLambda: @Composable RowScope.() -> Unit = { Text("Подтвердить", fontWeight = FontWeight.SemiBold) }

    /** Declines a pending login request (LogoutAction kind 1). */
    @JvmField
    val headerLambda: @Composable RowScope.() -> Unit = { Text("Отклонить") }

    /** Filled button of the login approval card that approves the request (LaunchRequestAction variant 0). */
    @JvmField
    val approveLambda: @Composable RowScope.() -> Unit = { Text("Одобрить вход", fontWeight = FontWeight.SemiBold) }

    /** Title of the login approval dialog. */
    @JvmField
    val approvalTitleLambda: @Composable () -> Unit = { Text("Запрос на вход", fontWeight = FontWeight.SemiBold) }

    /** Outlined button of the login approval card: "it was not me" (LaunchRequestAction variant 1). */
    @JvmField
    val actionLambda: @Composable RowScope.() -> Unit = { Text("Это не я") }

    /** Text button of the login approval card that hides the request for now (ActionLambda kind 2). */
    @JvmField
    val dialogLambda: @Composable RowScope.() -> Unit = { Text("Скрыть") }
}
