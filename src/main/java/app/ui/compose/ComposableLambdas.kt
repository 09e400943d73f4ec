package app.ui.compose

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Sort
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * Shared composable slot contents of the channel screens (labels and placeholders of their dialogs'
 * fields). Java callers read them as static fields.
 */
object ComposableLambdas {
    /** The label of the group-name field in the create-group dialog. */
    @JvmField
    val groupNameLabel: @Composable () -> Unit = { Text("Название группы") }

    /** The placeholder of the group-name field. */
    @JvmField
    val groupNamePlaceholder: @Composable () -> Unit = { Text("Например: Обсуждение") }

    /** The label of the group-comment field. */
    @JvmField
    val groupCommentLabel: @Composable () -> Unit = { Text("Комментарий") }

    /** The placeholder of the group-comment field. */
    @JvmField
    val groupCommentPlaceholder: @Composable () -> Unit = { Text("О чём эта группа (необязательно)") }

    /** The icon of the channel header's sort button (a glass circle that opens the order menu). */
    @JvmField
    val sortButtonContent: @Composable BoxScope.() -> Unit = {
        Icon(Icons.AutoMirrored.Filled.Sort, contentDescription = null, tint = Color.White, modifier = Modifier.size(20.dp))
    }

    /** The icon of the channel profile's close button (a glass circle). */
    @JvmField
    val lambdaAI: @Composable BoxScope.() -> Unit = {
        Icon(Icons.Default.Close, contentDescription = null, tint = Color.White, modifier = Modifier.size(20.dp))
    }
}
