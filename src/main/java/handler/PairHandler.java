package handler;

/** Handles a pair of values. */
public interface PairHandler {
    void handle(Object first, Object second);
}
