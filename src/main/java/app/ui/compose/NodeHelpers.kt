package app.ui.compose

/**
 * Helpers the compiled-style message files reach through one holder: the layout-node steps
 * ([ComposeNodeHelpers]) and a regex matcher.
 */
object NodeHelpers {
    /** The layout-node steps (set measure policy and locals, apply the composite key hash). */
    @JvmField
    val ComposeNodeHelpers = app.ui.compose.ComposeNodeHelpers

    object NodeHelpers {
        /** The groups of the first match of [pattern] in [input] (0 is the whole match), or null when nothing matches. */
        @JvmStatic
        fun b(input: String, pattern: String): List<String>? = Regex(pattern).find(input)?.groupValues
    }
}
