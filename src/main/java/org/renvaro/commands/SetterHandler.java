package org.renvaro.commands;

import java.util.List;
import java.util.Locale;

import org.renvaro.utils.caffeine.checkerframework.checker.nullness.qual.NonNull;

/**
 * Applies an action typed in a command, "add", "remove" or "set", to a current value.
 */
public final class SetterHandler {
    private SetterHandler() {
    }

    /**
     * @param setter  the action, case-insensitive.
     * @param current the current value.
     * @param value   the typed amount.
     * @return the new value, or {@link SetterResult#NOT_NUMBER} if the amount is not a number, or
     * {@link SetterResult#UNKNOWN} if the action is none of "add", "remove" and "set".
     */
    public static @NonNull SetterResult eval(@NonNull String setter, double current, @NonNull String value) {
        double amount;
        try {
            // parseDouble also accepts forms such as " 5", "1e3", "NaN" and "Infinity", and these
            // go through as numbers.
            amount = Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return SetterResult.NOT_NUMBER;
        }
        // The amount is parsed before the action is checked, so an unknown action with a bad
        // amount reports NOT_NUMBER.
        return eval(setter, current, amount);
    }

    /**
     * @param setter  the action, case-insensitive.
     * @param current the current value.
     * @param amount  the amount.
     * @return the new value, or {@link SetterResult#UNKNOWN} if the action is none of "add",
     * "remove" and "set".
     */
    public static @NonNull SetterResult eval(@NonNull String setter, double current, double amount) {
        // The English locale keeps case folding independent of the server's default locale.
        switch (setter.toLowerCase(Locale.ENGLISH)) {
            case "add":
                return new SetterResult(current + amount);
            case "remove":
                return new SetterResult(current - amount);
            case "set":
                return new SetterResult(amount);
            default:
                return SetterResult.UNKNOWN;
        }
    }

    /**
     * Completes the action names.
     */
    public static @NonNull List<String> tabComplete(@NonNull String prefix) {
        return TabCompleteManager.getSuggestions(prefix, "add", "remove", "set");
    }

    /**
     * The outcome of {@link #eval}: either one of the two failures or the new value.
     */
    public static final class SetterResult {
        /**
         * Both failures hold 0 and are told apart from results only by identity. Compare them with
         * ==, because a real result of 0 is a different object.
         */
        public static final SetterResult NOT_NUMBER = new SetterResult(0);
        public static final SetterResult UNKNOWN = new SetterResult(0);

        private final double value;

        private SetterResult(double value) {
            this.value = value;
        }

        public double getValue() {
            return value;
        }
    }
}
