package ui.lios

import androidx.compose.runtime.ProduceStateScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import lios.StoreRepository

private class RatingStateLoader {
    suspend fun load(scope: ProduceStateScope<Boolean?>) {
        scope.value = withContext(Dispatchers.IO) {
            // A null apiAgree counts as false.
            StoreRepository.storeMyHasAgree().apiAgree == true
        }
    }
}
