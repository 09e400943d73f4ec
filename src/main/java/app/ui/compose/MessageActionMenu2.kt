/*
 * Shows the action menu for one chat message and the row style it uses. MessageActionMenu opens a
 * DropdownMenu with a transparent container and zero elevation. It fills the menu with
 * MessageActionMenuItems and passes every argument through. Above the menu it composes
 * SafetyCenterButtons whenever a boolean state keyed on the message is true.
 * MessageActionMenuItems receives that same state object. MenuRow draws one row that fades and
 * scales in after a delay set by its position. Its background and border are tinted from the
 * item's key colour. The MessageActionMenu2 object re-exports the palette and offers entry points
 * that take an explicit composer.
 */
package app.ui.compose

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.spring
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.dialogs.SafetyCenterButtons
import kotlinx.coroutines.delay
import su.garrotec.viewmodel.Message

const val defaultIndex = 0

/**
 * Used as the last stop of every row's background and border gradient, so all rows share the same
 * trailing tint whatever their key colour.
 */
val colorHighlight = Color(0xFF8A5CFF)
/**
 * Accent palette; in the code here these are read only through the MessageActionMenu2 fields
 * below.
 */
val colorPink = Color(0xFFC85BFF)
val colorTeal = Color(0xFF2EE6B0)
val colorBlue = Color(0xFF3D7BFF)
val colorAmber = Color(0xFFFFB020)
val colorOrange = Color(0xFFFF8A3D)
val colorRed = Color(0xFFFF4D6A)

/**
 * One tappable menu row. Index sets only the entry delay. isCompact switches every size to a
 * smaller set, for example a 38.dp instead of 46.dp minimum height. The whole row, padding
 * included, calls onClick.
 */
@Composable
fun MenuRow(item: ActionItem2, index: Int, isCompact: Boolean, onClick: () -> Unit) {
    // Starts at 0, so the row's first frame is fully transparent and at 95.8% scale. It is
    // remembered so that recomposition does not restart the animation.
    val appearAnim = remember { Animatable(0f) }
    // Rows appear one after another, staggered by their position in the menu
    LaunchedEffect(Unit) {
        // LaunchedEffect(Unit) runs once per entry into composition, so index is read only then.
        // Row 4, for example, waits 120 ms before animating.
        delay(index * 30L)
        appearAnim.animateTo(1f, spring())
    }
    // One shape is shared by clip and border so the outline follows the clipped corners exactly.
    val rowShape = RoundedCornerShape(if (isCompact) 15.dp else 18.dp)
    // The modifiers run in order. graphicsLayer comes first so the fade and scale cover
    // background, border and content. Clip comes before clickable so the press ripple stays inside
    // the rounded shape. Padding comes last so the touch area includes it.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = if (isCompact) 38.dp else 46.dp)
            .graphicsLayer {
                // Alpha and scale are driven by the same value.
                alpha = appearAnim.value
                // Maps progress 0..1 to scale 0.958..1.0; at 0.5 the scale is 0.958 + 0.021 =
                // 0.979.
                scaleX = 0.958f + appearAnim.value * 0.042f
                scaleY = 0.958f + appearAnim.value * 0.042f
            }
            .clip(rowShape)
            .background(
                Brush.horizontalGradient(
                    listOf(
                        item.key.copy(alpha = 0.16f),
                        Color(0x99121839),
                        colorHighlight.copy(alpha = 0.1f)
                    )
                )
            )
            .border(
                1.2f.dp,
                Brush.horizontalGradient(
                    listOf(
                        item.key.copy(alpha = 0.75f),
                        colorHighlight.copy(alpha = 0.55f)
                    )
                ),
                rowShape
            )
            .clickable(onClickLabel = item.label, role = Role.Button, onClick = onClick)
            .padding(
                start = if (isCompact) 11.dp else 14.dp,
                top = if (isCompact) 5.dp else 8.dp,
                end = 6.dp,
                bottom = if (isCompact) 5.dp else 8.dp
            ),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // A fixed-size slot keeps labels aligned whether the row shows an icon or an emoji.
        Box(
            modifier = Modifier.size(if (isCompact) 22.dp else 28.dp),
            contentAlignment = Alignment.Center
        ) {
            // Copied to a local so the null check below can smart-cast it to a non-null icon.
            val icon = item.icon
            if (icon != null) {
                Icon(
                    icon,
                    null,
                    modifier = Modifier.size(if (isCompact) 19.dp else 24.dp),
                    tint = item.key
                )
            } else {
                // Used only when the item has no icon.
                Text(item.emoji, fontSize = if (isCompact) 17.sp else 22.sp)
            }
        }
        Spacer(Modifier.width(if (isCompact) 10.dp else 14.dp))
        // weight(1f) takes all the width left over, which pushes the arrow to the far end. Because
        // maxLines is 1, long labels stay on one line and do not make the row taller.
        Column(modifier = Modifier.weight(1f)) {
            // Enabled items are drawn in their key colour; otherwise the label is plain white.
            Text(
                item.label,
                color = if (item.enabled) item.key else Color.White,
                fontSize = if (isCompact) 14.sp else 16.sp,
                fontWeight = FontWeight.SemiBold,
                maxLines = 1
            )
            // A second line is added only for a non-empty subtitle, so rows without one stay a
            // single line high.
            if (item.subtitle.length > 0) {
                Text(
                    item.subtitle,
                    color = item.key.copy(alpha = 0.75f),
                    fontSize = 12.sp,
                    maxLines = 1
                )
            }
        }
        // The auto-mirrored arrow flips to point left in right-to-left layouts.
        Icon(
            Icons.AutoMirrored.Filled.KeyboardArrowRight,
            null,
            modifier = Modifier.size(22.dp),
            tint = Color.White.copy(alpha = 0.7f)
        )
    }
}

