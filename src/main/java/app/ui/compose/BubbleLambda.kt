/*
 * Acts as one function object whose branch is chosen by mode. Each branch reads the three argument
 * slots as a receiver, a Composer and a change mask, but the receiver and data types differ per
 * branch. sending selects a progress label in modes 0 and 1 and is passed on to
 * renderPhotoMetaPill in mode 2.
 */
package app.ui.compose

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import app.template.DurationFormatter
import app.ui.compose.AppTheme.ChannelPalette
import su.garrotec.viewmodel.Message

// Shared content lambda: mode 0 and 1 render button labels, mode 2 renders the last message of a media column.
class BubbleLambda(
    val sending: Boolean,
    val data: Any?,
    val mode: Int
) : Function3<Any?, Any?, Any?, Unit> {
    /**
     * Fixes mode to 2, storing the message list as data and isUser as sending.
     */
    constructor(messages: List<Message>, isUser: Boolean) : this(
        sending = isUser,
        data = messages,
        mode = 2
    )
    override fun invoke(p1: Any?, p2: Any?, p3: Any?) {
        when (mode) {
            0 -> {
                val row = p1 as RowScope
                val composer = p2 as Composer
                val changed = p3 as Int
                // With 0x11 masked, a value of 0x10 lets a skipping composer leave the label as it
                // is.
                if (changed and 0x11 == 0x10 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    if (isTraceInProgress()) {
                        traceEventStart(
                            key = -1170677216,
                            dirty1 = changed,
                            dirty2 = -1,
                            info = "su.garrotec.ui.screens.InvoiceIssueDialog.<anonymous>.<anonymous> (InvoiceIssueDialog.kt:212)"
                        )
                    }
                    composer.emit { androidx.compose.material3.Text(
                        text = if (sending) "Выставляем..." else {
                            // A null duration gives just the verb; otherwise a space and the
                            // DurationFormatter text follow it.
                            val dur = data as Long?
                            val durStr = if (dur != null) " ${DurationFormatter.format(dur)}" else ""
                            "Выставить$durStr"
                        }
                    ) }
                    if (isTraceInProgress()) {
                        traceEventEnd()
                    }
                }
            }

            1 -> {
                val row = p1 as RowScope
                val composer = p2 as Composer
                val changed = p3 as Int
                if (changed and 0x11 == 0x10 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    if (isTraceInProgress()) {
                        traceEventStart(
                            key = -1608604678,
                            dirty1 = changed,
                            dirty2 = -1,
                            info = "su.garrotec.ui.screens.ChannelColorPickerDialog.<anonymous>.<anonymous> (GarrotecChannelScreens.kt:3498)"
                        )
                    }
                    // Mode 1 expects a ChannelPalette in data, and the label takes its
                    // accentColor.
                    composer.emit { androidx.compose.material3.Text(
                        text = if (sending) "Сохраняем..." else "Применить",
                        color = (data as ChannelPalette).accentColor
                    ) }
                    if (isTraceInProgress()) {
                        traceEventEnd()
                    }
                }
            }

            else -> {
                val modifier = p1 as Modifier
                val composer = p2 as Composer
                var changed = p3 as Int
                // When the modifier's bits (0x6) are unset, the composer compares it with its
                // previous value and records 0x4 if it differs or 0x2 if it is equal; e.g. changed
                // = 0 with an equal modifier becomes 2.
                if (changed and 0x6 == 0) {
                    changed = changed or if (composer.changed(modifier)) 0x4 else 0x2
                }
                // 0x12 under the 0x13 mask means the modifier was found equal, so a skipping
                // composer skips the pill.
                if (changed and 0x13 == 0x12 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    if (isTraceInProgress()) {
                        traceEventStart(
                            key = -270631919,
                            dirty1 = changed,
                            dirty2 = -1,
                            info = "su.garrotec.ui.screens.CompactMediaColumnBubble.<anonymous> (GarrotecChatScreen.kt:5887)"
                        )
                    }
                    val messages = data as List<Message>
                    // last() throws on an empty list, so mode 2 needs at least one message.
                    // Shifting by 6 and masking with 0x380 moves the modifier's bits into the
                    // third parameter's slot; e.g. 4 becomes 0x100.
                    renderPhotoMetaPill(
                        messages.last(),
                        sending,
                        modifier,
                        composer,
                        changed shl 0x6 and 0x380
                    )
                    if (isTraceInProgress()) {
                        traceEventEnd()
                    }
                }
            }
        }
    }
}
