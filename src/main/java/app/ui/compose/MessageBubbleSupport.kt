package app.ui.compose

import android.app.Activity
import android.content.ContentResolver
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.util.Base64
import android.webkit.MimeTypeMap
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.graphics.painter.ColorPainter
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.attachment.CryptoManager
import org.json.JSONObject
import su.garrotec.GarrotecApplication
import su.garrotec.viewmodel.Message
import ui.chat.ChatFavorites

// ---- message fields the detailed bubble reads ----

/** The media the bubble shows above the text: the image data or address, null when there is none. */
val Message.attachmentPath: String?
    get() = image.takeIf { it.isNotBlank() }

/** The first web address in the text, shown as a link preview under it; null when there is none. */
val Message.linkPreviewUrl: String?
    get() = Regex("https?://\\S+").find(text)?.value

/** Who sent the message (the sender's handle). */
val Message.senderId: String
    get() = sender

/** Whether the message is a notice from the system bot rather than from a person. */
val Message.isSystem: Boolean
    get() = sender == AiBot.SYSTEM_BOT_HANDLE

/**
 * Whether the user starred the message in one of the chats whose favourites are loaded; reading
 * [ChatFavorites.version] makes a bubble redraw when a star is toggled.
 */
val Message.isStarred: Boolean
    get() {
        ChatFavorites.version
        return ChatFavorites.cache.values.any { id in it }
    }

/** Fonts of the bubble texts: [mono] for the encrypted-text mark and the back side's labels. */
object AppTypography {
    val mono: androidx.compose.ui.text.font.FontFamily = androidx.compose.ui.text.font.FontFamily.Monospace
}

/** The app's own bot. */
object AiBot {
    /** Handle of the bot that sends system notices and AI answers. */
    const val SYSTEM_BOT_HANDLE = "garrotec"
}

// ---- colours and kinds ----

/** Text colour on a bubble: white on the user's own (accent) bubbles, the theme's text colour on others. */
fun bubbleInk(isMine: Boolean): Color = if (isMine) Color.White else AppTheme.Palette.lightText

/** The MIME type of a file name, from its extension; null when the extension is unknown. */
fun bubbleOverlay(fileName: String): String? =
    MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileName.substringAfterLast('.', "").lowercase())

/** The MIME type of a stored attachment. */
fun bubbleOverlay(attachment: StoredAttachment): String = attachment.mime

/** The kind of media a MIME type stands for: "image", "video", "audio", ... (the part before the slash). */
val String.mediaKind: String
    get() = substringBefore('/')

/** A file the app stored under its 32-hex-digit id, with its MIME type. */
class StoredAttachment(val id: String, val uri: Uri, val mime: String)

/**
 * The attachment stored under [id] in the app's attachments directory, with the MIME type the
 * resolver reports for it (from its name when it reports none); null when there is no such file.
 */
fun ContentResolver.attachment(id: String): StoredAttachment? {
    val dir = java.io.File(GarrotecApplicationContext.context?.filesDir ?: return null, "attachments")
    val file = dir.listFiles()?.firstOrNull { it.name.startsWith(id) } ?: return null
    val uri = Uri.fromFile(file)
    val mime = getType(uri) ?: bubbleOverlay(file.name) ?: "application/octet-stream"
    return StoredAttachment(id, uri, mime)
}

/** The application context the attachment lookups use. */
private object GarrotecApplicationContext {
    val context: Context? get() = media.AppConstants.appContext
}

// ---- layout helpers ----

/** A Box whose content needs no scope, for the compiled-style bubble code. */
object ComposeLaunch {
    @Composable
    fun box(modifier: Modifier = Modifier, content: @Composable BoxScope.() -> Unit) {
        Box(modifier = modifier, content = content)
    }
}

/** GPU-style glow effects behind bubbles. */
object GpuEffectDefaults {
    /** A warm glow that fades out from the middle of its bounds, drawn behind an incoming bubble. */
    @Composable
    fun Reverb(modifier: Modifier) {
        Box(
            modifier = modifier.background(
                Brush.radialGradient(
                    listOf(Color(0xFFFFB36B).copy(alpha = 0.22f), Color.Transparent)
                )
            )
        )
    }
}

/** Plain text of a bubble; with [onClick], a tap reports the character offset it hit. */
@Composable
fun AppBasicText(
    text: AnnotatedString,
    color: Color,
    fontSize: TextUnit,
    onClick: ((Int) -> Unit)? = null,
) {
    val style = TextStyle(color = color, fontSize = fontSize, lineHeight = fontSize * 1.35f)
    if (onClick != null) ClickableText(text = text, style = style, onClick = onClick)
    else Text(text = text, style = style)
}

