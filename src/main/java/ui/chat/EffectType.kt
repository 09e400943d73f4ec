package ui.chat

/**
 * Send effect of a chat: what plays when a message is sent. AUTO picks a concrete effect per shot
 * (see resolveEffect); NONE turns the effect off. Stored by name.
 */
enum class EffectType(val title: String) {
    AUTO("Авто"),
    RIPPLE("Волны"),
    COMET("Комета"),
    GLOW("Сияние"),
    SPARKS("Искры"),
    ORBIT("Орбита"),
    BLOOM("Вспышка"),
    SHOCKWAVE("Ударная волна"),
    BURST("Взрыв"),
    CONFETTI("Конфетти"),
    NONE("Без эффекта");

    /** The label shown for this effect in option rows. */
    val value: String get() = title
}
