package app.ui.compose

import android.content.Context
import android.view.TextureView
import android.view.View
import androidx.compose.runtime.MutableState
import app.media2.CameraRecordSession
import app.scope.ScreenScope
import su.garrotec.viewmodel.GarrotecViewModel

/**
 * The channel screens' lambdas, one constructor per call shape, dispatching on [kind].
 *
 * kind 3: the camera AndroidView factory of the video-note recorder: a TextureView kept in the
 * view state, whose surface starts the recording (SurfaceTextureBinder -> startVideoRecording).
 */
class ChannelLambdaSwitch private constructor(
    private val kind: Int,
    private val state: MutableState<*>?,
    private val second: MutableState<*>?,
    private val third: MutableState<*>?,
    private val scope: ScreenScope?,
    private val viewModel: GarrotecViewModel?,
    private val session: CameraRecordSession?,
) : Function1<Context, View> {

    /**
     * kind 3. [viewState] receives the created TextureView; [readyState] turns true once the camera
     * runs; [surfaceState] is cleared when the camera fails (which state is which is guessed from
     * startVideoRecording's parameters).
     */
    constructor(
        viewState: MutableState<*>,
        readyState: MutableState<*>,
        surfaceState: MutableState<*>,
        scope: ScreenScope,
        viewModel: GarrotecViewModel,
        session: CameraRecordSession,
    ) : this(3, viewState, readyState, surfaceState, scope, viewModel, session)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(context: Context): View = when (kind) {
        3 -> TextureView(context).also { view ->
            (state as MutableState<Any?>).value = view
            view.surfaceTextureListener = SurfaceTextureBinder(
                view,
                second as MutableState<Boolean>,
                third as MutableState<Any?>,
                scope!!,
                viewModel!!,
                session!!,
            )
        }
        else -> error("ChannelLambdaSwitch kind $kind is not a view factory")
    }
}
