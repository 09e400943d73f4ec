package app.ui.compose

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.ui.Alignment
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.drawscope.Stroke
import android.util.Base64
import androidx.activity.compose.BackHandler
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.spring
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.toMutableStateList
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp
import com.composables.icons.lucide.Lucide
import com.composables.icons.lucide.Plus
import com.composables.icons.lucide.X
import kotlinx.coroutines.launch
import app.media2.MediaPlaybackUtil
import repository.StickerRepository
import su.garrotec.viewmodel.StickerItem
import app.theme.AppColors
import androidx.compose.runtime.produceState
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.ui.platform.LocalContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.ui.platform.LocalClipboardManager
import app.call.ui.CallIntentActions
import app.util.StoryReplyParser
import pelvivel.UiParser
import ui.chat.SwipeToReply
import ui.chat.ChatAppearance
import ui.chat.palette
import su.garrotec.viewmodel.isLockedPlaceholder
import su.garrotec.viewmodel.Message

abstract class MessageContent {
    companion object {
        /**
         * A link's card under a message: the page's picture and title when its preview loads (CaseLoader, the
         * OpenGraph tags), its site (else the link's host) and the link [text]; while [enabled] a tap hands the link
         * to [onChange] (to open it). Its restart lambda is TextContentFunction kinds 1 to 3. (The look is a guess.)
         */
        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun linkPreviewCard(changed: Int, composer: androidx.compose.runtime.Composer, text: String, onChange: Function1<*, *>, enabled: Boolean) =
            composer.restartable(-1874520932, keyboard.ui.TextContentFunction(text, enabled, onChange, changed, 1) as (androidx.compose.runtime.Composer, Int) -> Unit) {
                val loading = remember(text) { mutableStateOf(false) }
                val preview = remember(text) { mutableStateOf<LinkPreviewData?>(null) }
                val picture = remember(text) { mutableStateOf<android.graphics.Bitmap?>(null) }
                val scope = rememberCoroutineScope()
                LaunchedEffect(text) { CaseLoader(text, loading, preview, scope, picture)() }
                Column(
                    Modifier.fillMaxWidth().clip(RoundedCornerShape(12.dp)).background(Color.White.copy(alpha = 0.08f))
                        .clickable(enabled = enabled) { (onChange as (String) -> Any?)(text) }.padding(10.dp),
                ) {
                    picture.value?.let { Image(it.asImageBitmap(), null, Modifier.fillMaxWidth().heightIn(max = 160.dp).clip(RoundedCornerShape(8.dp)), contentScale = ContentScale.Crop) }
                    Text(preview.value?.siteName?.ifBlank { null } ?: android.net.Uri.parse(text).host ?: text, color = Color.White, fontSize = 13.sp, maxLines = 1)
                    preview.value?.title?.takeIf { it.isNotBlank() }?.let { Text(it, color = Color.White, fontSize = 14.sp, fontWeight = FontWeight.SemiBold, maxLines = 2) }
                    Text(text, color = Color.White.copy(alpha = 0.6f), fontSize = 12.sp, maxLines = 2)
                }
            }

        /** The sticker tray, as its restart lambda (ComposeRouteCall kind 4) calls it again. */
        @JvmStatic
        @Composable
        fun stickerTray(stickers: SnapshotStateList<StickerItem>, onSend: (StickerItem) -> Unit, onMakeSticker: () -> Unit, onDelete: (StickerItem) -> Unit, onDismiss: () -> Unit, onPackSticker: ((String) -> Unit)?) =
            StickerTray(stickers, onSend, onMakeSticker, onDelete, onDismiss, onPackSticker)

        /**
         * A picture from raw [bytes] in a dialog with [content] (its actions) under it; back or a
         * tap outside runs [onDismiss]. Bytes that do not decode show only the actions.
         */
        @JvmStatic
        @Composable
        fun ImagePreviewDialog(bytes: ByteArray, content: @Composable () -> Unit, onDismiss: () -> Unit) {
            val bitmap = remember(bytes) { android.graphics.BitmapFactory.decodeByteArray(bytes, 0, bytes.size)?.asImageBitmap() }
            androidx.compose.ui.window.Dialog(onDismissRequest = onDismiss) {
                androidx.compose.foundation.layout.Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    if (bitmap != null) Image(bitmap, null, Modifier.fillMaxWidth())
                    content()
                }
            }
        }

