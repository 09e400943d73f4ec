/*
 * Maps transport kinds to wire strings and back.
 */
package su.garrotec.viewmodel

enum class MessageTransport(val wireName: String) {
    SERVER("server"),
    IMAP("imap"),
    MESH("mesh");

    companion object {
        /**
         * Trims the input and ignores case, so " IMAP " gives IMAP; unmatched text returns the
         * fallback.
         */
        fun fromWire(value: String, fallback: MessageTransport = SERVER): MessageTransport =
            entries.firstOrNull { it.wireName.equals(value.trim(), ignoreCase = true) } ?: fallback
    }
}
