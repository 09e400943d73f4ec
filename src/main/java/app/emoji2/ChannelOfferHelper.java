/*
 * Closes the given channel without a cause and returns what close reports.
 */
package app.emoji2;

import kotlinx.coroutines.channels.BufferedChannel;

public abstract class ChannelOfferHelper {

    public static boolean tryOfferNull(BufferedChannel channel) {
        return channel.close(null);
    }
}
