/*
 * Loads a photo avatar on the IO dispatcher into the produceState value and then sets photoState
 * to false; sources of any other kind leave both untouched.
 */
package app.ui.compose

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ProduceStateScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun ProduceStateScope<Any?>.PhotoLoadEffect(
    avatarSource: AvatarSource,
    context: Context, photoState: MutableState<Boolean>
) {
    if (avatarSource.kind == "photo") {
        value = withContext(Dispatchers.IO, PhotoFetchBlock(context, avatarSource))
        photoState.value = false
    }
}
