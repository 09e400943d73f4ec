package callbacks;

/** Takes two values and returns nothing. */
public interface PairConsumer {
    void accept(Object first, Object second);
}
