/*
 * Renders an access-control screen as a composable: a title row with a refresh button, explanatory
 * text, two picker buttons, a status area, an app list and a back button. All screen state lives
 * in the MutableState fields passed in, so the screen recomposes whenever any of them is written.
 * The refresh action is given the loading, query, error and list holders. The list content is
 * given the list, query and selection holders.
 */
package app.ui.compose

import app.call.ui.FilePickerAction
import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import pelvivel.AppListContent
import androidx.activity.result.ActivityResultLauncher as ActivityLauncher
import android.content.Intent
import kotlinx.coroutines.CoroutineScope

class PrivacyCenterContent(
    val viewModel: ActivityLauncher<Intent>,
    val onBack: () -> Unit,
    val appRepository: CoroutineScope,
    val context: Context,
    val isLoading: MutableState<Boolean>,
    val searchQuery: MutableState<String>,
    val hasError: MutableState<Boolean>,
    val appList: MutableState<List<String>>,
    val selectedApp: MutableState<String?>
) : Function2<androidx.compose.runtime.Composer, Int, Unit> {
    /**
     * Lets the class stand in for a raw (Composer, Int) function; changed is never read, and
     * drawing goes to Content through composer.emit.
     */
    override fun invoke(composer: androidx.compose.runtime.Composer, changed: Int) = composer.emit { Content() }
    @Composable
    fun Content() {
        Column(modifier = Modifier.padding(16.dp)) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                Text(
                    text = "Контроль доступа",
                    style = MaterialTheme.typography.titleLarge
                )
                // Refresh action, disabled while a check is running.
                IconButton(
                    onClick = remember(appRepository, context) {
                        // This is keyed only on appRepository and context, so one action object
                        // survives recompositions until either changes. It receives the state
                        // holders themselves rather than snapshots of their values.
                        AppPermissionsAction(appRepository, isLoading, context, searchQuery, hasError, appList)
                    },
                    enabled = !isLoading.value,
                    content = PrivacyComposables.firstLambda
                )
            }
            Text(
                text = "Разрешения показывают, какие данные приложение может получить, но не доказывают, что оно их читало или отправляло. Проверка только на этом устройстве.",
                style = MaterialTheme.typography.bodySmall
            )
            Spacer(modifier = Modifier.height(8.dp))
            Column {
                TextButton(
                    onClick = remember(viewModel) { FilePickerAction(viewModel, 7) },
                    content = PrivacyComposables.secondLambda
                )
                TextButton(
                    onClick = remember(viewModel) { FilePickerAction(viewModel, 8) },
                    content = PrivacyComposables.thirdLambda
                )
            }
            Text(
                text = "Журнал Android показывает фактический доступ к камере, микрофону и геолокации. Garrotec не может видеть трафик и действия других приложений.",
                style = MaterialTheme.typography.bodySmall
            )
            Spacer(modifier = Modifier.height(10.dp))
            HorizontalDivider()
            // Loading and error are tested independently, so if both flags are true the spinner
            // and the error text appear together.
            if (isLoading.value) {
                CircularProgressIndicator(modifier = Modifier.padding(16.dp))
            }
            if (hasError.value) {
                Text(text = "Не удалось проверить приложения. Повторите попытку.")
            }
            // The list is shown only once loading has finished without an error.
            if (!isLoading.value && !hasError.value) {
                // weight(1f) gives the list the height left over in the Column, keeping the back
                // button below it. The content is remembered on viewModel alone.
                LazyColumn(
                    modifier = Modifier.weight(1.0f),
                    content = remember(viewModel) {
                        AppListContent(13, appList, searchQuery, selectedApp, viewModel)
                    }
                )
            }
            // onBack is wired directly, so leaving works in every state, including during loading
            // or after an error.
            TextButton(
                onClick = onBack,
                modifier = Modifier.fillMaxWidth(),
                content = PrivacyComposables.fifthLambda
            )
        }
    }
}
