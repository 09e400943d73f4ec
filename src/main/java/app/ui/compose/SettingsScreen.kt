package app.ui.compose

import android.content.Context
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Block
import androidx.compose.material.icons.filled.PersonAdd
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.core.app.NotificationManagerCompat
import app.theme.AppColors
import su.garrotec.GarrotecApplication
import su.garrotec.notification.CallPermissionsSheet
import su.garrotec.notification.GameNotificationSettings
import su.garrotec.viewmodel.GarrotecViewModel

/**
 * The "settings" screen: the header with back, the links to the user's invites and to the blocked
 * list, the «Что я слушаю / смотрю» block (SettingsContent) with its presence switch, the game
 * notifications switch and the background-calls permissions (with their sheet).
 */
@Composable
fun SettingsScreen(
    viewModel: GarrotecViewModel,
    onOpenInvites: () -> Unit,
    onOpenBlocked: () -> Unit,
    onBack: () -> Unit,
) {
    val context = LocalContext.current
    val dependencies = remember(context) { (context.applicationContext as GarrotecApplication).appDependencies() }
    // The switch starts from what AppDependencies saved in its prefs file.
    val listeningEnabled = remember {
        mutableStateOf(
            context.getSharedPreferences("garrotec_presence", Context.MODE_PRIVATE).getBoolean("presence_enabled", false)
        )
    }
    val permissionGranted = remember {
        mutableStateOf(NotificationManagerCompat.getEnabledListenerPackages(context).contains(context.packageName))
    }
    val listeningBlock = remember(dependencies, context) {
        SettingsContent(dependencies, listeningEnabled, context, permissionGranted)
    }
    val notifyGameTurn = remember { mutableStateOf(GameNotificationSettings.isEnabled(context)) }
    val gameNotifications = remember(context) { GameNotificationSettingsContent(context, notifyGameTurn) }
    // The section's button only raises this flag; the call-permissions sheet shows while it is set.
    val showCallPermissions = remember { mutableStateOf(false) }
    val callPermissions = remember(context) { CallPermissionsSection(context, showCallPermissions) }
    Column(
        Modifier
            .fillMaxSize()
            .statusBarsPadding()
            .verticalScroll(rememberScrollState())
    ) {
        SettingsHeader(onBack = onBack)
        Column(Modifier.padding(horizontal = 16.dp)) {
            SettingsSectionLabel("Контакты")
            SettingsLinkButton(
                text = "Мои приглашения",
                icon = Icons.Default.PersonAdd,
                color = AppColors.accent,
                onClick = onOpenInvites
            )
            Spacer(Modifier.height(10.dp))
            SettingsLinkButton(
                text = "Заблокированные",
                icon = Icons.Default.Block,
                color = AppColors.accentSecondary,
                onClick = onOpenBlocked
            )
            Spacer(Modifier.height(16.dp))
            SettingsPanel {
                listeningBlock(currentComposer, 0)
            }
            Spacer(Modifier.height(16.dp))
            SettingsPanel {
                gameNotifications()
            }
            Spacer(Modifier.height(16.dp))
            SettingsPanel {
                callPermissions()
            }
            Spacer(Modifier.height(24.dp))
        }
    }
    if (showCallPermissions.value) {
        CallPermissionsSheet(
            onDismiss = { showCallPermissions.value = false },
            onAllCriticalGranted = { showCallPermissions.value = false },
        )
    }
}
