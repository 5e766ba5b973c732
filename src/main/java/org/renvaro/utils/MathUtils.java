package org.renvaro.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.TimeUnit;

import org.renvaro.constants.kingdom.Kingdom;
import org.renvaro.services.placeholders.KingdomsPlaceholder;
import org.renvaro.utils.caffeine.checkerframework.checker.nullness.qual.NonNull;
import org.renvaro.utils.caffeine.checkerframework.checker.nullness.qual.Nullable;

/**
 * Arithmetic for the settings' equations, chances, rounding and time strings.
 * <p>
 * Equations take numbers, {@code + - * / % ^} ({@code ^} is power, right-associative), unary
 * minus, parentheses, variables and the functions {@code abs, sqrt, floor, ceil, round, log,
 * log10, exp} (one argument) and {@code min, max, pow} (two arguments).
 */
public final class MathUtils {
    private MathUtils() {
    }

    /**
     * Evaluates an equation without variables.
     *
     * @throws IllegalArgumentException if the equation is malformed or names an unknown variable.
     */
    public static double evaluateEquation(@NonNull String equation) {
        return evaluateEquation(equation, new Object[0]);
    }

    /**
     * Evaluates an equation with variables given as name/value pairs, e.g.
     * {@code evaluateEquation("lvl*100+50", "lvl", 2)} gives 250. A name that is a plain word is a
     * variable of the equation; any other name (e.g. {@code "%money%"}) is replaced in the text by
     * the value before it is evaluated.
     */
    public static double evaluateEquation(@NonNull String equation, @NonNull Object... variables) {
        Map<String, Double> vars = new HashMap<>(variables.length);
        // Names and values are read in pairs; a trailing name with no value after it is skipped.
        for (int i = 0; i + 1 < variables.length; i += 2) {
            String name = String.valueOf(variables[i]);
            Object value = variables[i + 1];
            // Only a plain word can be looked up, since the parser reads names the same way. Other
            // names are replaced in the text in the order given, so a later name can match text an
            // earlier value put there.
            if (isWord(name)) vars.put(name, toDouble(value));
            else equation = equation.replace(name, String.valueOf(value));
        }
        return new Parser(equation, vars).parse();
    }

    /**
     * Fills the kingdom's placeholders in, then evaluates with the given name/value pairs.
     */
    public static double eval(@NonNull String equation, @NonNull Kingdom kingdom, @NonNull Object... variables) {
        return evaluateEquation(KingdomsPlaceholder.translatePlaceholders(kingdom, equation), variables);
    }

    /**
     * True with the given percent chance; 0 or less never, 100 or more always.
     */
    public static boolean hasChance(int percent) {
        // nextInt(100) gives 0 to 99, so a percent of 30 is true for 30 of the 100 values.
        return ThreadLocalRandom.current().nextInt(100) < percent;
    }

    /**
     * Rounds half up at the given decimal place. For example, 3.14159 with 2 digits gives
     * round(314.159) / 100 = 3.14, and 1234 with -1 digits gives round(123.4) / 0.1 = 1230.
     */
    public static double roundToDigits(double value, int digits) {
        double scale = Math.pow(10, digits);
        return Math.round(value * scale) / scale;
    }

