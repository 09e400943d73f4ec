/*
 * Immutable record of a sticker pack's id, title and author.
 */
package app.model

data class ServerStickerPack(
    val id: String,
    val title: String,
    val author: String,
)
