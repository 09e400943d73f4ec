package app.ui.compose

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import app.media2.MediaUtils
import app.util.loadDocFavorites
import app.util.saveDocFavorites
import su.garrotec.viewmodel.GarrotecViewModel

/** Small steps that several pickers and player actions share. */
object ActionHelpers {

    /**
     * The name the content provider gives the file at [uri] (its display name), or [fallback] when
     * the provider names none or can't be asked.
     */
    @JvmStatic
    fun displayFileName(context: Context, uri: Uri, fallback: String): String {
        val name = MediaUtils.queryDisplayName(context, uri)
        return name.takeIf { it.isNotBlank() } ?: uri.lastPathSegment?.substringAfterLast('/')?.takeIf { it.isNotBlank() } ?: fallback
    }

    /** Opens ([expanded] true) or collapses the player held in [state]. */
    @JvmStatic
    fun setExpanded(state: MutableState<Boolean>, expanded: Boolean) {
        state.value = expanded
    }

    /**
     * Finishes a pick: the chosen [items] go into [state], then [onDone] runs (it closes the picker).
     */
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun complete(items: List<*>, onDone: () -> Unit, state: MutableState<*>) {
        (state as MutableState<Any?>).value = items.toList()
        onDone()
    }

    /** Shows ([visible] true) or hides what [state] controls. */
    @JvmStatic
    fun setVisible(state: MutableState<Boolean>, visible: Boolean) {
        state.value = visible
    }

    /**
     * Adds the documents [docIds] to the favourites, or takes them off when they are already there;
     * saves the set and puts it in [favoritesState] so the list redraws its stars.
     */
    @JvmStatic
    fun toggleFavorites(context: Context, viewModel: GarrotecViewModel, favoritesState: MutableState<Any?>, docIds: List<String>) {
        val favorites = loadDocFavorites(context).toMutableSet()
        for (id in docIds) {
            if (!favorites.add(id)) favorites.remove(id)
        }
        saveDocFavorites(context, favorites)
        favoritesState.value = favorites.toSet()
    }
}