        /**
         * One message as a list row (its restart lambda is MessageItemRenderer): [icon] leads, then
         * [text] (the message's own text when blank) and the row's [content] slot; own messages sit
         * to the right, a [selected] row is tinted, [elevation] raises its card; a tap hands the
         * message to [onClick].
         */
        @JvmStatic
        @Composable
        fun messageItem(message: Message, isOwn: Boolean, text: String, content: Function4<*, *, *, *, *>?, onClick: (Message) -> Unit, selected: Boolean, elevation: Float, icon: androidx.compose.runtime.internal.ComposableLambda?) {
            Row(Modifier.fillMaxWidth().padding(horizontal = 8.dp, vertical = 2.dp), horizontalArrangement = if (isOwn) Arrangement.End else Arrangement.Start) {
                Surface(
                    onClick = { onClick(message) },
                    shape = RoundedCornerShape(14.dp),
                    color = if (selected) Color(0x553D5AFE) else Color(0x22FFFFFF),
                    shadowElevation = elevation.dp,
                ) {
                    Row(Modifier.padding(horizontal = 10.dp, vertical = 6.dp), verticalAlignment = Alignment.CenterVertically) {
                        icon?.invoke(androidx.compose.runtime.currentComposer, 0)
                        Text(text.ifBlank { message.text }, color = Color.White, fontSize = 14.sp)
                        @Suppress("UNCHECKED_CAST")
                        (content as Function4<androidx.compose.foundation.layout.RowScope, Message, androidx.compose.runtime.Composer, Int, Unit>?)?.invoke(this, message, androidx.compose.runtime.currentComposer, 0)
                    }
                }
            }
        }

        /** Stops [message]'s voice if the shared player holds it; the bubble's [playbackState] goes back to idle (0). */
        @JvmStatic
        fun stopAudioPlayback(message: Message, playbackState: MutableState<Any>) {
            app.media2.MediaPlaybackUtil.stop(message.id)
            playbackState.value = 0
        }

        /** Writes [value] into a boolean state. */
        @JvmStatic
        fun setBooleanState(state: MutableState<in Boolean>, value: Boolean) {
            state.value = value
        }

        /** Writes [value] into a boolean state. */
        @JvmStatic
        fun setBooleanValue(state: MutableState<in Boolean>, value: Boolean) {
            state.value = value
        }

        /** The current value of a boolean state. */
        @JvmStatic
        fun readBooleanState(state: MutableState<Boolean>): Boolean = state.value

        /** The sticker tray's pack tabs (StickerPackViews.kt), for Java callers. */
        @JvmStatic
        @Composable
        fun StickerPackTabs(packs: List<app.model.ServerStickerPack>, selectedPackId: String, onPackClick: (String) -> Unit) =
            app.ui.compose.StickerPackTabs(packs, selectedPackId, onPackClick)

