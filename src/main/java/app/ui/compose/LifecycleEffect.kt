/*
 * Serves as a disposable-effect body that attaches a LifecycleCallbackObserver to the owner's
 * lifecycle and returns a DisposeAction that holds the same owner and observer. The two public
 * constructors take the same arguments in different orders, and that order alone selects mode 0 or
 * 1. The mode is passed to the observer, and each mode gives DisposeAction its own integer (4 or
 * 10).
 */
package app.ui.compose

import android.content.Context
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.lifecycle.LifecycleOwner
import app.cat.DisposeAction

// Registers a lifecycle observer while the effect is active; [mode] picks the observer variant.
class LifecycleEffect private constructor(
    private val mode: Int,
    private val lifecycleOwner: LifecycleOwner,
    private val context: Context,
    private val chatWallpaperUri: MutableState<Any?>
) : Function1<DisposableEffectScope, DisposableEffectResult> {

    constructor(
        lifecycleOwner: LifecycleOwner,
        context: Context,
        chatWallpaperUri: MutableState<Any?>
    ) : this(0, lifecycleOwner, context, chatWallpaperUri)

    /**
     * Kotlin picks this overload because the state comes before the Context, and that selects mode
     * 1.
     */
    constructor(
        lifecycleOwner: LifecycleOwner,
        chatWallpaperUri: MutableState<Any?>,
        context: Context
    ) : this(1, lifecycleOwner, context, chatWallpaperUri)

    override fun invoke(disposableEffectScope: DisposableEffectScope): DisposableEffectResult {
        when (mode) {
            0 -> {
                // Each invocation creates a new observer, and the result receives that exact
                // instance rather than a shared one.
                val observer = LifecycleCallbackObserver(0, context, chatWallpaperUri)
                lifecycleOwner.lifecycle.addObserver(observer)
                return DisposeAction(4, lifecycleOwner, observer)
            }
            else -> {
                val observer = LifecycleCallbackObserver(1, context, chatWallpaperUri)
                lifecycleOwner.lifecycle.addObserver(observer)
                return DisposeAction(10, lifecycleOwner, observer)
            }
        }
    }
}
