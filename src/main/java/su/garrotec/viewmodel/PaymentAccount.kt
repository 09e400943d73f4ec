package su.garrotec.viewmodel

/** Платёжный аккаунт. */
data class PaymentAccount(
    val connected: Boolean,
    val shopId: String = "",
    /** true — аккаунт в тестовом режиме. */
    val testMode: Boolean = false
)