        /** A server pack's sticker grid (StickerPackViews.kt), for Java callers. */
        @JvmStatic
        @Composable
        fun ServerStickerGrid(packId: String, limit: Int, onSticker: (String) -> Unit) =
            app.ui.compose.ServerStickerGrid(packId, limit, onSticker)
        @JvmStatic
        @Composable
        fun VideoMessageEdgeProgress(
            progress: Float,
            strokeWidth: Float,
            color: Color,
            alpha: Boolean
        ) {
            // Values outside 0..1 are clamped, so a progress of 1.3 draws a full ring and -0.2
            // draws none; clamping before remember also means any overshoot above 1 reuses the
            // same drawer.
            val clipped = progress.coerceIn(0f, 1f)
            // Keyed on every drawing input, so a new ProgressRingDrawer is built only when one of
            // them changes, not on each recomposition.
            val drawer = remember(strokeWidth, color, alpha, clipped) {
                ProgressRingDrawer(strokeWidth, color, alpha, clipped)
            }
            // The 2.dp inset keeps the ring inside the canvas bounds.
            Canvas(modifier = Modifier.fillMaxSize().padding(2.dp), onDraw = drawer)
        }
        @JvmStatic
        fun setIsExpanded(state: MutableState<Boolean>, value: Boolean) { state.value = value }
        @JvmStatic
        fun setIsSelected(state: MutableState<Boolean>, value: Boolean) { state.value = value }
        @JvmStatic
        fun setIsVisible(state: MutableState<Boolean>, value: Boolean) { state.value = value }
        @JvmField
        val emojiGroups = listOf(
            listOf("❤️", "🧡", "💛", "💚", "💙", "💜", "🖤", "🤍"),
            listOf("😂", "😊", "😍", "🥰", "😘", "😎", "🤩", "🥳"),
            listOf("😮", "😢", "😭", "😡", "🤔", "🙄", "😴", "🤯"),
            listOf("😀", "😁", "😅", "😉", "😇", "🙂", "🫡", "🫶"),
            listOf("👍", "👎", "👏", "🙏", "🤝", "💪", "✌️", "👌"),
            listOf("🤞", "🤟", "🤙", "👀", "💋", "💅", "🙌", "👋"),
            listOf("🔥", "⚡", "✨", "⭐", "🎉", "🏆", "💯", "🚀"),
            listOf("☕", "🎧", "🎬", "📷", "🎮", "📌", "✅", "❌"),
            listOf("🌙", "☀️", "🌈", "❄️", "🍀", "🌊", "🎵", "🔒"),
            listOf("🎂", "🍕", "🍿", "🍓", "🍉", "🍔", "🥂", "🍾")
        )

        @JvmStatic
        fun getStateFlag(state: MutableState<Boolean>): Boolean {
            return state.value
        }

        @JvmStatic
        fun setIsOpen(state: MutableState<Boolean>, value: Boolean) {
            state.value = value
        }

        /** Message text with clickable links (StickerDefaults.kt's ClickableUrlText), for Java callers. */
        @JvmStatic
        @JvmName("clickableUrlText")
        @Composable
        fun clickableUrlText(text: String, color: Color, fontSize: androidx.compose.ui.unit.TextUnit, onOpen: (String) -> Unit) =
            ClickableUrlText(text, color, fontSize, onOpen)

        /** The back side of a flipped bubble (MessageBackSideContent.kt), for Java callers. */
        @JvmStatic
        @Composable
        fun messageBackSide(
            message: Message, outgoing: Boolean, meId: Long, onDelete: () -> Unit, onReport: () -> Unit,
            onForward: () -> Unit, onRetractOnce: () -> Unit, onSave: () -> Unit,
        ) = app.ui.compose.messageBackSide(message, outgoing, meId, onDelete, onReport, onForward, onRetractOnce, onSave)

        /** The quick reaction row (StickerDefaults.quickReactionRow), for Java callers. */
        @JvmStatic
        @Composable
        fun quickReactionRow(modifier: Modifier, current: String, onPick: (String) -> Unit) =
            StickerDefaults.quickReactionRow(modifier, current, onPick)

        /** A view-once bubble (StickerDefaults.ViewOnceBubble), for Java callers. */
        @JvmStatic
        @Composable
        fun viewOnceBubble(message: Message, outgoing: Boolean, onOpen: () -> Unit) =
            StickerDefaults.ViewOnceBubble(message, outgoing, onOpen)

        /** The emoji picker popup (StickerDefaults.kt's EmojiPickerPopup), for Java callers. */
        @JvmStatic
        @Composable
        fun EmojiPickerPopup(current: String, onPick: (String) -> Unit, onClose: () -> Unit) =
            app.ui.compose.EmojiPickerPopup(current, onPick, onClose)

        /** Same popup under the lower-case name some callers use. */
        @JvmStatic
        @Composable
        fun emojiPickerPopup(current: String, onPick: (String) -> Unit, onClose: () -> Unit) =
            app.ui.compose.EmojiPickerPopup(current, onPick, onClose)

