/*
 * Holds one process-wide Compose flag, and composables that read isVisible recompose when it
 * changes.
 */
package app.attachment

import android.content.Context
import androidx.compose.runtime.mutableStateOf

object ApprovalsFetcher {
    internal var appContext: Context? = null

    val visibleState = mutableStateOf(false)

    val isVisible: Boolean
        get() = visibleState.value
}
