package app.ui.compose

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import app.invite.InviteStore
import kotlinx.coroutines.CoroutineScope
import su.garrotec.GarrotecApplication
import su.garrotec.viewmodel.GarrotecViewModel
import app.invite.Entry as InviteEntry

/**
 * The sign-in screens (welcome, register, my QR) and their parts under one name, for the callers that
 * reach them as `AuthScreens.x` (Java statics and Kotlin alike). The work is done by the top-level
 * functions of AuthScreens.kt.
 */
object AuthScreens {

    @JvmStatic
    @JvmName("authChip")
    @Composable
    fun authChip(label: String, icon: ImageVector, tint: Color, modifier: Modifier = Modifier) =
        AuthChip(label, icon, tint, modifier)

    @JvmStatic
    @Composable
    fun authFormPage(content: @Composable ColumnScope.() -> Unit) = AuthFormPage(content)

    @JvmStatic
    @Composable
    fun authScreen(vm: GarrotecViewModel, onRegister: () -> Unit, onLogin: () -> Unit, onSettings: () -> Unit) =
        AuthScreen(vm, onRegister, onLogin, onSettings)

    @JvmStatic
    @Composable
    fun registerScreen(vm: GarrotecViewModel, onBack: () -> Unit, onDone: () -> Unit) = RegisterScreen(vm, onBack, onDone)

    @JvmStatic
    @Composable
    fun myQrScreen(vm: GarrotecViewModel, onBack: () -> Unit) = MyQrScreen(vm, onBack)

    /** Creates a new invite (see AuthScreens.kt's createInvite). */
    @JvmStatic
    suspend fun createInvite(
        inviteStore: InviteStore,
        scope: CoroutineScope,
        pendingOrder: MutableState<Boolean>,
        pendingError: MutableState<String?>,
        appContext: GarrotecApplication,
        currentOrder: MutableState<InviteEntry?>,
    ) = app.ui.compose.createInvite(inviteStore, scope, pendingOrder, pendingError, appContext, currentOrder)
}
