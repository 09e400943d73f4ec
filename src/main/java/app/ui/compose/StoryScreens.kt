package app.ui.compose

import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import app.ui.compose.AppTheme.Palette
import su.garrotec.viewmodel.GarrotecViewModel

/**
 * The stories of my friends: author and text of each; loads them when shown.
 */
@Composable
fun storiesScreen(vm: GarrotecViewModel, onBack: () -> Unit) {
    LaunchedEffect(Unit) { vm.loadStories() }
    ScreenPage("Истории", onBack) {
        if (vm.storiesLoading) Text("Загрузка…", color = Palette.textSecondary)
        else if (vm.stories.isEmpty()) Text("Историй пока нет", color = Palette.textSecondary)
        LazyColumn {
            items(vm.stories, key = { it.id }) { story ->
                ScreenListRow(story.authorName, story.text)
            }
        }
    }
}
