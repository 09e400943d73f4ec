/*
 * Wraps one asynchronous Media3 Transformer export in a suspend call that returns true on
 * completion and false on an export error or a setup exception. The item gets a single video
 * effect, a Presentation scaling to the given height, and the encoder factory requests the given
 * bitrate. The transformer listener resumes the suspended coroutine, and cancelling the caller
 * cancels the export. Any existing output file is deleted before the export starts.
 */
package app.media2

import android.content.Context
import androidx.media3.common.MediaItem
import androidx.media3.effect.Presentation
import androidx.media3.transformer.Composition
import androidx.media3.transformer.DefaultEncoderFactory
import androidx.media3.transformer.EditedMediaItem
import androidx.media3.transformer.Effects
import androidx.media3.transformer.ExportException
import androidx.media3.transformer.ExportResult
import androidx.media3.transformer.Transformer
import androidx.media3.transformer.VideoEncoderSettings
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import java.io.File
import kotlin.coroutines.resume

/**
 * Exports a media item with a Media3 Transformer, scaled to a target height
 * and encoded at the requested video bitrate.
 */
class ThumbnailGenerator(
  private val context: Context,
  private val height: Int,
  private val mediaItem: MediaItem,
  private val outputFile: File,
  private val bitrate: Int,
  private val preferSoftwareCodec: Boolean = false
) {

  /**
   * Export [mediaItem] to [outputFile] at the configured height and bitrate.
   * Returns false if the export could not be set up or started.
   */
  suspend fun generate(): Boolean = coroutineScope {
    // coroutineScope provides the scope the cancellation handler launches into, and the function
    // returns whatever value the continuation is resumed with.
    suspendCancellableCoroutine { cont ->
      try {
        // The bitrate is passed as a requested setting, so the encoder may not use it exactly.
        val encoderFactory = DefaultEncoderFactory.Builder(context)
          .setRequestedVideoEncoderSettings(
            VideoEncoderSettings.Builder().setBitrate(bitrate).build()
          )
          .build()

        // Width follows the input aspect ratio. For example, a 1920x1080 source at height 360
        // comes out as 640x360.
        val presentation = Presentation.createForHeight(height)

        // The first list holds audio processors, here none. The second holds the video effects.
        val editedMediaItem = EditedMediaItem.Builder(mediaItem)
          .setEffects(Effects(emptyList(), listOf(presentation)))
          .build()

        val transformerBuilder = Transformer.Builder(context)
          .setEncoderFactory(encoderFactory)
        if (preferSoftwareCodec) {
          transformerBuilder.setMuxerFactory(androidx.media3.transformer.DefaultMuxer.Factory())
        }

        val transformer = transformerBuilder
          .addListener(object : Transformer.Listener {
            override fun onCompleted(composition: Composition, exportResult: ExportResult) {
              // The isActive check keeps the continuation from being resumed more than once.
              if (cont.isActive) cont.resume(true)
            }

            override fun onError(
              composition: Composition,
              exportResult: ExportResult,
              exportException: ExportException
            ) {
              if (cont.isActive) cont.resume(false)
            }
          })
          .build()

        cont.invokeOnCancellation {
          // The cancellation handler cannot suspend, so cancel runs in a newly launched coroutine.
          // NonCancellable keeps that job from being cancelled along with the scope.
          launch(NonCancellable) { transformer.cancel() }
        }

        // A failed delete is ignored, and the export then targets the same path.
        runCatching { outputFile.delete() }

        // start returns right away. The suspension ends only when the listener above resumes it.
        transformer.start(editedMediaItem, outputFile.absolutePath)
      } catch (e: Exception) {
        // Setup exceptions, including one thrown by start, produce false. If the listener has
        // already resumed, isActive prevents a second resume.
        if (cont.isActive) cont.resume(false)
      }
    }
  }
}
