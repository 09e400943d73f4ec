package app.ui.compose

import androidx.compose.runtime.Composer

/** Replace-group steps shared by the classes that drive the composer by hand. */
object GroupHelpers {
    /**
     * Closes the current replace group, opens the next one under [key] and reports whether
     * [value] changed since the last composition, so a remembered value in the new group can be
     * rebuilt. The caller ends the group it opens.
     */
    @JvmStatic
    fun restartGroupChanged(composer: Composer, key: Int, value: Any?): Boolean {
        composer.endReplaceGroup()
        composer.startReplaceGroup(key)
        return composer.changed(value)
    }
}
