package app.emoji2;

/** The key type of the emoji matchers' type maps; only its class is used. */
public final class AuditLog {
    private AuditLog() {
    }
}
