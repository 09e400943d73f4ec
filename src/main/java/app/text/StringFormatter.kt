package app.text

/** String building the compiled code spelled out (a StringBuilder append chain). */
object StringFormatter {
    /** [value] followed by [suffix], e.g. 512 and " Б" give "512 Б". */
    fun concat(value: Any?, suffix: String): String = value.toString() + suffix
}
