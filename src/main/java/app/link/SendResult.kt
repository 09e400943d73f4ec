package app.link

/** Outcome of handing text to the computer's clipboard; callers read it by ordinal. */
enum class SendResult {
    /** Sent over the live link. */
    SENT,
    /** Kept until the link is back. */
    QUEUED,
    FAILED,
}
