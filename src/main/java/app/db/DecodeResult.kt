package app.db

/** What [app.devicekeys.E3Envelope.decrypt] opened: the text, who sent it to whom, and whether the sending device is revoked. */
class DecodeResult {
    var plaintext: String = ""
    var sender: String = ""
    var recipient: String = ""
    var senderRevoked: Boolean = false
}
