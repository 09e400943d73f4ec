package app.link

/** Состояние для UI: фаза, элементы, папки, код сверки. */
data class UiState(
    val phase: ConnectionState = ConnectionState.IDLE,
    val peerName: String = "",
    val items: List<TransferItem> = emptyList(),
    val error: String = "",
    /** Путь подключения. */
    val route: String = "",
    /** До какого момента ждём автоматическое переподключение. */
    val reconnectUntil: Long = 0L,
    /** Когда последний раз пришёл буфер обмена с компьютера. */
    val clipboardFromComputerAt: Long = 0L,
    /** Когда последний раз буфер обмена ушёл на компьютер. */
    val clipboardToComputerAt: Long = 0L,
    /** Код сверки. */
    val verificationCode: String = "",
    /** Компьютер подтвердил код. */
    val computerApproved: Boolean = false,
    /** Телефон подтвердил код. */
    val phoneConfirmed: Boolean = false,
    /** Все папки. */
    val folders: List<ReceivedFolder> = emptyList(),
    /** Отпечаток ключа текущего собеседника. */
    val peerFingerprint: String = "",
    /** Этот собеседник уже известен. */
    val peerKnown: Boolean = false,
    /** Связь с этим собеседником была удалена. */
    val peerWasRevoked: Boolean = false,
    /** До какого момента нужно подтвердить код. */
    val expiresAtMs: Long = 0L,
    /** Когда последний раз пришёл кадр от компьютера. */
    val lastSeenMs: Long = 0L,
) {
    /** The link phase under the name the trusted-devices screen reads. */
    val connection: ConnectionState get() = phase
}
