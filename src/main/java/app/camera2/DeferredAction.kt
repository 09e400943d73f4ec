package app.camera2

import android.content.Context
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.platform.ClipboardManager
import app.attachment.Threat
import app.attachment.ThreatScanner
import app.chat.ui.Presence
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Click action shared by several screens; [kind] selects the body and the two captured values are
 * cast to what that kind was built with.
 */
class DeferredAction(
    private val kind: Int,
    private val first: Any?,
    private val second: Any?,
) : () -> Unit {

    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        when (kind) {
            // Bot permissions row: the row's callback gets the grant it belongs to.
            3 -> (first as (Any?) -> Unit).invoke(second)
            // Channel colour picker "Применить": the callback gets the selected colour index.
            14 -> (first as (Int) -> Unit).invoke((second as androidx.compose.runtime.MutableIntState).intValue)
            // A tab of the delete-messages dialog (ActionLambda's tab row): the tab's mode becomes the selected one.
            17 -> (second as MutableState<Any?>).value = first
            // Peer presence chip: opens the app that reports the presence, when it can be launched.
            18 -> {
                val context = first as Context
                val presence = second as Presence
                if (presence.appPkg.isNotBlank()) {
                    context.packageManager.getLaunchIntentForPackage(presence.appPkg)?.let { context.startActivity(it) }
                }
            }
            // Scroll-to-top button: the scroll runs in the captured scope.
            19 -> {
                val listState = second as LazyListState
                (first as CoroutineScope).launch { listState.animateScrollToItem(0) }
            }
            // Documents menu (DropdownMenuContent2 variant 1): the selected ids are cleared and the menu closes.
            23 -> {
                (second as MutableState<Boolean>).value = false
                (first as androidx.compose.runtime.snapshots.SnapshotStateList<*>).clear()
            }
            // Paste button of the add-friend field: the clipboard text goes into the input.
            26 -> {
                val text = (first as ClipboardManager).getText()?.text
                if (text != null) (second as MutableState<String>).value = text
            }
            // Threat card "open": starts the fix intent of the threat (the card shows the button
            // only when there is one).
            20 -> ThreatScanner.threatIntent(second as Threat)?.let { (first as Context).startActivity(it) }
        }
    }
}
