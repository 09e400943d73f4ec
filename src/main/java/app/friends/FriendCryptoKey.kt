package app.friends

/** Ключи друга из ответа getFriends. */
data class FriendCryptoKey(val publicKey: String, val cryptoPubkey: String)
