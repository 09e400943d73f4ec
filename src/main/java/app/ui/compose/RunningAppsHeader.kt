package app.ui.compose

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.font.FontWeight

class RunningAppsHeader(val appsState: MutableState<List<*>>) {
    /**
     * Reading appsState.value during composition means the count is redrawn whenever a new list is
     * assigned to the state.
     */
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // Summary
        Text("Запускаемые приложения: ${appsState.value.size}", fontWeight = FontWeight.SemiBold)
        Text("Системные и фоновые приложения могут отсутствовать в списке.", style = MaterialTheme.typography.bodySmall)
    }
}
