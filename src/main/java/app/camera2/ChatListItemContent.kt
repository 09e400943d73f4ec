/*
 * Renders one row or cell of a lazy list or grid, choosing among five item layouts by kind:
 * recent-media thumbnails, emoji reaction picker cells, reaction count chips, sticker pack tabs
 * and image style previews. The constructor stores the item list plus three untyped slots whose
 * meaning depends on kind, and each branch of invoke casts them to what it expects, so a
 * mismatched slot fails with a ClassCastException when the item composes. Click handlers are
 * wrapped in remember so they keep their identity across recompositions until their keys change.
 */
package app.camera2

import ui.chat.ImageStyle as EnumValue
import ui.chat.render
import ui.chat.StringCallbackAction
import app.emoji.AnimationMode
import app.emoji.EmojiAnimations
import keyboard.ui.ItemCallbackInvoker
import app.call.ui.UiActionRunner
import app.compose.ModifierHelper
import app.ui.compose.MessageContent
import app.ui.compose.ResetCallback
import app.ui.compose.ChannelPanelTab as channelPanelTab
import app.ui.compose.ChannelReactionBar.reactionEmojis
import app.ui.compose.label
import app.ui.compose.hint
import app.model.ServerStickerPack
import app.theme.ThemeAccents
import app.theme.ThemeColors
import android.graphics.Bitmap
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlin.jvm.internal.Lambda
import su.garrotec.viewmodel.ChannelComment

/**
 * The primary, secondary and tertiary slots carry different types per kind, so callers must pass
 * them in the order the matching branch of invoke casts them.
 */
class ChatListItemContent(val items: List<*>, val primary: Any?, val secondary: Any?, val tertiary: Any?, val kind: Int) : Lambda<Unit>(4), Function4<Any?, Any?, Any?, Any?, Unit> {
    /**
     * Builds the kind 1 emoji picker cell, placing onPick in the secondary slot and colors in the
     * tertiary slot to match the casts in branch 1.
     */
    constructor(items: List<*>, comment: ChannelComment, colors: ThemeColors, onPick: (String) -> Unit) : this(items, comment, onPick, colors, 1)

