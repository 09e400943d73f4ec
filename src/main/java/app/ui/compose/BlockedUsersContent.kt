/*
 * Shows the blocked-users panel: a header card that is always drawn, then exactly one of four
 * bodies picked in order, namely a spinner, an error card, an empty placeholder or the list. All
 * state lives in MutableState holders owned by the caller, and reading their values here makes the
 * panel recompose when they change. The error body and the list body are built by
 * BlockedUsersErrorContent and AccountScreenLambda, which receive the same holders plus the
 * coroutine scope and application, so anything they write back shows up on the next recomposition.
 */
package app.ui.compose

import android.content.Context
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Block
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import kotlinx.coroutines.CoroutineScope as E_2
import su.garrotec.GarrotecApplication
import app.ui.compose.AppTheme.Palette

/**
 * Экран управления заблокированными пользователями.
 */
@Composable
fun BlockedUsersContent(
    pad: PaddingValues,
    scope: E_2,
    application: GarrotecApplication,
    context: Context,
    isLoading: MutableState<Boolean>,
    blockedUsers: MutableState<List<BlockedRow>>,
    errorMessage: MutableState<String?>,
    pendingState: MutableState<Long>
) {
    // The caller's pad is applied first, then a fixed inset of 20 dp at the sides and 14 dp at the
    // top and bottom inside it.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(pad)
            .padding(horizontal = 20.dp, vertical = 14.dp)
    ) {
        // The header content is a shared composable from AccountScreenSingletons, and it is drawn
        // before and independently of the state branches below.
        Surface(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(14.dp),
            color = Palette.cardBackground,
            border = BorderStroke(1.dp, Color.White.copy(alpha = 0.06f)),
            content = AccountScreenSingletons.blockedUsersHeader
        )
        Spacer(Modifier.height(14.dp))
        // The spinner appears only while loading with no rows yet. With isLoading true and three
        // rows already held, this check fails, and if no error is set the old rows stay listed
        // during the reload.
        if (isLoading.value && blockedUsers.value.isEmpty()) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(40.dp),
                contentAlignment = Alignment.Center
            ) {
                CircularProgressIndicator(color = Palette.accent)
            }
        } else if (errorMessage.value != null) {
            // An error takes precedence over both the placeholder and the list: with five rows
            // held and errorMessage non-null, this card replaces the rows.
            Surface(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(16.dp),
                color = Palette.danger.copy(alpha = 0.1f),
                border = BorderStroke(1.dp, Palette.danger.copy(alpha = 0.3f))
            ) {
                // The writable holders are handed over, so whatever the error content changes
                // lands in the same state this function reads.
                BlockedUsersErrorContent(scope, application, errorMessage, blockedUsers, isLoading).invoke()
            }
        } else if (blockedUsers.value.isEmpty()) {
            // Reached only with no rows, no error and not loading, because the
            // loading-with-no-rows case was caught first.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(48.dp),
                contentAlignment = Alignment.Center
            ) {
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    Icon(
                        Icons.Default.Block,
                        contentDescription = null,
                        modifier = Modifier.size(48.dp),
                        tint = Palette.mutedText.copy(alpha = 0.4f)
                    )
                    Spacer(Modifier.height(12.dp))
                    Text(
                        "\u041d\u0438\u043a\u0442\u043e \u043d\u0435 \u0437\u0430\u0431\u043b\u043e\u043a\u0438\u0440\u043e\u0432\u0430\u043d",
                        color = Palette.mutedText,
                        fontSize = 14.sp
                    )
                    Spacer(Modifier.height(4.dp))
                    Text(
                        "\u0417\u0430\u0431\u043b\u043e\u043a\u0438\u0440\u043e\u0432\u0430\u043d\u043d\u044b\u0435 \u043f\u043e\u043b\u044c\u0437\u043e\u0432\u0430\u0442\u0435\u043b\u0438 \u043f\u043e\u044f\u0432\u044f\u0442\u0441\u044f \u0437\u0434\u0435\u0441\u044c",
                        color = Palette.mutedText.copy(alpha = 0.7f),
                        fontSize = 11.sp,
                        textAlign = TextAlign.Center
                    )
                }
            }
        } else {
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.spacedBy(10.dp),
                content = remember(scope, application, context) {
                    AccountScreenLambda(blockedUsers, scope, application, context, pendingState, 7)
                }
            )
        }
    }
}
