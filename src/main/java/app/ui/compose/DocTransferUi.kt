/*
 * Formats transfer sizes and status text, and draws the Compose UI for document transfers: a page
 * icon for each file type, a card with the file name and a thin progress line, a panel of drive
 * transfers, and a chat bar above the input field. Transfers are read from CatalogLoader.transfers
 * and filtered by key prefix. Each one goes to DocUploadCard, which picks its look with
 * DocVisual.forDoc and passes the transfer to DocPageIcon and DocTransferLine. Both of those use
 * transferStatusText. Progress changes animate over 260 ms, or instantly when
 * AppSettings.reduceMotion is set. Overloads that take an explicit Composer forward to the
 * composable versions through composer.emit or composer.restartable.
 */
package app.ui.compose

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Album
import androidx.compose.material.icons.filled.Android
import androidx.compose.material.icons.filled.ArrowDownward
import androidx.compose.material.icons.filled.ArrowUpward
import androidx.compose.material.icons.filled.AudioFile
import androidx.compose.material.icons.filled.Code
import androidx.compose.material.icons.filled.Description
import androidx.compose.material.icons.filled.FolderZip
import androidx.compose.material.icons.filled.Image
import androidx.compose.material.icons.filled.InsertDriveFile
import androidx.compose.material.icons.filled.MenuBook
import androidx.compose.material.icons.filled.Movie
import androidx.compose.material.icons.filled.PictureAsPdf
import androidx.compose.material.icons.filled.Slideshow
import androidx.compose.material.icons.filled.TableChart
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.io.CatalogLoader
import app.io.DocTransfer
import app.io.TransferStatus
import app.settings.AppSettings
import app.theme.AppColors
import su.garrotec.viewmodel.GarrotecViewModel
import app.ui.compose.DocVisualInfo as DocVisual

/**
 * Thresholds are powers of 1024, checked largest first. Gigabytes and megabytes keep one decimal
 * and kilobytes none, so 1536 gives "2 КБ" and 1572864 gives "1.5 МБ". String.format uses the
 * default locale, so the decimal separator may be a comma. Values of 1023 or less print as raw
 * bytes, and zero or negative values fall through to "0 Б".
 */
fun formatBytes(bytes: Long): String = when {
    bytes >= 1024L * 1024 * 1024 -> String.format("%.1f ГБ", bytes / 1024.0 / 1024 / 1024)
    bytes >= 1024L * 1024 -> String.format("%.1f МБ", bytes / 1024.0 / 1024)
    bytes >= 1024L -> String.format("%.0f КБ", bytes / 1024.0)
    bytes > 0L -> "$bytes Б"
    else -> "0 Б"
}

/** Строка состояния передачи: фаза, объём и процент. */
fun transferStatusText(t: DocTransfer): String {
    // A null fraction selects the branches without a percentage. The percentage itself comes from
    // progress() and is truncated by toInt, so a progress of 0.999 shows "99 %".
    val fraction = t.progressOrNull()
    val phase = t.phase
    // Branch order matters. DELIVER is tested first, so delivery never shows numbers even when a
    // fraction exists. DECRYPT shows a percentage but no byte counts. Example for any other phase:
    // bytesDone 524288, bytesTotal 2097152 and progress 0.25 give "label · 512 КБ из 2.0 МБ · 25
    // %".
    return when {
        phase == TransferStatus.DELIVER -> "Доставка собеседнику…"
        phase == TransferStatus.DECRYPT && fraction == null -> "Расшифровка…"
        phase == TransferStatus.DECRYPT -> "Расшифровка · ${(t.progress() * 100).toInt()} %"
        fraction != null -> "${phase.label} · ${formatBytes(t.bytesDone)} из ${formatBytes(t.bytesTotal)} · ${(t.progress() * 100).toInt()} %"
        else -> "${phase.label}… ${formatBytes(t.bytesDone)}"
    }
}

