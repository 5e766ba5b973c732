package org.renvaro.utils.internal.string;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.renvaro.utils.caffeine.checkerframework.checker.nullness.qual.NonNull;

/**
 * Builder that keeps its text in a byte array, one byte per character, so only Latin-1 characters
 * (0 to 255) are kept whole; a higher character keeps its low 8 bits. Only the first count slots
 * of value hold content, the rest is spare capacity.
 */
public class ByteLatinStringBuilder extends LatinStringBuilder {

    /**
     * A shared empty array, so a new builder allocates nothing until the first append. That append
     * grows it to max(0 * 2 + 2, needed), e.g. 2 for one char.
     */
    private static final byte[] EMPTYVALUE = new byte[0];

    public byte[] value;

    public ByteLatinStringBuilder() {
        value = EMPTYVALUE;
    }

    @Override
    public int capacity() {
        return value.length;
    }

    /**
     * Grows to twice the length plus two, or to the request if that is larger; an array that is
     * already large enough is kept.
     */
    @Override
    public void ensureCapacity(int minimumCapacity) {
        if (minimumCapacity <= value.length) return;
        // E.g. length 10: a request for 11 grows it to 22, a request for 30 grows it to exactly
        // 30.
        value = Arrays.copyOf(value, Math.max((value.length << 1) + 2, minimumCapacity));
    }

    @Override
    public void trimToSize() {
        // Copies only when there is spare capacity; a full array is kept.
        if (count < value.length) value = Arrays.copyOf(value, count);
    }

    @Override
    public char charAt(int index) {
        checkIndex(index, count);
        // A byte is signed, so without the mask 0xE9 would widen to a negative value and give char
        // 0xFFE9 instead of 0xE9.
        return (char) (value[index] & 0xFF);
    }

    @Override
    public ByteLatinStringBuilder append(char c) {
        ensureCapacity(count + 1);
        value[count++] = (byte) c;
        return this;
    }

    @Override
    public ByteLatinStringBuilder append(char[] str) {
        ensureCapacity(count + str.length);
        putCharsAt(count, str, 0, str.length);
        count += str.length;
        return this;
    }

    @Override
    public ByteLatinStringBuilder append(String str) {
        // A null string appends the four characters "null".
        if (str == null) str = "null";
        return append(str, 0, str.length());
    }

    @Override
    public ByteLatinStringBuilder append(CharSequence seq) {
        if (seq == null) seq = "null";
        return append(seq, 0, seq.length());
    }

    @Override
    public ByteLatinStringBuilder append(CharSequence seq, int start, int end) {
        if (seq == null) seq = "null";
        // The range is checked before any growth or write, so a bad range leaves the builder as it
        // was.
        checkRange(start, end, seq.length());
        ensureCapacity(count + (end - start));
        putCharsAt(count, seq, start, end);
        count += end - start;
        return this;
    }

    @Override
    public ByteLatinStringBuilder append(boolean b) {
        return append(b ? "true" : "false");
    }

    @Override
    public void putCharsAt(int dstOffset, char[] str, int from, int to) {
        for (int i = from; i < to; i++) value[dstOffset++] = (byte) str[i];
    }

    @Override
    public void putCharsAt(int dstOffset, CharSequence s, int start, int end) {
        for (int i = start; i < end; i++) value[dstOffset++] = (byte) s.charAt(i);
    }

    /**
     * Moves the characters from {@code offset} up to the current end by {@code n} positions;
     * count is not changed here.
     */
    @Override
    public void shift(int offset, int n) {
        // System.arraycopy copies overlapping ranges as if through a temporary array, so moving
        // right does not overwrite unread characters. The caller must have ensured count + n
        // capacity.
        System.arraycopy(value, offset, value, offset + n, count - offset);
    }

    @Override
    public ByteLatinStringBuilder insert(int dstOffset, String str) {
        checkOffset(dstOffset, count);
        if (str == null) str = "null";
        int len = str.length();
        ensureCapacity(count + len);
        // The shift must come after ensureCapacity and before count grows, because it moves count
        // - dstOffset characters using the old count.
        shift(dstOffset, len);
        count += len;
        putCharsAt(dstOffset, str, 0, len);
        return this;
    }

    @Override
    public ByteLatinStringBuilder insert(int offset, char[] str, int str_offset, int len) {
        checkOffset(offset, count);
        checkRangeSIOOBE(str_offset, str_offset + len, str.length);
        ensureCapacity(count + len);
        shift(offset, len);
        count += len;
        putCharsAt(offset, str, str_offset, str_offset + len);
        return this;
    }

    @Override
    public int indexOf(String str, int fromIndex) {
        // A negative start counts as 0. An empty str matches at fromIndex while fromIndex is at
        // most count.
        if (fromIndex < 0) fromIndex = 0;
        int last = count - str.length();
        for (int i = fromIndex; i <= last; i++) {
            if (matchesAt(str, i)) return i;
        }
        return -1;
    }

    /**
     * Searches backwards from fromIndex, which is first cut down to the last position where a
     * match can still start.
     */
    @Override
    public int lastIndexOf(String str, int fromIndex) {
        // E.g. count 10, str length 3, fromIndex 20: the search starts at 7. A negative fromIndex
        // finds nothing.
        for (int i = Math.min(fromIndex, count - str.length()); i >= 0; i--) {
            if (matchesAt(str, i)) return i;
        }
        return -1;
    }

    private boolean matchesAt(String str, int index) {
        for (int j = 0; j < str.length(); j++) {
            // The search char is masked to its low 8 bits too, so a char above 255 matches the
            // byte it would have been stored as.
            if ((value[index + j] & 0xFF) != (str.charAt(j) & 0xFF)) return false;
        }
        return true;
    }

    @Override
    public ByteLatinStringBuilder reverse() {
        // One byte per character, so a plain swap of the first count bytes reverses the text.
        for (int i = 0, j = count - 1; i < j; i++, j--) {
            byte b = value[i];
            value[i] = value[j];
            value[j] = b;
        }
        return this;
    }

    @Override
    public String substring(int beginIndex, int endIndex) {
        checkRangeSIOOBE(beginIndex, endIndex, count);
        // ISO-8859-1 maps each byte to the char of the same value 0 to 255, the inverse of the
        // masking in charAt.
        return new String(value, beginIndex, endIndex - beginIndex, StandardCharsets.ISO_8859_1);
    }

    @Override
    public @NonNull String toString() {
        return new String(value, 0, count, StandardCharsets.ISO_8859_1);
    }
}
