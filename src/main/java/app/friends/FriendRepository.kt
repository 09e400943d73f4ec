/*
 * Fetches friends from the API on the IO dispatcher and maps them to FriendCryptoKey values,
 * returning any exception as a failed Result.
 */
package app.friends

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import su.garrotec.network.GarrotecAPI

class FriendRepository(private val api: GarrotecAPI) {
    suspend fun fetchFriends(): Result<List<FriendCryptoKey>> = withContext(Dispatchers.IO) {
        runCatching {
            val response = api.getFriends()
            // A missing or false success flag fails with the response's error text.
            if (!response.optBoolean("success")) throw Exception(response.optString("error"))
            val rows = response.optJSONArray("friends") ?: return@runCatching emptyList<FriendCryptoKey>()
            return@runCatching (0 until rows.length()).mapNotNull { index ->
                val row = rows.getJSONObject(index)
                val publicKey = row.optString("public_key")
                val cryptoPubkey = row.optString("crypto_pubkey")
                // Rows with a blank or absent key are skipped.
                if (publicKey.isBlank() || cryptoPubkey.isBlank()) null else FriendCryptoKey(publicKey, cryptoPubkey)
            }
        }
    }
}
