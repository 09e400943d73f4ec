/*
 * Renders one chat message bubble inside a parent Box, choosing among a burned view-once message,
 * a pending view-once message, a document, a sticker, or the regular layout, in that order of
 * precedence. All variants share caller-owned state objects: showActions and pressed drive the
 * actions sheet, showReactionPicker drives the reaction popup, and showContextMenu together with
 * menuProgress drives the in-bubble context menu. Gestures on the bubble only flip these flags,
 * and the sheet, popup and menu composed here read them back on the next recomposition. The
 * regular layout stacks, in order, a reply quote, a photo, inline attachments, a video, a voice
 * player, an inline reply card, a poll, a content card, a link preview, the text or jumbo emoji, a
 * disappearing timer and the time row. Reactions and the footer come after that stack.
 */
package app.ui.compose

import android.graphics.Bitmap
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.Timer
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Popup
import bubble.BubbleColors
import bubble.BubbleDensity
import bubble.BubbleFooter
import bubble.BubbleMetrics
import bubble.FadeInVisibility
import bubble.ReplyResolver
import bubble.bubbleShape
import bubble.maxBubbleWidth
import cards.ContentCard
import cards.LocalCardAction
import cards.LocalCardColors
import cards.LocalCardStyle
import cards.LocalCardTypography
import app.emoji.AnimatedEmoji
import app.emoji.AnimationMode as EmojiPlayback
import app.sorting.StoryReply as InlineReply
import app.model.IdRefCounter.findSticker
import su.garrotec.viewmodel.Message
import app.ui.compose.StickerDefaults.ViewOnceBubble
import app.ui.theme.MutedTextColor
import theme.ReadTickColor
import theme.TimerColor
import app.ui.compose.LinkPreviewData as LinkPreview
import app.ui.compose.ChatStateHolder.ViewOnceBurnedBubble as BurnedViewOnceBubble
import app.ui.compose.messageTransportBadge as TransportBadge
import app.ui.compose.formatTimeOfDay as formatTime

/**
 * Content of a single chat message bubble: burned or pending view-once, document, sticker
 * or the regular layout (text, photo, voice, attachments), followed by reactions, the
 * actions sheet and the reaction picker popup.
 */
