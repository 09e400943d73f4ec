/*
 * Tests whether a value is an Android Activity; null gives false.
 */
package ui.lios

import android.app.Activity

internal object IsActivityPredicate : (Any?) -> Boolean {
    override fun invoke(candidate: Any?) = candidate is Activity
}
