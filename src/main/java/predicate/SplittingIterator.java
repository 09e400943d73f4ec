/*
 * Lazy iterator that splits a character sequence at a single separator character and yields each
 * piece as a String. hasNext computes the next piece only when none is pending, and keeps it in
 * current until next hands it out. A limit count makes the last allowed piece take the rest of the
 * input unsplit.
 */
package predicate;

import database.DatabaseCallback;

import java.util.Iterator;
import java.util.NoSuchElementException;

import format.StringFormatter;

import effects.ReporterEffect;

import split.SplitStrategy;

public final class SplittingIterator implements Iterator {

    public final CharSequence sequence;
    /**
     * Number of pieces still allowed; when it reaches 1, the next piece runs to the end of the
     * sequence.
     */
    public int limit;
    public final SplitStrategy strategy;
    public final NoneCharMatcher noneMatcher;
    /**
     * Start of the next piece, or -1 once the sequence is used up.
     */
    public int offset;
    /**
     * State codes: 2 after next, 1 with a pending piece, 3 when the input is exhausted, 4 while
     * computeNext runs.
     */
    public int state;
    public String current;

    /**
     * The limit and the trimming matcher come from the callback's count and value; the separator
     * matcher is read from the strategy on each call.
     */
    public SplittingIterator(SplitStrategy splitStrategy, DatabaseCallback databaseCallback, CharSequence charSequence) {
        this.strategy = splitStrategy;
        this.state = 2;
        this.offset = 0;
        this.noneMatcher = (NoneCharMatcher) databaseCallback.value;
        this.limit = databaseCallback.count;
        this.sequence = charSequence;
    }

    /**
     * Example with "a,b,c", separator ',' and limit 2. The first call finds ',' at 1, sets offset
     * 2 and limit 1, and returns "a". The second call finds ',' at 3, but with limit 1 it
     * stretches end to 5, returns "b,c" and sets offset -1. The third call sets state 3 and
     * returns null. An empty input yields one empty piece.
     */
    private String computeNext() {
        int start = this.offset;
        int end;
        while (true) {
            int searchFrom = this.offset;
            if (searchFrom == -1) {
                this.state = 3;
                return null;
            }
            SingleCharMatcher separatorMatcher = (SingleCharMatcher) strategy.matcher;
            CharSequence charSequence = this.sequence;
            int length = charSequence.length();
            ReporterEffect.checkIndex(searchFrom, length);
            end = searchFrom;
            // Linear scan for the separator; running past the end leaves end at -1.
            while (true) {
                if (end >= length) {
                    end = -1;
                    break;
                }
                if (separatorMatcher.matches(charSequence.charAt(end))) {
                    break;
                }
                end++;
            }
            // With no separator left, the piece runs to the end of the input, and offset -1 ends
            // iteration after this piece.
            if (end == -1) {
                end = charSequence.length();
                this.offset = -1;
            } else {
                this.offset = end + 1;
            }
            int nextOffset = this.offset;
            // An offset equal to start would mean no progress; the code then steps one character
            // further and stops if that passes the end.
            if (nextOffset != start) {
                break;
            }
            int skipped = nextOffset + 1;
            this.offset = skipped;
            if (skipped > charSequence.length()) {
                this.offset = -1;
            }
        }
        // the trimming matcher never matches, so only the boundary characters are read
        NoneCharMatcher noneMatcher = this.noneMatcher;
        if (start < end) {
            sequence.charAt(start);
            noneMatcher.getClass();
        }
        if (end > start) {
            sequence.charAt(end - 1);
            noneMatcher.getClass();
        }
        int remaining = this.limit;
        // With one piece left, the rest of the sequence becomes this piece, separators included.
        if (remaining == 1) {
            end = sequence.length();
            this.offset = -1;
            if (end > start) {
                sequence.charAt(end - 1);
                noneMatcher.getClass();
            }
        } else {
            this.limit = remaining - 1;
        }
        return sequence.subSequence(start, end).toString();
    }

    /**
     * State 4 means computeNext is already running, so a reentrant call throws. Other states go
     * through StringFormatter.ordinal: ordinal 0 returns true without work, ordinal 2 returns
     * false, and any other ordinal computes the next piece.
     */
    @Override
    public boolean hasNext() {
        int currentState = this.state;
        if (currentState == 4) {
            throw new IllegalStateException();
        }
        int ordinal = StringFormatter.ordinal(currentState);
        if (ordinal != 0) {
            if (ordinal != 2) {
                // State 4 is set first to guard against reentry; computeNext changes it to 3 only
                // at the end of input.
                this.state = 4;
                this.current = computeNext();
                if (this.state != 3) {
                    this.state = 1;
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    /**
     * Resets the state to 2 and clears current, so the iterator no longer holds the returned
     * string.
     */
    @Override
    public Object next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        this.state = 2;
        String str = this.current;
        this.current = null;
        return str;
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }
}
