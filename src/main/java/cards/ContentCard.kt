package cards

import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import su.garrotec.viewmodel.Message

/** A rich card carried by a message: a title, a body, an optional link and its buttons. */
class ContentCard(
    val title: String,
    val text: String,
    val url: String = "",
    val buttons: List<CardButton> = emptyList(),
)

/** A card's button: its label and the action it reports when pressed. */
class CardButton(val label: String, val action: String)

/** The card's shape: corner radius and inner padding. */
class CardStyle(val cornerRadius: Dp = 14.dp, val padding: Dp = 10.dp)

/** The card's colours. */
class CardColors(val background: Color, val title: Color, val text: Color, val button: Color)

/** The card's text sizes. */
class CardTypography(val title: TextUnit = 15.sp, val text: TextUnit = 13.sp, val button: TextUnit = 13.sp)

val LocalCardStyle = staticCompositionLocalOf { CardStyle() }
val LocalCardColors = staticCompositionLocalOf { CardColors(Color(0x14FFFFFF), Color.White, Color(0xB3FFFFFF), Color(0xFF7C5CFF)) }
val LocalCardTypography = staticCompositionLocalOf { CardTypography() }

/** What a card element reports its events to: the message, the action and its value (null: none). */
val LocalCardAction = staticCompositionLocalOf<((Message, String, String) -> Unit)?> { null }
