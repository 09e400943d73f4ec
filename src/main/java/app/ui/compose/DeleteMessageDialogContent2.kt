/*
 * Draws the body of a delete-message confirmation for one message: a tinted card with a delete
 * icon and a preview of that message, followed by a fixed footnote line. The class is a
 * Composer-driven function that either skips or calls composer.emit with the shared content
 * lambda, bracketing that call with trace events when tracing is active. All visual layout lives
 * in the companion's content lambda.
 */
package app.ui.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import su.garrotec.viewmodel.Message
import app.ui.compose.AppTheme.Palette

/**
 * Holds the message whose preview is shown; every invoke passes this same instance to the content
 * lambda.
 */
class DeleteMessageDialogContent2(val message: Message) : Function2<Composer, Int, Unit> {
            override fun invoke(composer: Composer, changed: Int) {
                // The low two bits of changed are masked before the check, so changed = 6 gives 6
                // and 3 = 2, and work is skipped if the composer is also skipping; changed = 1
                // gives 1 and proceeds to compose.
                if (changed and 3 == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // The trace start and end calls are each guarded by the same check, so they
                    // stay paired when tracing toggles off.
                    if (isTraceInProgress()) {
                        traceEventStart(1223566465, changed, -1, "su.garrotec.ui.screens.DeleteMessageConfirmDialog.<anonymous> (GarrotecChatScreen.kt:5316)")
                    }

                    composer.emit { content(message) }

                    if (isTraceInProgress()) {
                        traceEventEnd()
                    }
                }
            }

            /**
             * Keeping the lambda in the companion gives one shared instance across all objects of
             * this class.
             */
            private companion object {
                val content: @Composable (Message) -> Unit = { message ->
                    Column(
                        modifier = Modifier,
                        verticalArrangement = Arrangement.spacedBy(10.dp),
                        horizontalAlignment = Alignment.Start
                    ) {
                        // Clip and border use the same 16 dp shape so the fill and outline align;
                        // padding comes last, so the 12 dp inset lies inside the tinted area.
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .clip(RoundedCornerShape(16.dp))
                                .background(color = Palette.danger.copy(alpha = 0.08f))
                                .border(1.dp, Palette.danger.copy(alpha = 0.2f), RoundedCornerShape(16.dp))
                                .padding(all = (12).dp)
                            ,
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.Start
                        ) {
                            Icon(
                                modifier = Modifier.size(22.dp),
                                imageVector = Icons.Default.Delete,
                                contentDescription = null,
                                tint = Palette.danger
                            )
                            Spacer(modifier = Modifier.width(10.dp))

                            // weight(1f) gives the text the row width left after the 22 dp icon
                            // and the 10 dp spacer; longer previews are cut to two lines with an
                            // ellipsis.
                            Text(
                                text = previewText(message = message),
                                modifier = Modifier
                                    .weight(1f),
                                color = Color.White.copy(alpha = 0.82f),
                                fontSize = 13.sp,
                                maxLines = 2,
                                overflow = TextOverflow.Ellipsis
                            )
                        }
                        // Fixed footnote placed 10 dp below the card, dimmer and smaller than the
                        // preview text.
                        Text(text = "\u0414\u0435\u0439\u0441\u0442\u0432\u0438\u0435 \u0432\u044b\u043f\u043e\u043b\u043d\u0438\u0442\u0441\u044f \u0442\u043e\u043b\u044c\u043a\u043e \u043f\u043e\u0441\u043b\u0435 \u043d\u0430\u0436\u0430\u0442\u0438\u044f \u00ab\u0423\u0434\u0430\u043b\u0438\u0442\u044c\u00bb.", color = Color.White.copy(alpha = 0.55f), fontSize = 12.sp)
                    }
                }
            }
}
