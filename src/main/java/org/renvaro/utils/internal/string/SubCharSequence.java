/*
 * Wraps a CharSequence and forwards length, charAt, subSequence, chars, codePoints, toString,
 * equals and hashCode to it. Each of the three factories adds substring methods bound to the
 * concrete String, LatinStringBuilder or StringBuilder it wraps, so substring keeps that type's
 * own range checks and exceptions. The wrapper holds a reference rather than a copy, so later
 * changes to a wrapped builder show through every method.
 */
package org.renvaro.utils.internal.string;

import java.util.stream.IntStream;

import org.renvaro.utils.caffeine.checkerframework.checker.nullness.qual.NonNull;

public abstract class SubCharSequence implements CharSequence {
    /**
     * The same object the factories' substring overrides read from, so both views see the same
     * content.
     */
    private final CharSequence sequence;

    public SubCharSequence(CharSequence sequence) {
        this.sequence = sequence;
    }

    public static SubCharSequence of(String str) {
        return new SubCharSequence(str) {
            @Override
            public String substring(int start) {
                return str.substring(start);
            }

            @Override
            public String substring(int beginIndex, int endIndex) {
                return str.substring(beginIndex, endIndex);
            }
        };
    }

    /**
     * Substring calls reach the builder's own substring, so its StringIndexOutOfBoundsException
     * checks against count apply.
     */
    public static SubCharSequence of(LatinStringBuilder str) {
        return new SubCharSequence(str) {
            @Override
            public String substring(int start) {

                return str.substring(start);
            }

            @Override
            public String substring(int beginIndex, int endIndex) {
                return str.substring(beginIndex, endIndex);
            }
        };
    }

    public static SubCharSequence of(StringBuilder str) {
        return new SubCharSequence(str) {
            @Override
            public String substring(int start) {

                return str.substring(start);
            }

            @Override
            public String substring(int beginIndex, int endIndex) {
                return str.substring(beginIndex, endIndex);
            }
        };
    }

    public abstract String substring(int start);

    public abstract String substring(int start, int end);

    public int length() {
        return sequence.length();
    }

    public char charAt(int index) {
        return sequence.charAt(index);
    }

    /**
     * Uses the wrapped sequence's hash; for a StringBuilder this is the identity hash, as
     * StringBuilder does not override hashCode.
     */
    public int hashCode() {
        return sequence.hashCode();
    }

    /**
     * Equality and hashing come from the wrapped sequence, so a wrapper compares as its content's
     * own equals decides; another wrapper is compared by the sequence it wraps.
     */
    public boolean equals(final Object other) {
        return sequence.equals(other instanceof SubCharSequence ? ((SubCharSequence) other).sequence : other);
    }

    public @NonNull String toString() {
        return sequence.toString();
    }

    public CharSequence subSequence(final int start, final int end) {
        return sequence.subSequence(start, end);
    }

    public IntStream chars() {
        return sequence.chars();
    }

    public IntStream codePoints() {
        return sequence.codePoints();
    }
}
