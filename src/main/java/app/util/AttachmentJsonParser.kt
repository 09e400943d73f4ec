/*
 * Builds an Attachment from JSON, returning null when the object, hash or size is unusable; name
 * and mime are truncated.
 */
package app.util

import app.sync.Attachment
import app.sync.HASH_PATTERN
import org.json.JSONObject

fun parseAttachment(obj: JSONObject?): Attachment? {
    if (obj == null) return null
    val hash = obj.optString("hash").takeIf { HASH_PATTERN.matches(it) }
        ?: return null
    // A missing size defaults to -1, which fails the 0 to 67,108,864 range check.
    val size = obj.optLong("size", -1).takeIf { it in 0L..67_108_864L }
        ?: return null
    return Attachment(
        hash = hash,
        size = size,
        name = obj.optString("name").take(120),
        mime = obj.optString("mime").take(80)
    )
}
