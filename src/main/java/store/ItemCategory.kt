package store

/**
 * Why a store app is reported to the moderator. [code] is what /api/store/report receives as
 * "reason"; [title] is the chip label in the report form. The server's own list of reasons is not
 * in this source tree: these follow the user report categories (scam, illegal content, other)
 * plus the app-specific ones a store needs.
 */
enum class ItemCategory(val code: String, val title: String) {
    MALWARE("malware", "Вредоносное приложение"),
    SCAM("scam", "Мошенничество"),
    PRIVACY("privacy", "Собирает личные данные"),
    BROKEN("broken", "Не работает"),
    ILLEGAL("illegal", "Запрещённый контент"),
    OTHER("other", "Другое"),
    ;

    companion object {
        /** Every reason, in the order the report form shows them. */
        val all: List<ItemCategory> get() = entries
    }
}
