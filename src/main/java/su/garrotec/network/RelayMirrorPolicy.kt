package su.garrotec.network

import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

public object RelayMirrorPolicy {

    public fun normalize(value: String): String? {
        // Control characters are checked before trimming, so tabs or newlines at the edges reject
        // the value rather than being trimmed off.
        if (value.length > 2048 || value.any(Char::isISOControl)) return null
        val trimmed = value.trim()
        if (trimmed.isEmpty() || trimmed.any(Char::isWhitespace)) return null
        val url = trimmed.toHttpUrlOrNull() ?: return null
        if (
            url.scheme != "https" ||
            url.encodedUsername.isNotEmpty() ||
            url.encodedPassword.isNotEmpty() ||
            url.query != null ||
            url.fragment != null
        ) {
            return null
        }
        return url.toString().trimEnd('/')
    }
}
