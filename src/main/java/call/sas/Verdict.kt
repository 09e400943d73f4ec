package call.sas

/**
 * Результат сверки тега подписи SDP: подпись сошлась, тега нет, нет своего ключа
 * для проверки, тег не сошёлся.
 */
enum class Verdict {
    VERIFIED,
    UNSIGNED,
    NO_KEY,
    MISMATCH,
}
