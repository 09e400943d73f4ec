package ui.lios

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import lios.StoreRepository
import store.StoreEntry

class RatingLoader(
    private val appInfo: StoreEntry,
    private val ratingState: MutableState<Int>,
) {
    suspend fun load() {
        ratingState.value = withContext(Dispatchers.IO) {
            // Any thrown failure falls back to 0, as does a missing stars field.
            runCatching { StoreRepository.storeMyRating(appInfo.id).optInt("stars") }
                .getOrDefault(0)
        }
    }
}
