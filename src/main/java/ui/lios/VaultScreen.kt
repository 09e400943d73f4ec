/*
 * Renders the storage vault screen: a full-screen dialog that clears and reloads a storage Report
 * whenever the refresh counter changes, plus the cards that draw that report. UsageCard sums
 * section sizes for the headline and builds a proportional bar colored by protection mode.
 * SectionRow picks a color and icon for one section from its id and stresses plain and temporary
 * sections. FindingRow draws one scanner finding and stresses serious ones. The shared color
 * constants and formatBytes keep sizes and hues the same across these pieces.
 */
package ui.lios

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Flight
import androidx.compose.material.icons.filled.Folder
import androidx.compose.material.icons.filled.Groups
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Schedule
import androidx.compose.material.icons.filled.Shield
import androidx.compose.material.icons.filled.Storage
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material.icons.outlined.ChatBubbleOutline
import androidx.compose.material.icons.outlined.Description
import androidx.compose.material.icons.outlined.Image
import androidx.compose.material.icons.outlined.ViewInAr
import androidx.compose.material.icons.outlined.Visibility
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import app.diagnostics.report.EncryptionMode
import app.diagnostics.report.Finding
import app.diagnostics.report.Report
import app.diagnostics.report.Section
import kotlinx.coroutines.Dispatchers
import ui.lios.LiosIconTile as IconTile
import kotlinx.coroutines.withContext

// Экран хранилища: диагностика разделов, занятое место и находки сканера.

val ColorAccent = Color(0xFF33D6FF)
val ColorSecondary = Color(0xFF2F7BFF)
val ColorSurface = Color(0xFF8A5CFF)
val ColorOverlay = Color(0x99FFFFFF)
val ColorMuted = Color(0xFF32D6A0)
val ColorTemporary = Color(0xFFFFB35C)
/**
 * Private to this file; used for serious findings, plain sections and one protection color in the
 * usage bar.
 */
private val ColorWarning = Color(0xFFFF5C7A)

// Иконка раздела — по его id.
private fun sectionIcon(id: String): ImageVector = when (id) {
    "chats" -> Icons.Outlined.ChatBubbleOutline
    "media" -> Icons.Outlined.Image
    "attachments" -> Icons.Outlined.Description
    "temp" -> Icons.Outlined.Description
    "shared" -> Icons.Default.Groups
    "app_data" -> Icons.Default.Storage
    "apps" -> Icons.Outlined.ViewInAr
    "mesh" -> Icons.Default.Flight
    else -> Icons.Default.Folder
}

/**
 * Picks the largest binary unit the value reaches, at 1024 per step. For example, 1536 is at least
 * 1024 but below 1 MiB, so it prints 1536/1024 = 1.5 with no decimals, rounded to "2 КБ".
 * 5_242_880 prints "5.0 МБ". Values below 1024, including zero and negatives, print as raw bytes.
 * String.format uses the default locale, so the decimal separator may be a comma.
 */
internal fun formatBytes(b: Long): String = when {
    b >= 1024L * 1024 * 1024 -> "%.1f ГБ".format(b / 1_073_741_824.0)
    b >= 1024L * 1024 -> "%.1f МБ".format(b / 1_048_576.0)
    // Kilobytes get no decimal places, unlike the two larger units.
    b >= 1024L -> "%.0f КБ".format(b / 1024.0)
    else -> "$b Б"
}

// Цвет раздела — по его id.
private fun sectionAccent(id: String): Color = when (id) {
    "chats" -> Color(0xFF2EE6A0)
    "media" -> Color(0xFFC77DFF)
    "attachments" -> ColorSecondary
    "temp" -> ColorTemporary
    "shared" -> Color(0xFF9B7CFF)
    "app_data" -> Color(0xFF2EE6A0)
    "apps" -> Color(0xFFB07CFF)
    "mesh" -> ColorAccent
    else -> ColorAccent
}

/**
 * Seriousness is checked before the title substring, so a serious finding whose title contains it
 * still gets ColorWarning. FindingRow picks its icon in the same order, so the icon and color
 * always agree.
 */
private fun findingAccent(finding: Finding): Color = when {
    finding.serious -> ColorWarning
    finding.title.contains("Времен") -> Color(0xFFC77DFF)
    else -> ColorAccent
}

/**
 * Holds the screen's state: the current report (null until a scan result arrives), a refresh
 * counter and an error message. It hands all three, plus the coroutine scope and context, to
 * VaultScreenContent.
 */