        /** One sticker pack tab (StickerPackViews.kt), for Java callers. */
        @JvmStatic
        @Composable
        fun StickerPackChip(label: String, selected: Boolean, onClick: () -> Unit) =
            app.ui.compose.StickerPackChip(label, selected, onClick)

        /** A line of the bubble's back side: the label in a fixed column, then the value (StickerDefaults.BackLine). */
        @JvmStatic
        @Composable
        fun BackLine(label: String, value: String) = StickerDefaults.BackLine(label, value)

        /** An action chip of the bubble's back side (StickerDefaults.BackAction); the colour comes packed in a Long. */
        @JvmStatic
        @Composable
        fun BackAction(text: String, color: Long, onClick: () -> Unit) =
            StickerDefaults.BackAction(text, Color(color.toULong()), onClick)

        /** The reactions under a bubble (StickerDefaults.reactionBar), for Java callers. */
        @JvmStatic
        @Composable
        fun reactionBar(reactions: Map<String, Int>, myReaction: String, isOutgoing: Boolean, onReact: (String) -> Unit) =
            StickerDefaults.reactionBar(reactions, myReaction, isOutgoing, onReact)

        /** The frosted view-once badge (FrostedOnceIcon below) with a compiled content lambda; the colour comes packed. */
        @JvmStatic
        @Composable
        fun frostedOnceIcon(color: Long, modifier: Modifier, content: androidx.compose.runtime.internal.ComposableLambda) =
            FrostedOnceIcon(Color(color.toULong()), modifier) { content.invoke(androidx.compose.runtime.currentComposer, 0) }

        /** The quote of the story a message answers (StoryReplyQuote.kt), for Java callers. */
        @JvmStatic
        @Composable
        fun storyReplyQuote(reply: app.sorting.StoryReply, mine: Boolean, timeLabel: String, available: Boolean, onOpen: () -> Unit) =
            StoryReplyQuote(reply, mine, timeLabel, available, onOpen)

        /** A whole message bubble (Bubble below), for Java callers: every argument in Bubble's order, none defaulted. */
        @JvmStatic
        @Composable
        fun renderBubble(
            msg: Message, outgoing: Boolean, appearance: ChatAppearance, onEdit: () -> Unit, onDelete: () -> Unit,
            onReply: (String) -> Unit, onPin: (String) -> Unit, onOpenMedia: (String, String, Boolean, Boolean) -> Unit,
            onLinkOpen: (String) -> Unit, onReact: (String, String) -> Unit, author: String, onForward: (String) -> Unit,
            onDismiss: () -> Unit, senderName: String, onOpenProfile: (String) -> Unit, onOpenComments: (String, String) -> Unit,
            onTranslate: (String, String) -> Unit, onCopy: (String, String) -> Unit, highlighted: Boolean,
            onSaveMedia: (String, String) -> Unit, onCommentsClick: (String) -> Unit, onAddReaction: (String) -> Unit,
            onOpenUrl: (String) -> Unit, onMenuAction: (String, Int, String) -> Unit, onSwipeReply: (() -> Unit)?,
            onStopAudio: (String) -> Unit, onPlayVideo: (String) -> Unit,
        ) = Bubble(
            msg, outgoing, appearance, onEdit, onDelete, onReply, onPin, onOpenMedia, onLinkOpen, onReact, author, onForward,
            onDismiss, senderName, onOpenProfile, onOpenComments, onTranslate, onCopy, highlighted, onSaveMedia,
            onCommentsClick, onAddReaction, onOpenUrl, onMenuAction, onSwipeReply, onStopAudio, onPlayVideo,
        )

        /** A video sticker message (VideoStickerBubble.kt), for Java callers. */
        @JvmStatic
        @Composable
        fun VideoStickerBubble(data: String, name: String, outgoing: Boolean, selected: Boolean) =
            app.ui.compose.VideoStickerBubble(data, name, outgoing, selected)

