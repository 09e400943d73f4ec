/*
 * Defines an activity-result contract bound to MainActivity. Subclasses build the launch Intent
 * from an input and turn the returned Intent and result code into a value.
 */
package app.util

import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract.SynchronousResult
import su.garrotec.MainActivity

abstract class MainActivityContract {
    public abstract fun createIntent(context: MainActivity, input: Any?): Intent

    public abstract fun parseResult(intent: Intent?, resultCode: Int): Any?

    // Returns no immediate result unless a subclass provides one.
    public open fun getSynchronousResult(context: MainActivity, input: Any?): SynchronousResult<Any?>? = null
}
