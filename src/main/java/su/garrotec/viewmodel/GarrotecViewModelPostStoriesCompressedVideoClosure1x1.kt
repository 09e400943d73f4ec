/*
 * Turns the video at uri into compressed bytes for a story by passing the model's appCtx and the
 * uri to VideoTrimmer.compressUriToBytes.
 */
package su.garrotec.viewmodel

import android.net.Uri
import app.media2.VideoTrimmer
import kotlinx.coroutines.CoroutineScope

internal class GarrotecViewModelPostStoriesCompressedVideoClosure1x1(private val model: GarrotecViewModel, private val uri: Uri) : suspend (CoroutineScope) -> ByteArray { 
    override suspend fun invoke(scope: CoroutineScope): ByteArray = VideoTrimmer.compressUriToBytes(model.appCtx, uri) 
}