/** Значок документа в цвете его типа; во время передачи — индикатор прогресса и стрелка направления. */
@Composable
fun DocPageIcon(visual: DocVisual, width: Dp, height: Dp, transfer: DocTransfer?) {
    // Лист чуть осветлён к белому.
    val body = lerp(visual.accent2, Color.White, 0.12f)
    val accent = visual.accent
    val reduceMotion = AppSettings.reduceMotion.value
    // The spinning transition is created whether or not there is a transfer. It turns through 0 to
    // 360 degrees every 1100 ms, restarting linearly, and only the drawer uses the angle.
    val spin = rememberInfiniteTransition(label = "docSpin")
    val angle = spin.animateFloat(
        0f, 360f,
        infiniteRepeatable(
            tween(1_100, easing = LinearEasing),
            repeatMode = RepeatMode.Restart,
        ),
        label = "docAngle",
    )
    // Without a transfer the target is 0, so when a transfer disappears, the ring animates back
    // down over 260 ms instead of vanishing at its last value.
    val progress = transfer?.progress() ?: 0f
    val animatedProgress = animateFloatAsState(
        targetValue = progress,
        animationSpec = tween(if (reduceMotion) 0 else 260),
        label = "docRing",
    )
    Box(modifier = Modifier.width(width).height(height), contentAlignment = Alignment.Center) {
        // The sheet with its folded corner, darkened under a transfer ring while it runs
        // (ProgressCardDrawer: a fixed arc spins while the size is unknown or it is delivered).
        Canvas(modifier = Modifier.fillMaxSize(), onDraw = ProgressCardDrawer(accent, body, transfer, animatedProgress, angle))
        // During a transfer the arrow replaces the type icon and short name. Its content
        // description carries the status text, so accessibility services read the current phase
        // and percentage.
        if (transfer != null) {
            // Upload points up and download points down. The arrow is 30 % of the icon width, so
            // 13.2 dp in the 44 dp card icon.
            val direction = if (transfer.isUpload) Icons.Default.ArrowUpward else Icons.Default.ArrowDownward
            Icon(
                direction,
                contentDescription = transferStatusText(transfer),
                tint = Color.White,
                modifier = Modifier.padding(top = (height * 0.04f)).size(width * 0.30f),
            )
        } else Column(
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Top,
        ) {
            // Vertical layout is proportional to the given height. At 52 dp that is 5.2 dp above
            // the icon and 1.56 dp between the icon and the name.
            Spacer(modifier = Modifier.height(height * 0.10f))
            // visual.emoji holds a short type code. DOC and ODF share one icon, and ZIP, RAR and
            // 7Z share the archive icon.
            Icon(
                when (visual.emoji) {
                    "PDF" -> Icons.Default.PictureAsPdf
                    "DOC", "ODF" -> Icons.Default.Description
                    "BOOK" -> Icons.Default.MenuBook
                    "XLS" -> Icons.Default.TableChart
                    "PPT" -> Icons.Default.Slideshow
                    "TXT" -> Icons.Default.Code
                    "IMG" -> Icons.Default.Image
                    "AUD" -> Icons.Default.AudioFile
                    "VID" -> Icons.Default.Movie
                    "ZIP" -> Icons.Default.FolderZip
                    "RAR" -> Icons.Default.FolderZip
                    "7Z" -> Icons.Default.FolderZip
                    "APK" -> Icons.Default.Android
                    "ISO" -> Icons.Default.Album
                    // Неизвестные форматы — общий значок файла.
                    else -> Icons.Default.InsertDriveFile
                },
                contentDescription = null,
                tint = Color.White,
                modifier = Modifier.size(width * 0.42f),
            )
            Spacer(modifier = Modifier.height(height * 0.03f))
            // Font size is 20 % of the width, clamped to 8 to 14 sp. A 44 dp icon gets 8.8 sp, and
            // anything 70 dp or wider stays at 14 sp.
            Text(
                text = visual.shortName,
                color = Color.White,
                fontSize = (width.value * 0.20f).coerceIn(8f, 14f).sp,
                fontWeight = FontWeight.Black,
                letterSpacing = 0.5.sp,
                maxLines = 1,
            )
        }
    }
}

