/*
 * Decides per entry whether the retention policy keeps it, using a scope allow-list and a per-kind
 * rule string.
 */
package app.sync

class RetentionRules(
    val rules: Map<String, String> = emptyMap(),
    val scopes: Set<String> = emptySet(),
) {
    fun retains(entry: SyncEntry, now: Long): Boolean {
        // Unscoped entries and an empty scope set bypass this check.
        if (scopes.isNotEmpty() && entry.scope.isNotEmpty() && entry.scope !in scopes) return false
        val rule = ruleFor(entry.kind)
        if (rule == "none") return false
        // With "30d", an entry 31 days old is dropped, but a DELETE entry of any age is kept;
        // "all" and "manual" always retain.
        if (rule.endsWith("d")) {
            val n = rule.dropLast(1).toIntOrNull() ?: return true
            if (entry.op != EntryOp.DELETE && now - entry.timestamp > n * 86_400_000L) return false
        }
        return true
    }

    /**
     * A kind without a rule defaults to "all".
     */
    fun ruleFor(kind: EntryKind): String = rules[kind.code] ?: "all"

    companion object {
        val DURATION_PATTERN = Regex("^(all|none|manual|\\d{1,4}d)$")
        val KIND_NAMES = EntryKind.entries.map { it.code }.toSet()
    }
}
