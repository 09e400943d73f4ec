package app.ui.compose

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import su.garrotec.viewmodel.GarrotecViewModel

/**
 * The chats list's search field as a content block: it edits the view model's chat search query,
 * takes focus from [focusRequester], and its cross clears the query and hides the field
 * ([visibleState] false), as the header's search field does.
 */
fun ChatSearchField(
    visibleState: MutableState<Boolean>,
    focusRequester: FocusRequester,
    viewModel: GarrotecViewModel,
): @Composable () -> Unit = {
    OutlinedTextField(
        value = viewModel.chatsSearchQuery,
        onValueChange = { viewModel.setChatsSearchQuery(it) },
        modifier = Modifier.fillMaxWidth().focusRequester(focusRequester),
        singleLine = true,
        placeholder = { Text("Имя, @ник или слово из переписки") },
        leadingIcon = SearchIconLambda2.instance as @Composable () -> Unit,
        trailingIcon = {
            IconButton(onClick = { viewModel.setChatsSearchQuery(""); visibleState.value = false }) {
                Icon(Icons.Default.Close, contentDescription = "Закрыть поиск")
            }
        }
    )
}