@Composable
fun VaultScreen(onClose: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // ещё не запускали / идёт / результат
    val report = remember { mutableStateOf<Report?>(null) }
    // Its value is used only as the LaunchedEffect key, so incrementing it restarts the scan
    // below.
    val refreshTick = remember { mutableIntStateOf(0) }
    val errorMessage = remember { mutableStateOf("") }

    // Обход хранилища на IO-диспетчере; перезапускается при каждом обновлении.
    LaunchedEffect(refreshTick.intValue) {
        // When the key changes, Compose cancels the running effect before starting the new one.
        // This reset then puts the state back to null, so the old result is not shown during the
        // new scan.
        report.value = null
        // The updater receives the MutableState holder itself, not its current value.
        StorageReportUpdater(context, report).update()
    }

    // The dialog fills the screen and draws under the system bars; its content is the first
    // commit's piece (VaultScreenContent).
    Dialog(
        onDismissRequest = onClose,
        properties = DialogProperties(
            usePlatformDefaultWidth = false,
            decorFitsSystemWindows = false,
        ),
        content = rememberComposableLambda(-797531939, true, VaultScreenContent(onClose, scope, context, report, errorMessage, refreshTick)) as @Composable () -> Unit,
    )
}

/**
 * Draws a thin gradient arc, the crest of a large circle, across the lower part of whatever box it
 * fills.
 */
@Composable
fun VaultPlanetArc() {
    Canvas(Modifier.fillMaxSize()) {
        // The circle is twice the canvas width, and its box starts half a width to the left, so it
        // is centered horizontally. Starting at 180° and sweeping 180° clockwise draws the upper
        // half, which peaks at 70% of the height. For a 400×800 canvas the box spans x −200..600
        // and y 560..1360. The crest touches (200, 560), and the arc's ends sit at y 960, below
        // the canvas.
        val diameter = size.width * 2f
        drawArc(
            brush = Brush.horizontalGradient(listOf(ColorAccent, ColorSurface)),
            startAngle = 180f,
            sweepAngle = 180f,
            useCenter = false,
            topLeft = Offset(-size.width / 2f, size.height * 0.7f),
            size = Size(diameter, diameter),
            style = Stroke(width = 2.dp.toPx()),
        )
    }
}

/**
 * Summary card with total app usage, device free and total space, a usage bar split by section and
 * colored by protection mode, and the encrypted byte total.
 */
@Composable
fun UsageCard(report: Report) {
    Column(
        Modifier
            .fillMaxWidth()
            .glassCard(
                accents = listOf(ColorAccent, ColorSecondary, ColorSurface),
                shape = RoundedCornerShape(28.dp),
            )
            .padding(18.dp),
    ) {
        // Сколько занимают все разделы вместе.
        val size = report.sections.sumOf { it.bytes }
        Text(
            text = "Stellix занимает ${formatBytes(size)}",
            color = Color.White,
            fontWeight = FontWeight.Bold,
            fontSize = 23.sp,
        )
        Text(
            text = "свободно на телефоне ${formatBytes(report.deviceFreeBytes)} " +
                "из ${formatBytes(report.deviceTotalBytes)}",
            color = Color(0xFFB9C6E6),
            fontSize = 15.sp,
        )
        Spacer(Modifier.height(14.dp))
        // Полоса долей разделов, окрашенных по режиму защиты.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(16.dp)
                .clip(CircleShape)
                .background(Color.Black.copy(alpha = 0.35f))
                .border(1.dp, Color.White.copy(alpha = 0.1f), CircleShape)
                .padding(2.dp)
                .clip(CircleShape),
        ) {
            // Floored at 1 so an empty or all-zero report never divides by zero. With no positive
            // sections the loop draws nothing anyway.
            val total = report.sections.sumOf { it.bytes }.coerceAtLeast(1L)
            // Zero-byte sections are skipped because Modifier.weight rejects weights that are not
            // positive. With sections of 300 and 100 bytes, the total is 400 and the weights are
            // 0.75 and 0.25, so the row fills in that ratio.
            for (section in report.sections.filter { it.bytes > 0 }) {
                val fraction = section.bytes.toFloat() / total
                // The lookup table maps each protection mode to a case number. Listed cases get
                // their own color, and any other case, 3 included, falls back to ColorSurface.
                val accent = when (EncryptionModeMapping.`$EnumSwitchMapping$0`[section.protection.ordinal]) {
                    1 -> Color(0xFF2EE6C5)
                    2 -> ColorAccent
                    4 -> ColorTemporary
                    5 -> ColorWarning
                    else -> ColorSurface
                }
                Box(
                    modifier = Modifier
                        .weight(fraction)
                        .fillMaxHeight()
                        .background(
                            Brush.horizontalGradient(
                                listOf(
                                    accent,
                                    accent.copy(alpha = 0.8f),
                                )
                            )
                        )
                )
            }
        }
        Spacer(Modifier.height(12.dp))
        // Сколько байт лежит в зашифрованном виде.
        val encryptedBytes = report.sections
            .filter {
                // Only these two modes count toward the encrypted figure. Sections in any other
                // mode are left out, however large they are.
                it.protection == EncryptionMode.ENCRYPTED ||
                    it.protection == EncryptionMode.E2EE_CIPHERTEXT
            }
            .sumOf { it.bytes }
        Row(
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Decorative icon: the text beside it carries the meaning, so contentDescription is
            // null.
            Icon(
                Icons.Default.Shield,
                contentDescription = null,
                modifier = Modifier.size(22.dp),
                tint = ColorMuted,
            )
            Spacer(Modifier.width(8.dp))
            Text(
                text = "зашифровано: ${formatBytes(encryptedBytes)}",
                color = ColorMuted,
                fontSize = 16.sp,
                fontWeight = FontWeight.SemiBold,
            )
        }
    }
}

