/*
 * Builds the profile header inside a column. A full-width top row holds a name row and a rounded
 * edit button. Under it come an optional official-account mark, a username row with a lime badge,
 * and an optional emoji line. Each layout node goes through the same steps in order: measure
 * policy, start reusable node, create or reuse it, set the policy and locals, set the key hash,
 * set the modifier, emit the children, then endNode. The view model's profile, username, public
 * key and emoji are read again on every pass. Tapping the edit box runs a remembered action built
 * from editRequest.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package app.ui.compose

import androidx.compose.foundation.clickable
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.maybeCachedBoxMeasurePolicy
import androidx.compose.foundation.layout.BoxScopeInstance
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScopeInstance
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Verified
import androidx.compose.runtime.invalidApplier
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Updater
import androidx.compose.ui.Alignment
import androidx.compose.runtime.traceEventEnd
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.runtime.traceEventStart
import app.ui.compose.ComposeNodeHelper
import app.compose.ModifierHelper
import su.garrotec.viewmodel.GarrotecViewModel
import app.theme.AppColors
import androidx.compose.ui.materialize
import androidx.compose.ui.unit.sp

class ProfileHeroContent(val viewModel: GarrotecViewModel, val editRequest: MutableState<Boolean>) : Function3<ColumnScope, Composer, Int, Unit> {
    override fun invoke(scope: ColumnScope, composer: Composer, changed: Int) {
      // The whole body is skipped only when the change bits match this pattern and the composer is
      // skipping; otherwise every child is re-emitted.
      if ((changed and 0x11) == 16 && composer.skipping) {
         composer.skipToGroupEnd()
      } else {
         if (isTraceInProgress()) {
            traceEventStart(1424453405, changed, -1, "su.garrotec.ui.screens.SettingsScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous> (GarrotecSettingsProfile.kt:473)")
         }

         val companion = Modifier.Companion
         // The outer row spans the column's full width, so the edit button can sit at its far end.
         val fillWidth = companion.fillMaxWidth(1.0F)
         val alignment = Alignment.Companion
         val centerVertically = alignment.CenterVertically
         val arrangement = Arrangement
         val rowMeasurePolicy = rowMeasurePolicy(arrangement.Start, centerVertically, composer, 48)
         val compoundKeyHash = composer.compoundKeyHash
         val currentCompositionLocalMap = composer.currentCompositionLocalMap
         val modifier = composer.materialize(fillWidth)
         val nodeCompanion = ComposeUiNode.Companion
         val constructor = nodeCompanion.Constructor
         if (composer.applier == null) {
            invalidApplier()
         }
         // The outer row stays open until the second endNode after the edit icon; everything
         // emitted in between becomes its child.
         composer.startReusableNode()
         if (composer.inserting) {
            composer.createNode(constructor)
         } else {
            composer.useNode()
         }

         val rowComposer = composer
         val setCompositeKeyHash = ComposeNodeHelper.setPolicyAndLocals(nodeCompanion, rowComposer, rowMeasurePolicy, rowComposer, currentCompositionLocalMap)
         // The key hash is applied only on insert or when it differs from the remembered one, so
         // steady passes do no extra node work.
         if (rowComposer.inserting || rowComposer.rememberedValue() != compoundKeyHash) {
            ComposeNodeHelper.applyCompositeKeyHash(compoundKeyHash, rowComposer, compoundKeyHash, setCompositeKeyHash)
         }

         Updater<ComposeUiNode>(rowComposer).set(modifier, nodeCompanion.SetModifier)
         val rowScope = RowScopeInstance
         // With fill set to true, the name row takes all the width left over after the 8dp spacer
         // and the 46dp edit box, which pushes the edit button to the right edge.
         val nameRowWeight = with(rowScope) { companion.weight(1.0F, true) }
         val centerVertically2 = alignment.CenterVertically
         val rowMeasurePolicy2 = rowMeasurePolicy(arrangement.Start, centerVertically2, composer, 48)
         val compoundKeyHash2 = composer.compoundKeyHash
         val currentCompositionLocalMap2 = composer.currentCompositionLocalMap
         val modifier2 = composer.materialize(nameRowWeight)
         val constructor2 = nodeCompanion.Constructor
         if (composer.applier == null) {
            invalidApplier()
         }
         composer.startReusableNode()
         if (composer.inserting) {
            composer.createNode(constructor2)
         } else {
            composer.useNode()
         }

         val nameRowComposer = composer
         val setCompositeKeyHash2 = ComposeNodeHelper.setPolicyAndLocals(nodeCompanion, nameRowComposer, rowMeasurePolicy2, nameRowComposer, currentCompositionLocalMap2)
         if (nameRowComposer.inserting || nameRowComposer.rememberedValue() != compoundKeyHash2) {
            ComposeNodeHelper.applyCompositeKeyHash(compoundKeyHash2, nameRowComposer, compoundKeyHash2, setCompositeKeyHash2)
         }

         Updater<ComposeUiNode>(nameRowComposer).set(modifier2, nodeCompanion.SetModifier)
         val viewModel = this.viewModel
         // The display name comes from the profile object, which is given the username; the result
         // is whatever that method returns.
         val displayName = viewModel.getMyProfile().displayName(viewModel.getUsername())
         val colorCompanion = Color.Companion
         val white = colorCompanion.White
         val overflowCompanion = TextOverflow.Companion
         // The name's weight has fill set to false, so a short name keeps its natural width and
         // only a long name is held to the space left beside the badge.
         Text__4IGK_g(displayName, with(rowScope) { companion.weight(1.0F, false) }, white, 28.sp, null, FontWeight.Companion.Bold, null, 0L, null, null, 0L, 2, false, 1, 0, null, null, composer, 200064, 3120, 120784)
         // This replace group wraps the conditional badge, so showing or hiding it does not shift
         // the slots of the nodes that follow.
         composer.startReplaceGroup(-2019095646)
         val publicKey = viewModel.getPublicKey()
         // The verified badge is shown only for the official account's key
         if (!"dkdbfkkdlwlwkwjsejdj".isBlank() && !publicKey.isBlank() && publicKey == "dkdbfkkdlwlwkwjsejdj") {
            // When the key matches, a 6dp gap and a 24dp verified icon tinted with the primary
            // colour follow the name, with a Russian content description for accessibility.
            Spacer(width_3ABfNKs(companion, Dp(6.0F)), composer, 6)
            val verified = Icons.Default.Verified
            val primary = AppColors.primary()
            Icon_ww6aTOc(verified, "официальная учётная запись Garrotec", size_3ABfNKs(companion, Dp(24.0F)), primary, composer, 432, 0)
         }

         composer.endReplaceGroup()
         // Closes the name row; the edit button that follows is a sibling inside the outer row.
         composer.endNode()
         Spacer(width_3ABfNKs(companion, Dp(8.0F)), composer, 6)
         // The edit button is a 46dp square clipped to 14-unit rounded corners.
         val editButtonBase = ModifierHelper.roundedClip(size_3ABfNKs(companion, Dp(46.0F)), 14.0F)
         // Over that square go a fixed ARGB background at 0.85 alpha and a 1.5dp primary-coloured
         // border at 0.45 alpha, using the same corner value.
         val editButtonModifier = ModifierHelper.roundedBorder(14.0F, editButtonBase.background(Color(4278849828L).copy(alpha = 0.85F)), Dp(1.5F), AppColors.primary().copy(alpha = 0.45F))
         composer.startReplaceGroup(-1863656792)
         // There is no key check here, so the action is created once for this slot and kept; a
         // later editRequest instance is not captured.
         var onEdit: Any? = composer.rememberedValue()
         if (onEdit === Composer.Companion.Empty) {
            onEdit = FlagAction(6, this.editRequest)
            composer.updateRememberedValue(onEdit)
         }

         composer.endReplaceGroup()
         // The click label gives accessibility services a Russian description of the action,
         // matching the icon's description.
         val clickableModifier = editButtonModifier.clickable(onClickLabel = "Редактировать профиль", onClick = onEdit as Function0<Unit>)
         // A box measure policy centres the 22dp edit icon within the 46dp clickable square.
         val boxMeasurePolicy = maybeCachedBoxMeasurePolicy(alignment.Center, false)
         val compoundKeyHash3 = composer.compoundKeyHash
         val currentCompositionLocalMap3 = composer.currentCompositionLocalMap
         val modifier3 = composer.materialize(clickableModifier)
         val constructor3 = nodeCompanion.Constructor
         if (composer.applier == null) {
            invalidApplier()
         }
         composer.startReusableNode()
         if (composer.inserting) {
            composer.createNode(constructor3)
         } else {
            composer.useNode()
         }

         val editBoxComposer = composer
         val setCompositeKeyHash3 = ComposeNodeHelper.setPolicyAndLocals(nodeCompanion, editBoxComposer, boxMeasurePolicy, editBoxComposer, currentCompositionLocalMap3)
         if (editBoxComposer.inserting || editBoxComposer.rememberedValue() != compoundKeyHash3) {
            ComposeNodeHelper.applyCompositeKeyHash(compoundKeyHash3, editBoxComposer, compoundKeyHash3, setCompositeKeyHash3)
         }

         Updater<ComposeUiNode>(editBoxComposer).set(modifier3, nodeCompanion.SetModifier)
         val boxScope = BoxScopeInstance
         val edit = Icons.Default.Edit
         val editTint = AppColors.primary()
         Icon_ww6aTOc(edit, "Редактировать профиль", size_3ABfNKs(companion, Dp(22.0F)), editTint, composer, 432, 0)
         // The first endNode closes the edit box and the second closes the outer row; their order
         // must mirror the two matching starts.
         composer.endNode()
         composer.endNode()
         composer.startReplaceGroup(-559048182)
         val publicKey2 = viewModel.getPublicKey()
         // The public key is read again here, and the same literal comparison decides whether a
         // separate official-account mark appears below the top row.
         if (!"dkdbfkkdlwlwkwjsejdj".isBlank() && !publicKey2.isBlank() && publicKey2 == "dkdbfkkdlwlwkwjsejdj") {
            ModifierHelper.spacerBeforeMark(6, companion, composer, 6)
            ProfileComponents.officialAccountMark(composer, 0)
         }

         composer.endReplaceGroup()
         // An 8dp vertical gap separates the top section from the username row.
         Spacer(height_3ABfNKs(companion, Dp(8.0F)), composer, 6)
         val centerVertically4 = alignment.CenterVertically
         val rowMeasurePolicy4 = rowMeasurePolicy(arrangement.Start, centerVertically4, composer, 48)
         val compoundKeyHash4 = composer.compoundKeyHash
         val currentCompositionLocalMap4 = composer.currentCompositionLocalMap
         val modifier4 = composer.materialize(companion)
         val constructor4 = nodeCompanion.Constructor
         if (composer.applier == null) {
            invalidApplier()
         }
         composer.startReusableNode()
         if (composer.inserting) {
            composer.createNode(constructor4)
         } else {
            composer.useNode()
         }

         val usernameRowComposer = composer
         val setCompositeKeyHash4 = ComposeNodeHelper.setPolicyAndLocals(nodeCompanion, usernameRowComposer, rowMeasurePolicy4, usernameRowComposer, currentCompositionLocalMap4)
         if (usernameRowComposer.inserting || usernameRowComposer.rememberedValue() != compoundKeyHash4) {
            ComposeNodeHelper.applyCompositeKeyHash(compoundKeyHash4, usernameRowComposer, compoundKeyHash4, setCompositeKeyHash4)
         }

         Updater<ComposeUiNode>(usernameRowComposer).set(modifier4, nodeCompanion.SetModifier)
         // The username is shown with a leading at sign, in white at 0.85 alpha and 17sp.
         val username = "@${viewModel.getUsername()}"
         val usernameColor = colorCompanion.White.copy(alpha = 0.85F)
         Text__4IGK_g(username, with(rowScope) { companion.weight(1.0F, false) }, usernameColor, 17.sp, null, null, null, 0L, null, null, 0L, 2, false, 1, 0, null, null, composer, 3456, 3120, 120816)
         Spacer(width_3ABfNKs(companion, Dp(10.0F)), composer, 6)
         val shape = RoundedCornerShape_0680j_4(Dp(12.0F))
         val accentLime = AppColors.accentLime
         // The badge is a surface with 12dp rounded corners, a lime fill at 0.14 alpha and a 1dp
         // lime border at 0.55 alpha; its content comes from the badge content composable.
         Surface_T9BRK9s(null, shape, accentLime.copy(alpha = 0.14F), 0L, 0.0F, 0.0F, BorderStroke(Dp(1.0F), accentLime.copy(alpha = 0.55F)), ProfileBadges.badgeContent, composer, 12582912, 57)
         // Closes the username row; the emoji line below is placed directly in the column.
         composer.endNode()
         // The emoji line, with a 10dp gap above it, is emitted only when the view model's emoji
         // is not blank.
         if (!viewModel.getMyEmoji().isBlank()) {
            Spacer(height_3ABfNKs(companion, Dp(10.0F)), composer, 6)
            Text__4IGK_g(
               viewModel.getMyEmoji(), null, 0L, 22.sp, null, null, null, 3.sp, null, null, 0L, 0, false, 0, 0, null, null, composer, 12585984, 0, 130934
            )
         }

         // Ends the trace event opened at the top, only while tracing is active.
         if (isTraceInProgress()) {
            traceEventEnd()
         }
      }
   }
}
