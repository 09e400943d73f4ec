/*
 * Renders one entry of a lazy list in one of six layouts chosen by kind. The layouts are quote
 * cards that flash when their price changes, friend avatars and friend rows that toggle membership
 * in a shared selection list, channel post cards, friend cards that pass the friend to a callback,
 * and music effect choices tied to a current id. The lazy list calls invoke with scope, index,
 * composer and change flags, and invoke forwards them to the content lambda. That lambda reads
 * items[index], casts it and captured to the types its kind expects, and builds the entry. State
 * shared across entries sits in captured, such as the selection list or the current effect id, and
 * every entry reads it when it recomposes.
 */
package pelvivel

import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import app.call.ui.UiActionRunner
import app.music.MusicEffectAsset
import app.theme.ThemeAccents
import app.theme.ThemeColors
import app.ui.arrowhint.SendGlyph
import app.ui.compose.AccountScreens
import app.ui.compose.ChannelPostItem
import app.ui.compose.ColorOutline
import app.ui.compose.FriendSelectAction
import app.ui.compose.FriendToggleAction
import app.ui.compose.MusicEffectDialogs
import app.ui.compose.SelectCircle

import su.garrotec.viewmodel.ChannelPost
import su.garrotec.viewmodel.Friend

import kotlin.math.abs
import app.compose.ModifierHelpers

/**
 * The type of captured depends on kind: PelviVelTheme for 0, SnapshotStateList<String> for 1 and
 * 2, ThemeColors for 3, a (Friend) -> Unit callback for 4, and MutableState<String> for any other
 * value. A mismatched value or item throws ClassCastException at its cast, and index must lie
 * inside items.
 */
