/*
 * Keeps observable named values and applies effect batches to them in a fixed order: set,
 * increments, toggles, then list operations. Each write goes through putState, which records its
 * name. Templates resolve against a copy of values plus extra taken at the start of the batch.
 * Increments, toggles and list ops read the live values, so they see earlier writes from the same
 * batch.
 */
package pelvivel

import androidx.compose.runtime.mutableStateMapOf
import app.catalog.CatalogCodec
import kotlin.math.min

class StateStore(initial: Map<String, Any?>) {
    val values = mutableStateMapOf<String, Any?>()
    /**
     * Names are only added here; nothing in this class clears them.
     */
    val changedKeys = HashSet<String>()

    init {
        values.putAll(initial)
    }

    fun putState(name: String, value: Any?) {
        changedKeys.add(name)
        values[name] = value
    }

    fun applyEffects(effects: PelviVelEffects, extra: Map<String, Any?>) {
        val state = HashMap<String, Any?>(values)
        state.putAll(extra)

        effects.set.forEach { (name, value) ->
            putState(name.toString(), CatalogCodec.sanitizeValue(CatalogCodec.resolveTemplate(value, state), true))
        }

        (effects.inc as List<Increment>).forEach { inc ->
            val current = (values[inc.name] as? Number)?.toDouble()
                ?: (values[inc.name] as? String)?.toDoubleOrNull()
                ?: 0.0
            // A non-number falls back to a parsed string or 0; e.g. "3" by 2 with max 4 gives 4.0.
            var next = current + inc.by
            inc.min?.let { next = maxOf(next, it.toDouble()) }
            // The max clamp runs after the min clamp, so if min exceeds max the result is max.
            inc.max?.let { next = min(next, it.toDouble()) }
            putState(inc.name, next)
        }

        (effects.toggle as List<String>).forEach { name ->
            val value = values[name]
            // Writes the negation of the current value's truthiness as a Boolean.
            putState(name, !ExpressionEngine.isTruthy(value))
        }

        (effects.lists as List<ListOp>).forEach { op ->
            val list = (values[op.list] as? List<*>)?.toMutableList() ?: mutableListOf()
            // A value that is not a list starts as an empty list; an unknown kind just writes that
            // copy back.
            when (op.kind) {
                "push" -> {
                    // Map items are resolved field by field, at most 16 fields
                    val item = op.item?.let {
                        when (it) {
                            is Map<*, *> -> it.entries.take(16).associate { e ->
                                e.key.toString() to CatalogCodec.sanitizeValue(CatalogCodec.resolveTemplate(e.value, state), false)
                            }
                            else -> CatalogCodec.sanitizeValue(CatalogCodec.resolveTemplate(it, state), false)
                        }
                    } ?: return@forEach
                    // With a unique key, a map item replaces the first row whose value for that
                    // key matches; otherwise it is appended while the list has under 200 rows. A
                    // full list or a null item leaves the stored list untouched.
                    val key = op.unique
                    val idx = if (key.isNotBlank() && item is Map<*, *>) {
                        list.indexOfFirst { row -> (row as? Map<*, *>)?.get(key) == item[key] }
                    } else -1
                    when {
                        idx >= 0 -> list[idx] = item
                        list.size < 200 -> list.add(item)
                        else -> return@forEach
                    }
                }
                "update" -> {
                    for (i in selectIndices(op, list, state)) {
                        val row = list[i] as? Map<*, *> ?: continue
                        // Field templates see the current row as it.
                        val rowState = state + ("it" to row)
                        val map = row.entries.associate { it.key.toString() to it.value }.toMutableMap()
                        op.fields.forEach { (field, valueTemplate) ->
                            map[field] = CatalogCodec.sanitizeValue(CatalogCodec.resolveTemplate(valueTemplate, rowState), false)
                        }
                        list[i] = map
                    }
                }
                "remove" -> {
                    // Indices are removed highest first so earlier removals don't shift later
                    // ones; e.g. 1 and 3 removes 3, then 1.
                    for (i in selectIndices(op, list, state).sortedDescending()) {
                        list.removeAt(i)
                    }
                }
                "clear" -> list.clear()
            }
            putState(op.list, list.toList())
        }
    }

    private fun selectIndices(
        op: ListOp,
        list: List<Any?>,
        state: Map<String, Any?>,
    ): List<Int> {
        // A where expression selects every row it is true for, with the row bound as it; otherwise
        // a single index comes from the index template.
        if (op.where.isNotBlank()) {
            return list.indices.filter { i ->
                ExpressionEngine.isConditionTrue(op.where, state + ("it" to list[i]))
            }
        }
        val indexValue = CatalogCodec.resolveTemplate(op.index, state)
        val idx = ExpressionEngine.toNumber(indexValue).toInt()
        // A null index or one out of range selects nothing; e.g. index 2 in a two-row list.
        return if (op.index == null || idx < 0 || idx >= list.size) emptyList() else listOf(idx)
    }
}
