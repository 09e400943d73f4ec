/*
 * Lifecycle observer whose behavior is chosen by kind. Kinds 0 and 1 refresh a Boolean state on
 * each resume, from AccessChecks or PostPermissionChecker. Any other kind connects an
 * OnBackPressedDispatcher to the activity's back-invoked dispatcher on create. holder and target
 * are untyped and cast per kind: a Context and MutableState for 0 and 1, a dispatcher and
 * MainActivity otherwise, or onStateChanged throws ClassCastException.
 */
package app.ui.compose

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.activity.OnBackPressedDispatcher
import app.permissions.PostPermissionChecker
import su.garrotec.MainActivity

class LifecycleCallbackObserver(
    private val kind: Int,
    private val holder: Any,
    private val target: Any
) : LifecycleEventObserver {

    /**
     * Shortcut for kind 1, the post permission check.
     */
    constructor(context: Context, state: MutableState<Boolean?>) : this(1, context, state)

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (kind) {
            0 -> {
                // Re-check on every resume
                if (event == Lifecycle.Event.ON_RESUME) {
                    (target as MutableState<Boolean?>).value =
                        AccessChecks.isAllowed((holder as Context))
                }
            }

            1 -> {
                if (event == Lifecycle.Event.ON_RESUME) {
                    (target as MutableState<Boolean?>).value =
                        PostPermissionChecker.isGranted((holder as Context))
                }
            }

            else -> {
                val runner = holder as OnBackPressedDispatcher
                val activity = target as MainActivity
                if (event == Lifecycle.Event.ON_CREATE) {
                    runner.setOnBackInvokedDispatcher(activity.onBackInvokedDispatcher)
                }
            }
        }
    }
}
