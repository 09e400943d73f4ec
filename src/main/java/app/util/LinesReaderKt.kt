package app.util

import keyboard.WordIndex
import java.io.BufferedInputStream
import java.io.InputStream
import java.util.zip.GZIPInputStream

/** Читает строки из потока, обычного или сжатого gzip, в [WordIndex]. */
fun readLines(stream: InputStream): WordIndex {
    val src = BufferedInputStream(stream)
    // Сигнатура gzip: 0x1f 0x8b.
    src.mark(2)
    // Each read consumes one byte, and reset rewinds to the mark, so the header is read again by
    // the chosen stream.
    val gz = src.read() == 0x1f && src.read() == 0x8b
    src.reset()
    val text = (if (gz) GZIPInputStream(src) else src).reader(Charsets.UTF_8).buffered()
    // Lines are trimmed and blank ones dropped before indexing.
    return text.useLines { seq ->
        WordIndex(seq.map(String::trim).filter(String::isNotEmpty).toList())
    }
}
