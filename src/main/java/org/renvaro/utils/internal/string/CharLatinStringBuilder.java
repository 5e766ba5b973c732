/*
 * Keeps text in a growable char array whose first count slots hold the content, and implements the
 * append, insert, delete, replace, search and streaming operations declared by LatinStringBuilder.
 * Mutators validate indexes with the parent's check helpers, call ensureCapacity, move the tail
 * with shift, then write chars and adjust count. The order matters because shift copies count -
 * offset chars, so count must still hold the old length when shift runs. The value array is public
 * and is read directly by any CharsSpliterator that chars or codePoints create, over the value and
 * count seen when factory is called.
 */
package org.renvaro.utils.internal.string;

import java.util.Arrays;
import java.util.Spliterator;
import java.util.function.IntConsumer;
import java.util.stream.IntStream;
import java.util.stream.StreamSupport;

import jdk.internal.math.FloatingDecimal;

import org.renvaro.utils.caffeine.checkerframework.checker.nullness.qual.NonNull;

public class CharLatinStringBuilder extends LatinStringBuilder {

    static final long serialVersionUID = 6663685877147921099L;

    /**
     * Shared zero-length array used by the no-arg and CharSequence constructors, so the first
     * append grows from length 0 to 2 or to the needed size if that is larger.
     */
    private static final char[] EMPTYVALUE = new char[0];

    /**
     * Backing storage; only indexes 0 to count-1 hold content, and slots past count may still hold
     * chars left behind by delete or setLength.
     */
    public char[] value;

    public CharLatinStringBuilder() {
        value = EMPTYVALUE;
    }

    /**
     * A negative capacity makes the array allocation throw NegativeArraySizeException.
     */
    public CharLatinStringBuilder(int capacity) {
        value = new char[capacity];
    }

    public CharLatinStringBuilder(String s) {
        int length = s.length();
        // Reserves 16 spare slots beyond the string's length unless that would pass
        // Integer.MAX_VALUE, so a 10-char string gets a 26-slot array and the append below does
        // not reallocate; a null s throws NullPointerException at s.length().
        value = new char[length < Integer.MAX_VALUE - 16 ? length + 16 : Integer.MAX_VALUE];
        append(s);
    }

    public CharLatinStringBuilder(CharSequence chars) {
        // Starts empty and lets append grow the array; a null chars appends the four chars of
        // "null".
        value = EMPTYVALUE;
        append(chars);
    }

    /**
     * Copies length chars one at a time with both offsets advancing together; only Java's own
     * array bounds checks apply.
     */
    private static void inflate(char[] src, int srcOffset, char[] dst, int dstOffset, int length) {
        for (int i = 0; i < length; i++) {
            dst[dstOffset++] = src[srcOffset++];
        }
    }

    /**
     * Clamps fromIndex to the last position where str can start, sourceCount - str.length(),
     * returns -1 if that is negative, and returns the clamped index at once for an empty str; for
     * example sourceCount 5, a 2-char str and fromIndex 10 clamp to 3.
     */
    static int lastIndexOf(char[] value, int sourceCount, String str, int fromIndex) {
        char[] target = str.toCharArray();
        int targetCount = str.length();
        int rightIndex = sourceCount - targetCount;
        if (fromIndex > rightIndex) fromIndex = rightIndex;
        if (fromIndex < 0) return -1;

        if (targetCount == 0) return fromIndex;

        return lastIndexOf(value, sourceCount, target, targetCount, fromIndex);
    }

    /**
     * Scans right to left, with rightIndex marking where the target's last char would sit,
     * starting at fromIndex + targetCount - 1; callers must pass a fromIndex already clamped so
     * that this position stays inside src.
     */
    static int lastIndexOf(char[] src, int sourceCount, char[] target, int targetCount, int fromIndex) {
        int min = targetCount - 1;
        int rightIndex = min + fromIndex;
        int last = targetCount - 1;
        char strLastChar = target[last];

        // Each pass of this labeled loop tries one candidate end position, and continue main
        // restarts it after rightIndex moves one left; min is the lowest end position that leaves
        // room for the whole target.
        main:
        while (true) {
            while (rightIndex >= min && src[rightIndex] != strLastChar) rightIndex--;
            // No candidate end position is left that fits the whole target.
            if (rightIndex < min) return -1;
            int k = rightIndex - 1;
            int start = k - last;
            int j = last - 1;

            // Compares the rest of the target backwards from the char before rightIndex, masking
            // both sides to their low eight bits; k stops above start, which lies one left of the
            // candidate's first char.
            while (k > start) if ((src[k--] & 0xFF) != (target[j--] & 0xFF)) {
                rightIndex--;
                continue main;
            }

            // Finding a 2-char target "ab" in "abcab" from 3 matches at rightIndex 4, gives start
            // 2 and returns 3.
            return start + 1;
        }
    }

