/*
 * Adds one lazy-list item for each element of contacts. presentState chooses between two item
 * configurations. They differ in the argument given to ItemKeyLambda, the indices passed to
 * IndexedListInvoker, the content type (row or column) and the variant passed to ListItemContent.
 * Both use the same composable key.
 */
package app.ui.compose

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.composableLambdaInstance

internal class LazyListBuilder3(
    val contacts: ArrayList<*>,
    val contactsCategories: Boolean,
    val statuses: MutableState<*>,
    val presentState: Int,
) : (LazyListScope) -> Unit {
    override fun invoke(lazyListScope: LazyListScope) {
        // Only 0 selects the row layout; any other value, negative ones included, falls to the
        // column branch.
        when (presentState) {
            0 -> lazyListScope.items(
                contacts.size,
                IndexedListInvoker(ItemKeyLambda(9), contacts, 13) as (Int) -> Any,
                IndexedListInvoker(PlaceholderLambda.rowContentType, contacts, 14),
                ui.chat.composableCast(composableLambdaInstance(
                    -632812321,
                    true,
                    ListItemContent(contacts, contactsCategories, statuses, 0)
                )),
            )
            else -> lazyListScope.items(
                contacts.size,
                IndexedListInvoker(ItemKeyLambda(7), contacts, 9) as (Int) -> Any,
                IndexedListInvoker(PlaceholderLambda.columnContentType, contacts, 10),
                ui.chat.composableCast(composableLambdaInstance(
                    -632812321,
                    true,
                    ListItemContent(contacts, contactsCategories, statuses, 1)
                )),
            )
        }
    }
}
