/*
 * Holds a zero default constant; initialization calls WorkManager's Logger.tagWithPrefix.
 */
package app.work2

import androidx.work.Logger

internal object ConstraintTags {

    const val DEFAULT_VALUE: Int = 0

    init {
        Logger.tagWithPrefix("ConstraintTrkngWrkr")
    }
}
