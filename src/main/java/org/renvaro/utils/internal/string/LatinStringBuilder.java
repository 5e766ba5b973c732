/*
 * Defines the base for builders that keep text plus a count, choosing a concrete variant at
 * runtime and supplying index checks and convenience overloads. The build factories pick
 * ByteLatinStringBuilder when the Java specification version parses to a number above 8, otherwise
 * CharLatinStringBuilder, then store the disposable flag that CharLatinStringBuilder's toString
 * consults. The insert and append overloads for Object and primitives turn their argument into a
 * String and forward to the subclasses' String methods. The check helpers differ in the range they
 * accept and in the exception type and message they produce.
 */
package org.renvaro.utils.internal.string;

import org.apache.commons.lang.math.NumberUtils;
import org.renvaro.utils.caffeine.checkerframework.checker.nullness.qual.NonNull;

public abstract class LatinStringBuilder implements Appendable, CharSequence {

    /**
     * NumberUtils.toInt returns 0 when the text is not a whole number, so "1.8" yields 0 and
     * false, while "11" yields 11 and true.
     */
    private static final boolean USE_BYTES = NumberUtils.toInt(System.getProperty("java.specification.version")) > 8;

    /**
     * Set by the build factories; builders made directly through a constructor keep false.
     */
    protected boolean disposable;
    /**
     * Number of chars in use; subclasses keep content at indexes 0 to count-1 of their storage.
     */
    protected int count;

    public static LatinStringBuilder build() {
        return build(false);
    }

    public static LatinStringBuilder build(boolean disposable) {
        // Both variants use their no-arg constructors; the flag is then set on the result.
        LatinStringBuilder builder = USE_BYTES ? new ByteLatinStringBuilder() : new CharLatinStringBuilder();
        builder.disposable = disposable;
        return builder;
    }

    public static LatinStringBuilder build(boolean disposable, int capacity) {
        return build(disposable);
    }

    /**
     * start may equal end and end may equal len, so an empty range at the very end passes.
     */
    protected static void checkRange(int start, int end, int len) {
        if (start < 0 || start > end || end > len) {
            throw new IndexOutOfBoundsException(
                    "start " + start + ", end " + end + ", length " + len);
        }
    }

    protected static void checkRangeSIOOBE(int start, int end, int len) {
        if (start < 0 || start > end || end > len) {
            throw new StringIndexOutOfBoundsException(
                    "start " + start + ", end " + end + ", length " + len);
        }
    }

    /**
     * index must point at an existing char, from 0 to len-1.
     */
    protected static void checkIndex(int index, int len) {
        if (index < 0 || index >= len) {
            throw new StringIndexOutOfBoundsException(
                    "index " + index + ",length " + len);
        }
    }

    /**
     * Allows offset equal to len, the position just past the last char, so an insert there
     * appends.
     */
    protected static void checkOffset(int offset, int len) {
        if (offset < 0 || offset > len) {
            throw new StringIndexOutOfBoundsException(
                    "offset " + offset + ",length " + len);
        }
    }

    /// - - - -
    // Overrides
    // - - - -

    @Override
    abstract public @NonNull String toString();

    @Override
    public int length() {
        return count;
    }

    @Override
    abstract public LatinStringBuilder append(char c);

    abstract public void putCharsAt(int dstOffset, char[] str, int from, int to);

    abstract public void putCharsAt(int dstOffset, CharSequence s, int start, int end);

    abstract public int capacity();

    abstract public void trimToSize();

    abstract public void ensureCapacity(int minimumCapacity);

    abstract public LatinStringBuilder reverse();

    abstract public int lastIndexOf(String str, int fromIndex);

    /**
     * Delegates with a fromIndex of count, so the search starts at the end.
     */
    public int lastIndexOf(String str) {
        return lastIndexOf(str, count);
    }

    abstract public int indexOf(String str, int fromIndex);

    public int indexOf(String str) {
        return indexOf(str, 0);
    }

    abstract public LatinStringBuilder insert(int dstOffset, String str);

    /**
     * String.valueOf turns a null obj into "null" before the String overload runs; append(Object)
     * below does the same.
     */
    public LatinStringBuilder insert(int offset, Object obj) {
        return insert(offset, String.valueOf(obj));
    }

    abstract public LatinStringBuilder insert(int offset, char[] str, int str_offset, int len);

    abstract public void shift(int offset, int n);

    abstract public LatinStringBuilder append(char[] str);

    abstract public LatinStringBuilder append(String str);

    public LatinStringBuilder append(Object obj) {
        return append(String.valueOf(obj));
    }

    abstract public LatinStringBuilder append(CharSequence seq);

    /**
     * Uses count as the end, so the result runs to the last char in use.
     */
    public String substring(int beginIndex) {
        return substring(beginIndex, count);
    }

    public abstract String substring(int beginIndex, int endIndex);

    @Override
    public CharSequence subSequence(int start, int end) {
        // Returns a String copy made by substring, not a view over the builder.
        return substring(start, end);
    }

    abstract public LatinStringBuilder append(boolean b);

    /**
     * Each primitive is converted with String.valueOf and inserted as text through the String
     * overload.
     */
    public LatinStringBuilder insert(int index, int i) {
        return insert(index, String.valueOf(i));
    }

    public LatinStringBuilder insert(int offset, long l) {
        return insert(offset, String.valueOf(l));
    }

    public LatinStringBuilder insert(int offset, float f) {
        return insert(offset, String.valueOf(f));
    }

    public LatinStringBuilder insert(int offset, double d) {
        return insert(offset, String.valueOf(d));
    }

    public LatinStringBuilder insert(int offset, boolean b) {
        return insert(offset, String.valueOf(b));
    }
}
