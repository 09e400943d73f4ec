/*
 * Reads and writes the JSON metadata of a channel post, which holds its style, section, attached
 * file and text spans. parseMeta checks every field and skips bad spans. Any error yields an empty
 * ChannelPostMeta instead of an exception. serializeMeta writes version 1 and keeps the output
 * near 2000 characters. Both directions use isSafeUrl to allow only http or https links.
 */
package app.util

import app.channelpost.ChannelPostFile
import app.channelpost.ChannelPostMeta
import app.channelpost.ChannelPostSpan
import app.channelpost.FileKind
import app.channelpost.ChannelDetails
import app.channelpost.ChannelFilter
import org.json.JSONArray
import org.json.JSONObject
import java.net.URI
import java.util.Locale

internal fun parseMeta(bodyLength: Int, raw: String): ChannelPostMeta {
    // Blank input or a negative body length gives empty metadata without parsing.
    if (raw.isBlank() || bodyLength < 0) return ChannelPostMeta()
    return runCatching {
        val value = JSONObject(raw)
        // Only version 1 is understood; a missing or other version yields empty metadata.
        if (value.optInt("v", 0) != 1) return@runCatching ChannelPostMeta()
        val spans = mutableListOf<ChannelPostSpan>()
        val array = value.optJSONArray("spans") ?: JSONArray()
        for (index in 0 until minOf(array.length(), 100)) {
            val item = array.optJSONObject(index) ?: continue
            val start = item.optInt("s", -1)
            val end = item.optInt("e", -1)
            // Tags are lowercased before lookup, so "LINK" and "link" match the same kind.
            val type = FileKind.entries.firstOrNull { it.tag == item.optString("t").lowercase(Locale.ROOT) }
                ?: continue
            // A span must satisfy 0 <= start < end <= bodyLength; with bodyLength 10, s=2 and e=10
            // is kept, but e=11 or e=2 is dropped.
            if (start < 0 || end <= start || end > bodyLength) continue
            val url = if (type == FileKind.LINK) item.optString("u").take(1024) else ""
            if (type == FileKind.LINK && !isSafeUrl(url)) continue
            spans += ChannelPostSpan(start, end, type, url)
        }
        ChannelPostMeta(
            style = ChannelDetails.entries.firstOrNull { it.tag == value.optString("style") } ?: ChannelDetails.DEFAULT,
            spans = spans,
            section = ChannelFilter.entries.firstOrNull { it.tag.equals(value.optString("sec"), ignoreCase = true) },
            file = value.optJSONObject("file")?.let { file ->
                val name = file.optString("n").trim()
                // A blank name means no file; a negative size becomes 0.
                if (name.isEmpty()) null else ChannelPostFile(file.optLong("s", 0).coerceAtLeast(0), name.take(160), file.optString("m").take(120))
            },
        )
    }.getOrDefault(ChannelPostMeta())
}

/**
 * Spans beyond the first 100 are never written.
 */
internal fun serializeMeta(meta: ChannelPostMeta): String {
    val json = JSONObject().put("v", 1).put("style", meta.style.tag)
    meta.section?.let { json.put("sec", it.tag) }
    meta.file?.let { file ->
        json.put("file", JSONObject().put("n", file.name.take(160)).put("s", file.size).put("m", file.mime.take(120)))
    }
    val spans = JSONArray()
    meta.spans.take(100).forEach { span ->
        val item = JSONObject().put("s", span.start).put("e", span.end).put("t", span.type.tag)
        if (span.type == FileKind.LINK && isSafeUrl(span.url)) item.put("u", span.url.take(1024))
        spans.put(item)
        json.put("spans", spans)
        // Drop the span again if it pushes the JSON past the size limit.
        if (json.toString().length > 2000) spans.remove(spans.length() - 1)
    }
    // Also writes an empty array when there are no spans, since the loop only puts it when a span
    // exists.
    json.put("spans", spans)
    return json.toString()
}

/**
 * Accepts only http or https URLs of at most 1024 characters that have a non-blank host.
 */
fun isSafeUrl(value: String): Boolean {
    if (value.isBlank() || value.length > 1024) return false
    // A URI that fails to parse leaves an empty scheme, so the check returns false.
    val uri = runCatching { URI(value.trim()) }.getOrDefault(null)
    val scheme = uri?.scheme.orEmpty().lowercase(Locale.ROOT)
    return (scheme == "https" || scheme == "http") && !uri?.host.isNullOrBlank()
}
