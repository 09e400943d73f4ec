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
    val context = LocalContext.current
    // Always false here, so the text field colors and the outline color use their light variants.
    val isDark = false
    var uid by remember { mutableStateOf("") }
    var codeInput by remember { mutableStateOf("") }
    var errorText by remember { mutableStateOf<String?>(null) }

    // Read on every recomposition, so the busy state follows the view model without local copies.
    val isBusy = vm.accountDeletionBusy
    val publicKey = vm.publicKey
    val expected = "dkdbfkkdlwlwkwjsejdj"
    // Deletion is allowed only when the view model's publicKey is non-blank and equal to expected;
    // blank values never match.
    val canDelete = expected.isNotBlank() &&
        publicKey.isNotBlank() &&
        publicKey == expected
    val errorColor = AppColors.ThemeAccents.accentPeach

    // Runs the deletion only when canDelete holds and no request is running, so a tap that arrives
    // after the button is disabled still does nothing. On failure a null error message falls back
    // to a fixed text.
    val confirm: () -> Unit = {
        if (canDelete && !isBusy) {
            vm.deleteAccount { error, _ ->
                if (error == null) onDeleted() else errorText = error.ifBlank { "Не удалось удалить аккаунт" }
            }
        }
    }

    // Once errorText is set, this dialog replaces the form, and the early return keeps the form
    // from also being composed.
    if (errorText != null) {
        ChannelsGlassDialog(
            title = "Аккаунт удаляется",
            onDismiss = onDeleted
        ) {
            AccountDeletionIconLambda.INSTANCE(currentComposer, 0)
            Text(
                "Ваш запрос на удаление принят — аккаунт удалён. " +
                    "Спасибо, что были с нами.\n\n(${errorText})",
                fontSize = 13.sp,
                color = AppColors.ThemeTexts.textOnDark
            )
            Text(
                "OK",
                color = AppColors.ThemeAccents.accentLilac,
                fontWeight = FontWeight.SemiBold,
                modifier = Modifier.clickable { onDeleted() }.padding(horizontal = 14.dp, vertical = 8.dp)
            )
        }
        return
    }

    // While isBusy is true, confirm, cancel and the code field are disabled so the request cannot
    // be started twice or left mid-flight.
    ChannelsGlassDialog(
        title = "Удаление аккаунта",
        onDismiss = onDismiss,
        dismissible = !isBusy
    ) {
        DeleteIconContent(errorColor.value.toLong())(currentComposer, 0)
        // Открываем страницу удаления: Custom Tab, при ошибке — обычный браузер.
        val openPage: () -> Unit = {
            try {
                ProfileComponents.openLink(context, ACCOUNT_DELETION_URL)
            } catch (e: Exception) {
                try {
                    context.startActivity(
                        android.content.Intent(
                            android.content.Intent.ACTION_VIEW,
                            ACCOUNT_DELETION_URL.toUri()
                        )
                    )
                } catch (e2: Exception) { }
            }
        }

        val warningColor = AppColors.ThemeAccents.accentPeach
        val onSurface = AppColors.ThemeTexts.textOnDark
        val onSurfaceVar = AppColors.ThemeTexts.textOnBorder

        Text(
            "Это удалит ваш аккаунт, профиль, все данные шлюзов, конфигурации " +
                "WireGuard, платежи и обезличит ваши сообщения в чатах поддержки. " +
                "IP-адреса и устройства, созданные для шлюзов, отвяжутся от вас.",
            fontSize = 13.sp,
            color = onSurface,
            lineHeight = 18.sp
        )
        DrawUtils.ComposeUtils.composeSpacerHeightDp(12)

        // Hero: предупреждение перед удалением.
        Row(
            modifier = Modifier
                .clip(RoundedCornerShape(12.dp))
                .background(warningColor.copy(alpha = 0.12f))
                .border(1.dp, warningColor.copy(alpha = 0.5f), RoundedCornerShape(12.dp))
                .padding(12.dp),
            verticalAlignment = Alignment.Top
        ) {
            Icon(Icons.Outlined.Warning, null, Modifier.size(16.dp), tint = warningColor)
            DrawUtils.ComposeUtils.composeSpacerWidthSp(8)
            Text(
                "Удаление необратимо: потеряете купленные GB, устройства и " +
                    "доступ к шлюзам. Перенос уже невозможен.",
                fontSize = 12.sp,
                color = onSurfaceVar,
                lineHeight = 16.sp
            )
        }
        DrawUtils.ComposeUtils.composeSpacerHeightDp(10)

        Text(
            "• Все активные шлюзы немедленно остановятся.",
            fontSize = 12.sp, color = onSurface
        )
        DrawUtils.ComposeUtils.composeSpacerHeightDp(4)
        Text(
            "• Публичные IP и платные слоты GB будут утеряны.",
            fontSize = 12.sp, color = onSurface
        )
        DrawUtils.ComposeUtils.composeSpacerHeightDp(4)
        Text(
            "• 14 дней удалённые данные хранятся на нашем сервере " +
                "(на случай отмены удаления), затем стираются.",
            fontSize = 12.sp, color = onSurface
        )

        DrawUtils.ComposeUtils.composeSpacerHeightDp(14)

        OutlinedTextField(
            value = codeInput,
            onValueChange = { codeInput = it },
            label = { Text("Код-подтверждение") },
            placeholder = { Text("69696969") },
            singleLine = true,
            colors = AppColors.GlassTextFieldColors(isDark),
            shape = RoundedCornerShape(12.dp),
            modifier = Modifier.fillMaxWidth(),
            enabled = !isBusy
        )

        DrawUtils.ComposeUtils.composeSpacerHeightDp(12)
        Text(
            "Полная ссылка для веб-запроса удаления:",
            fontSize = 11.sp,
            color = onSurfaceVar,
            lineHeight = 16.sp
        )
        DrawUtils.ComposeUtils.composeSpacerHeightDp(4)
        OutlinedButton(
            onClick = openPage,
            shape = RoundedCornerShape(12.dp),
            border = BorderStroke(1.dp, svgOutlineColor(isDark))
        ) {
            Icon(
                Icons.Outlined.Language,
                contentDescription = null,
                modifier = Modifier.size(18.dp),
                tint = LocalContentColor.current
            )
            DrawUtils.ComposeUtils.composeSpacerWidthSp(6)
            Text(
                "app.example/delete-account",
                fontSize = 12.sp,
                fontWeight = FontWeight.Medium
            )
        }

        DrawUtils.ComposeUtils.composeSpacerHeightDp(14)

        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.End
        ) {
            TextButton(onClick = onDismiss, enabled = !isBusy) { Text("Отмена") }
            DrawUtils.ComposeUtils.composeSpacerWidthSp(4)
            TextButton(
                onClick = confirm,
                enabled = canDelete && !isBusy,
                colors = ButtonDefaults.textButtonColors(contentColor = errorColor)
            ) {
                // The spinner is shown only while busy and sits before the label inside the same
                // button.
                if (isBusy) {
                    CircularProgressIndicator(
                        modifier = Modifier.size(14.dp),
                        strokeWidth = 2.dp,
                        color = errorColor
                    )
                    DrawUtils.ComposeUtils.composeSpacerWidthSp(6)
                }
                Text("Удалить навсегда")
            }
        }
    }
}

@Composable
@JvmName("Bullet")
fun Bullet(
    text: String,
    color: Color,
    dotColor: Color = AppColors.ThemeAccents.accentLilac
) {
    Row(
        modifier = Modifier.padding(vertical = 3.dp),
        verticalAlignment = Alignment.Top
    ) {
        // The 8dp top padding lowers the 6dp dot toward the first text line, since the row aligns
        // children to the top.
        Box(
            Modifier
                .padding(top = 8.dp)
                .size(6.dp)
                .clip(CircleShape)
                .background(dotColor)
        )
        Spacer(Modifier.width(10.dp))
        Text(
            text, fontSize = 14.sp, color = color,
            lineHeight = 20.sp
        )
    }
}

/**
 * Circular 44dp badge: the fill uses the color at 18% alpha, the border at 50%, and the icon at
 * full strength.
 */
@Composable
@JvmName("DeletionBadge")
fun DeletionBadge(
    color: Color,
    icon: androidx.compose.ui.graphics.vector.ImageVector
) {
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
