/*
 * Wraps EnvelopeHashStore as a one-argument function, with mode choosing the updates lookup or a
 * comparison against stored.
 */
package app.chat

internal class PairLookupFunction(private val source: EnvelopeHashStore, private val mode: Int) :
    Function1<Any?, Any?> {
    override fun invoke(p1: Any?) = when (mode) {
        0 -> { val id = p1 as String; source.updates[id]?.let { id to it } }
        else -> { val (id, envelope) = p1 as Pair<String, String>; source.stored[id] != envelope }
    }
}