/** An image held in a data: URI ("data:image/png;base64,..."); a transparent painter when it can't be decoded. */
@Composable
fun rememberBase64Image(dataUri: String): Painter = remember(dataUri) {
    runCatching {
        val bytes = Base64.decode(dataUri.substringAfter("base64,"), Base64.DEFAULT)
        BitmapFactory.decodeByteArray(bytes, 0, bytes.size)?.let { BitmapPainter(it.asImageBitmap()) }
    }.getOrNull() ?: ColorPainter(Color.Transparent)
}

/** An image loaded from a web address (through the server when the address is the server's own path). */
@Composable
fun rememberGravatarImage(url: String): Painter =
    coil.compose.rememberAsyncImagePainter(model = resolveServerUrl(url), contentScale = ContentScale.Crop)

/** A server path as a full, signed address of the current server; other addresses are kept as they are. */
@Composable
fun resolveServerUrl(url: String): String {
    val app = LocalContext.current.applicationContext as? GarrotecApplication ?: return url
    return remember(url) { runCatching { app.garrotecApi.buildSignedUrlFromPath(url) }.getOrDefault(url) }
}

/** The activity behind this context, unwrapping context wrappers; null when there is none. */
fun Context.activityFromContext(): Activity? =
    generateSequence(this) { (it as? ContextWrapper)?.baseContext }.firstOrNull(ui.lios.IsActivityPredicate) as Activity?

/** Opens [url] in the browser as a custom tab (the session extra asks a browser that supports tabs for one). */
fun Activity.openChromeTab(url: String) {
    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        .addCategory(Intent.CATEGORY_BROWSABLE)
        .putExtra("android.support.customtabs.extra.SESSION", null as android.os.Bundle?)
    runCatching { startActivity(intent) }
}

// ---- text ----

/**
 * Link chips attached to a message: the text carries them after an invisible separator (U+2063)
 * as "label:url" pairs joined by commas. decode splits the text into what is shown and that list
 * (null when there is none).
 */
object MessageMeta {
    const val SEPARATOR = '\u2063'

    fun decode(text: String): Pair<String, String?> {
        val at = text.indexOf(SEPARATOR)
        if (at < 0) return text to null
        return text.substring(0, at).trimEnd() to text.substring(at + 1).takeIf { it.isNotBlank() }
    }
}

/** Whether a message text is still an encrypted envelope (it could not be opened on this device). */
object EncryptionStandard {
    fun isEncrypted(text: String): Boolean = CryptoManager.isEnvelope(text)
}

/**
 * The text with its light markdown applied: **bold**, *italic*, `code` and ~~strike~~, and web
 * addresses underlined in the accent colour. The markers are removed, so offsets differ from the
 * raw text only where markers stood.
 */
fun formatMarkdownWithLinks(text: String, color: Color): AnnotatedString {
    val token = Regex("""\*\*(.+?)\*\*|~~(.+?)~~|`([^`]+)`|\*(.+?)\*|(https?://\S+)""")
    return buildAnnotatedString {
        var last = 0
        for (m in token.findAll(text)) {
            append(text.substring(last, m.range.first))
            val g = m.groupValues
            when {
                g[1].isNotEmpty() -> withStyle(SpanStyle(fontWeight = FontWeight.Bold, color = color)) { append(g[1]) }
                g[2].isNotEmpty() -> withStyle(SpanStyle(textDecoration = TextDecoration.LineThrough, color = color)) { append(g[2]) }
                g[3].isNotEmpty() -> withStyle(SpanStyle(fontFamily = androidx.compose.ui.text.font.FontFamily.Monospace, background = color.copy(alpha = 0.12f), color = color)) { append(g[3]) }
                g[4].isNotEmpty() -> withStyle(SpanStyle(fontStyle = FontStyle.Italic, color = color)) { append(g[4]) }
                else -> {
                    pushStringAnnotation("URL", g[5])
                    withStyle(SpanStyle(color = AppTheme.Palette.primary, textDecoration = TextDecoration.Underline)) { append(g[5]) }
                    pop()
                }
            }
            last = m.range.last + 1
        }
        if (last < text.length) append(text.substring(last))
    }
}

/** What a link preview shows without loading the page: the site and a title from the address. */
class LinkPreviewMeta(val title: String, val host: String, val imageUrl: String?)

