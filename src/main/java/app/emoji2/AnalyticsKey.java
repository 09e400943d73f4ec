package app.emoji2;

/**
 * A value of the type maps that the static initialisers of the emoji matchers build; kind says
 * which entry it stands for.
 */
public final class AnalyticsKey {
    public final int kind;

    public AnalyticsKey(int kind) {
        this.kind = kind;
    }
}
