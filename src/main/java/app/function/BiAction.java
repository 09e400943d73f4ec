package app.function;

/** An action on two values. */
public interface BiAction {
    void apply(Object first, Object second);
}
