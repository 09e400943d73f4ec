/*
 * Draws a full-screen lock screen with a lock icon in a tinted circle, a title, a hint that
 * depends on canUnlock, an optional status line from lastResult, and action buttons. When
 * canUnlock is true it offers an unlock button that calls onUnlock. The security-settings button,
 * wired to onOpenSecuritySettings, is always present. The composable keeps no state of its own:
 * callers pass the current flag and last result, and react through the two callbacks.
 */
package security

import androidx.compose.runtime.Composer
import androidx.compose.runtime.NonRestartableComposable
import androidx.compose.runtime.currentComposer
import app.ui.compose.restartable
import app.theme.ThemeAccents
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Shown when the app requires in-app biometric/PIN before use.
 */
@Composable
@NonRestartableComposable
fun AppLockScreen(
    canUnlock: Boolean,
    lastResult: String?,
    onUnlock: () -> Unit,
    onOpenSecuritySettings: () -> Unit,
) = currentComposer.restartable(1384011545, app.chess.ui.DialogLambda(canUnlock, lastResult, onUnlock, onOpenSecuritySettings, 0) as (Composer, Int) -> Unit) {
    // Fills the screen and centres every child both vertically and horizontally, so the content
    // block stays in the middle whatever its height.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(ThemeAccents.accentTealAlias),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // A 76 dp circle filled with primaryState at 14% alpha, giving a faint halo in the same
        // colour the icon is tinted with.
        Box(
            modifier = Modifier
                .size(76.dp)
                .clip(CircleShape)
                .background(ThemeAccents.primaryState.copy(alpha = 0.14f)),
            contentAlignment = Alignment.Center,
        ) {
            // Decorative, so contentDescription is null and the title text carries the meaning for
            // accessibility.
            Icon(
                imageVector = Icons.Default.Lock,
                contentDescription = null,
                modifier = Modifier.size(34.dp),
                tint = ThemeAccents.primaryState,
            )
        }

        Spacer(Modifier.height(22.dp))
        // Title saying the app is locked, drawn in white on the teal background.
        Text(
            text = "Garrotec заблокирована",
            color = Color.White,
            fontSize = 24.sp,
            fontWeight = FontWeight.Bold,
            letterSpacing = 0.sp,
        )
        Spacer(Modifier.height(8.dp))
        // The hint switches on canUnlock: it asks the user to confirm their identity with the
        // device screen lock, or else to first enable a PIN, password or biometrics in Android
        // settings.
        Text(
            text = if (canUnlock) {
                "Подтвердите личность с помощью защиты экрана устройства"
            } else {
                "Сначала включите PIN, пароль или биометрию в настройках Android"
            },
            color = ThemeAccents.accentLilac,
            fontSize = 14.sp,
            lineHeight = 20.sp,
            textAlign = TextAlign.Center,
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 32.dp),
        )
        // A null, empty or whitespace-only result is skipped together with its spacer, so no blank
        // gap appears.
        if (!lastResult.isNullOrBlank()) {
            Spacer(Modifier.height(8.dp))
            Text(
                text = lastResult,
                color = ThemeAccents.accentGold,
                fontSize = 12.sp,
                textAlign = TextAlign.Center,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 32.dp),
            )
        }

        Spacer(Modifier.height(18.dp))
        // Without a usable device lock, the unlock button and its trailing 8 dp spacer are left
        // out, leaving only the settings button.
        if (canUnlock) {
            Button(
                onClick = onUnlock,
                colors = ButtonDefaults.buttonColors(
                    containerColor = ThemeAccents.primaryState,
                    contentColor = Color.Black,
                ),
            ) {
                Text("Разблокировать")
            }
            Spacer(Modifier.height(8.dp))
        }
        // Shown in both states, so the user always has a way forward whether or not unlocking is
        // possible.
        OutlinedButton(onClick = onOpenSecuritySettings) {
            Icon(Icons.Default.Settings, contentDescription = null)
            Spacer(Modifier.size(8.dp))
            Text("Настройки защиты")
        }
    }
}
