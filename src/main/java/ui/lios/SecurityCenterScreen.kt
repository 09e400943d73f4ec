/*
 * Builds a scrolling Compose security screen. It shows cards for the vault, the security journal
 * and diagnostics, then one live card per session that is not closed, then installed apps with
 * permission switches and data actions. Most values are read from LiosRuntime during composition;
 * the journal entry, the health report and the safe-mode flag are recomputed only when their keys
 * change (sharedVersion, revision() and refreshKey). The three visibility flags passed in open
 * full overlays drawn after the column, and each overlay's close callback clears its own flag.
 * Uptime text only advances while the caller keeps updating nowMillis.
 */
package ui.lios

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.CleaningServices
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.MonitorHeart
import androidx.compose.material.icons.filled.PowerSettingsNew
import androidx.compose.material.icons.filled.Receipt
import androidx.compose.material.icons.outlined.ViewInAr
import androidx.compose.material3.Icon
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.diagnostics.CheckStatus
import app.diagnostics.DoctorReport
import lios.LiosApp
import lios.LiosRuntime
import lios.RunState
import java.util.Locale

/**
 * Holds no state of its own: the overlay flags, the clock and the app list are caller-owned
 * states, so writes made here are seen by the caller. refreshKey is a plain Int that reruns the
 * health check only when a new value arrives.
 */
