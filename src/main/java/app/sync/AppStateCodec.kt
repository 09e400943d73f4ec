/*
 * Holds one app's keyed string value with its publisher. toString labels it as Item.
 */
package app.sync

data class AppState(
    val appId: String,
    val publisher: String,
    val key: String,
    val value: String
) {
    override fun toString(): String = "Item(appId=$appId, publisher=$publisher, key=$key, value=$value)"
}
