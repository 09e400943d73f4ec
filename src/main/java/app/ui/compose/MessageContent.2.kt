package app.ui.compose

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.Modifier
import app.call.ui.CallIntentActions
import app.util.StoryReplyParser
import pelvivel.UiParser
import ui.chat.SwipeToReply
import ui.chat.ChatAppearance
import ui.chat.palette
import su.garrotec.viewmodel.isLockedPlaceholder
import su.garrotec.viewmodel.Message

// Lays out one chat message with its menu, selection, flip and swipe motion.
@Composable
fun Bubble(msg: Message, outgoing: Boolean, appearance: ChatAppearance = ui.chat.ChatAppearance(), onEdit: () -> Unit = {}, onDelete: () -> Unit = {}, onReply: (String) -> Unit = {}, onPin: (String) -> Unit = {}, onOpenMedia: (String, String, Boolean, Boolean) -> Unit = { _, _, _, _ -> }, onLinkOpen: (String) -> Unit = {}, onReact: (String, String) -> Unit = { _, _ -> }, author: String = "", onForward: (String) -> Unit = {}, onDismiss: () -> Unit = {}, senderName: String = "", onOpenProfile: (String) -> Unit = {}, onOpenComments: (String, String) -> Unit = { _, _ -> }, onTranslate: (String, String) -> Unit = { _, _ -> }, onCopy: (String, String) -> Unit = { _, _ -> }, highlighted: Boolean = false, onSaveMedia: (String, String) -> Unit = { _, _ -> }, onCommentsClick: (String) -> Unit = {}, onAddReaction: (String) -> Unit = {}, onOpenUrl: (String) -> Unit = {}, onMenuAction: (String, Int, String) -> Unit = { _, _, _ -> }, onSwipeDismiss: (() -> Unit)? = null, onStopAudio: (String) -> Unit = {}, onPlayVideo: (String) -> Unit = {}) {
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
    // edited on first composition also flashes once.
    LaunchedEffect(msg.isEdited) {
        // A null or false flag leaves the flash at 0.
        if (msg.isEdited == true) {
            // The snap to full before animating down makes every edit restart the flash from its
            // peak instead of continuing a fade.
            editFlash.snapTo(1f)
            editFlash.animateTo(0f)
        }
    }
    // Swipe-to-dismiss is on only when a dismiss handler is given and the bubble sits unflipped.
    // Any angle of 1° or more, including mid-animation, turns it off.
    SwipeToReply(msg.id, palette.accent, onSwipeDismiss != null && flipAngle < 1f, { onSwipeDismiss?.invoke() }, Modifier) {
        BubbleContent(
            outgoing, selectionScale, msg, appearance, textBody, onReact, onCommentsClick, onSaveMedia, onForward, onEdit,
            onDismiss, onDelete, haptic, editFlash, palette, flipAngle, onSwipeDismiss, onLinkOpen, onTranslate, onOpenProfile,
            onPin, showMenu, selected, pendingCopy, highlighted, selectionTint, flipped, onCopy, senderName, clipboard,
            onOpenComments, author, onOpenMedia, onReply, parsedKeyboard, parsedGraphic, uiScreen, url, previewText, storyReply,
            onStopAudio, onPlayVideo, onMenuAction, onAddReaction, callIntent, onOpenUrl
        )
    }
}