        // A video sticker's tile: its first frame cropped into a rounded square with a play badge;
        // a spinner stands in while the frame loads or when none can be taken.
        @JvmStatic
        @Composable
        fun videoStickerThumb(data: String, modifier: Modifier) {
            val ctx = LocalContext.current
            // The frame is taken again whenever data changes, off the main thread.
            val frame by produceState<android.graphics.Bitmap?>(initialValue = null, data) {
                value = withContext(Dispatchers.IO) {
                    VideoPreviewLoader(ctx.applicationContext, mutableStateOf(data)).invoke(this)?.frame
                }
            }
            Box(modifier = modifier.clip(RoundedCornerShape(14.dp)), contentAlignment = Alignment.Center) {
                val bitmap = frame
                if (bitmap != null) {
                    Image(
                        bitmap = bitmap.asImageBitmap(),
                        contentDescription = "Видеостикер",
                        modifier = Modifier.matchParentSize(),
                        contentScale = ContentScale.Crop
                    )
                } else {
                    Box(modifier = Modifier.matchParentSize().background(Color.White.copy(alpha = 0.06f)))
                    CircularProgressIndicator(modifier = Modifier.size(20.dp), color = AppTheme.Palette.primary, strokeWidth = 2.dp)
                }
                // The play badge shows in every state, so the tile reads as video before its frame arrives.
                Box(
                    modifier = Modifier.align(Alignment.BottomEnd).padding(4.dp).size(20.dp).clip(CircleShape)
                        .background(Color.Black.copy(alpha = 0.55f)),
                    contentAlignment = Alignment.Center
                ) {
                    Icon(imageVector = Icons.Default.PlayArrow, contentDescription = null, tint = Color.White, modifier = Modifier.size(14.dp))
                }
            }
        }
    }
}

// Circle-clipped, centred box. A full-size canvas layer drawn in the given colour
// sits behind the given content.
@Composable
fun FrostedOnceIcon(
    color: Color,
    modifier: Modifier,
    content: @Composable () -> Unit,
) {
    // Clipping here also trims the strip's corners to the circle.
    Box(
        modifier = modifier.clip(CircleShape),
        contentAlignment = Alignment.Center,
    ) {
        // Draws a horizontal strip 30% of the short side tall, faded to 25% alpha at the edges and
        // 70% in the middle, then a 6dp ring inset 6dp. With a 48dp box the strip is 14.4dp and
        // the ring is centred 18dp from the centre.
        Canvas(
            modifier = Modifier.fillMaxSize(),
            onDraw = {
                val cx = size.width / 2f
                val cy = size.height / 2f
                val strip = size.minDimension * 0.30f
                drawRect(
                    brush = Brush.horizontalGradient(
                        0f to color.copy(alpha = 0.25f),
                        0.5f to color.copy(alpha = 0.70f),
                        1f to color.copy(alpha = 0.25f),
                    ),
                    topLeft = Offset(0f, cy - strip / 2),
                    size = Size(size.width, strip),
                )
                val radius = size.minDimension / 2f
                val ring = 6.dp.toPx()
                val pad = 6.dp.toPx()
                drawCircle(
                    color = color,
                    radius = radius - pad,
                    center = Offset(cx, cy),
                    style = Stroke(width = ring),
                )
            },
        )
        // Emitted after the canvas, so the content draws on top of the strip and ring; moving it
        // above the canvas would hide it.
        content()
    }
}

@Composable
fun StickerPreview(
    sticker: StickerItem,
    modifier: Modifier
) {
    // Video stickers go to the thumbnail path. This is decided by either the URL shape or a
    // "video/" mime, since either one alone may be missing.
    if (isVideoUrl(sticker.data) || sticker.mime.startsWith("video/")) {
        MessageContent.videoStickerThumb(sticker.data, modifier)
        return
    }

    // The sticker's picture comes through the sticker cache (memory, then the encrypted file,
    // then the Base64 data), loaded once per sticker id and data.
    val context = LocalContext.current
    val bitmapState = remember(sticker.stickerId, sticker.data) { mutableStateOf<android.graphics.Bitmap?>(null) }
    val loadedState = remember(sticker.stickerId, sticker.data) { mutableStateOf(false) }
    LaunchedEffect(sticker.stickerId, sticker.data) {
        CachedImageLoader(sticker.data, bitmapState, loadedState, context, false, { _: String -> null })(this)
    }
    val image = bitmapState.value
    if (image != null) {
        Image(
            bitmap = image.asImageBitmap(),
            contentDescription = sticker.name,
            modifier = modifier,
            contentScale = ContentScale.Fit
        )
    } else {
        Text("\ud83d\ude42", fontSize = 28.sp)
    }
}