    /**
     * Reads a time such as {@code 2h}, {@code 30m}, {@code 10s}, {@code 1d} or {@code 500ms}; a bare
     * number is read in the given unit.
     *
     * @return the time in milliseconds, or null if it is not a time.
     */
    public static @Nullable Long parseTime(@NonNull String time, @NonNull TimeUnit unit) {
        // Trimmed and lower-cased so that " 2H " reads as 2h.
        String str = time.trim().toLowerCase(Locale.ENGLISH);
        // Trailing letters form the unit, so "1.5h" splits into "1.5" and "h", and "2hm" gets the
        // unknown unit "hm".
        int end = str.length();
        while (end > 0 && Character.isLetter(str.charAt(end - 1))) end--;

        String number = str.substring(0, end).trim();
        String suffix = str.substring(end);
        long factor;
        switch (suffix) {
            case "":
                factor = unit.toMillis(1);
                break;
            case "ms":
                factor = 1;
                break;
            case "s":
                factor = TimeUnit.SECONDS.toMillis(1);
                break;
            case "m":
                factor = TimeUnit.MINUTES.toMillis(1);
                break;
            case "h":
                factor = TimeUnit.HOURS.toMillis(1);
                break;
            case "d":
                factor = TimeUnit.DAYS.toMillis(1);
                break;
            default:
                return null;
        }

        try {
            // Fractions are truncated toward zero, e.g. "1.5s" gives 1500. A unit with no number,
            // such as "h", gives an empty string that fails to parse, so the result is null.
            return (long) (Double.parseDouble(number) * factor);
        } catch (NumberFormatException ex) {
            return null;
        }
    }

    private static boolean isWord(String name) {
        // These are the same characters primary() accepts in a name.
        if (name.isEmpty() || !Character.isLetter(name.charAt(0))) return false;
        for (int i = 1; i < name.length(); i++) {
            char ch = name.charAt(i);
            if (!Character.isLetterOrDigit(ch) && ch != '_') return false;
        }
        return true;
    }

    private static double toDouble(Object value) {
        if (value instanceof Number) return ((Number) value).doubleValue();
        // A value that is not a Number must be numeric text, or NumberFormatException is thrown.
        return Double.parseDouble(String.valueOf(value));
    }

    /**
     * Recursive descent over the equation text.
     */
    private static final class Parser {
        private final String str;
        private final Map<String, Double> variables;
        private int pos;

        Parser(String str, Map<String, Double> variables) {
            this.str = str;
            this.variables = variables;
        }

        double parse() {
            double result = expression();
            skipSpaces();
            // The whole text must be read; anything left over, such as the ")" in "1)", is an
            // error.
            if (pos < str.length()) throw error("Unexpected '" + str.charAt(pos) + '\'');
            return result;
        }

        /**
         * Built here and thrown by the caller; pos points at the failing token.
         */
        private IllegalArgumentException error(String message) {
            return new IllegalArgumentException(message + " at position " + pos + " in: " + str);
        }

        private void skipSpaces() {
            while (pos < str.length() && Character.isWhitespace(str.charAt(pos))) pos++;
        }

        private boolean eat(char ch) {
            // Whitespace is allowed before every token.
            skipSpaces();
            if (pos < str.length() && str.charAt(pos) == ch) {
                pos++;
                return true;
            }
            return false;
        }

        // expression = term (('+' | '-') term)*
        private double expression() {
            double value = term();
            while (true) {
                // The loop makes + and - left-associative: 10-3-2 gives 5.
                if (eat('+')) value += term();
                else if (eat('-')) value -= term();
                else return value;
            }
        }

        // term = unary (('*' | '/' | '%') unary)*
        private double term() {
            double value = unary();
            while (true) {
                if (eat('*')) value *= unary();
                else if (eat('/')) value /= unary();
                else if (eat('%')) value %= unary();
                else return value;
            }
        }

        // unary = ('-' | '+') unary | power
        private double unary() {
            // Unary minus binds looser than ^: -2^2 gives -4. It is also allowed after an
            // operator, as in 2*-3.
            if (eat('-')) return -unary();
            if (eat('+')) return unary();
            return power();
        }

        // power = primary ('^' unary)?
        private double power() {
            double base = primary();
            // The exponent goes through unary(), so ^ is right-associative and takes a sign: 2^3^2
            // gives 2^9 = 512, and 2^-1 gives 0.5.
            if (eat('^')) return Math.pow(base, unary());
            return base;
        }

