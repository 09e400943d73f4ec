/*
 * Draws the body of an add-friend dialog in one of two modes, picked by whether pendingFriend
 * holds an (id, name) pair. With a pair, it shows a confirmation card with back and add buttons.
 * With null, it shows an input form for a public key or invite link, with error, cancel and add
 * controls. All state lives in MutableState holders supplied by the caller. This code reads them
 * during composition to choose labels, enabled flags and alpha, and passes them into the callback
 * objects built for each control. Because those reads subscribe to recomposition, any change to
 * pendingFriend, isChecking or isAdding redraws the mode, labels and enabled flags. The private
 * helpers at the end cast prebuilt composable lambdas into the slot types the buttons expect.
 */
package app.ui.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.BorderStroke
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ErrorOutline
import androidx.compose.material.icons.filled.PersonAdd
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.CoroutineScope
import app.chess.ui.ChatScreenActionHandler
import app.invite.InviteLinks
import pelvivel.ComposeCallbacks
import ui.lios.LiosGradientButton
import su.garrotec.GarrotecApplication
import su.garrotec.viewmodel.GarrotecViewModel
import app.theme.ThemeAccents

/**
 * Every MutableState parameter is owned by the caller, which must keep the holders stable across
 * recompositions. friendRepository is a CoroutineScope here and is used only by
 * ConditionalSubmitAction for the input-form add button.
 */
