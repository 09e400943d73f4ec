package app.share

/**
 * Step of the share sheet for a [SharePayload]: PICK while the user chooses where to send it,
 * SENDING once the items are on their way (back then drops the pending share instead of closing
 * the sheet through its animation).
 */
enum class ShareStep {
    PICK,
    SENDING,
}
