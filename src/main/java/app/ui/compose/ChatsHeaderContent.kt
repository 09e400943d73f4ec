/*
 * Builds the header of the chats screen from a drawn backdrop, a left column with the logo and
 * online count, a horizontally scrolling strip of action buttons, and a settings action pinned at
 * the right. The available width, read from the BoxWithConstraintsScope receiver, picks one of two
 * size sets used by every action. Most clicks go straight to the callbacks passed in. Search and
 * add-friend instead get remembered handlers bound to the view model and to the two mutable
 * states. One scroll state is shared by the strip's draw callback and its horizontal scrolling.
 */
package app.ui.compose

import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AmpStories
import androidx.compose.material.icons.filled.Apps
import androidx.compose.material.icons.filled.Campaign
import androidx.compose.material.icons.filled.Folder
import androidx.compose.material.icons.filled.PersonAdd
import androidx.compose.material.icons.filled.QrCode
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.filled.SmartToy
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import app.chess.ui.ChatScreenActionHandler
import app.sorting.UiCallback
import app.theme.AppColors
import su.garrotec.viewmodel.GarrotecViewModel

/**
 * Must run inside a BoxWithConstraints, because it reads maxWidth from that scope and its first
 * two children overlap the way Box children do. The caller owns the search and add-friend states,
 * and this header only hands them to click handlers.
 */
