package app.sorting

import org.json.JSONArray
import org.json.JSONObject

/**
 * Reads a story's signed manifest as written by GarrotecViewModel.buildStoryManifest: revision,
 * frames (type and sha256 each), signer and signature. A missing or malformed manifest, or a frame
 * whose digest is not 64 hex characters, gives null.
 */
fun ManifestCodec.parseStoryManifest(obj: JSONObject?): Manifest? {
    if (obj == null) return null
    val revision = obj.optInt("revision", 0)
    val signer = obj.optString("signer", "")
    val signature = obj.optString("signature", "")
    val array = obj.optJSONArray("frames") ?: return null
    if (signer.isBlank() || signature.isBlank()) return null
    val frames = ArrayList<Frame>()
    for (i in 0 until array.length()) {
        val item = array.optJSONObject(i) ?: return null
        val sha256 = item.optString("sha256", "").lowercase()
        if (!sha256Pattern.matches(sha256)) return null
        frames += Frame(normalizeMediaType(item.optString("type", "")), sha256)
    }
    return Manifest(revision, frames, signer, signature)
}

/** The JSON form of [manifest], as [parseStoryManifest] reads it. */
fun storyManifestJson(manifest: Manifest): JSONObject {
    val frames = JSONArray()
    for (frame in manifest.frames) frames.put(JSONObject().put("type", ManifestCodec.normalizeMediaType(frame.type)).put("sha256", frame.sha256.lowercase()))
    return JSONObject()
        .put("revision", manifest.revision)
        .put("frames", frames)
        .put("signer", manifest.signer)
        .put("signature", manifest.signature)
}
