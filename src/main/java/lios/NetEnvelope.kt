/*
 * Carries one network message: app and session ids, a sequence number, a kind and a payload, plus
 * allowed kinds and id patterns.
 */
package lios

data class NetEnvelope(
    val app: String,
    val sid: String,
    val n: Long,
    val kind: String,
    val data: String
) {
    companion object {
        val KINDS = setOf("hello", "here", "data", "bye", "post")
        val APP_ID_PATTERN = Regex("^[a-z][a-z0-9_.-]{2,63}$")
        val SESSION_ID_PATTERN = Regex("^[0-9a-f]{16}$")
    }
}
