/*
 * Creates daemon threads whose name is chosen by the variant given at construction, so each pool's
 * threads can be told apart by name and none of them keeps the process alive on its own.
 */
package app.link;

import java.util.concurrent.ThreadFactory;

public final class NamedThreadFactory implements ThreadFactory {
    public final int variant;

    public NamedThreadFactory(int i) {
        this.variant = i;
    }

    @Override
    public final Thread newThread(Runnable r) {
        switch (this.variant) {
            case 0:
                Thread $this$apply = new Thread(r, "garrotec-sync");
                $this$apply.setDaemon(true);
                return $this$apply;

            case 1:
                Thread $this$apply2 = new Thread(r, "lios-checkpoint");
                $this$apply2.setDaemon(true);
                return $this$apply2;

            case 2:
                Thread $this$apply3 = new Thread(r, "lios-data");
                $this$apply3.setDaemon(true);
                return $this$apply3;

            // Any variant other than 0, 1 or 2, including negative values, yields lios-store
            // threads.
            default:
                Thread $this$apply4 = new Thread(r, "lios-store");
                $this$apply4.setDaemon(true);
                return $this$apply4;
        }
    }
}
