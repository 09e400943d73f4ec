/*
 * Shows a dialog listing three system permissions for this app (drawing over other apps, usage
 * access and an enabled accessibility service), each with a granted badge or a button that opens
 * the matching settings screen. The dialog keeps the check results in remembered states and fills
 * them once through a launched effect and again whenever a settings screen opened from it returns
 * through the activity result launcher. refreshPrivacyStatus writes those states in a coroutine
 * and sets the loading flag around the checks, and that flag decides between a spinner and the
 * list. A button composable keeps a show flag that puts AppPrivacyCenter on screen until that
 * dialog's dismiss callback clears the flag.
 */
@file:JvmName("PrivacyCenterUi")

package app.ui.compose

import android.accessibilityservice.AccessibilityServiceInfo
import android.app.usage.UsageStatsManager
import android.content.Context
import android.content.Intent
import android.provider.Settings
import android.view.accessibility.AccessibilityManager
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.BarChart
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Layers
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Shield
import androidx.compose.material.icons.filled.TouchApp
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.core.net.toUri
import app.theme.AppColors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * onDismiss is passed as Dialog's onDismissRequest, so it runs for outside taps and back presses
 * as well as for the close button; all check results live in remember and are lost when the dialog
 * leaves composition.
 */
@Composable
fun PrivacyCenterDialog(onDismiss: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Null means not checked yet; every reader compares with true, so null shows as not granted.
    val overlayGranted = remember { mutableStateOf<Boolean?>(null) }
    val usageGranted   = remember { mutableStateOf<Boolean?>(null) }
    // Starts true so the spinner shows until the first check completes, instead of a list of
    // ungranted items.
    val loading        = remember { mutableStateOf(true) }
    val accessGranted  = remember { mutableStateOf(false) }
    // Title of the one item whose explanation is open, or null; titles act as keys, so the three
    // item titles must stay distinct.
    val expandedTitle  = remember { mutableStateOf<String?>(null) }

    // Keyed on Unit, so the first check runs once when the dialog enters composition and not on
    // later recompositions.
    LaunchedEffect(Unit) {
        refreshPrivacyStatus(scope, context, loading, overlayGranted, accessGranted, usageGranted)
    }

    // Settings screens are opened for a result so the status is read again when the user comes back
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        refreshPrivacyStatus(scope, context, loading, overlayGranted, accessGranted, usageGranted)
    }

    // usePlatformDefaultWidth = false lets the surface below set its own width, 92 % of the
    // window, instead of the platform dialog width.
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(usePlatformDefaultWidth = false),
    ) {
        Surface(
            modifier  = Modifier.fillMaxWidth(0.92f).wrapContentHeight(),
            shape     = RoundedCornerShape(20.dp),
            color     = Color(0xFF0F0F23),
            border    = BorderStroke(0.5.dp, Color(0xFFD0BCFF).copy(alpha = 0.18f)),
            tonalElevation = 8.dp,
        ) {
            Column(modifier = Modifier.fillMaxWidth()) {
                Row(
                    modifier = Modifier.fillMaxWidth().padding(horizontal = 20.dp, vertical = 14.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Icon(Icons.Default.Shield, contentDescription = null, tint = Color(0xFFD0BCFF), modifier = Modifier.size(26.dp))
                    Spacer(Modifier.width(12.dp))
                    // weight(1f) gives the title the room left over, pushing the refresh and close
                    // buttons to the right edge.
                    Text("Контроль доступа", style = androidx.compose.material3.MaterialTheme.typography.titleMedium, fontWeight = FontWeight.SemiBold,
                        modifier = Modifier.weight(1f))
                    // remember with no keys keeps the first handler instance across
                    // recompositions.
                    IconButton(onClick = remember { PrivacyCenterRefresher(scope, loading, context, overlayGranted, accessGranted, usageGranted) }) {
                        Icon(Icons.Default.Refresh, contentDescription = "Обновить", tint = Color.White)
                    }
                    IconButton(onClick = onDismiss) { Icon(Icons.Default.Close, contentDescription = "Закрыть", tint = Color.White) }
                }

                Text("Что пока видят другие приложения:",
                    style = androidx.compose.material3.MaterialTheme.typography.bodySmall, color = Color.White.copy(alpha = 0.55f),
                    modifier = Modifier.padding(horizontal = 20.dp))

                Spacer(Modifier.height(14.dp))

                // Spinner and list are exclusive: the list composes only while loading is false.
                if (loading.value) {
                    Box(Modifier.fillMaxWidth().padding(24.dp), contentAlignment = Alignment.Center) {
                        CircularProgressIndicator(color = Color(0xFFD0BCFF))
                    }
                } else {
                    // weight(1f, fill = false) lets the list shrink to its content, but when it is
                    // taller than the space left it takes only that space and scrolls, keeping the
                    // header visible.
                    LazyColumn(
                        modifier = Modifier.fillMaxWidth().weight(1f, fill = false),
                        verticalArrangement = Arrangement.spacedBy(8.dp),
                        contentPadding = PaddingValues(horizontal = 16.dp, vertical = 8.dp),
                    ) {
                        item {
                            val title = "Поверх других приложений"
                            // Tapping the expanded item collapses it and tapping another moves the
                            // expansion, so at most one body is shown; the package: URI opens this
                            // app's own overlay page rather than the list of all apps.
                            SettingItem(icon = Icons.Default.Layers, title = title,
                                body = "Позволяет показывать окна поверх других приложений.",
                                isGranted = overlayGranted.value == true,
                                expanded = expandedTitle.value == title,
                                onToggle = { expandedTitle.value = if (expandedTitle.value == title) null else title },
                                onClick = { launchIntentOrSettings(launcher, Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, "package:${context.packageName}".toUri())) })
                        }

                        item {
                            val title = "Статистика использования"
                            // This intent carries no package URI, so the user picks this app from
                            // the usage access list.
                            SettingItem(icon = Icons.Default.BarChart, title = title,
                                body = "Позволяет узнавать, какое приложение сейчас открыто.",
                                isGranted = usageGranted.value == true,
                                expanded = expandedTitle.value == title,
                                onToggle = { expandedTitle.value = if (expandedTitle.value == title) null else title },
                                onClick = { launchIntentOrSettings(launcher, Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS)) })
                        }

                        item {
                            val title = "Специальные возможности"
                            // Bound to the non-null accessGranted, so before the first check this
                            // item reads as not granted without any null state.
                            SettingItem(icon = Icons.Default.TouchApp, title = title,
                                body = "Позволяет нажимать кнопки в других приложениях.",
                                isGranted = accessGranted.value,
                                expanded = expandedTitle.value == title,
                                onToggle = { expandedTitle.value = if (expandedTitle.value == title) null else title },
                                onClick = { launchIntentOrSettings(launcher, Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS)) })
                        }
                    }
                }

                Spacer(Modifier.height(12.dp))
            }
        }
    }
}

