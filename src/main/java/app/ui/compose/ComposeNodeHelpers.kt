@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE")

package app.ui.compose

import androidx.compose.runtime.Composer
import androidx.compose.runtime.CompositionLocalMap
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.node.ComposeUiNode

/**
 * The node steps of an inlined layout under the names the screens call them by; each does what
 * the same step of ComposeNodeHelper does.
 */
object ComposeNodeHelpers {

    /**
     * Sets the measure policy and the composition locals of the node just emitted and returns
     * the setter of its composite key hash.
     */
    @JvmStatic
    fun applyPolicyAndLocals(node: ComposeUiNode.Companion, composer: Composer, policy: MeasurePolicy, updater: Composer, locals: CompositionLocalMap) =
        ComposeNodeHelper.setPolicyAndLocals(node, composer, policy, updater, locals)

    @JvmStatic
    fun setPolicyAndLocals(node: ComposeUiNode.Companion, composer: Composer, policy: MeasurePolicy, updater: Composer, locals: CompositionLocalMap) =
        ComposeNodeHelper.setPolicyAndLocals(node, composer, policy, updater, locals)

    @JvmStatic
    fun setMeasurePolicyAndLocals(node: ComposeUiNode.Companion, composer: Composer, policy: MeasurePolicy, updater: Composer, locals: CompositionLocalMap) =
        ComposeNodeHelper.setPolicyAndLocals(node, composer, policy, updater, locals)

    @JvmStatic
    fun nodeUpdater(node: ComposeUiNode.Companion, composer: Composer, policy: MeasurePolicy, updater: Composer, locals: CompositionLocalMap) =
        ComposeNodeHelper.setPolicyAndLocals(node, composer, policy, updater, locals)

    @JvmStatic
    fun composeNodeSetup(node: ComposeUiNode.Companion, composer: Composer, policy: MeasurePolicy, updater: Composer, locals: CompositionLocalMap) =
        ComposeNodeHelper.setPolicyAndLocals(node, composer, policy, updater, locals)

    @JvmStatic
    fun updaterSetup(node: ComposeUiNode.Companion, composer: Composer, policy: MeasurePolicy, updater: Composer, locals: CompositionLocalMap) =
        ComposeNodeHelper.setPolicyAndLocals(node, composer, policy, updater, locals)

    @JvmStatic
    fun setNodeContent(node: ComposeUiNode.Companion, composer: Composer, policy: MeasurePolicy, updater: Composer, locals: CompositionLocalMap) =
        ComposeNodeHelper.setPolicyAndLocals(node, composer, policy, updater, locals)

    /**
     * Remembers the composite key hash and writes it to the node through the setter.
     */
    @JvmStatic
    fun applyCompositeKeyHash(hash: Int, composer: Composer, value: Int, setter: ComposeUiNode.(Int) -> Unit) =
        ComposeNodeHelper.setCompositeKeyHash(hash, composer, value, setter)

    @JvmStatic
    fun applyKeyHash(hash: Int, composer: Composer, value: Int, setter: ComposeUiNode.(Int) -> Unit) =
        ComposeNodeHelper.setCompositeKeyHash(hash, composer, value, setter)

    @JvmStatic
    fun updateNodeKey(hash: Int, composer: Composer, value: Int, setter: ComposeUiNode.(Int) -> Unit) =
        ComposeNodeHelper.setCompositeKeyHash(hash, composer, value, setter)

    @JvmStatic
    fun syncNodeHash(hash: Int, composer: Composer, value: Int, setter: ComposeUiNode.(Int) -> Unit) =
        ComposeNodeHelper.setCompositeKeyHash(hash, composer, value, setter)

    @JvmStatic
    fun composeKeyHashUpdate(hash: Int, composer: Composer, value: Int, setter: ComposeUiNode.(Int) -> Unit) =
        ComposeNodeHelper.setCompositeKeyHash(hash, composer, value, setter)

    @JvmStatic
    fun reconcileKey(hash: Int, composer: Composer, value: Int, setter: ComposeUiNode.(Int) -> Unit) =
        ComposeNodeHelper.setCompositeKeyHash(hash, composer, value, setter)

    @JvmStatic
    fun updateCompositeKeyHash(hash: Int, composer: Composer, value: Int, setter: ComposeUiNode.(Int) -> Unit) =
        ComposeNodeHelper.setCompositeKeyHash(hash, composer, value, setter)

    /**
     * Closes the open replace group and the node around it (an inlined layout's last step) and
     * returns whether a trace is running (the caller then ends its trace event).
     */
    @JvmStatic
    fun shouldEndTrace(composer: Composer): Boolean {
        composer.endReplaceGroup()
        composer.endNode()
        return isTraceInProgress()
    }
}