class SecurityCenterScreen(
    val onBack: () -> Unit,
    val refreshKey: Int,
    val vaultVisible: MutableState<Boolean>,
    val logVisible: MutableState<Boolean>,
    val diagnosticsVisible: MutableState<Boolean>,
    val nowMillis: MutableLongState,
    val expandedGroups: MutableState<List<LiosApp>>
) {
    /**
     * Lets an instance be called like a composable function; it simply delegates to Content.
     */
    @Composable
    operator fun invoke() = Content()

    @Composable
    fun Content() {
        Column(
            Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(14.dp)
        ) {
            LiosHeader("Центр безопасности", "Garrotec Isolation OS 3.0", onBack, Icons.AutoMirrored.Filled.ArrowBack)
            LiosNavCard(
                title = "Garrotec Vault",
                subtitle = "Что хранится на телефоне и чем защищено",
                colors = listOf(accentBlue, accentCyan, accentViolet),
                icon = { Icon(Icons.Filled.Lock, null, Modifier.size(28.dp), tint = Color.White) },
                onClick = { vaultVisible.value = true }
            )
            val audit = LiosRuntime.sharedVersion.value
            // Keyed on the sharedVersion value, so the newest audit entry is looked up again only
            // when that value changes, not on every recomposition.
            val last = remember(audit) { LiosRuntime.recentAudit().firstOrNull() }
            // Gives "time · kind · app", with an empty appId shown as "пакет", or "пока пусто"
            // when there is no entry yet.
            val journalSub = if (last != null) "${formatTimestamp(last.timestamp)} · ${last.kind.label} · ${last.appId.ifEmpty { "пакет" }}" else "пока пусто"
            LiosNavCard(
                title = "Журнал безопасности",
                subtitle = journalSub,
                colors = listOf(warningOrange, surfaceTint, accentViolet),
                icon = { Icon(Icons.Filled.Receipt, null, Modifier.size(28.dp), tint = Color.White) },
                onClick = { logVisible.value = true }
            )
            // Both keys re-run the health check when the runtime changes or a refresh is requested.
            val runtimeVersion = LiosRuntime.revision()
            // Starts as null and is restarted whenever runtimeVersion or refreshKey changes; until
            // DoctorReport.collect returns, the status below stays null and the card reads
            // "проверяем…".
            val reportState = produceState<DoctorReport?>(null, runtimeVersion, refreshKey) {
                value = DoctorReport.collect()
            }
            // Read once per key pair, so a safe-mode change shows after the next revision or
            // refresh.
            val safe = remember(runtimeVersion, refreshKey) { LiosRuntime.readSafeMode().enabled }
            val healthStatus: CheckStatus? = unwrapReport(reportState)?.overallStatus()
            val healthTitle = buildString {
                if (safe) append("безопасный режим · ")
                // The status ordinal is looked up in PassEnumSwitchMap: null status means the
                // report is still pending, 1 and 2 pick the OK and remarks wordings, and any other
                // result falls through to the errors wording.
                append(when (healthStatus?.let { PassEnumSwitchMap.`$EnumSwitchMapping$0`[it.ordinal] }) {
                    null -> "проверяем…"
                    1 -> "всё в порядке"
                    2 -> "есть замечания"
                    else -> "есть ошибки"
                })
            }
            // Safe mode overrides the status colours: the subtitle is always orange and the card
            // gradient orange, whatever the report says.
            val subColor: Color
            val healthColors: List<Color>
            if (safe) {
                subColor = colorOrange
                healthColors = listOf(colorOrange, warningOrange)
            } else {
                // Branch order matters only for readability here; null (report pending) gets
                // lavender and any other non-FAIL, non-WARN status is treated as OK.
                subColor = when {
                    healthStatus == CheckStatus.FAIL -> colorRed
                    healthStatus == CheckStatus.WARN -> colorOrange
                    healthStatus == null -> colorLavender
                    else -> colorOk
                }
                healthColors = listOf(accentAlt, accentBlue, accentCyan)
            }
            LiosNavCard(
                title = "Диагностика",
                subtitle = healthTitle,
                colors = healthColors,
                icon = { Icon(Icons.Filled.MonitorHeart, null, Modifier.size(28.dp), tint = Color.White) },
                subtitleColor = subColor,
                onClick = { diagnosticsVisible.value = true }
            )
            DiagnosticsScreen()
            Text("Активные сессии", modifier = Modifier.padding(top = 6.dp), color = Color.White, fontSize = 21.sp, fontWeight = FontWeight.Bold)
            // CRASHED sessions count as active, so they stay listed (in red) until finished; only
            // CLOSED ones drop out.
            val active = LiosRuntime.sessions.filter { it.runState != RunState.CLOSED }
            // The placeholder card appears only when nothing is running; otherwise the same
            // explanatory text is shown under the stop-all button instead.
            if (active.isEmpty()) {
                Column(
                    Modifier.fillMaxWidth().glassSurface(listOf(accentCyan, accentViolet), perimeterEnabled = false).padding(18.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp)
                ) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Box(Modifier.size(52.dp).clip(CircleShape).background(accentCyan.copy(alpha = 0.14f)), contentAlignment = Alignment.Center) {
                            Icon(Icons.Outlined.ViewInAr, null, Modifier.size(30.dp), tint = accentCyan)
                        }
                        Spacer(Modifier.width(14.dp))
                        Text("Нет запущенных приложений", color = Color(0xFF6FA8FF), fontSize = 17.sp, fontWeight = FontWeight.SemiBold)
                    }
                    Text(
                        "После закрытия Garrotec все ячейки уничтожаются вместе с памятью программ. Временные данные удаляются сразу, сессионные — при выходе из Garrotec.",
                        color = Color(0xFFB9C6E6),
                        fontSize = 14.sp,
                        lineHeight = 20.sp
                    )
                }
            }
            active.forEach { session ->
                Row(
                    Modifier.fillMaxWidth()
                        .glassSurface(
                            if (session.runState == RunState.CRASHED) listOf(colorRed, surfaceTint) else listOf(accentBlue, accentCyan),
                            perimeterEnabled = false
                        )
                        .padding(14.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    LiosIconTile(listOf(accentViolet, accentCyan), 46.dp, text = session.manifest.icon)
                    Spacer(Modifier.width(12.dp))
                    Column(Modifier.weight(1f)) {
                        // Empty suffix when the session has no trigger; otherwise the trigger
                        // label marks it as running in the background.
                        val suffix = session.trigger?.let { " · в фоне: " + it.trigger.label }.orEmpty()
                        Text(session.manifest.name + suffix, color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
                        // Whole seconds since creation, e.g. nowMillis 125000 and createdAt 0 give
                        // 125, formatted below as "02:05"; minutes are not capped, so 6000 s shows
                        // "100:00".
                        val uptimeSeconds = (nowMillis.longValue - session.createdAt) / 1000
                        // Typed Any because it holds either the numeric pid or the "…" placeholder
                        // used while the pid is still 0 or negative.
                        val pidText: Any = session.pid.value.takeIf { it > 0 } ?: "…"
                        // Slots are shown one-based, so slot 0 reads as "ячейка 1".
                        val slotText = session.slot + 1
                        val uptime = "%02d:%02d".format(uptimeSeconds / 60, uptimeSeconds % 60)
                        Text("PID $pidText · ячейка $slotText · $uptime", color = colorLavender, fontSize = 12.sp)
                        val cpu = session.cpuPercent.value
                        val cpuLimit = session.manifest.limits.cpuLimit
                        // Added only when some throttling happened, shown in whole seconds
                        // (integer division, so 999 ms reads as 0 s).
                        val throttled = if (session.throttledMillis.longValue > 0L) " (сдерживалось ${session.throttledMillis.longValue / 1000} с)" else ""
                        // Integer division: 1536 bytes show as 1 KB, and the instruction count
                        // below is truncated to thousands the same way.
                        val memoryKb = session.memoryBytes / 1024
                        val instructionsK = session.instructions / 1000
                        // Locale.ROOT keeps lowercasing independent of the device language,
                        // avoiding locale-specific letter rules.
                        val isolation = session.isolation.label.lowercase(Locale.ROOT)
                        val stopped = if (session.runState == RunState.CRASHED) " · остановлено: " + session.crashReason.value else ""
                        Text(
                            "ЦП $cpu% из $cpuLimit%$throttled · память $memoryKb КБ · $instructionsK тыс. инструкций · $isolation$stopped",
                            color = if (session.runState == RunState.CRASHED) colorRed else colorLavender,
                            fontSize = 12.sp
                        )
                        val dataSize = LiosRuntime.formatSize(session.dataBytes)
                        // The quota is widened to Long before multiplying so large KB quotas
                        // cannot overflow Int arithmetic.
                        val quotaSize = LiosRuntime.formatSize(session.manifest.storageQuotaKb * 1024L)
                        val tempSize = LiosRuntime.formatSize(session.tempBytes)
                        Text(
                            "ФС ячейки: data/ $dataSize из $quotaSize · temp/ $tempSize · shared/ ${session.sharedFiles} ф. · файлов ${session.openFiles}/${session.manifest.limits.fileLimit} · задач ${session.tasks.value}",
                            color = colorLavender,
                            fontSize = 12.sp
                        )
                    }
                    Spacer(Modifier.width(8.dp))
                    // Finishes only this session, identified by its manifest id.
                    LiosGlassButton("Закрыть", { LiosRuntime.sessionFinished(session.manifest.id) }, tint = colorRed, height = 44.dp)
                }
            }
            if (active.isNotEmpty()) {
                // The action walks a toList() copy of every session, including closed ones, so the
                // loop is unaffected if sessionFinished changes the live list while it runs.
                LiosGlassButton(
                    text = "Завершить все сессии",
                    onClick = {
                        LiosRuntime.sessions.toList().forEach { session -> LiosRuntime.sessionFinished(session.manifest.id) }
                    },
                    modifier = Modifier.fillMaxWidth(),
                    icon = Icons.Default.PowerSettingsNew,
                    tint = colorRed
                )
                Text(
                    "После закрытия Garrotec все ячейки уничтожаются вместе с памятью программ. Временные данные удаляются сразу, сессионные — при выходе из Garrotec.",
                    color = colorLavender,
                    fontSize = 13.sp,
                    lineHeight = 18.sp
                )
            }
            Text("Приложения и разрешения", modifier = Modifier.padding(top = 6.dp), color = Color.White, fontSize = 21.sp, fontWeight = FontWeight.Bold)
            // Only installed apps from the caller's list get a card; the rest are skipped
            // silently.
            val apps = expandedGroups.value.filter { it.installed }
            for (first in apps) {
                Column(Modifier.fillMaxWidth().glassSurface(listOf(accentCyan, accentViolet)).padding(16.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        LiosIconTile(listOf(Color(0xFF3A2152), Color(0xFF1C1838)), 54.dp, text = first.manifest.icon)
                        Spacer(Modifier.width(14.dp))
                        Text(first.manifest.name, Modifier.weight(1f), color = Color.White, fontSize = 19.sp, fontWeight = FontWeight.Bold, overflow = TextOverflow.Ellipsis, maxLines = 1)
                        LiosPill(first.level.label, first.level.colorForType())
                    }
                    for (capability in first.manifest.capabilities) {
                        Row(Modifier.padding(start = 68.dp), verticalAlignment = Alignment.CenterVertically) {
                            Text(capability.label, Modifier.weight(1f), color = Color.White.copy(alpha = 0.9f), fontSize = 15.sp, fontFamily = FontFamily.Monospace)
                            // Each switch mirrors the current grant set; toggling does not change
                            // local state but asks LiosRuntime.updateGrant, and the switch is
                            // disabled for capabilities marked not editable.
                            val on = first.granted.contains(capability)
                            Switch(
                                checked = on,
                                onCheckedChange = { LiosRuntime.updateGrant(first.manifest.id, capability, it) },
                                enabled = capability.editable,
                                colors = liosSwitchColors()
                            )
                        }
                    }
                    Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                        // Storage usage is queried on every recomposition and shown as the wipe
                        // button's subtitle.
                        val usage = LiosRuntime.formatSize(LiosRuntime.storageUsage(first.manifest.id))
                        // remember(first) keeps one ResetActionHandler per app instance, so the
                        // same handler object is reused across recompositions until the app entry
                        // changes.
                        LiosGlassButton("Стереть данные", remember(first) { ResetActionHandler(first, 3) } as () -> Unit, Modifier.weight(1.5f), Icons.Default.CleaningServices, accentCyan, accentBlue, subtitle = usage)
                        // Removes the app by manifest id through LiosRuntime.forgetApp; there is
                        // no confirmation step here.
                        LiosGlassButton("Удалить", { LiosRuntime.forgetApp(first.manifest.id) }, Modifier.weight(1f), Icons.Default.Delete, colorRed)
                    }
                }
            }
            Spacer(Modifier.height(8.dp))
        }
        // Overlays are drawn above the scrolling column.
        if (vaultVisible.value) {
            // When several flags are set, all matching overlays are composed, and later ones are
            // drawn above earlier ones.
            VaultScreen(onClose = { vaultVisible.value = false })
        }
        if (logVisible.value) {
            LogScreen(onBack = { logVisible.value = false })
        }
        if (diagnosticsVisible.value) {
            ContentSlot(onClose = { diagnosticsVisible.value = false })
        }
    }

    companion object {
        /**
         * Returns the current value of the produced state, which is null until the report has been
         * collected.
         */
        fun unwrapReport(state: State<DoctorReport?>): DoctorReport? =
            state.value
    }
}
