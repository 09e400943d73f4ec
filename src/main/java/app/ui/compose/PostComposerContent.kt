/*
 * Renders a post composer as one column: a text field whose display is shaped by the current tag
 * list, two chip carousels, formatting and action buttons, optional title and hint panels, caller
 * content, an optional progress bar and a publish button. The caller passes in every editable
 * value as a MutableState holder, so the composer reads and writes shared state and owns none of
 * it. Text edits and the format toggles both work on textState and tagsState. The publish handler
 * receives those holders along with the chip selections, the preview flag and the draft.
 */
package app.ui.compose

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.channelpost.ChannelFilter as PostDraft
import app.channelpost.ChannelDetails
import app.channelpost.ChannelPostMeta
import androidx.compose.foundation.lazy.LazyListScope
import app.ui.compose.AppTheme
import app.theme.ThemeColors as ChannelPalette
import app.ui.compose.channelPostFormatButton as FormatButton
import app.ui.compose.ChannelPostButtons as PostActionButtons
import androidx.activity.result.ActivityResultLauncher as ActivityLauncher

/**
 * Bundles every input the composer needs and implements a composable function type over
 * AnimatedVisibilityScope, so an instance can be passed wherever such a content lambda is
 * expected; invoke draws the whole UI from these fields on each recomposition.
 */