        private double primary() {
            skipSpaces();
            // An empty equation or a trailing operator ends here.
            if (pos >= str.length()) throw error("Unexpected end");
            // Peeked before eat('('), which would move pos.
            char ch = str.charAt(pos);

            if (eat('(')) {
                double value = expression();
                if (!eat(')')) throw error("Missing ')'");
                return value;
            }

            // Digits and dots are taken greedily, so "1.2.3" is read as one token and fails as an
            // invalid number.
            if (Character.isDigit(ch) || ch == '.') {
                int start = pos;
                while (pos < str.length() && (Character.isDigit(str.charAt(pos)) || str.charAt(pos) == '.')) pos++;
                // An exponent, as in 1.5E7, which is how large doubles are written out.
                if (pos + 1 < str.length() && (str.charAt(pos) == 'e' || str.charAt(pos) == 'E')) {
                    // The e is taken only if a digit follows it, with an optional sign in between.
                    // Otherwise the e is left, so "2e" fails at the e.
                    int exp = pos + 1;
                    if (str.charAt(exp) == '-' || str.charAt(exp) == '+') exp++;
                    if (exp < str.length() && Character.isDigit(str.charAt(exp))) {
                        pos = exp;
                        while (pos < str.length() && Character.isDigit(str.charAt(pos))) pos++;
                    }
                }
                try {
                    return Double.parseDouble(str.substring(start, pos));
                } catch (NumberFormatException ex) {
                    // Moved back so the error points at the start of the number.
                    pos = start;
                    throw error("Invalid number");
                }
            }

            if (Character.isLetter(ch)) {
                int start = pos;
                while (pos < str.length() && (Character.isLetterOrDigit(str.charAt(pos)) || str.charAt(pos) == '_')) pos++;
                String name = str.substring(start, pos);

                // A name followed by '(' is always a call, so "x(2)" calls x and does not multiply
                // by x.
                if (eat('(')) {
                    List<Double> args = new ArrayList<>(2);
                    // An empty argument list is accepted here and then rejected by the count
                    // check.
                    if (!eat(')')) {
                        do args.add(expression()); while (eat(','));
                        if (!eat(')')) throw error("Missing ')'");
                    }
                    return function(name, args);
                }

                Double value = variables.get(name);
                if (value == null) {
                    // Moved back so the error points at the start of the name.
                    pos = start;
                    throw error("Unknown variable '" + name + '\'');
                }
                return value;
            }

            throw error("Unexpected '" + ch + '\'');
        }

        private double function(String name, List<Double> args) {
            int expected;
            // Function names match in any case. Variable names go through the map and are
            // case-sensitive.
            switch (name.toLowerCase(Locale.ENGLISH)) {
                case "min":
                case "max":
                case "pow":
                    expected = 2;
                    break;
                case "abs":
                case "sqrt":
                case "floor":
                case "ceil":
                case "round":
                case "log":
                case "log10":
                case "exp":
                    expected = 1;
                    break;
                default:
                    throw error("Unknown function '" + name + '\'');
            }
            // Checked before args.get(0), so every get below is in range.
            if (args.size() != expected)
                throw error("Function '" + name + "' takes " + expected + " argument(s), got " + args.size());

            double a = args.get(0);
            switch (name.toLowerCase(Locale.ENGLISH)) {
                case "min":
                    return Math.min(a, args.get(1));
                case "max":
                    return Math.max(a, args.get(1));
                case "pow":
                    return Math.pow(a, args.get(1));
                case "abs":
                    return Math.abs(a);
                case "sqrt":
                    return Math.sqrt(a);
                case "floor":
                    return Math.floor(a);
                case "ceil":
                    return Math.ceil(a);
                case "round":
                    // Math.round rounds halves up, so -2.5 gives -2. Its long result is widened
                    // back to double.
                    return Math.round(a);
                case "log":
                    return Math.log(a);
                case "log10":
                    return Math.log10(a);
                // Only exp reaches here; unknown names were rejected above.
                default:
                    return Math.exp(a);
            }
        }
    }
}
