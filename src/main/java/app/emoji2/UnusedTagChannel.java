/*
 * Pack subclass whose close, reset, record and advance overrides all do nothing; a shared instance
 * named unusedTag is created when the class loads.
 */
package app.emoji2;

public final class UnusedTagChannel extends Pack {

    public static final UnusedTagChannel unusedTagInstance = new UnusedTagChannel("unusedTag");

    public UnusedTagChannel(String name) {
        super(name);
    }

    @Override
    public void close() {
    }

    @Override
    public void reset() {
    }

    @Override
    public void record(long j) {
    }

    @Override
    public void advance(long j) {
    }
}
