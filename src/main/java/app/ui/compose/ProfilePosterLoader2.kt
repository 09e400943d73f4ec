package app.ui.compose

import android.content.Context
import android.graphics.Bitmap
import androidx.compose.runtime.ProduceStateScope
import androidx.compose.runtime.State
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import su.garrotec.viewmodel.GarrotecViewModel

/**
 * Produces the poster bitmap: the view model's cached poster first, then [ProfilePosterLoader]
 * on IO, and finally a thumbnail from [stateValue] when that is not blank.
 */
class ProfilePosterLoader2(
    private val viewModel: GarrotecViewModel,
    private val userId: String,
    private val stateValue: State<String?>,
    private val context: Context,
) {
    suspend fun load(result: ProduceStateScope<Bitmap?>) {
        // Read before any suspension so the thumbnail uses the value present when loading started.
        val mime = stateValue.value.orEmpty()
        val cached = viewModel.cachedProfilePoster(userId)
        // A cached poster wins and skips all IO.
        if (cached != null) {
            result.value = cached
            return
        }
        val poster = withContext(Dispatchers.IO) { ProfilePosterLoader(viewModel, userId) }
        if (poster != null) {
            result.value = poster
            return
        }
        // With no poster, a thumbnail is built only from a non-blank value; otherwise the result
        // is set to null.
        result.value = if (mime.isNotBlank()) {
            withContext(Dispatchers.IO) { VideoThumbnailCoroutine(context, mime, viewModel, userId) }
        } else {
            null
        }
    }
}