/** The preview of this web address: its host, and the last part of its path as the title (the host when there is none). */
fun String.linkPreviewMeta(): LinkPreviewMeta? {
    val uri = runCatching { Uri.parse(this) }.getOrNull() ?: return null
    val host = uri.host?.removePrefix("www.") ?: return null
    val title = uri.lastPathSegment?.replace('-', ' ')?.replace('_', ' ')?.takeIf { it.isNotBlank() } ?: host
    return LinkPreviewMeta(title, host, null)
}

// ---- rich messages ----

/** A rich message: a title, text blocks, an image and a quote, any of them may be missing. */
class RichPayload(val title: String, val blocks: List<String>, val imageUrl: String?, val quote: String?)

/**
 * Rich messages travel as "garrotec://rich/" followed by URL-safe Base64 of a JSON object
 * {"title", "blocks": [...], "image", "quote"}; decode gives null for anything else.
 */
object RichCodec {
    fun decode(encoded: String): RichPayload? = runCatching {
        val json = JSONObject(String(Base64.decode(encoded, Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING), Charsets.UTF_8))
        val blocks = json.optJSONArray("blocks")?.let { arr -> List(arr.length()) { arr.optString(it) } }.orEmpty()
        RichPayload(
            title = json.optString("title"),
            blocks = blocks.filter { it.isNotBlank() },
            imageUrl = json.optString("image").takeIf { it.isNotBlank() },
            quote = json.optString("quote").takeIf { it.isNotBlank() },
        )
    }.getOrNull()
}

/** Draws a [RichPayload]: the title in bold, the image (a tap opens it), the text blocks and the quote (a tap quotes it). */
@Composable
fun RichMessage(
    payload: RichPayload,
    inkColor: Color,
    onImageClick: (String) -> Unit,
    onQuote: ((String) -> Unit)?,
) {
    Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
        if (payload.title.isNotBlank()) Text(payload.title, color = inkColor, fontSize = 15.sp, fontWeight = FontWeight.Bold)
        payload.imageUrl?.let { url ->
            androidx.compose.foundation.Image(
                painter = rememberGravatarImage(url),
                contentDescription = "Изображение",
                contentScale = ContentScale.Crop,
                modifier = Modifier.fillMaxWidth().height(140.dp).clip(RoundedCornerShape(10.dp)).clickable { onImageClick(url) },
            )
        }
        payload.blocks.forEach { block -> AppBasicText(formatMarkdownWithLinks(block, inkColor), inkColor, 14.sp) }
        payload.quote?.let { quote ->
            Row(
                modifier = Modifier
                    .clip(RoundedCornerShape(6.dp))
                    .then(if (onQuote != null) Modifier.clickable { onQuote(quote) } else Modifier)
                    .background(inkColor.copy(alpha = 0.08f))
                    .padding(8.dp),
            ) {
                Box(Modifier.width(2.dp).height(18.dp).background(AppTheme.Palette.primary))
                Spacer(Modifier.width(6.dp))
                Text(quote, color = inkColor.copy(alpha = 0.8f), fontSize = 13.sp, fontStyle = FontStyle.Italic)
            }
        }
    }
}

// ---- bubble rows ----

/**
 * The line under a bubble's text: the time, the read mark on the user's own messages, then the
 * small actions the bubble offers (reply, copy, a quick heart, correct, AI).
 */
@Composable
fun MessageFootnoteRow(
    message: Message,
    isMine: Boolean,
    inkColor: Color,
    onCopy: (() -> Unit)?,
    onReply: (() -> Unit)?,
    onReact: ((String) -> Unit)?,
    onCorrect: (() -> Unit)?,
    onAi: (() -> Unit)?,
) {
    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        Text(ChatFormatter.formatTimeOfDay(message.timestamp), color = inkColor.copy(alpha = 0.55f), fontSize = 10.sp)
        if (message.isEdited) Text("изм.", color = inkColor.copy(alpha = 0.45f), fontSize = 10.sp)
        if (isMine) Text(if (message.isRead) "✓✓" else "✓", color = inkColor.copy(alpha = 0.6f), fontSize = 10.sp)
        Spacer(Modifier.weight(1f))
        FootnoteAction("↩", inkColor, onReply)
        FootnoteAction("⧉", inkColor, onCopy)
        FootnoteAction("❤️", inkColor, onReact?.let { react -> { react("❤️") } })
        FootnoteAction("✎", inkColor, onCorrect)
        FootnoteAction("✦", inkColor, onAi)
    }
}

@Composable
private fun FootnoteAction(label: String, inkColor: Color, onClick: (() -> Unit)?) {
    if (onClick == null) return
    Text(
        label,
        color = inkColor.copy(alpha = 0.7f),
        fontSize = 12.sp,
        modifier = Modifier.clip(RoundedCornerShape(4.dp)).clickable(onClick = onClick).padding(horizontal = 4.dp, vertical = 2.dp),
    )
}

