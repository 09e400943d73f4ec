/*
 * Holds a byte array and, when invoke() runs, either wraps it in a ByteArrayInputStream or returns
 * the result of ManifestCodec.sha256Hex for it, depending on the variant.
 */
package su.garrotec.viewmodel;

import java.io.ByteArrayInputStream;

import kotlin.jvm.functions.Function0;
import kotlin.text.Regex;
import app.sorting.ManifestCodec;

public final class ByteArrayDeferred implements Function0 {
    // selects the call made by invoke()
    public final int variant;
    public final byte[] bytes;

    public ByteArrayDeferred(int variant, byte[] bytes) {
        this.variant = variant;
        this.bytes = bytes;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        byte[] bytes = this.bytes;
        switch (this.variant) {
            case 0:
                // Each call builds a new stream over the same array, so every invoke() starts
                // reading from the first byte.
                return new ByteArrayInputStream(bytes);
            case 1: {
                Regex pattern = ManifestCodec.INSTANCE.getSha256Pattern();
                return ManifestCodec.INSTANCE.sha256Hex(bytes);
            }
            default:
                return new ByteArrayInputStream(bytes);
        }
    }
}