/** Передачи с ключом «drive:», появляются и скрываются анимированно. */
@Composable
fun DocUploadsPanel(modifier: Modifier = Modifier) {
    // Only transfers whose key starts with "drive:" are kept. The panel is visible while at least
    // one matches, and the list is copied into a new ArrayList before it reaches the column
    // content.
    val docs = CatalogLoader.transfers.values.filter { it.key.startsWith("drive:") }
    AnimatedVisibility(
        visible = docs.isNotEmpty(),
        enter = expandVertically() + fadeIn(),
        exit = shrinkVertically() + fadeOut(),
        content = DocUploadsColumn(modifier, ArrayList(docs)) as @Composable AnimatedVisibilityScope.() -> Unit,
    )
}

/** [DocUploadCard] with an explicit composer, as its restart lambda (ComposableDispatcher 0) calls it. */
fun DocUploadCard(transfer: DocTransfer, modifier: Modifier, composer: androidx.compose.runtime.Composer, changed: Int) {
    composer.emit { DocUploadCard(transfer, modifier) }
}

/** [ChatUploadBar] with an explicit composer, as its restart lambda (app.ui.ViewModelComposableAction) calls it. */
fun ChatUploadBar(changed: Int, composer: androidx.compose.runtime.Composer, pendingMediaType: String, vm: GarrotecViewModel) {
    composer.emit { ChatUploadBar(vm, pendingMediaType) }
}

/** Передачи текущего чата над полем ввода; если их нет — полоса загрузки, пока она идёт. */
@Composable
fun ChatUploadBar(vm: GarrotecViewModel, pendingMediaType: String) {
    // A null chat id becomes an empty string. The isNotBlank check inside the filter then rejects
    // every transfer, and the bar falls back to the upload progress strip.
    val chatId = vm.currentChatId ?: ""
    // The prefix ends with a colon, so chat "1" does not match keys of chat "12".
    val transfers = CatalogLoader.transfers.values.filter {
        chatId.isNotBlank() && it.key.startsWith("chat:$chatId:")
    }
    // Cards sit 84 dp above the bottom, stacked 8 dp apart. The early return keeps the progress
    // strip from showing at the same time.
    if (transfers.isNotEmpty()) {
        Box(
            modifier = Modifier.fillMaxSize().padding(bottom = 84.dp),
            contentAlignment = Alignment.BottomCenter,
        ) {
            Column(
                modifier = Modifier.padding(horizontal = 14.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                transfers.forEach { DocUploadCard(it) }
            }
        }
        return
    }
    // Zero or negative upload progress means nothing is drawn at all.
    if (vm.uploadProgress <= 0f) return
    Box(
        modifier = Modifier.fillMaxSize().padding(bottom = 80.dp),
        contentAlignment = Alignment.BottomCenter,
    ) {
        // A 48 dp tall pill, 24 dp in from each side, with its corner radius at half the height so
        // its ends are fully round.
        Surface(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 24.dp).height(48.dp),
            shape = RoundedCornerShape(24.dp),
            color = AppColors.accentIndigo,
            shadowElevation = 8.dp,
        ) {
            UploadProgressBar(vm, pendingMediaType).invoke(currentComposer, 0)
        }
    }
}

