/*
 * Draws one chat message from a Message and its pre-parsed parts (keyboard, graphic, bot screen,
 * link, story reply). A music message is replaced outright by its music card. Any other message
 * becomes a width-capped column that is scaled, flipped and tinted by caller state, and shows
 * either the message details (back side) or, in order, the sender, quote, media, bot content,
 * link, reactions and status. A dropdown menu sits beside the column, and each of its items runs
 * its callback and then onDismiss. The only state kept here is the emoji-picker flag; menu,
 * selection, flip and highlight all arrive as parameters.
 */
package app.ui.compose

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.background
import ui.chat.ReactionCountContent
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.call.ui.CallIntentActions
import app.sorting.StoryReply
import pelvivel.PelviVelSpec
import su.garrotec.viewmodel.Message
import ui.chat.ChatAppearance
import ui.chat.ChatColors

/**
 * The body of one chat bubble: sender, story reply, bot graphic, text, link, keyboard buttons,
 * reactions and the long-press menu. Menu, selection and flip state come from the caller.
 */
@Composable
internal fun BubbleContent(
    outgoing: Boolean, selectionScale: Float, msg: Message, appearance: ChatAppearance, textBody: String,
    onReact: (String, String) -> Unit, onCommentsClick: (String) -> Unit, onSaveMedia: (String, String) -> Unit,
    onForward: (String) -> Unit, onEdit: () -> Unit, onDismiss: () -> Unit, onDelete: () -> Unit, haptic: HapticFeedback,
    editFlash: Animatable<Float, AnimationVector1D>, palette: ChatColors, flipAngle: Float, onSwipeReply: (() -> Unit)?,
    onLinkOpen: (String) -> Unit, onTranslate: (String, String) -> Unit, onOpenProfile: (String) -> Unit, onPin: (String) -> Unit,
    showMenu: Boolean, selected: Boolean, pendingCopy: Boolean, highlighted: Boolean, selectionTint: Float, flipped: Boolean,
    onCopy: (String, String) -> Unit, senderName: String, clipboard: ClipboardManager, onOpenComments: (String, String) -> Unit,
    author: String, onOpenMedia: (String, String, Boolean, Boolean) -> Unit, onReply: (String) -> Unit,
    parsedKeyboard: BotKeyboardSpec?, parsedGraphic: BotGraphicSpec?, uiScreen: PelviVelSpec?, url: String?, previewText: String,
    storyReply: StoryReply?, onStopAudio: (String) -> Unit, onPlayVideo: (String) -> Unit, onMenuAction: (String, Int, String) -> Unit,
    onAddReaction: (String) -> Unit, callIntent: CallIntentActions, onOpenUrl: (String) -> Unit,
) {
    // A music message is its music card (MusicBubble.kt) in place of the text bubble; a reaction
    // picked on it is the message's reaction.
    if (msg.musicId.isNotEmpty() || msg.musicData.isNotEmpty()) {
        // remember is keyed on msg, so the conversion to a track runs again only when a different
        // Message value arrives.
        val track = androidx.compose.runtime.remember(msg) { MessageDialogs.toMusicTrack(msg) }
        MusicBubble(
            track, outgoing, msg.musicComments, msg.musicReactions.associate { it.emoji to it.count }, msg.musicMyReaction,
            {}, { _, emoji -> onReact(msg.id, emoji) }, false, null, null, null, null, senderName = senderName,
        )
        // Returning here skips everything below, the dropdown menu included, so a music message
        // gets no long-press menu from this function.
        return
    }
    // Outgoing bubbles take the palette's own-bubble start colour; incoming ones take the peer
    // colour.
    val bubbleColor = if (outgoing) palette.ownBubbleStart else palette.peerBubble
    // The neon palette is used only by the reaction count chips further down.
    val neon = StickerDefaults.neonPalette()
    // Highlight, selection tint and the fading edit flash all lay the accent over the bubble colour.
    val overlay = maxOf(selectionTint, editFlash.value * 0.25f, if (highlighted) 0.18f else 0f)
    // The Box fills the row width and pushes the bubble to the end for outgoing messages and to
    // the start for incoming ones; the dropdown menu is anchored in this same Box.
    Box(Modifier.fillMaxWidth(), contentAlignment = if (outgoing) Alignment.CenterEnd else Alignment.CenterStart) {
        // Modifier order matters. graphicsLayer comes first so the scale and flip act on the whole
        // bubble. The glow is added before clip so it is not cut off. The accent is drawn over the
        // bubble colour at the overlay alpha: with selectionTint 0.1, an edit flash at 0.6 (0.15)
        // and a highlight (0.18), the alpha is 0.18.
        Column(
            Modifier
                .widthIn(max = 300.dp)
                .graphicsLayer { scaleX = selectionScale; scaleY = selectionScale; rotationY = flipAngle }
                .then(if (selectionTint > 0f) SelectionGlowModifier(selectionTint, RoundedCornerShape(16.dp)).invoke(Modifier) else Modifier)
                .clip(RoundedCornerShape(16.dp))
                .background(bubbleColor)
                .background(palette.accent.copy(alpha = overlay))
                .padding(horizontal = 12.dp, vertical = 8.dp),
        ) {
            // Only the timestamp and read state are drawn here; the Column itself and the menu are
            // still composed.
            if (flipped) {
                // The back side shows the message details instead of its content.
                Text(msg.timestamp, color = Color.White.copy(alpha = 0.7f), fontSize = 12.sp)
                // readAt is shown only for a read message.
                Text(if (msg.isRead) "Прочитано ${msg.readAt}" else "Не прочитано", color = Color.White.copy(alpha = 0.7f), fontSize = 12.sp)
                return@Column
            }
            // The sender line appears only on incoming messages with a non-blank name, and a tap
            // opens the author's profile.
            if (!outgoing && senderName.isNotBlank()) {
                Text(senderName, color = palette.accent, fontSize = 13.sp, fontWeight = FontWeight.SemiBold,
                    modifier = Modifier.clickable { onOpenProfile(author) })
            }
            // «+» under the reactions opens the bubble's emoji picker piece; a pick reacts and closes it.
            val showEmojiPicker = androidx.compose.runtime.remember { androidx.compose.runtime.mutableStateOf(false) }
            // The flag is remembered with no key, so it survives recompositions of this bubble;
            // only the "+" chip below sets it to true.
            if (showEmojiPicker.value) {
                // The picker lambda is remembered under a fixed key and invoked at once with the
                // current composer and no changed flags.
                androidx.compose.runtime.internal.rememberComposableLambda(2070008859, true, ReactionBubbleContent(0, showEmojiPicker, onReact, msg))
                    .invoke(androidx.compose.runtime.currentComposer, 0)
            }
            // The quote of the message this one answers: the bubble's reply header piece.
            if (msg.replyToId.isNotEmpty()) {
                // The reply header is composed only when the message names a message it answers.
                androidx.compose.runtime.internal.rememberComposableLambda(-548133032, true, ReplyHeaderComposable(msg, outgoing, palette))
                    .invoke(androidx.compose.runtime.currentComposer, 0)
            }
            if (storyReply != null) {
                // A tap on the story preview opens that story's comments, using its storyId and
                // authorPk.
                Text(storyReply.preview, color = Color.White.copy(alpha = 0.6f), fontSize = 12.sp,
                    modifier = Modifier.clickable { onOpenComments(storyReply.storyId, storyReply.authorPk) })
            }
            if (msg.image.isNotEmpty()) {
                // The image is shown only as a tappable "Фото" link, which passes the message id,
                // image, false and the direction to onOpenMedia.
                Text("Фото", color = palette.accent, modifier = Modifier.clickable { onOpenMedia(msg.id, msg.image, false, outgoing) })
            }
            // A video note plays round in place (VideoMessageBubble); one kept on the server is
            // loaded first, through the chat's loadMedia.
            if (msg.isVideoMessage) {
                // A video note wins over the regular video fields. The load-media local is cast to
                // the four-argument function type that VideoMessageBubble takes.
                @Suppress("UNCHECKED_CAST")
                StickerDefaults.VideoMessageBubble(msg, outgoing, "", senderName, LocalLoadMedia.current as (String, String, LongStateSetter, pelvivel.ComposeCallbacks) -> Unit, {}, false)
            } else if (msg.video.isNotEmpty() || msg.videoId.isNotEmpty()) {
                // The chat's video bubble (StickerDefaults.regularVideoBubble): its poster or live frame with
                // the meta pill piece, a tap loading the video through the view model and opening the player.
                val meter: @Composable () -> Unit = { Box { VideoBubbleContent(msg, outgoing).invoke(this, currentComposer, 0) } }
                // The play callback passes videoId, falling back to video when videoId is empty.
                StickerDefaults.regularVideoBubble(
                    msg, outgoing, LocalServerUrl.current, LocalLoadMedia.current, { m: Message -> onPlayVideo(m.videoId.ifEmpty { m.video }) },
                    outgoing, 12.dp, meter as androidx.compose.runtime.internal.ComposableLambda,
                )
            }
            // A voice message plays in its glass player (waveform, speed), from the shared player.
            if (msg.voice.isNotEmpty()) VoiceMessagePlayer(msg, outgoing, null)
            // A bot graphic is drawn in addition to any text below it, not instead of it.
            if (parsedGraphic != null) BotGraphicView(parsedGraphic, Modifier)
            // Precedence runs bot screen first, then plain text (only when there is no keyboard),
            // then keyboard. So textBody is never shown alongside a keyboard; the keyboard's own
            // title and body are shown instead.
            if (uiScreen != null) {
                // A bot's screen in the bubble (the PelviVel view piece): its button clicks go out
                // through onReply, its dismissal deletes the message.
                androidx.compose.runtime.internal.rememberComposableLambda(-451750728, true, BubbleContent(uiScreen, onReply, { _: String -> onDelete() }, msg))
                    .invoke(androidx.compose.runtime.currentComposer, 0)
            } else if (textBody.isNotEmpty() && parsedKeyboard == null) {
                Text(textBody, color = Color.White, fontSize = 15.sp)
            } else if (parsedKeyboard != null) {
                if (parsedKeyboard.title.isNotBlank()) Text(parsedKeyboard.title, color = Color.White, fontWeight = FontWeight.SemiBold)
                if (parsedKeyboard.body.isNotBlank()) Text(parsedKeyboard.body, color = Color.White, fontSize = 15.sp)
                // Each button becomes one full-width tappable line, and its index goes to
                // onMenuAction.
                parsedKeyboard.buttons.forEachIndexed { index, button ->
                    Text(
                        button.label, color = palette.accent, fontWeight = FontWeight.Medium,
                        modifier = Modifier.fillMaxWidth().padding(top = 6.dp).clip(RoundedCornerShape(10.dp))
                            .background(palette.accent.copy(alpha = 0.12f))
                            .clickable {
                                // The tel: check must come first: a tel: URL is also non-blank and
                                // would otherwise be opened as a link. A button with a blank URL
                                // sends its payload instead.
                                when {
                                    button.url.startsWith("tel:") -> callIntent.dial(button.url)
                                    button.url.isNotBlank() -> onOpenUrl(button.url)
                                    else -> onMenuAction(msg.id, index, button.payload)
                                }
                            }
                            .padding(horizontal = 10.dp, vertical = 8.dp),
                    )
                }
            }
            // The link card follows the message content and appears only when a URL was found.
            if (url != null) {
                // The link's card (MessageContent.linkPreviewCard, with the page's preview); a tap opens the link.
                MessageContent.linkPreviewCard(0, currentComposer, url, onLinkOpen, true)
            }
            // The reaction row, and with it the "+" chip, appears only when the message already
            // has reactions.
            if (msg.reactions.isNotEmpty()) {
                Row(horizontalArrangement = Arrangement.spacedBy(6.dp), modifier = Modifier.padding(top = 4.dp)) {
                    // Each entry is destructured into its emoji and count, giving one chip per
                    // emoji.
                    msg.reactions.forEach { (emoji, count) ->
                        // The reaction chip: its emoji, and its count rolling to the new number (ReactionCountContent).
                        Row(Modifier.clickable { onReact(msg.id, emoji) }, verticalAlignment = Alignment.CenterVertically) {
                            Text("$emoji ", fontSize = 13.sp)
                            // The counter is styled as the user's own when this emoji equals
                            // msg.myReaction.
                            val counter = ReactionCountContent(emoji == msg.myReaction, neon)
                            // AnimatedContent is keyed on the count, so a new number animates in
                            // while an unchanged one stays put.
                            AnimatedContent(count, label = "reactionCount") { with(counter) { Content(it) } }
                        }
                    }
                    // "+" reports the request through onAddReaction and also opens the local emoji
                    // picker above.
                    Text("+", color = Color.White, modifier = Modifier.clickable { onAddReaction(msg.id); showEmojiPicker.value = true })
                }
            }
            // The time, the edit mark and, on my own messages, the read ticks (BubbleStatusContent).
            Row(Modifier.align(Alignment.End), verticalAlignment = Alignment.CenterVertically) {
                // The status row is aligned to the end of the bubble.
                with(BubbleStatusContent(msg, outgoing)) { Content() }
            }
        }
        // The menu is visible while the caller's showMenu is true. Closing it outside an item also
        // goes through onDismiss.
        DropdownMenu(expanded = showMenu, onDismissRequest = onDismiss) {
            DropdownMenuItem(text = { Text("Ответить") }, onClick = { onReply(msg.id); onDismiss() })
            // Copy gives long-press haptic feedback, puts previewText on the clipboard, reports it
            // through onCopy, then closes the menu.
            DropdownMenuItem(text = { Text("Копировать") }, onClick = {
                haptic.performHapticFeedback(HapticFeedbackType.LongPress)
                clipboard.setText(AnnotatedString(previewText))
                onCopy(msg.id, previewText)
                onDismiss()
            })
            DropdownMenuItem(text = { Text("Переслать") }, onClick = { onForward(msg.id); onDismiss() })
            DropdownMenuItem(text = { Text("Закрепить") }, onClick = { onPin(msg.id); onDismiss() })
            DropdownMenuItem(text = { Text("Перевести") }, onClick = { onTranslate(msg.id, previewText); onDismiss() })
            DropdownMenuItem(text = { Text("Комментарии") }, onClick = { onCommentsClick(msg.id); onDismiss() })
            // "Сохранить" is offered only when the message has an image, and it passes that image
            // to onSaveMedia.
            if (msg.image.isNotEmpty()) {
                DropdownMenuItem(text = { Text("Сохранить") }, onClick = { onSaveMedia(msg.id, msg.image); onDismiss() })
            }
            // Edit and delete are offered only on the user's own outgoing messages.
            if (outgoing) {
                DropdownMenuItem(text = { Text("Изменить") }, onClick = { onEdit(); onDismiss() })
                DropdownMenuItem(text = { Text("Удалить") }, onClick = { onDelete(); onDismiss() })
            }
        }
    }
}
