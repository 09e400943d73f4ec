/*
 * Holds a saved flag, a notify flag defaulting to false, and an optional active invite.
 */
package app.invite2

data class Receipt(
    val saved: Boolean,
    val notify: Boolean = false,
    val active: InviteItem? = null,
)
