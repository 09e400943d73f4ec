/*
 * Lays out the top of the chats screen as a column: a padded header below the status bar, then a
 * search field that expands and fades in only while searchVisible is true. The same searchVisible
 * state is handed to both the header and the search field, and its value alone decides whether the
 * search area is shown.
 */
package app.ui.compose

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.unit.dp
import su.garrotec.viewmodel.GarrotecViewModel

@Composable
fun ChatsScreenContent(
    onStories: () -> Unit,
    onlineCount: Int,
    viewModel: GarrotecViewModel,
    searchVisible: MutableState<Boolean>,
    onQr: () -> Unit,
    onApps: () -> Unit,
    onDocuments: () -> Unit,
    onChannels: () -> Unit,
    onBots: () -> Unit,
    onSettings: () -> Unit,
    hasUnread: Int,
    addFriendState: MutableState<Boolean>,
    focusRequester: FocusRequester
) {
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // statusBarsPadding comes before the inner padding, so the 16, 12, 16 and 10 dp gaps are
        // measured from below the system status bar instead of overlapping it.
        val modifier = Modifier.fillMaxWidth()
            .statusBarsPadding()
            .padding(start = 16.dp, top = 12.dp, end = 16.dp, bottom = 10.dp)
        BoxWithConstraints(modifier = modifier) {
            ChatsHeaderContent(viewModel, searchVisible, addFriendState, onlineCount, hasUnread, onStories, onQr, onApps, onDocuments, onChannels, onBots, onSettings)
        }
        val booleanValue = searchVisible.value
        val enterTransition = expandVertically().plus(fadeIn())
        val exit = shrinkVertically().plus(fadeOut())
        AnimatedVisibility(
            visible = booleanValue,
            enter = enterTransition,
            exit = exit
        ) {
            // The result of ChatsSearchField is invoked with the AnimatedVisibilityScope receiver,
            // so the field is rendered inside the expand and fade animation.
            ChatsSearchField(searchVisible, focusRequester, viewModel)(this)
        }
    }
}