    @Override
    public int capacity() {
        return value.length;
    }

    @Override
    public void ensureCapacity(int minimumCapacity) {
        // Reallocates only when the array is too small; the new length comes from newCapacity.
        if (minimumCapacity - value.length > 0) value = Arrays.copyOf(value, newCapacity(minimumCapacity));
    }

    @Override
    public void trimToSize() {
        // Shrinks the array to exactly count slots, so the next append must reallocate.
        if (count < value.length) value = Arrays.copyOf(value, count);
    }

    /**
     * Doubles the current length plus two, or uses minimumCapacity when that is larger; length 10
     * needing 15 gives 22, needing 30 gives 30.
     */
    private int newCapacity(int minimumCapacity) {
        int grown = (value.length << 1) + 2;
        if (grown - minimumCapacity < 0) {
            return minimumCapacity;
        }
        return grown;
    }

    /**
     * Shrinking only lowers count; the chars past the new count stay in the array but fall outside
     * every read.
     */
    public void setLength(int newLength) {
        if (newLength < 0) {
            throw new StringIndexOutOfBoundsException(newLength);
        }
        ensureCapacity(newLength);
        // Slots between the old and new count are cleared to zero chars.
        if (count < newLength) Arrays.fill(value, count, newLength, '\0');
        count = newLength;
    }

    public char charAt(int index) {
        checkIndex(index, count);
        return value[index];
    }

    public int codePointAt(int index) {
        checkIndex(index, count);
        // Returns the char masked to its low eight bits, so the result lies in 0 to 255, unlike
        // charAt which returns the full char.
        return value[index] & 0xFF;
    }

    public int codePointBefore(int index) {
        // Reads the char just before index, so index must run from 1 to count; the char is
        // returned without masking.
        int i = index - 1;
        if (i < 0 || i >= count) {
            throw new StringIndexOutOfBoundsException(index);
        }
        return value[i];
    }

    /**
     * Counts each char as one code point, so the result is the range width: 2 to 7 gives 5.
     */
    public int codePointCount(int beginIndex, int endIndex) {
        if (beginIndex < 0 || endIndex > count || beginIndex > endIndex) {
            throw new IndexOutOfBoundsException();
        }
        return endIndex - beginIndex;
    }

    public int offsetByCodePoints(int index, int codePointOffset) {
        if (index < 0 || index > count) {
            throw new IndexOutOfBoundsException();
        }
        // Only index is checked here; stepping is done by Character.offsetByCodePoints over this
        // sequence's charAt and length.
        return Character.offsetByCodePoints(this, index, codePointOffset);
    }

    public void getChars(int srcBegin, int srcEnd, char[] dst, int dstBegin) {
        // Both ranges are validated before any char is written: the source range against count
        // with StringIndexOutOfBoundsException, the destination against dst.length with
        // IndexOutOfBoundsException.
        checkRangeSIOOBE(srcBegin, srcEnd, count);
        checkRange(dstBegin, dstBegin + (srcEnd - srcBegin), dst.length);
        inflate(value, srcBegin, dst, dstBegin, srcEnd - srcBegin);
    }

    public void setCharAt(int index, char ch) {
        checkIndex(index, count);
        value[index] = ch;
    }

    @Override
    public CharLatinStringBuilder append(String str) {
        if (str == null) return appendNull();
        int len = str.length();
        // Grows first so appendChars can write straight into value without further checks.
        ensureCapacity(count + len);
        appendChars(str, 0, len);
        return this;
    }

    public CharLatinStringBuilder append(StringBuffer sb) {
        return append((CharSequence) sb);
    }

    /**
     * Copies asb's first count chars in one arraycopy; appending a builder to itself doubles its
     * content, since asb.value and asb.count then are this builder's own fields after growth.
     */
    CharLatinStringBuilder append(CharLatinStringBuilder asb) {
        if (asb == null) return appendNull();
        ensureCapacity(count + asb.count);
        System.arraycopy(asb.value, 0, value, count, asb.count);
        count += asb.count;
        return this;
    }

