/*
 * Converts UUIDs to and from the 36-character hyphenated hex text by hand, reading and writing the
 * two 64-bit halves four bits per character. toString and fromString share the field layout of 8,
 * 4, 4, 4 and 12 hex digits at fixed offsets, with hyphens at 8, 13, 18 and 23.
 */
package org.renvaro.utils.internal;

import java.util.UUID;

import org.renvaro.utils.caffeine.checkerframework.checker.nullness.qual.NonNull;
import org.renvaro.utils.caffeine.checkerframework.checker.nullness.qual.Nullable;

/**
 * UUID text conversion and comparison, in the standard 36-character form.
 */
public final class FastUUID {
    /**
     * Indexed by nibble value 0 to 15, so toString always writes lower case.
     */
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    private FastUUID() {
    }

    public static @NonNull String toString(@NonNull UUID uuid) {
        long most = uuid.getMostSignificantBits();
        long least = uuid.getLeastSignificantBits();
        char[] chars = new char[36];
        // hex keeps only the low 4 × digits bits, so most >>> 16 with 4 digits writes bits 16 to
        // 31 and drops the higher ones.
        hex(chars, 0, most >>> 32, 8);
        chars[8] = '-';
        hex(chars, 9, most >>> 16, 4);
        chars[13] = '-';
        hex(chars, 14, most, 4);
        chars[18] = '-';
        hex(chars, 19, least >>> 48, 4);
        chars[23] = '-';
        hex(chars, 24, least, 12);
        return new String(chars);
    }

    /**
     * Reads the standard form quickly; any other form goes through {@link UUID#fromString(String)}.
     *
     * @throws IllegalArgumentException if the text is not a UUID.
     */
    public static @NonNull UUID fromString(@NonNull String str) {
        // Text of another length or with hyphens elsewhere goes to UUID.fromString, which decides
        // whether it throws.
        if (str.length() != 36 || str.charAt(8) != '-' || str.charAt(13) != '-' || str.charAt(18) != '-' || str.charAt(23) != '-')
            return UUID.fromString(str);

        // Widths of 32, 16 and 16 bits fill the 64 bits of most; 16 and 48 bits fill least.
        long most = (parse(str, 0, 8) << 32) | (parse(str, 9, 13) << 16) | parse(str, 14, 18);
        long least = (parse(str, 19, 23) << 48) | parse(str, 24, 36);
        return new UUID(most, least);
    }

    /**
     * Null-safe equality: two nulls are equal.
     */
    public static boolean equals(@Nullable UUID first, @Nullable UUID second) {
        if (first == second) return true;
        if (first == null || second == null) return false;
        return first.getMostSignificantBits() == second.getMostSignificantBits()
                && first.getLeastSignificantBits() == second.getLeastSignificantBits();
    }

    private static void hex(char[] chars, int offset, long value, int digits) {
        // Fills right to left, so the lowest nibble lands in the last digit.
        for (int i = offset + digits - 1; i >= offset; i--) {
            chars[i] = HEX[(int) (value & 0xF)];
            value >>>= 4;
        }
    }

    private static long parse(String str, int from, int to) {
        long value = 0;
        for (int i = from; i < to; i++) {
            // Upper- and lower-case hex both parse; any other character, a stray hyphen included,
            // gives -1.
            int digit = Character.digit(str.charAt(i), 16);
            if (digit < 0) throw new IllegalArgumentException("Invalid UUID string: " + str);
            value = (value << 4) | digit;
        }
        return value;
    }
}