/**
 * The sticker tray (GarrotecMessageContent.kt's StickerTray): a bottom sheet whose content is the
 * [app.ui.compose.StickerTray] class: the server's packs as tabs (a pack
 * sticker goes to [onPackSticker]), and [stickers], my own, in the grid of sticker tiles (a tap
 * sends one through [onSend], a long press asks to delete it through [onDelete]). «Создать стикер»
 * runs [onMakeSticker]; a sent sticker closes the tray ([onDismiss]).
 */
@OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)
@Composable
fun StickerTray(
    stickers: SnapshotStateList<StickerItem>,
    onSend: (StickerItem) -> Unit,
    onMakeSticker: () -> Unit,
    onDelete: (StickerItem) -> Unit,
    onDismiss: () -> Unit,
    onPackSticker: ((String) -> Unit)?
) = androidx.compose.runtime.currentComposer.restartable(1389254017, ui.chat.ComposeRouteCall(stickers, onSend, onMakeSticker, onDelete, onDismiss, onPackSticker, 0) as (androidx.compose.runtime.Composer, Int) -> Unit) {
    val scope = rememberCoroutineScope()
    val haptic = LocalHapticFeedback.current
    // The open pack (blank: my stickers), the selected sticker and the pulse of a sent pack sticker.
    val query = remember { mutableStateOf("") }
    val selection = remember { mutableStateOf<String?>(null) }
    val pulse = remember { Animatable(0f) }
    // The server's catalog is fetched once when none is held yet; its packs are the tray's tabs.
    LaunchedEffect(Unit) { ServerStickerStore.refreshDefaultPackIfNeeded() }
    val packs = app.model.IdRefCounter.kinds.values.sortedWith(PackOrderComparator(2))
    androidx.compose.material3.ModalBottomSheet(onDismissRequest = onDismiss, containerColor = AppColors.sheetBackground) {
        app.ui.compose.StickerTray(
            packs, onPackSticker, 0, haptic, scope, pulse, onDismiss, stickers, { onDismiss(); onSend(it) }, onDelete, onMakeSticker,
            query, selection,
        ).invoke(androidx.compose.runtime.currentComposer, 0)
    }
}

