package org.renvaro.utils;

import org.renvaro.utils.caffeine.checkerframework.checker.nullness.qual.NonNull;

/**
 * A name that compares by its quantum form: the name with the letters A to Z in lower case, so
 * "Kingdom" and "kingdom" are the same key.
 */
public final class QuantumString {
    private final String string;
    private final String quantum;

    public QuantumString(@NonNull String string) {
        this.string = string;
        // Computed once. Only A to Z are folded, so accented letters in different cases stay
        // different keys, whatever the locale.
        this.quantum = StringUtils.toLatinLowerCase(string);
    }

    /**
     * The form this name is compared and matched by.
     */
    public @NonNull String getQuantum() {
        return quantum;
    }

    public int length() {
        return string.length();
    }

    public boolean isEmpty() {
        return string.isEmpty();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        // Equality uses the quantum form; toString keeps the original spelling.
        return obj instanceof QuantumString && quantum.equals(((QuantumString) obj).quantum);
    }

    @Override
    public int hashCode() {
        // Hashed by the quantum form to agree with equals.
        return quantum.hashCode();
    }

    @Override
    public @NonNull String toString() {
        return string;
    }
}
