package app.prefs

import app.sync2.SealedRecord
import app.sync2.Stamp

/**
 * A shared text as a replicated list of characters: each is inserted after a known character
 * ([Stamp.EMPTY] for the start) under its own stamp, and concurrent inserts after the same
 * character are ordered by stamp, newest first, so every replica ends with the same text.
 */
class TextDocument {
    /** All characters in text order, deleted ones included. */
    val recs = ArrayList<SealedRecord>()
    private val byKey = HashMap<Stamp, SealedRecord>()

    /** True when a character can be placed after [stamp]: it is the start or already here. */
    fun isReady(stamp: Stamp): Boolean = stamp == Stamp.EMPTY || stamp in byKey

    /** Inserts [ch] after [after] under [id]; false when [id] is already here or [after] is not. */
    fun tryApply(after: Stamp, id: Stamp, ch: Char): Boolean {
        if (id in byKey || !isReady(after)) return false
        var pos = if (after == Stamp.EMPTY) 0 else recs.indexOf(byKey.getValue(after)) + 1
        // skip the newer inserts made after the same character
        while (pos < recs.size && recs[pos].key > id) pos++
        val rec = SealedRecord(after, id, ch, false)
        recs.add(pos, rec)
        byKey[id] = rec
        return true
    }

    /** Deletes the character stamped [stamp]; true when it was here and not yet deleted. */
    fun delete(stamp: Stamp): Boolean {
        val rec = byKey[stamp] ?: return false
        if (rec.deleted) return false
        rec.deleted = true
        return true
    }

    /** Number of visible characters. */
    fun length(): Int = recs.count { !it.deleted }

    fun text(): String = buildString { for (r in recs) if (!r.deleted) append(r.kind) }
}
