/*
 * A one-argument Lambda whose invoke returns null for every input in both branches, so the two
 * companion instances behave identically.
 */
package ui.chat

import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Lambda

class NullResultFunction(
    arity: Int,
    private val caseIndex: Int,
) : Lambda<String?>(arity),
    Function1<Any?, String?> {
    override fun invoke(p1: Any?): String? =
        when (caseIndex) {
            0 -> null
            else -> null
        }

    companion object {
        val DEFAULT_INSTANCE = NullResultFunction(1, 0)
        val ALT_INSTANCE = NullResultFunction(1, 1)
    }
}
