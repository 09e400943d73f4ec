/*
 * Holds one @JvmStatic forwarder for each composable and suspend helper of the account screens,
 * passing every argument through unchanged to the same-named top-level function of app.ui.compose.
 * Defaults on the forwarders match the ones callers rely on, so a call through AccountScreens and
 * a direct call behave the same. A few overloads take a Composer and a changed mask from callers
 * that manage composition themselves. Those overloads either wrap the call in
 * composer.restartable, with a group key and a ComposeSlotLambda to use for restarts, or run it
 * through composer.emit.
 */
package app.ui.compose

import android.content.Context
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import app.invite.InviteStore
import su.garrotec.GarrotecApplication
import su.garrotec.viewmodel.GarrotecViewModel
import app.ui.compose.LoadingAndError as loadingAndErrorInColumn

/**
 * The account screens (blocked users, invites, profile rows and their building blocks) under one name,
 * for the callers that reach them as `AccountScreens.x` (Java statics and Kotlin alike). The work is done
 * by the top-level functions of AccountScreens.kt.
 */
object AccountScreens {

    /**
     * online defaults to false, so callers that omit it get the offline avatar.
     */
    @JvmStatic
    @Composable
    fun Avatar(name: String, size: Int, online: Boolean = false) = app.ui.compose.Avatar(name, size, online)

    @JvmStatic
    @Composable
    fun BlockedRowCard(row: BlockedRow, nowSec: Long, onUnblock: () -> Unit) = app.ui.compose.BlockedRowCard(row, nowSec, onUnblock)

    @JvmStatic
    @Composable
    fun BlockedUsersScreen(model: GarrotecViewModel, onBack: () -> Unit) = app.ui.compose.BlockedUsersScreen(model, onBack)

    @JvmStatic
    @Composable
    fun ChipChoice(text: String, selected: Boolean, onClick: () -> Unit) = app.ui.compose.ChipChoice(text, selected, onClick)

    /**
     * onCreate receives a Long, an Int and a String, in the same order as the LifetimeOptions and
     * MaxUsesOptions selections below plus a text value.
     */
    @JvmStatic
    @Composable
    fun CreateInviteDialog(onDismiss: () -> Unit, onCreate: (Long, Int, String) -> Unit) =
        app.ui.compose.CreateInviteDialog(onDismiss, onCreate)

    /**
     * The fully qualified call is needed because this member has the same name and signature; an
     * unqualified GradientButton here would call itself.
     */
    @JvmStatic
    @Composable
    fun GradientButton(text: String, modifier: Modifier = Modifier, enabled: Boolean = true, icon: ImageVector? = null, onClick: () -> Unit) =
        app.ui.compose.GradientButton(text, modifier, enabled, icon, onClick)

    @JvmStatic
    @Composable
    fun InviteCard(row: InviteRow, nowSec: Long, link: String?, onCopy: (String) -> Unit, onShare: (String) -> Unit, onRevoke: () -> Unit) =
        app.ui.compose.InviteCard(row, nowSec, link, onCopy, onShare, onRevoke)

    /**
     * This composable form and the explicit-composer overload below share one name; they differ
     * only in whether the caller supplies the Composer.
     */
    @JvmStatic
    @Composable
    fun KInput(value: String, onValueChange: (String) -> Unit, placeholder: String, modifier: Modifier = Modifier) =
        app.ui.compose.KInput(value, onValueChange, placeholder, modifier)

    /** [KInput] for callers that pass the composer themselves, in its own restart group. */
    @JvmStatic
    @JvmName("KInput")
    fun KInput(value: String, onValueChange: (String) -> Unit, placeholder: String, modifier: Modifier, composer: androidx.compose.runtime.Composer, changed: Int) =
        composer.restartable(-1071322585, pelvivel.ComposeSlotLambda(value, onValueChange, placeholder, modifier, changed, 17) as (androidx.compose.runtime.Composer, Int) -> Unit) {
            // Runs inside the restart group opened by restartable with the key -1071322585. The
            // ProfileInfoRow overload uses -1071322584, so the two groups never share a key.
            app.ui.compose.KInput(value, onValueChange, placeholder, modifier)
        }

    @JvmStatic
    @Composable
    fun GarrotecLogo(size: Int) = app.ui.compose.GarrotecLogo(size)

    @JvmStatic
    @Composable
    fun LifetimeOptions(selectedValue: Long, onSelect: (Long) -> Unit) = app.ui.compose.LifetimeOptions(selectedValue, onSelect)

    /**
     * This extension and its target are both named LoadingAndError, so the target is reached
     * through the import alias loadingAndErrorInColumn; an unaliased call would resolve back to
     * this member.
     */
    @JvmStatic
    @Composable
    fun ColumnScope.LoadingAndError(model: GarrotecViewModel) = loadingAndErrorInColumn(model)

