package ui.chat

/**
 * The semantic chat effects: what a secret symbol or phrase in a message plays. [id] is the
 * effect's id in the server's semantic effect catalog; [emoji] is drawn when its sprite sheet is
 * not loaded.
 */
enum class EffectItem(val id: String, val emoji: String) {
    LOVE("love", "❤"),
    MONEY_SENT("money_sent", "🪙"),
    MONEY_REQUEST("money_request", "₽"),
    FOOD("food", "🍜"),
    TEMPERATURE("temperature", "🌡"),
    STORM("storm", "⛈"),
    AUTUMN("autumn", "🍂");

    companion object {
        val all: List<EffectItem> = entries
    }
}
