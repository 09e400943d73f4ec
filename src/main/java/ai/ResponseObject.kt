/*
 * One object with mutable text and payload, tied to a chat id.
 */
package ai

class ResponseObject(
    val id: String,
    val kind: ObjectKind,
    val label: String,
    var text: String?,
    var payload: ByteArray?,
    val chatId: String,
) {
}
