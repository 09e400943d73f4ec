/*
 * Releases the compositions held by each view's pool listeners across a view tree, and keeps one
 * ComposeHolder per view in a view tag. Looking up a holder creates and attaches an empty one, so
 * calling disposeComposeViews also tags views that had no holder.
 */
package app.emoji2

import android.view.View
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.core.view.allViews
import viewpool.ComposeHolder
import su.garrotec.R

/**
 * Для этого View и всех вложенных освобождает композиции слушателей пула,
 * начиная с последнего добавленного.
 */
fun View.disposeComposeViews() {
    allViews.forEach { el ->
        val listeners = el.getComposeHolder().listeners
        // Goes from the last index down to 0, so the most recently added listener is released
        // first.
        for (i in listeners.lastIndex downTo 0) {
            ViewCompositionStrategy.DisposeOnDetachedFromWindowOrReleasedFromPool.a(
                (listeners[i] as androidx.compose.ui.platform.j).a
            )
        }
    }
}

private const val COMPOSE_HOLDER_TAG = R.id.localeOnDependencies

fun View.getComposeHolder(): ComposeHolder {
    // as? gives null both when no tag is set and when the tag holds another type, and in either
    // case a new holder replaces it.
    var composeHolder = getTag(COMPOSE_HOLDER_TAG) as? ComposeHolder
    if (composeHolder == null) {
        composeHolder = ComposeHolder()
        setTag(COMPOSE_HOLDER_TAG, composeHolder)
    }
    return composeHolder
}
