package app.ui.compose

// Заблокированный пользователь: публичный ключ, имя и отметка времени
data class BlockedRow(val timestamp: Long, val publicKey: String, val username: String)
