/*
 * Shows a trust-mark status in four forms: a small chip, a clickable strip with a call-to-action,
 * a compact line with a chevron, and a details dialog. Each form maps AccessStatus through
 * statusStyle to an icon, a tint and a short label. UNKNOWN yields null, and then the chip, strip
 * and line draw nothing. statusText builds the longer sentence, and a pending request takes
 * precedence over every status except ACTIVE. When canAct is true, NONE is drawn as an
 * accent-coloured invitation with a good-shield icon instead of a warning.
 */
package app.ui.compose

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.GppBad
import androidx.compose.material.icons.filled.GppGood
import androidx.compose.material.icons.filled.GppMaybe
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.NonRestartableComposable
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import app.garrotec.payment.AccessStatus
import app.garrotec.payment.TrustLookup
import app.garrotec.payment.TrustRequest

/**
 * Бейдж-плашка Знака доверия.
 */
@Composable
@NonRestartableComposable
fun TrustChip(
    lookup: TrustLookup,
    modifier: Modifier = Modifier,
) = currentComposer.restartable(-1209391713, ModifierRenderer(lookup, modifier, 0, 0) as (Composer, Int) -> Unit) {
    // The Elvis return leaves the restartable block when statusStyle gives null (UNKNOWN), so
    // nothing is emitted, not even the padded background.
    val style = statusStyle(lookup.status) ?: return@restartable
    Row(
        modifier = modifier
            .clip(RoundedCornerShape(8.dp))
            .background(style.tint.copy(alpha = 0.12f))
            .padding(horizontal = 6.dp, vertical = 2.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The icon has no content description, so the short label beside it is what carries the
        // status for screen readers.
        Icon(style.icon, null, modifier = Modifier.size(12.dp), tint = style.tint)
        Spacer(Modifier.width(3.dp))
        // maxLines = 1 keeps the chip one text row tall, so longer labels are cut rather than
        // wrapped.
        Text(style.shortLabel, color = style.tint, fontSize = 10.sp, fontWeight = FontWeight.SemiBold, maxLines = 1)
    }
}

/**
 * Полная строка статуса Знака доверия с действием по нажатию.
 */
@Composable
@NonRestartableComposable
fun TrustStrip(
    lookup: TrustLookup,
    canAct: Boolean,
    modifier: Modifier = Modifier,
    request: TrustRequest? = null,
    onClick: () -> Unit,
) = currentComposer.restartable(-1487251311, ChatBarContent(lookup, canAct, modifier, request, onClick, 0, 2) as (Composer, Int) -> Unit) {
    // This is the same early exit as in the chip: for UNKNOWN no strip is drawn, and the click
    // target disappears with it.
    val style = statusStyle(lookup.status) ?: return@restartable
    // With no mark and canAct true, the warning style becomes an invitation with the good-shield
    // icon and accent tint, and the border is recoloured too. TrustLine makes the same swap, so
    // both rows match.
    val displayStyle = if (lookup.status == AccessStatus.NONE && canAct) {
        style.copy(icon = Icons.Default.GppGood, tint = AppTheme.Palette.accent)
    } else {
        style
    }
    Surface(
        modifier = modifier.fillMaxWidth()
            .clickable(onClick = onClick),
        shape = RoundedCornerShape(12.dp),
        color = AppTheme.Palette.panel.copy(alpha = 0.97f),
        border = BorderStroke(1.dp, displayStyle.tint.copy(alpha = 0.45f)),
    ) {
        // The Box with weight(1f) takes whatever width the optional button leaves, so the button
        // text keeps its natural size and the content shrinks instead.
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The strip's icon, status and subtitle come from TrustStripContent.
            Box(Modifier.weight(1f)) { TrustStripContent(displayStyle, lookup, canAct, request)(currentComposer, 0) }
            // This uses the same condition as the style swap above, so the accent border and the
            // accent button always appear together.
            if (lookup.status == AccessStatus.NONE && canAct) {
                Spacer(Modifier.width(8.dp))
                Text(
                    text = "Получить Знак",
                    color = AppTheme.Palette.bg,
                    fontSize = 11.sp,
                    fontWeight = FontWeight.ExtraBold,
                    modifier = Modifier
                        .background(AppTheme.Palette.accent)
                        .padding(horizontal = 10.dp, vertical = 6.dp),
                )
            }
        }
    }
}

