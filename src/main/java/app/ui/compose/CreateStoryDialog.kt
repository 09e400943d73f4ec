/*
 * Renders a full-screen story-composition dialog: a card with a header and close button, a
 * scrollable body, and a footer with cancel and publish buttons. The caller owns all state as
 * MutableState fields. The dialog reads them to decide what to show and writes user edits straight
 * back into them, so the caller sees each change on the next recomposition. Media mode shows photo
 * and video launchers; otherwise three kind tiles sit above the text and link fields. Optional
 * colour, lifetime and audience sections appear only when their flags, or a non-null friends list,
 * allow it. Publishing passes the current states through SubmitAction to onPublish.
 */
package app.ui.compose

import androidx.activity.result.ActivityResultLauncher as ActivityLauncher
import androidx.activity.result.launch
import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material.icons.filled.AddCircle
import androidx.compose.material.icons.filled.Checklist
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Groups
import androidx.compose.material.icons.filled.Image
import androidx.compose.material.icons.filled.Link
import androidx.compose.material.icons.filled.PersonOff
import androidx.compose.material.icons.filled.Star
import androidx.compose.material.icons.filled.Videocam
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.sorting.AudienceMode
import ui.lios.LiosGradientButton
import ui.lios.accentBlue

/**
 * Holds only constructor properties and computes nothing beyond them, so the MutableState
 * instances must outlive recompositions on the caller's side. A null friends hides the whole
 * audience section, and allFriends is read only for the count shown in ALL mode.
 */