@Composable
internal fun AddFriendDialogContent2(viewModel: GarrotecViewModel, onDismiss: () -> Unit, pendingFriend: MutableState<Pair<String, String>?>, isAdding: MutableState<Boolean>, inputText: MutableState<String>, isChecking: MutableState<Boolean>, inviteError: MutableState<String?>, clipboardManager: ClipboardManager, inviteResult: MutableState<Boolean>, friendRepository: CoroutineScope, application: GarrotecApplication) {
        // The header row comes first; below it, the body switches on pendingFriend. Both modes
        // share the 22dp outer padding.
        Column(Modifier.padding(22.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start) {
                // The avatar uses the same CircleShape for its radial-gradient fill and its 1.5dp
                // gradient ring, so the ring sits exactly on the fill's edge.
                Box(
                    modifier = Modifier
                        .size(58.dp)
                        .background(
                            brush = Brush.radialGradient(
                                listOf(
                                    ThemeAccents.getPrimaryState().copy(alpha = 0.25f),
                                    ThemeAccents.surfaceBlue.copy(alpha = 0.10f)
                                )
                            ),
                            shape = CircleShape
                        )
                        .border(
                            width = 1.5.dp,
                            brush = Brush.linearGradient(listOf(ThemeAccents.getPrimaryState(), Color(0xFF2F7BFF))),
                            shape = CircleShape
                        ),
                    contentAlignment = Alignment.Center
                ) {
                    // A null contentDescription marks the icon as decorative, since the title text
                    // carries the meaning.
                    Icon(
                        Icons.Default.PersonAdd, null,
                        modifier = Modifier.size(28.dp),
                        tint = ThemeAccents.getPrimaryState()
                    )
                }
                Spacer(Modifier.width(14.dp))
                // weight(1f) gives the title all width left after the 58dp avatar and spacer,
                // which pushes the close button to the right edge. The title text follows the same
                // null check as the body below.
                Text(
                    text = if (pendingFriend.value == null) "Добавить друга" else "Принять приглашение?",
                    modifier = Modifier.weight(1f),
                    color = Color.White,
                    fontSize = 22.sp,
                    fontWeight = FontWeight.Bold
                )
                // roundedBackground builds the 46dp tinted base, and roundedBorder extends that
                // modifier, so the border is chained after the size and fill. Both use radius 14
                // so the corners line up. This close button has no enabled flag, so it stays
                // usable even while checking or adding.
                IconButton(
                    onClick = { onDismiss() },
                    modifier = roundedBorder(
                        radius = 14f,
                        background = roundedBackground(
                            radius = 14f,
                            modifier = Modifier.size(46.dp),
                            color = Color(0xFF8A5CFF).copy(alpha = 0.14f)
                        ),
                        width = 1.dp,
                        color = Color(0xFF8A5CFF).copy(alpha = 0.50f)
                    ),
                    content = DocumentScreenLambdas.loadingContent as @Composable () -> Unit
                )
            }
            Spacer(Modifier.height(8.dp))
            // The value is read once into a local so that the non-null check smart-casts and the
            // whole branch works on one snapshot of the pair.
            val pending = pendingFriend.value
            if (pending != null) {
                Text(
                    text = "Сверьте, того ли друга вы добавляете:",
                    color = ThemeAccents.accentLilac,
                    fontSize = 12.sp,
                    lineHeight = 17.sp
                )
                Spacer(Modifier.height(14.dp))
                // Padding is chained after roundedBackground, so the 14dp inset falls inside the
                // tinted card rather than around it.
                Row(
                    roundedBackground(16f, Modifier.fillMaxWidth(), ThemeAccents.accentGray)
                        .padding(14.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Box(
                        modifier = Modifier
                            .size(48.dp)
                            .background(
                                brush = Brush.radialGradient(
                                    listOf(
                                        ThemeAccents.getPrimaryState().copy(alpha = 0.28f),
                                        ThemeAccents.surfaceBlue.copy(alpha = 0.10f)
                                    )
                                ),
                                shape = CircleShape
                            ),
                        contentAlignment = Alignment.Center
                    ) {
                        // The first character of the name is uppercased as the avatar initial; for
                        // example, "anna" shows "A". An empty name falls back to "L".
                        Text(
                            pending.second.firstOrNull()?.uppercase() ?: "L",
                            color = Color.White,
                            fontSize = 18.sp,
                            fontWeight = FontWeight.Black
                        )
                    }
                    Spacer(Modifier.width(12.dp))
                    Column(modifier = Modifier.weight(1f)) {
                        Text(
                            pending.second,
                            color = Color.White,
                            fontSize = 14.sp,
                            fontWeight = FontWeight.SemiBold
                        )
                        Spacer(Modifier.height(2.dp))
                        // Shortens the id to its first 8 and last 6 characters. A 44-character key
                        // shows as 8 + "…" + 6. An id shorter than 14 characters makes take and
                        // takeLast overlap, so for example "abc" shows "abc…abc".
                        Text(
                            "ID: ${pending.first.take(8)}…${pending.first.takeLast(6)}",
                            color = ThemeAccents.accentLilac,
                            fontSize = 11.sp
                        )
                    }
                }
                Spacer(Modifier.height(14.dp))

                // viewModel.error is read twice in this block. The `?: ""` at the Text covers the
                // second read returning null.
                if (viewModel.error != null) {
                    // As in the card above, padding follows the background so the peach tint
                    // extends under the icon and text margins.
                    Row(
                        roundedBackground(10f, Modifier.fillMaxWidth(), ThemeAccents.accentPeach.copy(alpha = 0.10f))
                            .padding(horizontal = 10.dp, vertical = 8.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Icon(
                            Icons.Default.ErrorOutline, null,
                            modifier = Modifier.size(16.dp),
                            tint = ThemeAccents.accentPeach
                        )
                        Spacer(Modifier.width(8.dp))
                        Text(
                            viewModel.error ?: "",
                            modifier = Modifier.weight(1f),
                            color = ThemeAccents.accentPeach,
                            fontSize = 12.sp
                        )
                    }
                    Spacer(Modifier.height(10.dp))
                }

                Row(
                    Modifier,
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    // The back button is disabled while isAdding is true. Its click handler is
                    // built from viewModel and the pendingFriend holder.
                    OutlinedButton(
                        onClick = ChatScreenActionHandler(viewModel, pendingFriend as MutableState<Any?>, 17) as () -> Unit,
                        modifier = Modifier.weight(1f),
                        enabled = !isAdding.value,
                        shape = RoundedCornerShape(14.dp),
                        colors = ButtonDefaults.outlinedButtonColors(
                            contentColor = ThemeAccents.accentRose
                        ),
                        border = BorderStroke(1.dp, ThemeAccents.accentAmber),
                        content = rowSlot(DocumentScreenLambdas.errorContent)
                    )
                    // While isAdding is true, the label switches to a progress text, the icon is
                    // dropped by passing null, and the button is disabled. This keeps a second add
                    // from starting until the flag clears.
                    GradientButton(
                        text = if (isAdding.value) "Добавляем..." else "Добавить",
                        icon = if (!isAdding.value) Icons.Default.PersonAdd else null,
                        enabled = !isAdding.value,
                        modifier = Modifier.weight(1f),
                        onClick = ActionCallback(3, pendingFriend, isAdding, viewModel, onDismiss)
                    )
                }
            } else {
                // The prompt asks for a public key or an invite link. The hint label below tells
                // the user which of the two was recognised.
                Text(
                    text = "Введите публичный ключ или вставьте ссылку garrotec://invite/…",
                    color = Color(0xFFB9C6E6),
                    fontSize = 15.sp,
                    lineHeight = 20.sp
                )
                Spacer(Modifier.height(16.dp))
                // The field is locked while either operation runs, so the text cannot change under
                // an in-flight check or add. Every keystroke goes to the ComposeCallbacks object,
                // which is built from viewModel and four of the state holders.
                OutlinedTextField(
                    value = inputText.value,
                    onValueChange = ComposeCallbacks(viewModel, isChecking, isAdding, inputText, inviteError, 17) as (String) -> Unit,
                    modifier = Modifier.fillMaxWidth(),
                    enabled = !isChecking.value && !isAdding.value,
                    placeholder = DocumentScreenLambdas.dividerContent as @Composable () -> Unit,
                    leadingIcon = DocumentScreenLambdas.badgeContent as @Composable () -> Unit,
                    trailingIcon = FriendInputTrailingIcons(clipboardManager, viewModel, inputText, inviteError) as @Composable () -> Unit,
                    singleLine = true,
                    shape = RoundedCornerShape(20.dp),
                    colors = OutlinedTextFieldDefaults.colors(
                        focusedTextColor = Color.White,
                        unfocusedTextColor = Color.White,
                        focusedContainerColor = Color(0xFF060A16),
                        unfocusedContainerColor = Color(0xFF060A16),
                        cursorColor = ThemeAccents.getPrimaryState(),
                        focusedBorderColor = ThemeAccents.getPrimaryState(),
                        unfocusedBorderColor = Color(0xFF8A5CFF).copy(alpha = 0.55f)
                    )
                )
                Spacer(Modifier.height(10.dp))
                // This full-width button writes through StateSetterAction into inviteResult. It is
                // disabled under the same checking/adding condition as the field.
                OutlinedButton(
                    onClick = StateSetterAction(27, inviteResult) as () -> Unit,
                    modifier = Modifier.fillMaxWidth().height(54.dp),
                    enabled = !isChecking.value && !isAdding.value,
                    shape = RoundedCornerShape(20.dp),
                    colors = ButtonDefaults.outlinedButtonColors(
                        containerColor = ThemeAccents.getPrimaryState().copy(alpha = 0.06f),
                        contentColor = ThemeAccents.getPrimaryState()
                    ),
                    border = BorderStroke(
                        1.5.dp,
                        Brush.linearGradient(listOf(ThemeAccents.getPrimaryState(), Color(0xFF2F7BFF)))
                    ),
                    content = rowSlot(DocumentScreenLambdas.labelContent)
                )
                // The type label appears only for non-blank input. The text is trimmed before the
                // isInviteLink check, so pasted surrounding whitespace does not change the
                // classification.
                if (inputText.value.isNotBlank()) {
                    Spacer(Modifier.height(6.dp))
                    val isInviteLink = InviteLinks.isInviteLink(inputText.value.trim())
                    Text(
                        text = if (isInviteLink) "Ссылка-приглашение (одноразовая)" else "Публичный ключ",
                        color = if (isInviteLink) ThemeAccents.getPrimaryState() else ThemeAccents.getHintTint(),
                        fontSize = 11.sp
                    )
                }

                // The local inviteError takes precedence over viewModel.error. If both are set,
                // only inviteError is shown. Keeping it in a local lets the Text below take a
                // non-null String.
                val inviteDisplayMsg = inviteError.value ?: viewModel.error
                if (inviteDisplayMsg != null) {
                    Spacer(Modifier.height(8.dp))
                    // The banner uses getErrorTint here, whereas the confirmation mode uses
                    // accentPeach. The padding-after-background ordering matches.
                    Row(
                        roundedBackground(10f, Modifier.fillMaxWidth(), ThemeAccents.getErrorTint().copy(alpha = 0.10f))
                            .padding(horizontal = 10.dp, vertical = 8.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Icon(
                            Icons.Default.ErrorOutline, null,
                            modifier = Modifier.size(16.dp),
                            tint = ThemeAccents.getErrorTint()
                        )
                        Spacer(Modifier.width(8.dp))
                        Text(
                            inviteDisplayMsg,
                            modifier = Modifier.weight(1f),
                            color = ThemeAccents.getErrorTint(),
                            fontSize = 12.sp
                        )
                        // The small dismiss icon gets a handler built from viewModel and the
                        // inviteError holder.
                        IconButton(
                            onClick = ChatScreenActionHandler(viewModel, inviteError as MutableState<Any?>, 18) as () -> Unit,
                            modifier = Modifier.size(24.dp),
                            content = DocumentScreenLambdas.sheetContent as @Composable () -> Unit
                        )
                    }
                }
                Spacer(Modifier.height(20.dp))
                Row(
                    Modifier,
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    // Unlike the header close button, this cancel button is disabled while
                    // checking or adding, so the form can only be left from here once nothing is
                    // in flight.
                    OutlinedButton(
                        onClick = { onDismiss() },
                        modifier = Modifier
                            .weight(1f)
                            .height(56.dp),
                        enabled = !isChecking.value && !isAdding.value,
                        shape = RoundedCornerShape(20.dp),
                        colors = ButtonDefaults.outlinedButtonColors(
                            containerColor = Color.White.copy(alpha = 0.04f),
                            contentColor = Color.White
                        ),
                        border = BorderStroke(1.dp, Color.White.copy(alpha = 0.14f)),
                        content = rowSlot(DocumentScreenLambdas.dialogContent)
                    )
                    // canAdd needs non-blank input and no running check or add. It is evaluated on
                    // each composition and passed by value into ConditionalSubmitAction, so a
                    // recomposition rebuilds the action whenever these states change. For example,
                    // input "abc" with isChecking true gives canAdd false and 45% alpha.
                    val canAdd = inputText.value.isNotBlank() && !isChecking.value && !isAdding.value
                    LiosGradientButton(
                        text = when {
                            isChecking.value -> "Проверяем..."
                            isAdding.value -> "Добавляем..."
                            else -> "Добавить"
                        },
                        onClick = ConditionalSubmitAction(
                            canAdd,
                            viewModel,
                            friendRepository,
                            inputText,
                            inviteError,
                            isChecking,
                            application,
                            pendingFriend,
                            isAdding,
                            onDismiss
                        ),
                        modifier = Modifier
                            .weight(1f)
                            .alpha(if (canAdd) 1f else 0.45f),
                        icon = if (!isChecking.value && !isAdding.value) Icons.Default.PersonAdd else null,
                        listOf(Color(0xFF8A5CFF), Color(0xFFD946EF))
                    )
                }
            }
        }
    }

/** The rounded border drawn around [background] (app.compose.ModifierHelpers). */
internal fun roundedBorder(radius: Float, background: Modifier, width: androidx.compose.ui.unit.Dp, color: Color): Modifier =
    app.compose.ModifierHelpers.roundedBorder(radius, background, width, color)

/** The rounded background of [modifier] (app.camera.usecase.DrawUtils). */
internal fun roundedBackground(radius: Float, modifier: Modifier, color: Color): Modifier =
    app.camera.usecase.DrawUtils.roundedBackground(radius, modifier, color)

/**
 * A Java singleton (ComposableLambda) as a Row's content, through a generic cast: Kotlin's checked
 * cast to a function type takes the lambda (a Function2 as well) for one of two parameters.
 */
@Suppress("UNCHECKED_CAST")
private fun rowSlot(content: Any): @Composable RowScope.() -> Unit = erased(content)

/**
 * T is erased at runtime, so this cast checks nothing. A value of the wrong shape fails only
 * later, where it is invoked as the slot lambda.
 */
@Suppress("UNCHECKED_CAST")
private fun <T> erased(content: Any): T = content as T