/**
 * Tapping the row calls onToggle, while the button that calls onClick appears only when the
 * permission is missing, so a granted row offers no way back to its settings screen.
 */
@Composable
private fun SettingItem(
    icon: ImageVector,
    title: String,
    body: String,
    isGranted: Boolean,
    expanded: Boolean,
    onToggle: () -> Unit,
    onClick: () -> Unit,
) {
    Row(modifier = Modifier.fillMaxWidth()
        .background(if (isGranted) Color(0xFF4CAF50).copy(alpha = 0.06f) else Color.Transparent, RoundedCornerShape(12.dp))
        .border(if (isGranted) BorderStroke(0.5.dp, Color(0xFF4CAF50).copy(alpha = 0.20f)) else BorderStroke(0.dp, Color.Transparent),
            RoundedCornerShape(12.dp))
        .clickable(onClick = onToggle).padding(12.dp), verticalAlignment = Alignment.CenterVertically) {

        // Green marks granted and lilac marks missing, for both the icon tile and the icon, at
        // alphas 0.12 and 0.85.
        Box(modifier = Modifier.size(40.dp).background(Color(if (isGranted) 0xFF4CAF50 else 0xFFD0BCFF).copy(alpha = 0.12f),
            RoundedCornerShape(10.dp)), contentAlignment = Alignment.Center) { Icon(icon, contentDescription = null,
            tint = Color(if (isGranted) 0xFF4CAF50 else 0xFFD0BCFF).copy(alpha = 0.85f), modifier = Modifier.size(22.dp)) }

        Spacer(Modifier.width(12.dp))
        Column(modifier = Modifier.weight(1f)) {
            Text(title, style = androidx.compose.material3.MaterialTheme.typography.titleSmall, fontWeight = FontWeight.SemiBold, color = Color.White)
            // The explanation is shown only for the item the user tapped
            if (expanded) {
                Text(body, style = androidx.compose.material3.MaterialTheme.typography.bodySmall, color = Color.White.copy(alpha = 0.50f))
            }
        }
        Spacer(Modifier.width(10.dp))

        if (isGranted) {
            Row(Modifier.background(Color(0xFF4CAF50).copy(alpha = 0.16f), RoundedCornerShape(10.dp)).padding(vertical = 6.dp, horizontal = 12.dp),
                verticalAlignment = Alignment.CenterVertically) {
                Icon(Icons.Default.Check, contentDescription = null, tint = Color(0xFF4CAF50), modifier = Modifier.size(16.dp))
                Spacer(Modifier.width(4.dp))
                Text("Есть", color = Color(0xFF4CAF50), style = androidx.compose.material3.MaterialTheme.typography.bodySmall)
            }
        } else {
            Button(onClick = onClick, shape = RoundedCornerShape(10.dp), contentPadding = PaddingValues(12.dp, 6.dp),
                colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFD0BCFF).copy(alpha = 0.16f), contentColor = Color(0xFFD0BCFF))) {
                Text("Открыть", style = androidx.compose.material3.MaterialTheme.typography.bodySmall)
            }
        }
    }
}

