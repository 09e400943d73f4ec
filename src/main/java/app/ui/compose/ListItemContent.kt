/*
 * Draws one lazy list row, with the row type chosen by a kind code fixed at construction. Kind 0
 * is a channel member with admin actions, kind 2 a media queue entry, kind 3 a chat and kind 4 a
 * single message. Kind 1, and any unmatched code, is a group of own messages to select for
 * deletion. The constructors store the callback or state as an untyped payload, which invoke casts
 * back for each kind.
 */
package app.ui.compose

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.camera2.SelectionToggleAction
import app.theme.AppColors
import su.garrotec.viewmodel.ChannelMember
import su.garrotec.viewmodel.Message

class ListItemContent constructor(private val kind: Int, private val list: List<*>, private val payload: Any, private val enabled: Boolean) : Function4<LazyItemScope, Int, androidx.compose.runtime.Composer, Int, Unit> {
    /**
     * Kind 0: the callback reaches ChannelAdminItem as its (String, String, Boolean) action
     * handler.
     */
    constructor(members: SnapshotStateList<ChannelMember>, onAction: Function3<Any?, Any?, Any?, Unit>, enabled: Boolean) : this(0, members, onAction, enabled)

    /**
     * Kind 1: each entry is a string key with a message list. Each list must be non-empty, because
     * the row shows its first message's time.
     */
    constructor(entries: List<*>, enabled: Boolean, selection: MutableState<*>) : this(1, entries, selection, enabled)

    /** Kinds 3 and 4 (LazyListBuilder3's 0 and 1): a chat to pick ([chatEntryItem]), an own message to delete ([messageListItem]); taps are off while [busy]. */
    constructor(list: List<*>, busy: Boolean, selection: MutableState<*>, kind: Int) : this(3 + kind, list, selection, !busy)

    /** Kind 2: the rows of the media queue held in [queue] (ScreenCallbacks 24), each a MediaQueueItemContent. */
    constructor(queue: MutableState<*>) : this(2, emptyList<Any?>(), queue, true)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(scope: LazyItemScope, index: Int, composer: androidx.compose.runtime.Composer, i: Int) {
        // The enabled field holds the negation of busy, so negating it again passes busy on. Kind
        // 2 reads only the index and ignores the list.
        if (kind == 3) return composer.emit { chatEntryItem(list[index] as ChatEntry, !enabled, payload as MutableState<String?>) }
        if (kind == 4) return composer.emit { messageListItem(list[index] as Message, !enabled, payload as MutableState<Set<String>>) }
        if (kind == 2) return composer.emit { scope.MediaQueueItemContent(payload as MutableState<List<MediaQueueItem>>, index) }
        if (kind == 0) {
            val member = list[index] as ChannelMember
            val canManageTarget = member.role == "owner"
            // Admin members get a tinted fill, and owners get a lime border.
            composer.emit { Surface(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(14.dp),
                color = if (member.role == "admin") AppColors.ThemeAccents.primaryState.copy(alpha = 0.10f) else Color.White.copy(alpha = 0.04f),
                border = BorderStroke(1.dp, if (canManageTarget) AppColors.ThemeAccents.accentLime.copy(alpha = 0.35f) else AppColors.ThemeAccents.primaryState.copy(alpha = 0.16f))
            ) { ChannelAdminItem(member, canManageTarget, payload as (String, String, Boolean) -> Unit, enabled) } }
        } else {
            val pair = list[index] as Map.Entry<String, List<Message>>
            val selectedState = payload as MutableState<Set<String>>
            // Unlike the other kinds, this row is called directly with the composer rather than
            // through emit. It shows as selected when its key is in the set. Its second label
            // counts the group's messages, with a word form matched to that number.
            DeleteSelectionRow(selected = pair.key in selectedState.value, primaryLabel = MessageDialogs.formatMessageTime(pair.value.first()), secondaryLabel = ChatFormatter.pluralize(pair.value.size, "моё сообщение", "моих сообщения", "моих сообщений"), muted = !enabled, onClick = SelectionToggleAction(pair.key in selectedState.value, pair, selectedState, 2) as () -> Unit, composer = composer, i = 0)
        }
    }
}
