package app.ui.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.ThemeColors
import app.ui.compose.AppTheme.ChannelPalette

/**
 * The quoted text of a channel reply: a bar in [color] beside [text] in [color2], on the palette's
 * surface (TextComposeLambda replays it). Guess: the layout; only the arguments are known.
 */
@Composable
@JvmName("ChannelReplyContent")
fun ChannelReplyContent(text: String, palette: ChannelPalette, color: Color, color2: Color) {
    Row(
        Modifier
            .height(IntrinsicSize.Min)
            .clip(RoundedCornerShape(8.dp))
            .background(palette.surface.copy(alpha = 0.6f))
            .padding(horizontal = 8.dp, vertical = 6.dp),
    ) {
        Spacer(Modifier.width(3.dp).fillMaxHeight().background(color, RoundedCornerShape(2.dp)))
        Spacer(Modifier.width(8.dp))
        Text(text, color = color2, fontSize = 13.sp, maxLines = 2, overflow = TextOverflow.Ellipsis)
    }
}

/**
 * The quote of the post a channel reply answers, as a card above the reply: an accent bar, the
 * quoted [ChannelReplyQuote.author] in the accent and its preview (the body when the preview is
 * empty) under it. (Guessed: the layout; ComposableCallWrapper kind 4 gives only the arguments.)
 */
@Composable
@JvmName("ChannelReplyQuoteCard")
fun ChannelReplyQuoteCard(quote: ChannelReplyQuote, colors: ThemeColors, modifier: Modifier = Modifier) {
    Row(
        modifier
            .height(IntrinsicSize.Min)
            .clip(RoundedCornerShape(10.dp))
            .background(colors.surfaceVariant.copy(alpha = 0.7f))
            .padding(horizontal = 10.dp, vertical = 6.dp),
    ) {
        Spacer(Modifier.width(3.dp).fillMaxHeight().background(colors.accent, RoundedCornerShape(2.dp)))
        Spacer(Modifier.width(8.dp))
        Column {
            Text(quote.author, color = colors.accent, fontSize = 13.sp, fontWeight = FontWeight.SemiBold, maxLines = 1, overflow = TextOverflow.Ellipsis)
            Text(
                quote.preview.ifEmpty { quote.body },
                color = colors.text.copy(alpha = 0.8f),
                fontSize = 13.sp,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
            )
        }
    }
}
