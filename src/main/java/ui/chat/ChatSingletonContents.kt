package ui.chat

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.compose.emit

// The contents of the chat's composable singletons (ChatLambdas, ComposableLambdaHolder,
// WidgetLambdas), which nothing shows: what each draws is a guess from its name.

/** ChatLambdas.headerLambda: the accent hairline under a chat header. */
object AuthBackgroundHelper : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, changed: Int) = composer.emit {
        val colors = app.ui.compose.garrotecNeonPalette()
        Box(Modifier.fillMaxWidth().height(1.dp).background(Brush.horizontalGradient(listOf(Color.Transparent, colors.accent, Color.Transparent))))
    }
}

/** ChatLambdas.bubbleLambda: an empty bubble's filler. */
object ChannelDialogCallback : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, changed: Int) = composer.emit {
        Box(Modifier.size(40.dp, 20.dp))
    }
}

/** ComposableLambdaHolder.lambda: a plus icon. */
object ComposableLambdaHolderContent {
    @JvmField
    val instance: (Composer, Int) -> Unit = { composer, _ ->
        composer.emit { Icon(Icons.Default.Add, null, tint = Color.White) }
    }
}

/** WidgetLambdas: the add-option button's title, subtitle and icon. */
object AddOptionButtonContent {
    @JvmField
    val title: (Composer, Int) -> Unit = { composer, _ ->
        composer.emit { Text("\u0414\u043e\u0431\u0430\u0432\u0438\u0442\u044c \u0432\u0430\u0440\u0438\u0430\u043d\u0442", color = Color.White, fontSize = 14.sp) }
    }

    @JvmField
    val subtitle: (Composer, Int) -> Unit = { composer, _ ->
        composer.emit { Text("\u0412\u0430\u0440\u0438\u0430\u043d\u0442 \u043e\u0442\u0432\u0435\u0442\u0430", color = Color.White.copy(alpha = 0.6f), fontSize = 12.sp) }
    }

    @JvmField
    val action: (Composer, Int) -> Unit = ComposableLambdaHolderContent.instance
}