/**
 * One finding card. Serious findings get the warning palette, emphasis and a warning-colored
 * title. All other findings use the findingAccent color at reduced alpha for the card, the tile
 * and the icon tint.
 */
@Composable
fun FindingRow(finding: Finding) {
    val accent = findingAccent(finding)
    // Same order as findingAccent: seriousness first, then the title substring, then the
    // visibility icon as the default.
    val icon = when {
        finding.serious -> Icons.Default.Warning
        finding.title.contains("Времен") -> Icons.Default.Schedule
        else -> Icons.Outlined.Visibility
    }
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .glassCard(
                accents = if (finding.serious) {
                    listOf(ColorWarning, ColorSurface)
                } else {
                    listOf(
                        accent.copy(alpha = 0.75f),
                        ColorSurface.copy(alpha = 0.5f),
                    )
                },
                shape = RoundedCornerShape(24.dp),
                emphasized = finding.serious,
            )
            .padding(horizontal = 14.dp, vertical = 14.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        IconTile(
            colors = listOf(
                accent.copy(alpha = 0.3f),
                accent.copy(alpha = 0.1f),
            ),
            size = 58.dp,
            icon = icon,
            tint = accent,
        )
        Spacer(Modifier.width(14.dp))
        // Weight 1 gives the text column whatever space is left after the tile and spacer, so a
        // long detail wraps instead of widening the row.
        Column(Modifier.weight(1f)) {
            Text(
                text = finding.title,
                color = if (finding.serious) ColorWarning else Color.White,
                fontWeight = FontWeight.Bold,
                fontSize = 17.sp,
            )
            Text(
                text = finding.detail,
                color = Color(0xFF9FB2D8),
                fontSize = 14.sp,
                lineHeight = 19.sp,
            )
        }
    }
}

/**
 * One storage section card: tile, title and detail with the protection caption on the left, then
 * size and file count aligned to the right. Color and icon come from the section id, and the card
 * palette comes from the protection mode.
 */
@Composable
fun SectionRow(section: Section) {
    val accent = sectionAccent(section.id)
    val icon = sectionIcon(section.id)
    val temporary = section.protection == EncryptionMode.TEMPORARY
    val plain = section.protection == EncryptionMode.PLAIN
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .glassCard(
                accents = when {
                    // A section has exactly one mode, so at most one of the first two branches
                    // applies. Every other mode gets the softer ColorSecondary and ColorSurface
                    // pair with no emphasis.
                    plain -> listOf(ColorWarning, ColorSurface)
                    temporary -> listOf(
                        ColorTemporary,
                        ColorSurface.copy(alpha = 0.7f),
                    )
                    else -> listOf(
                        ColorSecondary.copy(alpha = 0.45f),
                        ColorSurface.copy(alpha = 0.35f),
                    )
                },
                shape = RoundedCornerShape(24.dp),
                // Открытые и временные разделы выделяются.
                emphasized = plain || temporary,
            )
            .padding(horizontal = 14.dp, vertical = 14.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        IconTile(
            colors = listOf(
                accent.copy(alpha = 0.28f),
                accent.copy(alpha = 0.1f),
            ),
            size = 54.dp,
            icon = icon,
            tint = accent,
        )
        Spacer(Modifier.width(14.dp))
        Column(Modifier.weight(1f)) {
            // The title is limited to one line with an ellipsis, while the detail line below may
            // wrap.
            Text(
                text = section.title,
                color = Color.White,
                fontWeight = FontWeight.Bold,
                fontSize = 18.sp,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            // The protection mode's caption is appended after a middle dot, so the reader sees how
            // the section is stored without a separate label.
            Text(
                text = section.detail + " · " + section.protection.caption,
                color = Color(0xFF9FB2D8),
                fontSize = 13.sp,
                lineHeight = 17.sp,
            )
        }
        Spacer(Modifier.width(10.dp))
        // Both values are single-line and end-aligned, so they stay flush right and any width
        // pressure falls on the weighted text column instead.
        Column(
            horizontalAlignment = Alignment.End,
        ) {
            Text(
                text = formatBytes(section.bytes),
                color = Color.White,
                fontWeight = FontWeight.Bold,
                fontSize = 17.sp,
                maxLines = 1,
            )
            // The file count is printed as a raw number, with no unit scaling like the byte size
            // above.
            Text(
                text = "файлов: ${section.files}",
                color = Color(0xFF9FB2D8),
                fontSize = 13.sp,
                maxLines = 1,
            )
        }
    }
}
