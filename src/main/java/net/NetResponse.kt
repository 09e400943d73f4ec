/*
 * Response value holding the status, lowercased MIME type, body bytes capped by NetClient and a
 * truncation flag.
 */
package net

data class NetResponse (
    val status: Int,
    val contentType: String,
    val body: ByteArray,
    val truncated: Boolean
) {

    /**
     * Compares the body by content rather than array identity; hashCode uses contentHashCode so
     * equal responses hash alike.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is NetResponse) return false

        if (status != other.status) return false
        if (contentType != other.contentType) return false
        if (!body.contentEquals(other.body)) return false
        if (truncated != other.truncated) return false

        return true
    }

    override fun hashCode(): Int {
        var result = status
        result = 31 * result + contentType.hashCode()
        result = 31 * result + body.contentHashCode()
        result = 31 * result + truncated.hashCode()
        return result
    }
}
