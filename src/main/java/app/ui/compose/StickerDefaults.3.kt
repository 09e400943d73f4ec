package app.ui.compose

import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import ui.chat.HiddenTextUtils
import ui.chat.SpoilerText
import app.ui.compose.AppTheme

@Composable
fun ClickableUrlText(
    text: String,
    color: Color,
    fontSize: TextUnit,
    onOpen: (String) -> Unit,
) {
    // Текст со спойлером рисуется отдельно, без разбора ссылок.
    if (HiddenTextUtils.containsHiddenMarkup(text)) {
        // Hidden markup wins over links: such text is drawn by SpoilerText and its URLs are never
        // made clickable.
        SpoilerText(text, color, fontSize)
        return
    }
    // \S+ takes every non-space character after the scheme, so trailing punctuation such as a
    // period or bracket becomes part of the link.
    val urlRegex = Regex("https?://\\S+")
    val matches = urlRegex.findAll(text).toList()
    if (matches.isEmpty()) {
        Text(
            text,
            color = color,
            fontSize = fontSize,
            lineHeight = fontSize * 1.3f,
        )
        return
    }
    val annotated = buildAnnotatedString {
        var lastEnd = 0
        for (m in matches) {
            // Copies the plain text between links; the check skips an empty piece when two links
            // sit back to back or the text starts with a link.
            if (m.range.first > lastEnd) append(text.substring(lastEnd, m.range.first))
            // The "URL" tag is what onClick looks up below, so both places must use the same tag
            // string; the pushed annotation spans exactly the appended link text until pop().
            pushStringAnnotation(tag = "URL", annotation = m.value)
            withStyle(
                SpanStyle(
                    color = AppTheme.Palette.primaryState,
                    textDecoration = TextDecoration.Underline,
                )
            ) { append(m.value) }
            pop()
            // Regex range.last is inclusive, so the next plain segment starts one past it; for a
            // match at 4..20, the copy resumes at 21.
            lastEnd = m.range.last + 1
        }
        if (lastEnd < text.length) append(text.substring(lastEnd))
    }
    // Явно задаём цвет/размер основного текста.
    ClickableText(
        text = annotated,
        style = TextStyle(color = color, fontSize = fontSize, lineHeight = fontSize * 1.3f),
        onClick = { offset ->
            annotated.getStringAnnotations("URL", offset, offset)
                .firstOrNull()
                ?.let { ann -> onOpen(ann.item) }
        },
    )
}

// Поп-ап выбора эмодзи.
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun EmojiPickerPopup(current: String, onPick: (String) -> Unit, onClose: () -> Unit) {
    Surface(
        modifier = Modifier.width(300.dp).padding(4.dp),
        shape = RoundedCornerShape(20.dp),
        color = AppTheme.Palette.surface,
        shadowElevation = 16.dp,
    ) {
        // Starts as an empty list, so the recent-emoji section stays hidden until the flow emits.
        val recents by recentsFlow().collectAsState(initial = emptyList())
        Column(modifier = Modifier.padding(vertical = 4.dp)) {
            if (recents.isNotEmpty()) {
                Text(
                    "Часто",
                    modifier = Modifier.padding(horizontal = Spacing.sm, vertical = Spacing.xs),
                    color = AppTheme.Palette.lightText,
                    fontSize = LightTextSize.small,
                )
                // horizontalScroll lets the FlowRow measure with unbounded width, so the row
                // scrolls sideways instead of wrapping.
                FlowRow(modifier = Modifier.horizontalScroll(rememberScrollState()).padding(horizontal = 8.dp)) {
                    // sortedBy key then reversed gives descending key order, and take(24) keeps at
                    // most 24 entries.
                    recents.sortedBy { it.key }.reversed().take(24).forEach { r ->
                        Text(
                            r.key,
                            modifier = Modifier.clickable { onPick(r.key) }.padding(6.dp),
                            fontSize = LightTextSize.hint,
                        )
                    }
                }
            }
            app.widgets.EmojiPagerContent(current, onPick)
        }
    }
}
