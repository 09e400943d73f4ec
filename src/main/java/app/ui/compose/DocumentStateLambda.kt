/*
 * Calls ChannelActions.setSelectedFileAndBump with documentState, countState and
 * AttachmentKind.DOCUMENT, and returns that call's result.
 */
package app.ui.compose

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import ui.chat.AttachmentKind

fun documentStateLambda(
    documentState: MutableState<AttachmentKind?>,
    countState: MutableIntState,
) = ChannelActions.setSelectedFileAndBump(
    documentState,
    countState,
    AttachmentKind.DOCUMENT,
)