    @Deprecated
    @Override
    public CharLatinStringBuilder append(CharSequence s) {
        if (s == null) return appendNull();
        // Strings and CharLatinStringBuilders take their bulk-copy overloads; any other sequence
        // is copied char by char through the ranged overload.
        if (s instanceof String) return this.append((String) s);
        if (s instanceof CharLatinStringBuilder) return this.append((CharLatinStringBuilder) s);

        return this.append(s, 0, s.length());
    }

    private CharLatinStringBuilder appendNull() {
        ensureCapacity(count + 4);
        value[count++] = 'n';
        value[count++] = 'u';
        value[count++] = 'l';
        value[count++] = 'l';
        return this;
    }

    public CharLatinStringBuilder append(CharSequence s, int start, int end) {
        // A null sequence is replaced by "null", so start and end are then checked against length
        // 4.
        if (s == null) s = "null";
        checkRange(start, end, s.length());
        ensureCapacity(count + (end - start));
        // Strings take the toCharArray bulk copy; other sequences are read through charAt.
        if (s instanceof String) appendChars((String) s, start, end);
        else appendChars(s, start, end);
        return this;
    }

    public CharLatinStringBuilder append(char[] str) {
        int len = str.length;
        ensureCapacity(count + len);
        appendChars(str, 0, len);
        return this;
    }

    public CharLatinStringBuilder append(char str[], int offset, int len) {
        // A negative len makes end smaller than offset, so checkRange throws
        // IndexOutOfBoundsException before anything is written.
        int end = offset + len;
        checkRange(offset, end, str.length);
        ensureCapacity(count + len);
        appendChars(str, offset, end);
        return this;
    }

    @Override
    public CharLatinStringBuilder append(boolean b) {
        // Grows by exactly 4 for "true" or 5 for "false" before writing the letters one by one.
        ensureCapacity(count + (b ? 4 : 5));
        if (b) {
            value[count++] = 't';
            value[count++] = 'r';
            value[count++] = 'u';
            value[count++] = 'e';
        } else {
            value[count++] = 'f';
            value[count++] = 'a';
            value[count++] = 'l';
            value[count++] = 's';
            value[count++] = 'e';
        }
        return this;
    }

    @Override
    public CharLatinStringBuilder append(char c) {
        ensureCapacity(count + 1);
        value[count++] = c;
        return this;
    }

    public CharLatinStringBuilder append(int i) {
        throw new UnsupportedOperationException();
    }

    public CharLatinStringBuilder append(long lng) {
        throw new UnsupportedOperationException();
    }

    public CharLatinStringBuilder append(float f) {
        // Formats the float with FloatingDecimal.toJavaFormatString and appends the text through
        // the String overload; the double overload below does the same.
        return append(FloatingDecimal.toJavaFormatString(f));
    }

    public CharLatinStringBuilder append(double d) {
        return append(FloatingDecimal.toJavaFormatString(d));
    }

    public CharLatinStringBuilder delete(int start, int end) {
        // The local count shadows the field and holds the length before removal; an end past it is
        // clamped, so delete(2, 100) on a 5-char builder removes indexes 2 to 4.
        int count = this.count;
        if (end > count) {
            end = count;
        }
        checkRangeSIOOBE(start, end, count);
        int len = end - start;
        if (len > 0) {
            // The tail from end moves left over the removed chars before count drops, so shift
            // still copies the old tail length.
            shift(end, -len);
            this.count = count - len;
        }
        return this;
    }

    public CharLatinStringBuilder appendCodePoint(int codePoint) {
        // A BMP code point is one char; a supplementary one becomes two surrogate chars, and an
        // invalid value makes Character.toChars throw IllegalArgumentException.
        if (Character.isBmpCodePoint(codePoint)) return append((char) codePoint);
        return append(Character.toChars(codePoint));
    }

    public CharLatinStringBuilder deleteCharAt(int index) {
        checkIndex(index, count);
        // Shifts everything after index one slot left over the removed char, while count still
        // holds the old length.
        shift(index + 1, -1);
        count--;
        return this;
    }

