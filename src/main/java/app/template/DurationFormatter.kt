package app.template

/**
 * Invoice amounts in minor units (kopecks): the text a user types in an amount field and the
 * label a dialog shows.
 */
object DurationFormatter {

    /** 12345 gives "123,45 ₽", 12300 gives "123 ₽" (the form MiniAppInvoice.amountText uses). */
    @JvmStatic
    fun format(amountMinor: Long): String {
        val major = amountMinor / 100
        val minor = Math.abs(amountMinor % 100)
        return if (minor == 0L) "$major \u20BD" else "%d,%02d \u20BD".format(major, minor)
    }

    /**
     * "1500", "1 500" or "1500,50" (a dot works as well) in rubles, as minor units; null when the
     * text is no amount or the amount is above [maxMinor].
     */
    @JvmStatic
    fun parseAmount(maxMinor: Long, text: String): Long? {
        val cleaned = text.filterNot { it.isWhitespace() || it == '\u20BD' }.replace('.', ',')
        if (cleaned.isEmpty()) return null
        val parts = cleaned.split(',')
        if (parts.size > 2) return null
        val whole = parts[0]
        val fraction = parts.getOrNull(1) ?: ""
        if (whole.isEmpty() || !whole.all { it.isDigit() } || whole.length > 12) return null
        if (fraction.length > 2 || !fraction.all { it.isDigit() }) return null
        val minor = whole.toLong() * 100 + fraction.padEnd(2, '0').toLong()
        return if (minor > maxMinor) null else minor
    }
}
