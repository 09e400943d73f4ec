package app.util;

/**
 * A value of the type maps that the static initialisers of the matcher classes build; kind says
 * which entry it stands for.
 */
public final class GroupsLoadedBlock {
    public final int kind;

    public GroupsLoadedBlock(int kind) {
        this.kind = kind;
    }
}
