/*
 * Renders one channel comment as a Compose row: a styled container, an author header, an optional
 * quoted reply, one of four body layouts, a strip of extra reactions and a dropdown action menu.
 * The caller owns menuOpen. A tap or long-press on the row sets it to true, the DropdownMenu is
 * expanded while it is true, and every menu item sets it back to false before or while acting. The
 * body layout is picked in a fixed order: a sticker when body is non-null, then a lone emoji, then
 * text with hidden markup, and otherwise annotated text with the timestamp drawn over its end.
 * Compact mode drops the background and the drawn decorations and keeps only the clip and an
 * optional highlight border.
 */
package app.ui.compose

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.emoji.EmojiAnimations
import app.stickers.stickerDescription
import app.theme.AppColors.AccentLilac
import app.theme.AppColors
import app.theme.ThemeAccents.accentGold as GoldColor
import app.theme.ThemeAccents.accentRose as RoseColor
import ui.chat.colorForKey
import app.theme.ThemeColors
import su.garrotec.viewmodel.ChannelComment
import ui.chat.HiddenTextUtils
import ui.chat.SpoilerText

/**
 * body is not shown as text. When it is non-null, it is passed on as a sticker id, and emojiText
 * carries the comment's text for every other layout. borderColor is read as State, so a change to
 * it recomposes the row.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun CommentRowContent(
    compact: Boolean,
    shape: RoundedCornerShape,
    highlighted: Boolean,
    comment: ChannelComment,
    colors: ThemeColors,
    menuOpen: MutableState<Boolean>,
    smallLayout: Boolean,
    borderColor: State<Color>,
    replyInfo: ChannelReplyQuote?,
    onRepliesClick: (Any?) -> Unit,
    body: String?,
    emojiText: String,
    onReact: () -> Unit,
    isNested: Boolean,
    textColor: Color,
    timestamp: String,
    onEdit: () -> Unit,
    clipboard: ClipboardManager
) {
    // The Box holds both the content column and the DropdownMenu, so the menu is placed against
    // this row.
    Box {
        // rowModifier is built once and then extended with click handling and padding. clip comes
        // before background and border, so both stay inside the shape.
        val rowModifier = if (compact) {
            Modifier
                .clip(shape)
                .then(
                    if (highlighted) Modifier.border(1.2.dp, borderColor.value, shape)
                    else Modifier
                )
        } else {
            // The non-compact row has a minimum width of 96dp, so a very short comment still
            // leaves room for the bottom decorations drawn below.
            Modifier
                .widthIn(min = 96.dp)
                .clip(shape)
                .background(
                    brush = if (comment.isMine) {
                        // Own comments get a three-stop gradient that starts from the theme's fire
                        // color at 30% alpha. Other comments get a two-stop gradient.
                        Brush.linearGradient(
                            listOf(
                                colors.fire.copy(alpha = 0.30f),
                                Color(0xD90A1210),
                                Color(0xD9101A16)
                            )
                        )
                    } else {
                        Brush.linearGradient(
                            listOf(
                                Color.White.copy(alpha = 0.08f),
                                Color(0xB30A0E14)
                            )
                        )
                    }
                )
                .drawBehind {
                    // r is both the radius of the corner arcs and the inset at which the straight
                    // lines stop, so the lines meet the arcs. Example: at density 2, r is 36px,
                    // and on a 300px-wide row the bottom line runs from x=36 to x=264.
                    val r = 18.dp.toPx()
                    val w = size.width
                    val h = size.height
                    val cornerStroke = Stroke(1.5.dp.toPx(), cap = StrokeCap.Round)
                    // The line sits at h - 1 rather than h, so the 1dp stroke is not cut off at
                    // the bottom edge.
                    drawLine(
                        color = colors.gold.copy(alpha = 0.55f),
                        start = Offset(r, h - 1f),
                        end = Offset(w - r, h - 1f),
                        strokeWidth = 1.dp.toPx()
                    )
                    // In Compose, angles are measured clockwise from three o'clock, so 90° to 180°
                    // is the bottom-left quarter of a 2r by 2r oval placed 1px in from the left
                    // and bottom edges.
                    drawArc(
                        color = colors.gold.copy(alpha = 0.55f),
                        startAngle = 90f,
                        sweepAngle = 90f,
                        useCenter = false,
                        topLeft = Offset(1f, h - r * 2 - 1f),
                        size = androidx.compose.ui.geometry.Size(r * 2, r * 2),
                        style = cornerStroke
                    )
                    // This is the 0° to 90° sweep, the bottom-right quarter, in an oval placed 1px
                    // in from the right and bottom edges.
                    drawArc(
                        color = colors.gold.copy(alpha = 0.55f),
                        startAngle = 0f,
                        sweepAngle = 90f,
                        useCenter = false,
                        topLeft = Offset(w - r * 2 - 1f, h - r * 2 - 1f),
                        size = androidx.compose.ui.geometry.Size(r * 2, r * 2),
                        style = cornerStroke
                    )
                    // A fainter rose line runs down the right edge between the two corner insets.
                    // The left edge gets no matching line.
                    drawLine(
                        color = RoseColor.copy(alpha = 0.35f),
                        start = Offset(w - 1f, r),
                        end = Offset(w - 1f, h - r),
                        strokeWidth = 1.dp.toPx()
                    )
                }
                .border(
                    width = 1.2.dp,
                    brush = if (highlighted) {
                        // Highlighting uses a two-stop gradient of the same color, which paints a
                        // solid border of borderColor. border comes after drawBehind in the chain,
                        // so it is drawn over the decorative strokes.
                        Brush.linearGradient(listOf(borderColor.value, borderColor.value))
                    } else {
                        Brush.linearGradient(
                            listOf(
                                colors.gold.copy(alpha = 0.65f),
                                colors.gold.copy(alpha = 0.18f),
                                RoseColor.copy(alpha = 0.25f)
                            )
                        )
                    },
                    shape = shape
                )
        }
        // Click and long click do the same thing: both only open the menu. padding comes after
        // combinedClickable, so the whole clipped shape, padding included, takes the touch. Insets
        // are 4/2dp when compact, 12/7dp for smallLayout and 16/10dp otherwise.
        Column(
            modifier = rowModifier
                .combinedClickable(
                    enabled = true,
                    onClickLabel = "Действия с комментарием",
                    onClick = { menuOpen.value = true },
                    onLongClick = { menuOpen.value = true }
                )
                .padding(
                    horizontal = if (compact) 4.dp else if (smallLayout) 12.dp else 16.dp,
                    vertical = if (compact) 2.dp else if (smallLayout) 7.dp else 10.dp
                ),
            verticalArrangement = Arrangement.Top
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // isMine wins even when authorName is set. A name made only of whitespace counts
                // as blank and gets the generic fallback label.
                val authorLabel = when {
                    comment.isMine -> "Вы"
                    comment.authorName.isNotBlank() -> comment.authorName
                    else -> "Участник"
                }
                // weight(1f, fill = false) lets a long name shrink and end in an ellipsis, so the
                // crown after it stays visible, without stretching short names.
                Text(
                    text = authorLabel,
                    modifier = Modifier.weight(1f, fill = false),
                    color = if (isNested) GoldColor else textColor,
                    fontSize = if (smallLayout) 14.sp else 16.sp,
                    fontWeight = FontWeight.Bold,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
                // Only nested rows get the crown, and their author name is drawn in gold instead
                // of textColor.
                if (isNested) {
                    Spacer(Modifier.width(6.dp))
                    AuthorCrown(if (smallLayout) 14.dp else 17.dp)
                }
            }
            val quote = replyInfo
            if (quote != null) {
                // The quote color comes from the quoted author's name. The accent bar uses it at
                // full strength and the background at 14% alpha. Tapping the quote passes the
                // whole quote object to onRepliesClick.
                val quoteColor = colorForKey(quote.author)
                Row(
                    modifier = Modifier
                        .padding(top = 6.dp, bottom = 2.dp)
                        .clip(RoundedCornerShape(10.dp))
                        .background(quoteColor.copy(alpha = 0.14f))
                        .clickable(
                            onClickLabel = "Показать комментарий",
                            onClick = { onRepliesClick(quote) }
                        )
                ) {
                    // The bar has only a minimum height of 32dp or 44dp, so it never looks thinner
                    // than the quote block it sits beside.
                    Box(
                        modifier = Modifier
                            .width(3.dp)
                            .heightIn(min = if (smallLayout) 32.dp else 44.dp)
                            .background(quoteColor)
                    )
                    Column(
                        modifier = Modifier.padding(
                            start = 8.dp,
                            top = if (smallLayout) 3.dp else 5.dp,
                            end = 10.dp,
                            bottom = if (smallLayout) 4.dp else 6.dp
                        )
                    ) {
                        Text(
                            text = quote.author,
                            color = quoteColor,
                            fontSize = if (smallLayout) 12.sp else 13.sp,
                            fontWeight = FontWeight.Bold,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis
                        )
                        // The quoted body is cut to one line in smallLayout and two lines
                        // otherwise, with an ellipsis.
                        Text(
                            text = quote.body,
                            color = Color.White.copy(alpha = 0.78f),
                            fontSize = if (smallLayout) 12.sp else 13.sp,
                            lineHeight = 16.sp,
                            maxLines = if (smallLayout) 1 else 2,
                            overflow = TextOverflow.Ellipsis
                        )
                    }
                }
            }
            // A non-null body takes priority over every other layout, even for locked comments.
            // emojiText is used here only to build the fallback description, and the sticker is
            // drawn without animation and with the timestamp handed to it.
            val sticker = body
            if (sticker != null) {
                Box(modifier = Modifier.padding(top = 3.dp)) {
                    ChannelStickerView(
                        stickerId = sticker,
                        fallback = stickerDescription(emojiText),
                        time = timestamp,
                        size = if (smallLayout) 116.dp else 132.dp,
                        animated = false
                    )
                }
            } else if (!comment.e2eeLocked &&
                ChatFormatter.countEmojis(emojiText) == 1) {
                // This branch is reached only when the comment is not locked and its text counts
                // as exactly one emoji. The emoji is trimmed before it is animated, and the
                // timestamp sits beside it, aligned to the bottom.
                Row(
                    modifier = Modifier.padding(top = 3.dp),
                    verticalAlignment = Alignment.Bottom
                ) {
                    EmojiAnimations.AnimatedEmoji(
                        emoji = emojiText.trim(),
                        modifier = Modifier.size(if (smallLayout) 58.dp else 66.dp),
                        fontSize = if (smallLayout) 38.sp else 44.sp,
                        animate = true
                    )
                    if (timestamp.isNotBlank()) {
                        Spacer(Modifier.width(6.dp))
                        Text(
                            text = timestamp,
                            color = Color.White.copy(alpha = 0.55f),
                            fontSize = if (smallLayout) 11.sp else 13.sp
                        )
                    }
                }
            } else if (!comment.e2eeLocked &&
                HiddenTextUtils.containsHiddenMarkup(emojiText)) {
                // Hidden-markup text goes to SpoilerText, and its timestamp goes on a separate
                // line aligned to the end, since no room is reserved inside the spoiler text.
                Column(modifier = Modifier.padding(top = 3.dp)) {
                    SpoilerText(
                        text = emojiText,
                        color = Color.White.copy(alpha = 0.95f),
                        fontSize = if (smallLayout) 15.sp else 17.sp
                    )
                    if (timestamp.isNotBlank()) {
                        Text(
                            text = timestamp,
                            modifier = Modifier.align(Alignment.End),
                            color = Color.White.copy(alpha = 0.55f),
                            fontSize = if (smallLayout) 11.sp else 13.sp
                        )
                    }
                }
            } else {
                // Locked comments always end up in this branch (unless body is non-null), as do
                // plain texts that hold no single emoji and no hidden markup.
                val timeText = timestamp
                val textContent = buildAnnotatedString {
                    // Locked text is shown as it stands, in italic lilac, so it stands out from
                    // normal text.
                    if (comment.e2eeLocked) {
                        pushStyle(
                            SpanStyle(
                                color = AccentLilac,
                                fontStyle = FontStyle.Italic
                            )
                        )
                        append(emojiText)
                        pop()
                    } else {
                        append(emojiText)
                    }
                    // Invisible copy of the time reserves room for the timestamp drawn over the text's end
                    if (timeText.isNotBlank()) {
                        // The hidden copy is always 13sp, the larger of the two visible timestamp
                        // sizes, so in smallLayout the reserved gap is a little wider than the
                        // 11sp time drawn over it. The two en spaces keep the time apart from the
                        // last word.
                        pushStyle(
                            SpanStyle(
                                color = Color.Transparent,
                                fontSize = 13.sp
                            )
                        )
                        append("\u2002\u2002$timeText")
                        pop()
                    }
                }
                Box(modifier = Modifier.padding(top = 3.dp)) {
                    Text(
                        text = textContent,
                        color = Color.White.copy(alpha = 0.95f),
                        fontSize = if (smallLayout) 15.sp else 17.sp,
                        lineHeight = if (smallLayout) 19.sp else 22.sp
                    )
                    // The visible timestamp is aligned to the bottom-right corner of the Box,
                    // which puts it over the transparent copy at the end of the last line.
                    if (timestamp.isNotBlank()) {
                        Text(
                            text = timestamp,
                            modifier = Modifier.align(Alignment.BottomEnd),
                            color = Color.White.copy(alpha = 0.55f),
                            fontSize = if (smallLayout) 11.sp else 13.sp
                        )
                    }
                }
            }
            // LinkedHashMap keeps the order in which comment.reactions yields its entries. Emojis
            // in reactionEmojis and entries with a count of zero or less are left out.
            val extras = LinkedHashMap<String, Int>().apply {
                comment.reactions.forEach { (emoji, count) ->
                    if (emoji !in reactionEmojis && count > 0) put(emoji, count)
                }
            }
            if (extras.isNotEmpty()) {
                LazyRow(
                    modifier = Modifier.padding(top = 6.dp),
                    horizontalArrangement = Arrangement.spacedBy(5.dp)
                ) {
                    // Keying items by emoji keeps each chip's identity when counts change. Every
                    // chip calls the same onReact with no argument, so which emoji was tapped is
                    // not passed on. A chip is active when it matches myReaction.
                    items(extras.entries.toList(), key = { it.key }) { (emoji, count) ->
                        ReactionChip(
                            emoji = emoji,
                            count = count,
                            active = comment.myReaction == emoji,
                            onClick = { onReact() },
                            modifier = Modifier,
                            colors = colors,
                            isAnimated = false
                        )
                    }
                }
            }
        }
        // expanded is read from the shared state, and dismissing the menu clears that state.
        DropdownMenu(
            expanded = menuOpen.value,
            onDismissRequest = { menuOpen.value = false }
        ) {
            // This copies emojiText as it stands, with no hidden-markup handling. For locked
            // comments, that means the same text the row displays. Then the menu closes
            // (ClipboardCopyAction2 kind 0).
            DropdownMenuItem(
                text = { Text("Копировать") },
                onClick = ClipboardCopyAction2(clipboard, emojiText, { menuOpen.value = false }, 0) as () -> Unit
            )
            // The menu closes before onReact runs.
            DropdownMenuItem(
                text = { Text("Реакция") },
                onClick = {
                    menuOpen.value = false
                    onReact()
                }
            )
            // Only own comments offer editing. The menu closes before onEdit runs.
            if (comment.isMine) {
                DropdownMenuItem(
                    text = { Text("Изменить") },
                    onClick = {
                        menuOpen.value = false
                        onEdit()
                    }
                )
            }
        }
    }
}
