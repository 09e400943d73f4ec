@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE")

package app.ui.compose

import androidx.compose.runtime.Composer
import androidx.compose.runtime.CompositionLocalMap
import androidx.compose.runtime.Updater
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.node.ComposeUiNode

/**
 * The steps that an inlined layout (Box, Row, Column) repeats after emitting its node, and the
 * small arithmetic the drawing code shares. A layout node is configured in this order: measure
 * policy and composition locals, then the composite key hash (only on insertion or when it
 * changed, the caller checks), then the modifier.
 */
object ComposeNodeHelper {

    /**
     * Sets the measure policy and the composition locals of the node just emitted and returns
     * the setter of its composite key hash.
     */
    @JvmStatic
    fun setPolicyAndLocals(
        node: ComposeUiNode.Companion,
        composer: Composer,
        policy: MeasurePolicy,
        updater: Composer,
        locals: CompositionLocalMap
    ): ComposeUiNode.(Int) -> Unit {
        Updater<ComposeUiNode>(composer).set(policy, ComposeUiNode.SetMeasurePolicy)
        Updater<ComposeUiNode>(updater).set(locals, ComposeUiNode.SetResolvedCompositionLocals)
        return ComposeUiNode.SetCompositeKeyHash
    }

    @JvmStatic
    fun applyPolicy(node: ComposeUiNode.Companion, composer: Composer, policy: MeasurePolicy, updater: Composer, locals: CompositionLocalMap) =
        setPolicyAndLocals(node, composer, policy, updater, locals)

    @JvmStatic
    fun setMeasurePolicy(node: ComposeUiNode.Companion, composer: Composer, policy: MeasurePolicy, updater: Composer, locals: CompositionLocalMap) =
        setPolicyAndLocals(node, composer, policy, updater, locals)

    @JvmStatic
    fun setMeasurePolicyAndLocals(node: ComposeUiNode.Companion, composer: Composer, policy: MeasurePolicy, updater: Composer, locals: CompositionLocalMap) =
        setPolicyAndLocals(node, composer, policy, updater, locals)

    @JvmStatic
    fun setComposeNode(node: ComposeUiNode.Companion, composer: Composer, policy: MeasurePolicy, updater: Composer, locals: CompositionLocalMap) =
        setPolicyAndLocals(node, composer, policy, updater, locals)

    @JvmStatic
    fun initNodeUpdater(node: ComposeUiNode.Companion, composer: Composer, policy: MeasurePolicy, updater: Composer, locals: CompositionLocalMap) =
        setPolicyAndLocals(node, composer, policy, updater, locals)

    @JvmStatic
    fun applyMeasurePolicy(node: ComposeUiNode.Companion, composer: Composer, policy: MeasurePolicy, updater: Composer, locals: CompositionLocalMap) =
        setPolicyAndLocals(node, composer, policy, updater, locals)

    /**
     * Remembers the composite key hash and writes it to the node through the setter.
     */
    @JvmStatic
    fun setCompositeKeyHash(hash: Int, composer: Composer, value: Int, setter: ComposeUiNode.(Int) -> Unit) {
        composer.updateRememberedValue(hash)
        composer.apply(value, setter)
    }

    @JvmStatic
    fun applyKeyHash(hash: Int, composer: Composer, value: Int, setter: ComposeUiNode.(Int) -> Unit) =
        setCompositeKeyHash(hash, composer, value, setter)

    @JvmStatic
    fun applyCompositeKeyHash(hash: Int, composer: Composer, value: Int, setter: ComposeUiNode.(Int) -> Unit) =
        setCompositeKeyHash(hash, composer, value, setter)

    @JvmStatic
    fun reconcileCompositeKey(hash: Int, composer: Composer, value: Int, setter: ComposeUiNode.(Int) -> Unit) =
        setCompositeKeyHash(hash, composer, value, setter)

