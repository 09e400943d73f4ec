/*
 * Renders the body of a package install dialog as one scrolling column: a header with a back
 * button, a block of facts read from the bundle and its manifest, one toggle row per requested
 * permission, a single choice among all `PermissionLevel` entries, and an install button. The
 * per-permission choices and the selected level are held by the caller in `permissionStates` and
 * `selectedSource`; this code reads them to draw and writes them on taps. Pressing install turns
 * that state into the map and level passed to `installAction`, so the caller decides what happens
 * next.
 */
package ui.lios

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import lios.AppCapability
import lios.BundleFiles
import lios.PermissionLevel

                @Composable
                fun InstallDialogBody(
                    packageInfo: BundleFiles,
                    installAction: (Map<AppCapability, Boolean>, PermissionLevel?) -> Unit,
                    onBack: () -> Unit,
                    permissionStates: SnapshotStateMap<AppCapability, Boolean>,
                    selectedSource: androidx.compose.runtime.MutableState<PermissionLevel?>,
                ) {
                    val m = packageInfo.manifest
                    val trusted = packageInfo.trusted
                    // The column scrolls because its length depends on the manifest: optional
                    // rows, the permission list and the level list can all make it taller than the
                    // dialog.
                    Column(
                        Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
                        verticalArrangement = Arrangement.spacedBy(12.dp),
                    ) {
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            // The back arrow only calls `onBack`; it does not reset
                            // `permissionStates` or `selectedSource`, so earlier choices stay in
                            // the caller's state.
                            roundIcon("←", onBack); Spacer(Modifier.width(10.dp))
                            Text("Установка «${m.name}»", color = Color.White, fontSize = 18.sp, fontWeight = FontWeight.Bold)
                        }
                        Text(m.description, color = secondaryTextColor, fontSize = 13.sp)

                        // Package facts: publisher, signature, version, developer,
                        // format, network, background work, limits and resource quotas.
                        infoLine(
                            "Издатель",
                            if (trusted) "Garrotec ✓" else "непроверенный (${packageInfo.publisher})",
                            if (trusted) accentColor else warningColor,
                        )
                        infoLine("Подпись", "верна — пакет не изменён", accentColor)
                        infoLine("Версия", m.version, Color.White)
                        // A blank `displayName` omits the developer row rather than showing an
                        // empty value.
                        if (packageInfo.displayName.isNotBlank()) {
                            infoLine("Разработчик", packageInfo.displayName, Color.White)
                        }
                        infoLine(
                            "Пакет",
                            "формат ${packageInfo.packageFormat} · безопасность ${m.securityVersion}",
                            Color.White,
                        )
                        // With no hosts in the manifest the network row is omitted; otherwise the
                        // hosts are joined with commas, e.g. two hosts become "a, b".
                        if (m.hosts.isNotEmpty()) {
                            infoLine("Сеть", "только " + m.hosts.joinToString(", "), warningColor)
                        }
                        // `takeIf` folds a missing background section and a disabled one into
                        // null, so the row appears only when background work is both declared and
                        // enabled.
                        val background = m.background?.takeIf { it.enabled }
                        if (background != null) {
                            val triggers = background.triggers.joinToString(", ") { it.label }
                            infoLine(
                                "Фон",
                                "до ${background.maxRuntimeSec} с · $triggers",
                                warningColor,
                            )
                        }
                        infoLine("Лимиты", "память ${m.memoryMb} МБ · хранилище ${m.storageKb} КБ",
                            Color.White)
                        val resources = m.limits
                        // Any `networkKbps` of zero or below counts as no live session; e.g. 256
                        // gives "живая сессия 256 кбит/с", while 0 falls through `takeIf` to the
                        // elvis text.
                        val liveQuota = resources.networkKbps
                            .takeIf { it > 0 }
                            ?.let { "живая сессия $it кбит/с" }
                            ?: "без живой сессии"
                        infoLine(
                            "Ресурсы",
                            "процессор ${resources.cpuPercent}% · файлов до ${resources.openFiles} · $liveQuota · задач ${resources.tasks}",
                            Color.White,
                        )
                        // Only the first 16 characters of the signature are shown and an ellipsis
                        // is always appended, even when the signature is 16 characters or shorter.
                        infoLine("Программа", packageInfo.signature.take(16) + "…", secondaryTextColor)
                        if (!trusted) Text(
                            "Издатель не из доверенных Garrotec. Изоляция защищает телефон и чаты, но решайте сами, доверять ли автору.",
                            color = warningColor,
                            fontSize = 12.sp,
                        )

                        // Requested permissions
                        Text("Это приложение запрашивает:", color = Color.White, fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
                        // An empty permission list shows a single line instead of rows, and the
                        // install map built on click is then empty too.
                        if (m.permissions.isEmpty()) {
                            Text("ничего — только своё хранилище", color = secondaryTextColor, fontSize = 13.sp)
                        } else m.permissions.forEach { cap ->
                            permissionRow(
                                cap,
                                permissionStates[cap] ?: cap.defaultGranted,
                                packageInfo.permissionReasons[cap],
                            ) { permissionStates[cap] = it }
                        }

                        // Selectable app data options
                        Text("Данные приложения:", color = Color.White, fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
                        // Every enum entry gets a row; the one equal to `selectedSource.value` is
                        // highlighted, and while the value is null no row is.
                        PermissionLevel.entries.forEach { level ->
                            Row(
                                Modifier.fillMaxWidth().clip(RoundedCornerShape(12.dp))
                                    .background(if (selectedSource.value == level) gradientStartColor.copy(alpha = 0.22f) else SurfaceColor)
                                    .border(1.dp, if (selectedSource.value == level) highlightColor.copy(alpha = 0.6f) else borderColor, RoundedCornerShape(12.dp))
                                    .clickable { selectedSource.value = level }
                                    .padding(12.dp),
                            ) {
                                Column {
                                    Text(level.title, color = Color.White, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
                                    Text(level.description, color = secondaryTextColor, fontSize = 12.sp)
                                }
                            }
                        }

                        Text(
                            "Установить в изоляции",
                            Modifier.fillMaxWidth().clip(RoundedCornerShape(16.dp))
                                .background(Brush.linearGradient(listOf(gradientStartColor, gradientEndColor)))
                                .clickable {
                                    // Keys come from `m.permissions`, not from `permissionStates`,
                                    // so the map holds exactly the requested permissions, and
                                    // untouched ones take `defaultGranted`. Example: requested [A,
                                    // B], only B toggled off, A defaulting to true, gives {A=true,
                                    // B=false}.
                                    val chosen = m.permissions.associateWith { permissionStates[it] ?: it.defaultGranted }
                                    // The level is passed as is and may be null if the user never
                                    // chose one; the button stays clickable either way.
                                    installAction(chosen, selectedSource.value)
                                }
                                .padding(vertical = 14.dp),
                            color = Color.White,
                            fontSize = 15.sp,
                            fontWeight = FontWeight.Bold,
                            textAlign = TextAlign.Center,
                        )
                    }
                }
