/*
 * Resolves the LifecycleOwner composition local once, when the property initializes, and falls
 * back to a static local of its own.
 */
package app.lifecycle

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.lifecycle.LifecycleOwner

// Reuses the platform's LocalLifecycleOwner when it exists and is not deprecated
@get:Suppress("DEPRECATION", "INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "DEPRECATION_ERROR")
val LocalLifecycleOwner: ProvidableCompositionLocal<LifecycleOwner> =
    runCatching {
        // Any lookup failure becomes null through runCatching, and a result of another type
        // becomes null through as?; either selects the fallback.
        LifecycleOwner::class.java.classLoader!!
            .loadClass("androidx.compose.ui.platform.AndroidCompositionLocals_androidKt")
            .getMethod("getLocalLifecycleOwner")
            .takeIf { it.annotations.none { a -> a is Deprecated } }
            ?.invoke(null) as? ProvidableCompositionLocal<LifecycleOwner>
    }.getOrNull() ?: staticCompositionLocalOf {
        // Thrown only when the fallback is read and no value was provided.
        error("CompositionLocal LocalLifecycleOwner not present")
    }
