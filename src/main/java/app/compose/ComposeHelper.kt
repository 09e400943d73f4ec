package app.compose

import androidx.compose.runtime.Composer

/**
 * The remember-group step of the compiled-style screens: closes the current replace group, opens the next one
 * under [key] and tells whether [value] is another instance than in the last composition, so the value
 * remembered in the new group is rebuilt. The caller ends the group it opens. The three names are the ones the
 * callers use.
 */
object ComposeHelper {
    @JvmStatic
    fun changedKey(key: Int, composer: Composer, value: Any?): Boolean {
        composer.endReplaceGroup()
        composer.startReplaceGroup(key)
        return composer.changedInstance(value)
    }

    @JvmStatic
    fun changedInGroup(key: Int, composer: Composer, value: Any?): Boolean = changedKey(key, composer, value)

    @JvmStatic
    fun rememberedBoolean(key: Int, composer: Composer, value: Any?): Boolean = changedKey(key, composer, value)
}