    public CharLatinStringBuilder replace(int start, int end, String str) {
        int count = this.count;
        if (end > count) {
            end = count;
        }
        checkRangeSIOOBE(start, end, count);
        // Length after replacement, with end already clamped; count 10, replacing 2 to 5 with a
        // 1-char string gives newCount 8, so the tail from 5 shifts by -2, or right when str is
        // longer than the range.
        int newCount = count + str.length() - (end - start);
        ensureCapacity(newCount);
        // shift still sees the old count here, so it moves exactly count - end chars before str is
        // written at start.
        shift(end, newCount - count);
        this.count = newCount;
        putCharsAt(start, str, 0, str.length());
        return this;
    }

    @Override
    public String substring(int beginIndex, int endIndex) {
        checkRangeSIOOBE(beginIndex, endIndex, count);
        // Copies the range out of value, so the returned String does not change when the builder
        // does.
        return new String(Arrays.copyOfRange(value, beginIndex, beginIndex + (endIndex - beginIndex)));
    }

    /**
     * Moves the characters from {@code offset} up to the current end by {@code n} positions.
     */
    public void shift(int offset, int n) {
        // Copies count - offset chars, so callers call this before changing count; a positive n
        // needs room for count + n, which callers secure with ensureCapacity first.
        System.arraycopy(value, offset, value, offset + n, count - offset);
    }

    public CharLatinStringBuilder insert(int offset, char[] str, int str_offset, int len) {
        // offset may equal count, which appends; the source range is checked with
        // StringIndexOutOfBoundsException.
        checkOffset(offset, count);
        checkRangeSIOOBE(str_offset, str_offset + len, str.length);
        ensureCapacity(count + len);
        shift(offset, len);
        count += len;

        // putCharsAt takes an exclusive end index, hence str_offset + len rather than len.
        putCharsAt(offset, str, str_offset, str_offset + len);
        return this;
    }

    public CharLatinStringBuilder insert(int offset, String str) {
        checkOffset(offset, count);
        // A null str is inserted as the four chars of "null".
        if (str == null) {
            str = "null";
        }
        int len = str.length();
        ensureCapacity(count + len);
        shift(offset, len);
        count += len;

        putCharsAt(offset, str, 0, len);
        return this;
    }

    public CharLatinStringBuilder insert(int offset, char[] str) {
        checkOffset(offset, count);
        int len = str.length;

        ensureCapacity(count + len);
        shift(offset, len);
        count += len;

        putCharsAt(offset, str, 0, len);
        return this;
    }

    public CharLatinStringBuilder insert(int dstOffset, CharSequence str) {
        // Null becomes "null"; Strings use the String overload, and any other sequence the ranged
        // overload over its whole length.
        if (str == null) str = "null";
        if (str instanceof String) return this.insert(dstOffset, (String) str);
        return this.insert(dstOffset, str, 0, str.length());
    }

    public CharLatinStringBuilder insert(int dstOffset, CharSequence s, int start, int end) {
        if (s == null) s = "null";
        checkOffset(dstOffset, count);
        checkRange(start, end, s.length());

        int len = end - start;
        ensureCapacity(count + len);
        shift(dstOffset, len);
        count += len;
        putCharsAt(dstOffset, s, start, end);
        return this;
    }

    public CharLatinStringBuilder insert(int offset, char c) {
        checkOffset(offset, count);
        ensureCapacity(count + 1);
        shift(offset, 1);
        count++;
        value[offset] = c;
        return this;
    }

    public int indexOf(String str, int fromIndex) {
        throw new UnsupportedOperationException();
    }

    public int lastIndexOf(String str) {
        // Starts from count, which the static helper clamps to count - str.length().
        return lastIndexOf(str, count);
    }

    public int lastIndexOf(String str, int fromIndex) {
        // Searches only the first count chars of value.
        return lastIndexOf(value, count, str, fromIndex);
    }

    @Override
    public CharLatinStringBuilder reverse() {
        // Swaps pairs from the middle outwards with n = count - 1; count 5 gives n 4, j runs 1
        // then 0, swapping 1 with 3 and 0 with 4 while the middle char stays; count 0 or 1 gives a
        // negative start, so nothing swaps.
        int n = count - 1;
        for (int j = (n - 1) >> 1; j >= 0; j--) {
            int k = n - j;
            char cj = value[j];
            value[j] = value[k];
            value[k] = cj;
        }
        return this;
    }

    @Override
    public @NonNull String toString() {
        // When disposable, the string is built from the first count chars without an extra copy.
        return disposable ? new String(value, 0, count) : new String(Arrays.copyOfRange(value, 0, count));
    }

