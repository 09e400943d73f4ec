/*
 * Draws a quoted-reply strip made of a gradient accent bar, an optional media thumbnail, a sender
 * line and a preview of one or two lines. An empty sender, or a blank or locked body, is filled in
 * from the replied message through LocalMessageLookup. Tag-like bodies are mapped to short labels.
 * senderId serves as the replied message's id for both the media check and the lookup.
 */
package ui.chat

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import su.garrotec.viewmodel.isLockedPlaceholder
import app.compose.ModifierHelpers

/**
 * All values are fixed at construction, while the lookup is read during composition. The fallbacks
 * below therefore follow whatever LocalMessageLookup currently provides.
 */
class ReplyQuoteContent(
  val startColor: Color,
  val endColor: Color,
  val senderId: String,
  val senderName: String,
  val body: String,
) {
  @Composable
  operator fun invoke(
  ) {
  // IntrinsicSize.Min height lets the bar's fillMaxHeight stretch only to the height of the
  // tallest child, not to all the available space.
  Row(
                modifier = Modifier.height(IntrinsicSize.Min),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // A 4dp bar, inset 6dp at the top and bottom and rounded through ModifierHelpers,
                // fading from startColor to endColor.
                Box(
                    modifier = Modifier
                        .padding(vertical = 6.dp)
                        .width(4.dp)
                        .fillMaxHeight()
                        .let { ModifierHelpers.roundedCorners(it, 2) }
                        .background(
                            Brush.verticalGradient(listOf(startColor, endColor)),
                        ),
                )
                // The thumbnail appears only when media exists for that id. The 8dp spacer keeps
                // it apart from the bar.
                if (hasReplyMedia(senderId)) {
                    Spacer(Modifier.width(8.dp))
                    ReplyMediaThumb(
                        replyToId = senderId,
                        size = 36.dp,
                        accentColor = startColor,
                        modifier = Modifier.padding(vertical = 5.dp),
                    )
                }
                Column(
                    modifier = Modifier.padding(start = 9.dp, top = 5.dp, end = 11.dp, bottom = 6.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    // A reply that carries no sender (the server keeps only its reply_to_id) names
                    // the replied message's, as the reply setter does: «Вы», else the chat's name.
                    val senderName = this@ReplyQuoteContent.senderName.ifEmpty {
                        // If there is no lookup, or it finds no message, the name falls back to
                        // empty and the name row below is skipped.
                        LocalMessageLookup.current?.let { lookup ->
                            lookup.findMessage(senderId)?.let { if (it.sender == lookup.myPublicKey()) "Вы" else lookup.peerName() as String }
                        }.orEmpty()
                    }
                    // The name row appears only when a name was given or resolved.
                    if (senderName.isNotEmpty()) {
                        Text(
                            text = senderName,
                            color = startColor,
                            fontSize = 13.sp,
                            fontWeight = FontWeight.Bold,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                        )
                    }
                    var previewText = body
                    val findReplyMessage = LocalMessageLookup.current
                    // A locked placeholder body carries no readable text, so the preview is
                    // rebuilt from the replied message when the lookup finds it; so does an empty
                    // body (the server keeps no quote).
                    if (previewText.isBlank() || previewText.trim().isLockedPlaceholder()) {
                        val replied = findReplyMessage?.findMessage(senderId)
                        // When the lookup is absent or finds nothing, the generic "Сообщение" is
                        // shown.
                        previewText = if (replied != null) {
                            // A PHOTO or VIDEO kind takes priority over the message's text.
                            when (mediaTypeOf(replied)) {
                                MediaKind.PHOTO -> "Фото"
                                MediaKind.VIDEO -> "Видео"
                                else -> {
                                    // Readable text is cut to 120 characters. Otherwise any image
                                    // field gives "Фото", and a message with nothing usable gives
                                    // "Сообщение".
                                    if (replied.text.isNotBlank() && !replied.text.isLockedPlaceholder()) {
                                        replied.text.take(120)
                                    } else if (replied.image.isNotBlank() || replied.imageId.isNotBlank()) {
                                        "Фото"
                                    } else {
                                        "Сообщение"
                                    }
                                }
                            }
                        } else {
                            "Сообщение"
                        }
                    } else {
                        // Matching uses a lowercased key, so "[Photo]" and "[PHOTO]" both become
                        // "Фото". Text that matches no tag keeps its original case.
                        val key = previewText.replace(" ", " ").lowercase()
                        // The 120-character cut applies to whichever label or text this branch
                        // picks.
                        previewText = when {
                            // A body whose key is in skippedStatuses is shown as "Сообщение"
                            // instead of its raw text.
                            key in skippedStatuses -> "Сообщение"
                            key == "[фото]" || key == "[photo]" || key == "[image]" -> "Фото"
                            key == "[видео]" || key == "[video]" -> "Видео"
                            else -> previewText
                        }.take(120)
                    }
                    // The preview wraps to at most two lines and ends in an ellipsis when it is
                    // longer.
                    Text(
                        text = previewText,
                        color = Color.White.copy(alpha = 0.82f),
                        fontSize = 15.sp,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 2,
                    )
                }
            }
  }
}
