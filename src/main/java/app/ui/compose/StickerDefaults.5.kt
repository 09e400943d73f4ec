package app.ui.compose

import android.net.Uri
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Description
import androidx.compose.material.icons.outlined.Mic
import androidx.compose.material.icons.outlined.PlayArrow
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale
import su.garrotec.viewmodel.Message
import su.garrotec.viewmodel.MessageTransport
import app.ui.compose.AppTheme
import app.ui.compose.Layouts
import app.ui.compose.ChatFormatter
import app.ui.compose.NodeHelpers

@Composable fun MessageBubble(
    message: Message, isMine: Boolean, isHighlighted: Boolean = false,
    onReplyClick: (() -> Unit)? = null,
    onImageClick: ((String) -> Unit)? = null,
    onClick: (() -> Unit)? = null,
    terminal: Boolean = true,
    onCopy: (() -> Unit)? = null,
    onReply: (() -> Unit)? = null,
    onReact: ((String) -> Unit)? = null,
    onCorrect: (() -> Unit)? = null,
    onAi: (() -> Unit)? = null,
    onToggleStar: (() -> Unit)? = null,
) {
    val ctx = LocalContext.current
    ctx.verticalSpacer(10)
    var flipped by remember { mutableStateOf(false) }
    // The flip animates between 0 and 180 degrees, and a long press toggles the target, so a
    // second long press turns the bubble back.
    val rotation by animateFloatAsState(targetValue = if (flipped) 180f else 0f, label = "bubbleFlip")
    // The faces swap at 90 degrees, when the bubble is edge-on and neither side is visible, so the
    // change of content is hidden by the turn.
    val showBack = rotation > 90f
    Box(
        Modifier.fillMaxWidth().padding(horizontal = 14.dp),
        contentAlignment = if (isMine) Alignment.CenterEnd else Alignment.CenterStart
    ) {
        // Реверберация под прогретым пузырём — только над обоями, не на ретро
        if (!isMine && AppTheme.isLighthouseWarm)
            GpuEffectDefaults.Reverb(
                Modifier
                    .widthIn(max = 300.dp)
                    .fillMaxHeight()
            )
        // The 300dp cap matches the width of the reverb layer, so the effect never spreads wider
        // than the bubble.
        Column(
            Modifier.widthIn(max = 300.dp).graphicsLayer {
                rotationY = rotation
                // Camera distance is scaled by density so the perspective of the turn looks the
                // same on screens of different pixel density. A fixed value would distort more on
                // dense screens.
                cameraDistance = 12f * density
            }
        ) {
            Box(
                Modifier
                    .clip(RoundedCornerShape(18.dp, 18.dp, 18.dp, 6.dp))
                    .background(
                        if (isMine) AppTheme.luminousOutgoingBubble else Palette.surfaceContainerHigh
                    )
                    .combinedClickable(
                        onClick = { onClick?.invoke() },
                        onLongClick = { flipped = !flipped }
                    )
            ) {
                if (showBack && terminal)
                    // The back side exists only in terminal mode. It needs a non-null copy action,
                    // so a missing onCopy becomes a no-op lambda.
                    MessageBackSide(message, isMine, bubbleInk(isMine), { flipped = !flipped }, onReply, onCopy ?: {}, onToggleStar, onAi)
                else if (terminal)
                DetailedMessageColumn(
                    message = message,
                    isMine = isMine,
                    isHighlighted = isHighlighted,
                    onReplyClick = onReplyClick,
                    onImageClick = onImageClick,
                    showTransport = true,
                    onCopy = onCopy,
                    onReply = onReply,
                    onReact = onReact,
                    onCorrect = onCorrect,
                    onAi = onAi,
                )
                else
                    DecoratedMessageColumn(
                        message = message,
                        isMine = isMine,
                        isHighlighted = isHighlighted,
                        onReplyClick = onReplyClick,
                        onImageClick = onImageClick,
                        actions = if (isMine) MessageActions(
                            onCorrect = onCorrect,
                            onReply = onReply,
                            onCopy = onCopy,
                        ) else MessageActions(
                            onReply = onReply,
                            onReact = onReact,
                            onCopy = onCopy,
                        ),
                        showTransport = true,
                        isStarred = message.isStarred,
                        isSystem = message.isSystem,
                        isBot = message.senderId == app.ui.compose.AiBot.SYSTEM_BOT_HANDLE,
                        onToggleStar = onToggleStar,
                        onAi = onAi,
                    )
            }
        }
    }
}