/** Карточка передачи: значок документа, имя файла и полоса прогресса. */
@Composable
fun DocUploadCard(transfer: DocTransfer, modifier: Modifier = Modifier) {
    // The visual is chosen from both the file name and the MIME type. Its accent tints the card
    // gradient, the border and the progress line.
    val v = DocVisual.forDoc(transfer.fileName, transfer.mimeType)
    val accent = v.accent
    // The same shape is used for the clip and the border, so the border follows the rounded
    // corners.
    val shape = RoundedCornerShape(22.dp)
    Row(
        modifier = modifier
            .fillMaxWidth()
            .clip(shape)
            .background(
                Brush.horizontalGradient(listOf(accent.copy(alpha = 0.18f), Color(0xFF0B1424).copy(alpha = 0.96f))),
            )
            .border(
                1.dp,
                Brush.horizontalGradient(listOf(accent.copy(alpha = 0.7f), Color.White.copy(alpha = 0.08f))),
                shape,
            )
            .padding(horizontal = 12.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The page icon gets the transfer, so it shows the ring and arrow rather than the type
        // icon.
        DocPageIcon(v, width = 44.dp, height = 52.dp, transfer = transfer)
        Spacer(modifier = Modifier.width(12.dp))
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = transfer.fileName.ifBlank { "Документ" },
                fontSize = 15.sp,
                fontWeight = FontWeight.SemiBold,
                color = Color.White,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            Spacer(modifier = Modifier.height(6.dp))
            DocTransferLine(transfer, accent)
        }
    }
}

/** [DocTransferLine] with every argument given, under its plain name, for Java restart lambdas. */
@Composable
@JvmName("DocTransferLine")
fun DocTransferLineAll(transfer: DocTransfer, accent: Color, modifier: Modifier) = DocTransferLine(transfer, accent, modifier)

/** Тонкая полоса прогресса передачи со строкой состояния под ней. */
@Composable
fun DocTransferLine(transfer: DocTransfer, accent: Color, modifier: Modifier = Modifier) {
    val motion = AppSettings.reduceMotion.value
    // The shimmer transition runs for the life of the composable, whatever the setting. The
    // drawing content receives the motion flag to decide whether to use it.
    val transition = rememberInfiniteTransition(label = "docShimmer")
    // The shimmer position runs from -0.4 to 1.4 of the track width, so the band enters from the
    // left and leaves fully on the right before restarting.
    val shift = transition.animateFloat(
        -0.4f,
        1.4f,
        infiniteRepeatable(
            tween(1_300, easing = LinearEasing),
            RepeatMode.Restart,
        ),
        label = "docShift",
    )
    // motion holds the reduce-motion setting, so true means a zero-length animation. Progress then
    // jumps straight to each new value.
    val progress = animateFloatAsState(transfer.progress(), tween(if (motion) 0 else 260), label = "docLine")
    Column(modifier) {
        // The track is 6 dp tall with a 3 dp radius, so its ends are semicircles. The white
        // background at 10 % alpha shows the unfilled part. The content gets the constraints to
        // size the bar against the track width.
        BoxWithConstraints(
            modifier = Modifier.fillMaxWidth().height(6.dp)
                .clip(RoundedCornerShape(3.dp))
                .background(Color.White.copy(alpha = 0.10f)),
        ) {
            // The growing bar with its shimmer band, or the moving segment while the size is
            // unknown; with reduced motion nothing moves.
            this(transfer, accent, motion, progress, shift)
        }
        // The status text sits 5 dp below the track. It is limited to one line and ellipsized, so
        // long phase labels cannot push the card taller.
        Spacer(modifier = Modifier.height(5.dp))
        Text(
            text = transferStatusText(transfer),
            color = Color.White.copy(alpha = 0.78f),
            fontSize = 12.sp,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
    }
}

/**
 * [DocUploadsPanel] run in [composer]'s group, in a restart group of its own whose restart lambda is ModifierRecompose
 * 5. (ModifierRecompose names it DocTransferScreen; that it is this panel of the documents' uploads is a guess: of the document transfer composables it is the
 * one that takes only a modifier.)
 */
fun DocTransferScreen(modifier: Modifier, composer: androidx.compose.runtime.Composer, changed: Int) =
    composer.restartable(-310275416, ui.lios.ModifierRecompose(modifier, changed, 5) as (androidx.compose.runtime.Composer, Int) -> Unit) {
        // Only the panel runs inside the restart group, and it receives the caller's modifier
        // unchanged.
        DocUploadsPanel(modifier)
    }
