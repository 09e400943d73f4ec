/*
 * Draws one row of the chat composer: an attach button that tilts while pressed, an emoji or
 * keyboard toggle that is dropped in typing mode, a text field whose platform input requests are
 * gated by the enabled flag, and a crossfading slot that swaps between two caller-supplied action
 * groups. Every edit is pushed out through both value callbacks, and focus changes are written
 * back into the shared focus state. Padding and button sizes shrink when the mode is not NONE. A
 * few remembered values local to the row drive a one-frame pulse that delays the switch to the
 * primary actions.
 */
package ui.chat

import android.content.Context
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.BasicText
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.EmojiEmotions
import androidx.compose.material.icons.filled.KeyboardAlt
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.InterceptPlatformTextInput
import androidx.compose.ui.platform.PlatformTextInputInterceptor
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.unit.sp
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import keyboard.ui.KeyboardSettings
import keyboard.ui.toggle
import kotlinx.coroutines.awaitCancellation

/**
 * All inputs arrive as read-only constructor values; the only state it writes is focusState and
 * the values remembered inside invoke.
 */
internal class ChatComposerRow(
    private val mode: ComposerMode,
    private val theme: NeonPalette,
    private val onPressStart: (() -> Unit)?,
    private val onAttachClick: () -> Unit,
    private val cornerRadius: Float,
    private val spacing: Dp,
    private val keyboardMode: Boolean,
    private val showEmojiToggle: Boolean,
    private val emojiPicker: KeyboardSettings,
    private val context: Context,
    private val onEmojiClick: () -> Unit,
    private val composerEnabled: Boolean,
    private val maxLines: Int,
    private val expanded: Boolean,
    private val modifier: Modifier,
    private val onTextChange: (String) -> Unit,
    private val placeholder: String,
    private val onSend: () -> Unit,
    private val textValue: TextFieldValue,
    private val onValueChange: (TextFieldValue) -> Unit,
    private val focusState: MutableState<Boolean>,
    private val counterState: State<Int>,
    private val primaryActions: @Composable () -> Unit,
    private val secondaryActions: @Composable () -> Unit,
    private val showActions: Boolean,
) {
    /**
     * The opt-in covers InterceptPlatformTextInput, which is marked as an experimental Compose UI
     * API.
     */
    @OptIn(ExperimentalComposeUiApi::class)
    @Composable
    operator fun invoke() {
        // Horizontal padding is 12dp in NONE mode and 8dp otherwise, and vertical padding is 7dp
        // while TYPING and 10dp otherwise; children are bottom-aligned so the buttons line up with
        // the field's bottom edge when the field grows to several lines.
        Row(
            modifier = Modifier.fillMaxWidth().padding(
                horizontal = (if (mode == ComposerMode.NONE) 12 else 8).dp,
                vertical = (if (mode == ComposerMode.TYPING) 7 else 10).dp,
            ),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Bottom,
        ) {
            // Rotation in degrees for the attach icon; only the press handler changes it.
            val attachRotation = remember { mutableStateOf(0f) }
            // With no press callback no pointer handler is installed, so the icon never tilts.
            val pressModifier = if (onPressStart == null) {
                Modifier
            } else {
                Modifier.pointerInput(onPressStart) {
                    // onPress suspends: the icon turns to 45 degrees at touch-down,
                    // tryAwaitRelease waits until the finger lifts or the gesture is cancelled,
                    // then the icon returns to 0. Keying pointerInput on onPressStart restarts the
                    // detector when a different callback is passed.
                    detectTapGestures(onPress = {
                        onPressStart()
                        attachRotation.value = 45f
                        tryAwaitRelease()
                        attachRotation.value = 0f
                    })
                }
            }
            // graphicsLayer reads attachRotation inside its block, so a rotation change only
            // updates the layer instead of recomposing the row.
            NeonIconButton(
                Icons.Default.Add,
                "\u0412\u043b\u043e\u0436\u0435\u043d\u0438\u0435",
                theme,
                onAttachClick,
                Modifier.padding(bottom = 1.dp)
                    .graphicsLayer { rotationZ = attachRotation.value }
                    .then(pressModifier),
                Color(theme.accent.toULong()),
                cornerRadius = cornerRadius.dp,
                size = (if (mode == ComposerMode.NONE) 28 else 25).dp,
            )
            // In TYPING mode the emoji or keyboard button and its spacer are left out, so the
            // attach button sits directly before the field.
            if (mode != ComposerMode.TYPING) {
                Spacer(Modifier.width(spacing))
                // keyboardMode switches the icon and its label together, and it also marks the
                // button as active.
                val emojiIcon = if (keyboardMode) Icons.Default.KeyboardAlt else Icons.Default.EmojiEmotions
                val emojiLabel = if (keyboardMode) {
                    "\u041a\u043b\u0430\u0432\u0438\u0430\u0442\u0443\u0440\u0430"
                } else {
                    "\u042d\u043c\u043e\u0434\u0437\u0438"
                }
                // A long press toggles the picker setting only when showEmojiToggle is set;
                // otherwise no long-press action is passed.
                val onEmojiLongClick: (() -> Unit)? = if (showEmojiToggle) {
                    { emojiPicker.toggle(context) }
                } else {
                    null
                }
                NeonIconButton(
                    emojiIcon,
                    emojiLabel,
                    theme,
                    onEmojiClick,
                    Modifier.padding(bottom = 1.dp),
                    active = keyboardMode,
                    cornerRadius = cornerRadius.dp,
                    size = (if (mode == ComposerMode.NONE) 26 else 23).dp,
                    onLongClick = onEmojiLongClick,
                )
            }
            Spacer(Modifier.width(spacing))
            // While the composer is disabled the input method request is never forwarded and waits
            // until cancelled, so the soft keyboard does not open for this field.
            // (The interceptor is CatalogRecord.)
            val interceptor = CatalogRecord(!composerEnabled)
            InterceptPlatformTextInput(interceptor) {
                // Each edit is forwarded twice, first the full TextFieldValue with its selection
                // and then the plain text. weight(1f) gives the field all the width left between
                // the buttons.
                BasicTextField(
                    value = textValue,
                    onValueChange = {
                        onValueChange(it)
                        onTextChange(it.text)
                    },
                    modifier = modifier.weight(1f).onFocusChanged { focusState.value = it.isFocused },
                    textStyle = TextStyle(color = Color(theme.textPri.toULong()), fontSize = 16.sp),
                    cursorBrush = SolidColor(Color(theme.accent.toULong())),
                    keyboardActions = KeyboardActions(onSend = { onSend() }),
                    // Without a placeholder of its own the field shows the plain hint
                    // (ChatPlaceholderComposable, sized by the mode).
                    decorationBox = { innerTextField ->
                        if (placeholder.isEmpty()) ChatPlaceholderComposable(textValue.text, mode, theme.toChatColors())(innerTextField)
                        else {
                            // The custom placeholder is drawn only while the text is empty, and
                            // innerTextField is drawn after it in every case, so the field and its
                            // cursor stay on top of the hint.
                            if (textValue.text.isEmpty()) BasicText(placeholder, style = TextStyle(color = Color(theme.textMute.toULong()), fontSize = 16.sp))
                            innerTextField()
                        }
                    },
                )
            }
            Spacer(Modifier.width(spacing))

            // A change of the count while collapsed briefly switches the action area
            val lastMaxLines = remember { mutableIntStateOf(maxLines) }
            // Records whether the previous committed composition was collapsed; the pulse check
            // below compares against this value, not the current one.
            val wasCollapsed = remember { mutableStateOf(!expanded) }
            val pulse = remember { mutableStateOf(false) }
            // This check runs during composition. Example: the previous pass had expanded false
            // and maxLines 4, and now expanded is true with maxLines 6, so the pulse is raised and
            // the secondary actions stay visible instead of switching at once.
            if (maxLines != lastMaxLines.intValue) {
                lastMaxLines.intValue = maxLines
                if (wasCollapsed.value) {
                    pulse.value = true
                }
            }
            // Runs after each committed composition. While the row is collapsed any pulse is
            // dropped, because the target is already false. wasCollapsed is then updated for the
            // next comparison.
            SideEffect {
                if (!expanded) pulse.value = false
                wasCollapsed.value = !expanded
            }
            // Keyed on the pulse value. When it becomes true, the effect waits one frame and then
            // clears it, so in the example above the crossfade to the primary actions starts a
            // frame late.
            LaunchedEffect(pulse.value) {
                if (pulse.value) {
                    withFrameNanos { }
                    pulse.value = false
                }
            }
            // The target is true only when the row is expanded and not pulsing. When it is false
            // and showActions is off, the slot renders nothing. Any change between the two states
            // crossfades.
            AnimatedContent(
                targetState = expanded && !pulse.value,
                transitionSpec = { fadeIn() togetherWith fadeOut() },
                label = "composerActionSwitch",
            ) { showPrimary ->
                if (showPrimary) {
                    primaryActions()
                } else if (showActions) {
                    secondaryActions()
                }
            }
        }
    }
}
