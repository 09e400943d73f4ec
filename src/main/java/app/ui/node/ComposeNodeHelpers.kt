@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE")

package app.ui.node

import androidx.compose.runtime.CompositionLocalMap
import androidx.compose.runtime.Updater
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.node.ComposeUiNode

/**
 * Steps of a layout node's setup that the spelled-out composer code calls (what Compose's inline
 * Layout does after creating or reusing the node).
 */
object ComposeNodeHelpers {

    /**
     * Sets the node's measure policy and composition locals, and returns the setter of its
     * composite key hash for applyKeyHash.
     */
    fun applyPolicyAndLocals(
        node: ComposeUiNode.Companion,
        updater: Updater<ComposeUiNode>,
        policy: MeasurePolicy,
        localsUpdater: Updater<ComposeUiNode>,
        locals: CompositionLocalMap
    ): ComposeUiNode.(Int) -> Unit {
        updater.set(policy, node.SetMeasurePolicy)
        localsUpdater.set(locals, node.SetResolvedCompositionLocals)
        return node.SetCompositeKeyHash
    }

    /**
     * Remembers the node's composite key hash and applies it through setter; the caller checks
     * first that the node is new or the remembered hash differs.
     */
    fun applyKeyHash(hash: Int, updater: Updater<ComposeUiNode>, value: Int, setter: ComposeUiNode.(Int) -> Unit) {
        updater.composer.updateRememberedValue(hash)
        updater.composer.apply(value, setter)
    }
}
