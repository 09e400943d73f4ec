package app.ui.compose

import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Lambda

    /**
     * Single shared function that ignores its argument and always returns null.
     */
    object NullResultLambda : Lambda<Any?>(1), Function1<Any?, Any?> {
        override fun invoke(obj: Any?): Any? {
            return null
        }

        /** This instance, under the name the grid content-type call sites read it by. */
        val nullInstance14: NullResultLambda get() = this

        /** This instance, as the content-type lookups of the lazy lists read it. */
        val DEFAULT: NullResultLambda get() = this
    }
