package app.ui.compose

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * Labels of a document row's dropdown menu (ChannelDialogContent). The entries follow the
 * DocumentActionClick kinds: share, favourite, select; for the owner rename, move, access,
 * delete; for anyone else removing the document from the list. The first entry opens it.
 */
object DocRowMenuLabels {
    val firstItem: @Composable () -> Unit = { Text("Открыть") }
    val secondItem: @Composable () -> Unit = { Text("Поделиться") }
    val fourthItem: @Composable () -> Unit = { Text("Выбрать") }
    val ownerFirstItem: @Composable () -> Unit = { Text("Переименовать") }
    val ownerSecondItem: @Composable () -> Unit = { Text("Переместить") }
    val ownerThirdItem: @Composable () -> Unit = { Text("Доступ") }
    val ownerFourthItem: @Composable () -> Unit = { Text("Удалить") }
    val guestItem: @Composable () -> Unit = { Text("Убрать у себя") }
}

/** The favourite entry's label: add, or take away when the document already is a favourite. */
@Composable
fun FavoriteLabel(isFavorite: Boolean) {
    Text(if (isFavorite) "Убрать из избранного" else "В избранное")
}
