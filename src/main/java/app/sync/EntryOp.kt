package app.sync

/** Operation of a sync journal entry: a new value for the object, or its removal. */
enum class EntryOp { PUT, DELETE }
