/*
 * Reassembles Ogg packets from pages read through a BulletItem. readPage loads a page header when
 * needed, sums lacing values with readLacingLength to size each packet chunk, and appends the
 * chunks to a growable buffer until a packet ends. The second constructor reuses the same fields
 * for another job: it holds an Instance and an id map that markPages walks recursively. Because of
 * the casts, each object suits only one of the two uses.
 */
package media.ogg;

import app.camera.CallbackAdapter;
import app.json.BulletItem;
import app.log.AppearanceContent;
import app.log.AssertUtil;
import app.maintenance.BotGradientButtonUpdater;
import app.maintenance.ErrorReporter;
import app.maintenance.Instance;
import app.maintenance.RestoreAction;
import media.container.Capability;

import java.io.EOFException;
import java.util.HashMap;
import java.util.HashSet;

public final class OggPageReader {
    // Holds a page header and a packet buffer, or an Instance and an id map, depending on the constructor.
    public final Object pageHeader;
    public final Object packetBuffer;
    /**
     * Number of lace entries consumed by the last readLacingLength call.
     */
    public int readOffset;
    /**
     * Next lace index to read on the current page, or -1 when a new page header must be read
     * first.
     */
    public int segmentIndex;
    /**
     * Set once a lace value below 255 ends a packet; the next readPage call clears it and empties
     * the buffer.
     */
    public boolean pageContinued;

    public OggPageReader() {
        pageHeader = new Capability();
        // 65025 = 255 × 255, the most payload one page's lacing table can describe.
        packetBuffer = new AppearanceContent(0, new byte[65025]);
        segmentIndex = -1;
    }

    public OggPageReader(Instance instance) {
        packetBuffer = new HashMap<>();
        segmentIndex = 65536;
        this.pageHeader = instance;
    }

    public boolean readPage(BulletItem bulletItem) throws CallbackAdapter {
        AssertUtil.checkArgument(bulletItem != null);
        AppearanceContent buffer = (AppearanceContent) this.packetBuffer;
        if (this.pageContinued) {
            this.pageContinued = false;
            buffer.reset(0);
        }
        while (!this.pageContinued) {
            Capability header = (Capability) this.pageHeader;
            if (this.segmentIndex < 0) {
                if (!header.populate(bulletItem, -1L) || !header.skipToNextPage(bulletItem, true)) {
                    return false;
                }
                int bodyStart = header.headerSize;
                int firstSegment = 0;
                // When a page has the continuation flag set but nothing is buffered, the tail of
                // the earlier packet is skipped by adding its length to the bytes to skip and
                // starting at the first whole packet.
                if ((header.flags & 1) == 1 && buffer.limit == 0) {
                    bodyStart += readLacingLength(0);
                    firstSegment = this.readOffset;
                }
                try {
                    bulletItem.skip(bodyStart);
                } catch (EOFException e) {
                    return false;
                }
                this.segmentIndex = firstSegment;
            }
            int lacingLength = readLacingLength(this.segmentIndex);
            // Absolute lace index just past the segments consumed.
            int pageSegmentCount = this.segmentIndex + this.readOffset;
            if (lacingLength > 0) {
                // A zero-length chunk leaves both the buffer and pageContinued unchanged.
                buffer.ensureCapacity(buffer.limit + lacingLength);
                try {
                    bulletItem.readFully(buffer.data, buffer.limit, lacingLength, false);
                } catch (EOFException e2) {
                    return false;
                }
                buffer.limit = buffer.limit + lacingLength;
                // A lace value of 255 means the packet continues in the next segment or on the
                // next page.
                this.pageContinued = header.laceValues[pageSegmentCount - 1] != 255;
            }
            // Reaching the page's last segment forces a new header read on the next pass.
            this.segmentIndex = pageSegmentCount == header.pageSegmentCount ? -1 : pageSegmentCount;
        }
        return true;
    }

    /**
     * Sums lace values from index i up to and including the first value below 255, or to the page
     * end; laces 255, 255, 10 give 520 with readOffset 3.
     */
    public int readLacingLength(int i) {
        Capability header = (Capability) this.pageHeader;
        int i2 = 0;
        this.readOffset = 0;
        while (this.readOffset + i < header.pageSegmentCount) {
            int[] iArr = header.laceValues;
            int i3 = this.readOffset;
            this.readOffset = i3 + 1;
            int i4 = iArr[i3 + i];
            i2 += i4;
            if (i4 != 255) break;
        }
        return i2;
    }

    public void markPages(long j, HashSet<Integer> hashSet) {
        // Ids whose upper 32 bits are 0x7FFFFFFF are skipped.
        if (j < 65536 || j == -1L || (-4294967296L & j) == 9223372032559808512L || !hashSet.add(Integer.valueOf((int) j))) {
            return;
        }
        // Only RestoreAction and BotGradientButtonUpdater entries have children; any other or
        // missing entry ends the walk.
        ErrorReporter errorReporter = (ErrorReporter) ((HashMap) packetBuffer).get(Integer.valueOf((int) j));
        if (errorReporter instanceof RestoreAction) {
            for (long j2 : ((RestoreAction) errorReporter).pageIds) {
                markPages(j2, hashSet);
            }
            return;
        }
        if (errorReporter instanceof BotGradientButtonUpdater) {
            for (long j3 : ((BotGradientButtonUpdater) errorReporter).pageIds) {
                markPages(j3, hashSet);
            }
        }
    }
}