class CreateStoryDialog(
    val onDismiss: () -> Unit,
    val title: String,
    val subtitle: String,
    val isMediaMode: Boolean,
    val total: Int,
    val textFocusRequester: FocusRequester,
    val linkFocusRequester: FocusRequester,
    val showColorPicker: Boolean,
    val showVisibilityPicker: Boolean,
    val friends: ArrayList<StoryAudienceFriend>?,
    val allFriends: ArrayList<StoryAudienceFriend>,
    val count: Int,
    val isAccent: Boolean,
    val onPhotoClick: ActivityLauncher<Void?>,
    val onVideoClick: ActivityLauncher<Void?>,
    val selectedFriends: MutableState<List<StoryAudienceFriend>>,
    val linkText: MutableState<String>,
    val storyText: MutableState<String>,
    val colors: List<Pair<String, Color>>,
    val selectedColor: MutableState<String>,
    val visibilityOptions: List<Pair<Int, String>>,
    val selectedVisibilityIndex: MutableIntState,
    val visibilityMode: MutableState<AudienceMode>,
    val selectedIds: Set<String>,
    val context: Context,
    val recipientsState: MutableState<List<StoryAudienceFriend>>,
    val recipientsFilter: MutableState<AudienceMode>,
    val recipientsSearch: MutableState<String>,
    val publishLabel: String,
    val canPublish: Boolean,
    val onPublish: (Any?, Any?, Any?, Any?, Any?, Any?) -> Unit,
) {
    @Composable
    fun Content() {
        app.util.FullScreenDialogWindow()
        // Backdrop: any tap that reaches it calls onDismiss, with indication null so no ripple is
        // drawn. Insets are applied first for the system bars, then for the IME, then as a fixed
        // 16/12 dp margin, so the card stays above the on-screen keyboard.
        Box(
            contentAlignment = Alignment.Center,
            modifier = Modifier.fillMaxSize()
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                    onClick = onDismiss,
                )
                .systemBarsPadding()
                .imePadding()
                .padding(horizontal = 16.dp, vertical = 12.dp),
        ) {
            // pointerInput comes before padding(20.dp), so the padded edge of the card also
            // intercepts taps and a tap there does not reach the backdrop.
            Column(
                // Taps inside the card are consumed so they don't dismiss the dialog.
                modifier = Modifier.fillMaxWidth().storyDialogSurface()
                    .pointerInput(Unit) { TapGestureHandler() }
                    .padding(20.dp),
            ) {
                // The title column takes all remaining width through weight, so the 48 dp close
                // button keeps its size however long the title or subtitle is.
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Column(modifier = Modifier.weight(1.0f)) {
                        Text(text = title, color = Color.White, fontSize = 26.sp, fontWeight = FontWeight.Bold)
                        Text(text = subtitle, color = Color(0xFF9FB2D8), fontSize = 15.sp)
                    }
                    // Same onDismiss as the backdrop. clickable comes after clip, so the press
                    // ripple is bounded by the rounded 16 dp shape.
                    Box(
                        contentAlignment = Alignment.Center,
                        modifier = Modifier.size(48.dp)
                            .clip(RoundedCornerShape(16.dp))
                            .background(color = Color(0xFF8A5CFF).copy(alpha = 0.16f))
                            .border(1.dp, Color(0xFF8A5CFF).copy(alpha = 0.55f), RoundedCornerShape(16.dp))
                            .clickable(onClickLabel = "Закрыть", onClick = onDismiss),
                    ) {
                        Icon(
                            imageVector = Icons.Default.Close,
                            contentDescription = "Закрыть",
                            modifier = Modifier.size(24.dp),
                            tint = Color.White.copy(alpha = 0.85f),
                        )
                    }
                }
                // weight with fill = false lets the body shrink to its content but never grow past
                // the space left between header and footer; longer content scrolls here instead of
                // pushing the footer off the card.
                Column(
                    modifier = Modifier.weight(1.0f, fill = false).verticalScroll(rememberScrollState()),
                ) {
                    Spacer(modifier = Modifier.height(16.dp))
                    if (isMediaMode) {
                        Row(
                            horizontalArrangement = Arrangement.spacedBy(12.dp),
                            verticalAlignment = Alignment.Top,
                        ) {
                            // Both launchers are typed Void?, so launch() is called with no input;
                            // each result is handled by whoever registered the launcher.
                            storyGlassButton(
                                label = "Фото",
                                icon = Icons.Default.Image,
                                accent = accentBlue,
                                modifier = Modifier.weight(1.0f),
                                onClick = { onPhotoClick.launch() },
                            )
                            storyGlassButton(
                                label = "Видео",
                                icon = Icons.Default.Videocam,
                                accent = Color(0xFFB45CFF),
                                modifier = Modifier.weight(1.0f),
                                onClick = { onVideoClick.launch() },
                            )
                        }
                    } else {
                        // Non-media mode: three equal-width tiles whose selected flag reflects
                        // which parts of the story already have content.
                        Row(
                            verticalAlignment = Alignment.Top,
                            horizontalArrangement = Arrangement.spacedBy(8.dp),
                        ) {
                            // The photo tile counts as selected as soon as selectedFriends holds
                            // any item, the same list summarised below.
                            val selected = selectedFriends.value.isNotEmpty()
                            val modifier = Modifier.weight(1.0f)
                            storyKindTile(
                                label = "Фото",
                                icon = Icons.Default.Image,
                                symbol = null,
                                accent = accentBlue,
                                selected = selected,
                                modifier = modifier,
                                onClick = { onPhotoClick.launch() },
                            )
                            // isNotBlank means a whitespace-only link such as "  " leaves the tile
                            // unselected.
                            val selectedLink = linkText.value.isNotBlank()
                            val modifier2 = Modifier.weight(1.0f)
                            // Receives linkFocusRequester, the same requester attached to the link
                            // field below, which ties this tile to that field.
                            storyKindTile(
                                label = "Ссылка",
                                icon = Icons.Default.Link,
                                symbol = null,
                                accent = Color(0xFF33D6FF),
                                selected = selectedLink,
                                modifier = modifier2,
                                onClick = FocusRequestAction(linkFocusRequester) as () -> Unit,
                            )
                            // Same pattern for text: the tile is tied to textFocusRequester, which
                            // the story text field below also uses.
                            val selectedText = storyText.value.isNotBlank()
                            storyKindTile(
                                label = "Текст",
                                icon = null,
                                symbol = "Aa",
                                accent = storyAccent,
                                selected = selectedText,
                                modifier = Modifier.weight(1.0f),
                                onClick = FocusRequestAction(textFocusRequester) as () -> Unit,
                            )
                        }
                    }
                    // Shown only when the list is non-empty. total comes from the caller, not from
                    // the list: 3 items with total 10 renders "Выбрано: 3 из 10".
                    if (selectedFriends.value.isNotEmpty()) {
                        Spacer(modifier = Modifier.height(12.dp))
                        val size = selectedFriends.value.size
                        Text(
                            text = "Выбрано: $size из $total",
                            color = Color(0xFF9FB2D8),
                            fontSize = 13.sp,
                        )
                        Spacer(modifier = Modifier.height(8.dp))
                        LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                            // storySelectedMediaItems receives the state object itself rather than
                            // its current value.
                            storySelectedMediaItems(selectedFriends)
                        }
                    }
                    Spacer(modifier = Modifier.height(14.dp))
                    // Each keystroke writes back into storyText; the 500-character cap is handled
                    // by storyGlassField through maxLength.
                    val text = storyText.value
                    storyGlassField(
                        value = text,
                        onValueChange = { storyText.value = it },
                        placeholder = "Текст истории...",
                        icon = Icons.Default.Edit,
                        keyboardOptions = KeyboardOptions(capitalization = KeyboardCapitalization.Sentences),
                        maxLength = 500,
                        focusRequester = textFocusRequester,
                    )
                    Spacer(modifier = Modifier.height(12.dp))
                    val link = linkText.value
                    // The link field disables autocapitalisation and autocorrect and asks for a
                    // URI keyboard. It passes no maxLength, unlike the text field.
                    storyGlassField(
                        value = link,
                        onValueChange = { linkText.value = it },
                        placeholder = "Ссылка или почта: site.example, https://…, имя@почта.ру",
                        icon = Icons.Default.Link,
                        keyboardOptions = KeyboardOptions(
                            capitalization = KeyboardCapitalization.None,
                            autoCorrectEnabled = false,
                            keyboardType = KeyboardType.Uri,
                        ),
                        focusRequester = linkFocusRequester,
                    )
                    // Selection is keyed on the pair's first element, the emoji string, so
                    // selectedColor stores the emoji rather than the Color. Two pairs with the
                    // same emoji would highlight together.
                    if (showColorPicker) {
                        Spacer(modifier = Modifier.height(16.dp))
                        Row(
                            horizontalArrangement = Arrangement.SpaceBetween,
                            modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.Top,
                        ) {
                            for ((emoji, color) in colors) {
                                storyEmojiCircle(
                                    emoji = emoji,
                                    selected = selectedColor.value == emoji,
                                    color = color,
                                    size = 50.dp,
                                    onClick = { selectedColor.value = emoji },
                                )
                            }
                        }
                    }
                    // Each option's first value is what gets stored, and its second is the label.
                    // A chip is selected when intValue equals that stored value, so the values
                    // need not be list positions: with options (1, a) and (7, b) and intValue 7,
                    // the second chip is selected.
                    if (showVisibilityPicker) {
                        Spacer(modifier = Modifier.height(18.dp))
                        Text(text = "Показывать историю", color = Color.White, fontWeight = FontWeight.Bold, fontSize = 17.sp)
                        Spacer(modifier = Modifier.height(10.dp))
                        Row(
                            horizontalArrangement = Arrangement.spacedBy(6.dp),
                            verticalAlignment = Alignment.Top, modifier = Modifier.fillMaxWidth(),
                        ) {
                            for (option in visibilityOptions) {
                                val modifier = Modifier.weight(1.0f)
                                storyLifetimeChip(
                                    label = option.second,
                                    selected = selectedVisibilityIndex.intValue == option.first,
                                    modifier = modifier,
                                    onClick = { selectedVisibilityIndex.intValue = option.first },
                                )
                            }
                        }
                    }
                    // Beyond this check the compiler smart-casts friends to non-null, which the
                    // isEmpty and sortedWith calls further down rely on.
                    if (friends != null) {
                        Spacer(modifier = Modifier.height(18.dp))
                        Text(text = "Кто увидит?", color = Color.White, fontSize = 17.sp, fontWeight = FontWeight.Bold)
                        Spacer(modifier = Modifier.height(10.dp))
                        // getValue throws if a mode has no entry here, so any new AudienceMode
                        // entry needs an icon added to this map.
                        val icons = mapOf(
                            AudienceMode.ALL to Icons.Default.Groups,
                            AudienceMode.CLOSE to Icons.Default.Star,
                            AudienceMode.SELECTED to Icons.Default.Checklist,
                            AudienceMode.EXCEPT to Icons.Default.PersonOff,
                        )
                        // Entries are split in declaration order into rows of two, with a spacer
                        // only before the second and later rows. An odd count leaves a last row
                        // with one chip, which weight(1f) stretches to the full width.
                        AudienceMode.entries.chunked(2).forEachIndexed { index, modes ->
                            if (index > 0) {
                                Spacer(modifier = Modifier.height(8.dp))
                            }
                            Row(
                                verticalAlignment = Alignment.Top, modifier = Modifier.fillMaxWidth(),
                                horizontalArrangement = Arrangement.spacedBy(8.dp),
                            ) {
                                for (mode in modes) {
                                    val modifier2 = Modifier.weight(1.0f)
                                    storyAudienceChip(
                                        label = mode.label,
                                        icon = icons.getValue(mode),
                                        selected = visibilityMode.value == mode,
                                        modifier = modifier2,
                                        onClick = { visibilityMode.value = mode },
                                    )
                                }
                            }
                        }
                        Spacer(modifier = Modifier.height(8.dp))
                        // The when is exhaustive over AudienceMode. Only ALL uses allFriends.size;
                        // every other mode shows the caller's count, so count 5 in EXCEPT reads
                        // "Отмеченные не увидят. Увидят: 5".
                        val size: String =
                            when (visibilityMode.value) {
                                AudienceMode.ALL -> "Увидят все друзья: ${allFriends.size}"
                                AudienceMode.CLOSE -> "Увидят: $count" +
                                        ". Список «Близкие» хранится только на этом телефоне"
                                AudienceMode.SELECTED -> "Увидят только отмеченные: $count"
                                AudienceMode.EXCEPT -> "Отмеченные не увидят. Увидят: $count"
                            }

                        // isAccent true gives the muted blue-grey; false gives storyAccent.
                        Text(text = size, color = if (isAccent) Color(0xFF9FB2D8) else storyAccent, fontSize = 13.sp)
                        // In ALL mode nobody is picked individually, so the friend list is hidden.
                        if (visibilityMode.value != AudienceMode.ALL) {
                            Spacer(modifier = Modifier.height(8.dp))
                            // An empty (but non-null) list shows a placeholder instead of the
                            // scrolling column.
                            if (friends.isEmpty()) {
                                Text(text = "Пока нет друзей", color = Color.White.copy(alpha = 0.6f), fontSize = 14.sp)
                            } else {
                                // True only in EXCEPT mode. It decides whether friends without a
                                // key stay clickable and is passed on as excludeMode.
                                val equals = visibilityMode.value == AudienceMode.EXCEPT
                                // Capped at 260 dp with its own vertical scroll, so a long friend
                                // list scrolls inside the outer scrolling body instead of
                                // lengthening it.
                                Column(
                                    modifier = Modifier.fillMaxWidth()
                                        .heightIn(max = 260.dp)
                                        .clip(RoundedCornerShape(16.dp))
                                        .background(color = Color.White.copy(alpha = 0.04f))
                                        .border(1.dp, Color.White.copy(alpha = 0.08f), RoundedCornerShape(16.dp))
                                        .verticalScroll(rememberScrollState())
                                        .padding(4.dp),
                                ) {
                                    // A new sorted list is built on every recomposition, and
                                    // friends itself is left unchanged. Sorting uses the
                                    // lowercased displayName, so blank names come first.
                                    for (friend in friends.sortedWith(compareBy { it.displayName.lowercase() })) {
                                        // Checked state comes from selectedIds, keyed by
                                        // publicKey, not from recipientsState.
                                        val contains = selectedIds.contains(friend.publicKey)
                                        var name = friend.displayName
                                        if (name.isBlank()) {
                                            // A blank name falls back to the first 10 characters
                                            // of publicKey; a shorter key is shown whole.
                                            name = friend.publicKey.take(10)
                                        }
                                        // Without an E2EE key a friend gets this hint and is
                                        // disabled, except in EXCEPT mode, where excluding them is
                                        // still allowed. For example, hasE2eeKey false in SELECTED
                                        // gives enabled false, and in EXCEPT gives enabled true.
                                        val message = if (friend.hasE2eeKey) "" else "нет ключа E2EE — не увидит"
                                        // The click passes contains as it was captured at this
                                        // composition, together with the mode, recipients, filter
                                        // and search states, so toggleStoryAudienceFriend gets the
                                        // friend's current membership along with the states to
                                        // update.
                                        storyAudienceFriendRow(
                                            name = name,
                                            hint = message,
                                            checked = contains,
                                            enabled = friend.hasE2eeKey || equals,
                                            excludeMode = equals,
                                            onClick = {
                                                toggleStoryAudienceFriend(
                                                    friend, contains, context, visibilityMode,
                                                    recipientsState, recipientsFilter, recipientsSearch,
                                                )
                                            },
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
                // The footer sits outside the scrolling column, so cancel and publish stay visible
                // however long the body grows.
                Spacer(modifier = Modifier.height(18.dp))
                Row(
                    verticalAlignment = Alignment.Top,
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                ) {
                    // Weights 0.85 and 1.15 sum to 2, so after the 12 dp gap cancel takes 42.5% of
                    // the row and publish takes 57.5%.
                    storyGlassButton(
                        label = "Отмена",
                        icon = null,
                        accent = Color.White.copy(alpha = 0.35f),
                        modifier = Modifier.weight(0.85f),
                        contentColor = Color.White,
                        onClick = { onDismiss() },
                    )
                    // canPublish only dims the button to 0.45 alpha here; the button is still
                    // composed with its click handler, and canPublish is handed to SubmitAction as
                    // well.
                    val modifier3 = Modifier.weight(1.15f).alpha(if (canPublish) 1.0f else 0.45f)
                    // The gradient runs through three colours. The icon is Send in media mode and
                    // AddCircle otherwise.
                    LiosGradientButton(
                        text = publishLabel,
                        // The six arguments are positional and untyped (SubmitAction): text, selected media
                        // list, link, colour key, visibility value and a Pair of audience mode and selected ids.
                        onClick = SubmitAction(canPublish, onPublish, selectedIds, storyText, selectedFriends, linkText, selectedColor, selectedVisibilityIndex, visibilityMode) as () -> Unit,
                        modifier = modifier3,
                        icon = if (isMediaMode) Icons.AutoMirrored.Filled.Send else Icons.Default.AddCircle,
                        colors = listOf(accentBlue, Color(0xFF3A5BFF), storyAccent),
                        height = 58.dp,
                    )
                }
            }
        }
    }
}
