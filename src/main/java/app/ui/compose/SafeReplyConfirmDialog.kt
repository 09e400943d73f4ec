/*
 * Renders the content of a reply-confirmation card as a composable function object that reads its
 * constructor values on each composition. A remembered Animatable starts at 0.85 and springs to 1,
 * and it drives scale and alpha together, so the card pops in. Inside the card are a header naming
 * the recipient, a quote row and a pair of text buttons. The quote row shows an accent bar, an
 * optional media thumbnail found by the message id, and a one-line preview. The buttons only
 * forward taps to onCancel and onReply, so closing the dialog is left to the caller.
 */
package app.ui.compose

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.spring
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Reply
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.AppColors
import su.garrotec.viewmodel.Message
import ui.chat.ReplyMediaThumb
import ui.chat.hasReplyMedia

/**
 * Content of the reply confirmation dialog: a header, a quote of the original
 * message and the cancel / reply buttons.
 */
class SafeReplyConfirmDialog(
    val isSelf: Boolean,
    val senderName: String,
    val message: Message,
    val onCancel: () -> Unit,
    val onReply: () -> Unit
) : @Composable () -> Unit {
    /**
     * Because the class implements a composable function type, an instance can be passed wherever
     * composable content is expected, and this body runs on each recomposition.
     */
    @Composable
    override fun invoke() {
        // Pop-in: карточка появляется с лёгким поджатием из 0.85.
        val progress = remember { Animatable(0.85f) }
        // The Unit key makes the effect run once each time the card enters composition, so
        // recomposition does not restart the animation. Leaving and re-entering composition resets
        // the remembered value to 0.85, and the pop-in plays again.
        LaunchedEffect(Unit) {
            // A damping ratio below 1 is underdamped, so the value can briefly overshoot 1 before
            // it settles.
            progress.animateTo(1f, spring(dampingRatio = 0.8f, stiffness = 300f))
        }

        // One shape is shared by clip and border so that the border follows the clipped corners
        // exactly.
        val card = RoundedCornerShape(22.dp)
        Column(
            modifier = androidx.compose.ui.Modifier
                .widthIn(max = 320.dp)
                .graphicsLayer {
                    // The value is read inside the graphicsLayer block, so each animation frame
                    // updates the layer without recomposing the column. At the first frame the
                    // card is drawn at 85% size and 85% opacity.
                    scaleX = progress.value
                    scaleY = progress.value
                    alpha = progress.value
                }
                // Compact solid card with a tinted gradient border.
                .clip(card)
                .background(
                    Brush.verticalGradient(
                        listOf(Color(0xFC162038), Color(0xFC0C1226))
                    )
                )
                .border(
                    1.2.dp,
                    Brush.linearGradient(
                        listOf(
                            AppColors.ThemeAccents.primary.copy(alpha = 0.75f),
                            Color(0xFF8A5CFF).copy(alpha = 0.55f)
                        )
                    ),
                    card
                )
                .padding(horizontal = 14.dp, vertical = 12.dp)
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Icon(Icons.AutoMirrored.Filled.Reply, null, modifier = androidx.compose.ui.Modifier.size(18.dp), tint = AppColors.ThemeAccents.primary)
                Spacer(modifier = androidx.compose.ui.Modifier.width(8.dp))
                // take(22) caps the name before layout, so a 30-character name keeps its first 22
                // characters. The single-line ellipsis then trims further if the width is still
                // too small.
                Text(
                    if (isSelf) "Ответить себе" else "Ответить ${senderName.take(22)}",
                    color = Color.White,
                    fontWeight = FontWeight.Bold,
                    fontSize = 15.sp,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
            }
            Spacer(modifier = androidx.compose.ui.Modifier.height(8.dp))
            // Цитата исходного сообщения: тонкая акцентная полоса, миниатюра
            // медиа (если есть) и короткий текст.
            val previewTextColor = Color.White.copy(alpha = 0.82f)
            // IntrinsicSize.Min sizes the row to its tallest child. The 3dp bar's fillMaxHeight
            // then matches the thumbnail or text height rather than the full available height.
            Row(
                modifier = androidx.compose.ui.Modifier
                    .fillMaxWidth()
                    .height(IntrinsicSize.Min)
                    .clip(RoundedCornerShape(12.dp))
                    .background(AppColors.ThemeAccents.primary.copy(alpha = 0.10f)),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Box(
                    Modifier
                        .width(3.dp)
                        .fillMaxHeight()
                        .background(AppColors.ThemeAccents.primary)
                )
                // The same message id is used both to check for media and to load the thumbnail,
                // so the two calls agree on which message is shown.
                val replyThumbId = message.id
                // When no media is found, both the spacer and the thumbnail are skipped, and the
                // text follows the bar directly.
                if (hasReplyMedia(replyThumbId)) {
                    Spacer(Modifier.width(8.dp))
                    ReplyMediaThumb(
                        replyToId = replyThumbId,
                        size = 40.dp,
                        accentColor = AppColors.ThemeAccents.primary,
                        modifier = androidx.compose.ui.Modifier.padding(vertical = 5.dp)
                    )
                }
                // The horizontal padding provides the gap after the bar or thumbnail, because no
                // separate spacer precedes the text.
                Text(
                    previewText(message),
                    color = previewTextColor,
                    fontSize = 13.sp,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    modifier = androidx.compose.ui.Modifier.padding(horizontal = 10.dp, vertical = 7.dp)
                )
            }
            Spacer(modifier = androidx.compose.ui.Modifier.height(10.dp))
            // Arrangement.End packs both buttons to the right edge, with Cancel placed before
            // Reply.
            Row(
                modifier = androidx.compose.ui.Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.End
            ) {
                // Clip comes before clickable so that the ripple stays inside the rounded shape.
                // Padding comes after clickable, so the padded area is part of the touch target.
                Text(
                    "Отмена",
                    color = AppColors.ThemeAccents.accentLilac,
                    fontSize = 14.sp,
                    modifier = androidx.compose.ui.Modifier
                        .clip(RoundedCornerShape(12.dp))
                        .clickable(onClick = onCancel)
                        .padding(horizontal = 12.dp, vertical = 8.dp)
                )
                Spacer(modifier = androidx.compose.ui.Modifier.width(6.dp))
                // Clip comes before the background so that the gradient fills only the rounded
                // shape. As with Cancel, the padding is applied after clickable, so the whole
                // padded pill is tappable.
                Text(
                    "Ответить",
                    color = Color.Black,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Bold,
                    modifier = androidx.compose.ui.Modifier
                        .clip(RoundedCornerShape(12.dp))
                        .background(
                            Brush.linearGradient(
                                listOf(AppColors.ThemeAccents.primary, Color(0xFF7FE9FF))
                            )
                        )
                        .clickable(onClick = onReply)
                        .padding(horizontal = 16.dp, vertical = 8.dp)
                )
            }
        }
    }
}
