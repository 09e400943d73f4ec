package app.ui.compose

import android.content.Context
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.lifecycle.LifecycleOwner
import app.chat.ui.AppDependencies

/** The settings groups' titles (ProfileSettingsContent). */
object SettingsHeaders {
    const val profile = "Профиль"
}

/** A settings group's title, as the screen's other section labels. */
@Composable
fun SettingsGroupHeader(title: String) = SettingsSectionLabel(title)

/** The gap under the profile group's title. */
@Composable
fun ProfileSection(gap: Dp, modifier: Modifier) = Spacer(modifier.height(gap))

/** Re-reads the notification permission into [granted] on each resume of [owner] (LifecycleEffect mode 1). */
@Suppress("UNCHECKED_CAST")
fun PermissionStateObserver(owner: LifecycleOwner, granted: MutableState<Boolean>, context: Context) =
    LifecycleEffect(owner, granted as MutableState<Any?>, context)

/** The listening card's content: the «Что я слушаю / смотрю» block (SettingsContent). */
@Composable
fun ProfileSettingsCard(deps: AppDependencies, enabled: MutableState<Boolean>, context: Context, granted: MutableState<Boolean>) =
    remember(deps, context) { SettingsContent(deps, enabled, context, granted) }(currentComposer, 0)
