/*
 * Shows the device check as a settings button whose label and colour summarise the latest
 * RiskMonitor state, and opens a dialog on click. The button collects RiskMonitor.stateHandle, so
 * each new scan state recomposes the label. The dialog gets that same state, plus callbacks to
 * rescan and to close. Inside the dialog, the trusted package set and the privacy choice are held
 * as remembered state, and the risk kinds are derived from the threats. Threat cards offer an open
 * action and a trust toggle.
 */
package app.ui.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.selection.SelectionContainer
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.GppMaybe
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.currentComposer
import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.ui.text.font.FontFamily
import android.content.Context
import app.attachment.Choice
import app.attachment.Threat
import app.attachment.ThreatScanner
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.attachment.AppEntry
import app.attachment.ChannelType
import app.attachment.MonitorState
import app.attachment.RiskMonitor
import app.attachment.ThreatLevel
import app.attachment.MediaCacheUtils.getPrivacyChoice
import app.attachment.loadTrustedPackages
import app.ui.compose.AppTheme

@Composable
fun deviceCheckButton() {
    val context = LocalContext.current
    // Dialog visibility belongs to this button. It survives recomposition but not leaving the
    // composition.
    val showDialog = remember { mutableStateOf(false) }
    val scanState by RiskMonitor.stateHandle.collectAsState()
    // Keyed on Unit, this effect runs once when the button enters composition, not on each scan
    // state change.
    LaunchedEffect(Unit) {
        ClearCacheCoroutine(context)
    }
    // A missing result counts as no threats, so the count and the colour below never deal with
    // null.
    val threats = scanState.result?.threats ?: emptyList()
    // A running check takes priority over any older result. In the middle branch, a result with no
    // errors and 3 threats gives the label with count 3. Any error in the result gives the
    // incomplete label, whatever the threats are.
    val allFound = when {
        scanState.isChecking -> "Проверка устройства…"
        !scanState.hasChecked && scanState.result != null -> {
            val result = scanState.result
            if (result != null && result.errors.isEmpty()) {
                if (threats.isEmpty()) "Проверка устройства: известных рисков не найдено"
                else "Проверка устройства: найдено ${threats.size}"
            } else {
                "Проверка устройства: неполная"
            }
        }
        else -> "Проверка устройства: недоступна"
    }
    // The safe colour needs all three: a result exists, it has no errors and it has no threats. A
    // missing result, an error or a single threat gives the warning colour.
    val checkedResult = scanState.result
    GlassComponents.settingsLinkButton(
        text = allFound,
        icon = Icons.Default.GppMaybe,
        color = if (checkedResult != null && checkedResult.errors.isEmpty() && threats.isEmpty()) AppTheme.Palette.safe else AppTheme.Palette.warning,
        onClick = { showDialog.value = true },
    )
    // The dialog is passed the same collected scanState, so its content follows a rescan as it
    // runs.
    if (showDialog.value) {
        deviceCheckDialog(
            scanState,
            onRescan = { RiskMonitor.recheck(context) },
            onDismiss = { showDialog.value = false },
        )
    }
}

/**
 * Builds the dialog from one scan state and turns the threats into the ordered set of risk kinds
 * shown in the body. The trusted packages and the privacy choice live in remembered state here,
 * and that state is handed to the body so its switches can edit it.
 */
@Composable
fun deviceCheckDialog(monitorState: MonitorState, onRescan: () -> Unit, onDismiss: () -> Unit) = currentComposer.restartable(-1322416418, DispatchComposable(0, 2, monitorState, onRescan, onDismiss) as (Composer, Int) -> Unit) {
    val context = LocalContext.current
    // The trusted packages are loaded once and kept as state. When a card's trust toggle changes
    // them, the kinds below are recomputed.
    val selectedPackages = remember { mutableStateOf(loadTrustedPackages(context)) }
    // The privacy choice is read once per dialog and then owned by this state, which the body's
    // sharing switches edit.
    val accepted = remember { mutableStateOf(getPrivacyChoice(context)) }
    val sviEntries = monitorState.result?.threats ?: emptyList()
    val selectedPackages2 = selectedPackages.value
    // Threat types in enum order; apps the user trusts are skipped, spyware never is
    val set = remember(sviEntries, selectedPackages2) {
        // The stored trusted set is read again here. selectedPackages2 acts only as a key that
        // decides when to recompute.
        val trusted = loadTrustedPackages(context)
        val types = sviEntries
            .filter { entry ->
                val type = entry.type
                val packageName = entry.packageName
                // A spyware entry stays even when its package is trusted. An entry with no package
                // always stays. An entry of another type from a trusted package is dropped, and so
                // is any entry whose type is null.
                type != null && (type == ChannelType.SPYWARE || packageName == null || packageName !in trusted)
            }
            .mapNotNull { it.type }
        // Walking ChannelType.entries fixes enum order and removes duplicates. For example, two
        // threats of the same type give one kind.
        ChannelType.entries.filter { it in types }.toCollection(LinkedHashSet())
    }
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { dialogCloseButton(onDismiss) },
        dismissButton = { deviceCheckRescanButton(onRescan, monitorState) },
        title = { deviceCheckDialogTitle(monitorState, sviEntries) },
        text = { deviceCheckDialogText(monitorState, set, sviEntries, context, accepted, selectedPackages) },
    )
}

