/*
 * Holds a document's id, byte size, icon kind, visual info and read-only flag.
 */
package app.ui.compose

import app.ui.compose.DocVisualInfo as DocVisual

class DocumentEntry(
    val docId: String, name: String, val sizeBytes: Long, val kind: FileIcon, val visual: DocVisual, val isReadOnly: Boolean
)