class ListItemContent(
    private val items: List<Any?>,
    private val captured: Any?,
    private val kind: Int,
) : Function4<LazyItemScope, Int, Composer, Int, Unit> {

    // Item body of a lazy list; kind selects which list this instance renders.
    @Suppress("UNCHECKED_CAST")
    private val content: @Composable LazyItemScope.(Int) -> Unit = { index ->
        when (kind) {
            0 -> {
                val quote = items[index] as Quote
                val price = quote.price
                // Keyed on the symbol, so the remembered previous price and the flash animation
                // survive recomposition but reset when this slot starts showing a different
                // symbol.
                val prev = remember(quote.symbol) { mutableStateOf<String?>(price) }
                val flash = remember(quote.symbol) { Animatable(0f) }
                // The effect restarts, cancelling any run still in progress, every time price
                // changes, so each new price gets its own flash.
                LaunchedEffect(price) { ValueFlashAnimation(quote, flash, prev) }

                // A delta of exactly zero counts as a rise and takes the primary colour.
                val accent = if (quote.delta >= 0f) primaryColor else alertColor
                val c = captured as PelviVelTheme
                // The blend fraction is 0.1 when flash is 0 and 0.45 when flash is 1, so the card
                // tints further toward the accent while the flash is high.
                val cardModifier = ModifierHelpers.ModifierHelper.cardBase(12f, Modifier)
                    .background(PelviVelButtons.lerpColor(c.surface, accent, 0.1f + 0.35f * flash.value))
                    .padding(12.dp, 8.dp)

                Column(modifier = cardModifier) {
                    Text(
                        text = quote.symbol,
                        color = c.muted,
                        fontSize = 11.sp,
                        fontWeight = FontWeight.SemiBold,
                    )
                    Text(
                        text = price,
                        color = c.ink,
                        fontSize = 15.sp,
                        fontWeight = FontWeight.Bold,
                    )
                    // The arrow carries the sign because the number is shown as an absolute value;
                    // a delta of -1.5 renders as "▼ " followed by formatChartValue(1.5) and "%".
                    val arrow = if (quote.delta >= 0f) "▲ " else "▼ "
                    Text(
                        text = arrow + formatChartValue(abs(quote.delta)) + "%",
                        color = accent,
                        fontSize = 11.sp,
                        fontWeight = FontWeight.SemiBold,
                    )
                }
            }
            1 -> {
                val friend = items[index] as Friend
                val list = captured as SnapshotStateList<String>
                // Selection means only that the friend's publicKey appears in the shared list.
                val selected = list.contains(friend.publicKey)
                // The action is rebuilt when selected flips because it captures that value;
                // keeping a stale instance would toggle in the wrong direction.
                val onToggle = remember(selected, friend) { FriendToggleAction(selected, list, friend, 0) }
                Column(
                    modifier = Modifier.width(64.dp).clip(RoundedCornerShape(12.dp)).clickable(onClick = { onToggle() }),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    Box(
                        modifier = Modifier.border(2.dp, if (selected) Color(ColorOutline.toULong()) else Color.Transparent, CircleShape).padding(2.dp),
                    ) {
                        AccountScreens.Avatar(friend.username, 52)
                    }
                    Text(
                        text = friend.username,
                        fontSize = 12.sp,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                    )
                }
            }
            2 -> {
                val friend = items[index] as Friend
                val list = captured as SnapshotStateList<String>
                val selected = list.contains(friend.publicKey)
                // Both the row click and the trailing circle toggle the same friend in the shared
                // list, each through its own remembered action.
                val onToggle = remember(selected, friend) { FriendToggleAction(selected, list, friend, 1) }

                Row(
                    modifier = ModifierHelpers.ModifierHelper.rounded(Modifier.fillMaxWidth(), 12f)
                        .clickable(role = Role.Checkbox, onClick = { onToggle() })
                        .padding(4.dp, 6.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    AccountScreens.Avatar(friend.username, 44, friend.isOnline)
                    Spacer(modifier = Modifier.width(12.dp))
                    Column(modifier = Modifier.weight(1f)) {
                        Text(
                            text = friend.username,
                            fontSize = 16.sp,
                            fontWeight = FontWeight.SemiBold,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                        )
                        // Online friends get the outline colour, and the label beneath reads "в
                        // сети"; everyone else gets half-transparent white and "личный чат".
                        val accent = if (friend.isOnline) Color(ColorOutline.toULong()) else Color.White.copy(alpha = 0.5f)
                        Text(
                            text = if (friend.isOnline) "в сети" else "личный чат",
                            color = accent,
                            fontSize = 13.sp,
                        )
                    }
                    val onCircleToggle = remember(selected, friend) { FriendToggleAction(selected, list, friend, 2) }
                    SelectCircle(selected, { onCircleToggle() }, size = 24.dp)
                }
            }
            3 -> {
                val post = items[index] as ChannelPost
                // In this layout captured supplies the colour set, which is passed both to the
                // card surface and to the post item inside it.
                val colors = captured as ThemeColors
                Surface(
                    shape = RoundedCornerShape(14.dp),
                    color = colors.surface,
                    border = BorderStroke(1.dp, colors.outline.copy(alpha = 0.14f)),
                ) {
                    ChannelPostItem(colors, post)
                }
            }
            4 -> {
                val friend = items[index] as Friend
                val cardModifier = ModifierHelpers.ModifierHelper.roundedBorder(
                    14f,
                    ModifierHelpers.ModifierHelper.rounded(Modifier.fillMaxWidth(), 14f)
                        .background(ThemeAccents.cardSurface),
                    0.5.dp,
                    ThemeAccents.getPrimaryState().copy(alpha = 0.18f),
                )
                // In this layout captured is the callback that receives the friend when the card
                // is clicked.
                val onSelect = captured as (Friend) -> Unit
                // Keyed on the callback and the friend, so a new callback or a different friend in
                // this slot replaces the action.
                val onSelectFriend = remember(onSelect, friend) { FriendSelectAction(onSelect, friend, 1) }
                Row(
                    modifier = cardModifier.clickable(onClick = { onSelectFriend() }).padding(12.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    AccountScreens.Avatar(friend.username, 38, friend.isOnline)
                    Spacer(modifier = Modifier.width(10.dp))
                    Column(modifier = Modifier.weight(1f)) {
                        Text(
                            text = friend.username,
                            color = Color.White,
                            fontSize = 14.sp,
                            fontWeight = FontWeight.SemiBold,
                        )
                        Text(
                            text = friend.fingerprint.ifBlank { friend.publicKey.take(14) },
                            color = ThemeAccents.accentLilac,
                            fontSize = 10.sp,
                        )
                    }
                    SendGlyph(null, 18.dp, ThemeAccents.getPrimaryState())
                }
            }
            else -> {
                // Any kind other than 0 through 4 reaches this branch and treats the items as
                // music effect assets.
                val asset = items[index] as MusicEffectAsset
                val current = captured as MutableState<String>
                // The entry counts as chosen when the shared state holds this asset's id, so at
                // most one entry per distinct id shows as selected.
                val selected = current.value == asset.id
                val label = asset.label
                // A blank label falls back to the asset id, so the title is never empty unless the
                // id is.
                val title = if (label.isNotBlank()) label else asset.id
                // The runner receives the shared state along with the asset, so choosing this
                // entry can change the value that every entry compares against.
                val onChoose = remember(current, asset) { UiActionRunner(24, asset, current) }
                MusicEffectDialogs.showEffectChoice(selected, title, asset.hint, asset, onChoose)
            }
        }
    }

    // The composable lambda compiles to the same (scope, index, composer, changed) form.
    @Suppress("UNCHECKED_CAST")
    override fun invoke(scope: LazyItemScope, index: Int, composer: Composer, changed: Int) {
        (content as androidx.compose.runtime.internal.ComposableLambda).invoke(scope, index, composer, changed)
    }
}
