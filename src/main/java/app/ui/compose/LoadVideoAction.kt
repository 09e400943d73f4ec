/*
 * Wraps one video load as a no-argument function, so it can be passed anywhere a () -> Unit
 * callback is expected.
 */
package app.ui.compose

import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import java.util.concurrent.atomic.AtomicBoolean
import su.garrotec.viewmodel.GarrotecViewModel
import su.garrotec.viewmodel.Message

/**
 * Each field is captured at construction. The playback states, the started flag and the error
 * state are the same objects the caller holds, so loadVideo's writes show up there directly.
 */
internal class LoadVideoAction(private val videoUrl: String, private val viewModel: GarrotecViewModel, private val message: Message, private val playing: MutableState<Boolean>, private val ready: MutableState<Boolean>, private val position: MutableLongState, private val duration: MutableLongState, private val started: AtomicBoolean, private val loadedUrls: Set<String>, private val errorState: MutableState<String?>) : () -> Unit {
   /**
    * Every call forwards the same captured arguments, so invoking this twice asks loadVideo to
    * load the same URL twice.
    */
   override fun invoke() {
      loadVideo(
        videoUrl = videoUrl,
        viewModel = viewModel,
        message = message,
        playing = playing,
        ready = ready,
        position = position,
        duration = duration,
        started = started,
        loadedUrls = loadedUrls,
        errorState = errorState
    )
   }
}
