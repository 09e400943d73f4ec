package app.ui.compose

import android.content.Context
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.unit.dp
import app.invite.InviteStore
import kotlinx.coroutines.CoroutineScope
import su.garrotec.GarrotecApplication

/**
 * The invites list's item content as ScreenActions (kind 0) hands it to the lazy list: the invite
 * card at each index (ChannelItemContent), with the states in the order the list holds them.
 */
@Suppress("UNCHECKED_CAST")
class InviteItemContent(
    private val items: List<*>,
    private val store: InviteStore,
    private val clipboard: ClipboardManager,
    private val context: Context,
    private val scope: CoroutineScope,
    private val application: GarrotecApplication,
    private val nowSec: MutableState<*>,
    private val isLoading: MutableState<*>,
    private val errorMessage: MutableState<*>,
    private val showAll: MutableState<*>,
    private val invites: MutableState<*>,
) : Function4<LazyItemScope, Int, Composer, Int, Unit> {
    override fun invoke(itemScope: LazyItemScope, index: Int, composer: Composer, changed: Int) {
        composer.emit {
            itemScope.invoke(index, items as List<InviteRow>, store, clipboard, context, scope, application, nowSec as MutableState<Long>,
                isLoading as MutableState<InviteRow?>, errorMessage as MutableState<InviteRow?>, showAll as MutableState<Boolean>, invites as MutableState<Boolean>)
        }
    }
}

/** The space under the last invite card (ScreenActions kind 0 adds it after the rows). */
object ListFooter {
    val content: @Composable LazyItemScope.() -> Unit = { Spacer(Modifier.height(16.dp)) }
}
