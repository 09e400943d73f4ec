package bots

/** Gap: a value that Masker kind 21 writes as its lowercased name; nothing else uses it. */
enum class BotsLoadedBlock