/**
 * The short body of a bubble (the non-terminal look): a star or bot mark, the quoted reply, the
 * image, the text with its markdown and links, and the actions of [actions] in the footnote row.
 * A system notice is drawn centred and dimmed, without actions.
 */
@Composable
fun DecoratedMessageColumn(
    message: Message,
    isMine: Boolean,
    isHighlighted: Boolean,
    onReplyClick: (() -> Unit)?,
    onImageClick: ((String) -> Unit)?,
    actions: MessageActions,
    showTransport: Boolean,
    isStarred: Boolean,
    isSystem: Boolean,
    isBot: Boolean,
    onToggleStar: (() -> Unit)?,
    onAi: (() -> Unit)?,
) {
    val inkColor = bubbleInk(isMine)
    if (isSystem) {
        Text(
            message.text,
            color = inkColor.copy(alpha = 0.6f),
            fontSize = 12.sp,
            fontStyle = FontStyle.Italic,
            modifier = Modifier.padding(horizontal = 12.dp, vertical = 8.dp),
        )
        return
    }
    Column(
        modifier = Modifier
            .clip(RoundedCornerShape(14.dp))
            .then(if (isHighlighted) Modifier.border(2.dp, AppTheme.Palette.getPrimaryDim(), RoundedCornerShape(14.dp)) else Modifier)
            .padding(12.dp),
    ) {
        if (isBot || isStarred || onToggleStar != null) {
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                if (isBot) Text("бот", color = AppTheme.Palette.primary, fontSize = 10.sp, fontWeight = FontWeight.Bold)
                if (onToggleStar != null || isStarred) {
                    Text(
                        if (isStarred) "★" else "☆",
                        color = if (isStarred) Color(0xFFFFC94D) else inkColor.copy(alpha = 0.5f),
                        fontSize = 12.sp,
                        modifier = if (onToggleStar != null) Modifier.clickable(onClick = onToggleStar) else Modifier,
                    )
                }
            }
        }
        if (message.replyToText.isNotBlank()) {
            Column(
                modifier = Modifier
                    .clip(RoundedCornerShape(6.dp))
                    .background(inkColor.copy(alpha = 0.08f))
                    .then(if (onReplyClick != null) Modifier.clickable(onClick = onReplyClick) else Modifier)
                    .padding(horizontal = 8.dp, vertical = 5.dp),
            ) {
                Text(message.replyToSender.ifBlank { "Ответ" }, fontSize = 10.sp, fontWeight = FontWeight.Bold, color = AppTheme.Palette.primary)
                Text(message.replyToText, fontSize = 10.sp, color = inkColor.copy(alpha = 0.7f), maxLines = 2)
            }
            Spacer(Modifier.height(6.dp))
        }
        message.attachmentPath?.let { path ->
            val painter = if (path.startsWith("data:image/")) rememberBase64Image(path)
            else if (path.startsWith("http") || path.startsWith("/")) rememberGravatarImage(path)
            else null
            if (painter != null) {
                androidx.compose.foundation.Image(
                    painter = painter,
                    contentDescription = "Фото",
                    contentScale = ContentScale.Crop,
                    modifier = Modifier
                        .widthIn(max = 240.dp)
                        .fillMaxWidth()
                        .height(180.dp)
                        .clip(RoundedCornerShape(12.dp))
                        .then(if (onImageClick != null) Modifier.clickable { onImageClick(path) } else Modifier),
                )
                Spacer(Modifier.height(6.dp))
            }
        }
        if (message.text.isNotEmpty()) {
            val (displayText, _) = MessageMeta.decode(message.text)
            AppBasicText(formatMarkdownWithLinks(displayText, inkColor), inkColor, 14.sp)
        }
        if (showTransport && message.transport != su.garrotec.viewmodel.MessageTransport.SERVER) {
            Text(
                if (message.transport == su.garrotec.viewmodel.MessageTransport.MESH) "mesh" else "почта",
                color = inkColor.copy(alpha = 0.45f),
                fontSize = 9.sp,
            )
        }
        Spacer(Modifier.height(4.dp))
        MessageFootnoteRow(
            message = message,
            isMine = isMine,
            inkColor = inkColor,
            onCopy = actions.onCopy,
            onReply = actions.onReply,
            onReact = actions.onReact,
            onCorrect = actions.onCorrect,
            onAi = onAi,
        )
    }
}
