/*
 * Validates an outgoing request described as JSON and turns it into a NetRequest. parseRequest
 * checks method, URL length, headers and body, and passes the URL to parseSafeUri for scheme,
 * port, host shape and the declared-host match. Every rejection throws NetException, so no
 * partially checked request is returned.
 */
package net

import java.net.URI
import org.json.JSONObject

object HostRules {

    val ALLOWED_METHODS = setOf("GET", "POST", "PUT", "DELETE")
    val HOST_PATTERN = Regex("^(\\*\\.)?([a-z0-9]([a-z0-9-]{0,61}[a-z0-9])?\\.)+[a-z]{2,63}$")
    val HEADER_NAME_PATTERN = Regex("^[A-Za-z0-9-]{1,64}$")

    // Заголовки, которыми приложение не имеет права управлять: транспорт,
    // куки и заголовки, подменяющие адрес отправителя.
    val FORBIDDEN_HEADERS = setOf(
        "host", "cookie", "cookie2", "connection", "content-length",
        "transfer-encoding", "te", "upgrade", "proxy-authorization",
        "proxy-connection", "keep-alive", "expect", "via",
        "forwarded", "x-forwarded-for", "x-forwarded-host", "x-real-ip",
    )

    fun parseSafeUri(raw: String, declaredHosts: List<String>): URI {
        val uri = try {
            URI(raw)
        } catch (e: Throwable) {
            throw NetException("адрес не разбирается")
        }

        if (uri.scheme?.lowercase() != "https") {
            throw NetException("только https")
        }
        if (uri.rawUserInfo != null) {
            throw NetException("логин и пароль в адресе запрещены")
        }

        val host = uri.host?.lowercase() ?: throw NetException("в адресе нет хоста")

        // A port of -1 means none was written, so the https default applies.
        if (uri.port != -1 && uri.port != 443) {
            throw NetException("только порт 443")
        }
        if (!HOST_PATTERN.matches(host)) {
            throw NetException("хост $host — не доменное имя")
        }

        val allowed = declaredHosts.any { pattern ->
            if (pattern.startsWith("*.")) {
                // For "*.example.com", tail is ".example.com" (12 chars) and the host must be
                // longer than 12. So "a.example.com" matches, but the bare "example.com" does not.
                val tail = pattern.substring(1)
                host.endsWith(tail) && host.length > pattern.length - 1
            } else {
                host == pattern
            }
        }

        if (!allowed) {
            throw NetException("хоста $host нет в манифесте приложения")
        }

        return uri
    }

    fun parseRequest(json: String, declaredHosts: List<String>): NetRequest {
        val obj = try {
            JSONObject(json)
        } catch (e: Throwable) {
            throw NetException("запрос — не JSON")
        }

        // A missing method defaults to GET, and "post" is accepted after uppercasing.
        val method = obj.optString("method", "GET").uppercase()
        if (method !in ALLOWED_METHODS) {
            throw NetException("метод $method не поддерживается")
        }

        val urlRaw = obj.optString("url")
        // optString gives an empty result for an absent url, so a missing url is rejected here
        // too.
        if (urlRaw.isEmpty() || urlRaw.length > 2048) {
            throw NetException("нет адреса или он длиннее 2048 знаков")
        }
        val uri = parseSafeUri(urlRaw, declaredHosts)

        // Names keep their original case in the map, while the checks use lowercase.
        val headers = LinkedHashMap<String, String>()
        val headersJson = obj.optJSONObject("headers")
        if (headersJson != null) {
            if (headersJson.length() > 16) {
                throw NetException("больше 16 заголовков")
            }
            val keys = headersJson.keys()
            while (keys.hasNext()) {
                val name = keys.next()
                if (!HEADER_NAME_PATTERN.matches(name)) {
                    throw NetException("заголовок «${name.take(20)}» не годится")
                }
                val lower = name.lowercase()

                // Жёсткое правило: приложение не подделывает отправителя.
                if (lower in FORBIDDEN_HEADERS || lower.startsWith("sec-")) {
                    throw NetException("заголовок $name ставит Garrotec, а не приложение")
                }

                val value = headersJson.optString(name)
                // Rejecting CR and LF stops a value from adding extra header lines.
                if (value.length > 1024 || value.any { it == '\r' || it == '\n' }) {
                    throw NetException("значение заголовка $name не годится")
                }
                headers[name] = value
            }
        }

        val body = obj.optString("body")
        // The limit counts UTF-8 bytes: 40000 Cyrillic letters are 80000 bytes and fail.
        if (body.toByteArray(Charsets.UTF_8).size > 65536) {
            throw NetException("тело запроса больше 64 КБ")
        }
        // Only GET is barred from having a body. The size check runs first.
        if (body.isNotEmpty() && method == "GET") {
            throw NetException("у GET нет тела")
        }

        return NetRequest(method, uri, headers, body)
    }
}
