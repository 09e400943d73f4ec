/*
 * Draws the compact accent pills shown above the chat input for a pending reply or edit.
 * ChatContextPill draws the shared layout: an accent bar, an optional leading slot, a bold prefix
 * with a one-line preview, and a close button. ChatReplyBanner and ChatEditBanner both feed it.
 * Whenever its inputs change, the reply banner publishes the reply into ChatCanonicalDraft and a
 * DraftSaver. It also watches ReplyDraftHolder's state and the canonical draft text for conditions
 * that call onClose, and on leaving composition it clears what it published. It keeps the last
 * non-empty reply in local state so the exit animation still has content to show.
 */
package ui.chat

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.animation.shrinkVertically
import androidx.compose.animation.slideInHorizontally
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.ThemeAccents
import su.garrotec.R

@Composable
internal fun ChatContextPill(
    accentColor: Color,
    prefix: String,
    text: String,
    closeContentDescription: String,
    onClose: () -> Unit,
    leadingAction: (@Composable () -> Unit)? = null,
) {
    // One shape is reused for clip, background and border, so the tinted fill and the 1dp outline
    // share the same rounded corners.
    val shape = RoundedCornerShape(14.dp)
    // The outer padding comes before clip, so it acts as a margin outside the pill. The inner end
    // padding is only 4dp because the close box adds its own 28dp touch area.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 10.dp, vertical = 3.dp)
            .clip(shape)
            .background(accentColor.copy(alpha = 0.10f))
            .border(1.dp, accentColor.copy(alpha = 0.28f), shape)
            .padding(start = 10.dp, top = 5.dp, end = 4.dp, bottom = 5.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box(
            modifier = Modifier
                .width(3.dp)
                .height(22.dp)
                .background(accentColor, RoundedCornerShape(2.dp)),
        )
        Spacer(modifier = Modifier.width(8.dp))
        // The 8dp gap after the leading slot is added only when a slot is given, so pills without
        // one have no extra space.
        leadingAction?.let {
            it()
            Spacer(modifier = Modifier.width(8.dp))
        }
        Text(
            text = buildAnnotatedString {
                withStyle(SpanStyle(color = accentColor, fontWeight = FontWeight.Bold)) {
                    append(prefix)
                }
                append("  ")
                withStyle(SpanStyle(color = ThemeAccents.accentRose)) {
                    // Newlines become spaces and the preview is cut to 120 characters before the
                    // one-line ellipsis. For example, "a\nb" shows as "a b".
                    append(text.replace('\n', ' ').take(120))
                }
            },
            modifier = Modifier.weight(1f),
            fontSize = 13.sp,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
        // A 28dp circular hit area wraps the 16dp icon. The same description serves as both the
        // click label and the icon's content description.
        Box(
            modifier = Modifier
                .size(28.dp)
                .clip(CircleShape)
                .clickable(
                    onClickLabel = closeContentDescription,
                    role = Role.Button,
                    onClick = onClose,
                ),
            contentAlignment = Alignment.Center,
        ) {
            Icon(
                imageVector = Icons.Default.Close,
                contentDescription = closeContentDescription,
                tint = ThemeAccents.accentPeach,
                modifier = Modifier.size(16.dp),
            )
        }
    }
}

@Composable
internal fun ChatReplyBanner(
    replyToId: String,
    replyToText: String,
    replyToSender: String,
    isReadOnly: Boolean,
    onClose: () -> Unit,
) {
    // These hold the last non-empty reply and are only written while replyToId is non-empty.
    var renderedLabel by remember { mutableStateOf("") }
    var renderedText by remember { mutableStateOf("") }
    var renderedId by remember { mutableStateOf("") }

    // This effect re-runs whenever any of the four inputs changes. The canonical draft records the
    // source as "reply:" followed by the sender, and receives isReadOnly as its sessionMode.
    LaunchedEffect(replyToId, replyToText, replyToSender, isReadOnly) {
        ChatCanonicalDraft.set(
            kind = ChatDraftKind.REPLY_BANNER,
            sessionMode = isReadOnly,
            text = replyToText,
            source = "reply:$replyToSender",
            replyId = replyToId,
        )
        // The reply a voice note goes out with (GarrotecViewModel.sendVoice reads it).
        with(DraftSaver(replyToId, isReadOnly, replyToText, replyToSender)) { save() }
    }
    // A signal naming this reply's id closes the banner (ClearOnMatch).
    val closeSignal = ReplyDraftHolder.draftState.value
    // Keying on both values re-checks the match when the signal changes or a different reply
    // becomes active.
    LaunchedEffect(closeSignal, replyToId) {
        with(ClearOnMatch(closeSignal, replyToId, onClose)) { invoke() }
    }
    // With the key Unit, setup runs once when the banner enters composition, and onDispose runs
    // once when it leaves.
    DisposableEffect(Unit) {
        // Drops the voice-note reply on leaving (SwitchLambda kind 4: ClearOnDisposeEffect).
        val clearReplyDraft = SwitchLambda(4)(this) as DisposableEffectResult
        onDispose {
            clearReplyDraft.dispose()
            // The canonical draft is cleared only if it still carries a non-blank reply id. A null
            // draft, or one without a reply id, is left untouched.
            if (ChatCanonicalDraft.current()?.replyId?.isNotBlank() == true) {
                ChatCanonicalDraft.clear()
            }
        }
    }

    val canonicalReplyDraft = ChatCanonicalDraft.text.value
    // Because this is keyed on replyToId, switching to another reply resets the flag. For example,
    // on reply A the draft "hi" sets the flag, and a later "" calls onClose. A draft that is blank
    // from the start never closes the banner.
    var sawReplyDraft by remember(replyToId) { mutableStateOf(false) }
    // Re-runs whenever the shared draft text changes; a draft that turns blank after carrying
    // text for the active reply dismisses the banner through onClose.
    LaunchedEffect(canonicalReplyDraft) {
        if (canonicalReplyDraft.isNotBlank()) {
            sawReplyDraft = true
        } else if (replyToId.isNotEmpty() && sawReplyDraft) {
            onClose()
        }
    }

    // Keep the last shown reply so the pill still has content while animating out.
    if (replyToId.isNotEmpty()) {
        renderedLabel = replyToSender
        renderedText = replyToText
        renderedId = replyToId
    }

    // A read-only session hides the banner even while a reply is set.
    val visible = replyToId.isNotEmpty() && !isReadOnly
    // The banner enters by expanding, fading in over 150ms and sliding in from the left by its
    // full width (initialOffsetX of -it).
    val enter = expandVertically(
        animationSpec = spring(
            dampingRatio = 0.78f,
            stiffness = 520f,
        ),
    ) +
        fadeIn(animationSpec = tween(150)) +
        slideInHorizontally(
            animationSpec = spring(
                dampingRatio = 0.72f,
                stiffness = 480f,
            ),
            initialOffsetX = { -it },
        )
    // It exits faster than it enters: it shrinks over 170ms and fades out over 110ms.
    val exit = shrinkVertically(animationSpec = tween(170)) +
        fadeOut(animationSpec = tween(110))

    AnimatedVisibility(visible = visible, enter = enter, exit = exit) {
        // The pill reads the rendered values rather than the parameters, so its content survives
        // the moment the reply is cleared.
        ChatContextPill(
            accentColor = ThemeAccents.accentBlue,
            prefix = renderedLabel,
            text = renderedText,
            closeContentDescription = stringResource(R.string.cd_cancel_reply),
            onClose = onClose,
        )
    }
}

@Composable
internal fun ChatEditBanner(original: String, onClose: () -> Unit) {
    // The edit pill has no draft effects, animation or leading slot. Its prefix and close
    // description are fixed strings.
    ChatContextPill(
        accentColor = ThemeAccents.accentBlue,
        prefix = "Правка",
        text = original,
        closeContentDescription = "Отменить правку",
        onClose = onClose,
    )
}
