package ui.lios

import android.content.Context
import lios.LiosRuntime

// Initialises the runtime with the given context.
suspend fun contextInitCoroutine(context: Context) {
    // Any failure in init propagates to the launching coroutine.
    LiosRuntime.init(context)
}