/**
 * Draws one entry as a card. It shows the title coloured by level, the package name when there is
 * one, the description and the action buttons. An excluded entry is drawn in the neutral colour,
 * with a note in front of its description.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun threatCard(entry: AppEntry, excluded: Boolean, onToggle: (Boolean) -> Unit) {
    val context = LocalContext.current
    // Exclusion overrides the level, so an excluded HIGH entry is neutral too. Any level other
    // than HIGH or MEDIUM also falls to neutral.
    val tColor = if (excluded) AppTheme.Palette.neutral else {
        if (entry.level == ThreatLevel.HIGH) Color(0xFFFF6B6B)
        else if (entry.level == ThreatLevel.MEDIUM) AppTheme.Palette.warning
        else AppTheme.Palette.neutral
    }
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.White.copy(alpha = 0.05f), RoundedCornerShape(8.dp))
            .padding(12.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp),
    ) {
        Text(entry.title, color = tColor, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
        val trusted = entry.packageName
        if (trusted != null) {
            SelectionContainer {
                packageNameText(trusted)
            }
        }
        // The exclusion note ends in a newline, so it sits on its own line above the description.
        Text(
            (if (excluded) "Исключено вами из отчёта друзьям. Это не подтверждает безопасность.\n" else "") + entry.description,
            color = Color.White.copy(alpha = 0.78f),
            fontSize = 12.sp,
            lineHeight = 16.sp,
        )
        FlowRow(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
            threatCardActions(entry, onToggle, context, excluded)
        }
    }
}

/** The device check dialog's close button (GarrotecDeviceCheck.kt:74, ButtonContentLambda kind 19). */
@Composable
fun dialogCloseButton(onDismiss: () -> Unit) {
    rememberComposableLambda(95084638, true, app.chat.ui.ButtonContentLambda(19, onDismiss), currentComposer, 54)(currentComposer, 1)
}

/** The dialog's rescan button: off while a check runs, so that it can't start twice. */
@Composable
fun deviceCheckRescanButton(onRescan: () -> Unit, state: MonitorState) {
    rememberComposableLambda(-1955324260, true, app.call.ui.ScreenLambda(7, state, onRescan), currentComposer, 54)(currentComposer, 1)
}

/** The dialog's title: the status line of the check (DeviceCheckStatusContent). */
@Composable
fun deviceCheckDialogTitle(state: MonitorState, entries: List<AppEntry>) {
    DeviceCheckStatusContent(state, entries)(currentComposer, 0)
}

/**
 * The dialog's body (DeviceCheckContent): the sharing switches over [accepted], the summary of the
 * risk kinds [kinds] and a card per entry, whose trust switch edits [trusted].
 */
@Composable
fun deviceCheckDialogText(
    state: MonitorState,
    kinds: Set<ChannelType>,
    entries: List<AppEntry>,
    context: Context,
    accepted: MutableState<Choice>,
    trusted: MutableState<Set<String>>,
) {
    // The body joins the kinds through their ids (SwitchLambda2 kind 15), whatever its parameter says.
    @Suppress("UNCHECKED_CAST")
    DeviceCheckContent(state, kinds as Set<String>, entries, context, accepted, trusted)(currentComposer, 0)
}

/** A threat card's package name, small and monospaced, so that it can be selected and copied. */
@Composable
fun packageNameText(packageName: String) {
    Text(packageName, color = Color.White.copy(alpha = 0.6f), fontSize = 11.sp, fontFamily = FontFamily.Monospace)
}

/**
 * A threat card's buttons: open the settings screen that fixes it (when there is one), and trust
 * or distrust the app (when it has a package and is no spyware).
 */
@Composable
fun FlowRowScope.threatCardActions(entry: AppEntry, onToggle: (Boolean) -> Unit, context: Context, excluded: Boolean) {
    // The Open button appears only for Threat entries for which the scanner returns an intent.
    // Other AppEntry kinds never get it.
    if (entry is Threat && ThreatScanner.threatIntent(entry) != null) {
        // The click handler is remembered per context and entry, so it isn't rebuilt on every
        // recomposition.
        TextButton(onClick = remember(context, entry) { app.camera2.DeferredAction(20, context, entry) }) { Text("Открыть") }
    }
    // Spyware can't be trusted away. This matches the filter in deviceCheckDialog, which keeps
    // spyware whatever the trusted set holds.
    if (entry.packageName != null && entry.type != ChannelType.SPYWARE) {
        // Passes the new excluded state: true when the user trusts the app, false when it returns
        // to the report.
        TextButton(onClick = { onToggle(!excluded) }) { Text(if (excluded) "Вернуть в отчёт" else "Доверяю этому приложению") }
    }
}

/** [threatCard] for the callers that pass the composer (DeviceCheckContent). */
object DeviceCheckUi {
    /**
     * The changed flags aren't used. The entry is drawn by the composable threatCard, with
     * onToggle cast back to a Boolean callback.
     */
    @Suppress("UNCHECKED_CAST")
    @JvmStatic
    fun threatCard(entry: AppEntry, excluded: Boolean, onToggle: Function1<*, *>, composer: Composer, changed: Int) =
        composer.emit { app.ui.compose.threatCard(entry, excluded, onToggle as (Boolean) -> Unit) }

    /** [app.ui.compose.deviceCheckDialog] for the restart lambda that passes the composer (DispatchComposable kind 2). */
    @JvmStatic
    fun deviceCheckDialog(monitorState: MonitorState, onRescan: () -> Unit, onDismiss: () -> Unit, composer: Composer, changed: Int) =
        composer.emit { app.ui.compose.deviceCheckDialog(monitorState, onRescan, onDismiss) }
}
