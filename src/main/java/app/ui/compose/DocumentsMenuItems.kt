package app.ui.compose

import android.content.Context
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.runtime.snapshots.SnapshotStateList
import su.garrotec.viewmodel.GarrotecViewModel

/**
 * The entries of the documents screen's menu (DocumentsMenuContent): its piece, DropdownMenuContent2's
 * documents variant (GarrotecDocumentScreens.kt:724), in the argument order that piece takes: select
 * all, favourites (their state comes as [showDeleteConfirm]), delete own documents (their ids go to
 * [deleteInProgress]) and clear the selection. Every entry closes the menu ([expandedState]).
 */
class DocumentsMenuItems(
    private val context: Context,
    private val expandedState: MutableState<Boolean>,
    private val showDeleteConfirm: MutableState<Boolean>,
    private val deleteInProgress: MutableState<Boolean>,
    private val selectedIdsState: SnapshotStateList<Any>,
    private val downloadContext: ArrayList<Any>,
    private val settingsUpdates: List<Any>,
    private val viewModel: GarrotecViewModel,
) {
    @Composable
    operator fun invoke(scope: ColumnScope) {
        rememberComposableLambda(
            -1389218043, true,
            DropdownMenuContent2(context, expandedState, showDeleteConfirm, deleteInProgress, selectedIdsState, downloadContext, settingsUpdates, viewModel),
        )(scope, currentComposer, 1)
    }
}