    /**
     * Covers value from 0 to count and adds no characteristics beyond those the spliterator always
     * sets.
     */
    private CharsSpliterator factory() {
        return new CharsSpliterator(value, 0, count, 0);
    }

    public IntStream chars() {
        // Each element is a char masked to 0 to 255, and the stream reports a known exact size.
        return StreamSupport.intStream(this::factory, Spliterator.ORDERED | Spliterator.SIZED | Spliterator.SUBSIZED, false);
    }

    public IntStream codePoints() {
        // Uses the same spliterator as chars, so each char is one code point masked to eight bits;
        // the stream is given only ORDERED here.
        return StreamSupport.intStream(this::factory, Spliterator.ORDERED, false);
    }

    /**
     * Walks array from index up to fence, passing each char masked to 0 to 255; a split gives the
     * lower half to a new spliterator and keeps the upper half.
     */
    static class CharsSpliterator implements Spliterator.OfInt {

        private final char[] array;
        private final int characteristics;
        /**
         * Exclusive end of this spliterator's range.
         */
        private final int fence;
        /**
         * Next position to hand out; advanced by tryAdvance, moved to mid by trySplit and set to
         * fence by forEachRemaining.
         */
        private int index;

        CharsSpliterator(char[] array, int origin, int fence, int additionalCharacteristics) {
            this.array = array;
            this.index = origin;
            this.fence = fence;
            // SIZED, SUBSIZED and ORDERED are always added to whatever the caller passes.
            this.characteristics = additionalCharacteristics | Spliterator.SIZED | Spliterator.SUBSIZED | Spliterator.ORDERED;
        }

        @Override
        public OfInt trySplit() {
            int lo = index;
            // Midpoint by unsigned shift: index 0 and fence 9 give mid 4, so the new spliterator
            // covers 0 to 4 and this one keeps 4 to 9; a range of one or zero elements gives lo >=
            // mid and no split.
            int mid = (lo + fence) >>> 1;
            return (lo >= mid)
                    ? null
                    : new CharsSpliterator(array, lo, index = mid, characteristics);
        }

        @Override
        public void forEachRemaining(IntConsumer action) {
            char[] a;
            int i, hi;
            if (action == null) throw new NullPointerException();
            // Runs only when fence fits the array and index is non-negative; index jumps to fence
            // first, so a second call hands out nothing.
            if ((a = array).length >= (hi = fence) && (i = index) >= 0) {
                index = hi;
                if (i < hi) do {
                    action.accept(a[i] & 0xFF);
                } while (++i < hi);
            }
        }

        @Override
        public boolean tryAdvance(IntConsumer action) {
            if (action == null) throw new NullPointerException();
            if (index >= 0 && index < fence) {
                action.accept(array[index++] & 0xFF);
                return true;
            }
            return false;
        }

        @Override
        public long estimateSize() {
            // Exact remaining count, matching the SIZED flag.
            return fence - index;
        }

        @Override
        public int characteristics() {
            return characteristics;
        }
    }

    /**
     * Overwrites slots from dstOffset over the half-open range from to to, without growing or
     * moving anything; callers open the gap with ensureCapacity and shift first.
     */
    public void putCharsAt(int dstOffset, char[] str, int from, int to) {
        for (int i = from; i < to; i++) value[dstOffset++] = str[i];
    }

    /**
     * Same as the char array form, reading each char through charAt.
     */
    public void putCharsAt(int dstOffset, CharSequence s, int start, int end) {
        for (int i = start; i < end; i++) value[dstOffset++] = s.charAt(i);
    }

    /**
     * Writes right after count and then raises count by the copied width; capacity must already be
     * ensured.
     */
    private void appendChars(char[] s, int srcBegin, int srcEnd) {
        int dest = count;
        for (int i = srcBegin; i < srcEnd; i++) value[dest++] = s[i];
        count += srcEnd - srcBegin;
    }

    private void appendChars(String str, int srcBegin, int srcEnd) {
        // Copies through str.toCharArray(), which returns a new array, then moves the range into
        // value with one arraycopy.
        System.arraycopy(str.toCharArray(), srcBegin, value, count, srcEnd - srcBegin);
        count += srcEnd - srcBegin;
    }

    private void appendChars(CharSequence s, int srcBegin, int srcEnd) {
        int dest = count;

        // Other sequences are read one char at a time through charAt.
        for (int i = srcBegin; i < srcEnd; i++) value[dest++] = s.charAt(i);
        count += srcEnd - srcBegin;
    }
}
