/*
 * Renders the full-screen mini-app screen: a top bar with actions, then a scrolling list of the
 * view model's apps narrowed by the current filter and search text. The filter, query and other UI
 * state live in MutableState objects owned by the caller. They are passed unchanged to
 * ActionHandler, so any change it writes there recomposes this content.
 */
package app.ui.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.ime
import androidx.compose.foundation.layout.union
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.unit.dp
import su.garrotec.viewmodel.GarrotecViewModel
import su.garrotec.viewmodel.MiniAppSummary
import ui.chat.composableCast

class MiniAppsShowcaseContent(private val onDismiss: () -> Unit,
    private val viewModel: GarrotecViewModel, private val clipboard: ClipboardManager,
    private val filterState: MutableState<MiniAppFilter>,
    private val queryState: MutableState<String>, private val pendingState: MutableState<Any?>,
    private val expandedState: MutableState<Any?>, private val selectedAppState: MutableState<Any?>)
    : Function2<Composer, Int, Unit> {
  override operator fun invoke(composer: Composer, changed: Int) {
    fullScreenDialogWindow(composer, 0)
    composer.emit {
    Box(modifier = Modifier.fillMaxSize()) {
      BotsBackdrop(null)
      // Padding by the union of system-bar and keyboard insets keeps both the top bar and the list
      // clear of the status bar, the navigation bar and the on-screen keyboard.
      Column(Modifier.fillMaxSize().windowInsetsPadding(
          WindowInsets.systemBars.union(WindowInsets.ime)), Arrangement.Top, Alignment.Start) {
        miniAppsTopBar(title = "Мои приложения", subtitle =
            "Заявки, запись и отзывы — без своего сайта", onBack = onDismiss, actions =
            composableCast(MiniAppsActionsRow(viewModel)))
        val apps: List<MiniAppSummary> = viewModel.myMiniApps
        val filter: MiniAppFilter = filterState.value
        val query: String = queryState.value
        val q: String = query.trim()
        // The title search is case-sensitive on the trimmed query. For example, the query " Bot "
        // keeps "Bot list" but drops "my bot". A blank query keeps every app that passes the
        // filter.
        val list: List<MiniAppSummary> = apps.filter({ app -> app.matchesFilter(filter) && (q.isEmpty()
            || app.title.contains(q)) })
        // A weight of 1 lets the list take all the height left below the top bar. It receives a
        // new ArrayList copy of the filtered apps.
        LazyColumn(modifier = Modifier.weight(1.0F).fillMaxWidth(), contentPadding =
            PaddingValues(start = 16.dp, end = 16.dp, bottom = 24.dp), verticalArrangement =
            Arrangement.spacedBy(12.dp), content = composableCast(ActionHandler(viewModel, ArrayList(list), queryState as MutableState<Any?>,
            filterState as MutableState<Any?>, pendingState, clipboard, expandedState, selectedAppState)))
      }
    }
    }
  }
}
