/*
 * Clears pending on invites equal, field by field, to a set member and passes the others through.
 */
package app.invite2

import java.util.function.UnaryOperator

class ClearPendingForItems(
    private val items: Set<InviteItem>,
) : UnaryOperator<InviteItem> {
    override fun apply(item: InviteItem): InviteItem =
        if (item in items) item.clearPending() else item
}
