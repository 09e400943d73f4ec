/*
 * Supplies the body of two composable slots, chosen by kind: the dropdown menu of a post card
 * (kind 0) and the group chats item of the channel screen's list (kind 1). Both branches receive
 * scope, composer and change bits as untyped arguments, cast them, and then either skip or emit
 * their content between optional trace events. The fields are shared by both kinds: subject and
 * extra hold the message and clipboard in kind 0 but the view model and palette in kind 1. The
 * secondary constructors fix that pairing, so the casts only succeed when the matching constructor
 * was used.
 */
package app.ui.compose

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.remember
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.platform.ClipboardManager
import app.ui.compose.AppTheme.ChannelPalette
import app.ui.StateUpdateAction2
import su.garrotec.viewmodel.GarrotecViewModel

/**
 * Content lambdas of the channel screens, selected by [kind]:
 *  - kind 0: the dropdown menu items of a channel post card;
 *  - kind 1: the group chats item of the channel screen's list.
 */
class ChannelGroupsContent constructor(
    val kind: Int,
    val firstState: MutableState<Any?>,
    val secondState: MutableState<Any?>,
    val thirdState: MutableState<Any?>,
    val subject: Any,
    val extra: Any,
    val flag: Boolean,
) :
    Function3<Any, Any, Any, Unit> {
    /**
     * Any kind other than 0 takes the kind 1 path, and arguments of the wrong type fail their
     * casts with ClassCastException.
     */
    override operator fun invoke(p1: Any, p2: Any, p3: Any) {
        when (kind) {
            0 -> {
                val `$this$DropdownMenu` = p1 as ColumnScope
                val `$composer` = p2 as Composer
                val `$dirty` = p3 as Int
                // The body is skipped only when the masked bits equal 16 and the composer allows
                // skipping. For example, with dirty 16, 16 and 0x11 gives 16, so it may skip; with
                // dirty 17, the result is 17, so the items are emitted.
                if ((`$dirty` and 0x11) == 16 && `$composer`.skipping) {
                    `$composer`.skipToGroupEnd()
                } else {
                    // The start and end trace calls each check the flag separately and come in
                    // pairs around the emitted content.
                    if (isTraceInProgress()) {
                        traceEventStart(-1999029826, `$dirty`, -1, "su.garrotec.ui.screens.ChannelPostCard.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (GarrotecChannelScreens.kt:2799)")
                    }
                    // These casts hold only for an instance built with the kind 0 constructor.
                    val message = subject as String
                    val clipboardManager = extra as ClipboardManager
                    `$composer`.emit {
                    // Each onClick is remembered with its states as keys, so a new handler is
                    // built only when one of those keys changes.
                    DropdownMenuItem(
                        text = ComposableLambdas.lambdaAU,
                        onClick = remember(firstState, secondState) { StateUpdateAction2(16, firstState, secondState) as () -> Unit },
                        leadingIcon = ComposableLambdas.lambdaAV,
                    )
                    // The copy item is disabled for blank text: "" and "   " both give enabled =
                    // false.
                    DropdownMenuItem(
                        text = ComposableLambdas.lambdaAW,
                        onClick = remember(firstState, clipboardManager, message) { CopyTextAction(clipboardManager, message, firstState, 1) as () -> Unit },
                        leadingIcon = ComposableLambdas.lambdaAX,
                        enabled = message.isNotBlank(),
                    )
                    // The third item exists only when flag is true, so the menu shows two or three
                    // items.
                    if (flag) {
                        DropdownMenuItem(
                            text = ComposableLambdas.lambdaAY,
                            onClick = remember(firstState, thirdState) { StateUpdateAction2(17, firstState, thirdState) as () -> Unit },
                            leadingIcon = ComposableLambdas.lambdaAZ,
                        )
                    }
                    }
                    if (isTraceInProgress()) {
                        traceEventEnd()
                    }
                }
            }

            else -> {
                val `$this$item` = p1 as LazyItemScope
                val `$composer` = p2 as Composer
                val `$dirty` = p3 as Int
                if ((`$dirty` and 0x11) == 16 && `$composer`.skipping) {
                    `$composer`.skipToGroupEnd()
                } else {
                    if (isTraceInProgress()) {
                        traceEventStart(1728375530, `$dirty`, -1, "su.garrotec.ui.screens.ChannelScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (GarrotecChannelScreens.kt:1310)")
                    }
                    // This cast holds only for an instance built with the kind 1 constructor.
                    val viewModel = subject as GarrotecViewModel
                    `$composer`.emit {
                    // Chats and loading are read from the view model each time this item
                    // recomposes.
                    ChannelGroupChatsSection(
                        vm = viewModel,
                        chats = viewModel.currentChannelGroups,
                        p = extra as ChannelPalette,
                        canCreate = flag,
                        loading = viewModel.channelGroupLoading,
                        onCreate = remember { ResetStateAction(6, firstState) },
                        onChat = remember(viewModel) { ChannelActionHandler(viewModel, secondState, 3) },
                        onEdit = remember {
                            // Remembered without keys, so the first instance is kept across
                            // recompositions at this position.
                            StateSetter2(11, thirdState)
                        },
                        composer = `$composer`,
                        changed = 12779520,
                    )
                    }
                    if (isTraceInProgress()) {
                        traceEventEnd()
                    }
                }
            }
        }
    }

    /** Kind 0: the dropdown menu items of a channel post card. */
    constructor(
        firstState: MutableState<Any?>,
        secondState: MutableState<Any?>,
        message: String,
        clipboardManager: ClipboardManager,
        flag: Boolean,
        thirdState: MutableState<Any?>,
    ) : this(0, firstState, secondState, thirdState, message, clipboardManager, flag)

    /** Kind 1: the group chats item of the channel screen's list. */
    constructor(
        viewModel: GarrotecViewModel,
        palette: ChannelPalette,
        flag: Boolean,
        firstState: MutableState<Any?>,
        secondState: MutableState<Any?>,
        thirdState: MutableState<Any?>,
    ) : this(1, firstState, secondState, thirdState, viewModel, palette, flag)
}
