/*
 * Holds the trust keyword list and builds "kind:id" keys, trimming only the id.
 */
package app.garrotec.payment

object TrustUtils {
    val KEYWORDS = listOf("verified", "official", "довер", "лиценз", "официальн",
                          "проверен", "подтвержд", "✅", "☑", "✔")

    fun makeKey(kind: String, id: String) = "$kind:${id.trim()}"
}
