package app.util;

/**
 * A value of the type maps that the static initialisers of the chain handlers build; kind says
 * which entry it stands for.
 */
public final class ChainLink {
    public final int kind;

    public ChainLink(int kind) {
        this.kind = kind;
    }
}
