/*
 * Holds one post: its sender, app id, data and relay id.
 */
package lios

data class LiosPost(val from: String, val appId: String, val data: String, val relayId: String)