    @JvmStatic
    fun updateNodeKey(hash: Int, composer: Composer, value: Int, setter: ComposeUiNode.(Int) -> Unit) =
        setCompositeKeyHash(hash, composer, value, setter)

    @JvmStatic
    fun updateCompositeKeyHash(hash: Int, composer: Composer, value: Int, setter: ComposeUiNode.(Int) -> Unit) =
        setCompositeKeyHash(hash, composer, value, setter)

    /**
     * Sets the node's modifier, then opens the replace group (key) of the content that follows;
     * the caller closes it with endReplaceGroup.
     */
    @JvmStatic
    fun applyModifier(node: ComposeUiNode.Companion, composer: Composer, modifier: Modifier, group: Composer, key: Int) {
        Updater<ComposeUiNode>(composer).set(modifier, ComposeUiNode.SetModifier)
        group.startReplaceGroup(key)
    }

    @JvmStatic
    fun setModifierAndStartGroup(node: ComposeUiNode.Companion, composer: Composer, modifier: Modifier, group: Composer, key: Int) =
        applyModifier(node, composer, modifier, group, key)

    /**
     * Closes the open replace group and the layout node, and returns whether a trace is running
     * (the caller then ends its trace event).
     */
    @JvmStatic
    fun finishComposable(composer: Composer): Boolean {
        composer.endReplaceGroup()
        composer.endNode()
        return isTraceInProgress()
    }

    @JvmStatic
    fun endRow(composer: Composer): Boolean = finishComposable(composer)

    @JvmStatic
    fun setKeyHash(hash: Int, composer: Composer, value: Int, setter: ComposeUiNode.(Int) -> Unit) =
        setCompositeKeyHash(hash, composer, value, setter)

    @JvmStatic
    fun endRowAndCheckTrace(composer: Composer): Boolean = finishComposable(composer)

    @JvmStatic
    fun endGroupAndNode(composer: Composer): Boolean = finishComposable(composer)

    /**
     * Composes the inner content with its own change bits, closes the layout node, and returns
     * whether a trace is running.
     */
    @JvmStatic
    fun invokeContentAndEndNode(composer: Composer, changed: Int, content: Function2<Composer, Int, Unit>): Boolean {
        content.invoke(composer, changed)
        composer.endNode()
        return isTraceInProgress()
    }

    @JvmStatic
    fun changedContent(composer: Composer, changed: Int, content: Function2<Composer, Int, Unit>): Boolean =
        invokeContentAndEndNode(composer, changed, content)

    /**
     * (factor * t + offset) * scale: a value that moves linearly with t (a progress or an
     * alpha) from offset * scale at t = 0.
     */
    @JvmStatic
    fun lerp(t: Float, factor: Float, offset: Float, scale: Float): Float = (factor * t + offset) * scale

    @JvmStatic
    fun ringPosition(t: Float, factor: Float, offset: Float, scale: Float): Float = lerp(t, factor, offset, scale)

    @JvmStatic
    fun scaledRadius(t: Float, factor: Float, offset: Float, scale: Float): Float = lerp(t, factor, offset, scale)

    @JvmStatic
    fun scaleAndShift(t: Float, factor: Float, offset: Float, scale: Float): Float = lerp(t, factor, offset, scale)

    /**
     * Past the limit only a part (factor) of the extra drag applies: (value - limit) * factor + base.
     */
    @JvmStatic
    fun dampen(value: Float, limit: Float, factor: Float, base: Float): Float = (value - limit) * factor + base

    /**
     * One step of a data class hash: (acc + flag.hashCode()) * multiplier.
     */
    @JvmStatic
    fun combineHash(acc: Int, multiplier: Int, flag: Boolean): Int = (acc + flag.hashCode()) * multiplier

    /**
     * The tail of a data class toString: appends the last value and the closing text.
     */
    @JvmStatic
    fun appendAndBuild(value: Long, suffix: String, sb: StringBuilder): String = sb.append(value).append(suffix).toString()
}