/** Оборот пузыря: время отправки, статус, путь доставки, правка, длина текста и действия. */
@Composable private fun MessageBackSide(
    message: Message, isMine: Boolean, color: Color,
    onClick: () -> Unit, onReply: (() -> Unit)?,
    onCopy: () -> Unit, onReact: (() -> Unit)?, onAi: (() -> Unit)?,
) {
    // The timestamp is parsed as an ISO-8601 instant and shown in the device zone with Russian
    // month names, for example "5 марта, 14:07:09". If parsing fails, the result is an empty
    // string and the row below falls back to the time of day.
    val full = remember(message.timestamp) { runCatching { DateTimeFormatter.ofPattern("d MMMM, HH:mm:ss", Locale("ru")).withZone(ZoneId.systemDefault()).format(Instant.parse(message.timestamp)) }.getOrDefault("") }
    // Splitting on whitespace leaves an empty first piece when the text starts with a space, so
    // blank pieces are not counted. For example, "  hi there" gives 2 words.
    val length = remember(message.text) { message.text.split(Regex("\\s+")).count { it.isNotBlank() } }
    Column(
        Modifier
            // Оборот показывается в повёрнутом пузыре, поэтому разворачиваем его обратно
            .graphicsLayer { rotationY = 180f }
            .widthIn(min = 196.dp)
            .clickable(onClick = onClick)
    ) {
        Text(
            "Оборот сообщения", color = color, fontSize = 10.sp, fontWeight = FontWeight.Bold
        )
        Spacer(Modifier.height(4.dp))
        // A blank full date falls back to the short time of day, so the row is never empty when
        // only the long format fails.
        BackLine("Отправлено", full.ifBlank { ChatFormatter.formatTimeOfDay(message.timestamp) })
        if (isMine) BackLine("Статус",
            if (message.isRead)
                ComposeHelpers.labelWithDetail(
                    "прочитано",
                    ChatFormatter.formatTimeOfDay(message.readAt).let { if (it.isNotEmpty()) " в $it" else "" },
                )
            else "ещё не прочитано")
        // The when has no else branch, so adding a new transport value forces this label to be
        // written.
        val route = when (message.transport) {
            su.garrotec.viewmodel.MessageTransport.SERVER -> "через сервер Garrotec"
            su.garrotec.viewmodel.MessageTransport.IMAP   -> "через почту"
            su.garrotec.viewmodel.MessageTransport.MESH   -> "напрямую, без интернета"
        }
        BackLine("Путь", route)
        if (message.isEdited) BackLine("Правка", "сообщение изменено")
        // The character count is the UTF-16 length, so an emoji made of a surrogate pair counts as
        // 2.
        if (message.text.isNotBlank()) BackLine("Длина", "${message.text.length} знаков · $length сл.")
        Layouts.ComposeHelpers.verticalSpacer(8)
        Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            if (onReply != null) BackAction("↩ Ответить", color, onReply)
            BackAction("⧉ Копировать", color, onCopy)
            if (onReact != null) BackAction("❤️", color, onReact)
            if (onAi != null) BackAction("✦ AI", color, onAi)
        }
        Spacer(Modifier.height(4.dp))
        Text("касание — перевернуть обратно", color = Color.White.copy(alpha = 0.38f), fontSize = 9.sp)
    }
}

/** Транспортный бейдж: короткая подпись пути доставки; для сервера не показывается. */
@Composable fun MessageTransportBadge(transport: su.garrotec.viewmodel.MessageTransport) {
    // A server message shows no badge. The SERVER branch below is never reached, but it keeps the
    // when exhaustive.
    if (transport == su.garrotec.viewmodel.MessageTransport.SERVER) return
    val (label, color) = when (transport) {
        su.garrotec.viewmodel.MessageTransport.SERVER -> "Сервер" to Palette.accentRose
        su.garrotec.viewmodel.MessageTransport.IMAP   -> "IMAP"   to Palette.getPrimaryState()
        su.garrotec.viewmodel.MessageTransport.MESH   -> "Mesh"   to Palette.accentLime
    }
    Text(label, color = color, fontSize = 8.sp, fontWeight = FontWeight.SemiBold, maxLines = 1,
        modifier = Modifier
            .clip(RoundedCornerShape(3.dp))
            .background(color.copy(alpha = 0.14f))
            .padding(horizontal = 4.dp, vertical = 1.dp))
    Spacer(Modifier.width(4.dp))
}

