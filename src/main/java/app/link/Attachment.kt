package app.link

import java.io.File

/** A message attachment copied to a local file, ready to be sent on under name and mime. */
data class Attachment(
    val file: File,
    val name: String,
    val mime: String,
)
