package su.garrotec.start

import androidx.compose.ui.platform.AndroidUiDispatcher
import kotlin.coroutines.ContinuationInterceptor
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin

/**
 * Compose's main-thread dispatcher lives as long as the Robolectric sandbox, but the reset after a test drops the
 * dispatch it had posted to the main looper and the frame it had asked the Choreographer for: it would wait for them
 * for ever, and no later test's screen in the sandbox would apply a state change or recompose ("Compose did not get
 * idle"). Before each test, the dispatches it was left holding run at once, and it asks for a frame again as soon as
 * anything waits for one (what is posted while the test is set up is dropped too).
 */
class ComposeFramesPlugin : TestEnvironmentLifecyclePlugin {
    override fun onSetupApplicationState() {
        val main = AndroidUiDispatcher::class.java.getDeclaredField("Main\$delegate").apply { isAccessible = true }
        if (!(main.get(null) as Lazy<*>).isInitialized()) return
        val dispatcher = AndroidUiDispatcher.Main[ContinuationInterceptor] as AndroidUiDispatcher
        val callback = AndroidUiDispatcher::class.java.getDeclaredField("dispatchCallback").apply { isAccessible = true }
        (callback.get(dispatcher) as Runnable).run()
        AndroidUiDispatcher::class.java.getDeclaredField("scheduledFrameDispatch").apply { isAccessible = true }.setBoolean(dispatcher, false)
    }
}
