package app.ui.compose

/**
 * Where a share from the share sheet stands: the user is still choosing where to send it ([PICK]),
 * it has been sent and waits for the server to confirm its nonce ([SEND]), or it is confirmed and its
 * feedback plays before the sheet closes ([DONE]).
 */
enum class ShareStatus {
    PICK,
    SEND,
    DONE,
}
