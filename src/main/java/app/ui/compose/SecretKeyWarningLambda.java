/*
 * Stateless composable lambda, shared through INSTANCE, that shows a fixed Russian warning in
 * small, padded text. The message says there is no secret key any more: sign-in is signed by a key
 * that stays in the phone's protected chip. It asks the user to back that key up under Settings →
 * Profile.
 */
package app.ui.compose;

import androidx.compose.foundation.layout.PaddingKt;
import androidx.compose.material3.TextKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.unit.Dp;
import androidx.compose.ui.unit.TextUnitKt;

import app.theme.ThemeColors;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class SecretKeyWarningLambda implements Function2<Composer, Integer, Unit> {
    public static final SecretKeyWarningLambda INSTANCE = new SecretKeyWarningLambda();

    public SecretKeyWarningLambda() {
    }

    @Override
    public Unit invoke(Composer $composer, Integer $changed) {
        // Skips to the group end only when the low two bits of $changed are 2 and the composer
        // allows skipping.
        if (($changed & 3) != 2 || !$composer.getSkipping()) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-2135930318, $changed, -1, "su.garrotec.ui.screens.ComposableSingletons$GarrotecScreenDialogsKt.lambda-4.<anonymous> (GarrotecScreenDialogs.kt:232)");
            }
            // Padding of 10 and 8 and an 11 sp size are fixed here, and the colour comes from
            // AppTheme.Palette.rose().
            ComposeJvmCalls.Text__4IGK_g("Секретного ключа больше нет: вход подписывает ключ этого телефона, он не покидает защищённый чип. Чтобы не потерять аккаунт вместе с телефоном, сделайте резервную копию ключа: Настройки → Профиль.", ComposeJvmCalls.padding_VpY3zN4(Modifier.Companion, 10, 8), AppTheme.Palette.rose(), TextUnitKt.getSp(11), null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, $composer, 3510, 0, 131056);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            $composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
