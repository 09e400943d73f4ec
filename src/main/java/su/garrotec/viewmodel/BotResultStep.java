/*
 * Compares the bot passed to invoke with the captured bot by getId. Depending on classId, it
 * either returns the captured bot in place of a match or returns the Boolean result of the
 * comparison.
 */
package su.garrotec.viewmodel;

import kotlin.jvm.functions.Function1;

public final class BotResultStep implements Function1 {
    public final GarrotecBot bot;
    public final int classId;

    public BotResultStep(GarrotecBot garrotecBot, int i) {
        this.classId = i;
        this.bot = garrotecBot;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        switch (this.classId) {
            case 0:
                // For classId 0, a bot with the same id is swapped for the captured one and any
                // other bot comes back unchanged.
                return ((GarrotecBot) obj).getId().equals(this.bot.getId()) ? this.bot : obj;
            default:
                return ((GarrotecBot) obj).getId().equals(this.bot.getId());
        }
    }
}
