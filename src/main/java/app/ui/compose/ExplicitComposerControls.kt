/*
 * Turns bit masks and untyped slot values into real calls of Switch, DropdownMenuItem, AndroidView
 * and animateFloatAsState. Slot contents arrive as Any? and controlSlot casts them to composable
 * lambdas without a check. The three UI wrappers pass their call to emit, while
 * animateFloatAsState goes through call so that its State can be returned.
 */
package app.ui.compose

import android.content.Context
import android.view.View
import androidx.compose.animation.core.AnimationSpec
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.MenuDefaults
import androidx.compose.material3.MenuItemColors
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchColors
import androidx.compose.material3.SwitchDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView

/*
 * Explicit-composer calls (see ExplicitComposerCalls.kt) of material3 Switch and DropdownMenuItem,
 * AndroidView and animateFloatAsState. Bit i of "default" set means parameter i takes its default.
 */


@Suppress("UNCHECKED_CAST")
private fun controlSlot(content: Any?): (@Composable () -> Unit)? = content as (@Composable () -> Unit)?

/** material3 Switch, called with an explicit composer. */
fun Switch(
    checked: Boolean,
    onCheckedChange: ((Boolean) -> Unit)?,
    modifier: Modifier?,
    thumbContent: Any?,
    enabled: Boolean,
    colors: SwitchColors?,
    interactionSource: MutableInteractionSource?,
    composer: Composer,
    changed: Int,
    default: Int,
) {
    // Bits 0 and 1 (checked and onCheckedChange) are never treated as defaulted. A defaulted or
    // null colors becomes SwitchDefaults.colors(), which is composable and so is evaluated inside
    // the emit block. A defaulted thumbContent gives no thumb content.
    composer.emit {
        Switch(
            checked,
            onCheckedChange,
            if (default.isDefault(2) || modifier == null) Modifier else modifier,
            if (default.isDefault(3)) null else controlSlot(thumbContent),
            if (default.isDefault(4)) true else enabled,
            if (default.isDefault(5) || colors == null) SwitchDefaults.colors() else colors,
            if (default.isDefault(6)) null else interactionSource,
        )
    }
}

/** material3 DropdownMenuItem, called with an explicit composer. */
fun DropdownMenuItem(
    text: Any,
    onClick: () -> Unit,
    modifier: Modifier?,
    leadingIcon: Any?,
    trailingIcon: Any?,
    enabled: Boolean,
    colors: MenuItemColors?,
    contentPadding: PaddingValues?,
    interactionSource: MutableInteractionSource?,
    composer: Composer,
    changed: Int,
    default: Int,
) {
    composer.emit {
        // The text slot has no default, so a null text throws a NullPointerException at the !!. A
        // defaulted or null colors or contentPadding gets the MenuDefaults value, and icons that
        // are defaulted or not lambdas come out as null.
        DropdownMenuItem(
            controlSlot(text)!!,
            onClick,
            if (default.isDefault(2) || modifier == null) Modifier else modifier,
            if (default.isDefault(3)) null else controlSlot(leadingIcon),
            if (default.isDefault(4)) null else controlSlot(trailingIcon),
            if (default.isDefault(5)) true else enabled,
            if (default.isDefault(6) || colors == null) MenuDefaults.itemColors() else colors,
            if (default.isDefault(7) || contentPadding == null) MenuDefaults.DropdownMenuItemContentPadding else contentPadding,
            if (default.isDefault(8)) null else interactionSource,
        )
    }
}

/** AndroidView, called with an explicit composer. */
fun <T : View> AndroidView(
    factory: (Context) -> T,
    modifier: Modifier?,
    update: ((T) -> Unit)?,
    composer: Composer,
    changed: Int,
    default: Int,
) {
    // factory is always passed on unchanged. A defaulted or null update becomes an empty lambda,
    // so the view is only set up by the factory and nothing is applied to it again when the
    // composition recomposes.
    composer.emit {
        AndroidView(
            factory,
            if (default.isDefault(1) || modifier == null) Modifier else modifier,
            if (default.isDefault(2) || update == null) ({}) else update,
        )
    }
}

/** animateFloatAsState, called with an explicit composer. */
fun animateFloatAsState(
    targetValue: Float,
    animationSpec: AnimationSpec<Float>?,
    visibilityThreshold: Float,
    label: String?,
    finishedListener: ((Float) -> Unit)?,
    composer: Composer,
    changed: Int,
    default: Int,
): State<Float> = composer.call {
    // Bit 0 (targetValue) is never treated as defaulted. For example, default = 14 sets bits 1 to
    // 3, which gives spring(), a threshold of 0.01f and the label "FloatAnimation", while a given
    // finishedListener is kept. A null spec or label also gets its default.
    animateFloatAsState(
        targetValue,
        if (default.isDefault(1) || animationSpec == null) spring() else animationSpec,
        if (default.isDefault(2)) 0.01f else visibilityThreshold,
        if (default.isDefault(3) || label == null) "FloatAnimation" else label,
        if (default.isDefault(4)) null else finishedListener,
    )
}
