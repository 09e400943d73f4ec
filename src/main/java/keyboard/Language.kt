package keyboard

// Layout language of the in-chat keyboard; only these two have layouts and dictionaries
enum class Language(val label: String) {
    RU("АБВ"),
    EN("ABC"),
}