/** Полное тело сообщения (ответ→вложение→текст→превью ссылки) + метки и реакции. */
@Composable private fun DetailedMessageColumn(
    message: Message,
    isMine: Boolean,
    isHighlighted: Boolean,
    onReplyClick: (() -> Unit)?,
    onImageClick: ((String) -> Unit)?,
    showTransport: Boolean,
    onCopy: (() -> Unit)?,
    onReply: (() -> Unit)?,
    onReact: ((String) -> Unit)?,
    onCorrect: (() -> Unit)?,
    onAi: (() -> Unit)?,
) {
    val context = LocalContext.current
    val inkColor = bubbleInk(isMine)
    ComposeHelpers.ComposeWrapper.column(
        modifier = Modifier.clip(RoundedCornerShape(14.dp))
            .then(if (isHighlighted) Modifier.border(2.dp, Palette.getPrimaryDim(), RoundedCornerShape(14.dp)) else Modifier)
            .padding(12.dp)
    ) {
        message.replyToText?.let { replyText ->
            ComposeHelpers.ComposeWrapper.row(
                modifier = Modifier.clip(RoundedCornerShape(6.dp))
                    .background(if (isMine) Color.White.copy(alpha = 0.12f) else Color.Black.copy(alpha = 0.07f))
                    .then(if (onReplyClick != null) Modifier.clickable { onReplyClick() } else Modifier)
                    .padding(start = 0.dp, end = 8.dp, top = 5.dp, bottom = 5.dp)
            ) {
                ComposeLaunch.box(
                    modifier = Modifier.width(2.5.dp).height(42.dp).background(Palette.getPrimaryDim())
                ) { }
                ComposeHelpers.ComposeWrapper.column(modifier = Modifier.padding(start = 7.dp)) {
                    Text(message.replyToSender ?: "Ответ", fontSize = 10.sp, fontWeight = FontWeight.Bold, color = Palette.getPrimaryDim())
                    Text(replyText, fontSize = 10.sp, color = inkColor.copy(alpha = 0.70f), maxLines = 2)
                }
            }
            Layouts.ComposeHelpers.verticalSpacer(6)
        }
        message.attachmentPath?.let { path ->
            val attachmentOverlay = run {
                // Group 2 is the 32-hex-digit id after "attachment:" or "image:". Group 1 is only
                // the kind.
                val attachmentId = NodeHelpers.NodeHelpers.b(path, "(attachment|image):([0-9a-f]{32})")
                    ?.getOrNull(2)
                val attachment = attachmentId?.let(context.contentResolver::attachment)
                attachment?.let(::bubbleOverlay)?.takeIf(String::isNotBlank)
            }
            // A media kind is worked out only for http paths. It comes first from the stored
            // attachment, then from the file name with the query string stripped. For example,
            // ".../a.mp4?x=1" is looked up by "a.mp4".
            val mime = if (path.startsWith("http")) attachmentOverlay ?: bubbleOverlay(path.substringAfterLast('/').substringBefore('?')) else null
            when {
                // Prefixes are checked in this order. A path that matches none of them shows no
                // attachment at all.
                path.startsWith("garrotec://rich/") -> {
                    // A payload that cannot be decoded falls back to a plain attachment label
                    // instead of disappearing.
                    val payload = RichCodec.decode(path.substringAfter("garrotec://rich/"))
                    if (payload != null) {
                        ComposeHelpers.ComposeWrapper.column(modifier = Modifier.padding(vertical = 2.dp)) {
                            RichMessage(
                                payload = payload,
                                inkColor = inkColor,
                                onImageClick = onImageClick ?: {},
                                onQuote = null,
                            )
                        }
                    } else {
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Text("📎 ", color = inkColor)
                            Text("Attachment", color = inkColor, fontSize = 12.sp)
                        }
                    }
                }
                path.startsWith("data:image/") -> {
                    ComposeHelpers.ComposeWrapper.image(painter = rememberBase64Image(path), contentDescription = "Фото", modifier = Modifier.fillMaxWidth().widthIn(max = 240.dp).clip(RoundedCornerShape(12.dp)).clickable { onImageClick?.invoke(path) })
                }
                path.startsWith("http") -> {
                    ComposeHelpers.ComposeWrapper.column(modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp)) {
                        if (mime?.mediaKind == "image")
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                ComposeHelpers.ComposeWrapper.image(painter = rememberGravatarImage(path), contentDescription = "Изображение", modifier = Modifier.fillMaxWidth().widthIn(max = 240.dp).clip(RoundedCornerShape(12.dp)).clickable { onImageClick?.invoke(path) })
                            }
                        else
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                val (icon, label) = when (mime?.mediaKind) {
                                    "audio" -> Icons.Outlined.Mic to "Audio"
                                    "video" -> Icons.Outlined.PlayArrow to "Видео"
                                    else -> androidx.compose.material.icons.Icons.Default.Description to "Вложение"
                                }
                                Icon(icon, contentDescription = null, tint = inkColor, modifier = Modifier.requiredSize(20.dp))
                                Layouts.ComposeHelpers.horizontalSpacer(8)
                                Text(label, color = inkColor, fontSize = 12.sp)
                            }
                    }
                }
            }
        }
        if (message.text.isNotEmpty()) {
            // The metadata part is split off first, so the link chips below never appear in the
            // displayed text.
            val (displayText, metaEncoded) = MessageMeta.decode(message.text)
            val displayWithLinks = formatMarkdownWithLinks(displayText, inkColor)
            // The pattern matches either a bare "||" or text wrapped in "/r/". A bare "||" has an
            // empty group 1, so it produces an empty annotated span.
            val blurRegex = Regex("""\|\||/r/(.+?)/r/""", RegexOption.DOT_MATCHES_ALL)
            var hasBlur = false
            val encrypted = EncryptionStandard.isEncrypted(displayText)
            val annotated = buildAnnotatedString {
                var lastIdx = 0
                blurRegex.findAll(displayText).forEach { m ->
                    val before = displayWithLinks.subSequence(lastIdx, m.range.first)
                    append(before)
                    hasBlur = true
                    pushStringAnnotation("blur", m.groupValues[1])
                    // Encrypted text keeps the ink color on a transparent background, so the
                    // hidden span does not stand out as gray.
                    withStyle(SpanStyle(background = if (encrypted) Color.Transparent else Color.Gray, color = if (encrypted) inkColor else Color.White)) {
                        append(m.groupValues[1])
                    }
                    pop()
                    // The next slice starts just past the closing marker, so the "/r/" markers
                    // themselves are never appended.
                    lastIdx = m.range.last + 1
                }
                // The tail after the last match is appended only if any text remains after it.
                if (lastIdx < displayText.length) append(displayWithLinks.subSequence(lastIdx, displayText.length))
            }
            if (hasBlur) {
                // A span is identified by its start offset. Tapping the same span twice removes it
                // from the set again.
                var revealedIndices by remember { mutableStateOf(setOf<Int>()) }
                AppBasicText(annotated, color = inkColor, fontSize = 14.sp, onClick = { offset ->
                    val ann = annotated.getStringAnnotations("blur", offset, offset).firstOrNull()
                    if (ann != null) {
                        // The start offset is used as the key because it is unique for each
                        // non-overlapping blur match.
                        val idx = ann.start
                        revealedIndices = if (idx in revealedIndices) revealedIndices - idx else revealedIndices + idx
                    }
                })
            } else {
                // Encrypted text without blur still uses the annotated string, so the link styling
                // from displayWithLinks is not applied to it.
                AppBasicText(if (encrypted) annotated else displayWithLinks, color = inkColor, fontSize = 14.sp)
            }
            if (encrypted && AppTheme.typography.isCipherFont)
                Text("зашифровано", color = inkColor.copy(alpha = 0.58f), fontSize = 7.sp,
                    fontFamily = AppTypography.mono, fontWeight = FontWeight.Bold,
                    letterSpacing = 0.7.sp, modifier = Modifier.padding(top = 2.dp))
            metaEncoded?.let { meta ->
                meta.split(",").filter { it.isNotBlank() }.take(4).forEach { kv ->
                    val parts = kv.split(":", limit = 2)
                    if (parts.size == 2) ComposeLaunch.box(
                        modifier = Modifier
                            .clip(RoundedCornerShape(4.dp))
                            .clickable { runCatching { context.startActivity(android.content.Intent(android.content.Intent.ACTION_VIEW, Uri.parse(parts[1]))) } }
                    ) { Text(parts[0], color = Palette.getPrimaryDim(), fontSize = 11.sp, fontWeight = FontWeight.SemiBold) }
                }
            }
        }
        message.linkPreviewUrl?.let { url ->
            val preview = remember(url) { url.linkPreviewMeta() }
            if (preview != null) {
                Layouts.ComposeHelpers.verticalSpacer(4)
                ComposeHelpers.ComposeWrapper.column(
                    modifier = Modifier.fillMaxWidth()
                        .clip(RoundedCornerShape(8.dp))
                        .background(Palette.surfaceContainerHigh)
                        .clickable { activityFromContext()?.openChromeTab(url) ?: context.startActivity(android.content.Intent(android.content.Intent.ACTION_VIEW, android.net.Uri.parse(url))) }
                ) {
                    if (preview.imageUrl != null) {
                        // The preview image address goes through resolveServerUrl before it is
                        // loaded.
                        val resolvedUrl = resolveServerUrl(preview.imageUrl)
                        ComposeHelpers.ComposeWrapper.image(
                            painter = coil.compose.rememberAsyncImagePainter(
                                model = resolvedUrl, contentScale = androidx.compose.ui.layout.ContentScale.Crop,
                            ),
                            contentDescription = "Preview",
                            modifier = Modifier.fillMaxWidth().height(120.dp)
                                .clip(RoundedCornerShape(topStart = 8.dp, topEnd = 8.dp)),
                        )
                    }
                    Column(modifier = Modifier.padding(10.dp)) {
                        Text(preview.title, fontWeight = FontWeight.Bold, fontSize = 13.sp, color = inkColor)
                        Text(preview.host, fontSize = 11.sp, color = inkColor.copy(alpha = 0.55f))
                    }
                }
            }
        }
        Layouts.ComposeHelpers.verticalSpacer(4)
        MessageFootnoteRow(
            message = message,
            isMine = isMine,
            inkColor = inkColor,
            onCopy = onCopy,
            onReply = onReply,
            onReact = onReact,
            onCorrect = onCorrect,
            onAi = onAi,
        )
        if (message.reactions.isNotEmpty()) {
            // groupBy keeps the order in which each emoji first appears. A count is shown only
            // when an emoji has two or more reactions.
            val groupedReactions = message.reactions.groupBy { it.emoji }
            ComposeHelpers.ComposeWrapper.row(modifier = Modifier.padding(top = 4.dp)) {
                groupedReactions.forEach { (emoji, reactions) ->
                    Layouts.ComposeHelpers.horizontalSpacer(4)
                    Box(modifier = Modifier.clip(RoundedCornerShape(12.dp))) {
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Text(emoji, fontSize = 12.sp)
                            if (reactions.size >= 2) {
                                Layouts.ComposeHelpers.horizontalSpacer(2)
                                Text(reactions.size.toString(), fontSize = 9.sp, color = Palette.getSecondaryDim())
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * This is a small text button on the back side of the bubble, clipped so the ripple has rounded
 * corners.
 */
@Composable private fun BackAction(
    label: String, color: Color, onClick: () -> Unit,
) {
    Text(label, color = color, fontSize = 11.sp, fontWeight = FontWeight.SemiBold,
        modifier = Modifier.clip(RoundedCornerShape(4.dp))
            .clickable { onClick() }
            .padding(horizontal = 8.dp, vertical = 5.dp))
}

/**
 * This is a label/value row on the back side. The fixed 78dp label width lines the values up in a
 * column, and the value is cut to one line.
 */
@Composable private fun BackLine(label: String, value: String) {
    ComposeHelpers.ComposeWrapper.row(verticalAlignment = Alignment.CenterVertically) {
        Text(
            label.uppercase(),
            fontSize = 7.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = AppTypography.mono,
            color = Palette.textSecondary,
            modifier = Modifier.width(78.dp),
        )
        Text(value, fontSize = 9.sp, maxLines = 1)
    }
}
