/*
 * Holds one message's id and text, from which ServiceConnections builds the model's single text
 * object.
 */
package app.invite2

data class Draft(
    val messageId: String,
    val text: String,
)
