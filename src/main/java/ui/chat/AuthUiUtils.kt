@file:JvmName("AuthUiUtils")

package ui.chat

import androidx.compose.animation.AnimatedContent

import keyboard.ui.MediaKind

import androidx.compose.runtime.Composer
import androidx.compose.runtime.NonRestartableComposable
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.internal.ComposableLambda
import app.ui.compose.restartable
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.Send
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.State
import keyboard.ui.KeyboardSettings
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext

/**
 * Round send button of the neon composer: an accent gradient disc with the send arrow; while not
 * [enabled] it is dimmed and does not react to taps.
 */
@Composable
@NonRestartableComposable
fun NeonSendButton(
    palette: NeonPalette,
    onClick: () -> Unit,
    modifier: Modifier?,
    enabled: Boolean,
) = currentComposer.restartable(1424767037, ModifierLambda(palette, onClick, modifier, enabled, 0, 0) as (Composer, Int) -> Unit) {
    val accent = Color(palette.accent.toULong())
    val accentAlt = Color(palette.accentAlt.toULong())
    val alpha = if (enabled) 1f else 0.4f
    Box(
        (modifier ?: Modifier)
            .size(Dimens.iconSize.dp)
            .clip(CircleShape)
            .background(Brush.linearGradient(listOf(accent.copy(alpha = alpha), accentAlt.copy(alpha = alpha))))
            .clickable(enabled = enabled, onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        Icon(
            imageVector = Icons.AutoMirrored.Rounded.Send,
            contentDescription = "Отправить",
            tint = Color.White.copy(alpha = alpha),
            modifier = Modifier.size(20.dp),
        )
    }
}

/**
 * The chat's composer bar: the attach button, the message field, the emoji toggle and, while the
 * field holds text, [sendButton], else [recordButton]; the emoji panel [emojiPanel] opens above the
 * bar while [emojiOpen]. The text is [text], each edit goes to [onValueChange]; the keyboard's
 * send action runs [onSend]. While [editing] the field's hint reads «Изменить сообщение».
 *
 * The parameter order is the one of the compiled calls (ChatScreenContent3 and the restart lambda
 * ChatScreenLambda). The bar's own controls are [ChatComposerRow]: the clip hands
 * [MediaKind.MEDIA_PANEL] to [onPickAttachment] (the bottom area's ChatActionHandler, which opens
 * the attachment sheet), or runs [onAttach] when there is none; it acts while [attachVisible]
 * (no edit, voice preview or video note pending). [onToggleEmoji] is on the smiley; [onScrollTo]
 * is told whether the field has the focus (ActionCallback2 kind 10 then follows the list's end).
 * The remaining callbacks ([onRecordPress], [onToggleLink], [onDownload], [onShare],
 * [onContextAction], [onSessionStart], [onSessionEnd]) and [sheet] are handed to the slots that use
 * them (the send and record buttons and the attachment sheet hold their own); [unreadCount] and
 * [visible] are the compiled call's counter and shown flag.
 */
@Composable
@NonRestartableComposable
@Suppress("UNCHECKED_CAST")
fun ChatComposerNeon(
    text: State<String>,
    onValueChange: (String) -> Unit,
    palette: NeonPalette,
    onSend: () -> Any?,
    onAttach: () -> Any?,
    modifier: Modifier?,
    placeholder: String?,
    attachVisible: Boolean,
    recordButton: @Composable () -> Any?,
    sendButton: @Composable () -> Any?,
    unreadCount: Int,
    emojiOpen: Boolean,
    onToggleEmoji: () -> Any?,
    emojiPanel: @Composable () -> Any?,
    sheet: (@Composable () -> Any?)?,
    inputModifier: Modifier,
    onScrollTo: Function1<*, *>?,
    editing: Boolean,
    visible: Boolean,
    onRecordPress: () -> Any?,
    onToggleLink: () -> Any?,
    onPickAttachment: Function1<*, *>?,
    onDownload: Function1<*, *>?,
    onShare: Function1<*, *>?,
    onContextAction: () -> Any?,
    onSessionStart: () -> Any?,
    onSessionEnd: () -> Any?,
) = currentComposer.restartable(-1863153245, ChatScreenLambda(
    text, onValueChange, palette, onSend, onAttach, modifier, placeholder, attachVisible,
    recordButton as? ComposableLambda, sendButton as? ComposableLambda, unreadCount, emojiOpen, onToggleEmoji,
    emojiPanel as? ComposableLambda, sheet as Function2<*, *, *>?, inputModifier, onScrollTo, editing, visible, onRecordPress,
    onToggleLink, onPickAttachment, onDownload, onShare, onContextAction, onSessionStart, onSessionEnd, 0, 0, 0,
) as (Composer, Int) -> Unit) {
    if (!visible) return@restartable
    val shape = RoundedCornerShape(26.dp)
    val context = LocalContext.current
    // The row edits a TextFieldValue; the chat's text is the plain string, so the value follows it
    // (cursor at the end) whenever the chat changes it, e.g. on send or on opening an edit.
    val fieldValue = remember { mutableStateOf(TextFieldValue(text.value, TextRange(text.value.length))) }
    if (fieldValue.value.text != text.value) fieldValue.value = TextFieldValue(text.value, TextRange(text.value.length))
    val focused = remember { mutableStateOf(false) }
    // Each change of the field's focus goes to onScrollTo (ChatInputLambda kind 0,
    // with its own copy of the flag).
    val focusReported = remember { mutableStateOf<Any?>(false) }
    val fieldModifier = if (onScrollTo == null) inputModifier
        else inputModifier.onFocusChanged(ChatInputLambda(onScrollTo as (Any?) -> Unit, focusReported, 0))
    Column((modifier ?: Modifier).fillMaxWidth()) {
        if (emojiOpen) emojiPanel()
        sheet?.invoke()
        Box(
            Modifier
                .fillMaxWidth()
                .padding(horizontal = 8.dp, vertical = 6.dp)
                .clip(shape)
                .background(Color(palette.glassFillStrong.toULong()))
                .border(1.dp, Color(palette.hairline.toULong()), shape),
        ) {
            // The row: clip, emoji/keyboard toggle (a long press switches the app's
            // keyboard), the field, and the record button while the field is blank, else the send
            // button (ComposerContentSwitch). The clip hands MediaKind.MEDIA_PANEL to
            // onPickAttachment, or runs onAttach when there is none; it does nothing while an edit,
            // voice preview or video note is pending.
            ChatComposerRow(
                if (text.value.isEmpty()) ComposerMode.NONE else ComposerMode.TYPING,
                palette,
                null,
                {
                    if (attachVisible) {
                        if (onPickAttachment != null) (onPickAttachment as (Any?) -> Any?)(MediaKind.MEDIA_PANEL) else onAttach()
                    }
                },
                Dimens.maxSize,
                2.dp,
                emojiOpen,
                true,
                remember(context) { KeyboardSettings.get(context) },
                context,
                { onToggleEmoji() },
                true,
                6,
                true,
                fieldModifier,
                onValueChange,
                placeholder ?: if (editing) "Изменить сообщение" else "",
                { onSend() },
                fieldValue.value,
                { fieldValue.value = it },
                focused,
                rememberUpdatedState(unreadCount),
                {
                    AnimatedContent(targetState = text.value.isBlank(), label = "composerSend") { blank ->
                        with(ComposerContentSwitch(recordButton as ComposableLambda, sendButton as? ComposableLambda, palette, { onSend() }, true)) { Content(blank) }
                    }
                },
                {},
                false,
            )()
        }
    }
}

/** [ChatComposerNeon.ChatEmojiPanel] under the name its restart lambda (DispatchLambda kind 0) calls. */
@Composable
fun ChatEmojiPanel(
    palette: NeonPalette,
    recent: List<String>,
    onEmoji: (String) -> Unit,
    modifier: Modifier?,
    onBackspace: () -> Unit,
    onSend: (String) -> Unit,
    onSuperEmoji: (String) -> Unit,
) = ChatComposerNeon.ChatEmojiPanel(palette, recent, onEmoji, modifier, onBackspace, onSend, onSuperEmoji)
