/*
 * Renders one bot entry of a channel group as a composable lambda: a row holding a tinted bot
 * icon, a weighted column with the bot's handle and key, and an action button. The row and column
 * layout nodes are emitted by hand through the Composer. Each one gets a measure policy, captures
 * the compound key hash and composition locals, materializes its modifier, creates or reuses a
 * node, then applies policy, locals, key hash and modifier. The button's click handler is a
 * remembered ChatActionHandler, rebuilt only when the view model, chat or bot changes.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package app.ui.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScopeInstance
import androidx.compose.foundation.layout.RowScopeInstance
import androidx.compose.foundation.layout.columnMeasurePolicy
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.rowMeasurePolicy
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.SmartToy
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.Updater
import androidx.compose.runtime.invalidApplier
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.materialize
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.compose.AppTheme
import app.ui.compose.Layouts.ComposeHelpers
import app.ui.compose.ComposeNodeHelpers
import su.garrotec.viewmodel.ChannelGroupBot
import su.garrotec.viewmodel.ChannelGroupChat
import su.garrotec.viewmodel.GarrotecViewModel
import ui.chat.ChatActionHandler

class ChannelBotRow(
    val viewModel: GarrotecViewModel,
    val chat: ChannelGroupChat,
    val bot: ChannelGroupBot
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, changed: Int) {
        // The whole row is skipped only when the low two change bits equal 2 and the composer can
        // skip; any other value falls through to a full rebuild.
        if ((changed and 3) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            // The trace start here is matched by traceEventEnd at the end of this branch, so both
            // must stay inside the same else.
            if (isTraceInProgress()) {
                traceEventStart(
                    -594582016,
                    changed, -1,
                    "su.garrotec.ui.screens.ChannelRoomBotsDialog.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (ChannelRoomBotsDialog.kt:144)"
                )
            }
            // Row node: bot icon, name/key column and action button.
            val rowPadding = Modifier.padding(horizontal = 10.dp, vertical = 8.dp)
            val centerVertically = Alignment.CenterVertically
            // Start arrangement packs children from the leading edge, and CenterVertically puts
            // the icon, texts and button on one centre line.
            val rowPolicy = rowMeasurePolicy(
                Arrangement.Start,
                centerVertically,
                composer,
                48
            )
            val rowKeyHash = composer.compoundKeyHash
            val rowLocals = composer.currentCompositionLocalMap
            val rowModifier = composer.materialize(rowPadding)
            val rowConstructor = ComposeUiNode.Constructor
            // Emitting a node needs an applier, so invalidApplier is called before any node is
            // started when none is present.
            if (composer.applier == null) {
                invalidApplier()
            }
            composer.startReusableNode()
            // On first composition a new layout node is created, and later passes reuse the node
            // at this slot, so the same sequence of node calls must run each time.
            if (composer.inserting) {
                composer.createNode(rowConstructor)
            } else {
                composer.useNode()
            }
            val rowUpdater = composer
            val setRowKeyHash = ComposeNodeHelpers.applyPolicyAndLocals(
                ComposeUiNode.Companion,
                composer,
                rowPolicy,
                composer,
                rowLocals
            )
            // The key hash is written only for a newly inserted node or when the remembered value
            // no longer matches the current hash.
            if (composer.inserting ||
                composer.rememberedValue() !=
                rowKeyHash
            ) {
                ComposeNodeHelpers.applyCompositeKeyHash(
                    rowKeyHash,
                    composer,
                    rowKeyHash,
                    setRowKeyHash
                )
            }
            Updater<ComposeUiNode>(rowUpdater).set(rowModifier, ComposeUiNode.SetModifier)
            val rowScope = RowScopeInstance
            val smartToy = Icons.Default.SmartToy
            val iconTint = AppTheme.Palette.getPrimaryState()
            composer.emit { Icon(
                smartToy,
                null, Modifier.size(18.dp),
                iconTint
            ) }
            Spacer(Modifier.width(9.dp), composer, 6)
            // Weight 1 gives the column all width left after the 18dp icon, the 9dp spacer and the
            // button, so long names and keys are cut with an ellipsis instead of pushing the
            // button out of the row.
            val columnWeight = with(rowScope) { Modifier.weight(1.0f) }
            // Column node: bot username and key.
            val columnPolicy = columnMeasurePolicy(
                Arrangement.Top,
                Alignment.Start, composer, 0
            )
            val columnKeyHash = composer.compoundKeyHash
            val columnLocals = composer.currentCompositionLocalMap
            val columnModifier = composer.materialize(columnWeight)
            val columnConstructor = ComposeUiNode.Constructor
            if (composer.applier == null) {
                invalidApplier()
            }
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(columnConstructor)
            } else {
                composer.useNode()
            }
            val columnUpdater = composer
            val setColumnKeyHash = ComposeNodeHelpers.applyPolicyAndLocals(
                ComposeUiNode.Companion,
                composer,
                columnPolicy,
                composer,
                columnLocals
            )
            if (composer.inserting ||
                composer.rememberedValue() !=
                columnKeyHash
            ) {
                ComposeNodeHelpers.applyCompositeKeyHash(
                    columnKeyHash,
                    composer,
                    columnKeyHash,
                    setColumnKeyHash
                )
            }
            Updater<ComposeUiNode>(columnUpdater).set(columnModifier, ComposeUiNode.SetModifier)
            val columnScope = ColumnScopeInstance
            val groupBot = bot
            val username = groupBot.username
            // A blank username falls back to the literal bot, so the handle is never a bare at
            // sign: a username of only spaces shows @bot, while news shows @news.
            val handle =
                ComposeHelpers.concat("@", if (username.isBlank()) "bot" else username)
            composer.emit { Text(
                handle,
                color = Color.White,
                fontSize = 13.sp,
                fontWeight = FontWeight.SemiBold,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            ) }
            composer.emit { Text(
                groupBot.botPk,
                color = AppTheme.Palette.accentLilac,
                fontSize = 10.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            ) }
            // This closes the column node; the second endNode below closes the row, matching the
            // two startReusableNode calls in reverse order.
            composer.endNode()
            composer.startReplaceGroup(-1368579309)
            val model = viewModel
            val changedInstance = composer.changedInstance(model)
            val groupChat = chat
            // The handler is rebuilt when the view model instance, the chat or the bot changed, or
            // on first composition while the slot still holds Composer.Empty. Otherwise the stored
            // instance is reused, so the button does not get a new lambda on every pass.
            val botInvalid = changedInstance or composer.changed(groupChat) or composer.changed(groupBot)
            var botRemembered = composer.rememberedValue()
            if (botInvalid || botRemembered === Composer.Empty) {
                botRemembered = ChatActionHandler(model, groupChat, groupBot, 2)
                composer.updateRememberedValue(botRemembered)
            }
            val botAction = botRemembered as () -> Unit
            composer.endReplaceGroup()
            // The button is disabled while the view model reports channel group bots loading, so
            // taps during a load do not run the handler.
            composer.emit { IconButton(
                onClick = botAction,
                enabled = !model.channelGroupBotsLoading,
                content = componentLambda.fifthLambda
            ) }
            composer.endNode()
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