@Composable
internal fun BoxScope.MessageBubble(
    isOutgoing: Boolean,
    scale: State<Float>,
    message: Message,
    metrics: BubbleMetrics,
    displayText: String,
    onReact: ((Message, String) -> Unit)?,
    onEdit: ((Message) -> Unit)?,
    onOpenFile: ((String, String) -> Unit)?,
    onDelete: ((Message) -> Unit)?,
    onSelect: (() -> Unit)?,
    onPin: (() -> Unit)?,
    onForward: (() -> Unit)?,
    haptic: HapticFeedback,
    highlight: Animatable<Float, *>,
    colors: BubbleColors,
    menuProgress: State<Float>,
    onReply: (() -> Unit)?,
    onShare: ((Message) -> Unit)?,
    onSaveMedia: ((Message, String) -> Unit)?,
    onMediaFailed: ((Message) -> Unit)?,
    onOpenViewOnce: (Message) -> Unit,
    showActions: MutableState<Boolean>,
    pressed: MutableState<Boolean>,
    showReactionPicker: MutableState<Boolean>,
    reduceMotion: Boolean,
    glow: State<Float>,
    showContextMenu: MutableState<Boolean>,
    onVoiceAction: (Message, String) -> Unit,
    currentUserId: String,
    clipboard: ClipboardManager,
    loadImage: suspend (String) -> Bitmap?,
    chatId: String,
    onMediaClick: (Message, String, Int, Boolean) -> Unit,
    onPhotoClick: (Message) -> Unit,
    preview: LinkPreview?,
    poll: Poll?,
    card: ContentCard?,
    caption: String?,
    bodyText: String,
    reply: InlineReply?,
    isReplyEnabled: ((InlineReply) -> Boolean)?,
    onReplyClick: ((InlineReply) -> Unit)?,
    onCardEvent: ((Message, String, String) -> Unit)?,
    onOpenUrl: ((String) -> Unit)?,
    onLinkClick: (String) -> Unit,
    onCardAction: (String) -> Unit
) {
    // Outer row that pins the bubble to the end edge for outgoing messages and to the start edge
    // for incoming ones. The caller's scale state is applied to both axes through a graphics
    // layer, so the bubble grows or shrinks without changing its layout size.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .graphicsLayer(scaleX = scale.value, scaleY = scale.value, alpha = 1f, translationX = 0f)
            .padding(horizontal = 2.dp),
        contentAlignment = if (isOutgoing) Alignment.CenterEnd else Alignment.CenterStart
    ) {
        // A message counts as a sticker if it carries inline sticker data or if its name resolves
        // through findSticker. The document and view-once checks come earlier in the when, so a
        // document that also names a sticker is still drawn as a document.
        val isSticker = message.stickerData.isNotEmpty() || findSticker(message.stickerName) != null
        // Documents are detected only by a non-empty docId, regardless of any text, image or voice
        // fields on the same message.
        val isDocument = message.docId.isNotEmpty()
        // The shape is computed once here and reused by the highlight border, the background
        // layers, the glow and the clipping in the regular branch.
        val shape = bubbleShape(metrics, isOutgoing)
        // Branch order matters. A burned view-once message wins over everything else, and a
        // pending view-once message wins over document and sticker content. Only a message that
        // matches none of these falls through to the full layout.
        when {
            // A burned view-once bubble gets no time row, reactions, actions sheet or picker from
            // this function.
            message.viewOnceBurned -> BurnedViewOnceBubble(message, isOutgoing)

            // A pending view-once message shows only the protected bubble plus the transport badge
            // and time. No gestures here touch showActions or the reaction state.
            message.viewOnce -> {
                Column(horizontalAlignment = if (isOutgoing) Alignment.End else Alignment.Start) {
                    // The open callback is remembered per message, direction and handler, so
                    // ViewOnceBubble receives the same lambda instance across recompositions until
                    // one of those changes.
                    val onOpen = remember(isOutgoing, onOpenViewOnce, message) { { onOpenViewOnce(message) } }
                    ViewOnceBubble(message, isOutgoing, onOpen)
                    // This time row uses the same badge and 45% white time text as every other
                    // branch, so any change to the time styling has to be made in each copy.
                    Row(
                        modifier = Modifier.padding(horizontal = 8.dp, vertical = 3.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        TransportBadge(message.transport)
                        Text(
                            formatTime(message.timestamp),
                            color = Color.White.copy(alpha = 0.45f),
                            fontSize = 10.sp
                        )
                    }
                }
            }

            // Document layout: the file bubble is capped at 320dp, followed by the time row and
            // the reactions. The actions sheet and the picker popup sit outside the Column, so
            // their layout is not limited by that width.
            isDocument -> {
                Column(
                    modifier = Modifier.widthIn(max = 320.dp),
                    horizontalAlignment = if (isOutgoing) Alignment.End else Alignment.Start
                ) {
                    // Wraps the nullable onOpenFile so DocumentBubble always gets a non-null
                    // callback. While onOpenFile is null, tapping the file does nothing.
                    val openFile: (String, String) -> Unit = remember(onOpenFile) {
                        { id, name -> onOpenFile?.invoke(id, name) }
                    }
                    // The long-press handler is built from the shared showActions and pressed
                    // states and remembered only against haptic. Its cast to a plain function type
                    // is unchecked, so HapticToggleAction has to be invocable with no arguments.
                    @Suppress("UNCHECKED_CAST")
                    val onLongPress = remember(haptic) { HapticToggleAction(haptic, showActions, pressed, 1) as () -> Unit }
                    DocumentBubble(message, isOutgoing, openFile, onLongPress)
                    Row(
                        modifier = Modifier.padding(horizontal = 8.dp, vertical = 3.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        TransportBadge(message.transport)
                        Text(
                            formatTime(message.timestamp),
                            color = Color.White.copy(alpha = 0.45f),
                            fontSize = 10.sp
                        )
                    }
                    // Reactions are composed only when at least one exists. The react lambda
                    // forwards the tapped emoji together with this message, and it does nothing
                    // while onReact is null.
                    if (message.reactions.isNotEmpty()) {
                        val react: (String) -> Unit = remember(onReact, message) {
                            { emoji -> onReact?.invoke(message, emoji) }
                        }
                        ReactionRow(message.reactions, message.myReaction, isOutgoing, react)
                    }
                }
                // Document variant of the actions sheet. Dismissing clears both showActions and
                // pressed. The react entry closes the sheet and opens the reaction picker, which
                // hands control from the sheet to the popup below. Several callback slots are
                // passed as null here, so the sheet gets no handler for them from this branch.
                MessageActionsSheet(
                    showActions.value, message, isOutgoing, displayText,
                    remember { { showActions.value = false; pressed.value = false } },
                    remember { { showActions.value = false; showReactionPicker.value = true } },
                    onReact, null, onEdit, onOpenFile, onDelete, onSelect, null, null, null, onPin, onForward,
                    ActionsVariant.DOC
                )
                // The picker appears only while the flag is set and a reaction handler exists. It
                // is anchored at the top corner on the bubble's own side.
                if (showReactionPicker.value && onReact != null) {
                    Popup(
                        alignment = if (isOutgoing) Alignment.TopEnd else Alignment.TopStart,
                        onDismissRequest = remember { { showReactionPicker.value = false } }
                    ) {
                        // Choosing an emoji reports the reaction first and then clears the flag,
                        // which removes the popup on the next recomposition.
                        ReactionPicker(onSelect = { emoji ->
                            onReact(message, emoji)
                            showReactionPicker.value = false
                        })
                    }
                }
            }

            // Sticker layout: the sticker sits without any bubble background in a column capped at
            // 170dp, with its own time row, read marks, reactions, sheet and picker.
            isSticker -> {
                // A sticker long press gives haptic feedback and marks the bubble as pressed, but
                // it does not open the sheet. Opening the sheet is done by a plain tap instead,
                // which is the reverse of the regular bubble, where a tap closes it.
                val onLongPress = remember(haptic) {
                    {
                        haptic.performHapticFeedback(HapticFeedbackType.LongPress)
                        pressed.value = true
                    }
                }
                // Remembered without keys, so the same lambda is kept for the life of this
                // composition slot. It only sets the shared showActions flag.
                val onTap = remember { { showActions.value = true } }
                // The gestures are attached to the whole sticker column, so the time row
                // underneath the sticker also responds to taps and long presses.
                Column(
                    modifier = Modifier
                        .widthIn(max = 170.dp)
                        .combinedClickable(onLongClick = onLongPress, onClick = onTap),
                    horizontalAlignment = if (isOutgoing) Alignment.End else Alignment.Start
                ) {
                    // Sticker rendering receives onMediaFailed and reduceMotion, so load failures
                    // and animation playback are handled there, not here.
                    StickerContent(message.stickerData, message.stickerName, isOutgoing, onMediaFailed, reduceMotion)
                    Row(
                        modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp),
                        horizontalArrangement = Arrangement.End,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        TransportBadge(message.transport)
                        Text(
                            formatTime(message.timestamp),
                            color = Color.White.copy(alpha = 0.45f),
                            fontSize = 10.sp
                        )
                        // Read marks appear only on outgoing stickers, after a 4dp gap following
                        // the time.
                        if (isOutgoing) {
                            Spacer(Modifier.width(4.dp))
                            // Alpha animates over 400ms, from 0.4 while unread to 1 once read.
                            // When the message becomes read, the mark fades up instead of
                            // switching abruptly.
                            val readAlpha by animateFloatAsState(
                                if (!message.isRead) 0.4f else 1f,
                                tween(400),
                                label = "sc"
                            )
                            // A read message shows the doubled mark in the read tick color and
                            // bold weight. An unread message shows the single mark in white at
                            // normal weight.
                            Text(
                                if (message.isRead) "\u2713\u2713" else "\u2713",
                                color = (if (message.isRead) ReadTickColor else Color.White).copy(alpha = readAlpha),
                                fontSize = 10.sp,
                                fontWeight = if (message.isRead) FontWeight.Bold else FontWeight.Normal
                            )
                        }
                    }
                }
                // Sticker variant of the sheet. It uses the same dismiss and react-to-picker
                // wiring as the document branch but passes fewer callbacks, so only react, select
                // and forward handlers reach it from here.
                MessageActionsSheet(
                    showActions.value, message, isOutgoing, displayText,
                    remember { { showActions.value = false; pressed.value = false } },
                    remember { { showActions.value = false; showReactionPicker.value = true } },
                    onReact, null, null, null, null, onSelect, null, null, null, null, onForward,
                    ActionsVariant.STICKER
                )
                // In this branch the reactions are composed outside the sticker column, next to
                // the sheet, not inside it as they are for documents.
                if (message.reactions.isNotEmpty()) {
                    val react: (String) -> Unit = remember(onReact, message) {
                        { emoji -> onReact?.invoke(message, emoji) }
                    }
                    ReactionRow(message.reactions, message.myReaction, isOutgoing, react)
                }
                // The same picker popup as in the other branches, gated on the flag and on onReact
                // being non-null.
                if (showReactionPicker.value && onReact != null) {
                    Popup(
                        alignment = if (isOutgoing) Alignment.TopEnd else Alignment.TopStart,
                        onDismissRequest = remember { { showReactionPicker.value = false } }
                    ) {
                        ReactionPicker(onSelect = { emoji ->
                            onReact(message, emoji)
                            showReactionPicker.value = false
                        })
                    }
                }
            }

            else -> {
                // The search or jump highlight is drawn as a 1dp border over the whole box only
                // while its animated value is above 0.01. Its alpha is capped at 0.3, so a
                // highlight value of 1 still gives a faint accent outline.
                if (highlight.value > 0.01f) {
                    Box(
                        Modifier
                            .matchParentSize()
                            .padding(1.dp, 1.dp)
                            .border(1.dp, AccentColor.copy(alpha = highlight.value.coerceAtMost(0.3f)), shape)
                    )
                }
                // A video note needs the video-message flag plus at least one of the three video
                // references. The flag alone, with all three empty, falls back to normal bubble
                // treatment.
                val isVideoNote = message.isVideoMessage &&
                    (message.video.isNotEmpty() || message.videoId.isNotEmpty() || message.mediaVideoId.isNotEmpty())
                // Number of emoji in a message that consists of plain text only, otherwise 0
                val emojiCount = remember(
                    message.text, message.image, message.video, message.voice, message.docId, message.replyToId,
                    message.videoId, message.mediaVideoId, message.musicData
                ) {
                    // Emoji are counted only when every media, document, reply and music field is
                    // empty. For example, a reply made of just two emoji yields 0, because
                    // replyToId is set.
                    if (message.image.isBlank() && message.video.isBlank() && message.voice.isBlank() &&
                        message.docId.isBlank() && message.videoId.isBlank() && message.mediaVideoId.isBlank() &&
                        message.replyToId.isBlank() && message.musicData.length <= 0
                    ) countEmoji(message.text) else 0
                }
                // The jumbo treatment applies only when countEmoji returns 1 to 3 and the message
                // is not a video note. For example, a count of 4 keeps the normal bubble and text
                // size.
                val isJumboEmoji = !isVideoNote && emojiCount in 1..3
                // Media-only messages get 4dp padding, the time badge drawn over the media, and no
                // separate time row at the bottom.
                val isMediaOnly = isPhotoOnly(message) || isVideoOnly(message)
                // True only for a media-only message that has no image. In that case the time
                // badge is handed to VideoAttachment as an overlay, not drawn over a photo.
                val hasMediaOverlay = message.image.isEmpty() && isMediaOnly

                // Video notes and jumbo emoji are drawn without any bubble fill or border. Every
                // other message gets a layered background clipped to the shared shape.
                val background = if (!isVideoNote && !isJumboEmoji) {
                    if (isOutgoing) {
                        // The outgoing bubble uses a diagonal gradient between the two theme
                        // colors. On top of that sits a white sheen fading out by 60px from the
                        // top, and a border that fades from a strong to a weak accent tint.
                        Modifier
                            .clip(shape)
                            .background(Brush.linearGradient(listOf(colors.gradientStart, colors.gradientEnd)), shape)
                            .background(
                                Brush.verticalGradient(
                                    listOf(Color.White.copy(alpha = 0.1f), Color.Transparent),
                                    endY = 60f
                                ),
                                shape
                            )
                            .border(
                                1.dp,
                                Brush.linearGradient(
                                    listOf(colors.accent.copy(alpha = 0.65f), colors.accent.copy(alpha = 0.18f))
                                ),
                                shape
                            )
                    } else {
                        // The incoming bubble uses a 90% opaque flat fill with a weaker 7% sheen
                        // and a thin white border at 14% opacity.
                        Modifier
                            .clip(shape)
                            .background(colors.incoming.copy(alpha = 0.9f), shape)
                            .background(
                                Brush.verticalGradient(
                                    listOf(Color.White.copy(alpha = 0.07f), Color.Transparent),
                                    endY = 60f
                                ),
                                shape
                            )
                            .border(1.dp, Color.White.copy(alpha = 0.14f), shape)
                    }
                } else {
                    // An undecorated modifier, so the glow and gestures below still attach to
                    // video notes and jumbo emoji.
                    Modifier
                }
                // The glow is added after the background, and it also receives the video-note
                // flag, so it can treat the borderless note case differently.
                val decorated = background.bubbleGlow(glow.value, shape, isVideoNote)
                val interactive = when {
                    // The video-note bubble gets empty click handlers, so taps and long presses on
                    // it change none of the shared flags from here.
                    isVideoNote -> decorated.combinedClickable(
                        onLongClick = remember { {} },
                        onClick = remember { {} }
                    )

                    // Jumbo emoji skip the width limits and use minimal padding. A long press
                    // selects the message and opens the sheet, and a tap closes the sheet.
                    isJumboEmoji -> decorated
                        .wrapContentWidth()
                        .padding(horizontal = 2.dp, vertical = 1.dp)
                        .combinedClickable(
                            onLongClick = remember(haptic, isOutgoing, onSelect) {
                                {
                                    haptic.performHapticFeedback(HapticFeedbackType.LongPress)
                                    onSelect?.invoke()
                                    pressed.value = true
                                    showActions.value = true
                                }
                            },
                            onClick = remember { { pressed.value = false; showActions.value = false } }
                        )

                    else -> decorated
                        .wrapContentWidth()
                        .widthIn(min = 52.dp, max = maxBubbleWidth(metrics))
                        .padding(
                            horizontal = if (isMediaOnly) 4.dp else horizontalPadding(metrics),
                            vertical = if (isMediaOnly) 4.dp else verticalPadding(metrics)
                        )
                        .graphicsLayer(remember<GraphicsLayerScope.() -> Unit>(menuProgress) {
                            {
                                // The bubble shrinks as the menu progress rises, with 0 giving
                                // full size and 90 giving 0.91. The progress is read inside the
                                // layer block, so the scale follows the animation at draw time.
                                val shrink = 1f - menuProgress.value / 1000f
                                scaleX = shrink
                                scaleY = shrink
                            }
                        })
                        .combinedClickable(
                            onLongClick = remember(haptic, isOutgoing, onSelect) {
                                {
                                    // A long press gives haptic feedback, reports selection, marks
                                    // the bubble pressed and opens the actions sheet, all in one
                                    // gesture.
                                    haptic.performHapticFeedback(HapticFeedbackType.LongPress)
                                    onSelect?.invoke()
                                    pressed.value = true
                                    showActions.value = true
                                }
                            },
                            onDoubleClick = remember(haptic) {
                                {
                                    // A double tap switches from the sheet to the in-bubble
                                    // context menu. It closes showActions before raising
                                    // showContextMenu, so both are never requested together by
                                    // this gesture.
                                    haptic.performHapticFeedback(HapticFeedbackType.LongPress)
                                    showActions.value = false
                                    showContextMenu.value = true
                                }
                            },
                            onClick = remember {
                                {
                                    // A single tap resets all three interaction flags, which
                                    // closes whichever of the menu or the sheet is open.
                                    showContextMenu.value = false
                                    pressed.value = false
                                    showActions.value = false
                                }
                            }
                        )
                }

                // The outer column aligns the bubble, reactions and footer to the message side.
                // Only the inner column carries the decorated background and gestures.
                Column(horizontalAlignment = if (isOutgoing) Alignment.End else Alignment.Start) {
                    // Everything inside this column is clipped to, and drawn on, the bubble
                    // background, including the context menu when it is showing.
                    Column(modifier = interactive) {
                        // Once menu progress passes 90, the context menu replaces the whole bubble
                        // content. Below that, the normal content is shown, so the two are never
                        // composed together.
                        if (menuProgress.value > 90f) {
                            val onDismiss = remember { { showContextMenu.value = false } }
                            // The reply entry exists only when onReply is non-null. It runs the
                            // reply and then closes the menu.
                            val replyAction = if (onReply == null) null else remember(onReply) {
                                {
                                    onReply()
                                    showContextMenu.value = false
                                }
                            }
                            // Copy puts the caller-provided displayText on the clipboard, which
                            // can differ from message.text, and then closes the menu. It is
                            // re-remembered when the text changes.
                            val copyAction = remember(clipboard, displayText) {
                                {
                                    clipboard.setText(AnnotatedString(displayText))
                                    showContextMenu.value = false
                                }
                            }
                            // The quick reaction sends a fixed emoji for this message and closes
                            // the menu. It is absent when onReact is null.
                            val reactAction = if (onReact == null) null else remember(onReact, message) {
                                {
                                    onReact(message, "\u2764\uFE0F")
                                    showContextMenu.value = false
                                }
                            }
                            // The text entry exists only for messages with non-blank text: it hands
                            // the text to the AI assistant (MessageActionHandler kind 3) and closes.
                            val textAction = if (message.text.isNotBlank()) {
                                @Suppress("UNCHECKED_CAST")
                                remember(message) { MessageActionHandler(message, showContextMenu as MutableState<Any?>, 3) }
                            } else {
                                null
                            }
                            // Null entries are passed through as they are, so the menu receives
                            // only the actions that apply to this message.
                            BubbleContextMenu(
                                message, isOutgoing, colors.accent,
                                onDismiss, replyAction, copyAction, reactAction, textAction
                            )
                        } else {
                            // The reply quote is considered only for replies. Whether it becomes
                            // visible depends on ReplyResolver finding the target, and it fades in
                            // when it does.
                            if (message.replyToId.isNotEmpty()) {
                                // The lookup is remembered per message, so it is not repeated on
                                // every recomposition. A target that appears later is not picked
                                // up until the message object changes.
                                val hasTarget = remember(message) { ReplyResolver.hasTarget(message) }
                                FadeInVisibility(hasTarget) {
                                    ReplyQuote(message, isOutgoing, colors)
                                }
                            }
                            // The photo goes through three states: loading, which shows a spinner;
                            // failed, which shows a locked placeholder; and loaded, which shows a
                            // cropped image.
                            if (message.image.isNotEmpty()) {
                                // Bitmap and failure state are keyed on the message id and the
                                // image reference. Showing a different message or image in this
                                // slot resets to the loading state.
                                var bitmap by remember(message.id, message.image) { mutableStateOf<Bitmap?>(null) }
                                var loadFailed by remember(message.id, message.image) { mutableStateOf(false) }
                                // The load restarts under the same keys. A null result is treated
                                // as failure, which sets the flag and notifies onMediaFailed once
                                // for that launch.
                                LaunchedEffect(message.id, message.image) {
                                    val result = loadImage(message.image)
                                    if (result != null) {
                                        bitmap = result
                                    } else {
                                        loadFailed = true
                                        onMediaFailed?.invoke(message)
                                    }
                                }
                                // The image is composed only after loading, starting from alpha 0,
                                // so it fades in over 300ms. The loading placeholder simply
                                // disappears.
                                val photoAlpha by animateFloatAsState(
                                    if (bitmap != null) 1f else 0f,
                                    tween(300, easing = FastOutSlowInEasing),
                                    label = "photoFade"
                                )
                                // The box stacks the photo or placeholder and, for media-only
                                // messages, the time badge in its bottom-end corner.
                                Box {
                                    val loaded = bitmap
                                    if (loaded != null) {
                                        Box(
                                            Modifier
                                                .fillMaxWidth()
                                                .graphicsLayer { alpha = photoAlpha }
                                                .combinedClickable(
                                                    onLongClick = remember(haptic) {
                                                        {
                                                            haptic.performHapticFeedback(HapticFeedbackType.LongPress)
                                                            pressed.value = true
                                                            showActions.value = true
                                                        }
                                                    },
                                                    onClick = remember(onPhotoClick, message) {
                                                        { onPhotoClick(message) }
                                                    }
                                                )
                                        ) {
                                            // A compact density gives the photo a height range of
                                            // 118 to 220dp, and any other density gives 145 to
                                            // 290dp. The image is cropped to fill that range at
                                            // full width.
                                            val compact = metrics.density == BubbleDensity.COMPACT
                                            // A media-only photo uses the metric-based media
                                            // corner radius, while a photo shown with text uses a
                                            // fixed 16dp corner.
                                            Image(
                                                loaded.asImageBitmap(),
                                                "photo",
                                                Modifier
                                                    .fillMaxWidth()
                                                    .clip(
                                                        RoundedCornerShape(
                                                            if (isMediaOnly) mediaCornerRadius(metrics) else 16.dp
                                                        )
                                                    )
                                                    .heightIn(
                                                        min = if (compact) 118.dp else 145.dp,
                                                        max = if (compact) 220.dp else 290.dp
                                                    ),
                                                contentScale = ContentScale.Crop
                                            )
                                        }
                                    } else if (loadFailed) {
                                        // Failure placeholder: a 132dp box with a lock icon and a
                                        // fixed label in the muted color. It replaces the spinner
                                        // permanently for this key pair.
                                        Box(
                                            Modifier
                                                .fillMaxWidth()
                                                .height(132.dp)
                                                .background(Color.White.copy(alpha = 0.05f)),
                                            contentAlignment = Alignment.Center
                                        ) {
                                            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                                                Icon(
                                                    Icons.Default.Lock,
                                                    null,
                                                    Modifier.size(22.dp),
                                                    tint = MutedTextColor
                                                )
                                                Spacer(Modifier.height(6.dp))
                                                Text(
                                                    "\u0424\u043e\u0442\u043e \u043d\u0435\u0434\u043e\u0441\u0442\u0443\u043f\u043d\u043e",
                                                    color = MutedTextColor,
                                                    fontSize = 12.sp
                                                )
                                            }
                                        }
                                    } else {
                                        // The loading placeholder is 180dp tall, taller than the
                                        // failure box, with a small translucent spinner centered
                                        // in it.
                                        Box(
                                            Modifier
                                                .fillMaxWidth()
                                                .height(180.dp)
                                                .background(Color.White.copy(alpha = 0.06f)),
                                            contentAlignment = Alignment.Center
                                        ) {
                                            CircularProgressIndicator(
                                                Modifier.size(22.dp),
                                                color = Color.White.copy(alpha = 0.35f),
                                                strokeWidth = 2.dp
                                            )
                                        }
                                    }
                                    // The time badge is overlaid on the photo only when the
                                    // message is media-only. Otherwise the regular time row
                                    // further down shows the time.
                                    if (isMediaOnly) {
                                        MediaTimeBadge(message, isOutgoing, Modifier.align(Alignment.BottomEnd))
                                    }
                                }
                                // With text or other content after the photo, a 4dp gap separates
                                // them. A media-only photo gets no gap.
                                if (!isMediaOnly) {
                                    Spacer(Modifier.height(4.dp))
                                }
                            }
                            // Inline attachments are always composed in the regular layout.
                            // Whether anything appears depends on the message's attachment fields.
                            InlineAttachments(
                                message, isOutgoing, chatId, currentUserId, onMediaClick, onMediaFailed, reduceMotion
                            )
                            // A video with the overlay badge uses the metric-based media corner
                            // radius. Otherwise it uses a fixed 14dp corner.
                            val mediaCorner = if (hasMediaOverlay) mediaCornerRadius(metrics) else 14.dp
                            // The overlay is a composable slot for VideoAttachment to draw,
                            // carrying the same time badge as media-only photos.
                            val overlay: (@Composable () -> Unit)? = if (hasMediaOverlay) {
                                { MediaTimeBadge(message, isOutgoing, Modifier) }
                            } else {
                                null
                            }
                            // Always called. It receives both the generic media click handler and
                            // the photo click handler, plus the reduce-motion flag.
                            VideoAttachment(
                                message, isOutgoing, chatId, onMediaClick, onPhotoClick, reduceMotion, mediaCorner, overlay
                            )
                            // A message is voice if it has a voice reference, or if its text
                            // equals or starts with a fixed voice marker. That way, text-only
                            // voice stubs still render the player.
                            val isVoice = message.voice.isNotEmpty() ||
                                message.text == "[\u0433\u043e\u043b\u043e\u0441]" ||
                                message.text.startsWith("\u0413\u043e\u043b\u043e\u0441\u043e\u0432\u043e\u0435")
                            // The voice player goes before the text area with a 2dp gap. Because
                            // isVoice also feeds showText, the marker text itself is never shown.
                            if (isVoice) {
                                VoiceMessage(message, isOutgoing, onVoiceAction)
                                Spacer(Modifier.height(2.dp))
                            }
                            // Texts that only stand in for media and are not shown as message text
                            val isPlaceholder = message.text == "[\u0444\u043e\u0442\u043e]" ||
                                message.text == "[\u0432\u0438\u0434\u0435\u043e]" ||
                                isMediaPlaceholder(message) ||
                                message.text == "[\u0433\u043e\u043b\u043e\u0441]" ||
                                message.text.startsWith("\u0413\u043e\u043b\u043e\u0441\u043e\u0432\u043e\u0435") ||
                                (message.isVideoMessage && (
                                    message.text == "\u0412\u0438\u0434\u0435\u043e\u0441\u043e\u043e\u0431\u0449\u0435\u043d\u0438\u0435" ||
                                        message.text == "[\u043a\u0440\u0443\u0436\u043e\u043a]" ||
                                        message.text == "[\u0432\u0438\u0434\u0435\u043e\u0441\u043e\u043e\u0431\u0449\u0435\u043d\u0438\u0435]"
                                    ))
                            // A video reference on a message that is not a video note counts as a
                            // video attachment. Its text is then hidden from the text area.
                            val isVideoAttachment = !message.isVideoMessage &&
                                (message.video.isNotEmpty() || message.videoId.isNotEmpty() ||
                                    message.mediaVideoId.isNotEmpty())
                            // Text is shown only when no structured content replaces it. A link
                            // preview, poll, card, music, voice, video attachment or placeholder
                            // each suppresses it.
                            val showText = message.text.isNotEmpty() && !isPlaceholder && !isVoice &&
                                !isVideoAttachment && message.musicData.isEmpty() &&
                                preview == null && poll == null && card == null
                            // Short single-line text keeps time and status on the same line
                            val inlineMeta = showText && !isJumboEmoji && caption == null &&
                                message.disappearAt <= 0L && message.image.isEmpty() &&
                                message.replyToId.isEmpty() && !bodyText.contains('\n') &&
                                bodyText.trim().length <= (if (isOutgoing) 18 else 22)
                            // The time row content is defined once and is placed either inline
                            // after short text or in the bottom row.
                            val meta: @Composable RowScope.() -> Unit = {
                                TransportBadge(message.transport)
                                Text(
                                    formatTime(message.timestamp),
                                    color = Color.White.copy(alpha = 0.45f),
                                    fontSize = 10.sp
                                )
                            }
                            // The inline reply card is shown when a reply object is passed in,
                            // followed by a 6dp gap.
                            if (reply != null) {
                                // The caller's check takes priority. Without it, a reply is
                                // enabled unless its expiry lies between 1 and the current time in
                                // milliseconds. For example, an expiry of 0 means enabled, and an
                                // expiry one second in the past means disabled.
                                val replyEnabled = if (isReplyEnabled != null) {
                                    isReplyEnabled(reply)
                                } else {
                                    val now = System.currentTimeMillis()
                                    reply.expiresAt !in 1L..now
                                }
                                // Clicks are wired only when the reply is enabled and a click
                                // handler exists. A disabled card gets null.
                                val replyAction = if (replyEnabled && onReplyClick != null) {
                                    remember(onReplyClick, reply) { { onReplyClick(reply) } }
                                } else {
                                    null
                                }
                                // The card receives the enabled flag and the current user id along
                                // with the optional action, so it can render a disabled or
                                // own-reply state.
                                InlineReplyCard(reply, isOutgoing, currentUserId, replyEnabled, replyAction)
                                Spacer(Modifier.height(6.dp))
                            }
                            // Polls are drawn without a vote callback from this function.
                            if (poll != null) {
                                PollCard(poll, null)
                            }
                            // The content card is rendered with card theming provided locally.
                            // onCardAction and onOpenUrl are passed straight through.
                            if (card != null) {
                                // The card's event callback ignores the message argument it
                                // receives and always reports this bubble's message. While
                                // onCardEvent is null, no card action is provided.
                                val cardAction = if (onCardEvent == null) null else remember(onCardEvent, message) {
                                    { _: Message, action: String, value: String -> onCardEvent(message, action, value) }
                                }
                                // The style, color, typography and action locals apply only to the
                                // card subtree, so other content in the bubble is not affected.
                                CompositionLocalProvider(
                                    LocalCardStyle provides cardStyle(),
                                    LocalCardColors provides cardColors(),
                                    LocalCardTypography provides cardTypography(),
                                    LocalCardAction provides cardAction
                                ) {
                                    ContentCardView(card, onOpenUrl, onCardAction, message)
                                }
                            }
                            // The link preview replaces the message text. Its caption, if any, is
                            // drawn under the preview after a 6dp gap.
                            if (preview != null) {
                                // Wraps onOpenUrl so the preview card receives null when there is
                                // no URL handler.
                                val openPreview = if (onOpenUrl == null) null else remember(onOpenUrl) {
                                    { url: String -> onOpenUrl(url) }
                                }
                                LinkPreviewCard(preview, isOutgoing, openPreview)
                                // The caption appears here only in the preview case. In the other
                                // place captions are drawn, the text must be shown and not in the
                                // inline layout.
                                if (caption != null) {
                                    Spacer(Modifier.height(6.dp))
                                    CaptionText(caption, onLinkClick, isOutgoing)
                                }
                            }
                            // Jumbo emoji are drawn from the trimmed body text. A single emoji is
                            // animated, and two or three are drawn as large text.
                            if (showText && isJumboEmoji) {
                                val emoji = bodyText.trim()
                                // A single emoji becomes an 84dp looping animation at 54sp.
                                // Playback is turned off when reduceMotion is set, and the message
                                // id and super-emoji flag are passed along.
                                if (emojiCount == 1) {
                                    AnimatedEmoji(
                                        emoji,
                                        Modifier.size(84.dp),
                                        54.sp,
                                        EmojiPlayback.LOOP,
                                        !reduceMotion,
                                        false,
                                        true,
                                        message.id,
                                        message.superEmoji
                                    )
                                } else {
                                    // Two emoji use 42sp with a 50sp line height, and three use
                                    // 34sp with a 42sp line height, so the larger groups stay
                                    // within the bubble.
                                    Text(
                                        emoji,
                                        fontSize = if (emojiCount != 1) {
                                            if (emojiCount != 2) 34.sp else 42.sp
                                        } else 52.sp,
                                        lineHeight = if (emojiCount != 1) {
                                            if (emojiCount != 2) 42.sp else 50.sp
                                        } else 60.sp
                                    )
                                }
                            } else if (showText && inlineMeta) {
                                // The inline layout puts short text and the time on one
                                // bottom-aligned row, with a 10dp gap. The time row is lifted 2dp
                                // to line up with the text baseline area.
                                Row(verticalAlignment = Alignment.Bottom) {
                                    LinkifiedText(
                                        bodyText,
                                        Color.White,
                                        if (metrics.density == BubbleDensity.COMPACT) 15.sp else 17.sp,
                                        onLinkClick
                                    )
                                    // The 10dp gap keeps the time from touching the last character
                                    // of the text.
                                    Spacer(Modifier.width(10.dp))
                                    Row(
                                        modifier = Modifier.padding(bottom = 2.dp),
                                        verticalAlignment = Alignment.CenterVertically
                                    ) {
                                        meta()
                                    }
                                }
                            } else if (showText) {
                                // Longer or multi-line text uses the full-width text block. The
                                // time then goes in its own row below, through the later check on
                                // inlineMeta.
                                LinkifiedText(
                                    bodyText,
                                    Color.White,
                                    if (metrics.density == BubbleDensity.COMPACT) 15.sp else 17.sp,
                                    onLinkClick
                                )
                                // A caption follows the text after a 6dp gap.
                                if (caption != null) {
                                    Spacer(Modifier.height(6.dp))
                                    CaptionText(caption, onLinkClick, isOutgoing)
                                }
                            }
                            // A spacer before the timer and time rows, 1dp after jumbo emoji and
                            // 4dp otherwise. Inline or media-only layouts skip it because their
                            // time is already placed.
                            if (!inlineMeta && !isMediaOnly) {
                                Spacer(Modifier.height(if (isJumboEmoji) 1.dp else 4.dp))
                            }
                            // A disappearing timer is shown only for a positive disappearAt.
                            if (message.disappearAt > 0L) {
                                // disappearAt is compared in seconds, so the current time is
                                // divided by 1000. For example, a disappearAt 90 seconds ahead
                                // gives 90.
                                val remaining = message.disappearAt - System.currentTimeMillis() / 1000L
                                // Once the moment has passed, the remaining value is zero or
                                // negative, so the timer row is omitted.
                                if (remaining > 0L) {
                                    Row(verticalAlignment = Alignment.CenterVertically) {
                                        Icon(
                                            Icons.Default.Timer,
                                            null,
                                            Modifier.size(12.dp),
                                            tint = TimerColor.copy(alpha = 0.8f)
                                        )
                                        Spacer(Modifier.width(4.dp))
                                        Text(
                                            formatCountdown(remaining.toInt()),
                                            color = TimerColor.copy(alpha = 0.8f),
                                            fontSize = 10.sp
                                        )
                                    }
                                    Spacer(Modifier.height(2.dp))
                                }
                            }
                            // The bottom time row is drawn only when the time was not placed
                            // inline or on the media.
                            if (!inlineMeta && !isMediaOnly) {
                                Row(
                                    modifier = if (isVideoNote && !isOutgoing) {
                                        Modifier
                                            .align(Alignment.Start)
                                            .padding(start = 10.dp, top = 2.dp)
                                    } else {
                                        Modifier.align(Alignment.End)
                                    },
                                    horizontalArrangement = Arrangement.End,
                                    verticalAlignment = Alignment.CenterVertically
                                ) {
                                    meta()
                                }
                            }
                        }
                    }
                    // Reactions sit below the decorated bubble but inside the side-aligned column.
                    // Reacting goes through onReact with this message.
                    if (message.reactions.isNotEmpty()) {
                        val react: (String) -> Unit = remember(onReact, message) {
                            { emoji -> onReact?.invoke(message, emoji) }
                        }
                        ReactionRow(message.reactions, message.myReaction, isOutgoing, react)
                    }
                    // The footer is always composed for the regular layout and receives the voice
                    // and reaction handlers plus the current user id.
                    BubbleFooter(message, isOutgoing, onVoiceAction, currentUserId, onReact)
                }
                // The picker popup is placed outside the bubble columns, anchored at the top on
                // the message's side, and only while onReact exists.
                if (showReactionPicker.value && onReact != null) {
                    Popup(
                        alignment = if (isOutgoing) Alignment.TopEnd else Alignment.TopStart,
                        onDismissRequest = remember { { showReactionPicker.value = false } }
                    ) {
                        ReactionPicker(onSelect = { emoji ->
                            onReact(message, emoji)
                            showReactionPicker.value = false
                        })
                    }
                }
                // Regular variant of the actions sheet, with every callback forwarded and a null
                // variant. As in the other branches, its react entry closes the sheet and opens
                // the picker above.
                MessageActionsSheet(
                    showActions.value, message, isOutgoing, displayText,
                    remember { { showActions.value = false; pressed.value = false } },
                    remember { { showActions.value = false; showReactionPicker.value = true } },
                    onReact, onReply, onEdit, onOpenFile, onDelete, onSelect, onShare, onSaveMedia, onMediaFailed,
                    onPin, onForward, null
                )
            }
        }
    }
}
