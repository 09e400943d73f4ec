package ui.chat

/**
 * What a chat peer is doing right now, shown as a pill with an indicator and a label. [kind] is the
 * name reported while the activity lasts ("idle" is reported once it ends); [text] is the label.
 */
enum class ActivityKind(val kind: String, val text: String) {
    VOICE("voice", "записывает голосовое"),
    STREAM("video", "записывает видео"),
    CONFETTI("sticker", "выбирает стикер"),
    FIRE("emoji", "выбирает эмодзи"),
    VAULT("photo", "отправляет фото"),
    MICRO("round", "записывает кружок")
}
