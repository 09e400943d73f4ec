package app.media;

import androidx.media3.common.C;
import androidx.media3.common.util.Consumer;
import androidx.media3.extractor.text.CuesWithTiming;
import androidx.media3.extractor.text.Subtitle;
import androidx.media3.extractor.text.SubtitleParser;

import java.util.List;

/**
 * Emits chunk groups from a segment index, each with a start time and a positive duration in
 * microseconds.
 */
public abstract class ChunkEmitter {
    /**
     * Отдаёт чанки сегмента с номером {@code segment} через {@code output}.
     *
     * @param segmentIndex Индекс сегментов.
     * @param segment      Номер сегмента для отдачи.
     * @param output       Потребитель отданых чанков.
     */
    public static void emitSegment(Subtitle segmentIndex, int segment, Consumer output) {
        // The segment's own start time is used both to fetch its chunks and as the start of the
        // emitted group.
        long segmentIndexStartTimeUs = segmentIndex.getEventTime(segment);
        List allChunks = segmentIndex.getCues(segmentIndexStartTimeUs);
        // An empty chunk list emits nothing and is checked before the last-segment rule, so an
        // empty last segment does not throw.
        if (allChunks.isEmpty()) {
            return;
        }

        if (segment == segmentIndex.getEventTimeCount() - 1) {
            // У последнего сегмента нет следующей отметки времени, длительность не вычислить.
            throw new IllegalStateException();
        }

        // The duration is the gap to the next segment's start, e.g. 4000000 - 2000000 = 2000000
        // µs.
        long segmentIndexDurationUs = segmentIndex.getEventTime(segment + 1) - segmentIndex.getEventTime(segment);
        // Zero or negative gaps are dropped, so every emitted group has a positive duration.
        if (segmentIndexDurationUs <= 0) {
            return;
        }
        output.accept(new CuesWithTiming(allChunks, segmentIndexStartTimeUs, segmentIndexDurationUs));
    }

    /**
     * Эмитит сегменты, относящиеся к {@code range}.
     *
     * @param segmentIndex Индекс сегментов.
     * @param range        Этот запрос описывает диапазон для отдачи.
     * @param output       Потребитель отданых чанков.
     */
    public static void emitRange(Subtitle segmentIndex, SubtitleParser.OutputOptions range, Consumer output) {
        // Если начало диапазона задано, определить индекс первого сегмента, который отдаётся целиком.
        boolean firstSegmentPartial = false;
        // With no start time set, output begins from segment 0 and there is no partial piece.
        int firstSegmentIndex = 0;
        // C.TIME_UNSET означает «время не задано».
        if (range.startTimeUs != C.TIME_UNSET) {
            firstSegmentIndex = segmentIndex.getNextEventTimeIndex(range.startTimeUs);
            if (firstSegmentIndex == -1) {
                // Начало диапазона позже всех сегментов.
                firstSegmentIndex = segmentIndex.getEventTimeCount();
            }
            // This steps back one segment only when it starts exactly at range.startTimeUs, so that segment
            // is emitted whole.
            if (firstSegmentIndex > 0 && segmentIndex.getEventTime(firstSegmentIndex - 1) == range.startTimeUs) {
                // Предыдущий сегмент начинается ровно в начале диапазона — отдаём и его.
                firstSegmentIndex--;
            }
        }

        // Если начало диапазона приходится на середину сегмента, отдаём его остаток.
        if (range.startTimeUs != C.TIME_UNSET && firstSegmentIndex < segmentIndex.getEventTimeCount()) {
            List chunks = segmentIndex.getCues(range.startTimeUs);
            long segmentEndTimeUs = segmentIndex.getEventTime(firstSegmentIndex);
            // The partial piece runs from range.startTimeUs up to the start of firstSegmentIndex, e.g.
            // 2500000 to 4000000 gives 1500000 µs.
            if (!chunks.isEmpty() && range.startTimeUs < segmentEndTimeUs) {
                firstSegmentPartial = true;
                output.accept(new CuesWithTiming(chunks, range.startTimeUs, segmentEndTimeUs - range.startTimeUs));
            }
        }

        // Отдаём все полные сегменты после первого.
        for (int i = firstSegmentIndex; i < segmentIndex.getEventTimeCount(); i++) {
            // Segments are emitted in ascending order from firstSegmentIndex to the end.
            emitSegment(segmentIndex, i, output);
        }

        // Если нужны все чанки, отдаём и сегменты до начала диапазона.
        if (range.outputAllCues) {
            // При частичном первом сегменте его начало отдаётся отдельно ниже.
            int segmentCount = firstSegmentPartial ? firstSegmentIndex - 1 : firstSegmentIndex;
            // For example, with firstSegmentIndex 3 and a partial piece, segments 0 and 1 are
            // emitted whole here.
            for (int i = 0; i < segmentCount; i++) {
                emitSegment(segmentIndex, i, output);
            }

            // The earlier part of the split segment covers its start up to range.startTimeUs, so together
            // with the piece above it covers the whole segment.
            if (firstSegmentPartial) {
                output.accept(new CuesWithTiming(segmentIndex.getCues(range.startTimeUs),
                        segmentIndex.getEventTime(segmentCount), range.startTimeUs - segmentIndex.getEventTime(segmentCount)));
            }
        }
    }
}
