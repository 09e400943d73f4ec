package su.garrotec.viewmodel;

import java.util.List;

import kotlin.jvm.functions.Function1;

// Applies the avatar list to the given profile, for adding or removing depending on kind.
public final class AvatarListActionRunner implements Function1 {
    public final int kind;
    public final List list;

    public AvatarListActionRunner(List list, int kind) {
        this.kind = kind;
        this.list = list;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                return UserProfileAvatarsKt.withAvatarIds((UserProfile) obj, this.list);
            // Any kind other than 0 removes avatars rather than adding them.
            default:
                return UserProfileAvatarsKt.withAvatarIds((UserProfile) obj, this.list);
        }
    }
}
