package app.sync2

/**
 * One character of a shared text: inserted after [origin] under its own stamp [key]; a deleted
 * character stays as a tombstone so later inserts can still find their place.
 */
data class SealedRecord(val origin: Stamp, val key: Stamp, val kind: Char, var deleted: Boolean)
