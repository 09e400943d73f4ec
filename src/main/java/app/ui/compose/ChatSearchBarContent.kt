/*
 * Draws the in-chat search bar: a query field, a hit counter, step buttons and a close button. The
 * query is written both to queryState and to the view model through setSearchQuery. The hit count
 * ms is read back from viewModel.getSearchResults() on each recomposition. matchIndexState holds
 * the current hit as a zero-based index, and the counter, the step buttons and the keyboard search
 * action all share it, together with the hitId and hitAt holders remembered here. Closing resets
 * the query, the index and searchActiveState together.
 */
package app.ui.compose

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Close
import androidx.compose.material.icons.outlined.KeyboardArrowDown
import androidx.compose.material.icons.outlined.KeyboardArrowUp
import androidx.compose.material.icons.outlined.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.theme.AppColors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import su.garrotec.viewmodel.GarrotecViewModel

@Composable
fun ChatSearchBarContent(
    viewModel: GarrotecViewModel, queryState: MutableState<String>, matchIndexState: MutableIntState, focusRequester: FocusRequester, scope: CoroutineScope,
    listState: LazyListState, keyboardController: SoftwareKeyboardController?, searchActiveState: MutableState<Boolean>, resultTextState: MutableState<String>
) {
    // visible is fixed at true, so this wrapper never hides the bar itself.
    AnimatedVisibility( visible = true ) {
            // ms is passed by value to the step buttons and the search action, so they work with
            // the count as of this composition.
            val ms = viewModel.getSearchResults().size; val text by queryState
            // The shown hit's message id and the time of the jump, for the highlight flash.
            val hitId = remember { mutableStateOf<Long?>(null) }; val hitAt = remember { mutableStateOf<Long?>(null) }
            // When the hits change, the stored index is brought back into their range (ClampSearchIndexJob).
            androidx.compose.runtime.LaunchedEffect(ms) { ClampSearchIndexJob(viewModel, matchIndexState).clamp() }
            // The index is clamped only for display. Example: with ms = 5, a stored index of 7
            // shows "5 из 5" and an index of -1 shows "1 из 5". A blank query shows the prompt
            // even if hits remain, and zero hits shows the not-found text.
            val searchResultText = if (text.isBlank()) "Введите слово или фразу"
                else if (ms <= 0) "Ничего не найдено"
                else "${matchIndexState.intValue.coerceIn(0, ms - 1) + 1} из $ms"

            // Only the top corners are rounded. navigationBarsPadding on the column below keeps
            // the controls clear of the system navigation bar inset.
            Surface(color = AppColors.accentMint, shape = RoundedCornerShape(topStart = 18.dp, topEnd = 18.dp), border = BorderStroke(1.dp, AppColors.accent().copy(alpha = 0.16f)),
                tonalElevation = 6.dp, shadowElevation = 10.dp) {
                Column( modifier = Modifier.fillMaxWidth().navigationBarsPadding().padding(start = 10.dp, end = 10.dp, top = 10.dp, bottom = 8.dp), verticalArrangement = Arrangement.spacedBy(10.dp) ) {
                    Row( modifier = Modifier.fillMaxWidth().background(AppColors.surfaceMuted(), RoundedCornerShape(14.dp)).padding(horizontal = 12.dp, vertical = 10.dp),
                        verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(10.dp) ) {
                        Icon(Icons.Outlined.Search, null, tint = AppColors.textSecondary(), modifier = Modifier.size(18.dp))

                        // Each edit goes both to queryState, which the field displays, and to
                        // viewModel.setSearchQuery. ImeAction.Search gives the keyboard a search
                        // key, which fires onSearch with the current ms and the shared index and
                        // highlight holders.
                        OutlinedTextField( value = text,
                            onValueChange = { new -> queryState.value = new;
                            viewModel.setSearchQuery(new) }, modifier = Modifier.weight(1f).focusRequester(focusRequester),
                            placeholder = { Text("Поиск по чату", color = AppColors.textHint(), maxLines = 1, overflow = TextOverflow.Ellipsis) },
                            singleLine = true,
                            trailingIcon = { ClearTextButton(queryState, matchIndexState).invoke(currentComposer, 0) },
                            colors = OutlinedTextFieldDefaults.colors( focusedTextColor = AppColors.textPrimary(), unfocusedTextColor = AppColors.textPrimary(), cursorColor = AppColors.accent(),
                                focusedBorderColor = AppColors.accent(), unfocusedBorderColor = AppColors.surfaceMuted(), focusedLabelColor = AppColors.accentMuted(),
                                unfocusedLabelColor = AppColors.textSecondary(),
                                focusedPlaceholderColor = AppColors.textHint(), unfocusedPlaceholderColor = AppColors.textHint() ),
                            keyboardActions = KeyboardActions(onSearch = KeyboardSearchAction(ms, keyboardController, viewModel, scope, matchIndexState, listState, hitId, hitAt)), keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search))

                            Row( verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp) ) {
                                // With a single line and an ellipsis, a long prompt cannot push
                                // the buttons off the row.
                                Text( text = searchResultText, color = AppColors.textSecondary(), maxLines = 1, overflow = TextOverflow.Ellipsis )
                                // The previous and next hit buttons (GarrotecChatScreen.kt:2122 and 2147) step
                                // the search through MessageDialogs.moveSearchResult, wrapping at both ends.
                                // Each fills a 36 dp box.
                                Box(Modifier.size(36.dp)) { IconButtonContent(ms, viewModel, scope, listState, matchIndexState, hitId, hitAt).invoke(currentComposer, 0) }
                                Box(Modifier.size(36.dp)) { ChatScrollButton(ms, viewModel, scope, listState, matchIndexState, hitId, hitAt) }
                                // Close clears the local and view-model queries, resets the index
                                // to 0, sets searchActiveState to false and hides the keyboard
                                // when a controller exists.
                                IconButton( onClick = {
                                    queryState.value = ""
                                    viewModel.clearSearchQuery()
                                    matchIndexState.intValue = 0
                                    searchActiveState.value = false
                                    keyboardController?.hide()
                                }, modifier = Modifier.size(36.dp) ) { Icon(Icons.Outlined.Close, "Закрыть поиск", tint = AppColors.textMuted()) }
                            }
                    }
                }
            }
        }
}