/**
 * Launches the checks on the given scope and returns at once, so results arrive only through the
 * passed states; loading is set true before the checks and false after them, and the checks
 * themselves contain no suspension point.
 */
fun refreshPrivacyStatus(
    scope: CoroutineScope,
    context: Context,
    loading: MutableState<Boolean>,
    overlayGranted: MutableState<Boolean?>,
    accessGranted: MutableState<Boolean>,
    usageGranted: MutableState<Boolean?>,
) {
    scope.launch {
        loading.value = true
        overlayGranted.value = Settings.canDrawOverlays(context)
        // The window is 7 * 24 * 3600_000 = 604,800,000 ms, the seven days before now, queried in
        // daily buckets.
        val now = System.currentTimeMillis()
        // as? yields null if the service is absent, and the ?. call below then leaves stats null,
        // which counts as not granted.
        val usm = context.getSystemService(Context.USAGE_STATS_SERVICE) as? UsageStatsManager
        // Without usage access the query for the last week comes back empty
        val stats = usm?.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, now - 7 * 24 * 3600_000L, now)
        // isNullOrEmpty folds a missing service and an empty result into the same false.
        usageGranted.value = !stats.isNullOrEmpty()
        val am = context.getSystemService(Context.ACCESSIBILITY_SERVICE) as? AccessibilityManager
        // Granted only if some enabled service belongs to this app's package; a missing manager or
        // list makes the comparison with true come out false.
        accessGranted.value = am?.getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_ALL_MASK)
            ?.any { it.resolveInfo.serviceInfo.packageName == context.packageName } == true
        loading.value = false
    }
}

// Falls back to the general settings screen when the requested one cannot be opened
fun launchIntentOrSettings(launcher: ActivityResultLauncher<Intent>, intent: Intent) {
    // runCatching also swallows a failure of the fallback launch, so if both launches fail nothing
    // opens and the launcher callback, with its refresh, never runs.
    runCatching { launcher.launch(intent) }.onFailure {
        runCatching { launcher.launch(Intent(Settings.ACTION_SETTINGS)) }
    }
}

@Composable
fun PrivacyCenterButton() {
    // Plain remember, so an open dialog does not survive a configuration change.
    var show by remember { mutableStateOf(false) }

    GlassComponents.settingsLinkButton(
        title     = "Контроль доступа других приложений",
        icon      = Icons.Default.Shield, iconTint = AppColors.accentLime,
        onClick   = { show = true },
    )

    // The lambda resets show, so dismissing removes the dialog from composition on the next
    // recomposition.
    if (show) AppPrivacyCenter { show = false }
}
