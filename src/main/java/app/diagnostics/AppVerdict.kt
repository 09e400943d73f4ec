package app.diagnostics

/** Verdict for one app. */
data class AppVerdict(
    val id: String,
    val kind: AppKind,
    /** Reason for the kind; empty by default. */
    val detail: String = "",
    val name: String = "",
    val version: String = "",
    val publisher: String = "",
    val trusted: Boolean = false,
    /** Security version of the app; 0 by default. */
    val securityVersion: Long = 0,
    val builtin: Boolean = false
)
