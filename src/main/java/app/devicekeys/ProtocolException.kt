package app.devicekeys

/** Отказ протокола с текстовым сообщением. */
class ProtocolException(message: String) : Exception(message) {
    // Второй параметр не используется.
    constructor(message: String, code: Int) : this(message)
}
