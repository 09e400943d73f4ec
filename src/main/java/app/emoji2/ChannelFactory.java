/*
 * Turns an integer capacity and a one-based overflow code into a kotlinx coroutines channel: code
 * 1 gives a BufferedChannel, and codes 2 and up give a ConflatedBufferedChannel that uses
 * BufferOverflow constant number code minus 1. A mask can first reset either argument to its
 * default.
 */
package app.emoji2;

import kotlinx.coroutines.channels.BufferOverflow;
import kotlinx.coroutines.channels.BufferedChannel;
import kotlinx.coroutines.channels.Channel;
import kotlinx.coroutines.channels.ConflatedBufferedChannel;

public abstract class ChannelFactory {

    public static BufferedChannel createChannel(int capacity, int onBufferOverflow, int defaultMask) {
        // Mask bits replace arguments with defaults: bit 1 forces capacity 0 and bit 2 forces
        // overflow code 1, so createChannel(7, 3, 2) returns BufferedChannel(7).
        if ((defaultMask & 1) != 0) {
            capacity = 0;
        }
        if ((defaultMask & 2) != 0) {
            onBufferOverflow = 1;
        }
        if (capacity == -2) {
            if (onBufferOverflow == 1) {
                int defaultBufferSize = Channel.Factory.getCHANNEL_DEFAULT_CAPACITY$kotlinx_coroutines_core();
                return new BufferedChannel(defaultBufferSize, null);
            }
            // BufferOverflow has three constants, so any code outside 1 to 3 throws
            // ArrayIndexOutOfBoundsException here and in the other values() lookups.
            return new ConflatedBufferedChannel(1, BufferOverflow.values()[onBufferOverflow - 1], null);
        }
        switch (capacity) {
            case -1:
                if (onBufferOverflow != 1) {
                    throw new IllegalArgumentException("CONFLATED capacity cannot be used with non-default onBufferOverflow");
                }
                // Index 1 is DROP_OLDEST, so this one-slot buffer keeps the newest element.
                return new ConflatedBufferedChannel(1, BufferOverflow.values()[2 - 1], null);
            case 0:
                if (onBufferOverflow == 1) {
                    return new BufferedChannel(0, null);
                }
                return new ConflatedBufferedChannel(1, BufferOverflow.values()[onBufferOverflow - 1], null);
            case Integer.MAX_VALUE:
                return new BufferedChannel(Integer.MAX_VALUE, null);
            default:
                if (onBufferOverflow == 1) {
                    return new BufferedChannel(capacity, null);
                }
                return new ConflatedBufferedChannel(capacity, BufferOverflow.values()[onBufferOverflow - 1], null);
        }
    }
}
