package app.ui.compose

import su.garrotec.viewmodel.GarrotecDocument

/**
 * What the documents screen does with one document, handed to every row and tile of the list:
 * select it, open it (with its display name), share, favourite, move, delete or rename it.
 */
class DocumentActions(
    val onSelect: (GarrotecDocument) -> Unit,
    val onOpen: (GarrotecDocument, String) -> Unit,
    val onShare: (GarrotecDocument) -> Unit,
    val onFavorite: (GarrotecDocument) -> Unit,
    val onMove: (GarrotecDocument) -> Unit,
    val onDelete: (GarrotecDocument) -> Unit,
    val onRename: (GarrotecDocument) -> Unit,
)
