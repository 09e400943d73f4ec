package app.ui.compose

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay
import su.garrotec.viewmodel.GarrotecViewModel

/**
 * Ищет запрос в чате, только пока поиск активен; перед непустым запросом
 * выжидает 180 мс.
 */
suspend fun chatSearchDebounce(viewModel: GarrotecViewModel, query: MutableState<String>) {
    if (!viewModel.chatSearchActive) return
    // A blank query searches at once; a non-blank one waits 180 ms first.
    if (!query.value.isBlank()) delay(180L)
    // The value is read after the delay, so the search uses the latest text.
    viewModel.searchInChat(query.value)
}
