/*
 * Shows a full-width pill button and a dialog for replacing a bot's token. The dialog keeps four
 * remembered values: a progress flag, an error text, the new token and a copied flag. It passes
 * them to the confirm action, the cancel button, the title and the content composable. Closing
 * from outside the dialog is ignored while the progress flag is set.
 */
@file:JvmName("BotTokenRotateUi")

package app.ui.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Autorenew
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.ui.compose.AppTheme
import su.garrotec.viewmodel.GarrotecBot
import su.garrotec.viewmodel.GarrotecViewModel

/**
 * Stretches to full width and passes the click straight through, so the button itself keeps no
 * state.
 */
@Composable
fun BotTokenRotateButton(onClick: () -> Unit) {
    BotGlassPill(
        text = "Новый токен",
        icon = Icons.Default.Autorenew,
        modifier = Modifier.fillMaxWidth(),
        tint = AppTheme.Palette.accentGold,
        onClick = onClick
    )
}

@Composable
fun BotTokenRotateDialog(vm: GarrotecViewModel, bot: GarrotecBot, onDismiss: () -> Unit) {
    // The clipboard is read here and handed to the content, which is where copying happens.
    val clipboardManager = LocalClipboardManager.current
    // The dismiss handler, the confirm action, the cancel button and the content all receive this
    // same flag.
    val inProgress = remember { mutableStateOf(false) }
    // Starts empty and is passed to both the confirm action and the content.
    val errorText = remember { mutableStateOf("") }
    //Новый токен; пустая строка, пока ротация не выполнена.
    val newToken = remember { mutableStateOf("") }
    // Starts false and is given only to the content.
    val copied = remember { mutableStateOf(false) }

    // The confirm, cancel and title slots are wrapped with rememberComposableLambda and cast to
    // composable functions, while the text slot is a plain lambda.
    AlertDialog(
        onDismissRequest = {
            //Пока идёт ротация, диалог не закрывается.
            if (!inProgress.value) onDismiss()
        },
        // The confirm button (DialogActionLambda mode 0): rotate, then done.
        confirmButton = rememberComposableLambda(
            1279539869, true, DialogActionLambda(vm, bot, onDismiss, newToken, inProgress, errorText),
        ) as @Composable () -> Unit,
        // Cancel is hidden after rotation (the old token has already stopped working): DialogButtonContent kind 0.
        dismissButton = rememberComposableLambda(-337900581, true, DialogButtonContent(onDismiss, newToken, inProgress, 0)) as @Composable () -> Unit,
        title = rememberComposableLambda(-1955341031, true, BotTokenTitle(bot, newToken)) as @Composable () -> Unit,
        text = { BotTokenRotateContent(clipboardManager, newToken, inProgress, copied, errorText) },
        containerColor = AppTheme.Palette.surfaceStrong,
    )
}
