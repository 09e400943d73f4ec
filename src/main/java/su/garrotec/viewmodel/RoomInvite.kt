package su.garrotec.viewmodel

/**
 * The discussion (room) invite code in [raw] when it is an invite link: an app link such as
 * garrotec://room/<code> or a web link whose path holds room/<code>, or any link with a code=
 * (or room=) query parameter. "" when [raw] is no such link, so the caller takes the trimmed input as
 * the code itself.
 */
fun parseRoomInvite(raw: String): String = runCatching { roomInviteCode(raw) }.getOrDefault("")

private fun roomInviteCode(raw: String): String {
    val text = raw.trim()
    if (!text.contains("://")) return ""
    val uri = java.net.URI(text)
    uri.rawQuery?.split('&')?.forEach { pair ->
        val name = pair.substringBefore('=')
        val value = java.net.URLDecoder.decode(pair.substringAfter('=', ""), "UTF-8").trim()
        if ((name == "code" || name == "room") && value.isNotEmpty()) return value
    }
    val segments = (listOf(uri.host.orEmpty()) + uri.rawPath.orEmpty().split('/')).filter { it.isNotEmpty() }
    val at = segments.indexOfFirst { it == "room" || it == "rooms" }
    if (at < 0 || at + 1 >= segments.size) return ""
    return java.net.URLDecoder.decode(segments[at + 1], "UTF-8").trim()
}
