package app.link

/** The two ends of a link; nonceType is the first nonce byte of the frames each side seals. */
enum class DeviceType(val nonceType: Int) {
    PHONE(1),
    DESK(2),
}
