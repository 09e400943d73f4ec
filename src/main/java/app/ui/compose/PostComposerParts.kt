package app.ui.compose

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.OffsetMapping
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.input.TransformedText
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.channelpost.ChannelFilter
import app.channelpost.ChannelPostSpan
import app.channelpost.FileKind
import app.theme.ThemeColors
import app.ui.ActionLambda2
import app.ui.StateUpdateAction
import app.ui.StateUpdateAction2

/*
 * The helpers PostComposerContent (the channel post composer's body) calls. Each runs its
 * own action class where one exists (StateUpdateAction 8, StateUpdateAction2 18-21, ActionLambda2 3).
 */

/** The post text changed: the spans follow the edit, then the text is stored (StateUpdateAction 8). */
@Suppress("UNCHECKED_CAST")
fun onPostTextChange(textState: MutableState<TextFieldValue>, spansState: MutableState<*>, value: TextFieldValue) {
    StateUpdateAction(8, textState as MutableState<Any?>, spansState as MutableState<Any?>).invoke(value)
}

/** Bold, italic, quote and code over the selection (StateUpdateAction2 18-21). */
fun toggleBold(spansState: MutableState<*>, textState: MutableState<TextFieldValue>) { StateUpdateAction2(18, spansState, textState).invoke() }
fun toggleItalic(spansState: MutableState<*>, textState: MutableState<TextFieldValue>) { StateUpdateAction2(19, spansState, textState).invoke() }
fun toggleQuote(spansState: MutableState<*>, textState: MutableState<TextFieldValue>) { StateUpdateAction2(20, spansState, textState).invoke() }
fun toggleCode(spansState: MutableState<*>, textState: MutableState<TextFieldValue>) { StateUpdateAction2(21, spansState, textState).invoke() }

/** «Ссылка»: opens the link field for the selected text (the composer's link dialog reads [linkState]). */
fun openLinkEditor(textState: MutableState<TextFieldValue>, linkState: MutableState<TextFieldValue>, linkOpen: MutableState<Boolean>) {
    if (textState.value.selection.collapsed) return
    linkState.value = TextFieldValue("")
    linkOpen.value = true
}

/** The link dialog's «Готово»: a link span with [url] over the selection. */
@Suppress("UNCHECKED_CAST")
fun applyLink(spansState: MutableState<*>, textState: MutableState<TextFieldValue>, url: String) {
    val spans = spansState as MutableState<Any?>
    spans.value = app.channelpost.ChannelPostSpanUtils.toggleSpan(spans.value as List<ChannelPostSpan>,
        textState.value.selection.min, textState.value.selection.max, FileKind.LINK, url)
}

/** «Опубликовать»: the trimmed text and its meta go to [onSubmit] (ActionLambda2 3). */
fun publishPost(
    onSubmit: Function3<String, app.channelpost.ChannelPostMeta, Function1<*, *>, Unit>,
    textState: MutableState<TextFieldValue>,
    spansState: MutableState<*>,
    styleState: MutableState<*>,
    sectionState: MutableState<*>,
    sending: MutableState<Boolean>,
    defaultSection: ChannelFilter?,
) {
    ActionLambda2(onSubmit, textState, spansState, styleState, sectionState, sending, defaultSection, 3).invoke()
}

@Composable
fun PostTextPlaceholder() {
    Text("Текст публикации", color = AppTheme.mutedTextColor, fontSize = 14.sp)
}

/** Shows the post's spans in the field: bold, italic, monospace, quote and link. */
class TagVisualTransformation(private val spans: List<*>) : VisualTransformation {
    override fun filter(text: AnnotatedString): TransformedText {
        val builder = AnnotatedString.Builder(text)
        for (span in spans) {
            if (span !is ChannelPostSpan || span.end > text.length) continue
            val style = when (span.type) {
                FileKind.BOLD -> SpanStyle(fontWeight = FontWeight.Bold)
                FileKind.ITALIC -> SpanStyle(fontStyle = FontStyle.Italic)
                FileKind.MONO -> SpanStyle(fontFamily = FontFamily.Monospace)
                FileKind.QUOTE -> SpanStyle(fontStyle = FontStyle.Italic, color = AppTheme.mutedTextColor)
                FileKind.LINK -> SpanStyle(textDecoration = TextDecoration.Underline)
            }
            builder.addStyle(style, span.start, span.end)
        }
        return TransformedText(builder.toAnnotatedString(), OffsetMapping.Identity)
    }
}

/** An attachment of the post ([label]) with its remove button ([icon], a singleton); inert while [busy]. */
@Composable
fun AttachedItemRow(palette: ThemeColors, label: String, onRemove: () -> Unit, busy: Boolean, icon: Function2<*, *, *>) {
    Row(Modifier.padding(start = 12.dp), verticalAlignment = Alignment.CenterVertically) {
        Text(label, color = palette.text, fontSize = 13.sp, modifier = Modifier.weight(1f))
        @Suppress("UNCHECKED_CAST")
        IconButton(onClick = onRemove, enabled = !busy) { (icon as Function2<Any?, Any?, Any?>).invoke(currentComposer, 0) }
    }
}