@Composable
fun BoxWithConstraintsScope.ChatsHeaderContent(
    viewModel: GarrotecViewModel,
    searchQueryState: MutableState<Boolean>,
    addFriendState: MutableState<Boolean>,

    onlineCount: Int,
    hasUnread: Int,
    
    onStoriesClick: () -> Unit,
    onQrClick: () -> Unit,
    onAppsClick: () -> Unit,
    onDocumentsClick: () -> Unit,
    onChannelsClick: () -> Unit,
    onBotsClick: () -> Unit,
    onSettingsClick: () -> Unit
) {
    // The comparison is strict. At 360dp the header is compact, with a 26 logo, 38x19dp actions
    // and a 78dp minimum column. At exactly 390dp it takes the full sizes: 32, 42x21dp and 96dp.
    val compact = maxWidth < 390.dp
    val logoSize = if (compact) 26 else 32
    val actionWidth = if (compact) 38.dp else 42.dp
    val actionHeight = if (compact) 19.dp else 21.dp
    val gap = 4.dp
    // Created here so the same instance drives both drawWithContent and horizontalScroll on the
    // action strip, and it keeps the scroll position across recompositions.
    val scrollState = rememberScrollState()

    // Emitted before the Row, so in the enclosing box it is drawn underneath the header content.
    // The draw lambda is remembered with no keys, so one instance serves every recomposition.
    Canvas(modifier = Modifier.fillMaxWidth().height(60.dp), onDraw = remember { SwitchLambda2(12) as DrawScope.() -> Unit })

    Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        Column(
            modifier = Modifier
                .widthIn(min = if (compact) 78.dp else 96.dp)
                .padding(end = 8.dp),
            verticalArrangement = Arrangement.Top, 
            horizontalAlignment = Alignment.Start
        ) {
            Row(verticalAlignment = Alignment.Top) {
                AccountScreens.GarrotecLogo(logoSize)
                LogoDecorations.logoSparkle(if (compact) 14.dp else 18.dp)
            }
            // With zero or a negative count, the online line is left out entirely rather than
            // showing "0".
            if (onlineCount > 0) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Box(Modifier.size(9.dp).clip(CircleShape).background(AppColors.ThemeAccents.accentLime))
                    Spacer(modifier = Modifier.width(6.dp))
                    Text(
                        text = "$onlineCount онлайн",
                        color = AppColors.ThemeAccents.accentLime,
                        fontSize = 15.sp,
                        fontWeight = androidx.compose.ui.text.font.FontWeight.Medium
                    )
                }
            }
        }

        // weight(1f) gives this strip whatever width is left after the logo column, the spacer and
        // the settings action, so only the strip scrolls. drawWithContent comes before
        // horizontalScroll, so its callback wraps the scrolled content. It is re-created only when
        // scrollState changes.
        Row(
            modifier = Modifier
                .weight(1f)
                .graphicsLayer(remember { SwitchLambda2(13) as GraphicsLayerScope.() -> Unit })
                .drawWithContent(remember(scrollState) { UiCallback(scrollState, 17) as androidx.compose.ui.graphics.drawscope.ContentDrawScope.() -> Unit })
                .horizontalScroll(scrollState),
            horizontalArrangement = Arrangement.spacedBy(gap),
            verticalAlignment = Alignment.Top
        ) {
            Box(contentAlignment = Alignment.TopStart) {
                ChatsHomeComponents.HeaderAction(Icons.Default.AmpStories, "Истории", AppColors.ThemeAccents.primaryState, AppColors.ThemeAccents.primaryState.copy(alpha = .1f), actionWidth, actionHeight, "Истории", onClick = onStoriesClick)
                // hasUnread is used as a flag, so any positive count shows the same fixed-size dot
                // in the top-end corner of the stories action.
                if (hasUnread > 0) {
                    Box(modifier = Modifier.size(10.dp).align(Alignment.TopEnd).background(AppColors.ThemeAccents.accentPeach, CircleShape).border(1.5.dp, AppColors.ThemeAccents.accentTeal, CircleShape))
                }
            }
            // The tint switches to the primary colour while the view model holds a non-empty
            // search query, so an active filter stays visible. The click handler is keyed on both
            // the search state and the view model.
            ChatsHomeComponents.HeaderAction(Icons.Default.Search, "Поиск чатов", if (viewModel.chatsSearchQuery.isNotEmpty()) AppColors.ThemeAccents.primaryState else AppColors.ThemeAccents.accentLilac, Color.Transparent, actionWidth, actionHeight, "Поиск", onClick = remember(searchQueryState, viewModel) { ChatScreenActionHandler(viewModel, searchQueryState as MutableState<Any?>, 15) as () -> Unit })
            // The handler that writes addFriendState is remembered without keys, so it is built
            // once, on first composition.
            ChatsHomeComponents.HeaderAction(Icons.Default.PersonAdd, "Добавить друга", AppColors.ThemeAccents.primaryState, AppColors.ThemeAccents.primaryState.copy(alpha = .1f), actionWidth, actionHeight, "Друг", onClick = remember { BooleanStateSetter(14, addFriendState) as () -> Unit })
            ChatsHomeComponents.HeaderAction(Icons.Default.Campaign, "Каналы", AppColors.ThemeAccents.primaryState, Color(0xFF00BCD4).copy(alpha = .12f), actionWidth, actionHeight, "Каналы", onClick = onChannelsClick)
            ChatsHomeComponents.HeaderAction(Icons.Default.SmartToy, "Боты", Color(0xFFB388FF), Color(0xFF7C4DFF).copy(alpha = .12f), actionWidth, actionHeight, "Боты", onClick = onBotsClick)
            ChatsHomeComponents.HeaderAction(Icons.Default.QrCode, "Мой QR-код", AppColors.ThemeAccents.surfaceBlue, AppColors.ThemeAccents.surfaceBlue.copy(alpha = .1f), actionWidth, actionHeight, "Мой QR", onClick = onQrClick)
            ChatsHomeComponents.HeaderAction(Icons.Default.Apps, "Приложения", Color(0xFFB98CFF), Color(0xFF8A5CFF).copy(alpha = .14f), actionWidth, actionHeight, "Прилож.", onClick = onAppsClick)
            ChatsHomeComponents.HeaderAction(Icons.Default.Folder, "Документы", Color(0xFF66BB6A), Color(0xFF4CAF50).copy(alpha = .12f), actionWidth, actionHeight, "Файлы", onClick = onDocumentsClick)
        }
            
        // Keeps the same gap between the end of the scrolling strip and the settings action as the
        // spacing inside the strip.
        Spacer(modifier = Modifier.width(gap))
            
        // Sits outside the scrolling Row, so settings stays visible however far the strip is
        // scrolled. It also passes an extra 54.dp argument that the other actions do not.
        ChatsHomeComponents.HeaderAction(Icons.Default.Settings, "Настройки", AppColors.ThemeAccents.accentLilac, Color.White.copy(alpha = .06f), actionWidth, actionHeight, "Настройки", 54.dp, onSettingsClick)
    }
}
