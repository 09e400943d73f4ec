/*
 * Publishes up to 40 recent media URIs, queried on the IO dispatcher, as the produced state, or an
 * empty list while video is disabled.
 */
package app.camera2

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ProduceStateScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun ProduceStateScope<List<Uri>>.MediaLoadEffect(
    context: Context,
    enableVideo: MutableState<Boolean>
) {
    value = if (!enableVideo.value) {
        emptyList()
    } else {
        withContext(Dispatchers.IO) {
            recentMediaQuery(context, 40).map { it.uri }
        }
    }
}
