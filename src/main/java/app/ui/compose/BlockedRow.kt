package app.ui.compose

// Заблокированный пользователь: публичный ключ, имя и отметка времени
data class BlockedRow(val pk: String, val username: String, val ts: Long)
