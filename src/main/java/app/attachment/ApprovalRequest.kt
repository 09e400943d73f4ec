package app.attachment

/**
 * Запрос на подтверждение: [requestId], код подтверждения и публичный ключ.
 */
data class ApprovalRequest(
    val requestId: String,
    val code: String,
    val pk: String,
)
