/*
 * Draws the friends screen as a callable object whose constructor carries the view model,
 * callbacks and shared Compose states, and whose invoke() reads them during composition. When the
 * view model's friend list is empty, invoke() shows the profile card above a pulsing placeholder
 * with an add-contact button. Otherwise it shows a lazy list whose content comes from a remembered
 * ChatListBuilder, inside a box that records its own position. A tooltip is drawn over the list
 * while tooltipShown holds non-blank text, offset by that recorded position.
 */
@file:Suppress("UNCHECKED_CAST")
package app.ui.compose

import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Forum
import androidx.compose.material.icons.filled.PersonAdd
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import su.garrotec.viewmodel.GarrotecViewModel
import su.garrotec.viewmodel.Friend
import app.theme.AppColors
import app.chat.ChatFolder
import app.chat.ChatFolderStore

/**
 * The MutableState and SnapshotStateMap fields are owned by the caller and shared with
 * ChatListBuilder, so writes made by list items show up here and in the caller on the next
 * recomposition.
 */
internal class FriendsScreenContent(
    private val viewModel: GarrotecViewModel, private val onOpenProfile: () -> Unit, private val addDialogState: MutableState<Boolean>, private val boundsState: MutableState<Offset>,
    private val queryState: MutableState<Boolean>, private val query: String,
    private val item: List<Any>,
    private val config: ChatFolder?, private val pulseState: State<Float>,
    private val title: String, private val items: List<Friend>,
    private val actions: ChatFolderStore,
    private val onItemClick: (String, String?) -> Unit,
    private val selection: List<String>,
    private val menuState: MutableState<Boolean>, private val listState: MutableState<Boolean>, private val dataState: MutableState<Boolean>,
    private val selectionMap: SnapshotStateMap<String, Boolean>, private val tooltipShown: MutableState<String>,
    private val tooltipText: MutableState<String>, private val tooltipAnchor: MutableState<Offset>,
    private val scrollState: MutableState<Int>,
    ) {

    /**
     * values is the padding applied to the outer container in both branches, so neither layout
     * draws under the bars that the caller reserved space for.
     */
    @Composable
    operator fun invoke(values: PaddingValues) {
        // The branch is chosen from viewModel.friends, not from the items or item lists passed in,
        // so a non-empty items list still shows the placeholder while friends is empty.
        if (viewModel.friends.isEmpty()) {
            val modifier = Modifier
                .fillMaxSize()
                .padding(values)
            val verticalArrangement = Arrangement.Top
            val horizontalAlignment = Alignment.Start
            Column(
                modifier = modifier,
                verticalArrangement = verticalArrangement,
                horizontalAlignment = horizontalAlignment
            ) {
                Spacer(Modifier.height(6.dp))
                profileCard(
                    model = viewModel,
                    onOpen = onOpenProfile
                )
                // weight(1f) gives this box all the height left below the spacer and profile card,
                // so the placeholder is centred in the remaining space rather than on the whole
                // screen.
                val modifier2 = Modifier
                    .weight(1f)
                    .fillMaxWidth()
                val contentAlignment = Alignment.Center
                Box(
                    modifier = modifier2,
                    contentAlignment = contentAlignment
                ) {
                    Column(horizontalAlignment = Alignment.CenterHorizontally) {
                        // The transition runs for as long as this branch stays in composition, and
                        // it is dropped as soon as friends becomes non-empty.
                        val infiniteTransition = rememberInfiniteTransition("b")
                        // The value moves from 0.4 to 1 over 2200 ms and then back, because the
                        // repeat mode is Reverse, so each full pulse takes 4400 ms.
                        val animateFloat = infiniteTransition.animateFloat(
                            initialValue = 0.4f,
                            targetValue = 1f,
                            animationSpec = infiniteRepeatable(
                                animation = tween(2200),
                                repeatMode = RepeatMode.Reverse
                            ),
                            label = "b"
                        )
                        val modifier3 = Modifier
                            .size(120.dp)
                        val g = AppColors.ThemeAccents.surfaceBlue
                        // The halo's alpha is the pulse value times 0.15, so it ranges from 0.06
                        // at the low end to 0.15 at the peak and fades to transparent at the rim.
                        val colors = listOf(
                            g.copy(alpha = animateFloat.value * 0.15f),
                            Color.Transparent
                        )
                        val modifier6 = modifier3.background(
                            Brush.radialGradient(colors),
                            CircleShape
                        )
                        val contentAlignment3 = Alignment.Center
                        Box(
                            modifier = modifier6,
                            contentAlignment = contentAlignment3
                        ) {
                            // The icon uses the same pulse value directly as its alpha, so it
                            // swings between 0.4 and fully opaque in step with the halo.
                            Icon(
                                imageVector = Icons.Filled.Forum,
                                contentDescription = null,
                                modifier = Modifier.size(56.dp),
                                g.copy(alpha = animateFloat.value)
                            )
                        }
                        Spacer(Modifier.height(20.dp))
                        Text(
                            text = "Пока никого нет",
                            fontWeight = FontWeight.Bold,
                            color = Color.White,
                            fontSize = 20.sp
                        )
                        Spacer(Modifier.height(6.dp))
                        Text(
                            text = "Добавь друга по ключу или QR",
                            color = AppColors.ThemeAccents.accentRose,
                            fontSize = 14.sp
                        )
                        Spacer(Modifier.height(28.dp))
                        val modifier8 = Modifier
                            .widthIn(max = 240.dp)
                            .height(44.dp)
                        ActionButton.iconButton(
                            text = "Добавить контакт",
                            modifier = modifier8,
                            icon = Icons.Filled.PersonAdd,
                            onClick = remember {
                                BooleanStateSetter(
                                    12, addDialogState
                                ) as () -> Unit
                            }
                        )
                    }
                }
            }
        } else {
            val modifier4 = Modifier
                .fillMaxSize()
                .padding(values)
            // The callback is created once and reused, so the modifier chain keeps the same
            // instance across recompositions.
            val onGloballyPositionedFn = remember {
                BoundsCallback(10, boundsState)
            }
            val modifier5 =
                modifier4.onGloballyPositioned(onGloballyPositionedFn)
            val contentAlignment2 = Alignment.TopStart
            Box(modifier = modifier5, contentAlignment = contentAlignment2) {
                val modifier9 = Modifier.fillMaxSize()
                val values2 = PaddingValues(
                    vertical = 8.dp
                )
                // The builder is rebuilt only when one of these keys changes. A change to
                // menuState, listState, dataState, selectionMap, the tooltip states or scrollState
                // alone keeps the previously built instance, which still holds the earlier
                // references.
                val listContent = remember(
                    queryState,
                    query,
                    item,
                    config,
                    viewModel,
                    onOpenProfile,
                    pulseState,
                    title,
                    items,
                    actions,
                    onItemClick,
                    selection
                ) {
                    // Generic type arguments are erased at runtime, so these casts to Any?-typed
                    // states, the map and the lambda always succeed here. A mismatch would only
                    // surface where ChatListBuilder reads a value as a concrete type.
                    ChatListBuilder(
                        query, item, config, items, queryState, viewModel, onOpenProfile, menuState,
                        title, pulseState, listState as MutableState<Any?>, dataState as MutableState<Any?>, selectionMap as SnapshotStateMap<Any?, Any?>, actions, tooltipShown as MutableState<Any?>,
                        tooltipText as MutableState<Any?>, tooltipAnchor as MutableState<Any?>, onItemClick as (Any?, Any?) -> Unit, selection, scrollState as MutableState<Any?>
                    )
                }
                // The remembered builder instance serves directly as the LazyColumn content
                // lambda, with 8 dp of padding above the first item and below the last.
                LazyColumn(modifier = modifier9, contentPadding = values2, content = listContent)
                // Tooltip is placed relative to the container's position in the root
                if (!tooltipShown.value.isBlank()) {
                    // The anchor and bounds are subtracted as offsets. For example, an anchor at
                    // (300, 500) with the box at (0, 120) places the tooltip at (300, 380) inside
                    // the box.
                    TooltipPopup(
                        text = tooltipText.value,
                        position = tooltipAnchor.value - boundsState.value
                    )
                }
            }
        }
    }

}