/**
 * Диалог с подробностями Знака доверия: статус, номер, владелец (только при canAct)
 * и кнопка запроса или продления.
 */
@Composable
fun TrustDetailsDialog(
    lookup: TrustLookup,
    subject: String,
    canAct: Boolean,
    onDismiss: () -> Unit,
    onAction: (() -> Unit)? = null,
) {
    // LocalUriHandler.current can only be read during composition, so it is captured here and
    // handed to the button lambda rather than read inside a click handler.
    val uri = LocalUriHandler.current
    // Requesting is offered only for NONE or REVOKED. For example, EXPIRED with canAct true and a
    // non-null onAction still gives canRequest false.
    val canRequest = canAct && onAction != null &&
        (lookup.status == AccessStatus.NONE || lookup.status == AccessStatus.REVOKED)
    // This is null for UNKNOWN, which makes the icon slot below null, so the dialog shows no icon
    // while its title and text still render.
    val style = statusStyle(lookup.status)
    // lookup.mark can be null (statusText reads it with a safe call), so the button and the body
    // receive it as nullable.
    val mark = lookup.mark
    AlertDialog(
        onDismissRequest = onDismiss,
        // The buttons: request (closes, then acts) or the registry link (DialogButtonLambda kind 2).
        confirmButton = rememberComposableLambda(-815458738, true, DialogButtonLambda(canRequest, onDismiss, onAction, uri, mark)) as @Composable () -> Unit,
        dismissButton = {
            Icon(Icons.Default.Close, "Закрыть", modifier = Modifier.size(22.dp).clickable(onClick = onDismiss), tint = AppTheme.Palette.label)
        },
        icon = style?.let {
            { TrustIcon(it)(currentComposer, 0) }
        },
        title = {
            TrustDetailsTextContent(lookup, subject, canAct)(currentComposer, 0)
        },
        text = {
            // The mark's rows and the notes come from TrustMarkContent.
            Column(modifier = Modifier.fillMaxWidth().verticalScroll(rememberScrollState())) {
                // The third argument is canAct && onAction != null without the status check used
                // for canRequest, so the body gets a broader flag than the confirm button.
                TrustMarkContent(mark, lookup, canAct && onAction != null, subject)()
            }
        },
        containerColor = AppTheme.Palette.panel,
        titleContentColor = Color.White,
        textContentColor = AppTheme.Palette.text,
    )
}

/**
 * Компактная строка статуса Знака доверия со стрелкой «Подробнее».
 */
@Composable
@NonRestartableComposable
fun TrustLine(
    lookup: TrustLookup,
    canAct: Boolean,
    modifier: Modifier = Modifier,
    request: TrustRequest? = null,
    onClick: () -> Unit,
) = currentComposer.restartable(1317402546, ChatBarContent(lookup, canAct, modifier, request, onClick, 0, 0) as (Composer, Int) -> Unit) {
    val subject = "канала"
    val base = statusStyle(lookup.status) ?: return@restartable
    // This is the same swap as in TrustStrip, so a NONE row with canAct uses the accent tint for
    // its icon, text, background and border.
    val style = if (lookup.status == AccessStatus.NONE && canAct) {
        base.copy(icon = Icons.Default.GppGood, tint = AppTheme.Palette.accent)
    } else {
        base
    }
    // Title priority runs: pending request unless the status is ACTIVE, then NONE with canAct,
    // then NONE for everyone else, then statusText. For example, REVOKED with canAct and a pending
    // request gives the pending title, while ACTIVE with the same request falls through to
    // statusText.
    val title = if (canAct && request != null && request.isPending && lookup.status != AccessStatus.ACTIVE) {
        "Заявка на Знак доверия на рассмотрении"
    } else if (lookup.status == AccessStatus.NONE && canAct) {
        "Получить Знак доверия"
    } else if (lookup.status == AccessStatus.NONE) {
        "Не подтверждён · не сообщайте коды и пароли"
    } else {
        // Only ACTIVE, SUSPENDED, REVOKED and EXPIRED reach this point, because UNKNOWN returned
        // early and NONE was handled above.
        statusText(lookup, subject, canAct, request)
    }

    // Modifier order matters here: clip comes before background and clickable so the fill and
    // ripple stay inside the rounded corners. Padding comes last so the padded area is still
    // clickable.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(12.dp))
            .background(style.tint.copy(alpha = 0.10f))
            .border(1.dp, style.tint.copy(alpha = 0.35f), RoundedCornerShape(12.dp))
            .clickable(onClick = onClick)
            .padding(horizontal = 10.dp, vertical = 7.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(style.icon, null, modifier = Modifier.size(17.dp), tint = style.tint)
        Spacer(Modifier.width(7.dp))
        Text(
            text = title,
            color = style.tint,
            fontSize = 12.sp,
            fontWeight = FontWeight.SemiBold,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            modifier = Modifier.weight(1f),
        )
        // Unlike the leading icon, the chevron has a content description, so screen readers
        // announce the row as leading to details.
        Icon(Icons.Default.ChevronRight, "Подробнее", modifier = Modifier.size(18.dp), tint = style.tint.copy(alpha = 0.7f))
    }
}

