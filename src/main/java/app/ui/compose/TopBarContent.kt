/*
 * Renders a full-width row that holds a back IconButton and a bold white 18 sp title, padded below
 * the status bar and centred vertically. It is written as a plain Composer function object, so the
 * caller supplies the composer and the changed flags instead of calling it as a @Composable
 * lambda.
 */
package app.ui.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Top bar with a back button and a title, placed below the status bar. The back icon is the
 * account screens' singleton (BackIconLambda, lambda-10 of GarrotecAccountScreens.kt).
 */
class TopBarContent(
    private val title: String,
    private val onBackClick: () -> Unit
) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changed: Int) = composer.emit {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .statusBarsPadding()
                .padding(horizontal = 4.dp, vertical = 8.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Tapping the button calls onBackClick, while the icon itself is drawn by calling the
            // shared BackIconLambda instance with the current composer and a changed value of 0.
            IconButton(onClick = onBackClick, content = { BackIconLambda.instance.invoke(androidx.compose.runtime.currentComposer, 0) })
            Text(
                text = title,
                color = Color.White,
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold
            )
        }
    }
}
