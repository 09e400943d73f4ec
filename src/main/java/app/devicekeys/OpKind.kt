package app.devicekeys

/**
 * Kind of a device-log record: a device is added to the account or revoked from it.
 * [label] is the name written in the signed bytes and in the record's JSON.
 */
enum class OpKind(val label: String) {
    ADD("add"),
    REVOKE("revoke");

    /** The JSON value of the record's "kind" field; the parser matches it against [label]. */
    val code: String get() = label
}