/**
 * This is a two-column label/value row whose label has a fixed 96 dp width, so values in stacked
 * rows line up. It shares the name TrustLine with the status row, and Kotlin resolves between them
 * by parameter types.
 */
@Composable
fun TrustLine(label: String, value: String) {
    Row(verticalAlignment = Alignment.Top) {
        Text(label, color = AppTheme.Palette.label, fontSize = 12.sp, modifier = Modifier.width(96.dp))
        // The value has no maxLines, so long values wrap in the remaining width, and the row's Top
        // alignment keeps the label level with the first line.
        Text(value, color = Color.White, fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
    }
}

/**
 * Дата из секунд эпохи; «—», если её нет.
 */
fun formatTrustDate(seconds: Double): String {
    // Zero or negative seconds mean there is no date, so 0.0 returns a dash.
    if (seconds <= 0.0) return "—"
    // Seconds become milliseconds, and toLong truncates any fraction: 12.3456 gives 12345 ms. A
    // new formatter is created on each call and uses the JVM default time zone.
    return SimpleDateFormat("d MMMM yyyy", Locale("ru")).format(Date((seconds * 1000).toLong()))
}

/**
 * Иконка, цвет и короткая подпись для статуса; null — ничего не показывать.
 */
fun statusStyle(status: AccessStatus): TintedShortIcon? = when (status) {
    // Null means "draw nothing": the chip, strip and line return early on it, and the dialog drops
    // its icon.
    AccessStatus.UNKNOWN -> null
    AccessStatus.ACTIVE -> TintedShortIcon(Icons.Default.GppGood, AppTheme.Palette.accentLime, "Знак доверия")
    AccessStatus.NONE -> TintedShortIcon(Icons.Default.GppMaybe, AppTheme.Palette.warning, "Не подтверждён")
    AccessStatus.SUSPENDED -> TintedShortIcon(Icons.Default.GppMaybe, AppTheme.Palette.warning, "Знак приостановлен")
    AccessStatus.REVOKED -> TintedShortIcon(Icons.Default.GppBad, AppTheme.Palette.danger, "Знак отозван")
    // The when has no else branch, so adding an AccessStatus value fails to compile until it gets
    // a row here, and likewise in statusText.
    AccessStatus.EXPIRED -> TintedShortIcon(Icons.Default.GppMaybe, AppTheme.Palette.warning, "Знак просрочен")
}

/**
 * Builds the full status sentence, and subject is inserted into the NONE text shown when canAct is
 * true.
 */
fun statusText(lookup: TrustLookup, subject: String, canAct: Boolean, request: TrustRequest? = null): String {
    // For example, EXPIRED with canAct true and a pending request with id 42 gives the pending
    // text containing №42. The same request with ACTIVE skips this branch and gives the active
    // text.
    if (canAct && request != null && request.isPending && lookup.status != AccessStatus.ACTIVE) {
        return "Заявка на Знак доверия №${request.id} на рассмотрении"
    }
    return when (lookup.status) {
        AccessStatus.UNKNOWN -> ""
        AccessStatus.NONE ->
            if (canAct) "У вашего $subject нет Знака доверия" else "Осторожно: не подтверждён Знаком доверия Nordvale"
        // When the mark is null, the sentence ends right after the middle dot with no number.
        AccessStatus.ACTIVE -> "Знак доверия Nordvale · ${lookup.mark?.number ?: ""}"
        AccessStatus.SUSPENDED -> "Знак доверия приостановлен"
        AccessStatus.REVOKED -> "Знак доверия отозван"
        AccessStatus.EXPIRED -> "Знак доверия просрочен"
    }
}
