/*
 * Turns one entry of the server's channel list into a Channel, and fetches channel covers into
 * channelCovers. parseChannel tolerates several key spellings through firstString and optX
 * fallbacks, and fills defaults for missing fields. loadChannelCovers accepts two reply shapes,
 * gathers both into one map, and publishes it on the main thread in a single write.
 */
package su.garrotec.viewmodel

import org.json.JSONArray
import org.json.JSONObject

/** One channel of the server's channel list (loadChannels); null when it has no id. */
fun GarrotecViewModel.parseChannel(o: JSONObject): Channel? {
    val id = firstString(o, "channel_id", "id")
    if (id.isBlank()) return null
    return Channel(
        channelId = id,
        title = firstString(o, "title", "channel_title").ifBlank { "Канал" },
        description = o.optString("description", ""),
        ownerPk = firstString(o, "owner_pk"),
        subsCount = o.optInt("subscribers_count", o.optInt("subs_count", 0)),
        inviteCode = firstString(o, "invite_code"),
        role = firstString(o, "role"),
        isSubscribed = o.optBoolean("is_subscribed", o.optBoolean("subscribed", false)),
        createdAt = firstString(o, "created_at"),
        commentsEnabled = o.optBoolean("comments_enabled", true),
        reactionsEnabled = o.optBoolean("reactions_enabled", true),
        postsOnlyOwner = o.optBoolean("posts_only_owner", true),
        accentHue = o.optInt("accent_hue", 265),
        avatarIds = parseMediaIds(o),
        e2eeEnabled = o.optBoolean("e2ee_enabled", false),
        e2eeKeyVersion = o.optInt("e2ee_key_version", 0),
        downloadsEnabled = o.optBoolean("downloads_enabled", true),
        category = firstString(o, "category"),
        lastPostAt = o.optDouble("last_post_at", 0.0).takeIf { !it.isNaN() } ?: 0.0,
        online = o.optInt("online", -1),
    )
}

/**
 * Fetches the covers of channels [channelIds] and merges them into channelCovers (id to cover
 * URL); the server may answer with an object by id or with a list of entries.
 */
suspend fun GarrotecViewModel.loadChannelCovers(channelIds: List<String>) {
    if (channelIds.isEmpty()) return
    val reply = runCatching { api.channelCovers(channelIds) }.getOrNull()
    if (!jsonOk(reply)) return
    val found = HashMap<String, String>()
    reply?.optJSONObject("covers")?.let { byId ->
        for (id in byId.keys()) {
            val v = byId.opt(id)
            // A plain value is turned into a string. A JSON null becomes the text "null", which
            // the next line rejects.
            val url = if (v is JSONObject) firstString(v, "cover_url", "url", "media_id") else v?.toString().orEmpty()
            if (url.isNotBlank() && url != "null") found[id] = url
        }
    }
    // Also catches a reply whose "covers" is a list rather than an object, since
    // optJSONObject("covers") above returns null for that shape.
    val array: JSONArray? = firstArray(reply, "items", "data", "result")
        ?: reply?.optJSONArray("covers")
    if (array != null) for (i in 0 until array.length()) {
        val item = array.optJSONObject(i) ?: continue
        val id = firstString(item, "channel_id", "id")
        val url = firstString(item, "cover_url", "url", "media_id")
        // This loop runs after the object form. If an id appears in both forms, the list entry's
        // URL wins.
        if (id.isNotBlank() && url.isNotBlank()) found[id] = url
    }
    // With nothing found, no main-thread update is posted.
    if (found.isEmpty()) return
    // The merge keeps covers of other channels. For an id already present, the new URL replaces
    // the old one.
    main { channelCovers = channelCovers + found }
}
