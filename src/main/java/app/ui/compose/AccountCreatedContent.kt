/*
 * Draws a horizontal row holding a check-circle icon, an 8dp gap and a bold account-created label,
 * building the row's layout node directly on the composer. The row is measured with a
 * start-arranged, vertically centred row policy. The node is created or reused between
 * startReusableNode and endNode, and the icon, spacer and text emitted in between become its
 * children.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package app.ui.compose

import androidx.compose.foundation.layout.Arrangement
import app.ui.compose.Spacer
import androidx.compose.foundation.layout.rowMeasurePolicy
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import app.ui.compose.Icon_ww6aTOc as Icon
import app.ui.compose.Text__4IGK_g as Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.Updater
import androidx.compose.runtime.invalidApplier
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.materialize
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.ui.compose.ComposeNodeHelpers as NodeUpdates
import app.ui.compose.AppTheme.Palette

/**
 * Строка «иконка + текст» в диалоге успешного создания аккаунта.
 */
object AccountCreatedContent : Function2<Composer, Int, Unit> {
	/** The singleton under the name DocumentScreenLambdas reads. */
	@JvmField val instance: AccountCreatedContent = this

	override operator fun invoke(composer: Composer, left: Int) {
		// The body is skipped only when the low two bits of left equal 2 and the composer allows
		// skipping: left = 2 skips, while left = 0 or 3 runs the body.
		if ((left and 3) == 2 && composer.skipping) {
			composer.skipToGroupEnd()
			return
		}
		if (isTraceInProgress()) {
			traceEventStart(
				-1042464933,
				left,
				-1,
				"su.garrotec.ui.screens.ComposableSingletons\$GarrotecScreenDialogsKt.lambda-2.<anonymous> (GarrotecScreenDialogs.kt:210)"
			)
		}
		val centerVertically = Alignment.CenterVertically
		// alignment holds the bare Modifier; it is the row's own modifier and also the base for
		// the icon and spacer sizes.
		val alignment = Modifier
		val rowMeasurePolicy = rowMeasurePolicy(Arrangement.Start, centerVertically, composer, 48)
		// The key hash and composition locals are read before startReusableNode and written into
		// the node once it is created or reused.
		val currentCompositeKeyHash = composer.compoundKeyHash
		val current = composer.currentCompositionLocalMap
		val materializeModifier: Modifier = composer.materialize(alignment)
		val nodeConstructor = ComposeUiNode.Constructor
		if (composer.applier == null) {
			invalidApplier()
		}
		composer.startReusableNode()
		if (composer.inserting) {
			composer.createNode(nodeConstructor)
		} else {
			composer.useNode()
		}
		val updater = composer
		val keyHashSetter = NodeUpdates.applyPolicyAndLocals(ComposeUiNode.Companion, composer, rowMeasurePolicy, composer, current)
		// The key hash is written on first insertion or when the remembered value no longer equals
		// the current hash; otherwise it is left as is.
		if (composer.inserting || composer.rememberedValue() != currentCompositeKeyHash) {
			NodeUpdates.applyKeyHash(currentCompositeKeyHash, composer, currentCompositeKeyHash, keyHashSetter)
		}
		Updater<ComposeUiNode>(updater).set(materializeModifier, ComposeUiNode.SetModifier)
		Icon(
			Icons.Filled.CheckCircle,
			null,
			alignment.size(24.dp),
			Palette.checkTint,
			composer,
			3504,
			0
		)
		Spacer(alignment.width(8.dp), composer, 6)
		val text = "Аккаунт создан"
		Text(
			text,
			null,
			0L,
			0L,
			null,
			FontWeight.Bold,
			null,
			0L,
			null,
			null,
			0L,
			0,
			false,
			0,
			0,
			null,
			null,
			composer,
			196614,
			0,
			131038
		)
		composer.endNode()
		if (isTraceInProgress()) {
			traceEventEnd()
		}
	}
}
