/*
 * Accepts a single value for one field and forwards it to the owning encoder. The kind field
 * decides how encoder is cast: nonzero goes to StreamEncoderContext and zero goes to AppPackage.
 * fieldDescriptor and inlined are read when the value is written, so callers must set them before
 * adding.
 */
package app.util;

import java.io.IOException;

import encoding.EncodeFailedException;
import encoding.EncoderContext;
import encoding.FieldInfo;
import encoding.ValueSink;
import streams.StreamEncoderContext;

/** Контекст кодирования значения. */
public final class ValueEncoderContext implements ValueSink {
    /**
     * Fixed at construction. If encoder's real type does not match it, every add fails on the
     * cast.
     */
    public final int kind;
    public FieldInfo fieldDescriptor;
    /**
     * Set by the first add; any later add on this instance throws EncodeFailedException.
     */
    public boolean written;
    public boolean inlined;
    public final EncoderContext encoder;

    public ValueEncoderContext(EncoderContext encoder, int typeTag) {
        this.kind = typeTag;
        this.written = false;
        this.inlined = false;
        this.encoder = encoder;
    }

    @Override
    public ValueSink addString(String value) throws IOException {
        if (this.kind != 0) {
            if (this.written) { throw new EncodeFailedException("Cannot encode a second value in the ValueEncoderContext"); }
            // The flag is set before the write, so even a failed write blocks a second value.
            this.written = true;
            FieldInfo field = this.fieldDescriptor;
            boolean inline = this.inlined;
            ((StreamEncoderContext) encoder).encodeString(field, value, inline);
        } else {
            if (this.written) { throw new EncodeFailedException("Cannot encode a second value in the ValueEncoderContext"); }
            this.written = true;
            FieldInfo field = this.fieldDescriptor;
            boolean inline = this.inlined;
            ((AppPackage) encoder).writeString(field, value, inline);
        }
        return this;
    }

    @Override
    public ValueSink addBoolean(boolean value) throws IOException {
        // Booleans are sent as the int 1 or 0 on both paths.
        if (this.kind != 0) {
            if (this.written) { throw new EncodeFailedException("Cannot encode a second value in the ValueEncoderContext"); }
            this.written = true;
            FieldInfo field = this.fieldDescriptor;
            boolean inline = this.inlined;
            ((StreamEncoderContext) encoder).encodeInt(field, value ? 1 : 0, inline);
        } else {
            if (this.written) { throw new EncodeFailedException("Cannot encode a second value in the ValueEncoderContext"); }
            this.written = true;
            FieldInfo field = this.fieldDescriptor;
            boolean inline = this.inlined;
            ((AppPackage) encoder).writeInt(field, value ? 1 : 0, inline);
        }
        return this;
    }
}
