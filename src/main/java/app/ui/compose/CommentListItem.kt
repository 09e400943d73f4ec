/*
 * Builds each row of a lazy comment list from its index. Date header entries become a day chip,
 * comment entries become a full comment row, and any other item type throws
 * NoWhenBranchMatchedException. For a comment it derives ownership and selection flags, then
 * builds an optional expand action, a click action, a pending action and a menu handler. Each
 * callback is remembered in its own replace group and rebuilt only when its inputs change. The
 * fixed order of groups and remembered slots must be kept so slot positions match between
 * recompositions.
 */
package app.ui.compose

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import app.call.ui.UiActionRunner
import app.ui.compose.AppTheme
import kotlinx.coroutines.CoroutineScope as CompositionCoroutineScope
import su.garrotec.viewmodel.ChannelComment
import su.garrotec.viewmodel.GarrotecViewModel
import app.ui.compose.Day as DateHeaderItem
import app.ui.compose.CommentItem as CommentEntry

class CommentListItem(
    val items: List<ChatListItem>,
    val itemActions: AppTheme.ChannelPalette,
    val viewModel: GarrotecViewModel,
    val ownPk: String,
    val showActions: Boolean,
    val expandedState: MutableState<Boolean>,
    val onItemClick: (Any?, Any?) -> Unit,
    val pendingState: MutableState<Boolean>,
    val groupList: List<Any?>,
    val botList: List<Any?>,
    val selectedCommentId: MutableState<String>,
    val navigator: CompositionCoroutineScope,
    val listState: LazyListState
) : (LazyItemScope, Int, Composer, Int) -> Unit {
    override fun invoke(scope: LazyItemScope, index: Int, composer: Composer, changed: Int) {
        // Dirty bits: the item is skipped when neither the scope nor the index changed.
        var dirty: Int
        // When the caller left the scope bits in mask 6 at zero, the composer compares the scope
        // itself: 4 means changed and 2 means same. The index uses mask 48 the same way, with 32
        // and 16.
        if ((changed and 6) == 0) {
            dirty = (if (composer.changed(scope)) 4 else 2) or changed
        } else {
            dirty = changed
        }
        if ((changed and 48) == 0) {
            dirty = dirty or if (composer.changed(index)) 32 else 16
        }
        // Skipping needs bits 2, 16 and 128 set and bit 1 clear: an unchanged scope and index with
        // 128 already in changed give 146. If the index changed, dirty is 162, 162 and 147 is 130,
        // and the item recomposes.
        if ((dirty and 147) == 146 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(
                    -632812321,
                    dirty,
                    -1,
                    "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:152)"
                )
            }
            // The index must lie within items, because List.get throws for an out-of-range index.
            val item = items.get(index)
            composer.startReplaceGroup(1346357427)
            val isHeader = item is DateHeaderItem
            val palette = itemActions
            if (isHeader) {
                composer.startReplaceGroup(-649304687)
                CommentDayChip(
                    (item as DateHeaderItem)
                        .label,
                    palette,
                    with(scope) { Modifier.animateItem() },
                    composer,
                    0
                )
                composer.endReplaceGroup()
            } else {
                // Only header and comment entries are rendered; the empty group keeps the group
                // nesting balanced before the exception is thrown.
                if (item !is CommentEntry) {
                    composer.startReplaceGroup(-649305776)
                    composer.endReplaceGroup()
                    throw NoWhenBranchMatchedException()
                }
                composer.startReplaceGroup(1346539923)
                val comment: ChannelComment = (item as CommentEntry)
                    .comment
                val ownKey = ownPk
                // A blank own key never marks a comment as own, even when the author key is also
                // blank; otherwise the author key must equal the own key exactly.
                val isOwn = !ownKey.isBlank() && comment.authorPk == ownKey
                val emojis = reactionEmojis
                val selectedState = selectedCommentId
                val isSelected = selectedState.value == comment.commentId
                // This outer group always exists, so the conditional remember inside it cannot
                // shift the slots of later callbacks when showActions changes.
                composer.startReplaceGroup(-649283290)
                val expandAction: (() -> Unit)?
                if (showActions) {
                    composer.startReplaceGroup(-649282619)
                    val expanded = expandedState
                    // The action is rebuilt only when the expanded state object or the comment
                    // instance changed, or when the slot is still empty on first composition.
                    val expandInvalid = composer.changed(expanded) or composer.changedInstance(comment)
                    var expandRemembered = composer.rememberedValue()
                    if (expandInvalid || expandRemembered === Composer.Empty) {
                        expandRemembered = CommentSelectAction(comment, expanded, 0)
                        composer.updateRememberedValue(expandRemembered)
                    }
                    expandAction = expandRemembered as () -> Unit
                    composer.endReplaceGroup()
                } else {
                    expandAction = null
                }
                composer.endReplaceGroup()
                composer.startReplaceGroup(-649279979)
                val clickHandler = onItemClick
                val clickInvalid = composer.changed(clickHandler) or composer.changedInstance(comment)
                var clickRemembered = composer.rememberedValue()
                if (clickInvalid || clickRemembered === Composer.Empty) {
                    // The caller's two-argument handler and this comment are combined into the
                    // no-argument action the row receives.
                    clickRemembered = UiActionRunner(4, clickHandler, comment)
                    composer.updateRememberedValue(clickRemembered)
                }
                val itemClickAction = clickRemembered as () -> Unit
                composer.endReplaceGroup()
                composer.startReplaceGroup(-649276985)
                val pending = pendingState
                val pendingInvalid = composer.changed(pending) or composer.changedInstance(comment)
                var pendingRemembered = composer.rememberedValue()
                if (pendingInvalid || pendingRemembered === Composer.Empty) {
                    pendingRemembered = CommentSelectAction(comment, pending, 1)
                    composer.updateRememberedValue(pendingRemembered)
                }
                val pendingAction = pendingRemembered as () -> Unit
                composer.endReplaceGroup()
                composer.startReplaceGroup(-649274443)
                // The menu handler has six inputs: a change to either list, the comment, the
                // selection state, the coroutine scope or the list state rebuilds it.
                val menuInvalid = composer.changedInstance(groupList) or composer.changedInstance(comment) or
                        composer.changedInstance(botList) or composer.changed(selectedState) or
                        composer.changedInstance(navigator) or composer.changed(listState)
                var menuRemembered = composer.rememberedValue()
                if (menuInvalid || menuRemembered === Composer.Empty) {
                    val scrollState = listState
                    val groups = groupList
                    val bots = botList
                    val coroutineScope = navigator
                    val menuHandler = QuoteMessageFinder(
                        groups as List<ChannelComment>,
                        comment,
                        bots as List<ChannelComment>,
                        coroutineScope,
                        selectedState as MutableState<ChannelComment?>,
                        scrollState
                    )
                    composer.updateRememberedValue(menuHandler)
                    menuRemembered = menuHandler
                }
                val menuAction = menuRemembered as (Any?) -> Unit
                composer.endReplaceGroup()
                // animateItem from the lazy item scope lets the list animate this row's placement
                // when items are inserted, removed or moved.
                val modifier = with(scope) { Modifier.animateItem() }
                commentRow(
                    viewModel,
                    comment,
                    palette,
                    isOwn,
                    isSelected,
                    expandAction,
                    itemClickAction,
                    pendingAction,
                    menuAction,
                    modifier,
                    composer,
                    0
                )
                composer.endReplaceGroup()
            }
            // This closes the group opened before the header check, whichever branch ran.
            composer.endReplaceGroup()
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
