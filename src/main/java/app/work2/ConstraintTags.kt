package app.work2

import f2.LogTags

internal object ConstraintTags {

    const val DEFAULT_VALUE: Int = 0

    init {
        // Runs once, on the first access to this object.
        LogTags.tagWithPrefix("ConstraintTrkngWrkr")
    }
}