class PostComposerContent(
    val palette: ChannelPalette,
    val firstChips: MutableState<ChannelDetails>,
    val secondChips: MutableState<PostDraft?>,
    val title: String,
    val hint: String,
    val body: @Composable () -> Unit,
    val progress: Float,
    val onSubmit: Function3<String, ChannelPostMeta, Function1<*, *>, Unit>,
    val draft: PostDraft?,
    val allowEmpty: Boolean,
    val hasTitle: Boolean,
    val textState: MutableState<TextFieldValue>,
    val tagsState: MutableState<List<Any>>,
    val linkState: MutableState<TextFieldValue>,
    val linkFlag: MutableState<Boolean>,
    val onBold: () -> Unit,
    val onItalic: () -> Unit,
    val onCode: () -> Unit,
    val pickerCallback: ActivityLauncher<String>,
    val onQuote: () -> Unit,
    val previewState: MutableState<Boolean>,
    val onTitleChange: () -> Unit,
    val onBodyChange: () -> Unit
) : @Composable ((AnimatedVisibilityScope) -> Unit) {
    /**
     * # Блок контроллов поста с кнопкой публикации и формированием для заголовка и описания
     */
    @Composable
    override fun invoke(
        scope: AnimatedVisibilityScope
    ) = Column(Modifier.padding(13.dp, 0.dp, 13.dp, 13.dp), Arrangement.Top, Alignment.Start) {
        // Колонка ввода текста поста
        HorizontalDivider(color = AppTheme.dividerColor)
        Spacer(Modifier.height(10.dp))
        // Поле ввода текста поста
        OutlinedTextField(
            value = textState.value,
            onValueChange = remember { { value: TextFieldValue -> onPostTextChange(textState, tagsState, value) } },
            modifier = Modifier.fillMaxWidth().heightIn(min = 76.dp),
            placeholder = { PostTextPlaceholder() },
            visualTransformation = remember(tagsState.value) { TagVisualTransformation(tagsState.value) },
            shape = RoundedCornerShape(12.dp),
            colors = OutlinedTextFieldDefaults.colors(
                focusedTextColor = Color.White,
                unfocusedTextColor = Color.White,
                focusedContainerColor = Color.White.copy(alpha = 0.025f),
                unfocusedContainerColor = Color.White.copy(alpha = 0.025f),
                cursorColor = palette.text,
                focusedBorderColor = palette.text,
                unfocusedBorderColor = AppTheme.dividerColor
            )
        )
        // Chip row contents are remembered with the state holders themselves as keys, so a new
        // value inside firstChips does not rebuild the builder lambda; only a different holder or
        // palette does.
        Spacer(Modifier.height(8.dp))
        // Карусель чипов
        LazyRow(horizontalArrangement = Arrangement.spacedBy(7.dp), content = remember(firstChips, palette) { LazyRowContent(firstChips, palette, 0) } as LazyListScope.() -> Unit)
        Spacer(Modifier.height(8.dp))
        // Caption for the second chip row only; the first row has no label.
        Text("Раздел", color = AppTheme.mutedTextColor, fontSize = 12.sp)
        Spacer(Modifier.height(4.dp))
        // Same builder as the first row but with index 1 and the nullable draft-typed holder, so
        // the two carousels differ only in their source state and that index.
        LazyRow(horizontalArrangement = Arrangement.spacedBy(7.dp), content = remember(secondChips, palette) { LazyRowContent(secondChips, palette, 1) } as LazyListScope.() -> Unit)
        Spacer(Modifier.height(7.dp))
        // Horizontal scrolling keeps the five format buttons on one line on narrow screens instead
        // of clipping them.
        Row(
            Modifier.horizontalScroll(rememberScrollState()),
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            Alignment.Top,
        ) {
            // Горизонтальный списки кнопок полей ввода основных
            FormatButton("B", FontWeight.Black, palette, remember { { toggleBold(tagsState, textState) } })
            // Each format lambda sits in a remember with no keys, so it is created once for this
            // call site and keeps the tagsState and textState holders it captured on first
            // composition.
            FormatButton("I", FontWeight.Medium, palette, remember { { toggleItalic(tagsState, textState) } })
            FormatButton("❝", FontWeight.Bold, palette, remember { { toggleQuote(tagsState, textState) } })
            FormatButton("</>", FontWeight.Medium, palette, remember { { toggleCode(tagsState, textState) } })
            // Кнопка ссылки
            FormatButton("Ссылка", FontWeight.Medium, palette, remember { { openLinkEditor(textState, linkState, linkFlag) } })
        }
        Spacer(Modifier.height(9.dp))

        // Action buttons wrap onto extra lines when they do not fit; they get the on* callbacks
        // passed in, which are separate from the toggle helpers used by the row above.
        FlowRow(
            Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            verticalArrangement = Arrangement.spacedBy(4.dp)
        ) { PostActionButtons(hasTitle, onBold, onItalic, onCode, pickerCallback, onQuote, previewState, palette) }
        // Строка панели вызывающей заголовок поста
        if (title.isNotBlank()) {
            Spacer(Modifier.height(8.dp))
            // Title panel, shown only for a non-blank title: palette surface fill with a border in
            // the text color at 32% alpha.
            Surface(
                shape = RoundedCornerShape(10.dp),
                color = palette.surface,
                border = BorderStroke(1.dp, palette.text.copy(alpha = .32f))
            ) { AttachedItemRow(palette, title, onTitleChange, hasTitle, CloseIconComposable3.INSTANCE) }
        }
        // Строка панели вызывающей описание поста
        if (hint.isNotBlank()) {
            Spacer(Modifier.height(8.dp))
            // Hint panel keeps the same border and row layout as the title panel but fills with
            // the accent color at 12% alpha and passes a different close-icon object.
            Surface(
                shape = RoundedCornerShape(10.dp),
                color = palette.accent.copy(alpha = .12f),
                border = BorderStroke(1.dp, palette.text.copy(alpha = .32f)),
            ) { AttachedItemRow(palette, hint, onBodyChange, hasTitle, CloseOverlayComposable.INSTANCE) }
        }
        // Caller-provided content goes between the attached panels and the progress bar.
        body()
        // The bar appears only when progress is positive and gets its value as a lambda. A 999.dp
        // corner radius on a 4.dp-high bar clips it to fully rounded ends.
        if (progress > 0f) {
            Spacer(Modifier.height(8.dp))
            LinearProgressIndicator(
                { progress }, Modifier.fillMaxWidth().height(4.dp).clip(RoundedCornerShape(999.dp)),
                color = palette.text, trackColor = palette.accent.copy(alpha = .18f)
            )
        }
        Spacer(Modifier.height(10.dp))
        // Кнопка публикации
        val enabled = (textState.value.text.isNotBlank() || title.isNotBlank() || hint.isNotBlank() || allowEmpty) &&
                !hasTitle && !previewState.value
        // Enabled needs some content and neither hasTitle nor preview. Blank text with title
        // "News", hasTitle false and preview off gives true. The same input with hasTitle true
        // gives false, and all-blank input is disabled unless allowEmpty is set. The click lambda
        // is keyed only on the chips, onSubmit and draft. textState, tagsState and previewState go
        // in as holders, so their current values are reachable when publishing. The content builds
        // a PublishButtonContent from previewState and hasTitle and invokes it with the button's
        // RowScope.
        Button(
            remember(firstChips, secondChips, onSubmit, draft) {
                { publishPost(onSubmit, textState, tagsState, firstChips, secondChips, previewState, draft) }
            }, Modifier.fillMaxWidth().heightIn(min = 48.dp),
            enabled = enabled, shape = RoundedCornerShape(10.dp),
            colors = ButtonDefaults.buttonColors(containerColor = palette.accent, contentColor = palette.onAccent)
        ) { PublishButtonContent(previewState, hasTitle)(this) }
    }
}
