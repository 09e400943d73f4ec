package app.emoji2;

/** The key type of the emoji consumers' type maps; only its class is used. */
public final class TypeMarker {
    private TypeMarker() {
    }
}
