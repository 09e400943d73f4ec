/*
 * Draws one cell of a lazy photo row: a 76dp rounded tile showing an asynchronously loaded bitmap,
 * plus an optional round delete button in its top-right corner. The lazy index picks the photo
 * string from photos. An AvatarLoader remembered per view model and photo feeds a produceState
 * that starts at null, and that state is handed to AvatarLoadingContent for drawing. When
 * showDelete is set, the button invokes a remembered StringCallbackAction built from onDelete and
 * the photo, and clicks are ignored while disabled is true.
 */
package app.ui.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.theme.ThemeAccents
import kotlin.jvm.functions.Function4
import kotlin.jvm.internal.Lambda
import su.garrotec.viewmodel.GarrotecViewModel
import ui.chat.StringCallbackAction

/**
 * Photos are read directly by the lazy index, so the list's item count must not exceed
 * photos.size.
 */
class PhotoGridItem(
    val photos: List<String>,
    val viewModel: GarrotecViewModel,
    val showDelete: Boolean,
    val disabled: Boolean,
    val onDelete: (String) -> Unit
) : Lambda<Unit>(4),
    Function4<LazyItemScope, Int, Composer, Int, Unit> {
    override fun invoke(p1: LazyItemScope, index: Int, p3: Composer, token: Int) = p3.emit {
        // An index outside photos throws IndexOutOfBoundsException here.
        val photo: String = photos[index]
        // Keyed on viewModel and photo, so recomposition reuses the same loader, and a different
        // photo at this index gets a new one.
        val loader = remember(viewModel, photo) { AvatarLoader(viewModel, photo) }
        // The bitmap is null until the producer sets it; a change of photo cancels the running
        // producer and starts it again.
        val avatarState = produceState<android.graphics.Bitmap?>(
            null,
            photo
        ) { loader.load(this as androidx.compose.runtime.ProduceStateScope<Any?>) }
        // TopStart places the Surface; the delete button overrides this with its own TopEnd
        // alignment.
        Box(
            modifier = Modifier.size(76.dp),
            contentAlignment = androidx.compose.ui.Alignment.TopStart
        ) {
            // The 1dp border is the primary accent at 28% alpha over an indigo fill, and the
            // content is drawn inside the 16dp rounded shape.
            Surface(
                modifier = Modifier.fillMaxSize(),
                shape = RoundedCornerShape(16.dp),
                color = ThemeAccents.accentIndigo,
                border = BorderStroke(1.dp, ThemeAccents.primaryState.copy(alpha = 0.28f))
            ) { AvatarLoadingContent(avatarState).invoke(androidx.compose.runtime.currentComposer, 0) }
            if (showDelete) {
                // Keyed on onDelete and photo, so a click never fires a stale callback or removes
                // the wrong photo after either changes.
                val removeAction = remember(onDelete, photo) {
                    StringCallbackAction(
                        6,
                        photo,
                        onDelete
                    )
                }
                // Modifier order matters: padding before size insets the 22dp circle 4dp from the
                // corner, clip comes before background and border so both follow the circle, and
                // clickable comes after clip so its ripple stays inside it.
                Box(
                    modifier = Modifier
                        .align(androidx.compose.ui.Alignment.TopEnd)
                        .padding(4.dp)
                        .size(22.dp)
                        .clip(CircleShape)
                        .background(ThemeAccents.accentTeal.copy(alpha = 0.84f))
                        .border(1.dp, Color.White.copy(alpha = 0.34f), CircleShape)
                        .clickable(enabled = !disabled, onClick = { removeAction.invoke() }),
                    contentAlignment = androidx.compose.ui.Alignment.Center
                ) {
                    // The description is the Russian for "Delete photo" and is what screen readers
                    // announce for this button.
                    Icon(
                        imageVector = Icons.Default.Close,
                        contentDescription = "Удалить фото",
                        modifier = Modifier.size(13.dp),
                        tint = Color.White.copy(alpha = 0.92f)
                    )
                }
            }
        }
    }
}
