package app.invite

import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.compose.runtime.MutableState
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import com.google.common.util.concurrent.ListenableFuture
import java.util.concurrent.Executor

/**
 * The code scanner's camera binding, run once the camera provider is ready (the scanner preview's
 * view factory, ActionCallback4): a preview into [view] and an analysis that keeps only the latest
 * frame and hands each one to [scanner] on [executor]; the first code read sets [done] and goes to
 * [onResult] on the main thread, later frames are closed unread. The old use cases are unbound
 * first; a failure leaves the camera unbound.
 */
class ScannerCameraBinding(
    private val future: ListenableFuture<*>,
    private val executor: AutoCloseable,
    private val owner: LifecycleOwner,
    private val view: PreviewView,
    private val scanner: CodeScanner,
    private val done: MutableState<*>,
    private val onResult: Function1<*, *>,
    private val kind: Int,
) : Runnable {
    @Suppress("UNCHECKED_CAST")
    override fun run() {
        runCatching {
            val provider = future.get() as ProcessCameraProvider
            val preview = Preview.Builder().build().also { it.surfaceProvider = view.surfaceProvider }
            val analysis = ImageAnalysis.Builder().setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST).build()
            val main = ContextCompat.getMainExecutor(view.context)
            analysis.setAnalyzer(executor as Executor) { image ->
                val text = if (done.value as Boolean) null else scanner.decode(image)
                image.close()
                if (text != null) {
                    main.execute {
                        if (!(done.value as Boolean)) {
                            (done as MutableState<Boolean>).value = true
                            (onResult as (String) -> Any?)(text)
                        }
                    }
                }
            }
            provider.unbindAll()
            provider.bindToLifecycle(owner, CameraSelector.DEFAULT_BACK_CAMERA, preview, analysis)
        }
    }
}
