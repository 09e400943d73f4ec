package app.ui.compose

import android.content.Context
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Block
import androidx.compose.material.icons.filled.DeleteForever
import androidx.compose.material.icons.filled.PersonAdd
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import app.attachment.AesFileCipher
import app.theme.AppColors
import su.garrotec.GarrotecApplication
import su.garrotec.notification.CallPermissionsSheet
import su.garrotec.notification.GameNotificationSettings
import su.garrotec.viewmodel.GarrotecViewModel
import su.garrotec.viewmodel.setMyProfileCover
import ui.profile.ProfileHeroCard

/**
 * The "settings" screen (GarrotecSettingsProfile.kt's SettingsScreen), from its pieces in the order
 * of their lines: the profile hero (ProfileHeroContent, whose edit button opens ProfileEditDialog;
 * the «в сети» pill), the public ID and key rows with their copy buttons, the chat colour and
 * widget, the profile group (ProfileSettingsContent: the listening block), the server mirrors, mail and Mesh panels
 * (SettingsGroupContent2), the trusted devices and the security panel with the safety centre,
 * device check and privacy centre (TrustedDevicesSettingsGroup), then the app's own panels.
 */
@Composable
fun SettingsScreen(
    viewModel: GarrotecViewModel,
    onOpenInvites: () -> Unit,
    onOpenBlocked: () -> Unit,
    onBack: () -> Unit,
) {
    val context = LocalContext.current
    val clipboardManager = LocalClipboardManager.current
    val scope = rememberCoroutineScope()
    // The hero's edit button raises this flag; the profile editor shows while it is set.
    val editRequest = remember { mutableStateOf(false) }
    val profileSaving = remember { mutableStateOf<Any?>(null) }
    val profileResult = remember { mutableStateOf<Any?>(null) }
    // The mail channel's states (its refresh loads them) and the Mesh switch.
    val mailEnabled = remember { mutableStateOf(false) }
    val imapConfigured = remember { mutableStateOf(false) }
    val smtpConfigured = remember { mutableStateOf(false) }
    val mailStatus = remember { mutableStateOf<String?>(null) }
    val mailTesting = remember { mutableStateOf(false) }
    val meshChannel = remember { mutableStateOf(viewModel.meshEnabled) }
    // The app lock: its switch, its delay menu and the delay it saved (AppLockTimeoutTask).
    val lockEnabled = remember { mutableStateOf(AesFileCipher.isLockEnabled(context)) }
    val lockMenu = remember { mutableStateOf(false) }
    val lockDelay = remember {
        mutableLongStateOf(
            context.applicationContext.getSharedPreferences("garrotec_app_lock", Context.MODE_PRIVATE).getLong("timeout_ms", 0L)
        )
    }
    val notifyGameTurn = remember { mutableStateOf(GameNotificationSettings.isEnabled(context)) }
    // The call section's button only raises this flag; the call-permissions sheet shows while it is set.
    val showCallPermissions = remember { mutableStateOf(false) }
    val showDeletion = remember { mutableStateOf(false) }
    LaunchedEffect(viewModel) { LoadProfileIfEmptyLambda(viewModel) }
    // A photo picked for the profile is read off the main thread and uploaded (UriLaunchHandler 2: UriBytesLoader2).
    val avatarPicker = rememberLauncherForActivityResult(ActivityResultContracts.GetContent(), UriLaunchHandler(scope, context, viewModel, 2) as (android.net.Uri?) -> Unit)
    // The profile video goes to setMyProfileVideo (ViewModelActionLambda kind 16); a picked cover is read
    // (UriPickerCallback 1: UriBytesLoader, a toast when it can't be) and uploaded by setMyProfileCover.
    // Both show in the media panel's managers (ProfileComponents).
    val videoPicker = rememberLauncherForActivityResult(PickContent("video/*"), remember(viewModel) { ViewModelActionLambda(viewModel, 16) } as (android.net.Uri?) -> Unit)
    val coverBytes = remember { mutableStateOf<ByteArray?>(null) }
    val coverPicker = rememberLauncherForActivityResult(PickContent("image/*"), UriPickerCallback(scope, context, viewModel, coverBytes, 1) as (android.net.Uri?) -> Unit)
    // «Как меня видят другие» raises this flag; my public profile shows while it is set.
    val profilePreview = remember { mutableStateOf(false) }
    LaunchedEffect(coverBytes.value) {
        coverBytes.value?.let { bytes ->
            coverBytes.value = null
            scope.launch(Dispatchers.IO) { viewModel.setMyProfileCover(bytes) {} }
        }
    }
    Column(
        Modifier
            .fillMaxSize()
            .statusBarsPadding()
            .verticalScroll(rememberScrollState())
    ) {
        SettingsHeader(onBack = onBack)
        Column(Modifier.padding(horizontal = 16.dp)) {
            val coverId = viewModel.myProfile.coverId
            val cover = produceState<android.graphics.Bitmap?>(null, coverId) { ProfileCoverBitmapLoader(coverId, viewModel) }
            ProfileHeroCard(
                // My profile cover behind the hero, as the public profile shows it.
                backdrop = cover.value?.let { bitmap -> { Image(bitmap.asImageBitmap(), null, Modifier.matchParentSize(), contentScale = ContentScale.Crop) } },
                avatar = { AvatarContent(viewModel)(this) },
                showStatusDot = true,
                header = remember(viewModel) { ProfileHeroContent(viewModel, editRequest) } as @Composable ColumnScope.() -> Unit,
                footer = {
                    Surface(shape = RoundedCornerShape(12.dp), color = AppColors.accentLime.copy(alpha = 0.14f)) {
                        ProfileTextLambda.INSTANCE(currentComposer, 0)
                    }
                },
            )
            Spacer(Modifier.height(16.dp))
            // My profile's group (ProfileSection): the photos, video and cover (add, remove), the about
            // line and birth date, editing and «Как меня видят другие», the public ID, key and recovery.
            ProfileSection(viewModel, videoPicker, coverPicker, avatarPicker, editRequest, profilePreview)(this)
            Spacer(Modifier.height(16.dp))
            GlassComponents.settingsPanel {
                rememberComposableLambda(88546101, true, SettingsChatButton(viewModel, context))(currentComposer, 0)
            }
            Spacer(Modifier.height(16.dp))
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
            // The profile group: its title and the listening card (SettingsContent), whose permission
            // line is read again on each resume (LifecycleEffect mode 1).
            ProfileSettingsContent(viewModel, context)
            Spacer(Modifier.height(16.dp))
            SettingsGroupContent2(
                viewModel, mailEnabled, mailTesting, imapConfigured, smtpConfigured, mailStatus, scope, context, meshChannel
            )(this, currentComposer, 0)
            TrustedDevicesSettingsGroup(viewModel, context, lockEnabled, lockMenu, lockDelay)(this, currentComposer, 0)
            Spacer(Modifier.height(16.dp))
            GlassComponents.settingsPanel { (ComposeLambdas.settingsAnimationSection as @Composable () -> Unit)() }
            Spacer(Modifier.height(16.dp))
            SettingsGroupContent(context, notifyGameTurn, showCallPermissions)
            SettingsLinkButton(
                text = "Удаление аккаунта",
                icon = Icons.Default.DeleteForever,
                color = AppColors.accentSecondary,
                onClick = { showDeletion.value = true }
            )
            Spacer(Modifier.height(24.dp))
        }
    }
    if (editRequest.value) {
        ProfileEditDialog(
            viewModel,
            onDismiss = { editRequest.value = false },
            onSave = remember(viewModel) { ProfileSaver(viewModel, profileSaving, profileResult) },
            saving = profileSaving,
            result = profileResult,
        )
    }
    if (profilePreview.value) {
        ProfileComponents.showPublicProfile(
            viewModel, viewModel.publicKey, viewModel.myProfile.displayName(viewModel.username), false, "",
            { profilePreview.value = false }, {}, false,
        )
    }
    if (showCallPermissions.value) {
        CallPermissionsSheet(
            onDismiss = { showCallPermissions.value = false },
            onAllCriticalGranted = { showCallPermissions.value = false },
        )
    }
    if (showDeletion.value) {
        AccountDeletionDialog(viewModel, { showDeletion.value = false }, { showDeletion.value = false; onBack() })
    }
}
