package encoding;

/** Writes a value to a target. */
public interface ObjectWriter {
    void write(Object value, Object target);
}