/**
 * Every callback is forwarded unchanged, so the nullable ones reach MessageActionMenuItems as null
 * when the caller passes null.
 */
@Composable
fun MessageActionMenu(
    expanded: Boolean,
    message: Message,
    isMine: Boolean,
    copyText: String,
    onDismiss: () -> Unit,
    onAllReactions: () -> Unit,
    onReact: ((Message, String) -> Unit)?,
    onReply: (() -> Unit)?,
    onForward: ((Message) -> Unit)?,
    onDownload: ((Message, Boolean) -> Unit)?,
    onPointTo: ((Message) -> Unit)?,
    onEdit: () -> Unit,
    onMakeSticker: ((Message) -> Unit)?,
    onStickerFrame: ((Message, String) -> Unit)?,
    onStickerSave: ((Message) -> Unit)?,
    onPin: (() -> Unit)?,
    onDelete: () -> Unit,
    bubbleKind: BubbleKind = BubbleKind.TEXT
) = androidx.compose.runtime.currentComposer.restartable(
    -1417093409,
    @Suppress("UNCHECKED_CAST")
    (MessageItemWrapper(
        expanded, message, isMine, copyText, onDismiss, onAllReactions, onReact, onReply, onForward, onDownload, onPointTo, onEdit,
        onMakeSticker, onStickerFrame, onStickerSave, onPin, onDelete, bubbleKind, 0, 0, 0,
    ) as (androidx.compose.runtime.Composer, Int) -> Unit),
) {
    // Keyed on message, so opening the menu for another message starts with the fragment dialog
    // («Выделить фрагмент») closed instead of carrying over the previous state.
    val reportOpen = remember(message) { mutableStateOf(false) }
    // The fragment dialog is composed outside the DropdownMenu, so it stays visible even after the
    // menu collapses.
    if (reportOpen.value) {
        // Its close callback resets the flag, which removes the dialog from composition on the
        // next recomposition.
        SafetyCenterButtons(copyText, { reportOpen.value = false })
    }
    // The transparent container and zero tonal and shadow elevation leave no menu surface of its
    // own, so only the rows' gradients are visible. Expansion and dismissal are entirely
    // controlled by the caller.
    DropdownMenu(
        expanded = expanded,
        onDismissRequest = onDismiss,
        shape = RoundedCornerShape(28.dp),
        containerColor = Color.Transparent,
        tonalElevation = 0.dp,
        shadowElevation = 0.dp
    ) {
        // Receives reportOpen itself, not its value, so the code it calls can change the flag that
        // controls the dialog above.
        MessageActionMenuItems(
            message,
            onDismiss,
            onReact,
            onAllReactions,
            bubbleKind,
            onReply,
            copyText,
            reportOpen,
            onDownload,
            onForward,
            onPointTo,
            isMine,
            onEdit,
            onMakeSticker,
            onStickerFrame,
            onStickerSave,
            onPin,
            onDelete
        )
    }
}