    /**
     * Follows the lazy item content shape: p1 is the item scope, p2 the item index, p3 the
     * composer and p4 the flags; an index outside items throws.
     */
    override fun invoke(p1: Any?, p2: Any?, p3: Any?, p4: Any?) {
        val index = (p2 as Number).toInt(); val flags = (p4 as Number).toInt()
        val composer = p3 as Composer
        // The item body is composable; it runs with the composer handed in by the lazy list or grid.
        val content: @Composable () -> Unit = {
            when (kind) {
                // Selection is recomputed on every composition from list.contains, and reading the
                // SnapshotStateList means adding or removing this item recomposes the thumbnail.
                0 -> {
                    val scope = p1 as androidx.compose.foundation.lazy.LazyItemScope
                    val item = items[index] as RecentMedia
                    val list = primary as androidx.compose.runtime.snapshots.SnapshotStateList<RecentMedia>
                    val selected = list.contains(item)
                    val quickSend = secondary as (RecentMedia) -> Unit
                    val openGroup = tertiary as (RecentMedia) -> Unit
                    // selected is a key, so the click action is rebuilt each time the item flips
                    // between selected and unselected.
                    val clicked = androidx.compose.runtime.remember(quickSend, item, selected) { ToggleChannelAction(list, quickSend, item, selected) }
                    val longClicked = androidx.compose.runtime.remember(openGroup, item) { ItemCallbackInvoker(openGroup, item, 3) }
                    val checked = androidx.compose.runtime.remember(selected, item) { SelectionToggleAction(selected, list, item, 0) }
                    SwipeUpThumb(item, clicked as () -> Unit, longClicked as () -> Unit, selected, checked as () -> Unit)
                }
                1 -> {
                    val scope = p1 as androidx.compose.foundation.lazy.grid.LazyGridItemScope
                    val emoji = items[index] as String; val comment = primary as ChannelComment
                    // An item counts as selected when the comment's reaction equals this emoji;
                    // for the one literal emoji compared here it is also selected when the
                    // reaction is any entry of reactionEmojis. For example, a reaction equal to
                    // "X" selects only the "X" cell.
                    val selected = comment.myReaction == emoji || (emoji == "\u2764\uFE0F" && comment.myReaction in reactionEmojis); val colors = tertiary as ThemeColors
                    val onPick = secondary as (String) -> Unit
                    val click = androidx.compose.runtime.remember(onPick, emoji) { StringCallbackAction(3, emoji, onPick) }
                    // A selected cell gets the accent colour at 25% alpha and a looping animation,
                    // while an unselected one stays transparent and animates once.
                    Box(Modifier.aspectRatio(1f).padding(2.dp).clip(CircleShape).background(if (selected) colors.accent.copy(alpha = 0.25f) else Color.Transparent).clickable(onClick = click as () -> Unit), contentAlignment = Alignment.Center) { EmojiAnimations.AnimatedEmoji(emoji, fontSize = 24.sp, animationMode = if (selected) AnimationMode.LOOP else AnimationMode.ONCE) }
                }
                2 -> {
                    val scope = p1 as androidx.compose.foundation.lazy.LazyItemScope
                    // Each item is a map entry whose key is the emoji and whose value is its
                    // count.
                    val item = items[index] as Map.Entry<String, Int>; val comment = primary as ChannelComment
                    val emoji = item.key; val count = item.value; val selected = comment.myReaction == emoji; val colors = secondary as ThemeColors
                    val onPick = tertiary as () -> Unit; val click = androidx.compose.runtime.remember(onPick) { ResetCallback(onPick, 2) }
                    // A selected chip uses the accent at 0.24 alpha and accent-coloured count
                    // text. An unselected chip uses white at 0.08 alpha with rose text.
                    Row(Modifier.clip(CircleShape).background((if (selected) colors.accent else Color.White).copy(alpha = if (selected) 0.24f else 0.08f)).clickable(onClick = click as () -> Unit).padding(horizontal = 8.dp, vertical = 3.dp), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start) { EmojiAnimations.AnimatedEmoji(emoji, fontSize = 13.sp, animationMode = if (selected) AnimationMode.LOOP else AnimationMode.ONCE); Spacer(Modifier.width(3.dp)); Text(count.toString(), color = if (selected) colors.accent else ThemeAccents.accentRose, fontSize = 12.sp) }
                }
                3 -> {
                    val scope = p1 as androidx.compose.foundation.lazy.LazyItemScope
                    // The primary slot holds the id of the currently chosen pack, so exactly the
                    // tabs whose id matches it are drawn as selected.
                    val pack = items[index] as ServerStickerPack; val selected = pack.id == (primary as String)
                    val onSelect = tertiary as androidx.compose.runtime.MutableState<String?>
                    // The runner receives the MutableState from tertiary, and it is rebuilt only
                    // when that state object or the pack changes.
                    val click = androidx.compose.runtime.remember(onSelect, pack) { UiActionRunner(7, pack, onSelect) }
                    channelPanelTab(pack.title, selected, secondary as ThemeColors, click)
                }
                else -> {
                    val scope = p1 as androidx.compose.foundation.lazy.LazyItemScope
                    // The style is selected when it equals the current value of the state held in
                    // secondary.
                    val style = items[index] as EnumValue; val framed = MessageContent.emojiGroups; val selected = style == (secondary as androidx.compose.runtime.MutableState<EnumValue>).value
                    val source = primary as Bitmap
                    // The preview is rendered once per source and style pair. The text read from
                    // tertiary's state is picked up only when one of those keys changes, and any
                    // render failure becomes null.
                    val preview = androidx.compose.runtime.remember(source, style) { runCatching { style.render(source, (tertiary as androidx.compose.runtime.MutableState<*>).value as String) }.getOrNull() }
                    // Keyed on style alone, so the runner keeps the secondary it captured first
                    // for that style.
                    val onSelect = androidx.compose.runtime.remember(style) { UiActionRunner(20, style, secondary) }
                    Column(Modifier.width(74.dp).clip(RoundedCornerShape(14.dp)).clickable(onClick = onSelect).padding(vertical = 6.dp), verticalArrangement = androidx.compose.foundation.layout.Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally) {
                        // The tile brightens from 0.04 to 0.1 white alpha when selected, and it
                        // shows no image when the preview is null.
                        Box(ModifierHelper.roundedClip(Modifier.size(56.dp), 12f).background(Color.White.copy(alpha = if (selected) 0.1f else 0.04f)), contentAlignment = Alignment.Center) { if (preview != null) Image(preview.asImageBitmap(), style.label, Modifier.size(48.dp), contentScale = ContentScale.Fit) }
                        // The selected label is bold in the primary accent state colour, while the
                        // hint is clipped to one ellipsized line.
                        ModifierHelper.spacerHeight(5f, Modifier); Text(style.label, color = if (selected) ThemeAccents.getPrimaryState() else Color.White.copy(alpha = 0.72f), fontSize = 10.sp, fontWeight = if (selected) FontWeight.Bold else FontWeight.Normal, maxLines = 1); Text(style.hint, color = ThemeAccents.accentLilac, fontSize = 8.sp, lineHeight = 10.sp, overflow = TextOverflow.Ellipsis, maxLines = 1)
                    }
                }
            }
        }
        // Calls the composable body directly with the composer from p3 and a changed-flags value
        // of 0, rather than passing p4 through.
        @Suppress("UNCHECKED_CAST")
        (content as (Composer, Int) -> Unit)(composer, 0)
    }
}
