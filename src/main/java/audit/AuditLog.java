package audit;

/** Receives a pair of values to record. */
public interface AuditLog {
    void accept(Object first, Object second);
}