/**
 * Returns the receiver unchanged when elevation is at most 0.01 or accent is true. For example,
 * 0.005f or any accented row gets no shadow, while 4f gets a 4.dp shadow. The shadow is not
 * clipped, so it can spread past the shape.
 */
internal fun Modifier.withShadow(elevation: Float, shape: RoundedCornerShape, accent: Boolean): Modifier {
    return if (elevation <= 0.01f || accent) {
        this
    } else {
        composed { shadow(elevation = elevation.dp, shape = shape, clip = false) }
    }
}

/**
 * The menu's rows as its DropdownMenu content: the compiled body [MessageActionMenu] (the class) with
 * the composable's arguments in its order.
 */
@Composable
fun androidx.compose.foundation.layout.ColumnScope.MessageActionMenuItems(
    message: Message, onDismiss: () -> Unit, onReact: ((Message, String) -> Unit)?, onShowAllReactions: () -> Unit,
    messageKind: BubbleKind, onReply: (() -> Unit)?, copyText: String, showDialog: androidx.compose.runtime.MutableState<Boolean>,
    onDownload: ((Message, Boolean) -> Unit)?, onForward: ((Message) -> Unit)?, onPointTo: ((Message) -> Unit)?, isMine: Boolean,
    onEdit: () -> Unit, onMakeSticker: ((Message) -> Unit)?, onStickerFrame: ((Message, String) -> Unit)?,
    onStickerSave: ((Message) -> Unit)?, onPin: (() -> Unit)?, onDelete: () -> Unit,
) {
    // Builds the body from the eighteen arguments in the order shown; it does not use the order of
    // this function's own parameters.
    val body = MessageActionMenu(
        message, onDismiss, onReact, onShowAllReactions, messageKind, onReply, copyText, showDialog, onDownload, onForward,
        onPointTo, isMine, onEdit, onMakeSticker, onStickerFrame, onStickerSave, onPin, onDelete,
    )
    // Invoked with this ColumnScope as receiver, the current composer and 0.
    body(this, androidx.compose.runtime.currentComposer, 0)
}

/** The menu's colours and row as its compiled body names them (the facade of this file). */
object MessageActionMenu2 {
    // colorLight, colorDark and colorAccent are guessed from the palette above (copy, point-to, edit).
    val colorLight = colorTeal
    val colorDark = colorBlue
    val colorAccent = colorPink
    /**
     * The fully qualified name is needed because a bare colorHighlight here would refer to this
     * field itself instead of the top-level value.
     */
    val colorHighlight = app.ui.compose.colorHighlight
    val colorAmber = app.ui.compose.colorAmber
    val colorOrange = app.ui.compose.colorOrange
    val colorRed = app.ui.compose.colorRed

    /** [MessageActionMenu], called with an explicit composer (its restart lambda, MessageItemWrapper). */
    @JvmStatic
    fun messageActionMenu(
        expanded: Boolean, message: Message, isMine: Boolean, copyText: String, onDismiss: () -> Unit, onAllReactions: () -> Unit,
        onReact: ((Message, String) -> Unit)?, onReply: (() -> Unit)?, onForward: ((Message) -> Unit)?, onDownload: ((Message, Boolean) -> Unit)?,
        onPointTo: ((Message) -> Unit)?, onEdit: () -> Unit, onMakeSticker: ((Message) -> Unit)?, onStickerFrame: ((Message, String) -> Unit)?,
        onStickerSave: ((Message) -> Unit)?, onPin: (() -> Unit)?, onDelete: () -> Unit, bubbleKind: BubbleKind,
        composer: androidx.compose.runtime.Composer, changed: Int, changed1: Int, defaults: Int,
    ) = composer.emit {
        // Forwards the same eighteen arguments, in the same order, to MessageActionMenu inside
        // composer.emit.
        MessageActionMenu(
            expanded, message, isMine, copyText, onDismiss, onAllReactions, onReact, onReply, onForward, onDownload, onPointTo, onEdit,
            onMakeSticker, onStickerFrame, onStickerSave, onPin, onDelete, bubbleKind,
        )
    }

    /** [MenuRow], called with an explicit composer. */
    fun menuRow(item: ActionItem2, index: Int, isCompact: Boolean, onClick: () -> Unit, composer: androidx.compose.runtime.Composer, changed: Int) {
        // The index is passed through unchanged, so rows built here keep the same staggered entry.
        composer.emit { MenuRow(item, index, isCompact, onClick) }
    }
}
