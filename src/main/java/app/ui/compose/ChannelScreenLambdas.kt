package app.ui.compose

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer

/**
 * Content lambdas that ComposableSingletons2 wraps (GarrotecApp's shared singletons), and slot contents of the
 * channel screens that GarrotecComposableLambdas wraps.
 * Of the first, only [VIDEO_ICON] is shown by a known caller: the label of the full-screen notice's confirm
 * button (GarrotecAppRoot.kt:472), which opens the setting. Guess: all the texts, after their names.
 */
object ChannelScreenLambdas {
    @JvmField val EMPTY_STATE: Function2<Composer, Int, Unit> = { composer, _ -> composer.emit { Text("Пусто") } }
    @JvmField val HEADER: Function2<Composer, Int, Unit> = { composer, _ -> composer.emit { Text("Garrotec") } }
    @JvmField val VIDEO_ICON: Function3<RowScope, Composer, Int, Unit> = { _, composer, _ -> composer.emit { Text("Открыть настройки") } }
    @JvmField val BODY: Function2<Composer, Int, Unit> = { composer, _ -> composer.emit { Text("") } }

    /** The button that closes the channel room bots dialog (ChannelRoomBotsDialog.kt:192, ButtonContentLambda kind 4). */
    @JvmField
    val sectionLambda = app.ui.RowLabel("Готово", false)

    /** The privacy centre's button labels that SettingsLambdaSource wraps (ComposableSingletons of AppPrivacyCenter.kt, as PrivacyCenterContent shows them). */
    @JvmField val secondSourceContent: @Composable RowScope.() -> Unit = { Text("Открыть настройки конфиденциальности") }
    @JvmField val thirdSourceContent: @Composable RowScope.() -> Unit = { Text("Открыть специальные возможности") }
    /** Guess: no caller shows it; the plainest label of the centre's other action. */
    @JvmField val fourthSourceContent: @Composable RowScope.() -> Unit = { Text("Проверить снова") }
    @JvmField val fifthSourceContent: @Composable RowScope.() -> Unit = { Text("Назад") }

    /** The bot token rotation dialog's dismiss label while no new token shows (ComposableConstants.contentTertiary; DialogButtonContent kind 0, BotTokenRotateUi.kt:122). */
    @JvmField
    val TERTIARY_CONTENT = app.ui.RowLabel("Отмена", false)

    /**
     * Contents that SettingsLambdas, DialogLambdas3, ComposableLambdaHolder2 and SharedComposableSingletons wrap.
     * Guess: no caller, trace or text shows what they hold, so each is empty.
     */
    @JvmField val secondSettingsContent: @Composable () -> Unit = {}
    @JvmField val titleContent: @Composable () -> Unit = {}
    @JvmField val lambda1Content: @Composable () -> Unit = {}
    @JvmField val lambda2Content: @Composable () -> Unit = {}
    @JvmField val lambda3Content: @Composable () -> Unit = {}
    @JvmField val lambda4Content: @Composable () -> Unit = {}
    @JvmField val lambda5Content: @Composable () -> Unit = {}
    @JvmField val lambda6Content: @Composable () -> Unit = {}
    @JvmField val lambda7Body: @Composable () -> Unit = {}
    @JvmField val lambda8Body: @Composable () -> Unit = {}
    @JvmField val lambda9Body: @Composable () -> Unit = {}
    @JvmField val lambda10Body: @Composable () -> Unit = {}
    @JvmField val lambda12Body: @Composable () -> Unit = {}
}
