/*
 * Source record: open maps a Long to a stream, and cleanup is supplied alongside.
 */
package app.link

import java.io.InputStream

class StreamSource(
    val id: String,
    val name: String,
    val bytes: Long,
    val mime: String,
    val forId: String,
    val open: (Long) -> InputStream,
    val cleanup: () -> Unit,
)