    /** The same, called with an explicit composer (LoginFormContent). */
    @JvmStatic
    @JvmName("LoadingAndErrorExplicit")
    fun LoadingAndError(scope: ColumnScope, model: GarrotecViewModel, composer: androidx.compose.runtime.Composer, changed: Int) =
        composer.emit { with(scope) { loadingAndErrorInColumn(model) } }

    @JvmStatic
    @Composable
    fun MaxUsesOptions(selected: Int, onSelect: (Int) -> Unit) = app.ui.compose.MaxUsesOptions(selected, onSelect)

    @JvmStatic
    @Composable
    fun MyInvitesScreen(model: GarrotecViewModel, onBack: () -> Unit) = app.ui.compose.MyInvitesScreen(model, onBack)

    @JvmStatic
    @Composable
    fun OutlinedBtn(modifier: Modifier, onClick: () -> Unit) = app.ui.compose.OutlinedBtn(modifier, onClick)

    /**
     * trailing is nullable and defaults to null, meaning the row has no trailing slot.
     */
    @JvmStatic
    @Composable
    fun ProfileInfoRow(icon: ImageVector, title: String, subtitle: String, trailing: (@Composable () -> Unit)? = null) =
        app.ui.compose.ProfileInfoRow(icon, title, subtitle, trailing)

    /** [ProfileInfoRow] for callers that pass the composer themselves, in its own restart group. */
    @JvmStatic
    fun ProfileInfoRow(icon: ImageVector, title: String, subtitle: String, trailing: androidx.compose.runtime.internal.ComposableLambda?, composer: androidx.compose.runtime.Composer, changed: Int) =
        composer.restartable(-1071322584, pelvivel.ComposeSlotLambda(icon, title, subtitle, trailing, changed, 18) as (androidx.compose.runtime.Composer, Int) -> Unit) {
            // The ComposableLambda is adapted into a plain composable that calls invoke with
            // currentComposer and a changed mask of 0. A null trailing stays null, so the row
            // again gets no trailing content.
            app.ui.compose.ProfileInfoRow(icon, title, subtitle, trailing?.let { t -> { t.invoke(androidx.compose.runtime.currentComposer, 0) } })
        }

    @JvmStatic
    @JvmName("ProfileMetric")
    @Composable
    fun ProfileMetric(label: String, value: String, color: Color, modifier: Modifier, icon: ImageVector) =
        app.ui.compose.ProfileMetric(label, value, color, modifier, icon)

    @JvmStatic
    @Composable
    fun ProfileRowCard(content: @Composable () -> Unit) = app.ui.compose.ProfileRowCard(content)

    @JvmStatic
    @Composable
    fun SectionTitle(text: String) = app.ui.compose.SectionTitle(text)

    /** [SectionTitle] called with an explicit composer, as StringContentLambda calls it. */
    @JvmStatic
    fun SectionTitle(composer: androidx.compose.runtime.Composer, changed: Int, text: String) = composer.emit { app.ui.compose.SectionTitle(text) }

    /**
     * valueColor falls back to AppTheme.Palette.accentSand when the caller gives none.
     */
    @JvmStatic
    @JvmName("SecurityRow")
    @Composable
    fun SecurityRow(label: String, value: String, icon: ImageVector, valueColor: Color = AppTheme.Palette.accentSand) =
        app.ui.compose.SecurityRow(label, value, icon, valueColor)

    /**
     * onCheckedChange gets the new checked value; this forwarder keeps no state, so the caller
     * must feed that value back into checked.
     */
    @JvmStatic
    @Composable
    fun SettingsToggleRow(title: String, subtitle: String, checked: Boolean, onCheckedChange: (Boolean) -> Unit) =
        app.ui.compose.SettingsToggleRow(title, subtitle, checked, onCheckedChange)

    /**
     * Being suspend, this forwarder can only be called from a coroutine; the loading, error and
     * list states are handed over unchanged for the target to update.
     */
    @JvmStatic
    suspend fun loadBlockedUsers(
        lLoad: MutableState<Boolean>,
        lError: MutableState<String?>,
        application: GarrotecApplication,
        lBlocked: MutableState<List<BlockedRow>>,
    ) = app.ui.compose.loadBlockedUsers(lLoad, lError, application, lBlocked)

    /**
     * inviteId names the invite to revoke. refreshTick is a Boolean state passed alongside the
     * invite list and the loading and error states, in the same order the target takes them.
     */
    @JvmStatic
    suspend fun revokeInvite(
        ctx: Context,
        store: InviteStore,
        application: GarrotecApplication,
        lLoad: MutableState<Boolean>,
        lError: MutableState<String?>,
        refreshTick: MutableState<Boolean>,
        lInvites: MutableState<List<InviteRow>>,
        inviteId: String,
    ) = app.ui.compose.revokeInvite(ctx, store, application, lLoad, lError, refreshTick, lInvites, inviteId)
}
