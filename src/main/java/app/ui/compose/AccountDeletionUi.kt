/*
 * Shows the account-deletion dialog, which switches between a confirmation form and a notice shown
 * after deletion, along with two small helpers for bullet rows and round icon badges.
 * AccountDeletionDialog remembers the typed word, the message and the deletion date, and hands all
 * three holders to the form content. Once the date is non-null, the next composition takes the
 * notice branch, runs the local reset actions and returns before the form is built. While the view
 * model's busy flag is set, the form cannot be dismissed. Bullet and DeletionBadge wrap their
 * layouts in currentComposer.restartable, and the AccountDeletionUi object gives a static
 * DeletionBadge entry that takes a composer.
 */
package app.ui.compose

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.CheckCircle
import androidx.compose.material.icons.outlined.Language
import androidx.compose.material.icons.outlined.Warning
import androidx.compose.material.icons.outlined.WarningAmber
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.net.toUri
import su.garrotec.viewmodel.GarrotecViewModel
import app.theme.AppColors
import app.camera.usecase.DrawUtils

// Публичная страница удаления аккаунта.
const val ACCOUNT_DELETION_URL = "https://app.example/delete-account"

/**
 * Диалог удаления аккаунта.
 */
@Composable
fun AccountDeletionDialog(
    vm: GarrotecViewModel,
    onDismiss: () -> Unit,
    onDeleted: () -> Unit
) {
    // The application context taken from this is what the reset actions get, while the full
    // context goes to the form content.
    val context = LocalContext.current
    // The typed confirmation word, the message of a refused request and, once the server took it,
    // the date by which the account's data is gone (deleteAccount, run by the content's button:
    // ViewModelAction2 kind 0). No official mark of the own account is known on this side: the
    // server refuses an official account (official_account_protected) and the message says so.
    val input = remember { mutableStateOf("") }
    val message = remember { mutableStateOf("") }
    val deletedBy = remember { mutableStateOf<String?>(null) }
    // Read on each composition and used below to make the form dialog non-dismissible while a
    // request runs.
    val isBusy = vm.accountDeletionBusy
    // Used twice: as the icon colour, passed as the raw bits of Color.value, and as the accent
    // handed to the form content.
    val accent = AppColors.ThemeAccents.accentPeach
    // A non-null date replaces the form completely. Once the content stores a date, the next
    // recomposition lands here instead of in the form.
    if (deletedBy.value != null) {
        // The account is gone: this device's link part forgets its computers and settings too (ResetStorageAction),
        // and its identity forgets its epoch keys and KEM secrets (ClearLocalDataAction).
        LaunchedEffect(Unit) { app.call.ui.ResetStorageAction(context.applicationContext)(); app.call.ui.ClearLocalDataAction(context.applicationContext)() }
        // Closing the notice calls onDeleted rather than onDismiss, so the caller learns the
        // account is gone however the notice is closed.
        ChannelsGlassDialog(title = "Аккаунт удаляется", onDismiss = onDeleted) {
            ScreenLambdas2.placeholderContent(currentComposer, 0)
            DeletionDialogBody(deletedBy, onDeleted)
        }
        // Without this return, the form dialog below would also be composed next to the notice.
        return
    }
    ChannelsGlassDialog(title = "Удаление аккаунта", onDismiss = onDismiss, dismissible = !isBusy) {
        // Color.value is a ULong, and toLong keeps its bits unchanged.
        DeleteIconContent(accent.value.toLong())(currentComposer, 0)
        // The built content is called at once on the dialog's own content scope.
        AccountDeletionDialogContent(false, onDismiss, accent, isBusy, vm, context, input, message, deletedBy)(this)
    }
}

/**
 * A top-aligned row with a small round dot followed by wrapped text.
 */
@Composable
@JvmName("Bullet")
fun Bullet(
    text: String,
    color: Color,
    dotColor: Color = AppColors.ThemeAccents.accentLilac
) = currentComposer.restartable(-1408931203, AlarmSoundFactory(text, color.value.toLong(), dotColor.value.toLong(), 0, 0) as (androidx.compose.runtime.Composer, Int) -> Unit) {
    Row(
        modifier = Modifier.padding(vertical = 3.dp),
        verticalAlignment = Alignment.Top
    ) {
        // The 8dp top padding plus the 3dp radius puts the dot's centre 11dp down, close to the
        // middle of the first 20sp text line at the default font scale.
        Box(
            Modifier
                .padding(top = 8.dp)
                .size(6.dp)
                .clip(CircleShape)
                .background(dotColor)
        )
        // This 10dp gap keeps wrapped lines aligned with each other, clear of the dot.
        Spacer(Modifier.width(10.dp))
        Text(
            text, fontSize = 14.sp, color = color,
            lineHeight = 20.sp
        )
    }
}

/**
 * A 44dp circle filled with the colour at 18% alpha and outlined at 50%, with a 24dp icon in full
 * colour.
 */
@Composable
@JvmName("DeletionBadge")
fun DeletionBadge(
    color: Color,
    icon: androidx.compose.ui.graphics.vector.ImageVector
) = currentComposer.restartable(1089337470, app.ui.ContentRecomposer(color.value.toLong(), icon, 0, 1) as (androidx.compose.runtime.Composer, Int) -> Unit) {
    Box(
        modifier = Modifier
            .size(44.dp)
            .clip(CircleShape)
            .background(color.copy(alpha = 0.18f))
            .border(1.dp, color.copy(alpha = 0.5f), CircleShape),
        contentAlignment = Alignment.Center
    ) {
        Icon(icon, null, Modifier.size(24.dp), tint = color)
    }
}

/** [DeletionBadge] for the restart lambda that passes the composer (app.ui.ContentRecomposer kind 1). */
object AccountDeletionUi {
    /**
     * Static entry that takes an explicit composer and emits the top-level DeletionBadge. The
     * changed flags are not used.
     */
    @JvmStatic
    @JvmName("DeletionBadge")
    fun DeletionBadge(color: Color, icon: androidx.compose.ui.graphics.vector.ImageVector, composer: androidx.compose.runtime.Composer, changed: Int) =
        composer.emit { app.ui.compose.DeletionBadge(color, icon) }
}