// Lays out one chat message with its menu, selection, flip and swipe motion.
@Composable
@androidx.compose.runtime.NonRestartableComposable
fun Bubble(msg: Message, outgoing: Boolean, appearance: ChatAppearance = ui.chat.ChatAppearance(), onEdit: () -> Unit = {}, onDelete: () -> Unit = {}, onReply: (String) -> Unit = {}, onPin: (String) -> Unit = {}, onOpenMedia: (String, String, Boolean, Boolean) -> Unit = { _, _, _, _ -> }, onLinkOpen: (String) -> Unit = {}, onReact: (String, String) -> Unit = { _, _ -> }, author: String = "", onForward: (String) -> Unit = {}, onDismiss: () -> Unit = {}, senderName: String = "", onOpenProfile: (String) -> Unit = {}, onOpenComments: (String, String) -> Unit = { _, _ -> }, onTranslate: (String, String) -> Unit = { _, _ -> }, onCopy: (String, String) -> Unit = { _, _ -> }, highlighted: Boolean = false, onSaveMedia: (String, String) -> Unit = { _, _ -> }, onCommentsClick: (String) -> Unit = {}, onAddReaction: (String) -> Unit = {}, onOpenUrl: (String) -> Unit = {}, onMenuAction: (String, Int, String) -> Unit = { _, _, _ -> }, onSwipeReply: (() -> Unit)? = null, onStopAudio: (String) -> Unit = {}, onPlayVideo: (String) -> Unit = {}) = androidx.compose.runtime.currentComposer.restartable(
    -1553035862,
    MessageComposableWrapper(
        msg, outgoing, appearance, onEdit, onDelete, onReply, onPin, onOpenMedia, onLinkOpen, onReact, author, onForward, onDismiss,
        senderName, onOpenProfile, onOpenComments, onTranslate, onCopy, highlighted, onSaveMedia, onCommentsClick, onAddReaction,
        onOpenUrl, onMenuAction, onSwipeReply, onStopAudio, onPlayVideo, 0, 0, 0,
    ) as (androidx.compose.runtime.Composer, Int) -> Unit,
) {
    var showMenu by remember { mutableStateOf(false) }
    var selected by remember { mutableStateOf(false) }
    var flipped by remember { mutableStateOf(false) }
    val flipAngle by animateFloatAsState(if (flipped) 180f else 0f, spring(0.74f, 240f), label = "bubbleFlip")
    var pendingCopy by remember { mutableStateOf(false) }
    val clipboard = LocalClipboardManager.current
    val haptic = LocalHapticFeedback.current
    // The parsers are keyed on msg.text, so they rerun only when the text changes, not on menu,
    // selection or flip changes.
    val parsedKeyboard = remember(msg.text) { parseButtons(msg.text) }
    val parsedGraphic = remember(msg.text) { parseGraphic(msg.text) }
    val uiScreen = remember(msg.text) { UiParser.parseScreen(msg.text) }
    val storyReply = remember(msg.text) { StoryReplyParser.parseStoryReply(msg.text) }
    val palette = appearance.palette()
    // The preview prefers the story reply text, then a non-blank keyboard body, then a non-blank
    // keyboard title, and falls back to the formatted raw text.
    val previewText = storyReply?.text ?: parsedKeyboard?.body?.takeIf { it.isNotBlank() } ?: parsedKeyboard?.title?.takeIf { it.isNotBlank() } ?: formatPreview(msg.text)
    // locked messages and bare media placeholders get an empty text body
    val textBody = parsedKeyboard?.let { k -> buildString { if (k.title.isNotBlank()) appendLine(k.title); if (k.body.isNotBlank()) appendLine(k.body); k.buttons.forEach { b -> appendLine("[${b.label}] -> ${b.payload}") } }.trim() } ?: formatPreview(msg.text).takeUnless { it.trim().isLockedPlaceholder() || it.trim() in setOf("[фото]", "[видео]", "[голос]") } ?: ""
    val url = Regex("https?://\\S+").find(previewText)?.value
    val context = LocalContext.current
    val callIntent = remember(context) { CallIntentActions(context) }
    val selectionTint by animateFloatAsState(if (selected) 0.1f else 0f, tween(120), label = "sel")
    // The scale of 1.025 enlarges a selected bubble by 2.5%. The low damping of 0.42 makes it
    // overshoot slightly.
    val selectionScale by animateFloatAsState(if (selected) 1.025f else 1f, spring(0.42f, 650f), label = "selS")
    val editFlash = remember { Animatable(0f) }
    // The key is isEdited, so this reruns only when that flag changes. A message that is already
    // edited on first composition also flashes once (EditedHighlightCoroutine).
    LaunchedEffect(msg.isEdited) { with(EditedHighlightCoroutine(msg, editFlash)) { invoke() } }
    // Swipe-to-reply is on only when a reply handler is given and the bubble sits unflipped.
    // Any angle of 1° or more, including mid-animation, turns it off.
    SwipeToReply(msg.id, palette.accent, onSwipeReply != null && flipAngle < 1f, { onSwipeReply?.invoke() }, Modifier) {
        BubbleContent(
            outgoing, selectionScale, msg, appearance, textBody, onReact, onCommentsClick, onSaveMedia, onForward, onEdit,
            onDismiss, onDelete, haptic, editFlash, palette, flipAngle, onSwipeReply, onLinkOpen, onTranslate, onOpenProfile,
            onPin, showMenu, selected, pendingCopy, highlighted, selectionTint, flipped, onCopy, senderName, clipboard,
            onOpenComments, author, onOpenMedia, onReply, parsedKeyboard, parsedGraphic, uiScreen, url, previewText, storyReply,
            onStopAudio, onPlayVideo, onMenuAction, onAddReaction, callIntent, onOpenUrl
        )
    }
}
